package com.belrevex.overseas.sdk;

import android.app.Activity;

import com.belrevex.stub.StubServer;

import org.junit.After;
import org.junit.Before;

/**
 * A test that runs the SDK as a game does: the stub server, a game activity, HLSdk.init with a
 * recording LoginCallback, and no accounts saved by earlier tests; the game ends the SDK after.
 */
public abstract class SdkTestCase {
    protected StubServer server;
    protected Activity game;
    protected SdkTestSupport.RecordingLogin login;

    @Before
    public void startServerAndSdk() throws Exception {
        server = new StubServer(StubServer.DEFAULT_PORT);
        server.start();
        game = SdkTestSupport.startGame();
        login = new SdkTestSupport.RecordingLogin();
        SdkTestSupport.initSdk(game, login);
        SdkTestSupport.clearSavedAccounts();
    }

    @After
    public void endSdkAndServer() {
        SdkTestSupport.endSdk(game);
        server.stop();
    }
}
