/*
 * Fragment listing MakingList entries for the account passed to the constructor, in a
 * pull-to-refresh, load-more list of ten items per page. onRefresh and onLoadMore set page and
 * start a DataLoadThread. That task fetches the page from the server when online and caches the
 * response under the account's name, or reads that cache otherwise. onPostExecute parses the obj
 * field, replaces or extends makingList, and ends the list's refresh or load-more state. A
 * floating layout opens PupActivity unless the set_online flag is set.
 */
package com.dalvilix.crt.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilix.crt.adapter.PackshowAdapter;
import com.dalvilix.crt.app.PupActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.MakingList;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_MakingListInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.SingleLayoutListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class Center_Packshow extends Fragment implements View.OnClickListener,
		SingleLayoutListView.OnLoadMoreListener, SingleLayoutListView.OnRefreshListener {
	public final static String TAG_KEY = "PackshowFragment";
	private SingleLayoutListView listView;
	private PackshowAdapter packshowAdapter;
	private ArrayList<MakingList> makingList;
	private LinearLayout layoutPupPak;
	private TextView tvAlert;
	/**
	 * The 1-based page number of the last request. onRefresh resets it to 1, onLoadMore raises it
	 * before loading, and a later-page load that returns nothing steps it back.
	 */
	private int page = 1;
	/**
	 * Sent as the userid parameter and also used as the prefix of the cache file name, so it is
	 * set through the one-argument constructor before any load.
	 */
	private String account;//用户id
	public Center_Packshow() {

		newInstance();
	}
	public Center_Packshow(String id){
		account=id;
		newInstance();
	}
	
	public static final Fragment newInstance() {
		Fragment fragment = new MoreFragment();

		Bundle bundle = new Bundle();
		bundle.putString("key", TAG_KEY);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The 50 ms delay lets the list attach first; the footer is then removed and the list's
		// manual pull-to-refresh is triggered.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				listView.removeFooterView();
				listView.pull2RefreshManually();
			}
		}, 50);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.center_pack_frame, container, false);
		listView = (SingleLayoutListView) view
				.findViewById(R.id.center_pack_listView);
		tvAlert = (TextView) view.findViewById(R.id.center_pktvAlert);
		layoutPupPak = (LinearLayout) view.findViewById(R.id.center_pack_pup);
		layoutPupPak.setOnClickListener(this);
		listView.setAdapter(new PackshowAdapter(getActivity(), makingList, true));
		listView.setOnScrollListener(new OnScrollListenerPaike());
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		listView.setDoRefreshOnUIChanged(true);
		listView.setOnLoadListener(this);
		listView.setOnRefreshListener(this);
		// The backing list must exist before the first onPostExecute, which clears and fills it.
		makingList = new ArrayList<MakingList>();
		return view;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_pack_pup:
			// A true set_online flag takes this branch. DataLoadThread likewise only uses the
			// network when the flag is false.
			if (SetInfo.getTagBoolean(getActivity(), "set_online")) {// 离线
				Util_G.DisplayToast(getString(R.string.alert_12), 0);
			} else {
				startActivity(new Intent(getActivity(), PupActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Having no network only produces a toast; the load still runs and reads the cached file
		// instead.
		if (!Util_NetStatus.checkNet(getActivity())) {
			Util_G.DisplayToast(getResources().getString(R.string.alert_10), 0);
		}
		new DataLoadThread().execute();
	}

	@Override
	public void onLoadMore() {
		// Raised before loading; onPostExecute undoes it if the result is empty.
		page++;
		new DataLoadThread().execute();
	}

	class DataLoadThread extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// The network path needs the flag false and a live connection; otherwise the last
			// cached response for this account is read from disk.
			if (!SetInfo.getTagBoolean(getActivity(), "set_online")
					&& Util_NetStatus.checkNet(getActivity())) {// 在线
				Util_HttpClient client = new Util_HttpClient();
				List<NameValuePair> params2 = new ArrayList<NameValuePair>();
				params2.add(new BasicNameValuePair("userid", account));
				params2.add(new BasicNameValuePair("type", "1"));
				params2.add(new BasicNameValuePair("pageSize", "10"));
				params2.add(new BasicNameValuePair("page", page + ""));
				result = client
						.getHttpResult(
								"http://app.transit.example:8839/transitm/service/mobile/making/getMyMakingList/100?",
								params2, 1);
				
				// Only non-empty responses other than the literal string "null" are written, so a
				// failed request does not touch the cache file.
				if (!"null".equals(result) && !TextUtils.isEmpty(result)) {	
					Util_File.saveFile(result, "text/"+account+"center_making.txt", 0);// 保存
				}
			} else {
				File file =Util_File.getLocalTxt(account+"center_making.txt");
				result = Util_File.byteToString(Util_File.fileToByte(file
						.toString()));
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"null".equals(result) && !TextUtils.isEmpty(result)) {
				List<MakingList> temp = null;
				try {
					temp = new JsonListResolver<MakingList>(
							new JsonParse_MakingListInfo(Util_JsonParse
									.getSingleObj(result,
											"obj"))).getLists();
				} catch (JSONException e) {
					AppLogger.e("", e);
				}

				// Page 1 replaces the contents and installs a fresh adapter. Later pages append
				// and reuse packshowAdapter, which must therefore have been set by an earlier
				// page-1 result.
				if (page == 1) {// 刷新
					makingList.clear();
					if (temp != null) {
						makingList.addAll(temp);
					}
					packshowAdapter = new PackshowAdapter(getActivity(),makingList, true);
					listView.setAdapter(packshowAdapter);
					listView.onRefreshComplete();
					if (SetInfo.getTagBoolean(getActivity(), "set_online")) {
						listView.removeFooterView();
					}
				} else {// 加载更多
					if (temp != null) {
						makingList.addAll(temp);
					}
					packshowAdapter.notifyDataSetChanged();
					listView.onLoadMoreComplete();
				}
				// Fewer than 10 items, the page size sent to the server, means the last page was
				// reached, so the load-more footer goes. For example, a page of 7 removes it and a
				// page of 10 keeps it.
				if (temp == null || temp.size() < 10) {
					listView.removeFooterView();
				}
				if (makingList == null || makingList.size() <= 0) {
					tvAlert.setVisibility(View.VISIBLE);
				}
			} else {
				tvAlert.setVisibility(View.VISIBLE);
				listView.onRefreshComplete();
				// Rolling back keeps the next load-more on the same page. For example, an empty
				// result for page 3 sets page back to 2, so the next attempt asks for 3 again.
				if (page > 1) {
					page--;
					listView.onLoadMoreComplete();
				}
			}
		}
	}

	/**
	 * Keeps the floating layoutPupPak visible on every scroll callback, and again when a fling
	 * starts.
	 */
	class OnScrollListenerPaike implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			layoutPupPak.setVisibility(View.VISIBLE);
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
				if (layoutPupPak.getVisibility() == View.GONE) {
					layoutPupPak.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
