/*
 * Shows the title and asset image for one points tab, chosen by the "action" extra that
 * IntegralsActivity sends. getWidget decodes the image from the assets folder and sets it. Any
 * failure to open or decode the image is swallowed and leaves the image empty.
 */
package com.dalvilix.crt.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvilix.crt.view.TitleBar;

import java.io.InputStream;

public class IntegralsDetailsActivity extends BaseActivity{
	public static final String TAG_ACTION = "action";
	private TitleBar titleBar;
	private ImageView imgPic;
	Bitmap bitmap1, bitmap2, bitmap3, bitmap4;
	private int action;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.integrals_details_layout);
		action=getIntent().getIntExtra(TAG_ACTION, 0);
		getWidget();
	}

	public void getWidget(){
		titleBar=(TitleBar)findViewById(R.id.intefrals_detials_titleBar);
		imgPic=(ImageView)findViewById(R.id.intefrals_detials_img);
		
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Cases 2, 3 and 4 open the same asset file and differ only in their titles; an action
		// outside 1 to 4 sets neither a title nor an image.
		switch (action) {
		case 1:
			titleBar.setTitle("新手任务");
			try {
				InputStream is = getAssets().open("imgs/z_img_integrals01.jpg");
				// Each bitmap field is decoded at most once per activity instance, and only when
				// its case runs.
				if (bitmap1 == null)
					bitmap1 = BitmapFactory.decodeStream(is);
				imgPic.setImageBitmap(bitmap1);
			} catch (Exception e) {
			}
			
			break;
		case 2:
			titleBar.setTitle("每日启动奖励");
			try {
				InputStream is = getAssets().open("imgs/z_img_integrals02.jpg");
				if (bitmap2 == null)
					bitmap2 = BitmapFactory.decodeStream(is);
				imgPic.setImageBitmap(bitmap2);
			} catch (Exception e) {
			}
			break;
		case 3:
			titleBar.setTitle("发布优质内容");
			try {
				InputStream is = getAssets().open("imgs/z_img_integrals02.jpg");
				if (bitmap3 == null)
					bitmap3 = BitmapFactory.decodeStream(is);
				imgPic.setImageBitmap(bitmap3);
			} catch (Exception e) {
			}
			break;
		case 4:
			titleBar.setTitle("邀请好友");
			try {
				InputStream is = getAssets().open("imgs/z_img_integrals02.jpg");
				if (bitmap4 == null)
					bitmap4 = BitmapFactory.decodeStream(is);
				imgPic.setImageBitmap(bitmap4);
			} catch (Exception e) {
			}
			break;
		}
	}
}
