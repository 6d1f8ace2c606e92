/*
 * Shows the user's nickname and avatar next to a QR code built from the account saved under
 * "account". The code is encoded straight to 600×600 pixels, drawn into a bitmap, and saved to
 * "img/zxing" when external storage is present. The title bar's right button shares that saved
 * image through ShareSDK, but only if the offline setting is off and the network is up. The bitmap
 * is recycled when the screen is destroyed.
 */
package com.dalvilix.crt.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.info.UserInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.TitleBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.Hashtable;

public class ZxingImageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imageView, Head, HeadCenter;
	private Bitmap bitmap;
	private TextView tvName;
	private int QR_WIDTH = 600, QR_HEIGHT = 600;
	public UserInfo userInfo;
	private String path = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_layout);
		// The "UserInfo" extra must be present, because initView reads its nickname without a null
		// check.
		userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
		System.gc();
		initView();
		createImage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the 600×600 ARGB bitmap's pixel memory at once; the null check covers an empty
		// account, which never creates the bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}

	}

	/**
	 * 初始化View上的各种组件
	 */
	private void initView() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setRightBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// When the offline setting is on, a dialog offers to open the settings screen
				// instead of sharing.
				if (SetInfo.isOffIntent(ZxingImageActivity.this)) {
					Util_G.setShowDialogFor(ZxingImageActivity.this, getResources().getString(
							R.string.alert_12), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(ZxingImageActivity.this, SetActivity.class));
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				} else {
					if (Util_NetStatus.checkNet(ZxingImageActivity.this)) {
						ShareSDK.initSDK(ZxingImageActivity.this);
						ShowShare showshare = new ShowShare(ZxingImageActivity.this);
						// path is set only after createImage has tried to save the QR image, so
						// with no SD card or no account it is still null here.
						showshare.showShare(false, null, path, "我正在使用重庆轨道通，扫描我的二维码加我好友吧！");
					} else {
						Util_G.DisplayToast(getResources().getString(R.string.alert_10),
								Toast.LENGTH_SHORT);
					}
				}
			}
		});

		imageView = (ImageView) findViewById(R.id.zxing_iv);
		Head = (ImageView) findViewById(R.id.zxing_head);
		HeadCenter = (ImageView) findViewById(R.id.zxing_head2);
		tvName = (TextView) findViewById(R.id.zxing_tvName);
		tvName.setText(userInfo.getNickname());
		String url;
		try {
			url = userInfo.getHeadimg();
			// Very short avatar URLs are skipped; the same image is loaded into both head views
			// with the rounded display options.
			if (url != null && url.length() > 3) {
				ImageLoader.getInstance().displayImage(url, Head,
						HomeActivity.getImageRoundedOptions());
				ImageLoader.getInstance().displayImage(url, HeadCenter,
						HomeActivity.getImageRoundedOptions());
			}
		} catch (Exception e) {
			AppLogger.e("", e);
		}

	}

	@Override
	public void onClick(View v) {

	}

	private void createImage() {
		try {
			QRCodeWriter writer = new QRCodeWriter();
			String text = ShareInfo.getTagString(this, "account");

			// With no saved account the method returns before creating the bitmap, leaving the
			// image view and path empty.
			if (text == null || "".equals(text) || text.length() < 1) {
				return;
			}

			writer.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			BitMatrix martix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH,
					QR_HEIGHT, hints);
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// Each module becomes one opaque pixel in a row-major array: x=5, y=2 lands at index
			// 600·2+5 = 1205, black if the module is set and white otherwise.
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (martix.get(x, y)) {
						pixels[QR_WIDTH * y + x] = 0xff000000;
					} else {
						pixels[QR_WIDTH * y + x] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			imageView.setImageBitmap(bitmap);
			// The file is written only when external storage is present, and path is assigned
			// before the save is attempted.
			if (Util_File.isSDCardExit()) {
				try {
					path = "img/zxing";
					Util_File.saveMyBitmap(path, bitmap, 0);
				} catch (IOException e) {
					AppLogger.e("", e);
				}
			}
		} catch (WriterException e) {
			AppLogger.e("", e);
		}
	}

}
