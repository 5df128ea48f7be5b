/*
 * Lets a zoomed picture keep a horizontal drag from the pager: a TouchImageView under the touch
 * answers canScroll by its own pan state, and any other view gets the stock check.
 */
package com.evdavik.shadow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The gallery's pager. A zoomed page that can still pan in the drag's direction takes the drag, so
 * the page turns only once the picture's edge is reached.
 */
public class ImageViewPager extends ViewPager {

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof TouchImageView) {
			// A positive dx drags rightwards and uncovers the picture's left side, hence the
			// flipped sign.
			return ((TouchImageView) v).canScrollHorizontally(-dx);
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
