/*
 * Composes and publishes a paike post. The type list is fetched at start into typesList, and the
 * type button only opens a chooser once that list has entries. The picture and station come back
 * through onActivityResult into imgFile and addr. summit checks the preconditions and then either
 * uploads the image on a plain thread, whose returned address reaches handler and starts
 * InsertMaking, or starts InsertMaking directly with an empty picture. InsertMaking takes the text
 * when it is constructed and reads type, addr and the coordinates in setData.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilix.crt.fragment.PaikeFragment;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.network.NetworkProtocol;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.MyAlertDialog;
import com.dalvilix.crt.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发布拍客：文字、类型，可选一张图片（SelectPicActivity）和车站（PupStationActivity）。
 * 有图片时先上传图片，再以返回的图片地址发帖；发布成功后以 RESULT_OK 关闭。
 */
public class PupActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_CODE_PIC = 1;
	private static final int REQUEST_CODE_STATION = 2;

	private TitleBar titleBar;
	private EditText etContent;
	private Button btnType;
	private TextView tvStation;
	private ImageView ivPhoto;
	private List<String> typesList;
	/**
	 * An empty type blocks publishing in summit, and an empty addr sends "isshow" as "0".
	 */
	private String type = "";
	private String addr = "";
	/**
	 * Null means the post has no picture; it is set only once a chosen file decodes to a bitmap.
	 */
	private File imgFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pup_layout);

		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setRightBtnOnClickListener("发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				summit();
			}
		});
		etContent = (EditText) findViewById(R.id.pup_et_content);
		btnType = (Button) findViewById(R.id.pup_btn_type);
		tvStation = (TextView) findViewById(R.id.pup_tv_station);
		ivPhoto = (ImageView) findViewById(R.id.pup_iv_photo);
		btnType.setOnClickListener(this);
		tvStation.setOnClickListener(this);
		ivPhoto.setOnClickListener(this);

		new MyAsyncThread(this, new GetMakingTypeList()).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pup_btn_type:
			// Before the types arrive, or when the list came back empty, tapping the button does
			// nothing.
			if (typesList != null && typesList.size() > 0) {
				final MyAlertDialog dialog = new MyAlertDialog(this);
				dialog.setAdapter(this, typesList);
				dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
						dialog.cancel();
						// The chosen name is both stored as the post's type and shown on the
						// button.
						type = typesList.get(index);
						btnType.setText(type);
					}
				});
			}
			break;
		case R.id.pup_tv_station:
			startActivityForResult(new Intent(this, PupStationActivity.class), REQUEST_CODE_STATION);
			break;
		case R.id.pup_iv_photo:
			startActivityForResult(new Intent(this, SelectPicActivity.class), REQUEST_CODE_PIC);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no data, keeps the previous picture and station.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_CODE_PIC) {
			String path = data.getStringExtra("photo_path");
			// The file is kept only if a bitmap can be read from the path; otherwise the earlier
			// choice, if any, stays.
			Bitmap bitmap = Util_G.readBitmapAutoSize(path);
			if (bitmap != null) {
				imgFile = new File(path);
				ivPhoto.setImageBitmap(bitmap);
			}
		} else if (requestCode == REQUEST_CODE_STATION) {
			addr = data.getStringExtra(PupStationActivity.TAG);
			tvStation.setText(addr);
		}
	}

	// 发布：离线模式、无网络、未登录、未选类型或内容为空时不发
	private void summit() {
		if (SetInfo.isOffIntent(this)) {
			Util_G.DisplayToast(getResources().getString(R.string.alert_12), 0);
			return;
		}
		if (!Util_NetStatus.checkNet(this)) {
			Util_G.DisplayToast(getResources().getString(R.string.alert_11), 0);
			return;
		}
		// Any status other than "1" opens the login screen and nothing is sent.
		if (!"1".equals(ShareInfo.getTagString(this, "status"))) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		if (TextUtils.isEmpty(type)) {
			Util_G.DisplayToast("请先选择类型！", 100);
			return;
		}
		// Text of only whitespace counts as empty, but the untrimmed text is what gets sent.
		if (etContent.getText().toString().trim().length() == 0) {
			Util_G.DisplayToast("内容不能为空！", 100);
			return;
		}
		if (imgFile != null) {
			upload();
		} else {
			new MyAsyncThread(this, new InsertMaking("")).execute();
		}
	}

	// 上传图片，结果（图片地址，失败为 "0"）交给 handler
	private void upload() {
		// The upload runs on its own thread, and the result returns through handler, which was
		// created on the UI thread, so InsertMaking starts from there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> p = new HashMap<String, String>();
				p.put("fp.upload", "file");
				String path = Util_HttpClient.uploadFile(imgFile, p);
				// The returned address goes to the handler as the message obj, with what set to 1.
				handler.sendMessage(handler.obtainMessage(1, path));
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null or "0" result means the upload failed and no post is made; tapping publish
			// again repeats the upload.
			if (msg.obj == null || "0".equals(msg.obj.toString())) {
				Util_G.DisplayToast("图片上传失败，请重试！", 50);
			} else {
				new MyAsyncThread(PupActivity.this, new InsertMaking(msg.obj.toString())).execute();
			}
		}
	};

	class InsertMaking implements DataInterface {
		private String picture;
		private String content;
		private String code = "";
		private String desc = "";

		InsertMaking(String picture) {
			this.picture = picture;
			// The text is captured when the task is constructed, on the UI thread, so setData
			// never reads the EditText.
			this.content = etContent.getText().toString();
		}

		@Override
		public void setData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid", ShareInfo.getTagString(PupActivity.this, "account")));
			params.add(new BasicNameValuePair("content", content));
			params.add(new BasicNameValuePair("type", type));
			// The same address is sent as both "picture" and "pictures", and it is "" when there
			// is no image.
			params.add(new BasicNameValuePair("picture", picture));
			params.add(new BasicNameValuePair("pictures", picture));
			params.add(new BasicNameValuePair("addr", addr));
			// "isshow" is "1" only when a station has been chosen.
			params.add(new BasicNameValuePair("isshow", TextUtils.isEmpty(addr) ? "0" : "1"));
			// The coordinates are read from PaikeFragment's static fields at the moment of
			// sending.
			params.add(new BasicNameValuePair("lng", PaikeFragment.lng));
			params.add(new BasicNameValuePair("lat", PaikeFragment.lat));
			MyAsyncThread.RESPONDING = new Util_HttpClient().getHttpResult(NetworkProtocol.insertMaking, params, 2);
			try {
				code = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
				desc = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "desc");
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void getData() {
			// Code "10000" counts as success; the caller then receives RESULT_OK and the screen
			// closes.
			if ("10000".equals(code)) {
				Util_G.DisplayToast("发布成功", 50);
				setResult(RESULT_OK);
				finish();
			} else {
				// Falls back to a generic failure message when the reply has no "desc", for
				// example when it could not be parsed.
				Util_G.DisplayToast(TextUtils.isEmpty(desc) ? "发布失败，请重试！" : desc, 50);
			}
		}

		@Override
		public void interrupted() {
		}
	}

	class GetMakingTypeList implements DataInterface {

		@Override
		public void setData() {
			MyAsyncThread.RESPONDING = new Util_HttpClient().getHttpResult(NetworkProtocol.getMakingTypeList,
					new ArrayList<NameValuePair>(), 1);
			try {
				JSONArray jsonArray = new JSONArray(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj"));
				typesList = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					typesList.add(jsonArray.getString(i));
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		/**
		 * Nothing to do here: typesList is only used later, when the type button is tapped.
		 */
		@Override
		public void getData() {
		}

		@Override
		public void interrupted() {
		}
	}
}
