/*
 * Shows the web page from the "URL" intent extra in a JavaScript-enabled WebView. Clicked links
 * stay inside the view, and a loading dialog stays up until the page reports 100 percent. The back
 * key steps back through the view's history before it falls back to closing the screen.
 */
package com.dalvilix.crt.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvilix.crt.view.TitleBar;

public class WeiBoActivity extends BaseActivity {
	
	private WebView webView;
	
	private ProgressDialog dialog;
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiboshow_layout);
		
		Intent intent = getIntent();
		
		String url = intent.getStringExtra("URL");
		
		dialog =new ProgressDialog(this);
		dialog.setMessage("Loading..");
		dialog.show();
		
		titleBar=(TitleBar) findViewById(R.id.weibo_titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		webView=(WebView) findViewById(R.id.weibo_webview);
		WebSettings setting=webView.getSettings();
		setting.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		
		});
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.loadUrl(url);
		
		webView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only while there is page history; otherwise returning false
				// lets the screen close normally.
				if(event.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_BACK)
				{
					if(webView.canGoBack())
					{
						webView.goBack();
						return true;
					}
				}
				return false;
			}
		});
	}
	class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			
			// Cancels the loading dialog at 100 percent; the null and isShowing checks stop
			// repeated full-progress callbacks from failing.
			if(newProgress==100)
			{
				if(dialog!=null&&dialog.isShowing())
				{dialog.cancel();}
			}
		}
	}
}
