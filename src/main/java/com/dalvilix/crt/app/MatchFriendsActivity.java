/*
 * Builds a list of the phone's contacts, asks a server which of their numbers belong to registered
 * users and whether each is already a friend, then lists them so each row can open a profile or
 * send an invitation. The flow runs in a fixed order: onCreate starts getPhoneContacts, which
 * reads contacts and SIM entries into FriendsListLocal and the comma-joined phones string on a
 * background thread. When that finishes, onPostExecute hands phones to a contractList request, and
 * its getData copies the server's codes onto the local entries, reorders them and sets the
 * adapter. onItemClick and ListAdapter both index the same FriendsListLocal, so a row position and
 * a list position always match.
 */
package com.dalvilix.crt.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.info.FriendsInfo;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_MatchFriendsListInfo;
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

// 匹配手机通讯录
public class MatchFriendsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Filled only from the server response in contractList.getData; its entries are used only to
	 * copy a code onto the local entry with an equal account, which is the phone number.
	 */
	private List<FriendsInfo> FriendsList;// 服务器返回的匹配列表
	/**
	 * Holds every contact and SIM entry with a nonempty number; it is rebuilt in getPhoneContacts
	 * and reordered in getData.
	 */
	private List<FriendsInfo> FriendsListLocal;// 手机列表
	private TitleBar titleBar;
	private ListView listView;
	/**
	 * Each number is followed by a comma, so two contacts give "111,222,"; this whole string is
	 * sent as the phones parameter.
	 */
	private String phones = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_friends_layout);
		initView();
		// Having no network only shows a toast; loading still goes ahead.
		if (!Util_NetStatus.checkNet(this)) {
			Util_G.DisplayToast(
					getResources().getString(R.string.alert_10), 0);
		}
		// When isOffIntent is true no contacts are read; the dialog's first button opens
		// SetActivity and the second closes this screen.
		if (SetInfo.isOffIntent(this)) {
			Util_G.setShowDialogFor(this,
					getResources().getString(R.string.alert_12),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(MatchFriendsActivity.this,
									SetActivity.class));
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		} else {
			new getPhoneContacts().execute();
		}
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.match_friends_lsitview);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The same position works here because the adapter was built over this very list.
		FriendsInfo info = FriendsListLocal.get(position);
		String myaccount = ShareInfo.getTagString(this, "account");
		// Codes 1 and 0 lead to the same place: Center when the number equals the stored account,
		// otherwise CenterFriends with that account and type 1. Any other code, including null for
		// numbers the server did not return, falls through to the invite branch.
		if ("1".equals(info.getCode())) {
			Intent intent = new Intent();
			if (info.getAccount().equals(myaccount)) {
				intent.setClass(MatchFriendsActivity.this, Center.class);
				startActivity(intent);
			} else {
				intent.setClass(MatchFriendsActivity.this, CenterFriends.class);
				intent.putExtra("account", info.getAccount());
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		} else if ("0".equals(info.getCode())) {
			Intent intent = new Intent();
			if (info.getAccount().equals(myaccount)) {
				intent.setClass(MatchFriendsActivity.this, Center.class);
				startActivity(intent);
			} else {
				intent.setClass(MatchFriendsActivity.this, CenterFriends.class);
				intent.putExtra("account", info.getAccount());
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		} else {
			// The invite request runs in the background while the SMS composer opens at once,
			// addressed to the contact's number with a prefilled message.
			new invite(myaccount, info.getAccount()).execute();
			Uri uri = Uri.parse("smsto:" + info.getAccount());
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", "我正在使用星途出行APP，一起来玩吧，http://www.railtransit.example/wwwroot_release/appweb/APP/index.shtml【星途出行】");
			startActivity(intent);
		}
	}

	private class ListAdapter extends BaseAdapter {
		private ViewHolder holder;
		private LayoutInflater inflater;
		private List<FriendsInfo> list;

		public ListAdapter(Context context, List<FriendsInfo> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list shows as an empty list instead of failing.
			return list != null ? list.size() : 0;
		}

		@Override
		public FriendsInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused: a new row gets its ViewHolder stored as the tag, and a recycled row
			// gets it back, so findViewById runs only once per row.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_item_match_friends, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.list_station_tv_name);
				holder.tv_desc = (TextView) convertView
						.findViewById(R.id.list_station_tv_desc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FriendsInfo info = list.get(position);
			holder.tv_name.setText(info.getNickname());
			/*
			 * code: 1
			 * 已互为朋友
			 * code: 0
			 * 尚未成为朋友
			 */
			if ("1".equals(info.getCode())) {
				holder.tv_desc.setText("已添加");
			} else if ("0".equals(info.getCode())) {
				holder.tv_desc.setText("添加");
			} else {
				// Any code other than 1 or 0, including null, shows the invite label.
				holder.tv_desc.setText("邀请");
			}

			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
			TextView tv_desc;
		}
	}

	// 获取通讯录列表
	class getPhoneContacts extends AsyncTask<String, String, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(MatchFriendsActivity.this);
			// If the user dismisses the progress dialog, for example with the back key, the
			// activity closes; onPostExecute removes this listener first so a normal finish does
			// not close it.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			dialog.setMessage("获取手机联系人...");
			dialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... params) {
			// Runs on the background thread before any adapter exists, so nothing on screen reads
			// this list while it is filled.
			FriendsListLocal = new ArrayList<FriendsInfo>();
			ContentResolver resolver = getContentResolver();
			// 获取手机通讯录联系人,
			Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
					PHONES_PROJECTION, null, null, null);
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
					// Contacts with an empty number are left out of both the list and phones.
					if (TextUtils.isEmpty(phoneNumber))
						continue;
					// 得到联系人名称
					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					FriendsInfo info = new FriendsInfo();
					info.setAccount(phoneNumber);
					info.setNickname(contactName);
					phones += (phoneNumber + ",");
					FriendsListLocal.add(info);

				}
				phoneCursor.close();
			}
			// 获取的手机SIM 联系人
			Uri uri = Uri.parse("content://icc/adn");
			// SIM entries are read by their "name" and "number" column names rather than by the
			// projection index constants.
			phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
					null);
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					// 得到联系人名称
					int index_PHONE_NAME = phoneCursor.getColumnIndex("name");
					String contactName = phoneCursor.getString(index_PHONE_NAME);
					// 得到手机号码
					int index_PHONE_NUMBER = phoneCursor.getColumnIndex("number");
					String phoneNumber = phoneCursor.getString(index_PHONE_NUMBER);
					// 跳过已在通讯录中出现的号码
					boolean isExites = false;
					// Linear scan with exact string matching, so a SIM number already taken from
					// the contacts is skipped, while a differently formatted copy of the same
					// number is added again.
					for (int i = 0; i < FriendsListLocal.size(); i++) {
						if (FriendsListLocal.get(i).getAccount().equals(phoneNumber)) {
							isExites = true;
							break;
						}
					}
					if (!TextUtils.isEmpty(phoneNumber) && !isExites) {
						FriendsInfo info = new FriendsInfo();
						info.setAccount(phoneNumber);
						info.setNickname(contactName);
						phones += (phoneNumber + ",");
						FriendsListLocal.add(info);
					}
				}
				phoneCursor.close();
			}
			// The result is unused; the data reaches onPostExecute through the outer fields.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// If the activity is already closing, no request is sent and no dialog is shown.
			if (isFinishing())
				return;
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				// Removing the listener before cancel keeps the dismiss listener from finishing
				// the activity.
				dialog.setOnDismissListener(null);
				dialog.cancel();
			}
			String account = ShareInfo.getTagString(
					MatchFriendsActivity.this, "account");
			// Only a nonempty list is sent for matching; otherwise a dialog appears whose button
			// closes the screen.
			if (FriendsListLocal != null && FriendsListLocal.size() > 0) {
				new MyAsyncThread(MatchFriendsActivity.this,
						new contractList(account, phones)).execute();
			} else {
				Util_G.setShowDialogFor(MatchFriendsActivity.this,
						"没有找到到联系人", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
			}
		}
	}

	// 邀请好友
	class invite extends AsyncTask<String, String, String> {
		private String account;
		private String phone;

		/**
		 * account is sent as userid and phone as the invited number.
		 */
		public invite(String account, String phone) {
			super();
			this.account = account;
			this.phone = phone;
		}

		@Override
		protected String doInBackground(String... params) {
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userid", account));
			nameValuePairs.add(new BasicNameValuePair("phone", phone));
			String result = httpClient
					.getHttpResult(
							"http://app.railtransit.example:8839/railapp/service/mobile/user/invite/1?",
							nameValuePairs, 1);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Only the code field is parsed; a parse error is logged and nothing else follows.
				String code = Util_JsonParse.getSingleObj(result, "code");
				"10000".equals(code);
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}
	}

	// 匹配手机联系人
	class contractList implements DataInterface {
		private String account;
		private String phones;

		public contractList(String account, String phones) {
			super();
			this.account = account;
			this.phones = phones;
		}

		@Override
		public void setData() {
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("myAccount", account));
			nameValuePairs.add(new BasicNameValuePair("phones", phones));
			// Stores the response in the shared MyAsyncThread.RESPONDING field, which getData
			// reads afterwards, so setData must run first.
			MyAsyncThread.RESPONDING = httpClient.getHttpResult(
					"http://app.railtransit.example:8839/railapp/service/mobile/user/contractList/100?",
					nameValuePairs, 2);
		}

		@Override
		public void getData() {
			try {
				// The list is parsed from the response's obj field.
				String obj = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
				JsonParse_MatchFriendsListInfo jinfo = new JsonParse_MatchFriendsListInfo(
						obj);
				FriendsList = new JsonListResolver<FriendsInfo>(jinfo)
						.getLists();
				// If no list comes back, the local entries keep no codes and stay in contact
				// order.
				if (FriendsList != null) {
					// Each local entry takes the code of every server entry with the same account;
					// if several match, the last one wins.
					for (int i = 0; i < FriendsListLocal.size(); i++) {
						for (int j = 0; j < FriendsList.size(); j++) {
							if (FriendsListLocal.get(i).getAccount()
									.equals(FriendsList.get(j).getAccount())) {
								FriendsListLocal.get(i).setCode(
										FriendsList.get(j).getCode());
							}
						}
					}

					List<FriendsInfo> tempIsFriendsList = new ArrayList<FriendsInfo>();
					List<FriendsInfo> tempNotFriendsList = new ArrayList<FriendsInfo>();
					List<FriendsInfo> tempOtherFriendsList = new ArrayList<FriendsInfo>();

					for (int i = 0; i < FriendsListLocal.size(); i++) {
						FriendsInfo info = FriendsListLocal.get(i);
						if ("1".equals(info.getCode())) {
							tempIsFriendsList.add(info);
						} else if ("0".equals(info.getCode())) {
							tempNotFriendsList.add(info);
						} else {
							tempOtherFriendsList.add(info);
						}
					}
					// Entries are regrouped as code 0 first, then any other code, then code 1,
					// keeping the order inside each group; codes [1, null, 0] become [0, null, 1].
					FriendsListLocal.clear();
					if (tempNotFriendsList.size() > 0) {
						FriendsListLocal.addAll(tempNotFriendsList);
					}
					if (tempOtherFriendsList.size() > 0) {
						FriendsListLocal.addAll(tempOtherFriendsList);
					}
					if (tempIsFriendsList.size() > 0) {
						FriendsListLocal.addAll(tempIsFriendsList);
					}
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
			// The adapter is set even after a parse error, so the contacts still appear without
			// match labels.
			listView.setAdapter(new ListAdapter(MatchFriendsActivity.this,
					FriendsListLocal));
		}

		@Override
		public void interrupted() {
			// An interrupted request closes the screen.
			finish();
		}
	}
	// 联系人显示名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	// 电话号码

	private static final int PHONES_NUMBER_INDEX = 1;

	/**
	 * The order here must match the index constants: DISPLAY_NAME at 0 and NUMBER at 1.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

}
