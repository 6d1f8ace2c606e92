/*
 * Stand-in for afinal's net.tsz.afinal.bitmap.display.Displayer, which is not served.
 * FinalBitmap calls it on the main thread when a picture has loaded, or failed to.
 */
package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public interface Displayer {

	void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config);

	void loadFailDisplay(View imageView, Bitmap bitmap);
}
