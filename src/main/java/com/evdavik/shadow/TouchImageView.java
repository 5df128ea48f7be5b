/*
 * Keeps one matrix for the picture: a new picture or view size resets it to a centred fit, the
 * pinch detector scales it, one-finger moves translate it, and pan re-clamps it after each change.
 * The pager reads its pan state through canScrollHorizontally.
 */
package com.evdavik.shadow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The ImageView of a gallery page. Each picture is shown fitted to the view; a pinch zooms it
 * between 1x and MAX_ZOOM, and a drag pans it while it is zoomed, never past its edges.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float zoom = 1f;
	private float lastX, lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Clamps the total and turns it back into a step: at zoom 3 a factor of 2
						// asks for 6, which is cut to 4, so the step is 4/3.
						float factor = Math.max(1f,
								Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
						zoom *= factor;
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						// A pan by nothing only reapplies the edge limits after scaling about the
						// focus.
						pan(0, 0);
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Shows the whole picture centred in the view, unzoomed. */
	private void fit() {
		Drawable d = getDrawable();
		// Without a picture or before the first layout there is nothing to fit; the later call
		// fits it.
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		zoom = 1f;
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	/** Where the picture stands in the view now. */
	private RectF shown() {
		Drawable d = getDrawable();
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		return r;
	}

	/** Moves the picture, keeping it over the whole view where it is larger and centred where not. */
	private void pan(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		RectF r = shown();
		matrix.postTranslate(limit(r.left, r.right, getWidth()), limit(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	/**
	 * Offset that brings one axis back. Smaller than the view, it centres: 50..250 in 400 moves by
	 * 50. Larger, it closes a gap: 20..820 moves by -20, and -500..300 moves by 100.
	 */
	private static float limit(float start, float end, int size) {
		if (end - start <= size) {
			return (size - start - end) / 2;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	/** True while the zoomed picture has more to show in that direction (positive: its right side). */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (zoom == 1f || getDrawable() == null) {
			return false;
		}
		RectF r = shown();
		// Half a pixel of slack keeps float rounding from reporting an edge that is already
		// reached.
		return direction > 0 ? r.right > getWidth() + 0.5f : r.left < -0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		// Not while a pinch is running, so the pinch's finger motion does not also drag the
		// picture.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && zoom > 1f
				&& !scaleDetector.isInProgress()) {
			pan(event.getX() - lastX, event.getY() - lastY);
		}
		// Updated on every event, down included, so a gesture's first move counts from its own
		// down point.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
