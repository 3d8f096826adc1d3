package com.belrevex.open.fastaccess.channel.util;

/**
 * 描述： 网络请求回调
 */
public interface AsyncHttpResponse {

	/**
	 * Status codes passed to getMsg; they match the HttpTaskResult statuses set by HttpTask.
	 */
	final static public int STATUS_SUCCESS = 1;

	final static public int STATUS_CONNECT_TIMEOUT = 2;

	final static public int STATUS_READ_TIMEOUT = 3;

	final static public int STATUS_OTHER_ERRORS = 4;

	/**
	 * 请求结果回调
	 * 
	 * @param status
	 *            状态码
	 * @param msg
	 *            url返回的结果内容
	 */
	void getMsg(int status, String msg);

}
