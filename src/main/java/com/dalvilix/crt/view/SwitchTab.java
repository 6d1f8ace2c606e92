/*
 * A two-button tab switcher: inflates a layout holding a left and a right button, restyles them to
 * mark the clicked one as selected, then forwards the click to an optional callback. No selection
 * is applied at construction, so both buttons keep the layout's initial styling until the first
 * click.
 */
package com.dalvilix.crt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvilix.crt.app.R;

/**
 * 切换Tab
 * 
 * 
 */
public class SwitchTab extends LinearLayout {

	private LayoutInflater layoutInflater;
	public Button btnLeft;
	public Button btnRight;
	public onSwitchButtonClicker switchButtonClicker;

	class OnLeftBtnClicker implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Styling is updated before the callback runs, so the listener sees the new selection
			// already drawn; with no callback set, the click only restyles.
			setSelect(1);
			if (switchButtonClicker != null) {
				switchButtonClicker.onLeftClicker();
			}
		}
	}

	class OnRightBtnClicker implements OnClickListener {
		@Override
		public void onClick(View v) {
			setSelect(2);
			if (switchButtonClicker != null) {
				switchButtonClicker.onRightClicker();
			}
		}
	}

	public SwitchTab(Context context) {
		super(context);
		layoutInflater = LayoutInflater.from(context);
		initView();
	}

	public SwitchTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		// Inflating with a null root ignores the inflated root's layout parameters; the button
		// lookups below depend on these ids existing in this layout.
		View view = layoutInflater.inflate(R.layout.switch_button_layout, null);
		addView(view);
		btnLeft = (Button) findViewById(R.id.trive_plan_btn_ride);
		btnRight = (Button) findViewById(R.id.trive_plan_btn_time);
		btnLeft.setOnClickListener(new OnLeftBtnClicker());
		btnRight.setOnClickListener(new OnRightBtnClicker());
	}

	/**
	 * 设置所选中的tab
	 * 
	 * @param flag
	 */
	private void setSelect(int flag) {
		// Flag 1 shows the left button selected, with white text, and flag 2 the right; any other
		// value leaves both unchanged.
		switch (flag) {
		case 1:
			btnLeft.setBackgroundResource(R.drawable.switch_button_left_selected);
			btnLeft.setTextColor(0xFFFFFFFF);
			btnRight.setBackgroundResource(R.drawable.switch_button_right_no_selected);
			btnRight.setTextColor(0xFF0D72A5);
			break;
		case 2:
			btnLeft.setTextColor(0xFF0D72A5);
			btnLeft.setBackgroundResource(R.drawable.switch_button_left_no_selected);
			btnRight.setBackgroundResource(R.drawable.switch_button_right_selected);
			btnRight.setTextColor(0xFFFFFFFF);
			break;
		}
	}

	/**
	 * 按钮点击接口
	 * 
	 */
	public interface onSwitchButtonClicker {
		public void onLeftClicker();

		public void onRightClicker();
	}

	public void setOnswitchButtonClicker(onSwitchButtonClicker clicker) {
		switchButtonClicker = clicker;
	}

	/**
	 * 设置按钮文字
	 * 
	 * @param str
	 */
	public void setLeftBtnText(CharSequence str) {
		btnLeft.setText(str);
	}

	public void setRightBtnText(CharSequence str) {
		btnRight.setText(str);
	}
}
