/*
 * Shows one public message with a playable video: the message object arrives as an intent extra,
 * and its name, time and intro fill three text views. Its URL is used both as the video source
 * and, joined to the name, as the text sent through the share button. One button switches between
 * playing and pausing the video, and its label follows the player's state. Playback is paused when
 * the screen is destroyed.
 */
package com.dalvilix.crt.app;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import cn.sharesdk.framework.ShareSDK;

import com.dalvilix.crt.info.PublicMessageInfo;
import com.dalvilix.crt.view.TitleBar;

public class PublicDetailVideoActivity extends BaseActivity {
	public final static String TAG = "PublicDetailActivity";
	private TitleBar titleBar;
	private Button btnStart;
	private TextView tvTitle,tvTime,tvType;
	private PublicMessageInfo messageInfo;
	private VideoView videoView;//视频
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_detail_video_layout);
		// The message is read as a Serializable extra keyed by TAG; if it is absent, initView is
		// skipped, so the layout shows with no text, no listeners and no video.
		messageInfo = (PublicMessageInfo)getIntent().getSerializableExtra(TAG);
		if (messageInfo != null) {
			initView();
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		titleBar = (TitleBar)findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Sharing sends the message name directly followed by its video URL; ShareSDK is
		// initialised on every click, just before ShowShare is built.
		titleBar.setRightBtnOnClickListener("", new View.OnClickListener() {
			public void onClick(View v) {
			    ShareSDK.initSDK(PublicDetailVideoActivity.this);
				ShowShare share = new ShowShare(PublicDetailVideoActivity.this);
	            share.showShare(false, null, null, messageInfo.getName()+messageInfo.getFurl());
			}

		});
		btnStart =(Button) findViewById(R.id.notice_detail_start);
		tvTitle = (TextView)findViewById(R.id.notice_detail_title);
		tvTime = (TextView)findViewById(R.id.notice_detail_time);
		tvType = (TextView)findViewById(R.id.notice_detail_type);
		tvTitle.setText(messageInfo.getName());
		tvTime.setText(messageInfo.getTime());
		tvType.setText(messageInfo.getIntro());
		videoView = (VideoView)findViewById(R.id.newsac_detail_info);
		// Video is set up only for a non-null URL longer than three characters; otherwise the
		// start button gets no click listener and the video view stays empty.
		if (messageInfo.getFurl() != null && messageInfo.getFurl().length() > 3) {
	         //通过VideoView.setVideoPath()方法设置视频的路径。   
			videoView.setVideoPath(messageInfo.getFurl());   
			// When playback ends the label is set back, and since isPlaying is then false the next
			// tap starts the video again.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					btnStart.setText("播放");
				}
			});
		    btnStart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The toggle reads the player's own isPlaying state instead of keeping a
					// separate flag, so the label and the real playback state stay in step.
					if (videoView.isPlaying()) {
						videoView.pause();
						btnStart.setText("播放");
					}else {
						videoView.start();
						btnStart.setText("暂停");
					}
				}
			});
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a video that is still playing is paused, and the field is cleared only in that
		// branch.
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
			videoView = null;
		}
	}
}
