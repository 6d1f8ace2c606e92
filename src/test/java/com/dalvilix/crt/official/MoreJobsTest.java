/*
 * Runs the more tab's screens from the app's start under Robolectric and checks their results
 * against a local backend stub. The shared Steps helper starts the app and keeps the home
 * activity, and the tests go through it to tap views, wait for screens and pick rows. Before and
 * after each test the stub is started or stopped around Steps.freshInstall, so every test begins
 * from a fresh install. The update test swaps the stub's seed for one whose line data is newer,
 * and the settings tests drive services and the server's stored push settings.
 */
package com.dalvilix.crt.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvilix.crt.app.AboutActivity;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.MoreDetailActivity;
import com.dalvilix.crt.app.MoreTicketInfoActivity;
import com.dalvilix.crt.app.ProvisionActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.SetActivity;
import com.dalvilix.crt.app.TicketActivity;
import com.dalvilix.crt.app.TicketTypesActivity;
import com.dalvilix.crt.app.UpdatedownloadActivity;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.push.Utils;
import com.dalvilix.crt.service.TopFloatService;
import com.dalvilix.crt.start.AppDriver;
import com.dalvilix.crt.stub.backend.BackendServer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

/** The more tab (HomeActivity.showView(9)): documents, ticket information, about, updates, settings. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

	/**
	 * JUnit creates a new test instance for each test, so each test gets its own Steps and home
	 * activity.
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
	public void documentsAndTheServiceAgreement() throws Exception {
		s.startApp();
		s.tab(9);
		s.tap(s.home, R.id.more_tv_ser);
		MoreDetailActivity agreement = s.next(s.home, MoreDetailActivity.class);
		WebView text = (WebView) agreement.findViewById(R.id.more_detail_webview);
		s.until("the agreement", () -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("重庆轨道服务协议"));

		s.tap(s.home, R.id.more_tv_law);
		ProvisionActivity laws = s.next(s.home, ProvisionActivity.class);
		s.untilShown(laws, "重庆市轨道交通管理条例");
		// The provision list is found by type under the decor view. Row 0 is the rail transit
		// regulation.
		s.pick(Steps.find(laws.getWindow().getDecorView(), ListView.class), 0);
		MoreDetailActivity law = s.next(laws, MoreDetailActivity.class);
		assertTrue(AppDriver.screen(law).contains("重庆市轨道交通管理条例"));
		assertTrue(shadowOf((WebView) law.findViewById(R.id.more_detail_webview)).getLastLoadDataWithBaseURL().data
				.contains("制定本条例"));
	}

	@Test
	public void ticketInformationFaresTypesAndTickets() throws Exception {
		s.startApp();
		s.tab(9);
		s.tap(s.home, R.id.more_tv_picket);
		MoreTicketInfoActivity info = s.next(s.home, MoreTicketInfoActivity.class);
		ListView fares = (ListView) info.findViewById(R.id.more_ticket_listview);
		s.untilShown(info, "票价");
		s.pick(fares, 0);
		MoreDetailActivity fare = s.next(info, MoreDetailActivity.class);
		assertTrue(shadowOf((WebView) fare.findViewById(R.id.more_detail_webview)).getLastLoadDataWithBaseURL().data
				.contains("6公里以内2元"));

		s.tap(info, R.id.more_ticket_tv_types);
		TicketTypesActivity types = s.next(info, TicketTypesActivity.class);
		s.untilShown(types, "畅通卡");
		s.pick((ListView) types.findViewById(R.id.provision_listview), 1);
		MoreDetailActivity card = s.next(types, MoreDetailActivity.class);
		// The page's title and name sit on separate lines, hence the newline in the expected text.
		assertTrue(AppDriver.screen(card).contains("车票种类\n畅通卡"));

		// no screen opens the (deprecated) ticket pager any more; it still shows the local tickets
		Activity tickets = s.app.start(TicketActivity.class, null);
		// The pager shows "current / total", so the local data holds two tickets.
		s.untilShown(tickets, "1 / 2");
		assertTrue(AppDriver.screen(tickets).contains("2号线开通纪念票"));
	}

	@Test
	public void aboutChecksTheAppVersion() throws Exception {
		s.startApp();
		s.tab(9);
		s.tap(s.home, R.id.more_tv_about);
		AboutActivity about = s.next(s.home, AboutActivity.class);
		s.tap(about, R.id.about_tvUpdate);
		// The stub reports no newer app version, so the answer is the up-to-date message.
		s.until("the version check", () -> Steps.dialogText().contains("已是最新版本"));
	}

	@Test
	public void newLineDataIsDownloadedFromTheMoreTab() throws Exception {
		// the server has line data newer than the app's (81)
		BackendServer.stop();
		// A literal replace. If the seed's text is not exactly "lineData": {"number": 81, nothing
		// changes, no offer appears and the wait below times out.
		String seed = new String(Files.readAllBytes(Paths.get(BackendServer.SEED)), StandardCharsets.UTF_8)
				.replace("\"lineData\": {\"number\": 81", "\"lineData\": {\"number\": 82");
		File newer = File.createTempFile("seed", ".json");
		// The temp seed file is deleted when the JVM exits.
		newer.deleteOnExit();
		Files.write(newer.toPath(), seed.getBytes(StandardCharsets.UTF_8));
		BackendServer.start(newer.getPath());

		// Started directly, not through s.startApp, because the offer to update comes during
		// start, before home opens.
		s.app.start(com.dalvilix.crt.app.LogoActivity.class, null);
		s.until("the offer to update", () -> Steps.dialogText().contains("线路数据有新版本"));
		s.dialogButton(DialogInterface.BUTTON_NEGATIVE); // 以后再说
		// Home only opens after the offer is declined, so it is waited for here and stored where
		// the other steps expect it.
		s.home = (HomeActivity) s.app.runUntilStarted(HomeActivity.class, Steps.WAIT);
		s.tab(9);
		s.tap(s.home, R.id.more_tv_upDate);
		UpdatedownloadActivity update = s.next(s.home, UpdatedownloadActivity.class);
		s.tap(update, R.id.update_btn_start);
		// Once the download finishes, the update page returns to HomeActivity.
		s.next(update, HomeActivity.class);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		// The new line data's number is stored under version_code in the app's shared settings.
		assertEquals(82, ShareInfo.getTagInt(update, "version_code"));

		s.tap(s.home, R.id.more_tv_upDate);
		// A second check against the same server now finds nothing newer and answers with a toast.
		s.until("the second check", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theFloatingButtonShowsAgainAfterItIsSwitchedOffAndOn() throws Exception {
		s.startApp();
		s.tab(9);
		s.tap(s.home, R.id.more_tv_set);
		SetActivity set = s.next(s.home, SetActivity.class);
		CheckBox suggest = (CheckBox) set.findViewById(R.id.set_suggest);
		// The box is switched off first, so the next click always turns it on.
		if (suggest.isChecked()) {
			suggest.performClick();
		}
		ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
		// Emptied so that getNextStartedService returns the intent this click started.
		system.clearStartedServices();
		suggest.performClick(); // on: the system runs the service it starts
		// Robolectric does not run a started service itself, so the service is built from the
		// started intent and taken through create and startCommand.
		ServiceController<TopFloatService> first = Robolectric
				.buildService(TopFloatService.class, system.getNextStartedService()).create().startCommand(0, 1);
		suggest.performClick(); // off
		assertEquals(TopFloatService.class.getName(), system.getNextStoppedService().getComponent().getClassName());
		// The first instance is destroyed as the system would after the stop, so the second start
		// runs in a new instance.
		first.destroy();
		suggest.performClick(); // on again
		Robolectric.buildService(TopFloatService.class, system.getNextStartedService()).create().startCommand(0, 1);
		ShadowWindowManagerImpl wm = Shadow.extract(set.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		// The floating button counts as shown once any view added to the window manager holds the
		// logo view.
		s.until("the floating button", () -> wm.getViews().stream().anyMatch(v -> v.findViewById(R.id.ic_logo) != null));
	}

	@Test
	public void pushSettingsAreSavedForTheSignedInUser() throws Exception {
		s.startApp();
		s.login("13800000001", "123456");
		s.tab(9);
		s.tap(s.home, R.id.more_tv_set);
		SetActivity set = s.next(s.home, SetActivity.class);
		// the home screen started push, and 接收推送 stops and starts it again
		assertTrue(Utils.hasBind(set));
		s.tap(set, R.id.set_receicePush);
		assertFalse(Utils.hasBind(set));
		s.tap(set, R.id.set_receicePush);
		assertTrue(Utils.hasBind(set));
		CheckBox fans = (CheckBox) set.findViewById(R.id.set_newfriend);
		fans.performClick();
		// Read after the click, so the expected value follows whatever state the box ended in.
		String want = fans.isChecked() ? "1" : "0";
		s.titleLeft(set, R.id.titleBar);
		// Leaving with the title's left button asks whether to save.
		assertTrue(Steps.dialogText().contains("保存设置信息吗？"));
		s.dialogButton(DialogInterface.BUTTON_POSITIVE);
		s.until("the save", set::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The saved settings are read back from the stub's API for the signed-in account.
		String saved = Steps.api("message/getPushInfoByAccount", "account=13800000001");
		assertTrue(saved, saved.contains("\"fswitch\":\"" + want + "\""));
		assertTrue(saved, saved.contains("\"mstime\":\"22\""));
	}
}
