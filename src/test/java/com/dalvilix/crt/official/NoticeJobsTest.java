/*
 * Tests the notices tab from the app's start under Robolectric, against the local backend stub. A
 * single test follows the notices: the refresh loads them, the type filter narrows them, one is
 * opened and then deleted, and the deletion outlasts a later refresh. The stub runs and
 * Steps.freshInstall resets the install before and after the test. The notice list carries a
 * pull-down header, so counts come from the adapter it wraps.
 */
package com.dalvilix.crt.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvilix.crt.app.NoticeDetailActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.start.AppDriver;
import com.dalvilix.crt.stub.backend.BackendServer;
import com.dalvilix.crt.view.SingleLayoutListView;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notices tab (HomeActivity.showView(3)): the refresh, the type filter and a notice's page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

	/**
	 * One Steps per test instance; it holds the started app and its home activity.
	 */
	private final Steps s = new Steps();

	@Before
	public void start() {
		BackendServer.start();
		Steps.freshInstall();
	}

	@After
	public void stop() {
		BackendServer.stop();
		Steps.freshInstall();
	}

	@Test
	public void noticesComeWithTheRefreshFilterByTypeAndOpen() throws Exception {
		s.startApp();
		s.tab(3);
		ListView list = (ListView) s.home.findViewById(R.id.notice_listView);
		// the local table starts empty; the pull-down refresh brings the server's three notices
		s.until("the refresh", () -> notices(list) == 3);
		String screen = AppDriver.screen(s.home);
		assertTrue(screen, screen.contains("牛角沱站出口临时封闭") && screen.contains("周末延长运营"));

		s.titleRight(s.home, R.id.notice_titleBar);
		s.pickPopup("特殊运营安排");
		// Two of the three notices are of type 特殊运营安排.
		s.until("the filter", () -> notices(list) == 2);
		screen = AppDriver.screen(s.home);
		assertTrue(screen, screen.contains("两路口站换乘通道改造"));
		assertFalse(screen, screen.contains("周末延长运营"));

		s.pick(list, 1); // the first notice, under the pull-down header
		NoticeDetailActivity detail = s.next(s.home, NoticeDetailActivity.class);
		screen = AppDriver.screen(detail);
		assertTrue(screen, screen.contains("牛角沱站出口临时封闭") && screen.contains("特殊运营安排"));
		WebView content = (WebView) detail.findViewById(R.id.notice_detail_info);
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("1号出口临时封闭"));

		// a long press on the first notice deletes that one
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// The long press asks for confirmation before it deletes.
		assertTrue(Steps.dialogText().contains("确定删除该条公告?"));
		s.dialogButton(DialogInterface.BUTTON_POSITIVE);
		screen = AppDriver.screen(s.home);
		assertFalse(screen, screen.contains("牛角沱站出口临时封闭"));
		assertTrue(screen, screen.contains("两路口站换乘通道改造"));

		// the notice read before its deletion stays deleted through the next refresh
		((SingleLayoutListView) list).pull2RefreshManually();
		// The refresh is done once its 正在刷新 text has left the screen.
		s.until("the refresh", () -> !AppDriver.screen(s.home).contains("正在刷新"));
		// Kept so the wait below sees the filter set a new adapter, not the old list.
		Object shown = list.getAdapter();
		s.titleRight(s.home, R.id.notice_titleBar);
		s.pickPopup("特殊运营安排");
		s.until("the filter", () -> list.getAdapter() != shown);
		// The deleted notice stays gone, so one of the two notices of that type remains.
		assertEquals(1, notices(list));
	}

	/**
	 * The header adapter counts the header row as well, so the wrapped adapter's count is used. A
	 * list with no adapter yet counts as zero notices.
	 */
	private static int notices(ListView list) {
		return list.getAdapter() == null ? 0
				: ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
