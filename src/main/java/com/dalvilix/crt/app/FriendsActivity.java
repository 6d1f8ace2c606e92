/*
 * Lets the user pick a friend to mention. onCreate starts FriendsThread: its setData fetches the
 * list through loadFriends, and its getData fills the ListView and shows the empty notice. A tap
 * returns the chosen nickname to the caller and closes the screen. loadFriends is public and
 * static and also rewrites the local friends table.
 */
package com.dalvilix.crt.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.info.FriendsInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_FriendInfo;
import com.dalvilix.crt.network.NetworkProtocol;
import com.dalvilix.crt.sqlite.DBHelper;
import com.dalvilix.crt.sqlite.MetroFriendsTables;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 选择好友（@好友）
 * <p>
 * Lists the signed-in user's friends; the one tapped goes back to the caller as the text
 * "@nickname " in extra "VolunteerFriendsActivity", which the caller appends to the message it is
 * writing (a mention ends at the next space).
 */
public class FriendsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TitleBar titleBar;
	private ListView listView;
	private TextView tvAlert;
	private List<FriendsInfo> friendsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_layout);
		titleBar = (TitleBar) findViewById(R.id.friends_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.friends_listView);
		listView.setOnItemClickListener(this);
		tvAlert = (TextView) findViewById(R.id.friends_tvAlert);
		new MyAsyncThread(this, new FriendsThread()).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// friendsList is the same list the adapter shows, so the position indexes it directly.
		FriendsInfo info = friendsList.get(position);
		// Example: nickname abc gives "@abc ", whose trailing space makes text typed afterwards
		// start a new word.
		setResult(RESULT_OK, new Intent().putExtra("VolunteerFriendsActivity",
				"@" + info.getNickname() + " "));
		finish();
	}

	class FriendsThread implements DataInterface {

		@Override
		public void setData() {
			friendsList = loadFriends(FriendsActivity.this);
		}

		@Override
		public void getData() {
			listView.setAdapter(new FriendsAdapter(FriendsActivity.this, friendsList));
			// The notice shows only when the list is empty.
			tvAlert.setVisibility(friendsList.size() == 0 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void interrupted() {
			// interrupted closes the screen rather than leaving an empty list.
			finish();
		}
	}

	/**
	 * 从服务器取当前用户的好友列表，并存入本地好友表（聊天、消息列表从中取昵称和头像）。
	 * 请求失败时返回空列表，本地好友表不变。在后台线程调用。
	 */
	public static List<FriendsInfo> loadFriends(Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", ShareInfo.getTagString(context, "account")));
		String result = new Util_HttpClient().getHttpResult(NetworkProtocol.myFriendsList, params, 1);
		// Starts empty so that a failed parse still returns a usable list.
		List<FriendsInfo> list = new ArrayList<FriendsInfo>();
		try {
			String obj = Util_JsonParse.getSingleObj(result, "obj");
			// Parsing comes before the delete, so a JSONException here leaves the local table as
			// it was and returns the empty list.
			list = new JsonListResolver<FriendsInfo>(new JsonParse_FriendInfo(obj)).getLists();
			DBHelper jdb = new DBHelper(context);
			// The whole table is cleared and refilled from this reply, so friends no longer on the
			// server drop out too; each row stores account, nickname and head image.
			jdb.delete(MetroFriendsTables.TABLE_NAME, null, null);
			String[] keys = { MetroFriendsTables.tag_account, MetroFriendsTables.tag_nickname,
					MetroFriendsTables.tag_headimg };
			for (FriendsInfo info : list) {
				jdb.insert(MetroFriendsTables.TABLE_NAME, keys, new String[] { info.getAccount(),
						info.getNickname(), info.getHeadimg() });
			}
			jdb.openHelper.close();
		} catch (JSONException e) {
			AppLogger.e("", e);
		}
		return list;
	}

	/**
	 * 好友列表Adapter：头像和昵称
	 */
	public static class FriendsAdapter extends CrtBaseAdapter<FriendsInfo> {
		private LayoutInflater inflater;

		public FriendsAdapter(Context context, List<FriendsInfo> list) {
			super(list);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and reused; the ViewHolder kept in the tag saves the two view
			// lookups on reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_friends, parent, false);
				holder = new ViewHolder();
				holder.ivHead = (CrtImageView) convertView.findViewById(R.id.list_friends_iv_head);
				holder.tvName = (TextView) convertView.findViewById(R.id.list_friends_tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FriendsInfo info = list.get(position);
			holder.tvName.setText(info.getNickname());
			holder.ivHead.display(info.getHeadimg(), HomeActivity.getImageRoundedOptions());
			return convertView;
		}

		class ViewHolder {
			CrtImageView ivHead;
			TextView tvName;
		}
	}
}
