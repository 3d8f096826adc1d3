/*
 * Loads the native library "sign" when the class initialises and returns whatever its nativeSign
 * function produces for the text.
 */
package com.belrevex.overseas.sdk.util;

public class SignUtil {
	static{
		try {
			System.loadLibrary("sign");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public SignUtil() {
		
	}
	
	public static String sign(String plainText){
		return nativeSign(plainText);
		
	}
	
	
	private static native String nativeSign(String plainText);
}
