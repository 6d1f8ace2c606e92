/*
 * Shows one notice passed in as the serializable "NoticeInfo" intent extra: its title, its time, a
 * fixed category label chosen from its numeric type, and its HTML body rendered in a WebView.
 * onCreate reads the extra before calling initView, because initView uses it to fill every view.
 */
package com.dalvilix.crt.app;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvilix.crt.info.NoticeInfo;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.TitleBar;

public class NoticeDetailActivity extends BaseActivity {

        private TextView tvTitle, tvTime, tvType;
        private WebView webView;
        private NoticeInfo noticeInfo;

        private TitleBar titleBar;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.notice_detail_layout);
                // initView reads noticeInfo without a null check, so callers must always supply
                // this extra.
                noticeInfo = (NoticeInfo) getIntent().getSerializableExtra("NoticeInfo");
                initView();
        }

        @SuppressLint({"NewApi", "JavascriptInterface"})
        private void initView() {
                titleBar = (TitleBar) findViewById(R.id.titleBar);
                titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                finish();
                        }
                });
                tvTitle = (TextView) findViewById(R.id.notice_detail_title);
                tvTime = (TextView) findViewById(R.id.notice_detail_time);
                tvType = (TextView) findViewById(R.id.notice_detail_type);
                webView = (WebView) findViewById(R.id.notice_detail_info);
                tvTitle.setText(noticeInfo.getTitle());
                tvTime.setText(noticeInfo.getTime());
                // Types 1 to 6 each map to a fixed label. Any other value sets no text, so tvType
                // keeps whatever the layout gives it; for example, type 0 or 7 changes nothing.
                switch (noticeInfo.getType()) {
                        case 1:
                                tvType.setText("节假日服务时间安排");
                                break;
                        case 2:
                                tvType.setText("特殊运营安排");
                                break;
                        case 3:
                                tvType.setText("新线开通 / 票价调整公告");
                                break;
                        case 4:
                                tvType.setText("应急公告");
                                break;
                        case 5:
                                tvType.setText("客流控制信息");
                                break;
                        case 6:
                                tvType.setText("其他");
                                break;
                }
                WebSettings ws = webView.getSettings();
                // When the "set_online" preference is true, images in the notice HTML are not
                // fetched from the network, while the text still renders.
                if (SetInfo.getTagBoolean(this, "set_online")) {
                        ws.setBlockNetworkImage(true);
                }
                ws.setJavaScriptEnabled(true);
                ws.setAllowFileAccess(false);
                ws.setSupportZoom(true);
                ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                ws.setDefaultTextEncodingName("utf-8");
                ws.setAppCacheEnabled(true);
                // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are stale, and
                // goes to the network only when nothing is cached.
                ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                webView.addJavascriptInterface(this, "java2js");
                        }
                } catch (Exception e) {
                        AppLogger.e("", e);
                }
                // With a null base URL the content string is loaded as UTF-8 HTML with no base, so
                // relative links inside it have nothing to resolve against.
                webView.loadDataWithBaseURL(null, noticeInfo.getContent(), "text/html", "utf-8", null);
        }
}
