/*
 * Fills this horizontal layout with one star image per whole unit of a rating, plus a half-star
 * image when the fractional part is exactly one half.
 */
package com.dalvilix.crt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.util.AppLogger;

public class StarLevelView extends LinearLayout {
	private Context context;
	public RelativeLayout layout;

	public StarLevelView(Context context) {
		this(context, null);
	}

	public StarLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 设置星级
	 * 
	 * @param level
	 */
	public void setStarLevel(float level) {
		// The cast truncates, so 3.5 gives three full stars plus a half, while 3.7 gives three
		// with no half because 3.7 % 1 is not 0.5; each call appends to existing children without
		// clearing them.
		int count = (int) (level / 1);
		try {
			for (int i = 0; i < count; i++) {
				ImageView imgView = new ImageView(context);
				imgView.setImageResource(R.drawable.ic_rating_style01);
				imgView.setPadding(5, 0, 5, 0);
				this.addView(imgView);
			}
			if (level % 1d == 0.5) {
				ImageView imgView = new ImageView(context);
				imgView.setImageResource(R.drawable.ic_rating_style01_half);
				imgView.setPadding(5, 0, 5, 0);
				this.addView(imgView);
			}

		} catch (Exception e) {

			AppLogger.e("", e);
		}
	}
}
