/*
 * Lets the user pick a start and an end hour for receiving pushes with two seek bars, and sends
 * the chosen range back to the caller. The incoming range text is shown as is, and its hours are
 * parsed to place the seek bars. Each seek bar listener rebuilds the range text from both bars. It
 * marks the end as next day when the end hour is not after the start hour. Submitting returns the
 * current range text as the activity result.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvilix.crt.view.TitleBar;

/**
 * 接收推送时间设置页面
 */
public class SetReceivePushTimeActivity extends BaseActivity
		implements View.OnClickListener {
	/**
	 * Used as the Intent extra key both for the range text read in onCreate and for the result put
	 * in onClick.
	 */
	public static final String TAG = "SetReceivePushTimeActivity";
	private TitleBar titleBar;
	private TextView tvTime;
	private TextView tvStart;
	private TextView tvEnd;
	private SeekBar seekBarStart;
	private SeekBar seekBarEnd;
	private Button btnSummit;
	/**
	 * Range text from the launching Intent, in the same layout the listeners build, such as
	 * "每日22:00-次日06:00"; it may be null when the extra is absent.
	 */
	private String data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_receive_push_time_layout);
		data = getIntent().getStringExtra(TAG);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		titleBar = findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tvTime = findViewById(R.id.set_time);
		tvStart = findViewById(R.id.set_time_start);
		tvEnd = findViewById(R.id.set_time_end);
		seekBarStart = findViewById(R.id.set_time_startSeek);
		seekBarEnd = findViewById(R.id.set_time_endSeek);
		btnSummit = findViewById(R.id.set_summit);
		btnSummit.setOnClickListener(this);
		seekBarStart.setOnSeekBarChangeListener(new StartSeekBarChangeListener());
		seekBarEnd.setOnSeekBarChangeListener(new EndSeekBarChangeListener());
		tvTime.setText(data);
		setTime();
	}

	/**
	 * 设置时间
	 */
	private void setTime(){
		if(data != null){
			// Offsets follow the two-character day prefix: indexes 2-3 hold the start hour and
			// 10-11 the end hour, so "每日22:00-次日06:00" gives "22" and "06".
			String stime = data.substring(2,4);
			String etime = data.substring(10,12);
			tvStart.setText(stime);
			tvEnd.setText(etime);
			// A leading "0" is dropped before parsing, so "06" becomes "6" and the end bar is set
			// to progress 6.
			if(data.substring(2,3).equals("0")){
				stime = data.substring(3,4);
			}
			if(data.substring(10,11).equals("0")){
				etime = data.substring(11,12);
			}
			try{
				int startTime = Integer.parseInt(stime);
				int endTime = Integer.parseInt(etime);
				seekBarStart.setProgress(startTime);
				seekBarEnd.setProgress(endTime);
			}catch(Exception e){
			}
		}
	}

	/**
	 * 初始化监听器对象
	 * name:EndSeekBarChangeListener
	 */
	class EndSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
			tvEnd.setText(getTime(progress));
			String time;
			// An end equal to the start also counts as next day, matching the start listener's >=
			// test.
			if(progress <= seekBarStart.getProgress()){
				time = "次日" + getTime(progress);
			}else{
				time = "每日" + getTime(progress);
			}
			tvTime.setText("每日" + tvStart.getText().toString() + "-" + time);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

	/**
	 * 初始化监听器对象
	 * name:StartSeekBarChangeListener
	 */
	class StartSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
			tvStart.setText(getTime(progress));
			// Applies the same rule as the end listener: a start at or after the end pushes the
			// end to the next day.
			if(progress >= seekBarEnd.getProgress()){
				tvTime.setText("每日" +tvStart.getText().toString() + "-" + "次日" + getTime(seekBarEnd.getProgress()));

			}else{
				tvTime.setText("每日" +tvStart.getText().toString() + "-" + "每日" + getTime(seekBarEnd.getProgress()));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.set_summit:
				Intent intent = new Intent();
				intent.putExtra(TAG , tvTime.getText().toString());
				// Returns result code 1 with the range text under the TAG key; the caller reads it
				// from the result Intent.
				setResult(1 , intent);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 获取时间
	 * @param progress
	 * @return 时间
	 */
	private String getTime(int progress){
		// Pads single-digit hours to two digits, so 7 gives "07:00" and 15 gives "15:00".
		return (progress < 10) ? "0" + progress + ":00" : progress + ":00";
	}
}
