package com.belrevex.open.fastaccess.splash;

/**
 * Told when a splash sequence has shown its last image.
 */
public interface SplashListener {
    void onFinish();
}
