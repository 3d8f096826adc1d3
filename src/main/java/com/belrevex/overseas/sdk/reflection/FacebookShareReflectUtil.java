/*
 * Holds a lazily created singleton behind a synchronized getInstance and has no other state or
 * behaviour.
 */
package com.belrevex.overseas.sdk.reflection;

public class FacebookShareReflectUtil {
    private static FacebookShareReflectUtil instance;

    public static synchronized FacebookShareReflectUtil getInstance(){
        if (instance==null){
            instance = new FacebookShareReflectUtil();
        }
        return instance;
    }

    private FacebookShareReflectUtil() {

    }

}
