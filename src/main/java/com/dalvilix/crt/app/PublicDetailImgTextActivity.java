/*
 * Shows one public message passed as a serialized PublicMessageInfo under TAG: its title, time,
 * intro text and an image loaded from its furl. The right title-bar button shares the title joined
 * directly to furl through ShareSDK and ShowShare. If the extra is missing, initView never runs,
 * so the layout shows no content and the title-bar buttons have no listeners.
 */
package com.dalvilix.crt.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.dalvilix.crt.info.PublicMessageInfo;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.TitleBar;

public class PublicDetailImgTextActivity extends BaseActivity {
	public static final String TAG = "PublicDetailImgTextActivity";
	private TitleBar titleBar;
	private TextView tvTitle, tvTime, tvType;
	private PublicMessageInfo messageInfo;
	private CrtImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_detail_img_text_layout);
		messageInfo = (PublicMessageInfo) getIntent().getSerializableExtra(TAG);
		if (messageInfo != null) {
			initView();
		}

	}

	@SuppressLint({ "NewApi" })
	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PublicDetailImgTextActivity.this.finish();

			}
		});
		titleBar.setRightBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                 // The SDK is initialised on each tap, before ShowShare is built.
                 ShareSDK.initSDK(PublicDetailImgTextActivity.this);
                 ShowShare oks = new ShowShare(PublicDetailImgTextActivity.this);
                 oks.showShare(false, null, null, 
                 messageInfo.getTitle()+messageInfo.getFurl());
				
			}
		});
		tvTitle = (TextView) findViewById(R.id.notice_detail_title);
		tvTime = (TextView) findViewById(R.id.notice_detail_time);
		tvType = (TextView) findViewById(R.id.notice_detail_type);
		tvTitle.setText(messageInfo.getTitle());
		tvTime.setText(messageInfo.getStime());
		// The intro text goes into the view named for the message type.
		tvType.setText(messageInfo.getIntro());
		imageView = (CrtImageView) findViewById(R.id.newsac_detail_info);
		imageView.display(messageInfo.getFurl());

	}
}
