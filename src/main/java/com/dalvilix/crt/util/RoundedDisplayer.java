/*
 * Hooks into afinal's display step. A bitmap that loaded is copied into a new ARGB bitmap with
 * rounded corners and then set on the ImageView. The bitmap handed over for a failed load is shown
 * unchanged. The radius is in pixels and fixed per instance.
 */
package com.dalvilix.crt.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

/**
 * FinalBitmap 的显示器：图片以 roundPixels 为半径切成圆角后显示（半径大于半边即成圆形）
 */
public class RoundedDisplayer implements Displayer {

	private final int roundPixels;

	public RoundedDisplayer(int roundPixels) {
		this.roundPixels = roundPixels;
	}

	@Override
	public void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config) {
		((ImageView) imageView).setImageBitmap(roundCorners(bitmap, roundPixels));
	}

	@Override
	public void loadFailDisplay(View imageView, Bitmap bitmap) {
		((ImageView) imageView).setImageBitmap(bitmap);
	}

	/**
	 * The rounded rectangle is drawn first as a mask, and SRC_IN keeps source pixels only where
	 * that mask is opaque, so the corners stay transparent. A 100 by 100 bitmap with roundPixels
	 * 50 comes out as a circle.
	 */
	private static Bitmap roundCorners(Bitmap bitmap, int roundPixels) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawRoundRect(new RectF(rect), roundPixels, roundPixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
