/*
 * Image view with pinch zoom in fixed 5% steps around the pinch midpoint, one-finger dragging
 * while the zoomed image is larger than the view, and double-tap reset. The first onDraw saves the
 * current matrix in mSavedMatrix; a double tap, or a two-finger release while the zoomed image
 * still fits inside the view, restores it. onTouch passes every event to a GestureDetector, then
 * reads scale and translation from the image matrix and uses mode (NONE, DRAG, ZOOM) to choose
 * what to do. Its return value tells whether the event was consumed; when it returns false, the
 * view's own touch handling also receives the event.
 */
package com.dalvilix.crt.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends CrtImageView implements View.OnTouchListener {
	private static final String TAG = ScaleImageView.class.getCanonicalName();
	/**
	 * Step added or subtracted per zoom event, giving factors 1.05 and 0.95.
	 */
	private float scale = 0.05f;//zoom:0.05
	private GestureDetector mTapDetector;
	/**
	 * -1 marks the start matrix as not yet captured; the first onDraw replaces it.
	 */
	private float mOldScaleX = -1f;
	private Matrix mSavedMatrix = new Matrix();
	private PointF MidPoint = new PointF(0, 0);// 起始的中点
	
	int mode = NONE;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private PointF first = new PointF();
	private PointF second = new PointF();
	private double beforeLenght;
	private double afterLenght;
	/**
	 * Time of the last two-finger release; single-finger events within 100 ms of it are ignored so
	 * the remaining finger does not jump the image.
	 */
	private long multiTouchUpTime = 0l;// multiTouch后，不滑动的时间

	private static final int CLICK_DISTANCE = 5; // the distance of click
													// operation

	public ScaleImageView(Context context) {
		super(context);
		init(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		// MATRIX scale type makes the matrices set here control drawing directly.
		setScaleType(ImageView.ScaleType.MATRIX);
		Matrix mMatrix = new Matrix();
		setImageMatrix(mMatrix);
		setAdjustViewBounds(true);
		setOnTouchListener(this);
		mTapDetector = new GestureDetector(getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						setImageMatrix(mSavedMatrix);
						invalidate();
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						performClick();
						return false;
					}
				});
	}


	public void setLocation(PointF oldP, PointF newP) {
		Matrix mMatrix = getImageMatrix();
		if (mMatrix == null) {
			mMatrix = new Matrix();
		}
		// Shifts by the finger delta; moving from (100,100) to (110,95) moves the image 10 right
		// and 5 up.
		mMatrix.postTranslate(newP.x - oldP.x, newP.y - oldP.y);
		setImageMatrix(mMatrix);
		invalidate();
	}

	/**
	 * 
	 * @param flag
	 *            -1为缩小，1为放大
	 * @param event
	 *            触摸事件（未使用）
	 */
	public void setScale(int flag, MotionEvent event) {
		Matrix mMatrix = getImageMatrix();
		if (mMatrix == null) {
			mMatrix = new Matrix();
		}
	
		// Steps compound because each post-scales the current matrix: ten zoom-in steps give
		// 1.05^10, about 1.63.
		mMatrix.postScale(1 + flag * scale, 1 + flag * scale, MidPoint.x,MidPoint.y);
		setImageMatrix(mMatrix);
		invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// Runs once, after the first layout, so the saved matrix is the one the view first drew
		// with.
		if (mOldScaleX == -1) {
			float[] f = new float[9];
			Matrix mMatrix = getImageMatrix();
			mMatrix.getValues(f);
			mOldScaleX = f[0];
			mSavedMatrix.set(mMatrix);
		}
	}

	/* 取得两个触点的距离 */
	public double spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		double r = Math.sqrt(x * x + y * y);
		return r;
	}

	/* 取得两个触点的中点 */
	@SuppressLint("NewApi")
	public PointF getMidPoint(MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		return new PointF(x / 2, y / 2);
	}

	public float getCurrentScaleX() {
		float[] f = new float[9];
		Matrix mMatrix = getImageMatrix();
		mMatrix.getValues(f);
		return f[0];
	}

	// 空实现
	public void setImagePosition(int position, int count) {

	}

	/*
	 * onTouch() 返回 想要告诉系统（既不继续接收后续事件） true :处理了，就到此为止吧 false :我不管这事，系统继续传递
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d(TAG, "onTouch:" + event.toString());
		if (getDrawable() == null) {
			return false;
		}
		mTapDetector.onTouchEvent(event);

		// Drawable bounds times the matrix scale give the on-screen image size; f[2] and f[5] are
		// its translation.
		Rect bitmapRect = getDrawable().getBounds();
		float imageW = getWidth();
		float imageH = getHeight();
		
		float[] f = new float[9];
		Matrix mMatrix = getImageMatrix();
		mMatrix.getValues(f);
		float currentX = f[2];
		float currentY = f[5];
		// 缩放
		final float scaleX = f[0];
		final float scaleY = f[4];

		final float scaledImageW = bitmapRect.width() * scaleX;
		final float scaledImageH = bitmapRect.height() * scaleY;

		Log.d(TAG, "onTouch current matrix:" + mMatrix.toString());

		Log.d(TAG, "onTouch current:" + scaledImageW + "/" + scaledImageH
				+ "/" + imageW + "/" + imageH);
		boolean handle = false;
		if (event.getPointerCount() == 2) {
			// Handle multi-touch events
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				multiTouchUpTime = System.currentTimeMillis();
				// The image snaps back to the start matrix only if the scaled image fits in the
				// view on both axes; otherwise the zoom is kept.
				if (scaledImageW <= imageW && scaledImageH <= imageH) {
					Log.d(TAG, "onTouch reset oldmatrix:" + mSavedMatrix.toString());
					setImageMatrix(mSavedMatrix);
					invalidate();
				}
				mode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:

				// The midpoint is taken once at the second finger's touch and stays fixed for the
				// whole pinch.
				MidPoint = getMidPoint(event);
				beforeLenght = spacing(event);
				mode = ZOOM;
				handle = true;

				break;
			case MotionEvent.ACTION_MOVE:

				if (mode == ZOOM) {
					afterLenght = spacing(event);
					// Any spacing change, however small, applies one whole step; spacing going
					// from 200 to 203 zooms in by 5%.
					double gapLenght = afterLenght - beforeLenght;
					if (gapLenght == 0) {
						break;
					} else if (gapLenght > 0) {
						setScale(1, event);
					} else {
						setScale(-1, event);
					}
					beforeLenght = afterLenght;
					handle = true;
				}
				break;

			default:
				break;
			}
		} else if (event.getPointerCount() == 1
				&& System.currentTimeMillis() - multiTouchUpTime > 100) {
			multiTouchUpTime = 0l;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				first.set(event.getX(), event.getY());
				second.set(event.getX(), event.getY());
				// Dragging starts only when the scaled image exceeds the view by more than 10
				// pixels on either axis.
				if (scaledImageW > imageW + 10 || scaledImageH > imageH + 10) {
					mode = DRAG;
				}
				handle = true;

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				float upX = event.getX();// x坐标
				float upY = event.getY();

				float xDistance = upX - first.x;
				float yDistance = upY - first.y;
				// A release within 5 pixels of the press counts as a tap and is consumed.
				if (Math.sqrt(xDistance * xDistance + yDistance * yDistance) < CLICK_DISTANCE) {
					handle = true;
				}
				if (mode == DRAG) {
					// A leftward swipe of more than 10 px is consumed only while the image's right
					// edge lies beyond 200 px inside the view's right edge; for a view 1000 wide
					// and an image 2000 wide at x -1500, the right edge is at 500, below 800, so
					// the swipe is not consumed.
					if (upX < first.x - 10) {
						// 向左滑动
						if (currentX + scaledImageW > imageW - 200)
							handle = true;
					}

					// A rightward swipe is consumed only while the image's left edge is left of x
					// 200.
					if (upX > first.x + 10) {
						// 向右滑动
						if (currentX < 200)
							handle = true;
					}
				}
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					float currentMoveX = event.getX();
					float currentMoveY = event.getY();
					// On an axis where the image fits and lies fully inside the view, the move
					// coordinate is pinned to the last point, so the delta on that axis is zero.
					if (scaledImageW <= imageW + 1 && currentX > 0 && currentX + scaledImageW < imageW + 1) {
						currentMoveX = second.x;
					}
					if (scaledImageH <= imageH + 1 && currentY > 0 && currentY + scaledImageH < imageH + 1) {
						currentMoveY = second.y;
					}

					setLocation(second, new PointF(currentMoveX, currentMoveY));
					// Uses the raw position, not the pinned one, so the next delta is measured
					// from the actual finger position.
					second.set(event.getX(), event.getY());
					handle = true;

				}
				break;
			default:
				break;
			}
		}
		return handle;
	}


}
