/*
 * Lists notices from the local Notice store, filtered by category and by the ids the user deleted,
 * which SetInfo keeps. When the view is created, getNoticePageList loads the chosen type; its
 * getData binds the adapter and, for the all-notices type, schedules an automatic refresh one
 * second later. A refresh runs getIntentNotice on a new thread. It fetches a page from the server,
 * drops deleted ids, saves the rest into Notice, and then signals the handler. The handler reloads
 * the list from the store when the type is 0. The type field, set from the title-bar popup,
 * decides both what is shown and whether a refresh reloads the list.
 */
package com.dalvilix.crt.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.dalvilix.crt.adapter.NoticeAdapter;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.NoticeDetailActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.NoticeInfo;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_NoticeInfo;
import com.dalvilix.crt.sqlite.Notice;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.thread.OffIntentAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.MyPopupWindow;
import com.dalvilix.crt.view.SingleLayoutListView;
import com.dalvilix.crt.view.SingleLayoutListView.OnRefreshListener;
import com.dalvilix.crt.view.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class NoticeFragment extends Fragment {

	public static final String TAG_KEY = "NoticeFragment";
	private List<NoticeInfo> mNoticeList;
	private NoticeAdapter adapter;
	private Context context;
	public SingleLayoutListView listView;
	public TitleBar titleBar;
	private View view;
	/**
	 * Sent as the page parameter of each fetch; starts at 1.
	 */
	private int page = 1;
	/**
	 * Popup position of the selected category; 0 means all notices.
	 */
	private int type = 0;

	public static final Fragment newInstance() {
		Fragment frag = new NoticeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", TAG_KEY);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws the rows on return from the detail screen, which is started with request code 1.
		if (adapter != null)
			adapter.notifyDataSetChanged();

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getArguments().getString("key");
		HomeActivity.currentContent = 3;

		// Clears "notice_new_flag" every time this screen's view is created.
		SetInfo.saveTagBoolean(getActivity(), "notice_new_flag", false);

		// The view is kept across onCreateView calls and detached from any old parent before it is
		// returned, because a view that has a parent cannot be added again.
		if (view == null) {
			view = inflater.inflate(R.layout.notice_frame, null);
		}
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		context = this.getActivity();
		listView = (SingleLayoutListView) view.findViewById(R.id.notice_listView);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// In offline mode the refresh indicator is closed at once and no request is made.
				if (!SetInfo.isOffIntent(context)) {
					Thread newThread = new Thread(new getIntentNotice());
					newThread.start();
				} else {
					listView.onRefreshComplete();
				}
			}

		});
		titleBar = (TitleBar) view.findViewById(R.id.notice_titleBar);
		titleBar.setLeftBtnOnClickListener("", new OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeActivity.instance.slidingMenu.showMenu();
			}
		});

		titleBar.setRightBtnOnClickListener("", new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> l = new ArrayList<String>();
				// The list order fixes the type codes: position 0 is all notices, and 1 to 6 are
				// the categories below, passed to getNoticePageList and Notice.getNoticeList.
				l.add("所有公告");
				l.add("节假日服务时间安排");
				l.add("特殊运营安排");
				l.add("新线开通/票价调整公告");
				l.add("应急公告");
				l.add("客流控制信息");
				l.add("其他");
				final MyPopupWindow window = new MyPopupWindow(context);
				window.setAdapter(l);

				window.setonItemClicker(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						window.cancle();
						// The outer type is updated before loading, so later refresh messages act
						// on the new category.
						type = position;
						MyAsyncThread asyn = new MyAsyncThread(context,
								new getNoticePageList(position));
						asyn.execute();
					}
				});
				window.showAsDropDown(titleBar);
			}
		});
		init();
		return view;
	}

	public void init() {
		// The first load uses OffIntentAsyncThread with the current type, which is 0 on a fresh
		// fragment.
		OffIntentAsyncThread asyn = new OffIntentAsyncThread(getActivity(),
				new getNoticePageList(type));
		asyn.execute();

	}

	/**
	 * Long press asks for confirmation, then deletes one notice.
	 */
	class onItemLoneClickDel implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View itemView,
				final int position, long id) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					getActivity());
			builder.setTitle("确定删除该条公告?");
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// List positions are offset by one, so the row at position p is
							// mNoticeList index p - 1. The id is recorded in SetInfo so that later
							// loads and fetches skip it, and it is also removed from the Notice
							// store.
							SetInfo.saveNoticeDelIds(getActivity(),
								mNoticeList.get(position - 1).getId());
							Notice.delNotice(mNoticeList.get(position - 1).getId());
							mNoticeList.remove(position - 1);
							adapter.notifyDataSetChanged();
						}
					});

			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			builder.show();

			return true;
		}

	}

	class getNoticePageList implements DataInterface {
		/**
		 * Shadows the fragment's type, so within this class, including the delayed check in
		 * getData, type means the value given to the constructor.
		 */
		int type = 0;

		getNoticePageList(int type) {
			this.type = type;
		}

		@Override
		public void setData() {

			mNoticeList = Notice.getNoticeList(type);
			if (mNoticeList != null) {
				// After a removal, i is decremented so that the element shifted into slot i is
				// checked too; for example, ids [5,7,9] with 5 and 7 deleted leave [9].
				for (int i = 0; i < mNoticeList.size(); i++) {
					if (SetInfo.isDelNotice(context, mNoticeList.get(i)
							.getId())) {
						mNoticeList.remove(i);
						i--;
					}
				}
			}
		}

		@Override
		public void getData() {

			// Each load builds a new adapter and resets both item listeners on the list.
			adapter = new NoticeAdapter(context, mNoticeList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {

					SetInfo.saveNoticeIds(context,
							mNoticeList.get(position - 1).getId());
					Intent intent = new Intent(context,
							NoticeDetailActivity.class);
					// The notice goes to the detail screen as a Serializable extra, and the result
					// comes back to onActivityResult.
					intent.putExtra("NoticeInfo", (Serializable) mNoticeList.get(position - 1));// 传递单个实例

					startActivityForResult(intent, 1);

				}
			});
			
			listView.setOnItemLongClickListener(new onItemLoneClickDel());

			// 自动加载，仅获取新消息在线状态
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (type == 0 && Util_NetStatus.checkNet(getActivity())) {
						handler.sendEmptyMessage(2);
					}
				}
			}, 1000);
		}

		@Override
		public void interrupted() {
		}
	}

	class getIntentNotice implements Runnable {

		@Override
		public void run() {
			Util_HttpClient util = new Util_HttpClient();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Every fetch asks for type 0 with 50 items per page, whatever category is shown.
			nameValuePairs.add(new BasicNameValuePair("type", "0"));
			nameValuePairs.add(new BasicNameValuePair("pageSize", "50"));
			nameValuePairs.add(new BasicNameValuePair("page", page + ""));
			MyAsyncThread.RESPONDING = util.getHttpResult(
					"http://app.transit.example:8839/transitm/service/mobile/official/getNoticePageList/1?", nameValuePairs, 1);
			try {
				String msg = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "obj");
				JsonListResolver<NoticeInfo> jsonList = new JsonListResolver<NoticeInfo>(
						new JsonParse_NoticeInfo(msg));
				List<NoticeInfo> nTemp = jsonList.getLists();
				if (nTemp != null) {
					for (int i = 0; i < nTemp.size(); i++) {
						// Applies the same deleted-id filtering as getNoticePageList before
						// anything is stored.
						if (SetInfo.isDelNotice(context, nTemp.get(i).getId())) {
							nTemp.remove(i);
							i--;
						}
					}
				}
				try {
					// An insert failure is logged, and the handler is still signalled.
					Notice.insertNotice(nTemp);
				} catch (Exception e) {
					AppLogger.e("", e);
				}
				// When type is 0, message 1 reloads the list from the store; for other types,
				// message 0 only ends the refresh and notifies the adapter.
				if (type == 0)
					handler.sendEmptyMessage(1);
				else
					handler.sendEmptyMessage(0);

			} catch (JSONException e) {
				// On a parse failure nothing is saved and no message is sent.
				AppLogger.e("", e);
			}

		}

	}

	/**
	 * Every message first ends the refresh indicator, then acts on its code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
			switch (msg.what) {
			case 1:
				if (type == 0) {
					// Reads the all-notices list back from the store so that newly inserted rows
					// appear.
					mNoticeList = Notice.getNoticeList(type);
					adapter = new NoticeAdapter(context, mNoticeList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				if (!SetInfo.isOffIntent(context)) {
					// Starts the pull-to-refresh only when offline mode is off; the refresh
					// listener then runs getIntentNotice.
					listView.pull2RefreshManually();
				}
				break;

			default:
				break;
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};
}
