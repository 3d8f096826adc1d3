/*
 * Caps a FrameLayout's measured height at mMaxRatio of the display height, 0.6 by default, by
 * rewriting the height spec before the normal measure pass.
 */
package com.belrevex.overseas.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height is capped at a ratio of the screen height (setMaxRatio).
 */
public class MaxHeightView extends FrameLayout {
    private float mMaxRatio = 0.6f;

    public MaxHeightView(Context context) {
        super(context);
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxRatio(float maxRatio) {
        mMaxRatio = maxRatio;
        // Measures again so a new ratio takes effect at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // e.g. a 2000px display height times 0.6 gives a 1200px cap.
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * mMaxRatio);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified spec, as inside a ScrollView, or a size above the cap becomes AT_MOST the
        // cap; a smaller spec is left alone.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
