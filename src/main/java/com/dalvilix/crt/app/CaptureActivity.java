package com.dalvilix.crt.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.TitleBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.Hashtable;

/**
 * 二维码扫一扫
 * <p>
 * Stand-in for the camera: there is no camera preview here. Each time the screen comes to the
 * front it takes the newest picture (.jpg, .jpeg or .png) in the device's public Pictures or DCIM
 * folder, as if the camera had just shot it, and decodes the QR code in it with zxing core. A
 * friend's code (ZxingImageActivity encodes the account) goes back to the caller as extra "code"
 * with result code 1; a picture without a code leaves the hint on screen.
 */
public class CaptureActivity extends BaseActivity {

	private TitleBar titleBar;
	private ImageView imageView;
	private TextView tvHint;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_layout);
		titleBar = (TitleBar) findViewById(R.id.capture_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageView = (ImageView) findViewById(R.id.capture_iv);
		tvHint = (TextView) findViewById(R.id.capture_tvHint);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, so a picture taken in the meantime is read on the
		// next resume.
		File file = getNewestPicture();
		if (file == null) {
			tvHint.setText(R.string.s1_capture_hint);
			return;
		}
		// The old picture is detached from the ImageView before it is recycled, so the view never
		// draws a recycled bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(null);
			bitmap.recycle();
		}
		// decodeFile gives null for a file that is not a readable image. The hint is shown then.
		bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			tvHint.setText(R.string.s1_capture_hint);
			return;
		}
		imageView.setImageBitmap(bitmap);
		String code = decode(bitmap);
		if (code == null) {
			tvHint.setText(R.string.s1_capture_none);
		} else {
			// The result code is 1, not RESULT_OK (-1), so the caller must test for 1.
			setResult(1, new Intent().putExtra("code", code));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * 相册中最新的图片（代替摄像头拍到的画面）
	 */
	private File getNewestPicture() {
		File newest = null;
		File[] dirs = {
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) };
		for (File dir : dirs) {
			// listFiles gives null for a missing or unreadable folder, which is skipped.
			// Subfolders are not searched.
			File[] files = dir.listFiles();
			if (files == null) {
				continue;
			}
			for (File f : files) {
				// Lower-cased, so "IMG.JPG" matches as well.
				String name = f.getName().toLowerCase();
				if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
						|| name.endsWith(".png"))) {
					// Only a strictly newer file replaces the current one, so on equal times the
					// one found first (Pictures before DCIM) is kept.
					if (newest == null || f.lastModified() > newest.lastModified()) {
						newest = f;
					}
				}
			}
		}
		return newest;
	}

	/**
	 * 识别图片中的二维码，没有则返回null
	 */
	private String decode(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// One int per pixel: a 4000x3000 picture needs 12,000,000 ints, about 48 MB.
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))), hints);
			return result.getText();
		} catch (Exception e) {
			AppLogger.e("", e);
			return null;
		}
	}
}
