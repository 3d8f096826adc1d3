/*
 * Installs a process-wide uncaught-exception handler that first passes each crash to a handler
 * supplied by the channel, then to the default handler that was in place when init ran.
 * getInstance lazily creates one shared instance. init must run before any crash arrives, because
 * uncaughtException relies on both handlers it stores.
 */
package com.belrevex.open.fastaccess.channel.crash;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    
	private static CrashHandler instance;
    //系统默认的UncaughtException处理类 
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    //Application Context  
    private Context mContext;  
    // 渠道的crash类型的类
    private Thread.UncaughtExceptionHandler customeCrashHandler;
 
    /** 获取CrashHandler实例 ,单例模式 */  
    public static synchronized CrashHandler getInstance() {  
        if (instance == null)  
            instance = new CrashHandler();  
        return instance;  
    }  
 
    /** 
     * 初始化 
     *  
     * @param context 
     */  
    public void init(Context context, Thread.UncaughtExceptionHandler crashHandler) {
        // Calling init again captures this handler itself as the "previous default".
        this.mContext = context;
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.customeCrashHandler = crashHandler;
        // 设置该CrashHandler为程序的默认处理器  
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /** 
     * 当UncaughtException发生时会转入该函数来处理 
     */  
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.i("native oncrash");
        try {
            // If init was given null, this throws NullPointerException. The catch below logs it,
            // and the previous default handler still runs.
            customeCrashHandler.uncaughtException(thread, ex);
            // The 500 ms pause gives the channel handler time to finish before the default handler
            // runs, which on Android normally ends the process.
            Thread.sleep(500);
        } catch (Exception e) {
        	LogUtil.w("customeCrashHandler.uncaughtException occured exception,msg:" + e.getMessage());
        }
        // 最后交给系统默认的处理器
        mDefaultHandler.uncaughtException(thread, ex);
    }
}
