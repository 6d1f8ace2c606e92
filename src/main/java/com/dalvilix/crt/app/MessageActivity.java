package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvilix.crt.adapter.MessageAdapter;
import com.dalvilix.crt.info.MessageInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.sqlite.MsgSystemTables;
import com.dalvilix.crt.sqlite.MsgTables201;
import com.dalvilix.crt.sqlite.MsgTables202;
import com.dalvilix.crt.sqlite.MsgTables204;
import com.dalvilix.crt.sqlite.SessionTables;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity {

	private TitleBar titleBar;
	private ListView listView;
	private MessageAdapter messageAdapter;
	private ArrayList<MessageInfo> arrayList;

	/**
	 * The first five list rows are these fixed categories, and their index is both the category
	 * number and the click position in onItemClick; reordering this array means updating both
	 * switches below.
	 */
	private static final String[] types = { "评论", "@我的", "赞", "系统消息",
			"重庆轨道通团队" };
	public static MessageActivity instance = null;
	public boolean isActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
		instance = this;
		getWidget();
		// The adapter is created inside getWidget, so it exists before this delayed refresh runs
		// half a second later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				messageAdapter.notifyDataSetChanged();
			}
		}, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The "newmsg" flag is recomputed before the list is rebuilt, so it matches the unread
		// counts shown.
		checkNewMsg();
		initDate();
		isActivity = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isActivity = false;
	}

	@Override
	protected void onDestroy() {
		// Stores the "newmsg" flag once more on exit, after the child screens may have changed the
		// unread counts.
		checkNewMsg();
		super.onDestroy();
	}

	/**
	 * Rebuilds the list and adapter from scratch each time, so counts reset by a click are
	 * refreshed from the tables on the next resume.
	 */
	public void initDate() {
		arrayList = new ArrayList<MessageInfo>();
		for (int i = 0; i < types.length; i++) {

			MessageInfo msgInfo = new MessageInfo();
			msgInfo.setTitle(types[i]);
			msgInfo.setCategorys(i);
			// Row 4 keeps this zero because no table is read for it.
			msgInfo.setUnRead(0);

			switch (i) {
			case 0:
				msgInfo.setUnRead(MsgTables201.isRead(this));
				break;
			case 1:
				msgInfo.setUnRead(MsgTables204.isRead(this));
				break;
			case 2:
				msgInfo.setUnRead(MsgTables202.isRead(this));// 点赞
				break;
			case 3:
				msgInfo.setUnRead(MsgSystemTables.isRead(this));
				break;
			case 4:
				break;
			default:
				break;

			}
			arrayList.add(msgInfo);
		}

		// Session rows follow the fixed rows, so any position of five or more is a chat session.
		arrayList.addAll(SessionTables.getLists(this));
		messageAdapter = new MessageAdapter(this, arrayList, listView);
		listView.setAdapter(messageAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				switch (position) {
				case 0:// 评论
					// Only the in-memory count is cleared here; the table value comes back on the
					// next initDate.
					arrayList.get(0).setUnRead(0);
					intent.setClass(MessageActivity.this,
							MessageCommentActivity.class);
					startActivity(intent);
					break;
				case 1:// @我的
					arrayList.get(1).setUnRead(0);
					intent.setClass(MessageActivity.this, CallMeActivity.class);
					startActivity(intent);
					break;
				case 2:// 赞
					arrayList.get(2).setUnRead(0);
					intent.setClass(MessageActivity.this, PraiseActivity.class);
					startActivity(intent);
					break;
				// Row 3 opens nothing and its unread count is left unchanged.
				case 3:
					// 系统消息
					break;
				case 4:
					// Row 4, not row 3, opens the system message screen.
					arrayList.get(4).setUnRead(0);
					intent.setClass(MessageActivity.this,
							MessageSystemActivity.class);
					startActivity(intent);
					break;
				default:
					arrayList.get(position).setUnRead(0);
					intent.setClass(MessageActivity.this, ChatActivity.class);
					intent.putExtra("USERID", messageAdapter.getItem(position)
							.getAccount());
					intent.putExtra("USERNAME", messageAdapter.getItem(position)
							.getNickname());
					startActivity(intent);
					break;
				}

			}
		});
	}

	public void getWidget() {
		titleBar = (TitleBar) findViewById(R.id.message_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageActivity.this.finish();
			}
		});
		titleBar.setRightBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 跳转到好友界面
				Intent intent = new Intent();
				intent.setClass(MessageActivity.this, MyFriendsActivity.class);
				intent.putExtra("FriendFragment", 1);
				startActivity(intent);
			}
		});

		listView = (ListView) findViewById(R.id.message_listView);
		initDate();

	}

	/**
	 * 检查新消息
	 */
	public boolean checkNewMsg() {
		boolean tag_isRead = false;
		if (MsgTables201.isRead(this) > 0)
			tag_isRead = true;
		else if (MsgTables202.isRead(this) > 0)
			tag_isRead = true;
		else if (MsgTables204.isRead(this) > 0)
			tag_isRead = true;
		else if (MsgSystemTables.isRead(this) > 0)
			tag_isRead = true;

		if (tag_isRead != true)
			ShareInfo.saveTagInt(this, "newmsg", 0);
		else
			ShareInfo.saveTagInt(this, "newmsg", 1);

		return tag_isRead;
	}
}
