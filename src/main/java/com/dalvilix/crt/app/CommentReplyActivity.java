/*
 * Lets the user write a reply to a comment whose id and display name arrive as the USER_ID and
 * USER_NAME extras. The title shows the name, and the friends icon opens FriendsActivity with
 * request 1001; the text it returns is appended to the message. The send button posts the reply
 * through insertMakingComment under MyAsyncThread, with the body prefixed by "回复@" plus the name.
 * On code "10000" the screen closes after showing the server's desc.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalvilix.crt.info.ShareInfo;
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

public class CommentReplyActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TAG_ID = "USER_ID";
	public static final String TAG_NAME = "USER_NAME";

	private TitleBar titleBar;
	private EditText etMsg;
	private ImageView ivFriends;
	private String commendId, commendName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_reply_layout);

		commendId = getIntent().getStringExtra(TAG_ID);
		commendName = getIntent().getStringExtra(TAG_NAME);
		initView();
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setTitle("回复" + commendName);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleBar.setRightBtnOnClickListener("发送", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty message is ignored without any notice; only non-empty text starts a
				// request.
				if (etMsg.getText().toString().length() > 0) {

					new MyAsyncThread(CommentReplyActivity.this, new insertMakingComment())
							.execute();
				}
			}
		});
		etMsg = (EditText) findViewById(R.id.pup_etMessage);
		ivFriends = (ImageView) findViewById(R.id.iv_friends);
		ivFriends.setOnClickListener(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1001 with data is used; the result code is not checked, so any returned
		// "VolunteerFriendsActivity" extra is appended.
		if (requestCode == 1001 && data != null) {
			String fs = data.getStringExtra("VolunteerFriendsActivity");
			etMsg.append(fs);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_friends:
			startActivityForResult(new Intent(this, FriendsActivity.class),
					1001);
			break;
		}
	}

	class insertMakingComment implements DataInterface {

		@Override
		public void setData() {

			Util_HttpClient utc = new Util_HttpClient();
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			// commendId is sent as makingid, while the user id and nickname come from the saved
			// login values.
			valuePairs.add(new BasicNameValuePair("makingid", commendId));
			valuePairs.add(new BasicNameValuePair("userid", ShareInfo
					.getTagString(CommentReplyActivity.this, "account")));
			valuePairs.add(new BasicNameValuePair("usernickname", ShareInfo
					.getTagString(CommentReplyActivity.this, "nickname")));

			valuePairs.add(new BasicNameValuePair("content", "回复@" + commendName + " :"
					+ etMsg.getText().toString()));

			MyAsyncThread.RESPONDING = utc
					.getHttpResult(
							"http://api.transit.example:8839/transitapp/service/mobile/making/insertMakingComment/1?",
							valuePairs, 2);

		}

		@Override
		public void getData() {

			try {
				String code = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "code");
				String desc = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "desc");
				// Both branches toast the server's desc; only success also closes the screen.
				if (code.equals("10000")) {
					Util_G.DisplayToast(desc, 50);
					finish();
				} else {
					Util_G.DisplayToast(desc, 50);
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
