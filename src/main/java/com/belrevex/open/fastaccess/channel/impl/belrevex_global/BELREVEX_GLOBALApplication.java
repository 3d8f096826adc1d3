/*
 * An Application subclass for this channel that installs MultiDex right after the base context is
 * attached, so later startup code can load classes from secondary dex files, and logs that it did
 * so.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.belrevex.overseas.sdk.Application.HLApplication;

public class BELREVEX_GLOBALApplication extends HLApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        Log.i("GLOBALApplication","MultiDex.install");
    }
}
