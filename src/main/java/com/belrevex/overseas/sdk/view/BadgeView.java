/*
 * Draws a red pill-shaped badge with white text over the top-right corner of a target view. Given
 * a target, the constructor moves it into a new FrameLayout at the same position in its parent,
 * with the badge layered on top and hidden. Text set on the badge is kept only for onDraw, which
 * paints the rounded rect and the centered text itself. Without a target the badge is visible but
 * paints nothing of its own.
 */
package com.belrevex.overseas.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends AppCompatTextView {

	private static final int DEFAULT_MARGIN_DIP = 2;
	private static final int DEFAULT_BADGE_COLOR = 0xFFFF0000;
	private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;

	/**
	 * Null when the badge is built without a target, in which case drawing is skipped.
	 */
	private View target;
	/**
	 * Created only when the target already had a ViewGroup parent.
	 */
	private FrameLayout container;

	private int badgeColor;
	private int badgeMargin;
	private int redCircleSize;
	private String drawText;

	Paint paint = new Paint();

	public BadgeView(Context context) {
		this(context, (AttributeSet) null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null);
	}

	public BadgeView(Context context, View target) {
		this(context, null, android.R.attr.textViewStyle, target);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle, View target) {
		super(context, attrs, defStyle);
		init(target);
	}

	// The text is kept for drawing inside the badge, the view itself shows nothing
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// The text must not be null, since toString is called on it.
		drawText = text.toString();
		super.setText("", type);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRedCircle(canvas);
	}

	private void drawRedCircle(Canvas canvas) {
		if (target != null) {
			paint.setAntiAlias(true);
			paint.setColor(badgeColor);

			// With redCircleSize 6 px, a 4 px margin and a 100 px wide target, text "5" gives a 12
			// px rect from 84 to 96, a circle since the corner radius is 6; text "12" widens it to
			// 18 px, from 78 to 96.
			float left = target.getWidth() - redCircleSize * (drawText.length() == 0 ? 2 : drawText.length() + 1) - badgeMargin;
			float top = badgeMargin;
			float right = target.getWidth() - badgeMargin;
			float bottom = redCircleSize * 2 + badgeMargin;
			RectF rectF = new RectF(left, top, right , bottom);
			canvas.drawRoundRect(rectF, redCircleSize, redCircleSize, paint);

			paint.setColor(DEFAULT_TEXT_COLOR);
			// Integer arithmetic: a radius of 7 px gives a text size of 10, not 10.5.
			paint.setTextSize(3 * redCircleSize / 2);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
			// Centers the text vertically in the rect using the font's top and bottom metrics.
			int baseline = (int) ((rectF.bottom + rectF.top - fontMetrics.bottom - fontMetrics.top) / 2);
			// The horizontal center uses this view's width, so the text sits over the rect only
			// when the badge is as wide as the target.
			canvas.drawText(drawText, getWidth() - rectF.width() / 2 - badgeMargin + 0, baseline - 0, paint);
		}
	}

	private void init(View target) {
		this.target = target;
		badgeMargin = dipToPixels(BadgeView.DEFAULT_MARGIN_DIP);
		badgeColor = DEFAULT_BADGE_COLOR;
		redCircleSize = dipToPixels(3);
		if (target != null) {
			applyTo(target);
			// With a target the badge starts hidden, so callers must make it visible.
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows or hides the target and badge together, and does nothing when no wrapper exists.
	 */
	public void setVisibilityParent(int i) {
		if (container != null ) {
			container.setVisibility(i);
		}
	}

	// Wraps the target in a FrameLayout together with this badge, keeping its position and layout params
	private void applyTo(View target) {
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewParent parent = target.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			// The container takes the target's old index and layout params, so siblings keep their
			// order and the wrapper fills the target's place.
			int index = group.indexOfChild(target);
			group.removeView(target);
			container = new FrameLayout(getContext());
			container.addView(target);
			container.addView(this);
			group.addView(container, index, lp);
			group.invalidate();
		}
	}

	public void setBadgeBackgroundColor(int color) {
		badgeColor = color;
	}

	/**
	 * Truncates, so 3 dip at density 1.5 gives 4 pixels.
	 */
	private int dipToPixels(int dip) {
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
		return (int) px;
	}
}
