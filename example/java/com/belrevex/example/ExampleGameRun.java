/*
 * Drives the whole SDK start-up in one Robolectric test. It starts a StubServer on its default
 * port, fixes the device id, makes a billing bind intent resolve to BillingServiceStub's Binder,
 * and then runs AccessSplashActivity followed by ExampleGameActivity. Robolectric's main looper
 * only runs posted work when it is idled, so each step is followed by idleFor or runFor. If the
 * game opened another Activity, that Activity is built from the same Intent, its visible texts are
 * printed and its guest view is clicked; after that the game's Pay button is found by its label
 * and clicked. The server is stopped in finally, on every path out.
 */
package com.belrevex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStub;
import com.belrevex.open.fastaccess.splash.AccessSplashActivity;
import com.belrevex.overseas.sdk.R;
import com.belrevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the SDK the way a game does, with Robolectric as the Android host: the stub server, the
 * Application, the splash, then ExampleGameActivity, which initialises the channel and logs in.
 * Prints what the SDK reported and the text on the login screen it opened, plays as guest, then
 * taps the game's Pay, which reaches the billing stand-in (always unpaid), and ends.
 * Run it with: mvn test -Dtest=ExampleGameRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    /**
     * The [launcher] prefix separates the driver's lines from the game's [game] lines.
     */
    private static void print(String line) {
        System.out.println("[launcher] " + line);
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE hides its whole subtree, because
     * the return comes before the children are visited. Only TextViews with non-empty text are
     * printed, and Buttons count because Button extends TextView. The indent is passed on
     * unchanged, so the output is flat.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            print(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; contentEquals lets
     * a String match any CharSequence, including styled text. Unlike printTexts, it also searches
     * views that are not visible. It returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a plain View skips the loop and ends
        // with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each 50 ms round first runs all main-looper work that is due, then sleeps so that work from
     * other threads can post more. For example, runFor(3000) makes 60 rounds, and a value that is
     * not a multiple of 50 rounds up: 120 gives 3 rounds (0, 50 and 100).
     */
    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void runTheExampleGame() throws Exception {
        StubServer server = new StubServer(StubServer.DEFAULT_PORT);
        server.start();
        try {
            // Set before any SDK Activity is built, so any read of ANDROID_ID in this run returns
            // this fixed value.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "example-device-01");
            print("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            // The host's part: the Play Store lists the game's item and answers IabHelper's bind with the billing stand-in.
            BillingServiceStub.addProduct("gem_100", "100 gems", 990000, "USD");
            // Robolectric matches bindService calls by this intent. A bind with the same action
            // and package connects to the given component and receives this Binder.
            Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
                    new ComponentName("com.android.vending", BillingServiceStub.class.getName()), new BillingServiceStub.Binder());

            // setup() takes the Activity through create, start, post-create, resume and visible in
            // one call.
            AccessSplashActivity splash = Robolectric.buildActivity(AccessSplashActivity.class).setup().get();
            print("splash: " + splash.getSequence().size() + " images");
            // Moves the paused looper's clock forward 4 seconds, so the splash's delayed steps run
            // without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            print("splash finished: " + splash.isFinishing() + ", result " + (shadowOf(splash).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "other"));

            // Building the game runs its onCreate, which starts the channel. The 3-second runFor
            // lets init, the login call and their server replies run.
            Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            runFor(3000);
            // Robolectric records started Activities instead of launching them. A null here means
            // no login screen was opened within the wait, and the run ends early; finally still
            // stops the server.
            Intent opened = shadowOf(game).getNextStartedActivity();
            if (opened == null) {
                print("no login screen opened");
                return;
            }
            print("login screen opened: " + opened.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(opened.getComponent().getClassName()), opened).setup().get();
            runFor(500);
            print("text on screen:");
            printTexts(screen.getWindow().getDecorView(), "  ");
            print("tapping \"Play as guest\"");
            // Clicks the view with id hl_trialLogin on the opened screen; the following 3-second
            // runFor lets the resulting login work finish.
            screen.findViewById(R.id.hl_trialLogin).performClick();
            runFor(3000);
            print("tapping the game's \"Pay\"");
            // The game's buttons have no ids, so Pay is found by its exact label in the game's
            // window.
            find(game.getWindow().getDecorView(), "Pay").performClick();
            runFor(3000);
        } finally {
            // Stopping here releases the port after success, after the early return and after any
            // exception.
            server.stop();
        }
    }
}
