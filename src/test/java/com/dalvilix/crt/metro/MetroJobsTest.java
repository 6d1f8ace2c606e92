/*
 * Drives the metro app from its logo screen through real taps under Robolectric, with a local
 * backend stub answering its requests, and checks what each screen ends up showing. Each test
 * starts from a freshly copied metro database and cleared start and end stations, so no test sees
 * another's choices. The helpers split into steps that act (tap a map marker, open a screen, wait)
 * and steps that read (the latest popup, a row's texts). Every wait polls by letting the app's
 * looper run in 100 ms slices until a condition holds, failing after one minute, so asynchronous
 * loads need no fixed sleeps.
 */
package com.dalvilix.crt.metro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvilix.crt.app.BusDetailActivity;
import com.dalvilix.crt.app.ExportInformationActivity;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.ImageViewActivity;
import com.dalvilix.crt.app.IntervalActivity;
import com.dalvilix.crt.app.IntervaldescActivity;
import com.dalvilix.crt.app.LineDetailsActivity;
import com.dalvilix.crt.app.LineInfoActivity;
import com.dalvilix.crt.app.LoginActivity;
import com.dalvilix.crt.app.LogoActivity;
import com.dalvilix.crt.app.PhotoActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.RecommendActivity;
import com.dalvilix.crt.app.StationActivity;
import com.dalvilix.crt.app.StationDetailActivity;
import com.dalvilix.crt.app.TransferDetailsActivity;
import com.dalvilix.crt.fragment.TrafficFragment;
import com.dalvilix.crt.map.MarkerActivity;
import com.dalvilix.crt.sqlite.DBManager;
import com.dalvilix.crt.start.AppDriver;
import com.dalvilix.crt.stub.backend.BackendServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Map, route planning and stations, run from the app's start as a user does: the traffic map tab,
 * the home tab's two buttons, the station list, a station's page with its exits and buses, lines,
 * intervals, recommendations and collecting a route.
 */
@RunWith(RobolectricTestRunner.class)
public class MetroJobsTest {

	/**
	 * Runs the app's looper and tracks which activity counts as current; tests reset its current
	 * field by hand when they go back to an earlier screen.
	 */
	private AppDriver app;
	/**
	 * The home screen reached at start; the map, the tabs and the title buttons are all looked up
	 * through it.
	 */
	private Activity home;

	@Before
	public void startApp() throws Exception {
		// a new install: no metro database yet, which the app copies from its assets at start
		new File(DBManager.DB_PATH).mkdirs();
		// Removing the database file makes the app copy a fresh one at start, so rows changed by
		// one test never reach the next.
		new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
		// the chosen stations live in static fields that outlast a test
		HomeActivity.stationStart = null;
		HomeActivity.stationEnd = null;
		// The stub has to run before the app starts, because the logo and home screens already
		// send requests during start-up.
		BackendServer.start();
		app = new AppDriver();
		app.start(LogoActivity.class, null);
		// The start goes through the logo screen, and this waits up to a minute for HomeActivity.
		// A null result means home never opened, and the assertion below reports that.
		home = app.runUntilStarted(HomeActivity.class, 60000);
		assertNotNull("the app did not reach the home screen", home);
	}

	@After
	public void stopBackend() {
		// Stopping the stub frees it for the next test's start().
		BackendServer.stop();
		// Deleted here as well as before each test, so a later test class also finds no database
		// left behind.
		new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
	}

	@Test
	public void mapTapStartAndEndPlansTheRoute() throws Exception {
		TrafficFragment map = openMap();
		// the map's picture, once its tiles are read
		ImageView tile = (ImageView) home.findViewById(R.id.z_metro_09);
		// The cast assumes the tile's drawable is a BitmapDrawable. Both checks are needed because
		// the drawable can be set before its bitmap is ready.
		until("the map's tiles",
				() -> tile.getDrawable() != null && ((BitmapDrawable) tile.getDrawable()).getBitmap() != null);
		assertEquals("七星岗", choose(R.id.map_station_01_04, R.id.pop_station_layout_start));
		assertEquals("临江门", choose(R.id.map_station_02_02, R.id.pop_station_layout_end));
		// The route panel only turns visible once both ends are set and the route has been
		// computed.
		until("the route", () -> map.layout_details.getVisibility() == View.VISIBLE);

		assertEquals("七星岗", map.tv_startName.getText().toString());
		assertEquals("临江门", map.tv_endName.getText().toString());
		// The texts come from the computed route: three stations passed, one transfer, and the
		// fare shown as 2 yuan.
		assertEquals("3站", map.tv_PassCounts.getText().toString());
		assertEquals("1次", map.tv_TransferCounts.getText().toString());
		assertEquals("票价2元", map.tv_info02.getText().toString());

		map.layout_details.performClick();
		Activity details = open(TransferDetailsActivity.class);
		ListView stations = (ListView) details.findViewById(R.id.transfer_details_listView);
		until("the stations of the route", () -> stations.getAdapter() != null);
		// Each row is one station or transfer point of the route: three in all, with the transfer
		// at 较场口 in the middle.
		assertEquals(3, stations.getAdapter().getCount());
		assertTrue(row(stations, 0).contains("七星岗"));
		assertTrue(row(stations, 0).contains("请乘客们最晚在22:16之前到达本站"));
		assertTrue(row(stations, 1).startsWith("换乘 较场口"));
		assertTrue(row(stations, 2).contains("临江门"));
	}

	@Test
	public void mapStationsOnLinesThatDoNotMeetHaveNoRoute() throws Exception {
		TrafficFragment map = openMap();
		choose(R.id.map_station_03_21, R.id.pop_station_layout_start);
		choose(R.id.map_station_06_32, R.id.pop_station_layout_end);
		// With no route found, the only sign is a toast. The details panel must then stay hidden.
		until("the answer", () -> "未找到线路".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, map.layout_details.getVisibility());
	}

	@Test
	public void mapSameStationAsStartAndEndKeepsOnlyTheStart() throws Exception {
		TrafficFragment map = openMap();
		choose(R.id.map_station_01_04, R.id.pop_station_layout_start);
		choose(R.id.map_station_01_04, R.id.pop_station_layout_end);
		// Choosing the start station again as the end does not set an end, so stationEnd stays
		// null and the end button keeps its prompt text.
		assertEquals("七星岗", HomeActivity.stationStart);
		assertNull(HomeActivity.stationEnd);
		assertEquals("选为终点", text(home, R.id.map_btn_endPoint));
		assertEquals(View.GONE, map.layout_details.getVisibility());
		// a transfer station of the map's own, on line 6 too
		assertEquals("小什字", choose(R.id.map_station_change_xsz, R.id.pop_station_layout_start));
	}

	@Test
	public void homeButtonsOpenTheLinesAndTheStationSearch() throws Exception {
		home.findViewById(R.id.homeframe_btn_start).performClick();
		Activity lines = open(LineInfoActivity.class);
		ViewPager pager = (ViewPager) lines.findViewById(R.id.lineinfo_vPager);
		until("the lines", () -> pager.getAdapter() != null);
		// One ViewPager page per line card group; this data has four.
		assertEquals(4, pager.getAdapter().getCount());

		// LineInfoActivity is still on top in the driver, so home is made current again before its
		// second button is tapped.
		app.current = home;
		home.findViewById(R.id.homeframe_btn_end).performClick();
		Activity search = open(StationActivity.class);
		assertTrue(AppDriver.screen(search).contains("搜站点"));
		ListView list = stationList(search);
		list.performItemClick(null, 0, 0);
		Activity detail = open(StationDetailActivity.class);
		// Without a filter, row 0 of the station list is 大溪沟, matching the "D 大溪沟" row seen in the
		// picker test.
		until("the station", () -> text(detail, R.id.station_detail_tv_name).equals("大溪沟"));
	}

	@Test
	public void stationListIsIndexedByPinyinSearchedAndPicked() throws Exception {
		openMap();
		home.findViewById(R.id.map_btn_startPoint).performClick();
		Activity search = open(StationActivity.class);
		ListView list = stationList(search);
		// The full list holds 18 stations before any search, and it opens at the letter D.
		assertEquals(18, list.getAdapter().getCount());
		assertTrue(row(list, 0).startsWith("D 大溪沟"));

		// "L" is the 13th of the 27 letters "#", "A" .. "Z" on the bar
		View letters = search.findViewById(R.id.MyLetterListView01);
		// The touch goes to the middle of the 13th slot: (12 + 0.5) / 27 of the bar's height. That
		// selects the first station under L in the list.
		AppDriver.touch(letters, letters.getWidth() / 2f, letters.getHeight() * 12.5f / 27);
		assertEquals("两路口", name(list, list.getSelectedItemPosition()));

		((EditText) search.findViewById(R.id.station_et_search)).setText("观音");
		// Typing filters the adapter at once, so no wait is needed. Only one station matches 观音.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// Picking a row finishes the search screen with a result, which has to be handed back to
		// home by hand.
		returnTo(home, search);
		assertEquals("观音桥", HomeActivity.stationStart);
		// The picker also stores the station's pinyin spelling, next to its name, in a static
		// field on HomeActivity.
		assertEquals("Guanyinqiao", HomeActivity.stationStartSpell);
		assertEquals("观音桥", text(home, R.id.map_btn_startPoint));
	}

	@Test
	public void stationDetailShowsTrainsServicesExitsAndBuses() throws Exception {
		openMap();
		// The popup's centre button opens the station's own page instead of choosing it as start
		// or end.
		choose(R.id.map_station_change_llk, R.id.pop_station_layout_center);
		Activity detail = open(StationDetailActivity.class);
		ExpandableListView groups = (ExpandableListView) detail.findViewById(R.id.station_listview);
		until("the station", () -> groups.getExpandableListAdapter() != null);
		// Child 0 of group 0 holds the train times in both directions. Group 1 holds the station's
		// services, and group 2 holds its exits.
		String trains = child(groups, 0);
		assertTrue(trains, trains.contains("往 小什字 首06:32-末22:32"));
		assertTrue(trains, trains.contains("往 观音桥 首06:33-末22:33"));
		assertTrue(child(groups, 1).contains("卫生间"));
		detail.findViewById(R.id.site_iv_img).performClick();
		Activity photos = open(PhotoActivity.class);
		// The photo page counts shown/total, so this station has two photos.
		assertEquals("1/2", text(photos, R.id.photo_num));
		((ViewPager) photos.findViewById(R.id.viewpager)).getChildAt(0).performClick();
		open(ImageViewActivity.class);
		// The image viewer is still on top in the driver, so the station page is made current
		// again before its exits are used.
		app.current = detail;

		// The exit list sits inside group 2's child view, so that view is built through the
		// adapter instead of being found in the activity.
		ListView exits = (ListView) groups.getExpandableListAdapter().getChildView(2, 0, true, null, groups)
				.findViewById(R.id.site_detail_listview_out);
		// Tapping row 0 opens that exit's information page.
		exits.performItemClick(null, 0, 0);
		Activity exitPage = open(ExportInformationActivity.class);
		ListView exitList = (ListView) exitPage.findViewById(R.id.site_f_listview);
		until("the exits", () -> exitList.getAdapter() != null);
		View exit = exitList.getAdapter().getView(0, null, exitList);
		// An exit view lists its number, its landmarks and then its bus lines, in that order.
		assertTrue(texts(exit).startsWith("1 皇冠大扶梯 菜园坝火车站 120路"));
		((ListView) exit.findViewById(R.id.export_listview)).performItemClick(null, 0, 0);
		Activity bus = open(BusDetailActivity.class);
		ListView stops = (ListView) bus.findViewById(R.id.bus_listview);
		until("the bus stops", () -> stops.getAdapter() != null);
		// The bus page lists seven stops for the tapped line, from 菜园坝 to 朝天门.
		assertEquals(7, stops.getAdapter().getCount());
		assertTrue(row(stops, 0).contains("菜园坝"));
		assertTrue(row(stops, 6).contains("朝天门"));

		// The bus page is on top, so the exit page is made current again before its title's map
		// button is tapped.
		app.current = exitPage;
		exitPage.findViewById(R.id.custom_title_imgRight).performClick();
		open(MarkerActivity.class);
	}

	@Test
	public void stationDetailSetAsEndPlansFromTheChosenStart() throws Exception {
		// Only the start is chosen on the map. The end comes from the station page's set-as-end
		// button.
		openMap();
		choose(R.id.map_station_change_njt, R.id.pop_station_layout_start);
		choose(R.id.map_station_02_05, R.id.pop_station_layout_center);
		Activity detail = open(StationDetailActivity.class);
		until("the station", () -> text(detail, R.id.station_detail_tv_name).equals("曾家岩"));
		detail.findViewById(R.id.site_btn_set_stop).performClick();
		// Setting the end returns to HomeActivity, which plans from the start still held in
		// HomeActivity.stationStart.
		Activity map = open(HomeActivity.class);
		// The layout may not exist yet while the returned home screen builds its map, hence the
		// null check before reading visibility.
		until("the route", () -> map.findViewById(R.id.map_layout_details) != null
				&& map.findViewById(R.id.map_layout_details).getVisibility() == View.VISIBLE);
		// 牛角沱 to 曾家岩 passes two stations on this data.
		assertEquals("牛角沱", text(map, R.id.map_tvStartName));
		assertEquals("曾家岩", text(map, R.id.map_tvEndName));
		assertEquals("2站", text(map, R.id.map_tvPassCounts));
	}

	@Test
	public void lineCardOpensItsStationsInOrder() throws Exception {
		Activity lines = openLines();
		ViewPager pager = (ViewPager) lines.findViewById(R.id.lineinfo_vPager);
		pager.setCurrentItem(1);
		// Pages are created around the current item, so the pager has to settle on page 1 before
		// its card can be found.
		app.settle(200);
		lineCard(pager, "2号线").performClick();
		Activity line = open(LineDetailsActivity.class);
		ListView stations = (ListView) line.findViewById(R.id.line_details_listView);
		until("the stations", () -> stations.getAdapter() != null);
		String[] names = { "较场口", "临江门", "黄花园", "大溪沟", "曾家岩", "牛角沱" };
		assertEquals(names.length, stations.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertTrue(row(stations, i).contains(names[i]));
		}
		assertTrue(AppDriver.screen(line).contains("较场口—牛角沱"));
	}

	@Test
	public void intervalsOfTheLineShownOnWeekdaysAndWeekends() throws Exception {
		Activity lines = openLines();
		((ViewPager) lines.findViewById(R.id.lineinfo_vPager)).setCurrentItem(2);
		// The title's right button opens the intervals of the line on the current page, so the
		// page must have settled first.
		app.settle(200);
		lines.findViewById(R.id.custom_title_imgRight).performClick();
		Activity intervals = open(IntervalActivity.class);
		ListView list = (ListView) intervals.findViewById(R.id.bus_listview);
		// Five rows on weekdays: the direction header and the timed bands.
		assertEquals(5, list.getAdapter().getCount());
		assertTrue(row(list, 0).startsWith("铜元局 Tongyuanju → 观音桥"));
		assertTrue(row(list, 1).contains("07:00-09:30 发车间隔:3分钟"));

		// The switch sits inside an included layout, so its button is found through that layout.
		// After the switch, one band covers the whole day.
		intervals.findViewById(R.id.interval_switch).findViewById(R.id.trive_plan_btn_time).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(row(list, 0).contains("06:30-22:30 发车间隔:5分钟"));
		intervals.findViewById(R.id.custom_title_imgRight).performClick();
		assertTrue(AppDriver.screen(open(IntervaldescActivity.class)).contains("间隔时间"));
	}

	@Test
	public void intervalsFromTheGuoboLinePageAreThatLines() throws Exception {
		Activity lines = openLines();
		ViewPager pager = (ViewPager) lines.findViewById(R.id.lineinfo_vPager);
		// The last page is the line the intervals test expects here; the count is read from the
		// adapter, not written in.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		app.settle(200);
		lines.findViewById(R.id.custom_title_imgRight).performClick();
		Activity intervals = open(IntervalActivity.class);
		ListView list = (ListView) intervals.findViewById(R.id.bus_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(row(list, 0).startsWith("平场 Pingchang → 悦来"));
	}

	@Test
	public void recommendedActivitiesAreMarkedOnTheMap() throws Exception {
		TrafficFragment map = openMap();
		home.findViewById(R.id.custom_title_imgRight).performClick();
		Activity recommend = open(RecommendActivity.class);
		ViewGroup groups = (ViewGroup) recommend.findViewById(R.id.ll_content);
		// The groups are added after the server's kinds arrive, so an empty container means they
		// are still loading.
		until("the kinds", () -> groups.getChildCount() > 0);
		// the second group is 推荐 活动; its kinds come from the server's activities
		GridView kinds = (GridView) groups.getChildAt(2).findViewById(R.id.ri_all_g1);
		assertEquals("志愿服务", kinds.getAdapter().getItem(1));
		// Picking a kind finishes the screen with a result, which home receives through returnTo.
		// The map then marks the stations that have that activity.
		kinds.performItemClick(null, 1, 1);
		returnTo(home, recommend);
		// In this data one station has a volunteer activity, 两路口, whose marker is the
		// map_station_change_llk view.
		until("the marks", () -> map.showLists.size() == 1);
		assertEquals(home.findViewById(R.id.map_station_change_llk), map.showLists.get(0));

		// The earlier popup is kept so the wait below can tell the new popup from the old one.
		PopupWindow before = latestPopup();
		map.showLists.get(0).performClick();
		until("the popup", () -> latestPopup() != before && latestPopup().isShowing());
		ListView items = (ListView) latestPopup().getContentView().findViewById(R.id.pop_station_listView);
		// The popup lists the station's activities for the chosen kind: one recruitment entry
		// here.
		assertEquals(1, items.getAdapter().getCount());
		assertTrue(row(items, 0).startsWith("春运志愿者招募"));
	}

	@Test
	public void collectingARouteNeedsLoginAndKeepsItOnce() throws Exception {
		TrafficFragment map = openMap();
		choose(R.id.map_station_01_04, R.id.pop_station_layout_start);
		choose(R.id.map_station_02_02, R.id.pop_station_layout_end);
		until("the route", () -> map.layout_details.getVisibility() == View.VISIBLE);
		map.layout_details.performClick();
		Activity details = open(TransferDetailsActivity.class);
		until("the stations of the route",
				() -> ((ListView) details.findViewById(R.id.transfer_details_listView)).getAdapter() != null);
		View collect = details.findViewById(R.id.transfer_details_imgCollection);

		// Collecting while logged out opens the login screen, not a dialog.
		collect.performClick();
		Activity login = open(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_etAccount)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_etPassword)).setText("123456");
		login.findViewById(R.id.login_btnLogin).performClick();
		// The login screen finishes after a successful login. After that, the same collect view on
		// the details page still works.
		until("the login", login::isFinishing);

		// The first collect after login saves the route, and the second click on the same route is
		// refused as already collected.
		assertEquals("收藏成功", clickForDialog(collect));
		assertEquals("您已收藏过该方案", clickForDialog(collect));
	}

	// ------------------------------------------------------------------ what the user does

	/** The home activity's traffic tab, once its stations are read and the map is centred. */
	private TrafficFragment openMap() throws Exception {
		((HomeActivity) home).showView(1);
		// The fragment is looked up again on each poll, because showView may replace the one in
		// home_frame while the tab is built.
		until("the map", () -> {
			Fragment f = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_frame);
			return f instanceof TrafficFragment && ((TrafficFragment) f).layout_parent != null
					&& ((TrafficFragment) f).layout_parent.getScaleX() == 0.8f;
		});
		// Fetched once more after the wait, so the caller gets the fragment that passed the check.
		return (TrafficFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_frame);
	}

	/** Taps a station's marker on the map and then a button of its popup; gives the station's name. */
	private String choose(int marker, int button) throws Exception {
		// Kept so that a popup left from an earlier marker is never taken for this marker's popup.
		PopupWindow before = latestPopup();
		home.findViewById(marker).performClick();
		// Both checks are needed: the new popup has to exist and be showing before its views are
		// read.
		until("the station's popup", () -> latestPopup() != before && latestPopup().isShowing());
		View pop = latestPopup().getContentView();
		// The name is read before the button is tapped, because the tap may dismiss the popup.
		String name = ((TextView) pop.findViewById(R.id.pop_station_tv_stationName)).getText().toString();
		pop.findViewById(button).performClick();
		return name;
	}

	/**
	 * Opens the line cards from home's first button and waits until the pager has its adapter.
	 */
	private Activity openLines() throws Exception {
		home.findViewById(R.id.homeframe_btn_start).performClick();
		Activity lines = open(LineInfoActivity.class);
		until("the lines", () -> ((ViewPager) lines.findViewById(R.id.lineinfo_vPager)).getAdapter() != null);
		return lines;
	}

	/**
	 * Looks only at the pager's current child pages, so the wanted page must be current or
	 * adjacent. A missing card fails the test with the line's name.
	 */
	private static View lineCard(ViewPager pager, String line) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View card = pager.getChildAt(i);
			if (line.equals(((TextView) card.findViewById(R.id.list_line_imgNum)).getText().toString())) {
				return card.findViewById(R.id.list_line_layoutMain);
			}
		}
		throw new AssertionError("no card of " + line);
	}

	/**
	 * Waits for a non-empty adapter, because the stations are read after the screen opens.
	 */
	private ListView stationList(Activity search) throws Exception {
		ListView list = (ListView) search.findViewById(R.id.station_listView);
		until("the stations", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** The picked result of a screen opened for a result goes back to the screen that opened it. */
	private void returnTo(Activity parent, Activity child) throws Exception {
		// The child must have finished, or the result read below would not be its final one.
		assertTrue(child.isFinishing());
		// Gives the parent the child's result code and intent, so its onActivityResult runs as on
		// a device.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		app.current = parent;
		// Lets the parent act on the result before the test reads the screen.
		app.settle(100);
	}

	/**
	 * Taps a view and returns the message of the first new alert dialog. The dialog kept before
	 * the tap tells the new one from the old.
	 */
	private String clickForDialog(View v) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.performClick();
		// ProgressDialog is a subclass of AlertDialog, so the loading dialog shown during the
		// request is skipped until the answer dialog appears.
		until("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Waits up to a minute for an activity of the given class to start. A null result fails the
	 * test with the class name.
	 */
	private Activity open(Class<? extends Activity> cls) throws Exception {
		Activity a = app.runUntilStarted(cls, 60000);
		assertNotNull(cls.getSimpleName() + " did not open", a);
		return a;
	}

	/**
	 * Checks the condition before each 100 ms settle, so a condition that is already true costs no
	 * wait. After one minute it fails, naming what was awaited.
	 */
	private void until(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited in vain for " + what);
			}
			app.settle(100);
		}
	}

	// ------------------------------------------------------------------ what the screen shows

	private static PopupWindow latestPopup() {
		// The most recent popup the app has shown, whether or not it is still showing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String name(ListView list, int position) {
		// Casts the adapter's item to StationInfo, so it only suits lists whose items are
		// stations.
		return ((com.dalvilix.crt.info.StationInfo) list.getAdapter().getItem(position)).getStationName();
	}

	private static String row(ListView list, int position) {
		// Builds the row anew from the adapter with no view to reuse, so rows scrolled off screen
		// can be read too.
		return texts(list.getAdapter().getView(position, null, list));
	}

	private static String child(ExpandableListView list, int group) {
		// Reads only the group's first child, which holds all the content of that group.
		return texts(list.getExpandableListAdapter().getChildView(group, 0, true, null, list));
	}

	/** The texts of the visible text views under v, space separated, nested lists' rows included. */
	private static String texts(View v) {
		// Each text is followed by one space, and the trim removes the last: "A" and "B" give "A
		// B".
		StringBuilder sb = new StringBuilder();
		texts(v, sb);
		return sb.toString().trim();
	}

	private static void texts(View v, StringBuilder sb) {
		// An invisible view hides its whole subtree, so nothing under it is read.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Blank texts are skipped, so empty labels add no double spaces.
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
			sb.append(((TextView) v).getText().toString().trim()).append(' ');
		}
		// Tested before ViewGroup because AdapterView is a ViewGroup too. A list contributes every
		// adapter row, not only the rows laid out, while one without an adapter falls through to
		// its children.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				texts(list.getAdapter().getView(i, null, list), sb);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
