/*
 * A custom title bar that inflates its own layout into itself, applies styled attributes for the
 * title, button texts, icons and backgrounds, and exposes child views as public fields. Text is
 * set on the buttons, but click listeners go on the image views. The right listener can be wrapped
 * so that, in confirmation mode, a dialog asks before the caller's listener runs. It can also show
 * a mark image and show or hide a "new" indicator.
 */
package com.dalvilix.crt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.R;

/**
 * 自定义标题栏
 * 
 * 
 */
public class TitleBar extends RelativeLayout {
	public RelativeLayout layout;
	private TextView title;
	public Button btnLeft, btnRight;
	public ImageView btn_left;
	public ImageView btn_right, imgMark;
	private Context context;
	private View vNew;
	/**
	 * Read at click time, not when the listener is installed, so setConfirm also affects a
	 * listener already set through setRightBtnOnClickListener(int, ...).
	 */
	private boolean isConfirm;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Attaching to this makes the inflated views children of the bar, which the findViewById
		// calls below rely on.
		LayoutInflater.from(context).inflate(R.layout.z_custom_title_layout, this, true);
		layout = (RelativeLayout) findViewById(R.id.custom_title_mainLayout);
		title = (TextView) findViewById(R.id.custom_title_textTitle);
		btnLeft = (Button) findViewById(R.id.custom_title_btn_left);
		btnRight = (Button) findViewById(R.id.custom_title_btn_right);
		vNew = (View) findViewById(R.id.r_new);

		btn_left = (ImageView) findViewById(R.id.custom_title_imgLeft);
		btn_right = (ImageView) findViewById(R.id.custom_title_imgRight);
		imgMark = (ImageView) findViewById(R.id.custom_title_imgMark);

		// Values are read by position in the TitleBar styleable, so these indices must follow its
		// declared attribute order; index 1 is not read, and an absent reference gives -1, meaning
		// keep the layout default.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		String text_title = typedArray.getString(0);
		String text_leftBtn = typedArray.getString(2);
		String text_rightBtn = typedArray.getString(3);
		int letfBtnBackground = typedArray.getResourceId(4, -1);
		int leftBtnIcon = typedArray.getResourceId(5, -1);
		int rightBtnBackground = typedArray.getResourceId(6, -1);
		int rightBtnIcon = typedArray.getResourceId(7, -1);
		int background = typedArray.getResourceId(8, -1);

		title.setText(text_title);
		btnLeft.setText(text_leftBtn);
		btnRight.setText(text_rightBtn);

		if (letfBtnBackground != -1)
			btnLeft.setBackgroundResource(letfBtnBackground);
		if (leftBtnIcon != -1)
			btnLeft.setCompoundDrawablesWithIntrinsicBounds(leftBtnIcon, 0, 0, 0);
		if (rightBtnBackground != -1)
			btn_right.setBackgroundResource(rightBtnBackground);
		if (rightBtnIcon != -1)
			btnRight.setCompoundDrawablesWithIntrinsicBounds(rightBtnIcon, 0, 0, 0);

		if (background != -1)
			layout.setBackgroundResource(background);
		isConfirm = false;

		// The array must not be used after recycling, so every value is read before this point.
		typedArray.recycle();
	}

	/**
	 * 设置标题文字
	 * 
	 * @param string
	 */
	public void setTitle(int string) {
		title.setText(string);
	}

	public void setTitle(String string) {
		title.setText(string);
	}

	/**
	 * 设置对应的背景资源
	 */
	public void setBackground(int src, Button btn) {
		btn.setBackgroundResource(src);
	}

	/**
	 * 设置对应的button可见状态
	 */
	public void setVisibility(int visibility, ImageView btn) {
		btn.setVisibility(visibility);
	}

	/**
	 * 设置button按钮文字
	 */
	public void setText(int text, Button btn) {
		btn.setText(text);
	}

	/**
	 * 
	 * @param text
	 */
	public void setLeftBtnOnClickListener(String text, OnClickListener clickListener) {
		// The text must be non-null because equals is called on it, and an empty string keeps the
		// current text; the listener goes on the image view, not the text button.
		if (!text.equals("")) {
			btnLeft.setText(text);
		}
		if (clickListener != null)
			btn_left.setOnClickListener(clickListener);
	}

	/**
	 * 
	 * @param text
	 */
	public void setRightBtnOnClickListener(String text, OnClickListener clickListener) {
		if (!text.equals("")) {
			btnRight.setText(text);
		}

		if (clickListener != null)
			btn_right.setOnClickListener(clickListener);
	}

	/**
	 * 
	 * @param text
	 */
	public void setLeftBtnOnClickListener(int text, OnClickListener clickListener) {
		btnLeft.setText(text);
		if (clickListener != null)
			btn_left.setOnClickListener(clickListener);
	}

	/**
	 * 
	 * @param text
	 */
	public void setRightBtnOnClickListener(int text, final OnClickListener clickListener) {
		btnRight.setText(text);
		if (clickListener != null) {
			btn_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// When confirmation is on, the caller's listener runs only after the dialog's
					// positive button is pressed.
					if (isConfirm) {
						showAlert(clickListener);
					} else {
						clickListener.onClick(v);
					}
				}
			});
		}
	}

	public void performClick(ImageView btn) {
		btn.performClick();
	}

	/**
	 * 显示标示
	 */
	public void showMark() {
		imgMark.setVisibility(View.VISIBLE);
	}

	public void showAlert(final OnClickListener clickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("提示");
		builder.setMessage("确认提交?");
		// The positive button calls the listener with a null view, so listeners used with
		// confirmation must not depend on their view argument; cancel only dismisses.
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clickListener.onClick(null);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * @param isConfirm
	 *            the isConfirm to set
	 */
	public void setConfirm(boolean isConfirm) {
		this.isConfirm = isConfirm;
	}

	public void showNew() {
		vNew.setVisibility(View.VISIBLE);
	}

	public void hidenNew() {
		vNew.setVisibility(View.GONE);
	}
}
