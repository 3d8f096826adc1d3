/*
 * Tests HLSdk.init called from a plain Robolectric activity, once with the stub server on its
 * default port and once with no server at all. The init helper waits for either init callback and
 * returns what it got. The @After method tears the SDK down after each test.
 */
package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;

import com.belrevex.overseas.sdk.api.InitCallback;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.model.ChannelInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** A game calls HLSdk.init from its activity. */
@RunWith(RobolectricTestRunner.class)
public class HLSdkInitTest {

    /**
     * init needs a login callback, but these tests never log in, so every method does nothing.
     */
    private static final LoginCallback NO_LOGIN = new LoginCallback() {
        @Override
        public void onLoginSuccess(User data) {
        }

        @Override
        public void onLoginFailed(String message) {
        }

        @Override
        public void onLogout() {
        }
    };

    @org.junit.After
    public void endSdk() {
        // getApi() is checked first because, depending on how init went, it may never have been
        // set.
        if (HLSdk.getApi() != null) {
            HLSdk.getApi().onDestroy(RuntimeEnvironment.getApplication());
        }
    }

    private Object init() throws Exception {
        // A fixed ANDROID_ID is written before init, so the device id is the same on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<Object> result = new AtomicReference<>();
        // Success stores the ChannelInfo and failure stores a "fail: " string, so callers tell the
        // outcomes apart by type.
        HLSdk.init(game, new InitCallback() {
            @Override
            public void onInitSuccess(ChannelInfo channelInfo) {
                result.set(channelInfo);
            }

            @Override
            public void onInitFail(String message) {
                result.set("fail: " + message);
            }
        }, NO_LOGIN);
        SdkTestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void initReportsTheChannelInfo() throws Exception {
        // Stopping the server in finally frees the default port even when an assertion fails, so
        // the next test finds no server.
        StubServer server = new StubServer(StubServer.DEFAULT_PORT);
        server.start();
        try {
            ChannelInfo info = (ChannelInfo) init();
            assertEquals(Integer.valueOf(1), info.getId());
            assertEquals(Integer.valueOf(1), info.getProductId());
            assertTrue(HLSdk.initSuccess);
            assertNotNull(HLSdk.getApi());
        } finally {
            server.stop();
        }
    }

    @Test
    public void initWithTheServerDownFailsAndOffersRetry() throws Exception {
        // With no server started, init must fail. It must also show a dialog whose message is the
        // init-failure string, the dialog that offers a retry.
        Object result = init();
        assertTrue(String.valueOf(result), String.valueOf(result).startsWith("fail: "));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hl_init_fail_dialog_msg),
                shadowOf(dialog).getMessage().toString());
    }
}
