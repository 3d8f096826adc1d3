/*
 * A channel-specific application hook that recognises this channel's own Application subclass and
 * adds MultiDex installation to the base class's attach step.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;

public class AccessChannelApplication extends AbstractApplicationImpl {
    @Override
    public boolean isInheritedChannelApplication(Application application) {
        // Only an instance of BELREVEX_GLOBALApplication or one of its subclasses counts as
        // inherited; any other Application gives false.
        if (application instanceof BELREVEX_GLOBALApplication) {
            return true;
        }
        return false;
    }

    @Override
    public void attachBaseContext(Application application,Context base){
        super.attachBaseContext(application, base);
        // MultiDex is installed after the superclass attach step has run with the base context.
        MultiDex.install(application);
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
    }

}
