/*
 * setProgress clamps the value and posts a redraw. postInvalidate means it can be called from
 * outside the UI thread. onDraw recomputes all geometry from the current size and padding, then
 * draws the background circle, the progress arc and the centred percentage. The stroke width,
 * radius and text size are all fractions of the smaller padded side.
 */
package com.dalvilix.crt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条
 * <p>
 * Shows a progress from 0 to 100 as a ring that fills clockwise from the top, with the percentage
 * written in its middle. The ring's size follows the view's smaller side.
 */
public class TasksCompletedView extends View {

	/**
	 * The arc's sweep is 360 * progress / MAX_PROGRESS degrees.
	 */
	private static final int MAX_PROGRESS = 100;

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * One RectF is reused across draws, so onDraw allocates no rectangle.
	 */
	private final RectF oval = new RectF();
	/**
	 * Always within 0 to MAX_PROGRESS, because setProgress is the only writer.
	 */
	private int progress = 0;

	public TasksCompletedView(Context context) {
		super(context);
		init();
	}

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TasksCompletedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setColor(Color.parseColor("#33FFFFFF"));
		ringPaint.setStyle(Paint.Style.STROKE);
		// Round caps give the arc rounded ends.
		ringPaint.setStrokeCap(Paint.Cap.ROUND);
		ringPaint.setColor(Color.parseColor("#FF3399FF"));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 设置进度，0到100，超出的按边界算 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// Padding that leaves no room skips drawing entirely.
		if (size <= 0) {
			return;
		}
		float stroke = size / 10;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The radius is reduced by half the stroke so the stroke stays inside the box; for
		// example, size 200 gives stroke 20, radius 90, and an outer edge at 100.
		float radius = (size - stroke) / 2;

		circlePaint.setStrokeWidth(stroke);
		canvas.drawCircle(cx, cy, radius, circlePaint);

		ringPaint.setStrokeWidth(stroke);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// -90 degrees starts the arc at the top; for example, progress 25 sweeps 90 degrees
		// clockwise to the right.
		canvas.drawArc(oval, -90, 360f * progress / MAX_PROGRESS, false, ringPaint);

		// For example, size 200 gives 50-pixel text.
		textPaint.setTextSize(size / 4);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// The baseline is shifted by half of ascent plus descent, so the text is centred
		// vertically on cy.
		canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
