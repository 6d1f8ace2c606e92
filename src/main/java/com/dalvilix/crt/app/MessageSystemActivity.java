/*
 * Shows the signed-in account's stored system messages and lets the user accept a friend request
 * from one of them. onCreate reads the rows once through getLists, which parses each row's JSON
 * and then flags the unread rows as read. It hands that same list to both MyAdapter and the click
 * listener, so a tapped position always points at the row shown. A tap on a row whose "code" is
 * "302" opens a confirm dialog that runs AcceptThread. Its setData posts the request and keeps the
 * raw reply, and its getData toasts the reply's "desc".
 */
package com.dalvilix.crt.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.network.NetworkProtocol;
import com.dalvilix.crt.sqlite.DBHelper;
import com.dalvilix.crt.sqlite.MsgSystemTables;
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
import org.json.JSONObject;

/**
 * 系统消息
 * <p>
 * Lists the pushed system messages kept in the account's MsgSystemTables, newest first, and marks
 * them all read. Each row shows the sender's nickname when there is one, the message's "content"
 * (its "msg" when there is no content) and its time. A friend request (code 302) is accepted with
 * a tap (user/acceptFriends).
 */
public class MessageSystemActivity extends BaseActivity {

	private TitleBar titleBar;
	private ListView listView;
	private TextView tvAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_system_layout);
		titleBar = (TitleBar) findViewById(R.id.message_system_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.message_system_listView);
		tvAlert = (TextView) findViewById(R.id.message_system_tvAlert);

		// Final so the click listener can use it, and it is the same instance the adapter shows,
		// so a list position and a row position always agree.
		final List<JSONObject> list = getLists();
		listView.setAdapter(new MyAdapter(this, list));
		// Rows whose JSON failed to parse were dropped in getLists, so a table holding only bad
		// rows still shows the empty hint.
		tvAlert.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final JSONObject info = list.get(position);
				// Any other code, and a message with no "code" at all (optString gives ""),
				// ignores the tap.
				if (!"302".equals(info.optString("code"))) {
					return;
				}
				new AlertDialog.Builder(MessageSystemActivity.this).setTitle("提示")
						.setMessage("同意" + info.optString("nickname") + "加你为好友吗?")
						.setNegativeButton("取消", null)
						.setPositiveButton("同意", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The account sent is the requester's "account" field from the
								// message JSON, not the signed-in user.
								new MyAsyncThread(MessageSystemActivity.this, new AcceptThread(info
										.optString("account"))).execute();
							}
						}).show();
			}
		});
	}

	/**
	 * 同意好友申请
	 */
	class AcceptThread implements DataInterface {
		/**
		 * The requester's account, and the raw reply that setData stores and getData reads
		 * afterwards.
		 */
		String account;
		String result;

		AcceptThread(String account) {
			this.account = account;
		}

		@Override
		public void setData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// "puserid" is the requester from the message and "auserid" is the signed-in user, the
			// reverse of the pairing in MyFriendsActivity's delete request.
			params.add(new BasicNameValuePair("puserid", account));
			params.add(new BasicNameValuePair("auserid", ShareInfo.getTagString(
					MessageSystemActivity.this, "account")));
			result = new Util_HttpClient().getHttpResult(NetworkProtocol.acceptFriends, params, 1);
		}

		@Override
		public void getData() {
			try {
				// The server's "desc" is shown whatever the outcome, and the message list is not
				// reloaded, so the request row stays on screen.
				Util_G.DisplayToast(Util_JsonParse.getSingleObj(result, "desc"), 0);
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void interrupted() {
		}
	}

	/**
	 * 读出全部系统消息（新的在前）并标为已读
	 */
	private List<JSONObject> getLists() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		// The table name is read from ShareInfo under the key MsgSystemTables.TABLE_NAME rather
		// than used as a constant, so which table is read depends on what was stored there.
		String table_name = ShareInfo.getTagString(this, MsgSystemTables.TABLE_NAME);
		DBHelper jdb = new DBHelper(this);
		Cursor cursor = jdb.orderQuery(table_name, null, null);
		// A row whose tag_json is not valid JSON is logged and skipped, and the loop carries on
		// with the next row.
		while (cursor.moveToNext()) {
			try {
				list.add(new JSONObject(cursor.getString(cursor
						.getColumnIndex(MsgSystemTables.tag_json))));
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}
		cursor.close();
		// Runs after the cursor is closed and sets tag_isread from "0" to "1" on every unread row,
		// including rows that were skipped above, so opening this screen clears the unread state.
		jdb.update(table_name, new String[] { MsgSystemTables.tag_isread },
				new String[] { "1" }, MsgSystemTables.tag_isread, "0");
		// The helper's underlying openHelper is closed here, once both the query and the update
		// are done.
		jdb.openHelper.close();
		return list;
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<JSONObject> list;

		public MyAdapter(Context context, List<JSONObject> list) {
			mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_message_system,
						parent, false);
				holder = new ViewHolder();
				holder.tvMsg = (TextView) convertView
						.findViewById(R.id.list_message_system_tvMsg);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.list_message_system_tvTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject info = getItem(position);
			// Falls back to "msg" when "content" is null or empty. For example,
			// {"content":"","msg":"hi","nickname":"Tom"} gives "hi", and the nickname check below
			// turns it into "Tom：hi" with a full-width colon.
			String msg = info.isNull("content") || info.optString("content").length() == 0 ? info
					.optString("msg") : info.optString("content");
			if (!info.isNull("nickname") && info.optString("nickname").length() > 0) {
				msg = info.optString("nickname") + "：" + msg;
			}
			holder.tvMsg.setText(msg);
			holder.tvTime.setText(info.optString("time"));
			return convertView;
		}

		class ViewHolder {
			TextView tvMsg, tvTime;
		}
	}
}
