/*
 * Shows one medal's name, description, count and picture in a full-screen popup and lets the user
 * claim the medal. The constructor builds the whole popup through getWidget, showAsDropDown
 * centers it, and onClick either dismisses it or starts a MyAsyncThread with insertUserMedal. That
 * task's setData posts the claim and stores the reply in MyAsyncThread.RESPONDING. getData reads
 * that field back, so it depends on setData having run first, then reports the outcome through
 * Ifinish and closes the popup.
 */
package com.dalvilix.crt.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.MedalInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class PopMedalView implements View.OnClickListener {

	PopupWindow window;
	ListView listView;
	View v;
	LayoutInflater inflater;
	Context ct;
	LinearLayout layout;
	LinearLayout layoutPop;
	private MedalInfo medalInfo;
	private TextView tvClose, tvTitle, tvDesc, tvSuimt;
	private ImageView ivImg;
	Ifinish ifinish;
	public PopMedalView(Context ct, MedalInfo medalInfo,Ifinish ifinish) {

		this.ct = ct;
		this.medalInfo = medalInfo;
		inflater = LayoutInflater.from(ct);
		// Placeholder until getWidget replaces it with the full-screen window.
		window = new PopupWindow(ct);
		this.ifinish=ifinish;
		getWidget();
	}

	public void getWidget() {
		View view = inflater.inflate(R.layout.pop_medal_layout, null);
		layout = (LinearLayout) view.findViewById(R.id.pop_layout);
		layoutPop = (LinearLayout) view.findViewById(R.id.pop_center_layout);
		tvClose = (TextView) view.findViewById(R.id.pup_medail_close);
		tvTitle = (TextView) view.findViewById(R.id.pup_medail_name);
		tvDesc = (TextView) view.findViewById(R.id.pup_medail_desc);
		tvSuimt = (TextView) view.findViewById(R.id.pup_medail_sumit);
		ivImg = (ImageView) view.findViewById(R.id.pup_medail_icon);
		// Inflated only to serve as a fallback anchor in showAsDropDown.
		v = inflater.inflate(R.layout.medal_layout, null);

		tvClose.setOnClickListener(this);
		tvSuimt.setOnClickListener(this);
		layout.setOnClickListener(this);
		// Giving the centre card a listener makes it clickable, so taps inside it are consumed
		// there. Without it, those taps would reach pop_layout and dismiss the popup.
		layoutPop.setOnClickListener(this);

		tvTitle.setText(medalInfo.getName());
		tvDesc.setText(medalInfo.getIntro());
		tvSuimt.setText(medalInfo.getCurrentNum());
		// Picture loading errors, including OutOfMemoryError, are logged, and the popup is still
		// built without the image.
		try {
			String url = medalInfo.getPicture1();
			ImageLoader.getInstance().displayImage(url, ivImg);
		} catch (Exception e) {
			AppLogger.e("", e);
		} catch (OutOfMemoryError e) {
			AppLogger.e("", e);
		}

		window = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
	}

	public void showAsDropDown() {

		// Shows the popup centered. An Activity context supplies its decor view as the anchor; any
		// other context falls back to the medal_layout view.
		View anchor = ct instanceof Activity ? ((Activity) ct).getWindow().getDecorView() : v;
		window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_layout:
			window.dismiss();
			break;
		case R.id.pup_medail_close:
			window.dismiss();
			break;
		// The popup stays open while the claim runs; getData closes it.
		case R.id.pup_medail_sumit:
			new MyAsyncThread(ct,new insertUserMedal(medalInfo.getId())).execute();
			break;
		}
	}
	class insertUserMedal implements DataInterface{
		
		String medalid;
		
		insertUserMedal(String medalid){
			this.medalid=medalid;
		}
		
		@Override
		public void setData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("account", ShareInfo.getTagString(ct, "account")));
			params.add(new BasicNameValuePair("medalid", medalid));
			
			MyAsyncThread.RESPONDING = new Util_HttpClient().getHttpResult(
					"http://app.transit-app.example:8839/transitm/service/mobile/level/insertUserMedal/100?", params,
					2);

		}

		@Override
		public void getData() {
			try {
				String json=Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
				json=Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
				// Any value other than the string true counts as failure, and either way the popup
				// closes if still showing. A JSONException skips both the callback and the close.
				if (json.equals("true")) {
					ifinish.success(medalid);
					if (window.isShowing()) {
						window.dismiss();
					}
				}else {
					ifinish.fail("领取失败");
					if (window.isShowing()) {
						window.dismiss();
					}
				}
				
			} catch (JSONException e) {
				AppLogger.e("", e);
			}


		}

		@Override
		public void interrupted() {
		}
		
	}
	/**
	 * Callbacks for the claim result: success gets the medal id, and fail gets a message text.
	 */
	public interface Ifinish{
		
		void success(String medalid);
		void fail(String msg);
	}
}
