/*
 * Drives the official tab of the home screen against a BackendServer and checks what each of its
 * screens shows: businesses, plans, recruitment, lost property and the weibo dialog. Before each
 * test the server is started, freshInstall deletes the metro database, the app is launched and tab
 * 2 is opened. After each test the server is stopped and the database deleted again. Tests move
 * between screens with s.next, which waits for the given activity to start the named class, and
 * they wait for screen texts with untilShown instead of sleeping.
 */
package com.dalvilix.crt.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvilix.crt.app.BuildDetailsActivity;
import com.dalvilix.crt.app.LostArticleActivity;
import com.dalvilix.crt.app.MerchantsActivity;
import com.dalvilix.crt.app.MerchantsDetailsActivity;
import com.dalvilix.crt.app.PlanDetailsActivity;
import com.dalvilix.crt.app.PlaningActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.RecruitActivity;
import com.dalvilix.crt.app.RecruitDetailsActivity;
import com.dalvilix.crt.app.WeiBoActivity;
import com.dalvilix.crt.info.BusinessInfo;
import com.dalvilix.crt.start.AppDriver;
import com.dalvilix.crt.stub.backend.BackendServer;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The official tab (HomeActivity.showView(2)): businesses to let, travel plans, recruitment, lost
 * property and the official weibo.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialJobsTest {

	/**
	 * A new Steps for each test, because JUnit makes a fresh instance per test method, so s.home
	 * is set again by start.
	 */
	private final Steps s = new Steps();

	@Before
	public void start() throws Exception {
		// The server comes up first so it is running before the app is launched.
		BackendServer.start();
		Steps.freshInstall();
		// startApp fails the test if the home screen is not reached within its bound.
		s.startApp();
		s.tab(2);
	}

	@After
	public void stop() {
		BackendServer.stop();
		// Deleting the database after the test as well leaves the next test class without this
		// test's database.
		Steps.freshInstall();
	}

	@Test
	public void businessesFromTheLocalTableByTypeBySearchAndInDetail() throws Exception {
		s.tap(s.home, R.id.offcial_iv_1);
		MerchantsActivity m = s.next(s.home, MerchantsActivity.class);
		// The pager text "1 / 3" appears once the unfiltered list has loaded, so it serves as the
		// wait condition.
		s.untilShown(m, "1 / 3");

		s.titleRight(m, R.id.business_titleBar);
		// Picks the type by its row text rather than its position, so a change in the order of
		// types does not break the test.
		s.pickPopup("商铺出租");
		// With one type chosen the pages drop from three to two, and a business of another type
		// disappears from the screen.
		s.untilShown(m, "1 / 2");
		String screen = AppDriver.screen(m);
		assertTrue(screen, screen.contains("牛角沱站站厅商铺"));
		assertFalse(screen, screen.contains("两路口站灯箱广告位"));

		// Typing into the search field is enough to narrow the list; no button is pressed, and one
		// page remains.
		s.type(m, R.id.business_et_search, "灯箱");
		s.untilShown(m, "1 / 1");
		assertTrue(AppDriver.screen(m).contains("两路口站灯箱广告位"));

		// findViewById returns the first row layout, which after the search is the one remaining
		// business.
		s.tap(m, R.id.list_business_linearLayout);
		MerchantsDetailsActivity d = s.next(m, MerchantsDetailsActivity.class);
		s.untilShown(d, "换乘通道灯箱十二块。");
		screen = AppDriver.screen(d);
		assertTrue(screen, screen.contains("两路口站灯箱广告位") && screen.contains("租期  1年"));
		// the two businesses after it in the whole list are recommended, wrapping round
		ListView more = (ListView) d.findViewById(R.id.business_details_listViewLet);
		// Two businesses are recommended, and neither is the one already on screen.
		assertEquals(2, more.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			assertFalse("两路口站灯箱广告位".equals(((BusinessInfo) more.getAdapter().getItem(i)).getTitle()));
		}
		// Position 0 of the recommendations opens another detail screen, started from the current
		// detail activity d.
		s.pick(more, 0);
		MerchantsDetailsActivity next = s.next(d, MerchantsDetailsActivity.class);
		s.untilShown(next, "牛角沱站站厅商铺");
	}

	@Test
	public void plansAllThenOneKindAndAPlanInDetail() throws Exception {
		s.tap(s.home, R.id.offical_iv_2);
		PlaningActivity p = s.next(s.home, PlaningActivity.class);
		s.untilShown(p, "1 / 3");
		assertTrue(AppDriver.screen(p).contains("轨道交通线网规划"));
		// a construction plan opens its progress
		p.vPager.setCurrentItem(1, false);
		s.app.settle(200);
		// Pager children need not be in page order, so each child is checked for the plan's title.
		for (int i = 0; i < p.vPager.getChildCount(); i++) {
			View page = p.vPager.getChildAt(i);
			if (((TextView) page.findViewById(R.id.list_plan_tvTitle)).getText().toString().equals("1号线西延段")) {
				// a finger's tap through the window at the page's text
				View text = page.findViewById(R.id.list_plan_tvDetials);
				int[] at = new int[2];
				text.getLocationInWindow(at);
				// The centre of the detail text in window coordinates, taken from its location
				// plus half its size.
				float x = at[0] + text.getWidth() / 2f, y = at[1] + text.getHeight() / 2f;
				AppDriver.touch(p.getWindow().getDecorView(), x, y);
				// Runs the tasks the touch posted to the main looper, so the click is handled
				// before s.next looks for the started activity.
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		BuildDetailsActivity b = s.next(p, BuildDetailsActivity.class);
		s.untilShown(b, "区间隧道贯通");
		assertTrue(AppDriver.screen(b).contains("车站主体结构完工"));

		ListView kinds = (ListView) p.findViewById(R.id.planing_listView_categorys);
		// s.pick builds the row view from the adapter and reports a click at that position.
		s.pick(kinds, 5); // lift faults
		ListView list = (ListView) p.findViewById(R.id.planing_listView);
		s.untilShown(p, "两路口站垂直电梯恢复运行");
		// the recommended plan heads the list
		assertEquals(1, list.getHeaderViewsCount());
		assertTrue(AppDriver.screen(p).contains("较场口站2号出口扶梯检修"));

		// Position 0 is the recommended plan's header, so position 1 is the first plan of the
		// list.
		s.pick(list, 1);
		PlanDetailsActivity d = s.next(p, PlanDetailsActivity.class);
		s.untilShown(d, "两路口站垂直电梯恢复运行");
		assertTrue(AppDriver.screen(d).contains("2013-12-12"));
		WebView des = (WebView) d.findViewById(R.id.plan_details_wvDes);
		// Robolectric's WebView draws nothing, so the description is read from the HTML the shadow
		// saw passed to loadDataWithBaseURL.
		assertTrue(shadowOf(des).getLastLoadDataWithBaseURL().data.contains("垂直电梯已恢复运行"));

		((View) p.findViewById(R.id.list_plansTop_tvTitle).getParent()).performClick();
		PlanDetailsActivity top = s.next(p, PlanDetailsActivity.class);
		s.untilShown(top, "较场口站2号出口扶梯检修");
	}

	@Test
	public void recruitmentAndAJobInDetail() throws Exception {
		s.tap(s.home, R.id.offical_iv_7);
		RecruitActivity r = s.next(s.home, RecruitActivity.class);
		s.untilShown(r, "1 / 2");
		assertTrue(AppDriver.screen(r).contains("站务员"));

		s.tap(r, R.id.list_recruit_linearLayout); // the newest: train drivers
		RecruitDetailsActivity d = s.next(r, RecruitDetailsActivity.class);
		String screen = AppDriver.screen(d);
		assertTrue(screen, screen.contains("校园招聘") && screen.contains("负责列车驾驶。"));
		// Label and value are separate texts, so they appear as consecutive lines in the screen
		// text.
		assertTrue(screen, screen.contains("性别要求：\n男"));
		assertTrue(screen, screen.contains("招聘人数：\n10") && screen.contains("职位类别：\n运营")
				&& screen.contains("工作地点：\n重庆"));
	}

	@Test
	public void lostPropertyList() throws Exception {
		s.tap(s.home, R.id.offical_iv_8);
		LostArticleActivity l = s.next(s.home, LostArticleActivity.class);
		s.untilShown(l, "棕色钱包");
		String screen = AppDriver.screen(l);
		// A lost item row shows its description, its station and its number.
		assertTrue(screen, screen.contains("黑色双肩包") && screen.contains("较场口") && screen.contains("L0002"));
	}

	@Test
	public void officialWeiboOpensTheChosenPage() throws Exception {
		s.tap(s.home, R.id.offical_iv_5);
		// The weibo button opens a dialog of accounts before any page is loaded.
		assertTrue(Steps.dialogText().contains("轨道腾讯微博"));
		s.pickDialogItem(0);
		WeiBoActivity w = s.next(s.home, WeiBoActivity.class);
		WebView page = (WebView) w.findViewById(R.id.weibo_webview);
		// Row 0 of the dialog makes the WebView load that account's mobile page.
		assertEquals("http://m.weibo.cn/u/1000000000", shadowOf(page).getLastLoadedUrl());
	}
}
