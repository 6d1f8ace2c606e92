/*
 * Stand-in for afinal's net.tsz.afinal.FinalBitmap, which is not served.
 * It hands the loading on to Universal Image Loader (ImageLoader, initialised by the application
 * class; if it is not yet, with the configured thread count) and gives the result to the
 * configured Displayer (a SimpleDisplayer by default). The loading image is shown in an ImageView
 * while the picture loads; the load-fail image goes to the Displayer when loading fails.
 * configIsdownbitmap(false) means no network download: a network picture is then shown only if
 * Universal Image Loader's disk cache holds it, else it counts as failed.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;
import net.tsz.afinal.bitmap.display.SimpleDisplayer;

public class FinalBitmap {

	private final Context context;
	private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
	private boolean isDownBitmap = true;
	private int loadingImage;
	private int loadfailImage;
	private int threadSize = 3;
	private Displayer displayer = new SimpleDisplayer();

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configIsdownbitmap(boolean isDownBitmap) {
		this.isDownBitmap = isDownBitmap;
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		this.loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		this.loadfailImage = resId;
		return this;
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		this.threadSize = size;
		return this;
	}

	public FinalBitmap configDisplayer(Displayer displayer) {
		this.displayer = displayer;
		return this;
	}

	public void display(final View imageView, String uri) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(context).threadPoolSize(threadSize).build());
		}
		if (uri == null || uri.length() == 0) {
			displayer.loadFailDisplay(imageView, failBitmap());
			return;
		}
		if (!isDownBitmap && (uri.startsWith("http://") || uri.startsWith("https://"))) {
			File cached = DiskCacheUtils.findInCache(uri, loader.getDiskCache());
			if (cached == null) {
				displayer.loadFailDisplay(imageView, failBitmap());
				return;
			}
			uri = Uri.fromFile(cached).toString();
		}
		if (loadingImage != 0 && imageView instanceof ImageView) {
			((ImageView) imageView).setImageResource(loadingImage);
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		loader.loadImage(uri, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				displayer.loadCompletedisplay(imageView, loadedImage, displayConfig);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				displayer.loadFailDisplay(imageView, failBitmap());
			}
		});
	}

	private Bitmap failBitmap() {
		if (loadfailImage == 0) {
			return null;
		}
		return BitmapFactory.decodeResource(context.getResources(), loadfailImage);
	}
}
