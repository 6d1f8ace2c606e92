/*
 * Shows one page of text in a WebView. The page comes either from a passed-in MoreInfo (title,
 * optional picture and content shown at once) or, when there is none, from agreement HTML that
 * GetAgreement fetches by type. GetAgreement's setData stores the reply in the shared
 * MyAsyncThread.RESPONDING and pulls "obj" into content. Its getData then renders that through
 * showContent, the same path local content takes.
 */
package com.dalvilix.crt.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilix.crt.info.MoreInfo;
import com.dalvilix.crt.network.NetworkProtocol;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 更多的详情：标题栏文字为 "MoreFragment"；传入文档（"MoreInfo"）时显示其标题、图片和内容，
 * 否则按 "MoreDetailActivity" 给出的协议类型（"1" 服务协议，"2" 注册协议）向服务器取协议内容
 */
public class MoreDetailActivity extends BaseActivity {

	private TitleBar titleBar;
	private TextView tvTitle;
	private ImageView imgPic;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_detail_layout);

		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitle(getIntent().getStringExtra("MoreFragment"));
		tvTitle = (TextView) findViewById(R.id.more_detail_title);
		imgPic = (ImageView) findViewById(R.id.more_detail_img);
		webView = (WebView) findViewById(R.id.more_detail_webview);
		// The pages' default encoding is utf-8, the same one showContent passes when loading
		// content.
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		MoreInfo moreInfo = (MoreInfo) getIntent().getSerializableExtra("MoreInfo");
		if (moreInfo != null) {
			tvTitle.setText(moreInfo.getTitle());
			// The picture view is made visible only for a non-empty picture address; otherwise it
			// keeps whatever visibility the layout gives it.
			if (!TextUtils.isEmpty(moreInfo.getPicture())) {
				imgPic.setVisibility(View.VISIBLE);
				// A failure while starting the image load is logged and does not stop the content
				// from being shown.
				try {
					ImageLoader.getInstance().displayImage(moreInfo.getPicture(), imgPic);
				} catch (Exception e) {
					AppLogger.e("", e);
				}
			}
			showContent(moreInfo.getContent());
		} else {
			// The fetched agreement carries no title of its own, so the title line is hidden and
			// only the title bar text from "MoreFragment" remains.
			tvTitle.setVisibility(View.GONE);
			String type = getIntent().getStringExtra(MoreDetailActivity.class.getSimpleName());
			new MyAsyncThread(this, new GetAgreement(type)).execute();
		}
	}

	private void showContent(String content) {
		// The content is rendered as an HTML string with no base URL, so it loads no page address
		// of its own.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	// 取协议内容
	class GetAgreement implements DataInterface {
		String type;
		/**
		 * Starts empty, so if "obj" cannot be parsed getData renders a blank page.
		 */
		String content = "";

		GetAgreement(String type) {
			this.type = type;
		}

		@Override
		public void setData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", type));
			Util_HttpClient hc = new Util_HttpClient();
			// The reply is also written to the static MyAsyncThread.RESPONDING before "obj" is
			// parsed from it.
			MyAsyncThread.RESPONDING = hc.getHttpResult(NetworkProtocol.getAgreement, params, 1);
			try {
				content = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void getData() {
			showContent(content);
		}

		@Override
		public void interrupted() {
		}
	}
}
