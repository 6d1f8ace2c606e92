/*
 * Reuses Center's screen for another user. initUser takes account and type from the intent instead
 * of the saved sign-in, getTab swaps in the friend's paike tab, and showUser puts the nickname in
 * the title. Adding a friend asks for a message in a dialog and posts it with AddFriendsThread.
 * Chat and add need userInfo's account, set at once for type 1 and only after Center's UserThread
 * reply for a nickname.
 */
package com.dalvilix.crt.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalvilix.crt.fragment.Center_Activity;
import com.dalvilix.crt.fragment.Center_FriendsPackshow;
import com.dalvilix.crt.fragment.Center_Moving;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.network.NetworkProtocol;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 好友（其他用户）的个人中心
 * <p>
 * Extras: "account" and "type" — type 1 when account is the user's account, 2 when it is a
 * nickname (from an @mention); the server's user/getUserInfo resolves either. Shows the same
 * screen as Center, with the friend's paike posts (Center_FriendsPackshow), and buttons to add the
 * user as a friend and to chat.
 */
public class CenterFriends extends Center {

	@Override
	protected boolean initUser() {
		account = getIntent().getStringExtra("account");
		type = getIntent().getIntExtra("type", 1);
		// For a nickname the account stays null, so the add and chat buttons do nothing until the
		// server reply fills it.
		if (type == 1) {
			userInfo.setAccount(account);
		}
		// Unlike Center's version, this one sets no "more" button and no click on the level text.
		// It never returns false, so signed-out viewers can open it.
		titleBar.setTitle(R.string.s1_title_center_friends);
		findViewById(R.id.center_friends_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.center_btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFriend();
			}
		});
		findViewById(R.id.center_btn_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userInfo.getAccount() != null) {
					Intent intent = new Intent(CenterFriends.this, ChatActivity.class);
					intent.putExtra("USERID", userInfo.getAccount());
					intent.putExtra("USERNAME", userInfo.getNickname());
					startActivity(intent);
				}
			}
		});
		return true;
	}

	@Override
	protected Fragment getTab(int index) {
		switch (index) {
		case 0:
			return new Center_Moving(account);
		case 1:
			// Example: tab 1 shows Center_FriendsPackshow instead of Center_Packshow; tabs 0 and 2
			// match Center.
			return new Center_FriendsPackshow(account);
		default:
			return new Center_Activity(account);
		}
	}

	@Override
	protected void showUser() {
		super.showUser();
		// An empty nickname keeps the title set in initUser.
		if (!TextUtils.isEmpty(userInfo.getNickname())) {
			titleBar.setTitle(userInfo.getNickname());
		}
	}

	/**
	 * 加为好友：输入验证信息后发送好友申请
	 */
	private void addFriend() {
		// A request needs the viewer's own account, so a signed-out viewer is sent to sign in
		// first.
		if (TextUtils.isEmpty(ShareInfo.getTagString(this, "account"))) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// Covers the nickname case before the profile has loaded.
		if (userInfo.getAccount() == null) {
			return;
		}
		final EditText etMsg = new EditText(this);
		etMsg.setHint(R.string.s1_center_add_hint);
		new AlertDialog.Builder(this).setTitle(R.string.s1_center_add_friend).setView(etMsg)
				.setNegativeButton("取消", null)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new MyAsyncThread(CenterFriends.this, new AddFriendsThread(etMsg
								.getText().toString())).execute();
					}
				}).show();
	}

	class AddFriendsThread implements DataInterface {
		private String msg;
		private String result;

		public AddFriendsThread(String msg) {
			this.msg = msg;
		}

		@Override
		public void setData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// puserid is the sender, the viewer, and auserid is the user whose centre this is;
			// message is the dialog text and may be empty.
			params.add(new BasicNameValuePair("puserid", ShareInfo.getTagString(
					CenterFriends.this, "account")));
			params.add(new BasicNameValuePair("auserid", userInfo.getAccount()));
			params.add(new BasicNameValuePair("message", msg));
			result = new Util_HttpClient().getHttpResult(NetworkProtocol.insertFriends, params, 1);
		}

		@Override
		public void getData() {
			try {
				// Only an obj of "true" counts as sent; otherwise the server's desc text is shown.
				if ("true".equals(Util_JsonParse.getSingleObj(result, "obj"))) {
					Util_G.DisplayToast("添加好友申请已发送", 1);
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
