package com.dalvilix.crt.official;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvilix.crt.app.LoginActivity;
import com.dalvilix.crt.app.PhotoZoomActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.start.AppDriver;
import com.dalvilix.crt.stub.backend.BackendServer;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ticker tab (HomeActivity.showView(8), commemorative tickets) and the news tab (showView(6)):
 * web pages of the server in a WebView. Robolectric's WebView renders nothing, so the test reads
 * the page the WebView was given from the server, and calls the app's script interface as the
 * page's buttons do.
 */
@RunWith(RobolectricTestRunner.class)
public class TickerNewsJobsTest {

	private static final String WEB = "http://app.transit.example:8838/transit-admin/";

	private final Steps s = new Steps();

	@Before
	public void start() throws Exception {
		BackendServer.start();
		Steps.freshInstall();
		s.startApp();
	}

	@After
	public void stop() {
		BackendServer.stop();
		Steps.freshInstall();
	}

	@Test
	public void tickerPageAsksForTheLoginAndGetsTheAccount() throws Exception {
		s.tab(8);
		assertTrue(AppDriver.screen(s.home).contains("纪念票"));
		WebView web = Steps.find(s.home.findViewById(R.id.home_frame), WebView.class);
		assertTrue(page(WEB + "ticker/").contains("2号线开通纪念票"));
		String detail = page(WEB + "ticker/detail.do?cid=1");
		assertTrue(detail, detail.contains("crt_ticker.showLogin()"));

		Object script = shadowOf(web).getJavascriptInterface("crt_ticker");
		Method showLogin = script.getClass().getMethod("showLogin");
		showLogin.setAccessible(true);
		showLogin.invoke(script);
		Activity login = s.next(s.home, LoginActivity.class);
		s.loginOn(login, "13800000001", "123456");
		shadowOf(s.home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		s.app.settle(300);
		assertEquals("javascript:sendUserName(\"13800000001\")", shadowOf(web).getLastLoadedUrl());
		assertTrue(page(WEB + "ticker/detail.do?cid=1&account=13800000001").contains("您好"));

		// the pictures: the page hands the list first, then the index
		assertTrue(detail, detail.contains("crt_ticker.showPics(\"[{\\\"pic\\\":"));
		Method showPics = script.getClass().getMethod("showPics", String.class, String.class);
		showPics.setAccessible(true);
		showPics.invoke(script, "[{\"pic\":\"" + WEB + "a.jpg\"}]", "0");
		s.app.settle(100);
		Intent zoom = shadowOf(s.home).getNextStartedActivity();
		assertEquals(PhotoZoomActivity.class.getName(), zoom.getComponent().getClassName());
		assertArrayEquals(new String[] { WEB + "a.jpg" }, zoom.getStringArrayExtra("PhotoZoomActivity"));

		// a link on the ticker's site stays in the page; one away from it opens in the browser
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, WEB + "ticker/detail.do?cid=2");
		assertEquals(WEB + "ticker/detail.do?cid=2", shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "http://elsewhere.example/page");
		assertEquals(WEB + "ticker/detail.do?cid=2", shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(s.home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://elsewhere.example/page", browser.getDataString());
	}

	@Test
	public void newsPageListsTheServersNews() throws Exception {
		s.tab(6);
		assertTrue(AppDriver.screen(s.home).contains("新闻资讯"));
		WebView web = Steps.find(s.home.findViewById(R.id.home_frame), WebView.class);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(WEB + "dszx/index.html", url);
		String index = page(url);
		assertTrue(index, index.contains("1号线运营时间调整") && index.contains("detail.html?2"));
		assertTrue(page(WEB + "dszx/detail.html?2").contains("十八梯传统风貌区开街"));

		// a page that can't be loaded gives way to the app's own warning page
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
		assertEquals("file:///android_asset/network_warning.htm", shadowOf(web).getLastLoadedUrl());
		try (InputStream in = s.home.getAssets().open("network_warning.htm")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("网络不可用"));
		}
	}

	/** What the server answers for a page, as the WebView loads it. */
	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
