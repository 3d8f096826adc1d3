/*
 * Records game-side callbacks for tests: each init, login and pay callback appends a tagged string
 * to events in call order, so a test can check the sequence or the latest entry, and
 * onLoginSuccess also keeps the response in loggedIn.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.callback.LoginCallback;

import java.util.ArrayList;
import java.util.List;

/** Records what the channel layer tells a game through its init, login and pay callbacks. */
public class ChannelEvents implements InitCallback, LoginCallback, PayCallback {
    public final List<String> events = new ArrayList<>();
    public UserLoginResponse loggedIn;

    @Override
    public void onInitSuccess(String message) {
        events.add("init:" + message);
    }

    @Override
    public void onInitFail(String message) {
        events.add("initFail:" + message);
    }

    @Override
    public void onLoginSuccess(UserLoginResponse userLoginResponse) {
        loggedIn = userLoginResponse;
        events.add("login");
    }

    @Override
    public void onLoginFailed(String message) {
        events.add("loginFailed:" + message);
    }

    @Override
    public void onLogout() {
        events.add("logout");
    }

    @Override
    public void onSuccess(String message) {
        // Pay entries carry a "pay:" prefix, e.g. onFail("x") records "pay:fail:x".
        events.add("pay:success:" + message);
    }

    @Override
    public void onFail(String message) {
        events.add("pay:fail:" + message);
    }

    public String last() {
        // Empty string when nothing is recorded, so startsWith checks on it do not throw.
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }
}
