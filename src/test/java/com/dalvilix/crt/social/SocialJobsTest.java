/*
 * Runs the app's social features end to end: a test signs in through LoginActivity (or only starts
 * the app), then drives the feed, events, messages, chat, friends, public accounts and side menu,
 * checking both the screens and the data on BackendServer. Other users act through other, which
 * calls the server's mobile routes directly, and through push, which hands CrtMessageReceiver a
 * message so the app fetches what is new. Navigation is kept in app.current: followController
 * takes the next activity started from it, builds and resumes that activity and makes it current,
 * and backTo finishes the child and makes the parent current again. A child's result must be
 * handed over with result before backTo, and waits go through until.
 */
package com.dalvilix.crt.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvilix.crt.app.ActionDetailActivity;
import com.dalvilix.crt.app.ActivitySearchActivity;
import com.dalvilix.crt.app.CallMeActivity;
import com.dalvilix.crt.app.Center;
import com.dalvilix.crt.app.CenterFriends;
import com.dalvilix.crt.app.CenterMoreActivity;
import com.dalvilix.crt.app.ChatActivity;
import com.dalvilix.crt.app.CommentReplyActivity;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.LoginActivity;
import com.dalvilix.crt.app.LogoActivity;
import com.dalvilix.crt.app.MatchFriendsActivity;
import com.dalvilix.crt.app.MessageActivity;
import com.dalvilix.crt.app.MessageCommentActivity;
import com.dalvilix.crt.app.MessageSystemActivity;
import com.dalvilix.crt.app.MyFriendsActivity;
import com.dalvilix.crt.app.NewsDetailActivity;
import com.dalvilix.crt.app.PaikeDetailActivity;
import com.dalvilix.crt.app.PaikeDetailForLineActivity;
import com.dalvilix.crt.app.PaikeSearchActivity;
import com.dalvilix.crt.app.PlatformChatActivity;
import com.dalvilix.crt.app.PlatformInfoActivity;
import com.dalvilix.crt.app.PraiseActivity;
import com.dalvilix.crt.app.PublicplatformActivity;
import com.dalvilix.crt.app.PupActivity;
import com.dalvilix.crt.app.PupStationActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.ServiceAttActivity;
import com.dalvilix.crt.app.ServiceSearchActivity;
import com.dalvilix.crt.info.ActivityInfo;
import com.dalvilix.crt.info.GmenuInfo;
import com.dalvilix.crt.info.MakingList;
import com.dalvilix.crt.push.CrtMessageReceiver;
import com.dalvilix.crt.sqlite.DBHelper;
import com.dalvilix.crt.sqlite.SessionPublicTables;
import com.dalvilix.crt.start.AppDriver;
import com.dalvilix.crt.stub.backend.BackendServer;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.view.MyGallery;
import com.dalvilix.crt.view.SwitchTab;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The social jobs as a user does them, signed in as a seed user through LoginActivity: the feed
 * (轨道拍客) and its events (轨道活动), messages, chat, friends, public accounts (轨道生活) and
 * HomeActivity's side menu. Other users act from their own phones: straight calls to the stand-in,
 * whose notifications reach this phone as a push (CrtMessageReceiver, then getUnReadMessage).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	/**
	 * Accounts of users on BackendServer; signIn uses the same password for each of them.
	 */
	private static final String WANG = "13800000001", JIALING = "13800000002", AJIE = "13800000003",
			CAT = "13800000005";

	/**
	 * app.current is where followController looks for the next started intent, so it must point at
	 * the screen that made the last tap.
	 */
	private final AppDriver app = new AppDriver();
	/**
	 * Kept so that backTo can pause and resume the home screen, which is the only controller the
	 * test holds.
	 */
	private ActivityController<HomeActivity> homeC;
	private HomeActivity home;

	@Before
	public void startBackend() {
		// Only the server is started per test; unlike the official tests, the metro database is
		// not deleted here.
		BackendServer.start();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void feedPostDetailCommentPraiseAndFilter() throws Exception {
		// Each test starts signed in from a fresh launch of the app.
		signIn(WANG);
		ListView list = tab(5, R.id.paike_gallery);
		// Position 0 of the feed is not a post, so the first post is child 1, and the wait covers
		// both the row count and the text.
		until(() -> list.getChildCount() > 1 && screen(home).contains("早高峰的较场口站"));

		// the first post's detail: its comments, a new comment, a praise
		list.getChildAt(1).performClick();
		// A post opens PaikeDetailActivity, which then starts PaikeDetailForLineActivity; they are
		// followed in that order.
		Activity detailHost = follow(PaikeDetailActivity.class);
		Activity detail = follow(PaikeDetailForLineActivity.class);
		until(() -> screen(detail).contains("确实，比以前好多了") && screen(detail).contains("嘉陵江畔"));
		type(detail, R.id.et_msg, "我也常去");
		detail.findViewById(R.id.message_btn_send).performClick();
		until(() -> screen(detail).contains("我也常去"));
		detail.findViewById(R.id.pk_detail_layout_zan).performClick();
		// The praise adds the signed-in user's nickname after the existing one in the praisers
		// text.
		until(() -> screen(detail).contains("嘉陵江畔,山城小王"));
		String onServer = other("making/getMakingDetail", "makingid", "1");
		// After this test's comment and praise, both counts on the server read 2.
		assertTrue(onServer, onServer.contains("\"commentnum\":\"2\"") && onServer.contains("\"praisenum\":\"2\""));
		clickTitle(detail, R.id.titleBar, R.id.custom_title_imgLeft);
		// The detail screen was started for a result, so its result goes to the host before the
		// test goes back.
		result(detailHost, detail);
		backTo(home, detailHost);

		// 发布拍客: type, text, 发布; the list refreshes with the new post on top
		clickTitle(home, R.id.notice_titleBar, R.id.custom_title_imgRight);
		// Row 0 of the title-bar drop-down opens the posting screen.
		popupItem(0);
		Activity pup = follow(PupActivity.class);
		// the types come from the server; once they are there, the button offers them in a dialog
		until(() -> {
			pup.findViewById(R.id.pup_btn_type).performClick();
			return ShadowDialog.getLatestDialog() != null
					&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class) != null;
		});
		// Row 0 of the type dialog; a null view is enough for performItemClick to pass the
		// position on.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
		type(pup, R.id.pup_et_content, "七星岗站新开了出口");
		// at a station picked from the wheel: the post is then recommended at that station
		pup.findViewById(R.id.pup_tv_station).performClick();
		Activity station = follow(PupStationActivity.class);
		station.findViewById(R.id.pup_station_ok).performClick();
		// The OK on the wheel sets the station as the screen's result, which pup receives before
		// the test goes back.
		result(pup, station);
		backTo(pup, station);
		// The chosen station's text is read for the assertion message and must not be empty.
		String at = ((TextView) pup.findViewById(R.id.pup_tv_station)).getText().toString();
		// The right title image posts, and the posting screen finishes when the server has taken
		// the post.
		clickTitle(pup, R.id.titleBar, R.id.custom_title_imgRight);
		until(pup::isFinishing);
		result(home, pup);
		backTo(home, pup);
		// After the refresh the new post is at position 1, right after the non-post row at 0.
		until(() -> "七星岗站新开了出口".equals(((MakingList) list.getItemAtPosition(1)).getContent())
				&& screen(home).contains("七星岗站新开了出口"));
		String recommended = other("station/getAllRecommendNum", "type", "1");
		// The post has a station, so it is listed among that station's recommendations for type 1.
		assertTrue(at + " " + recommended, !at.isEmpty() && recommended.contains("七星岗站新开了出口"));

		// 筛选: one type only
		clickTitle(home, R.id.notice_titleBar, R.id.custom_title_imgRight);
		// Row 1 of the drop-down opens the feed filter.
		popupItem(1);
		Activity search = follow(PaikeSearchActivity.class);
		until(() -> screen(search).contains("出行提示"));
		((AdapterView<?>) search.findViewById(R.id.paike_search_type)).performItemClick(null, 2, 2);
		search.findViewById(R.id.paike_search_btn_submit).performClick();
		result(home, search);
		backTo(home, search);
		// A count of 2 is the leading row plus one post of the chosen type, and the earlier post
		// is gone.
		until(() -> list.getCount() == 2 && screen(home).contains("观音桥站1号口外今天在施工"));
		assertTrue(!screen(home).contains("早高峰的较场口站"));
	}

	@Test
	public void eventsFollowAndFilter() throws Exception {
		signIn(WANG);
		ListView list = tab(5, R.id.paike_gallery);
		((SwitchTab) home.findViewById(R.id._switch)).btnRight.performClick();
		// Position 1 must hold an ActivityInfo, which shows the event list has replaced the posts
		// and not just that the tab was tapped.
		until(() -> list.getCount() > 1 && list.getItemAtPosition(1) instanceof ActivityInfo
				&& screen(home).contains("小小站务员体验"));

		// A real child view is passed here, unlike the other item clicks, which pass null.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity detail = follow(ActionDetailActivity.class);
		until(() -> screen(detail).contains("已有0人感兴趣"));
		detail.findViewById(R.id.action_a).performClick();
		// Following raises the count from 0 to 1 and changes the button's text.
		until(() -> screen(detail).contains("已有1人感兴趣") && screen(detail).contains("已感兴趣"));
		// The server reports the event with id 4 as followed by this user.
		assertTrue(other("activity/getActivityInfo", "id", "4", "userid", WANG).contains("\"attentionStatus\":\"1\""));
		clickTitle(detail, R.id.titleBar, R.id.custom_title_imgLeft);
		result(home, detail);
		backTo(home, detail);
		// The list's item has been refreshed after the result and the resume of home.
		assertEquals("1", ((ActivityInfo) list.getItemAtPosition(1)).getAttentionnum());

		clickTitle(home, R.id.notice_titleBar, R.id.custom_title_imgRight);
		Activity search = follow(ActivitySearchActivity.class);
		((AdapterView<?>) search.findViewById(R.id.search_status)).performItemClick(null, 1, 1);
		search.findViewById(R.id.pk_detail_btnSumit).performClick();
		result(home, search);
		backTo(home, search);
		// Two rows: the leading row and the one event with status 1.
		until(() -> list.getCount() == 2 && screen(home).contains("春运志愿者招募"));
		assertTrue(screen(home).contains("正在进行"));
	}

	@Test
	public void messagesFromOthersReachTheirScreens() throws Exception {
		signIn(WANG);
		// Before the push, others comment, praise, mention the user and ask to be friends, one
		// message for each row of the messages tab.
		other("making/insertMakingComment", "userid", AJIE, "makingid", "1", "content", "人真多");
		other("making/updatePraise", "userid", AJIE, "makingid", "1");
		other("making/insertMakingComment", "userid", JIALING, "makingid", "2", "content", "@山城小王 下次一起");
		other("user/insertFriends", "puserid", CAT, "auserid", WANG, "message", "加个好友");
		ListView list = tab(7, R.id.message_frame_listView);
		// The push carries code 201, and the receiver fetches the unread counts for the current
		// account.
		push("201");
		// Each row shows its unread count of 1 before its label, in the screen text's line order.
		until(() -> screen(home).contains("1\n  评论\n  1\n  @我的\n  1\n  赞\n  1\n  系统消息"));
		// its notification opens the home screen at the messages tab
		NotificationManager notices = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's pending intent is opened from the intent saved in its shadow.
		Intent tapped = shadowOf(shadowOf(notices).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), tapped.getComponent().getClassName());
		// The extra selects tab 7, the messages tab.
		assertEquals(7, tapped.getIntExtra(HomeActivity.TAG_ACTION, 0));

		// The arrays run in step: row i opens screens[i], which must show every text of
		// expected[i].
		String[][] expected = { { "人真多", "早高峰的较场口站" }, { "@山城小王 下次一起", "嘉陵江畔" },
				{ "赞了你的拍客", "观音桥阿杰" }, { "路过的猫：请求加你为好友：加个好友" } };
		Class<?>[] screens = { MessageCommentActivity.class, CallMeActivity.class, PraiseActivity.class,
				MessageSystemActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Row i of the messages tab, with a null view.
			list.performItemClick(null, i, i);
			@SuppressWarnings("unchecked")
			Activity a = follow((Class<? extends Activity>) screens[i]);
			for (String text : expected[i]) {
				assertTrue(text + " on " + screen(a), screen(a).contains(text));
			}
			// Each screen is finished before the next row is tapped, so follow does not take an
			// older intent.
			backTo(home, a);
		}
		// 回复 a comment: it goes to the post, naming the one who wrote it
		list.performItemClick(null, 0, 0);
		// Row 0 again, to reply to the comment shown first.
		Activity comments = follow(MessageCommentActivity.class);
		ListView rows = (ListView) comments.findViewById(R.id.message_comment_listView);
		until(() -> rows.getChildCount() > 0);
		// The reply button of the first comment row.
		rows.getChildAt(0).findViewById(R.id.list_message_comment_btnReply).performClick();
		Activity reply = follow(CommentReplyActivity.class);
		type(reply, R.id.pup_etMessage, "是啊");
		clickTitle(reply, R.id.titleBar, R.id.custom_title_imgRight);
		until(reply::isFinishing);
		// The reply posted on the server starts with the name of the one who wrote the comment.
		assertTrue(other("making/getMakingCommentList", "makingid", "1").contains("回复@观音桥阿杰 :是啊"));
		backTo(home, comments);
		// read now: MessageActivity's same rows show no unread counts
		Activity all = app.start(MessageActivity.class, null);
		assertTrue(screen(all).contains("(list of 5)\n  评论\n  @我的\n  赞\n  系统消息"));
	}

	@Test
	public void chatWithAFriendBothWays() throws Exception {
		signIn(WANG);
		tab(7, R.id.message_frame_listView);
		clickTitle(home, R.id.message_frame_titleBar, R.id.custom_title_imgRight);
		Activity friends = follow(MyFriendsActivity.class);
		until(() -> screen(friends).contains("嘉陵江畔"));
		((ListView) friends.findViewById(R.id.my_friends_listView)).performItemClick(null, 0, 0);
		Activity chat = follow(ChatActivity.class);
		type(chat, R.id.et_msg, "明天一起去拍江景吗");
		chat.findViewById(R.id.message_btn_send).performClick();
		// The sent message shows in the chat first and is then looked for in the friend's inbox.
		until(() -> screen(chat).contains("明天一起去拍江景吗"));
		// the friend's phone fetches it
		until(() -> {
			// The friend's unread messages must hold a chat message (code 301) with the text.
			String inbox = other("message/getUnReadMessage", "account", JIALING);
			return inbox.contains("\"code\":\"301\"") && inbox.contains("明天一起去拍江景吗");
		});

		// The friend answers; push 301 makes the app fetch the answer into the open chat.
		other("message/talk", "myAccount", JIALING, "otherAccount", WANG, "type", "1", "content", "好啊，几点？");
		push("301");
		until(() -> screen(chat).contains("好啊，几点？"));
		chat.finish();
		backTo(home, friends);
		// The messages tab is shown again, listing the conversations with their last texts.
		home.showView(7);
		until(() -> screen(home).contains("重庆轨道通团队") && screen(home).contains("嘉陵江畔")
				&& screen(home).contains("好啊，几点？"));
	}

	@Test
	public void friendsMatchAddAndAccept() throws Exception {
		// Registers Contacts under the contacts authority, so the app's address book query is
		// answered by the three rows of Contacts.query.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		signIn(WANG);
		// my centre (my post's head) > 更多 > 添加好友: the phone's contacts matched
		ListView feed = tab(5, R.id.paike_gallery);
		until(() -> feed.getChildCount() > 1 && screen(home).contains("早高峰的较场口站"));
		feed.getChildAt(1).findViewById(R.id.pk_iv_head).performClick();
		Activity center = follow(Center.class);
		clickTitle(center, R.id.center_titleBar, R.id.custom_title_imgRight);
		Activity more = follow(CenterMoreActivity.class);
		more.findViewById(R.id.center_add_friends).performClick();
		Activity match = follow(MatchFriendsActivity.class);
		// Each contact is matched to a state: a user of the app who can be added, a phone to
		// invite, and a friend already added.
		until(() -> screen(match).contains("添加\n  猫\n  邀请\n  老张\n  已添加\n  小王的同事"));
		// 邀请 老张: the server is asked to invite his phone alone
		((ListView) match.findViewById(R.id.match_friends_lsitview)).performItemClick(null, 1, 1);
		// The invitation is recorded in the server's invites table with the invited phone number.
		until(() -> BackendServer.table("invites").contains("\"phone\":\"13912345678\""));

		// 猫 uses the app: her centre, 加为好友 with a note; her phone gets the request
		((ListView) match.findViewById(R.id.match_friends_lsitview)).performItemClick(null, 0, 0);
		// Row 0, a contact who uses the app, opens her centre.
		Activity cat = follow(CenterFriends.class);
		until(() -> screen(cat).contains("路过的猫"));
		cat.findViewById(R.id.center_btn_add).performClick();
		// The add button opens a dialog with a field for the note.
		AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) find(note.getWindow().getDecorView(), EditText.class)).setText("一起拍地铁");
		note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "添加好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
		String inbox = other("message/getUnReadMessage", "account", CAT);
		// Her unread messages hold a friend request (code 302) with the note.
		assertTrue(inbox, inbox.contains("\"code\":\"302\"") && inbox.contains("一起拍地铁"));

		// 阿杰 asks to be my friend; I agree in 系统消息, and he is in 我的好友
		other("user/insertFriends", "puserid", AJIE, "auserid", WANG, "message", "我是阿杰");
		// The request is made on the server first, and push 302 lets the app fetch it.
		push("302");
		// app.current still points at a screen opened earlier, so it is set back to home before
		// the tab's rows are tapped.
		app.current = home;
		ListView messages = tab(7, R.id.message_frame_listView);
		// Row 3 of the messages tab is the system messages.
		messages.performItemClick(null, 3, 3);
		Activity system = follow(MessageSystemActivity.class);
		((ListView) system.findViewById(R.id.message_system_listView)).performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the request in its dialog shows this toast once the server has added the
		// friend.
		until(() -> "已添加好友".equals(ShadowToast.getTextOfLatestToast()));
		backTo(home, system);
		clickTitle(home, R.id.message_frame_titleBar, R.id.custom_title_imgRight);
		Activity friends = follow(MyFriendsActivity.class);
		until(() -> screen(friends).contains("嘉陵江畔") && screen(friends).contains("观音桥阿杰"));
	}

	@Test
	public void publicAccountsFollowChatAndMenus() throws Exception {
		signIn(WANG);
		// Tab 4 is the life tab, and its official accounts gallery is the returned view.
		tab(4, R.id.lift_home_gdguan);
		MyGallery official = (MyGallery) home.findViewById(R.id.lift_home_gdguan);
		// the accounts I follow, with their unread messages
		until(() -> official.getItemsCount() == 2 && screen(home).contains("3\n重庆轨道\n1\n解放碑美食"));
		// 官方服务 > 轨道失物招领: 关注
		official.getViewByPostion(1).performClick();
		// Position 1 of the official gallery opens that account's info screen.
		Activity info = follow(PlatformInfoActivity.class);
		// The follow button is checked for being shown, not only present, before it is tapped.
		until(() -> screen(info).contains("乘客遗失物品查询") && info.findViewById(R.id.platform_info_att).isShown());
		info.findViewById(R.id.platform_info_att).performClick();
		until(() -> screen(info).contains("取消关注"));
		backTo(home, info);
		MyGallery mine = (MyGallery) home.findViewById(R.id.lift_home_gdatt);
		// Following one more account raises the followed gallery from 2 items to 3.
		until(() -> mine.getItemsCount() == 3);

		home.findViewById(R.id.lift_home_tvallatt).performClick();
		Activity att = follow(ServiceAttActivity.class);
		until(() -> screen(att).contains("解放碑美食") && screen(att).contains("轨道失物招领"));
		backTo(home, att);
		clickTitle(home, R.id.life_titleBar, R.id.custom_title_imgRight);
		Activity search = follow(ServiceSearchActivity.class);
		type(search, R.id.service_etsearch, "轨道");
		// The trailing newline means a line must end with that name, not just contain it.
		until(() -> screen(search).contains("重庆轨道\n") && screen(search).contains("轨道失物招领"));
		backTo(home, search);
		home.findViewById(R.id.lift_home_tvalllocal).performClick();
		Activity platforms = follow(PublicplatformActivity.class);
		// The first ListView in the window is the list of account types, of which there are 3.
		ListView types = find(platforms.getWindow().getDecorView(), ListView.class);
		until(() -> types.getCount() == 3);
		types.performItemClick(null, 2, 2);
		until(() -> screen(platforms).contains("两路口站志愿者"));
		backTo(home, platforms);

		// 我关注的 > 重庆轨道: its messages and its menus
		mine.getViewByPostion(0).performClick();
		Activity chat = follow(PlatformChatActivity.class);
		// The chat shows the account's messages and a menu that opens a page.
		until(() -> screen(chat).contains("3号线运营调整") && screen(chat).contains("纪念票"));
		assertTrue(screen(chat).contains("运营时间∧"));
		for (String said : new String[] { "末班车几点？", "谢谢" }) {
			type(chat, R.id.et_msg, said);
			chat.findViewById(R.id.message_btn_send).performClick();
			// Each message must reach the local table and the server before the next one is sent.
			until(() -> sentToPublic(said));
		}
		chat.findViewById(R.id.life_chat_menu1).performClick();
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The first menu opens a drop-down whose first item's name is checked.
		assertEquals("最新资讯", ((GmenuInfo) ((ListView) more.getContentView()).getItemAtPosition(0)).getName());
		chat.findViewById(R.id.life_chat_menu2).performClick();
		Activity page = follow(NewsDetailActivity.class);
		// The second menu opens a news page instead of a drop-down.
		assertTrue(screen(page).contains("纪念票"));
	}

	@Test
	public void sideMenuListsThePagesAndOpensThem() throws Exception {
		signIn(WANG);
		tab(5, R.id.paike_gallery);
		// The left title image opens the side menu.
		clickTitle(home, R.id.notice_titleBar, R.id.custom_title_imgLeft);
		assertEquals(View.VISIBLE, home.slidingMenu.getVisibility());
		ListView menu = (ListView) home.slidingMenu.getChildAt(0);
		// The menu has 10 rows, and the first six texts are checked in order.
		assertEquals(10, menu.getCount());
		until(() -> screen(home.slidingMenu).startsWith("首页\n线网图\n官方动态\n运营公告\n轨道生活\n轨道广场\n"));
		// Row 4 opens the life tab and hides the menu again.
		menu.performItemClick(menu.getChildAt(4), 4, 4);
		assertEquals(View.GONE, home.slidingMenu.getVisibility());
		until(() -> screen(home).contains("生活服务") && screen(home).contains("我关注的"));

		clickTitle(home, R.id.life_titleBar, R.id.custom_title_imgLeft);
		// Row 7 opens the messages tab.
		menu.performItemClick(menu.getChildAt(7), 7, 7);
		until(() -> screen(home).contains("消息\n好友\n(list of 5)"));
	}

	// ------------------------------------------------------------------ faults and error paths

	/** A first start has no cached feed: the refresh must still put the server's posts on screen. */
	@Test
	public void feedWithoutACachedListShowsTheServersPosts() throws Exception {
		signIn(WANG);
		// The cached feed is deleted after sign-in, so the feed tab has no list of its own to show
		// and must load from the server.
		Util_File.getLocalTxt("making.txt").delete();
		ListView list = tab(5, R.id.paike_gallery);
		// At least four rows, the leading row and the server's posts.
		until(() -> list.getCount() >= 4 && screen(home).contains("早高峰的较场口站"));
	}

	/** A tapped @name is a nickname (type 2): it opens that user's centre. */
	@Test
	public void aMentionInAPostOpensThatUsersCentre() throws Exception {
		signIn(WANG);
		ListView list = tab(5, R.id.paike_gallery);
		until(() -> list.getChildCount() > 1 && screen(home).contains("早高峰的较场口站"));
		list.getChildAt(1).performClick();
		follow(PaikeDetailActivity.class);
		Activity detail = follow(PaikeDetailForLineActivity.class);
		TextView content = (TextView) detail.findViewById(R.id.pk_detail_tv_content);
		// The mention is looked for in the text before its spans are read.
		until(() -> content.getText().toString().contains("@嘉陵江畔"));
		Spanned text = (Spanned) content.getText();
		// The first clickable span is the mention, and tapping it opens that user's centre.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
		Activity named = follow(CenterFriends.class);
		until(() -> screen(named).contains("嘉陵江畔") && screen(named).contains("爱拍江景"));
	}

	/** The words between two mentions stay, and the first name opens its user. */
	@Test
	public void aPostWithTwoMentionsKeepsItsWordsAndTheFirstNameOpens() throws Exception {
		// The post is made by another user before sign-in, so it is the newest post and heads the
		// feed.
		other("making/insertMaking", "userid", JIALING, "content", "@观音桥阿杰 和 @山城小王 看江景");
		signIn(WANG);
		ListView list = tab(5, R.id.paike_gallery);
		until(() -> list.getChildCount() > 1 && screen(home).contains("@观音桥阿杰 和 @山城小王 看江景"));
		// The text of the list row is used here, not of a detail screen.
		TextView content = (TextView) list.getChildAt(1).findViewById(R.id.pk_tv_content);
		Spanned text = (Spanned) content.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
		Activity named = follow(CenterFriends.class);
		until(() -> screen(named).contains("观音桥阿杰"));
	}

	@Test
	public void commentingSignedOutGoesToLoginAndSendsNothing() throws Exception {
		// Not signed in: the app is only started.
		startApp();
		ListView list = tab(5, R.id.paike_gallery);
		until(() -> list.getChildCount() > 1 && screen(home).contains("早高峰的较场口站"));
		list.getChildAt(1).performClick();
		follow(PaikeDetailActivity.class);
		Activity detail = follow(PaikeDetailForLineActivity.class);
		until(() -> screen(detail).contains("确实，比以前好多了"));
		type(detail, R.id.et_msg, "路过");
		detail.findViewById(R.id.message_btn_send).performClick();
		// Sending while signed out opens the login screen.
		assertNotNull(follow(LoginActivity.class));
		// The typed comment did not reach the server.
		assertTrue(!other("making/getMakingCommentList", "makingid", "1").contains("路过"));
	}

	@Test
	public void anEndedEventCannotBeFollowed() throws Exception {
		signIn(JIALING);
		ListView list = tab(5, R.id.paike_gallery);
		((SwitchTab) home.findViewById(R.id._switch)).btnRight.performClick();
		clickTitle(home, R.id.notice_titleBar, R.id.custom_title_imgRight);
		Activity search = follow(ActivitySearchActivity.class);
		((AdapterView<?>) search.findViewById(R.id.search_status)).performItemClick(null, 2, 2);
		search.findViewById(R.id.pk_detail_btnSumit).performClick();
		result(home, search);
		backTo(home, search);
		// Two rows: the leading row and the one ended event.
		until(() -> list.getCount() == 2 && screen(home).contains("国博中心车展") && screen(home).contains("已结束"));
		// The count text on the event row is the follow control.
		list.getChildAt(1).findViewById(R.id.event_item_tv_count).performClick();
		until(() -> "该活动已结束".equals(ShadowToast.getTextOfLatestToast()));
		// The count stays at 2 after the refused follow.
		assertTrue(screen(home).contains("已有2人感兴趣"));
	}

	@Test
	public void addingAFriendTwiceIsRefused() throws Exception {
		signIn(WANG);
		// my centre (my post's head) > 更多 > 好友管理 > 嘉陵江畔
		ListView feed = tab(5, R.id.paike_gallery);
		until(() -> feed.getChildCount() > 1 && screen(home).contains("早高峰的较场口站"));
		feed.getChildAt(1).findViewById(R.id.pk_iv_head).performClick();
		Activity center = follow(Center.class);
		clickTitle(center, R.id.center_titleBar, R.id.custom_title_imgRight);
		follow(CenterMoreActivity.class).findViewById(R.id.center_friends).performClick();
		Activity friends = follow(MyFriendsActivity.class);
		until(() -> screen(friends).contains("嘉陵江畔"));
		((ListView) friends.findViewById(R.id.my_friends_listView)).performItemClick(null, 0, 0);
		Activity jialing = follow(CenterFriends.class);
		until(() -> screen(jialing).contains("爱拍江景"));
		// The friend's centre still offers the add button, and the refusal comes from the server
		// after the dialog's OK.
		jialing.findViewById(R.id.center_btn_add).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "你们已经是好友".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ------------------------------------------------------------------ the user's hands

	/** From the app's start (LogoActivity) to the home screen. */
	private void startApp() throws Exception {
		app.start(LogoActivity.class, null);
		// The controller is kept in homeC so backTo can pause and resume home.
		homeC = followController(HomeActivity.class);
		home = homeC.get();
	}

	/** Signs in from the messages tab's prompt, as a user does, and comes back to the home screen. */
	private void signIn(String account) throws Exception {
		startApp();
		// Tab 7's login prompt is the returned view and is tapped at once.
		tab(7, R.id.message_frame_tvLogin).performClick();
		Activity login = follow(LoginActivity.class);
		type(login, R.id.login_etAccount, account);
		type(login, R.id.login_etPassword, "123456");
		login.findViewById(R.id.login_btnLogin).performClick();
		// LoginActivity finishes itself once the server accepts the account.
		until(login::isFinishing);
		backTo(home, login);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T tab(int index, int viewId) throws Exception {
		// The index picks the tab; the caller names the view type, and a wrong type fails with a
		// ClassCastException where the result is used.
		home.showView(index);
		app.settle(300);
		return (T) home.findViewById(viewId);
	}

	private <T extends Activity> T follow(Class<T> cls) throws Exception {
		ActivityController<T> c = followController(cls);
		// A missing activity fails the test with the class name instead of a null later.
		assertNotNull(cls.getSimpleName() + " was not started", c);
		return c.get();
	}

	/** The next activity of the class that the current screen starts, created and resumed. */
	private <T extends Activity> ActivityController<T> followController(Class<T> cls) throws Exception {
		// A 60 s bound, longer than the 20 s of until, as the first start of the app may take
		// long.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			// Takes intents from the current activity's queue until one names the class; intents
			// for other classes are taken out and dropped.
			for (Intent next = shadowOf(app.current).getNextStartedActivity(); next != null; next = shadowOf(
					app.current).getNextStartedActivity()) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
					// setup creates, starts and resumes the activity with the intent it was
					// started with.
					ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
					// The new screen becomes current, so the next follow looks at its intents.
					app.current = c.get();
					return c;
				}
			}
			app.settle(50);
		}
		// null after the bound; follow turns it into a failed assertion.
		return null;
	}

	/** Whether a message to a public account reached the server and is kept in the app's table. */
	private boolean sentToPublic(String msg) {
		// A helper on the current activity's context reads the app's public-account message table.
		DBHelper db = new DBHelper(app.current);
		try (Cursor c = db.query(SessionPublicTables.TABLE_NAME, SessionPublicTables.tag_msg, msg)) {
			// The message must be in the table exactly once, so a duplicate fails, and it must be
			// in the server's gmessagesIn table.
			return c.getCount() == 1 && BackendServer.table("gmessagesIn").contains("\"content\":\"" + msg + "\"");
		} finally {
			// The helper is closed whatever the query did.
			db.openHelper.close();
		}
	}

	/** Back from child to parent, which comes to the front again. */
	private void backTo(Activity parent, Activity child) throws Exception {
		// A child that finished itself is not finished twice.
		if (!child.isFinishing()) {
			child.finish();
		}
		app.current = parent;
		// Only home has a controller here, so only home is paused and resumed, which makes its
		// onResume run again.
		if (parent == home) {
			homeC.pause().resume();
		}
		app.settle(200);
	}

	/** The result a finished child, started for a result, hands back to its parent. */
	private static void result(Activity parent, Activity child) {
		// Robolectric does not pass a finished child's result on, so it is handed to the parent
		// here.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void clickTitle(Activity a, int titleBarId, int imageId) {
		a.findViewById(titleBarId).findViewById(imageId).performClick();
	}

	private static void popupItem(int position) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView().findViewById(R.id.pop_listivew)).performItemClick(null, position, position);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Unlike BooleanSupplier, its check may throw, so conditions can call other and the server.
	 */
	interface Check {
		boolean met() throws Exception;
	}

	private void until(Check condition) throws Exception {
		// A 20 s bound, checked after each failed check.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) {
				// The failure shows the current screen's texts and the last toast.
				throw new AssertionError("not reached; the screen shows:\n" + screen(app.current) + "toast: "
						+ ShadowToast.getTextOfLatestToast());
			}
			// Settles 100 ms between checks, so the app's background work can go on.
			app.settle(100);
		}
	}

	private static String screen(Activity a) {
		return AppDriver.screen(a);
	}

	/** The texts of the visible text views in a view that is not an activity's window, one per line. */
	private static String screen(View v) {
		StringBuilder sb = new StringBuilder();
		// Visibility is checked for each view on its own, and children of a group are visited
		// whatever the group's visibility.
		if (v.getVisibility() == View.VISIBLE && v instanceof android.widget.TextView) {
			sb.append(((android.widget.TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(screen(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> cls) {
		// Depth first, and the first match wins.
		if (cls.isInstance(v)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A push reaches the phone: the manifest's receiver gets it, and fetches what is new. */
	private void push(String code) {
		// The code goes in the message's title field, and the description is empty.
		new CrtMessageReceiver().onReceive(app.current, new Intent(CrtMessageReceiver.ACTION_MESSAGE)
				.putExtra(CrtMessageReceiver.EXTRA_MESSAGE, "{\"title\":\"" + code + "\",\"description\":\"\"}"));
	}

	/** Another user's phone calling the stand-in. */
	private static String other(String route, String... params) throws Exception {
		StringBuilder query = new StringBuilder();
		// params are name and value pairs; only values are URL-encoded, and an odd count ends with
		// an ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			query.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.transit.example:8839/service/mobile/" + route + "/1?"
				+ query).openConnection();
		// The error stream is read for codes of 400 and above, so an error body is returned
		// instead of an exception.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The phone's address book. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row has four values in the order of the requested projection, so the app's
			// query must ask for four columns in that order.
			MatrixCursor c = new MatrixCursor(projection);
			// Rows for a friend, a user of the app and a phone that is not; the three states
			// asserted in the matching test.
			c.addRow(new Object[] { "小王的同事", JIALING, 0, 1 });
			c.addRow(new Object[] { "猫", CAT, 0, 2 });
			c.addRow(new Object[] { "老张", "13912345678", 0, 3 });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Only query returns data; the other operations return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
