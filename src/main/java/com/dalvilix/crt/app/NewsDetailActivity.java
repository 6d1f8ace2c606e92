/*
 * Shows either an ad's HTML content or a web page in a single WebView with JavaScript turned on.
 * The custom WebViewClient keeps every link tapped inside the page loading in this same WebView.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvilix.crt.info.ADinfo;
import com.dalvilix.crt.view.TitleBar;

/**
 * 新闻/广告详情：传入广告（"ADinfo"）时显示其名称和内容，
 * 否则打开 "NewsDetailActivity" 给出的网页，标题为 "title.name"
 */
public class NewsDetailActivity extends BaseActivity {

	protected ADinfo aDinfo;
	private TitleBar titleBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_layout);

		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.news_detail_webview);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("utf-8");
		// 页面内的链接在本页打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Loading the address here and returning true marks the navigation as handled by
				// the app, so the link opens in this WebView.
				return true;
			}
		});

		Intent intent = getIntent();
		aDinfo = (ADinfo) intent.getSerializableExtra("ADinfo");
		if (aDinfo != null) {
			titleBar.setTitle(aDinfo.getName());
			// The ad's content is rendered from a string with no base URL, and its name becomes
			// the title.
			webView.loadDataWithBaseURL(null, aDinfo.getContent(), "text/html", "utf-8", null);
		} else {
			titleBar.setTitle(intent.getStringExtra("title.name"));
			webView.loadUrl(intent.getStringExtra("NewsDetailActivity"));
		}
	}
}
