/*
 * Shows a remote page in a WebView on the home screen, with a loading dialog that
 * MyWebChromeClient closes once progress reaches 100. The WebViewClient keeps link navigation
 * inside the view and, after each page finishes, calls the page's sendUserName script with the
 * saved nickname. On a load error it swaps in a bundled warning page. The WebView is held in a
 * static field and torn down in onDestroyView.
 */
package com.dalvilix.crt.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.view.TitleBar;

public class NewsFragment extends CrtFragment implements OnClickListener {

	public static final String TAG_KEY = "NewsFragment";
	/**
	 * Static, so it is shared by every instance of this fragment; onDestroyView sets it back to
	 * null.
	 */
	public static WebView webView;

	public static final Fragment newInstance() {
		Fragment frag = new NewsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", TAG_KEY);
		frag.setArguments(bundle);
		return frag;
	}

	public TitleBar titleBar;
	public Context context;
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getArguments().getString("key");
		View view = inflater.inflate(R.layout.news_frame_layout, container, false);
		HomeActivity.currentContent = 6;
		context = getActivity();
		initView(view);
		return view;
	}

	@Override
	public void onClick(View v) {

	}

	class MyWebChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Intermediate progress leaves the dialog showing; only 100 cancels it, and only if it
			// is still visible.
			if (newProgress == 100) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled") private void initView(View view) {
		titleBar = (TitleBar) view.findViewById(R.id.map_titleBar);
		titleBar.setLeftBtnOnClickListener("", new OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.instance.slidingMenu.showMenu();
			}
		});
		// Shown before the first load so that it covers the initial page.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Loading..");
		dialog.show();

		// webview 加载
		webView = (WebView) view.findViewById(R.id.news_detail_info);
		// 获取设置属性
		WebSettings ws = webView.getSettings();
		// A failure to enable JavaScript is swallowed, and the page then loads without it.
		try {
			ws.setJavaScriptEnabled(true);
		} catch (Throwable t) {
			
		}
		ws.setUseWideViewPort(true);
		ws.setSupportZoom(true);

		// web进度条
		MyWebChromeClient wvcc = new MyWebChromeClient();
		webView.setWebChromeClient(wvcc);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the URL in the same view and returning true keeps navigation inside
					// the WebView.
					view.loadUrl(url);
					return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if (context != null) {
					// Backslashes are doubled before quotes are escaped, so the added escapes are
					// not doubled again; a'b becomes a\'b inside the single-quoted argument.
					String username = ShareInfo.getTagString(context, "nickname");
					if (username != null) {
						// 转义后再拼入脚本字符串
						username = username.replace("\\", "\\\\").replace("'", "\\'");
					}
					// A null nickname ends up as the literal text null in the script.
					String temp = "javascript:sendUserName('" + username + "')";
					
					view.loadUrl(temp);
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error replaces the page with the network warning page from the app's
				// assets.
				view.loadUrl("file:///android_asset/network_warning.htm");
			}
		});
		
		webView.loadUrl("http://app.transit.example:8838/transit-admin/dszx/index.html");
	}

	@Override
	public void onDestroyView() {

		// Blanks and stops the page before destroying the view, then clears the static reference
		// so later code sees null.
		if (webView != null) {
			webView.clearCache(false);
			webView.loadUrl("about:blank");
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroyDrawingCache();
			webView.destroy();
			webView = null;
		}
		
		super.onDestroyView();
		System.gc();
	}	
	
}
