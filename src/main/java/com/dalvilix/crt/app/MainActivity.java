/*
 * Shows a full-screen WebView that loads the URL given in the "url" intent extra and keeps later
 * navigation inside it. When each page finishes, the view calls the page's sendUserName JavaScript
 * function with the stored nickname.
 */
package com.dalvilix.crt.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvilix.crt.info.ShareInfo;

import org.json.JSONObject;

public class MainActivity extends Activity {

    private WebView mWebView;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView = new WebView(this);
        setContentView(mWebView);
        context = this;

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        // Skipping the cache means each load fetches the page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDisplayZoomControls(false);

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new myWebViewClient());

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        mWebView.loadUrl(url);
    }

    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every clicked link is loaded again in this same WebView rather than handed to
            // another app.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        	// context is set in onCreate before the first load, so page callbacks find it ready.
        	if (context != null) {
        		// With no stored nickname, String.valueOf gives the text "null", and the page
        		// receives it as the quoted string "null".
        		String tagString = ShareInfo.getTagString(context, "nickname");
        		// 转义昵称，作为 JavaScript 字符串字面量传入
        		view.loadUrl("javascript:sendUserName(" + JSONObject.quote(String.valueOf(tagString)) + ")");
			}
        }
    }

}
