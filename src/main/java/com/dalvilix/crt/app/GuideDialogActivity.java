package com.dalvilix.crt.app;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvilix.crt.util.AppLogger;

/**
 * 功能引导浮层
 * <p>
 * Shows, over the screen that started it, the guide picture whose assets path comes in the extra
 * "img_str" (for example imgs/z_guide_home.jpg); a tap anywhere closes it. The callers decide, by
 * their own flags, that it shows only once.
 */
public class GuideDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_dialog_layout);
		ImageView imageView = (ImageView) findViewById(R.id.guide_dialog_img);
		String img_str = getIntent().getStringExtra("img_str");
		// A null, missing or unreadable asset is logged and leaves the overlay empty, and it still
		// closes on a tap.
		try {
			BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromStream(
					getAssets().open(img_str), img_str);
			imageView.setImageDrawable(drawable);
		} catch (Exception e) {
			AppLogger.e("", e);
		}
		// Only the image takes the tap, so the picture must fill the area meant to close the
		// overlay.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
