/*
 * Shows the message tab and keeps it in step with the local message tables. onCreateView wires the
 * title bar, the sign-in prompt and row clicks; onResume refreshes the saved new-message flag,
 * rebuilds the list and then marks the page as in front, while onPause clears that mark. The row
 * order from initDate (positions 0 to 4 for categories, 5 and up for chat sessions) is the order
 * the click handler switches on, so the two must change together. onDestroy refreshes the flag
 * again and releases the static instance.
 */
package com.dalvilix.crt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.adapter.MessageAdapter;
import com.dalvilix.crt.app.CallMeActivity;
import com.dalvilix.crt.app.ChatActivity;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.LoginActivity;
import com.dalvilix.crt.app.MessageCommentActivity;
import com.dalvilix.crt.app.MessageSystemActivity;
import com.dalvilix.crt.app.MyFriendsActivity;
import com.dalvilix.crt.app.PraiseActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.MessageInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.sqlite.MsgSystemTables;
import com.dalvilix.crt.sqlite.MsgTables201;
import com.dalvilix.crt.sqlite.MsgTables202;
import com.dalvilix.crt.sqlite.MsgTables204;
import com.dalvilix.crt.sqlite.SessionTables;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;

/**
 * 消息页（HomeActivity 的消息Fragment）
 * <p>
 * The same list as MessageActivity: five fixed category rows with their unread counts from the
 * local message tables, then the chat sessions. The push receiver calls initDate through instance
 * while isActivity is set, so new messages show at once. The tables are the signed-in account's,
 * so without an account only the sign-in prompt shows.
 */
public class MessageFragment extends CrtFragment {

	/**
	 * Stored under "key" in the arguments; onCreateView reads it back but does not use it.
	 */
	public static final String TAG_KEY = "MessageFragment";

	/**
	 * Set in onCreateView and cleared in onDestroy only if it still points at this fragment, so a
	 * newer fragment's reference is kept.
	 */
	public static MessageFragment instance = null;
	/** 页面是否在前台 */
	public boolean isActivity = false;

	private TitleBar titleBar;
	private ListView listView;
	private TextView tvLogin;
	private MessageAdapter messageAdapter;
	private ArrayList<MessageInfo> arrayList;

	/**
	 * Index order matches the switch cases in initDate and onItemClick; index 4 has no table, so
	 * its unread count stays 0.
	 */
	private static final String[] types = { "评论", "@我的", "赞", "系统消息",
			"重庆轨道通团队" };

	public static final Fragment newInstance() {
		Fragment fragment = new MessageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", TAG_KEY);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getArguments().getString("key");
		// Records value 7 as HomeActivity's current content each time the view is built.
		HomeActivity.currentContent = 7;
		instance = this;
		mMainView = inflater.inflate(R.layout.message_frame, container, false);

		titleBar = (TitleBar) mMainView.findViewById(R.id.message_frame_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.instance.slidingMenu.showMenu();
			}
		});
		titleBar.setRightBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 跳转到好友界面
				Intent intent = new Intent();
				// Signed-out users are sent to the login screen instead of the friends list.
				if (isLogin()) {
					intent.setClass(getActivity(), MyFriendsActivity.class);
					intent.putExtra("FriendFragment", 1);
				} else {
					intent.setClass(getActivity(), LoginActivity.class);
				}
				startActivity(intent);
			}
		});

		tvLogin = (TextView) mMainView.findViewById(R.id.message_frame_tvLogin);
		tvLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		});
		listView = (ListView) mMainView.findViewById(R.id.message_frame_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				switch (position) {
				case 0:// 评论
					// Clears the count in arrayList only; the tables are unchanged, so the next
					// initDate can show the count again.
					arrayList.get(0).setUnRead(0);
					intent.setClass(getActivity(), MessageCommentActivity.class);
					break;
				case 1:// @我的
					arrayList.get(1).setUnRead(0);
					intent.setClass(getActivity(), CallMeActivity.class);
					break;
				case 2:// 赞
					arrayList.get(2).setUnRead(0);
					intent.setClass(getActivity(), PraiseActivity.class);
					break;
				case 3:// 系统消息
				// Positions 3 and 4 both open the system-message screen.
				case 4:
					arrayList.get(position).setUnRead(0);
					intent.setClass(getActivity(), MessageSystemActivity.class);
					break;
				// Positions 5 and up are chat sessions; the tapped row's account and nickname tell
				// the chat screen who to talk to.
				default:// 聊天
					arrayList.get(position).setUnRead(0);
					intent.setClass(getActivity(), ChatActivity.class);
					intent.putExtra("USERID", messageAdapter.getItem(position)
							.getAccount());
					intent.putExtra("USERNAME", messageAdapter.getItem(position)
							.getNickname());
					break;
				}
				startActivity(intent);
			}
		});
		return mMainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is refreshed before the list is rebuilt, and only for a signed-in account.
		if (isLogin()) {
			checkNewMsg();
		}
		initDate();
		// Set last, after the list is rebuilt.
		isActivity = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isActivity = false;
	}

	@Override
	public void onDestroy() {
		if (isLogin()) {
			checkNewMsg();
		}
		// Another fragment may have replaced instance already; only this fragment's own reference
		// is cleared.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private boolean isLogin() {
		return !TextUtils.isEmpty(ShareInfo.getTagString(getActivity(), "account"));
	}

	/**
	 * 从本地消息表重建列表
	 */
	public void initDate() {
		// A fresh list on every call; on the signed-out path an empty adapter clears any rows
		// still shown.
		arrayList = new ArrayList<MessageInfo>();
		if (!isLogin()) {
			tvLogin.setVisibility(View.VISIBLE);
			listView.setAdapter(new MessageAdapter(getActivity(), arrayList, listView));
			return;
		}
		tvLogin.setVisibility(View.GONE);
		for (int i = 0; i < types.length; i++) {
			MessageInfo msgInfo = new MessageInfo();
			msgInfo.setTitle(types[i]);
			// The category is the row index, 0 to 4.
			msgInfo.setCategorys(i);
			msgInfo.setUnRead(0);
			switch (i) {
			case 0:
				// isRead's int result is used as the unread count for the row.
				msgInfo.setUnRead(MsgTables201.isRead(getActivity()));
				break;
			case 1:
				msgInfo.setUnRead(MsgTables204.isRead(getActivity()));
				break;
			case 2:
				msgInfo.setUnRead(MsgTables202.isRead(getActivity()));// 点赞
				break;
			case 3:
				msgInfo.setUnRead(MsgSystemTables.isRead(getActivity()));
				break;
			default:
				break;
			}
			arrayList.add(msgInfo);
		}
		// 固定分类之后是聊天会话
		arrayList.addAll(SessionTables.getLists(getActivity()));
		// The adapter is kept in a field because the click handler reads chat rows through it.
		messageAdapter = new MessageAdapter(getActivity(), arrayList, listView);
		listView.setAdapter(messageAdapter);
	}

	/**
	 * 检查新消息，保存侧滑菜单的新消息标记
	 */
	public boolean checkNewMsg() {
		// The || chain stops at the first table with a positive count, so with 2 unread comments
		// the other three tables are not queried and the flag becomes 1.
		boolean tag_isRead = MsgTables201.isRead(getActivity()) > 0
				|| MsgTables202.isRead(getActivity()) > 0
				|| MsgTables204.isRead(getActivity()) > 0
				|| MsgSystemTables.isRead(getActivity()) > 0;
		// Stored as 1 or 0 under "newmsg"; the method also returns the same answer as a boolean.
		ShareInfo.saveTagInt(getActivity(), "newmsg", tag_isRead ? 1 : 0);
		return tag_isRead;
	}
}
