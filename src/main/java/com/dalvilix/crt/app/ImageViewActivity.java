/*
 * Full-screen viewer for one image whose path comes in the "path" extra. onCreate wires up the
 * toolbar and hands the path to MultiTouchImageView; the rotate and zoom buttons act only once
 * isLoaded is set. As a Displayer, the activity receives the decoded bitmap in loadCompletedisplay
 * and keeps it, and the save button writes that kept bitmap to the app's img folder. Return and
 * Back both finish with the same pop animation pair.
 */
package com.dalvilix.crt.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.ljp.tools.view.MultiTouchImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class ImageViewActivity extends Activity implements View.OnClickListener, Displayer {

	public static final String TAG_PATH = "path";
	
	private LinearLayout return_LL, save_LL;
	private ImageView rotateLeft_IV, rotateRight_IV, zoomIn_IV, zoomOut_IV;
	private MultiTouchImageView imageview_MTIV;
	private ProgressBar progressBar_PB;
	private Bitmap bitmap;
	private Animation animation;

	private String imageUrl;

	public static Bitmap NO_IMAGE = null;

	/**
	 * Set in initImageData right after display() is called, not when the bitmap arrives, so the
	 * buttons work from then on.
	 */
	private boolean isLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_imageviewer);
		imageUrl = getIntent().getStringExtra(TAG_PATH);
		initComponent();
		progressBar_PB.setVisibility(View.VISIBLE);
		bindEvent();
		initImageData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initComponent() {
		progressBar_PB = (ProgressBar) findViewById(R.id.imageviewer_progressbar);
		imageview_MTIV = (MultiTouchImageView) findViewById(R.id.imageviewer_multitouchimageview);
		return_LL = (LinearLayout) findViewById(R.id.imageviewer_linearlayout_return);
		save_LL = (LinearLayout) findViewById(R.id.imageviewer_linearlayout_save);
		rotateLeft_IV = (ImageView) findViewById(R.id.imageviewer_imageview_rotateleft);
		rotateRight_IV = (ImageView) findViewById(R.id.imageviewer_imageview_rotateright);
		zoomIn_IV = (ImageView) findViewById(R.id.imageviewer_imageview_zoomin);
		zoomOut_IV = (ImageView) findViewById(R.id.imageviewer_imageview_zoomout);

		// Played on the image view as soon as initImageData starts the display.
		animation = AnimationUtils.loadAnimation(this, R.anim.imageviewer_zoom_in);
	}

	/**
	 * 事件绑定
	 */
	private void bindEvent() {

		return_LL.setOnClickListener(this);
		save_LL.setOnClickListener(this);
		rotateLeft_IV.setOnClickListener(this);
		rotateRight_IV.setOnClickListener(this);
		zoomIn_IV.setOnClickListener(this);
		zoomOut_IV.setOnClickListener(this);
		imageview_MTIV.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, including Back after finishing, so the event is reported as
		// not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.popshow_anim, R.anim.pophidden_anim);
		}
		return false;
	}

	/**
	 * 初始化图片显示
	 */
	private void initImageData() {
		// A null path, or one of length 0 or 1, is skipped: the progress bar stays visible and
		// isLoaded stays false, so rotate and zoom do nothing.
		if (imageUrl != null && imageUrl.length() > 1) {
			imageview_MTIV.display(imageUrl);
			progressBar_PB.setVisibility(View.GONE);
			imageview_MTIV.setVisibility(View.VISIBLE);
			imageview_MTIV.startAnimation(animation);
			isLoaded = true;

		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageviewer_linearlayout_return:
			this.finish();
			this.overridePendingTransition(R.anim.popshow_anim, R.anim.pophidden_anim);
			break;
		case R.id.imageviewer_linearlayout_save:
			saveBitmapDrawable();
			break;
		case R.id.imageviewer_imageview_rotateleft:
			// A negative angle turns the image left and a positive one turns it right, in
			// 90-degree steps.
			if (imageview_MTIV != null && isLoaded) {
				imageview_MTIV.rotate(-90);
			}
			break;
		case R.id.imageviewer_imageview_rotateright:
			if (imageview_MTIV != null && isLoaded) {
				imageview_MTIV.rotate(90);
			}
			break;
		case R.id.imageviewer_imageview_zoomin:
			if (imageview_MTIV != null && isLoaded) {
				imageview_MTIV.zoomIn();
			}
			break;
		case R.id.imageviewer_imageview_zoomout:
			if (imageview_MTIV != null && isLoaded) {
				imageview_MTIV.zoomOut();
			}
			break;
		}
	}

	/**
	 * 保存图片
	 */
	private void saveBitmapDrawable() {
		// Needs both the bitmap kept by loadCompletedisplay and a path; if either is missing, the
		// click does nothing.
		if (bitmap != null && imageUrl != null) {
			// The substring keeps the last slash, so "pics/a.png" gives "img//a.png"; the data is
			// always JPEG at quality 100, whatever the extension.
			String picFileName = "img/"
					+ imageUrl.substring(imageUrl.lastIndexOf("/"),
							imageUrl.length());
			File file = new File(Util_File.getAppFile(picFileName).getPath());
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						fileOutputStream);
				Util_G.DisplayToast("保存成功,保存路径" + file.getPath(), 0);
			} catch (FileNotFoundException e) {
				// Only a failure to open the file is caught and reported with a toast; the stream
				// is closed in finally either way.
				AppLogger.e("", e);
				Util_G.DisplayToast("保存图片失败,保存路径", 0);
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						AppLogger.e("", e);
					}
				}
			}
		}
	}

	@Override
	public void loadCompletedisplay(View paramView, Bitmap bitmap,
			BitmapDisplayConfig paramBitmapDisplayConfig) {
		// A null bitmap is ignored, which leaves both the view and the kept bitmap unchanged;
		// paramView must be an ImageView.
		if (bitmap != null) {
			((ImageView) paramView).setImageBitmap(bitmap);
			this.bitmap = bitmap;
		}
	}

	/**
	 * Does nothing on failure, so no bitmap is kept and save stays inactive.
	 */
	@Override
	public void loadFailDisplay(View paramView, Bitmap bitmap) {
	}
}
