package com.belrevex.open.fastaccess.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash images shown one after another, each for SHOW_MILLIS on the main thread; the listener is
 * told after the last one (at once when there is none).
 */
public class SplashSequence {
    public static final long SHOW_MILLIS = 1500;

    /** One image of the sequence, shown in the splash layout's image view. */
    public abstract static class Splash {
        protected final View mainLayout;
        protected final ImageView imageView;

        protected Splash(View mainLayout, ImageView imageView) {
            this.mainLayout = mainLayout;
            this.imageView = imageView;
        }

        /** Puts this splash's image in the view; false when it cannot be loaded. */
        protected abstract boolean load(Context context);
    }

    private final List<Splash> splashes = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing;

    public void addSplash(Splash splash) {
        splashes.add(splash);
    }

    public int size() {
        return splashes.size();
    }

    /** Plays the sequence once; a second call while it plays (a second onResume) does nothing. */
    public void play(final Context context, final SplashListener listener) {
        if (playing) {
            return;
        }
        playing = true;
        showFrom(0, context, listener);
    }

    private void showFrom(final int index, final Context context, final SplashListener listener) {
        if (index >= splashes.size()) {
            listener.onFinish();
            return;
        }
        Splash splash = splashes.get(index);
        long delay = 0;
        if (splash.load(context)) {
            splash.mainLayout.setVisibility(View.VISIBLE);
            delay = SHOW_MILLIS;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFrom(index + 1, context, listener);
            }
        }, delay);
    }
}
