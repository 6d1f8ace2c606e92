/*
 * Stand-in for afinal's net.tsz.afinal.bitmap.display.SimpleDisplayer, which is not served.
 * Puts the picture into an ImageView, or as the background of any other view.
 */
package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class SimpleDisplayer implements Displayer {

	@Override
	public void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config) {
		show(imageView, bitmap);
	}

	@Override
	public void loadFailDisplay(View imageView, Bitmap bitmap) {
		if (bitmap != null) {
			show(imageView, bitmap);
		}
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
