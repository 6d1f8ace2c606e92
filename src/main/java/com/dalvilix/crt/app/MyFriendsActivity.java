/*
 * Lists the user's friends and, depending on the "FriendFragment" mode, opens a chat or the
 * friend's centre on tap. In mode 2 a long press can also delete the friend. friendsList is one
 * list shared with the adapter. FriendsThread reloads it in place on every onResume and after each
 * successful delete. DeleteThread's setData posts the deletion and keeps the raw reply, and its
 * getData either refreshes the list or shows the server's "desc".
 */
package com.dalvilix.crt.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.info.FriendsInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.network.NetworkProtocol;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 我的好友
 * <p>
 * Extra "FriendFragment": 1 (from the messages screen) opens a chat with the friend tapped; 2
 * (friend management, from CenterMoreActivity) opens the friend's centre, and a long press offers
 * to delete the friend.
 */
public class MyFriendsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TitleBar titleBar;
	private ListView listView;
	private TextView tvAlert;
	/**
	 * The adapter holds this exact instance, so it is only ever cleared and refilled, never
	 * replaced; notifyDataSetChanged then shows the new contents.
	 */
	private List<FriendsInfo> friendsList = new ArrayList<FriendsInfo>();
	private FriendsActivity.FriendsAdapter adapter;
	private int friendFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_friends_layout);
		// A missing extra defaults to 1, which is the chat mode.
		friendFragment = getIntent().getIntExtra("FriendFragment", 1);
		titleBar = (TitleBar) findViewById(R.id.my_friends_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.my_friends_listView);
		listView.setOnItemClickListener(this);
		// The delete-on-long-press listener is only registered in mode 2; in mode 1 a long press
		// does nothing.
		if (friendFragment == 2) {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					final FriendsInfo info = friendsList.get(position);
					new AlertDialog.Builder(MyFriendsActivity.this).setTitle("提示")
							.setMessage("确认删除好友" + info.getNickname() + "吗?")
							.setNegativeButton("取消", null)
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new MyAsyncThread(MyFriendsActivity.this,
											new DeleteThread(info)).execute();
								}
							}).show();
					// Returning true consumes the long press, so the normal item click does not
					// fire as well.
					return true;
				}
			});
		}
		tvAlert = (TextView) findViewById(R.id.my_friends_tvAlert);
		adapter = new FriendsActivity.FriendsAdapter(this, friendsList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up changes made on the chat or centre screens, or
		// anywhere else, while this screen was hidden.
		new MyAsyncThread(this, new FriendsThread()).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FriendsInfo info = friendsList.get(position);
		Intent intent = new Intent();
		if (friendFragment == 2) {
			intent.setClass(this, CenterFriends.class);
			intent.putExtra("account", info.getAccount());
			intent.putExtra("type", 1);
		} else {
			intent.setClass(this, ChatActivity.class);
			intent.putExtra("USERID", info.getAccount());
			intent.putExtra("USERNAME", info.getNickname());
		}
		startActivity(intent);
	}

	class FriendsThread implements DataInterface {
		List<FriendsInfo> list;

		@Override
		public void setData() {
			// The loaded list is held here until getData swaps it into friendsList.
			list = FriendsActivity.loadFriends(MyFriendsActivity.this);
		}

		@Override
		public void getData() {
			// Clearing and refilling the shared list keeps the adapter pointing at the same
			// object.
			friendsList.clear();
			friendsList.addAll(list);
			adapter.notifyDataSetChanged();
			tvAlert.setVisibility(friendsList.size() == 0 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void interrupted() {
		}
	}

	/**
	 * 删除好友
	 */
	class DeleteThread implements DataInterface {
		FriendsInfo info;
		String result;

		DeleteThread(FriendsInfo info) {
			this.info = info;
		}

		@Override
		public void setData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// "puserid" is the signed-in user and "auserid" is the friend, the reverse of the
			// pairing in MessageSystemActivity's accept request.
			params.add(new BasicNameValuePair("puserid", ShareInfo.getTagString(
					MyFriendsActivity.this, "account")));
			params.add(new BasicNameValuePair("auserid", info.getAccount()));
			result = new Util_HttpClient().getHttpResult(NetworkProtocol.deleteFriends, params, 1);
		}

		@Override
		public void getData() {
			try {
				// Code "10000" counts as success and starts a fresh FriendsThread to drop the
				// deleted friend. Any other code leaves the list as it is and shows the server's
				// "desc".
				if ("10000".equals(Util_JsonParse.getSingleObj(result, "code"))) {
					Util_G.DisplayToast("已删除", 0);
					new MyAsyncThread(MyFriendsActivity.this, new FriendsThread()).execute();
				} else {
					Util_G.DisplayToast(Util_JsonParse.getSingleObj(result, "desc"), 0);
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void interrupted() {
		}
	}
}
