/*
 * Shows a ticker web page inside a WebView, under a title bar whose left button opens the sliding
 * menu. The start URL comes from the fragment arguments or falls back to a default, and links to
 * other hosts leave the app through an external view intent. The stored account is pushed into the
 * page through a sendUserName script call after each page finishes, on resume, and after a
 * successful activity result. The page calls back through a bridge named crt_ticker to open login,
 * reload a URL on the main thread, show pictures in a zoom screen, or read the account.
 */
package com.dalvilix.crt.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.LoginActivity;
import com.dalvilix.crt.app.PhotoZoomActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.view.TitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class TickerFragment extends CrtFragment implements View.OnClickListener {
    public static final String TAG_KEY = "NewsFragment";

    public Context context;
    public WebView webView;
    public TitleBar titleBar;
    private ProgressDialog dialog;
    private ProgressDialog mProDlg;
    private String homeUrl;

    /**
     * With no URL argument, initView falls back to the built-in default home address.
     */
    public static final Fragment newInstance() {
        return newInstance(null);
    }

    /**
     * The "url" entry is only written when non-null, so getString("url") in initView returns null
     * and selects the default.
     */
    public static final Fragment newInstance(final String url) {
        Fragment fragment = new TickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", TAG_KEY);
        if (url != null) {
            bundle.putString("url", url);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mProDlg = new ProgressDialog(getActivity());
        mProDlg.setCancelable(false);

        getArguments().getString("key");

        View view = inflater.inflate(R.layout.news_frame_layout, container, false);
        // Records this screen in HomeActivity's static currentContent field.
        HomeActivity.currentContent = 8;
        context = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Loading about:blank and stopping before destroy ends the page's work, and nulling
            // the field lets the posted runnables in load skip a destroyed view.
            webView.clearDisappearingChildren();
            webView.clearCache(false);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
        System.gc();
    }

    private void initView(View view) {
        titleBar = (TitleBar) view.findViewById(R.id.map_titleBar);
        titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.instance.slidingMenu.showMenu();
            }
        });
        titleBar.setTitle("纪念票");

        // Shown now for the first load and again for each same-host link, and cancelled by
        // MyWebChromeClient once progress reaches 100.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading..");
        dialog.show();
        // 获取webview控件
        webView = (WebView) view.findViewById(R.id.news_detail_info);
        WebSettings ws = webView.getSettings();
        try {
            ws.setJavaScriptEnabled(true);
        } catch (Throwable t) {
        }
        ws.setUseWideViewPort(true); // 使web页面适屏(去掉右面部分空白)
        ws.setSupportZoom(false);//设置是否具备缩放
        ws.setDisplayZoomControls(false);//此属性设置浏览器里是否有“-/+”的控件
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link away from the ticker's own site opens in the browser, where the bridge
                // and the account don't reach it.
                if (!String.valueOf(Uri.parse(url).getHost()).equals(Uri.parse(homeUrl).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-host links stay in this WebView so the bridge and the account push keep
                // working.
                dialog.show();
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (context != null) {
                    // JSONObject.quote escapes and double-quotes the account so it becomes a
                    // JavaScript string literal; a missing account is sent as sendUserName("").
                    String accountTmp = ShareInfo.getTagString(context, "account");
                    webView.loadUrl("javascript:sendUserName("
                            + JSONObject.quote((accountTmp == null) ? "" : accountTmp) + ")");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The failing page is replaced in place by a bundled warning page.
                view.loadUrl("file:///android_asset/network_warning.htm");
            }
        });
        // Both bridge classes expose the same methods under the same name, so the page sees one
        // object; from API 17 on only @JavascriptInterface methods are reachable, hence the
        // annotated variant.
        if (Build.VERSION.SDK_INT < 17) {
            webView.addJavascriptInterface(new CRTJavaScriptInterface(), "crt_ticker");
        } else {
            webView.addJavascriptInterface(new CRTJavaScriptInterfaceNew(), "crt_ticker");
        }

        String urlTmp = getArguments().getString("url");
        if (null == urlTmp) {
            homeUrl = "http://app.transit.example:8838/transit-admin/ticker/";
        } else {
            homeUrl = urlTmp;
        }
        webView.loadUrl(homeUrl);
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Only full progress closes the dialog; intermediate values leave it up.
            if (newProgress == 100) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(message == null ? "" : message)
                    .setNegativeButton("确定", null)
                    .create().show();
            // The alert is confirmed at once, so page script continues without waiting for the
            // user to dismiss the dialog, and returning true stops the WebView from showing its
            // own alert.
            result.confirm();
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, including the login started with request code 200, resends the current
        // account so the page picks up a fresh login.
        if (Activity.RESULT_OK == resultCode) {
            String accountTmp = ShareInfo.getTagString(context, "account");
            webView.loadUrl("javascript:sendUserName("
                    + JSONObject.quote((accountTmp == null) ? "" : accountTmp) + ")");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so the page also learns of account changes made
        // elsewhere while it was hidden.
        String accountTmp = ShareInfo.getTagString(context, "account");
        webView.loadUrl("javascript:sendUserName("
                + JSONObject.quote((accountTmp == null) ? "" : accountTmp) + ")");
    }

    @Override
    public void onClick(View v) {

    }

    /** The page calls on the bridge's own thread, and the view may be gone by then. */
    private void load(final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    class CRTJavaScriptInterface {
        /**
         * Starts login from the fragment so the result arrives in onActivityResult.
         */
        public void showLogin() {
            Intent it = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(it, 200);
        }

        public void reload(String url) {
            load(url);
        }

        /**
         * Expects a JSON array of objects each holding a string "pic"; for example
         * [{"pic":"a.jpg"},{"pic":"b.jpg"}] becomes {"a.jpg","b.jpg"}, while bad JSON, a missing
         * key or a non-object element yields an empty array and the zoom screen still opens.
         */
        public void showPics(String data, String idx) {
            String[] picArray;
            try {
                JSONArray ja = new JSONArray(data);
                int jaLen = ja.length();
                final int len = jaLen;
                picArray = new String[len];
                for (int i = 0; i < jaLen; i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    String picUrl = (String) jo.get("pic");
                    picArray[i] = picUrl;
                }
            } catch (Throwable tr) {
                picArray = new String[0];
            }
            Intent intent = new Intent(context, PhotoZoomActivity.class);
            intent.putExtra("PhotoZoomActivity", picArray);
            context.startActivity(intent);
        }

        /**
         * Unlike the sendUserName pushes, this returns null rather than "" when no account is
         * stored.
         */
        public String getUserName() {
            String accountTmp = ShareInfo.getTagString(context, "account");
            return accountTmp;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    class CRTJavaScriptInterfaceNew {
        @JavascriptInterface
        public void showLogin() {
            Intent it = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(it, 200);
        }

        @JavascriptInterface
        public void reload(String url) {
            load(url);
        }

        /**
         * Same parsing as the older bridge: any failure in the loop throws away the entries
         * already read and passes an empty array.
         */
        @JavascriptInterface
        public void showPics(String data, String idx) {
            String[] picArray;
            try {
                JSONArray ja = new JSONArray(data);
                int jaLen = ja.length();
                final int len = jaLen;
                picArray = new String[len];
                for (int i = 0; i < jaLen; i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    String picUrl = (String) jo.get("pic");
                    picArray[i] = picUrl;
                }
            } catch (Throwable tr) {
                picArray = new String[0];
            }
            Intent intent = new Intent(context, PhotoZoomActivity.class);
            intent.putExtra("PhotoZoomActivity", picArray);
            context.startActivity(intent);
        }

        @JavascriptInterface
        public String getUserName() {
            String accountTmp = ShareInfo.getTagString(context, "account");
            return accountTmp;
        }
    }

}
