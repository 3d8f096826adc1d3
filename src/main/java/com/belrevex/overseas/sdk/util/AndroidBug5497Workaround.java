/*
 * Keeps a full-screen activity usable when the soft keyboard opens: a global layout listener on
 * the content view's first child reads the visible window frame on each layout pass and sets that
 * child's height to it. The instance lives only through the listener it registers, so
 * assistActivity keeps no reference; it must run after the content view is set, since the content
 * FrameLayout needs a child.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen activity the window does not shrink for the soft keyboard (Android issue
 * 5497): this resizes the content view to the visible area whenever it changes.
 */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    /**
     * Last height applied; starting at 0 means the first positive measurement is always applied.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                childOfContent.getWindowVisibleDisplayFrame(r);
                // e.g. a visible frame from top 0 to bottom 1100 with the keyboard up gives 1100
                // pixels.
                int usableHeight = r.bottom - r.top;
                // Only a change calls requestLayout, which triggers another global layout; an
                // unchanged height stops that cycle, and a zero height is ignored.
                if (usableHeight != usableHeightPrevious && usableHeight > 0) {
                    layoutParams.height = usableHeight;
                    childOfContent.requestLayout();
                    usableHeightPrevious = usableHeight;
                }
            }
        });
    }
}
