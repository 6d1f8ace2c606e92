/*
 * Lists lost-and-found items page by page. Refresh resets page to 1 and load-more advances it;
 * each starts a GetLostPageList task for that page. The task fetches and parses in doInBackground.
 * In onPostExecute it replaces or extends arrayList, which the adapter shows, and ends the list's
 * refresh or load state.
 */
package com.dalvilix.crt.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.dalvilix.crt.adapter.LostArticleAdapter;
import com.dalvilix.crt.info.LostArticleInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_LostArticleInfo;
import com.dalvilix.crt.logic.Config;
import com.dalvilix.crt.network.NetworkProtocol;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.SingleLayoutListView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 失物招领：下拉刷新取第一页，上拉加载下一页
 */
public class LostArticleActivity extends BaseActivity implements
		SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadMoreListener {

	private TitleBar titleBar;
	private SingleLayoutListView listView;
	private ArrayList<LostArticleInfo> arrayList;
	private LostArticleAdapter adapter;
	/**
	 * The last page asked for; onLoadMore increments it before the request, so each load asks for
	 * the page after the previous one.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_article_layout);

		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		arrayList = new ArrayList<LostArticleInfo>();
		listView = (SingleLayoutListView) findViewById(R.id.lost_listview);
		adapter = new LostArticleAdapter(this, arrayList, listView);
		listView.setAdapter(adapter);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(true);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.pull2RefreshManually();
	}

	@Override
	public void onRefresh() {
		page = 1;
		new GetLostPageList(page).execute();
	}

	@Override
	public void onLoadMore() {
		page++;
		new GetLostPageList(page).execute();
	}

	class GetLostPageList extends AsyncTask<Void, Void, List<LostArticleInfo>> {
		/**
		 * Each task keeps its own page number, so a later change to page does not alter which
		 * branch onPostExecute takes.
		 */
		private int p;

		GetLostPageList(int p) {
			this.p = p;
		}

		@Override
		protected List<LostArticleInfo> doInBackground(Void... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// PAGE_SIZE is a String, sent as is here and parsed to an int in onPostExecute.
			nameValuePairs.add(new BasicNameValuePair("pageSize", Config.PAGE_SIZE));
			nameValuePairs.add(new BasicNameValuePair("page", p + ""));
			String result = new Util_HttpClient().getHttpResult(NetworkProtocol.getLostPageList,
					nameValuePairs, 1);
			try {
				return new JsonListResolver<LostArticleInfo>(new JsonParse_LostArticleInfo(
						Util_JsonParse.getSingleObj(result, "obj"))).getLists();
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
			// null means the reply could not be parsed; onPostExecute then adds nothing but still
			// ends the refresh or load state.
			return null;
		}

		@Override
		protected void onPostExecute(List<LostArticleInfo> result) {
			// 第一页替换列表，之后的页接在后面
			if (p == 1) {
				arrayList.clear();
				listView.onRefreshComplete();
			} else {
				listView.onLoadMoreComplete();
			}
			if (result != null) {
				arrayList.addAll(result);
			}
			// A short page ends paging: with PAGE_SIZE "10", a reply of 7 items, or a failed one,
			// removes the footer, while exactly 10 keeps it for another load.
			adapter.notifyDataSetChanged();
			// 不满一页即没有更多
			if (result == null || result.size() < Integer.parseInt(Config.PAGE_SIZE)) {
				listView.removeFooterView();
			}
		}
	}
}
