/*
 * Shows the "more" menu screen, where each entry opens a matching activity, and several pass
 * extras that pick the content and title to show. The version-update entry first checks the
 * network, then runs DataCheckThread through MyAsyncThread. Its setData sends the stored version
 * code to the server and leaves the reply in the static MyAsyncThread.RESPONDING. Its getData
 * parses that reply and either opens the download screen or reports that the app is current. The
 * versionNum field carries the server's number from parsing into the download intent.
 */
package com.dalvilix.crt.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.crt.app.AboutActivity;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.MoreDetailActivity;
import com.dalvilix.crt.app.MoreTicketInfoActivity;
import com.dalvilix.crt.app.ProvisionActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.SetActivity;
import com.dalvilix.crt.app.UpdatedownloadActivity;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends Fragment implements OnClickListener {

	public static final String TAG_KEY = "MoreFragment";
	List<String> l;
	int versionNum;
	public TextView tvUpdateStatus;
	public ListView listView;
	public TitleBar titleBar;

	/**
	 * Builds the fragment with a "key" argument set to TAG_KEY, the same pattern the other
	 * fragments here use.
	 */
	public static final Fragment newInstance() {
		Fragment frag = new MoreFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", TAG_KEY);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getArguments().getString("key");
		// Marks this screen as the current home content with the value 9; the news and notice
		// screens use 6 and 3.
		HomeActivity.currentContent = 9;
		View view = inflater.inflate(R.layout.more_frame_layout, container,
				false);
		tvUpdateStatus = (TextView) view.findViewById(R.id.more_tv_updateStatus);
		titleBar = (TitleBar) view.findViewById(R.id.titleBar);
		// Opens the sliding menu through the static HomeActivity.instance, so that activity must
		// exist before this button is pressed.
		titleBar.setLeftBtnOnClickListener("", new OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeActivity.instance.slidingMenu.showMenu();
			}
		});
		// Every menu entry shares this fragment's onClick, which dispatches on the view id.
		view.findViewById(R.id.more_tv_set).setOnClickListener(this);// 首选项
		view.findViewById(R.id.more_tv_law).setOnClickListener(this);// 相关法规
		view.findViewById(R.id.more_tv_s).setOnClickListener(this);// 安全指南
		view.findViewById(R.id.more_tv_picket).setOnClickListener(this);// 票价简介
		view.findViewById(R.id.more_tv_ser).setOnClickListener(this);// 服务协议
		view.findViewById(R.id.more_tv_about).setOnClickListener(this);// 关于我们
		view.findViewById(R.id.more_tv_upDate).setOnClickListener(this);// 版本更新
		return view;
	}

	@Override
	public void onClick(View v) {
		// One Intent serves all branches; only the branch matching the clicked id sets its target,
		// and unknown ids start nothing.
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.more_tv_set:
			intent.setClass(getActivity(), SetActivity.class);
			startActivity(intent);
			break;
		case R.id.more_tv_law:
			intent.setClass(getActivity(), ProvisionActivity.class);

			// The "ProvisionActivity" extra selects the content (1 here, 2 for the next entry, 3
			// for the service agreement), and "MoreFragment" carries the title text.
			intent.putExtra("ProvisionActivity", 1);
			intent.putExtra("MoreFragment", "相关法规");
			startActivity(intent);
			break;
		case R.id.more_tv_s:
			intent.setClass(getActivity(), ProvisionActivity.class);
			intent.putExtra("ProvisionActivity", 2);
			intent.putExtra("MoreFragment", "安全指南");
			startActivity(intent);
			break;
		case R.id.more_tv_picket:
			intent.setClass(getActivity(), MoreTicketInfoActivity.class);

			startActivity(intent);
			break;
		case R.id.more_tv_ser:
			intent.setClass(getActivity(), MoreDetailActivity.class);

			intent.putExtra("ProvisionActivity", 3);
			intent.putExtra("MoreFragment", "服务协议");
			// MoreDetailActivity gets the string "1" under its own key, beside the numeric code 3.
			intent.putExtra("MoreDetailActivity", "1");
			startActivity(intent);
			break;
		case R.id.more_tv_about:// 关于我们
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.more_tv_upDate:
			// The request runs only when Util_NetStatus reports a connection; otherwise a long
			// alert_10 toast is shown and nothing is sent.
			if (Util_NetStatus.checkNet(getActivity())) {
				MyAsyncThread asyn = new MyAsyncThread(getActivity(),
						new DataCheckThread());
				asyn.execute();
			} else {
				Util_G.DisplayToast(R.string.alert_10, Toast.LENGTH_LONG);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter that renders a list of strings as one TextView per row.
	 */
	static class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<String> List;

		public MyAdapter(Context context, List<String> List) {
			mInflater = LayoutInflater.from(context);// 其实就是转成了你传进来的content的上下文,然后使用context.getSystemService(LAYOUT_INFLATER_SERVICE)这个方法转成了LayoutInflater
			this.List = List;
		}

		@Override
		public int getCount() {
			return List.size();
		}

		@Override
		public String getItem(int position) {
			return List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// The inflated root is cast directly to TextView, so list_item_text_layout's root must
			// be a TextView; recycled rows get it back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_text_layout,
						null);
				tv = (TextView) convertView;
				convertView.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}
			tv.setText(List.get(position));
			return convertView;
		}
	}

	class DataCheckThread implements DataInterface {
		@Override
		public void setData() {
			// Reads preferences through getActivity(), so the fragment must still be attached when
			// setData runs.
			SharedPreferences sp = getActivity().getSharedPreferences("p_user",
					Context.MODE_PRIVATE);
			// Falls back to 81 when no "version_code" has been saved in "p_user".
			int versionCode = sp.getInt("version_code", 81);

			Util_HttpClient util = new Util_HttpClient();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The code is sent as a decimal string; for example, 81 becomes the parameter
			// number=81.
			nameValuePairs.add(new BasicNameValuePair("number", versionCode
					+ ""));
			String url = "http://app.transit.example:8839/transitm/service/mobile/version/checkLineDataVersion/1?";
			// The reply is parked in the shared static field that getData reads, so setData must
			// finish before getData runs.
			MyAsyncThread.RESPONDING = util.getHttpResult(url, nameValuePairs,
					1);
		}

		@Override
		public void getData() {
			try {
				// The reply's "obj" member is parsed again as a JSON object; a missing "status"
				// throws JSONException, which is only logged.
				String msg = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "obj");
				JSONObject obj = new JSONObject(msg);
				String status = obj.getString("status");
				// versionNum is replaced only when "number" is present and not null; otherwise it
				// keeps the value from an earlier check, or 0 before any.
				if (!obj.isNull("number")) {
					versionNum = obj.getInt("number");
				}
				// Only the exact string "1" opens the download screen; for example, status "1"
				// with number 90 starts UpdatedownloadActivity with version_code 90. Any other
				// status counts as up to date.
				if (status.equals("1")) {
					Intent intent = new Intent(getActivity(),
							UpdatedownloadActivity.class);
					intent.putExtra("version_code", versionNum);
					startActivity(intent);
				} else {
					try {
						// Resets "isdownload" to 0 and hides the update label; any failure here is
						// logged, so the toast below still appears.
						ShareInfo.saveTagInt(MoreFragment.this.getActivity(), "isdownload", 0);
						tvUpdateStatus.setVisibility(View.GONE);
					} catch(Exception e) {
						AppLogger.e("", e);
					}
					Util_G.DisplayToast("已是最新版本", Toast.LENGTH_LONG);
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		/**
		 * Interruption needs no cleanup here.
		 */
		@Override
		public void interrupted() {
		}
	}

}
