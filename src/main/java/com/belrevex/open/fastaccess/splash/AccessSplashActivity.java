package com.belrevex.open.fastaccess.splash;

import android.os.Bundle;

/**
 * The package's launcher splash: plays the splash images, then finishes with RESULT_OK.
 */
public class AccessSplashActivity extends SplashActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initView();
    }
}
