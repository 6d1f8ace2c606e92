/*
 * Touches set two fields, and onDraw paints from them. dispatchTouchEvent maps the finger's Y to
 * one of the LETTERS slots, stores it in choose, and sets showBkg; invalidate() then makes onDraw
 * repaint with that slot highlighted and the shade drawn. The listener is called only when the
 * slot changes, and up or cancel clear both fields.
 */
package com.dalvilix.crt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条
 * <p>
 * Draws "#" and A to Z from top to bottom. Touching or sliding over it tells the listener the
 * letter under the finger each time that letter changes; the touched letter is highlighted and the
 * bar gets a shaded background while it is touched.
 */
public class MyLetterListView extends View {

	/** 触摸的字母改变时的监听 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * The array order defines the slots from top to bottom, and its length (27) divides the view's
	 * height into equal rows for both drawing and touch mapping.
	 */
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private final Paint paint = new Paint();
	/** 当前触摸的字母，-1表示没有 */
	private int choose = -1;
	/**
	 * True from a down until the matching up or cancel, and onDraw shades the whole bar while it
	 * is set.
	 */
	private boolean showBkg = false;

	public MyLetterListView(Context context) {
		super(context);
		init();
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12sp is converted to pixels for the current display density, so the letters scale with
		// the user's font setting.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int width = getWidth();
		// Each letter gets an equal row; for example, a height of 540 gives 20 pixels per letter.
		float singleHeight = (float) getHeight() / LETTERS.length;
		// The metrics are read once before the loop, because only colour and boldness change per
		// letter, not the text size.
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			// 每个字母在自己的格子里居中
			float y = singleHeight * i + singleHeight / 2 - (fm.ascent + fm.descent) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Before layout the height is 0, so no slot can be computed; the touch is consumed and
		// nothing changes.
		if (getHeight() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		// For example, with a height of 540, y = 130 gives 130 / 540 * 27 = 6.5, which truncates
		// to 6, "F". A point slightly above the top (y = -10 gives -0.5) also truncates to 0, "#",
		// while one below the bottom gives 27 or more and is skipped below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			showBkg = true;
			// The listener hears each letter only once while the finger stays in its row, and an
			// out-of-range slot keeps the previous choice.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			// Invalidated even when the letter didn't change, so the shade appears on the first
			// down.
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			// Resetting choose lets the next touch on the same letter report it again.
			choose = -1;
			invalidate();
			break;
		}
		// With dispatchTouchEvent overridden to return true, View's own onTouchEvent and click
		// handling never run, and the whole gesture stays with this bar.
		return true;
	}
}
