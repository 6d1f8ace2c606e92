/*
 * Stand-in for com.ljp.tools.view.MultiTouchImageView, an outside view that is not served.
 * An ImageView that app/ImageViewActivity uses as a picture viewer: display(uri) loads the picture
 * through net.tsz.afinal.FinalBitmap (so Universal Image Loader), handing it to the screen when the
 * screen is a Displayer (ImageViewActivity keeps the bitmap to save it), else putting it in the
 * view; rotate, zoomIn and zoomOut turn and scale the picture about the view's centre; one finger
 * drags the picture, two fingers pinch-zoom it, and a tap is a click.
 */
package com.ljp.tools.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.display.Displayer;

public class MultiTouchImageView extends ImageView {

	private static final float ZOOM_STEP = 1.25f;

	private final Matrix matrix = new Matrix();
	private final int touchSlop;
	private float lastX, lastY;
	private float downX, downY;
	private float lastDistance;
	private boolean moved;

	public MultiTouchImageView(Context context) {
		this(context, null);
	}

	public MultiTouchImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiTouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setScaleType(ScaleType.MATRIX);
	}

	public void display(String uri) {
		FinalBitmap finalBitmap = FinalBitmap.create(getContext());
		if (getContext() instanceof Displayer) {
			finalBitmap.configDisplayer((Displayer) getContext());
		}
		finalBitmap.display(this, uri);
	}

	public void rotate(int degrees) {
		matrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(matrix);
	}

	public void zoomIn() {
		matrix.postScale(ZOOM_STEP, ZOOM_STEP, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(matrix);
	}

	public void zoomOut() {
		matrix.postScale(1 / ZOOM_STEP, 1 / ZOOM_STEP, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(matrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	/** Scales the picture to fit the view and centres it, undoing any turn or zoom. */
	private void fitCenter() {
		Drawable d = getDrawable();
		// the super constructor may set a drawable before this class's fields exist
		if (matrix == null) {
			return;
		}
		matrix.reset();
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				lastDistance = distance(event);
				moved = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float distance = distance(event);
				if (lastDistance > 0 && distance > 0) {
					float scale = distance / lastDistance;
					matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
							(event.getY(0) + event.getY(1)) / 2);
					setImageMatrix(matrix);
				}
				lastDistance = distance;
			} else {
				float x = event.getX();
				float y = event.getY();
				if (!moved && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
					moved = true;
				}
				if (moved) {
					matrix.postTranslate(x - lastX, y - lastY);
					setImageMatrix(matrix);
				}
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger that stays goes on dragging from where it is
			int stay = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stay);
			lastY = event.getY(stay);
			lastDistance = 0;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
