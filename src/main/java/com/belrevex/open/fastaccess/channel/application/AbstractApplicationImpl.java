package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;

import com.belrevex.overseas.sdk.Application.HLApplication;

/**
 * The channel's part of the game's Application, for a game that keeps its own Application class:
 * the game calls attachBaseContext and onApplicationCreate from its own. When the game's
 * Application already is the channel's Application, that one does the work itself.
 */
public abstract class AbstractApplicationImpl {

    /** Whether the game's Application is (a subclass of) the channel's own Application. */
    public abstract boolean isInheritedChannelApplication(Application application);

    public void attachBaseContext(Application application, Context base) {
    }

    public void onApplicationCreate(Application application) {
        if (!isInheritedChannelApplication(application)) {
            HLApplication.onAppCreate(application);
        }
    }
}
