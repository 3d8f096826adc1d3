package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.belrevex.overseas.sdk.api.InitCallback;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.model.ChannelInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs the SDK the way a game does: a game activity, HLSdk.init, and the screens it opens. */
public class SdkTestSupport {

    /** What the game's LoginCallback heard, in order. */
    public static class RecordingLogin implements LoginCallback {
        public final List<String> events = new ArrayList<>();
        public User user;

        @Override
        public void onLoginSuccess(User data) {
            user = data;
            events.add("success");
        }

        @Override
        public void onLoginFailed(String message) {
            events.add("failed:" + message);
        }

        @Override
        public void onLogout() {
            events.add("logout");
        }
    }

    /** Waits for a condition, letting the io threads work and the main looper run. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out waiting", condition.call());
    }

    public static Activity startGame() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** HLSdk.init from the game activity, waiting for onInitSuccess. */
    public static void initSdk(Activity game, LoginCallback loginCallback) throws Exception {
        final boolean[] done = new boolean[1];
        HLSdk.init(game, new InitCallback() {
            @Override
            public void onInitSuccess(ChannelInfo channelInfo) {
                done[0] = true;
            }

            @Override
            public void onInitFail(String message) {
                throw new AssertionError("init failed: " + message);
            }
        }, loginCallback);
        waitFor(() -> done[0]);
    }

    /** Builds the activity the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openStarted(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game logs out (if someone is logged in) and ends, as when a player quits. */
    public static void endSdk(Activity game) {
        if (HLSdk.getApi() != null) {
            try {
                if (com.belrevex.overseas.sdk.model.BelrevexChannelInfo.getInstance().getUserLoginInfo() != null) {
                    HLSdk.getApi().logout(game);
                }
            } finally {
                HLSdk.getApi().onDestroy(game);
            }
        }
    }

    /** What a service call answered: its value ("null" for none) or its BelrevexException. */
    public static <T> Object await(java.util.function.Consumer<ObserverOnNextAndErrorListener<T>> call) throws Exception {
        final Object[] result = new Object[1];
        call.accept(new ObserverOnNextAndErrorListener<T>() {
            @Override
            public void onNext(T o) {
                result[0] = o == null ? "null" : o;
            }

            @Override
            public void onError(BelrevexException e) {
                result[0] = e;
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** The value a service call answered; an error answer fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> T answer(java.util.function.Consumer<ObserverOnNextAndErrorListener<T>> call) throws Exception {
        Object result = await(call);
        if (result instanceof BelrevexException) {
            throw new AssertionError(result);
        }
        return (T) result;
    }

    /** Registers an account through the SDK's service. */
    public static User register(Activity game, String account, String password) throws Exception {
        return answer(l -> BelrevexHttpMethods.getInstance().registerByAccount(game, account, password, l));
    }

    /** Forgets the accounts an earlier test saved in this process. */
    public static void clearSavedAccounts() {
        while (AccountManager.getCount() > 0) {
            AccountManager.removeAccountByIndex(0);
        }
        AccountManager.clearLoginType();
    }

    /** Logs a new account in through the login screen, as a player does. */
    public static User loginWithAccount(Activity game, RecordingLogin login) throws Exception {
        String name = "acct" + System.nanoTime() % 10000000;
        register(game, name, "secret1");
        HLSdk.getApi().login(game);
        Activity screen = openStarted(game);
        click(screen, R.id.hl_Belrevex_Login);
        type(screen, R.id.hl_login_edit_account, name);
        type(screen, R.id.hl_login_edit_pwd, "secret1");
        click(screen, R.id.hl_Login);
        waitFor(() -> login.user != null);
        shadowOf(game).clearNextStartedActivities();
        return login.user;
    }

    /** The first report holding the given part, whatever reached the server after it; "" if none. */
    public static String reportWith(com.belrevex.stub.StubServer server, String part) {
        synchronized (server.reports) {
            for (String report : server.reports) {
                if (report.contains(part)) {
                    return report;
                }
            }
            return "";
        }
    }

    /** Clicks one entry of a list the way a player taps it. */
    @SuppressWarnings("unchecked")
    public static void clickItem(android.support.v7.widget.RecyclerView list, int position) {
        android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> adapter = list.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
