/*
 * An ImageView whose images are loaded through the Universal Image Loader singleton. Each display
 * overload remembers the last non-null URI. When drawing throws, onDraw uses that URI to ask the
 * loader for the image again, so a view whose bitmap became unusable can refill itself instead of
 * crashing.
 */
package com.dalvilix.crt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CrtImageView extends ImageView {

	public SparseArray<Object> mArrayTag;
	/**
	 * Last URI handed to a display overload. It stays null until one is called and is read only by
	 * the recovery path in onDraw.
	 */
	private String uri;
	public CrtImageView(Context context) {
		super(context);
	}

	public CrtImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CrtImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Any Throwable from drawing, such as one caused by a recycled bitmap, is swallowed here.
		// The loader is then asked to redisplay the stored URI, unless no URI has been set or it
		// is empty.
		try {
			super.onDraw(canvas);
		} catch (Throwable  e) {
			Log.e("com.dalvilix.crt.view.CrtImageView", "bitmap is reclied ... "
					+ e.getMessage());
			if (uri != null && !"".equals(uri)) {
				ImageLoader.getInstance().displayImage(uri, this);
			}
		}
	}

	/**
	 * 判断该View的setImageBitmap中使用的Bmp是否被回收
	 * 
	 * @return 如果源Bmp已经被回收，返回true, 否则返回false
	 */
	public boolean isRecycled() {
		// Only a BitmapDrawable holding a non-null bitmap can report true; a null drawable or any
		// other drawable type falls through to false.
		Drawable img = getDrawable();
		if (null != img) {
			if (img instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) img).getBitmap();
				if (null != bmp) {
					if (bmp.isRecycled()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A null bitmap also sets resource id 0, which leaves the view with no drawable at all.
		if (null == bm) {
			setImageResource(0);
		}
	}

	public void display(String uri) {
		if (uri != null) {
			this.uri = uri;
			ImageLoader.getInstance().displayImage(uri, this);
		}
	}

	public void display(String uri, DisplayImageOptions options) {
		if (uri != null) {
			this.uri = uri;
			ImageLoader.getInstance().displayImage(uri, this, options);
		}
	}

	public void display(String uri, int width, int height) {
		if (uri != null) {
			this.uri = uri;
			ImageLoader.getInstance().displayImage(uri, this);
		}
	}

	public void display(String uri, DisplayImageOptions options,
			ImageLoadingListener listener) {
		if (uri != null) {
			this.uri = uri;
			ImageLoader.getInstance().displayImage(uri, this, options, listener);
		}
	}

	public void display(String uri, ImageLoadingListener listener) {
		if (uri != null) {
			this.uri = uri;
			ImageLoader.getInstance().displayImage(uri, this, listener);
		}
	}
}
