/*
 * Lets the user take a photo or pick one from the gallery, and hands the image file path back to
 * the calling activity. onClick starts the system camera or a content picker, each with its own
 * request code. onActivityResult turns the reply into a path and either returns it at once or,
 * when the caller asked for cropping, starts a square crop whose fixed output path is returned
 * instead. A result other than RESULT_OK, or a gallery reply that yields no path, just finishes
 * the activity without setting a result.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.dalvilix.crt.logic.Config;

import java.io.File;

/**
 * 选择图片：拍照（系统相机，照片写到 Config.tempPicPath）或从相册选择。
 * 选好后以 "photo_path"（图片文件路径）交回；取消时不交回数据。
 * 传入 "SelectPicActivity" 为 true（头像）时，先用系统裁剪裁成正方形。
 */
public class SelectPicActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra key under which returnPath puts the chosen file path.
	 */
	public static final String KEY_PHOTO_PATH = "photo_path";
	/**
	 * The three request codes tell onActivityResult which step is answering, so they must stay
	 * distinct.
	 */
	private static final int PICTURE_CAMERA = 1;
	private static final int PICTURE_GET = 2;
	private static final int PICTURE_CROP = 3;
	/**
	 * Fixed file the crop step writes to; it is returned as-is when the crop comes back OK.
	 */
	private static final String CROP_PIC_PATH = "/sdcard/camera_crop.jpg";

	/**
	 * Read once in onCreate; when true, every resolved path goes through startCrop before being
	 * returned.
	 */
	private boolean isCrop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		// The extra key is this class's simple name, so callers must use that exact string; a
		// missing extra means no crop.
		isCrop = getIntent().getBooleanExtra(SelectPicActivity.class.getSimpleName(), false);

		findViewById(R.id.select_pic_btn_camera).setOnClickListener(this);
		findViewById(R.id.select_pic_btn_gallery).setOnClickListener(this);
		findViewById(R.id.select_pic_btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.select_pic_btn_camera:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to Config.tempPicPath, and the PICTURE_CAMERA
			// branch later reads that same path, so both must name one file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + Config.tempPicPath));
			startActivityForResult(intent, PICTURE_CAMERA);
			break;
		case R.id.select_pic_btn_gallery:
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICTURE_GET);
			break;
		case R.id.select_pic_btn_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling any step, including the crop, closes this screen with no data returned.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		String path = null;
		switch (requestCode) {
		case PICTURE_CAMERA:
			path = Config.tempPicPath;
			break;
		case PICTURE_GET:
			if (data != null && data.getData() != null) {
				path = getPath(data.getData());
			}
			break;
		// Returns before the isCrop check, so a finished crop never starts another crop; the
		// output file is not checked for existence.
		case PICTURE_CROP:
			returnPath(CROP_PIC_PATH);
			return;
		}
		// Null when the gallery reply carried no Uri or getPath found no row.
		if (path == null) {
			finish();
		} else if (isCrop) {
			startCrop(path);
		} else {
			returnPath(path);
		}
	}

	// 相册返回的 Uri 转为文件路径
	private String getPath(Uri uri) {
		// A file Uri already holds the path; any other scheme is looked up through the content
		// resolver's DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// Only the first row is read, and the cursor is closed whether or not a row existed.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		// Null when the query returned no cursor or no rows.
		return path;
	}

	// 系统裁剪成正方形；没有裁剪程序时直接交回原图
	private void startCrop(String path) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		// Equal aspect values plus 320 by 320 output give a square image.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		// With return-data false the cropper writes to EXTRA_OUTPUT instead of putting a bitmap in
		// the reply.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + CROP_PIC_PATH));
		// No app handles the crop action, so the uncropped path is returned instead of failing.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, PICTURE_CROP);
		} else {
			returnPath(path);
		}
	}

	private void returnPath(String path) {
		Intent intent = new Intent();
		intent.putExtra(KEY_PHOTO_PATH, path);
		setResult(RESULT_OK, intent);
		finish();
	}
}
