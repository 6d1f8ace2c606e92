/*
 * Runs a feedback screen with two tabs: a form that submits a category, text and optional photo,
 * and a list of submitted feedback loaded from the server with search, a category filter and
 * pull-to-refresh paging. A submission with a photo first runs upload on a worker thread, whose
 * result reaches handler, which then calls summitSuggest with the returned picture path; without a
 * photo summitSuggest is called directly. List loading always goes through getSuggestList and
 * MyAsyncThread, and the search button, filter popup and refresh callbacks share page, searchKey,
 * listType and SuggestInfoList. The title bar's right button is chosen by tagtab: on the form tab
 * it toggles the stored "set_online" flag, on the list tab it opens the filter.
 */
package com.dalvilix.crt.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalvilix.crt.adapter.SuggestAdapter;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.info.SuggestInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParseSuggest;
import com.dalvilix.crt.logic.Config;
import com.dalvilix.crt.push.Utils;
import com.dalvilix.crt.service.TopFloatService;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_APN;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.MyAlertDialog;
import com.dalvilix.crt.view.MyPopupWindow;
import com.dalvilix.crt.view.PullToRefreshView;
import com.dalvilix.crt.view.PullToRefreshView.OnFooterRefreshListener;
import com.dalvilix.crt.view.PullToRefreshView.OnHeaderRefreshListener;
import com.dalvilix.crt.view.SwitchTab;
import com.dalvilix.crt.view.TitleBar;
import com.baidu.android.pushservice.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Implements the click and refresh listeners itself, so ivPhoto, btnType and btnSummit share one
 * onClick and the pull-to-refresh view calls back into this instance.
 */
public class SuggestActivity extends BaseActivity implements OnClickListener,
		OnHeaderRefreshListener, OnFooterRefreshListener {
	public static final String TAG = "SuggestActivity";
	private Button btnType;
	private Button btnSearch; // 查询提交按钮
	private Button btnSummit;
	private EditText etSearch; // 查询输入框
	private EditText etContent;
	private LinearLayout linearLayout;
	private LinearLayout lineLayoutSearch;// 搜索布局
	private ListView listView;
	private SwitchTab switchTab;
	private TitleBar titleBar;
	private ImageView ivPhoto;
	/**
	 * The six submission categories; a chosen index plus one becomes the type code sent with a
	 * submission.
	 */
	private List<String> l;

	/**
	 * Same categories with "全部" added at position 0, so a popup position equals the type code
	 * requested, with 0 meaning every category.
	 */
	private List<String> l2;
	/**
	 * Category code for the next submission; summitSuggest decides whether one was chosen from
	 * btnType's label, not from this value.
	 */
	private String type = "0";
	/**
	 * Last filter requested, reused by onFooterRefresh so later pages keep the same category.
	 */
	private String listType = "0";
	/**
	 * One-based page of the list; 1 means the list is rebuilt rather than appended to.
	 */
	private int page = 1;
	private PullToRefreshView pullToRefreshView;// 下拉刷新
	private List<SuggestInfo> SuggestInfoList;// 集合
	private SuggestAdapter adapter;// 适配器
	private int tagtab = 1;// 标记tab位置，1.发表意见 2.意见列表
	private String searchKey = "";// searchKey

	/**
	 * Created once in initView, shown by upload and cancelled by handler when the upload result
	 * arrives.
	 */
	private AlertDialog alertDialog;
	/**
	 * Preview of the chosen photo, kept so onDestroy can recycle it.
	 */
	private Bitmap bitmap;
	/**
	 * Request codes used by startPhotoZoom; onActivityResult does not check which request code it
	 * was given.
	 */
	public final static int PICTURE_GET = 1002;
	public final static int PICTURE_CAMERA = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_layout);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Frees the preview's pixel memory; the checks cover the case where no photo was picked or
		// the bitmap is already recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	// 初始化
	private void initView() {

		SuggestInfoList = new ArrayList<SuggestInfo>();
		l = new ArrayList<String>();
		l2 = new ArrayList<String>();
		l.add("咨询");
		l.add("投诉与建议");
		l.add("招聘资讯");
		l.add("纠错");
		l.add("App建议");
		l.add("故障报修");
		l2.add("全部");
		l2.add("咨询");
		l2.add("投诉与建议");
		l2.add("招聘资讯");
		l2.add("纠错");
		l2.add("App建议");
		l2.add("故障报修");

		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setRightBtnOnClickListener("", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// tagtab 1 is the form tab, where this button toggles the stored "set_online"
				// flag; otherwise it opens the list filter.
				if (SuggestActivity.this.tagtab == 1) {
					// When the flag is false the dialog offers to turn offline mode on, otherwise
					// to turn it off.
					boolean bl = SetInfo.getTagBoolean(SuggestActivity.this, "set_online");
					if (!bl) {
						Util_G.setShowDialogFor(SuggestActivity.this,
								"是否开启离线模式",
								"开启离线模式不影响查线路、搜站点等功能应用。也不会产生流量费用，但会影响部分在线模块的使用",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// Confirming stores true, relabels the button and stops
										// push work; the floating service is started again only
										// when "set_issuggest" is set.
										SetInfo.saveTagBoolean(SuggestActivity.this, "set_online", true);
										SuggestActivity.this.titleBar.btnRight.setText("在线");
										PushManager.stopWork(SuggestActivity.this);
										if (SetInfo.getTagBoolean(SuggestActivity.this, "set_issuggest")) {
											Intent fIntent2 = new Intent();
											fIntent2.setClass(SuggestActivity.this, TopFloatService.class);
											SuggestActivity.this.startService(fIntent2);
										}
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// The negative button writes the flag back explicitly, so
										// declining leaves it false.
										SetInfo.saveTagBoolean(SuggestActivity.this, "set_online", false);
									}
								}); // 设置提示框
					} else {
						Util_G.setShowDialogFor(SuggestActivity.this,
								"是否关闭离线模式",
								"友情提醒：为节省您的流量，请在网络条件较好的地方使用",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// Turning offline mode off stores false and restarts push
										// work with the "api_key" meta value read through Utils.
										SetInfo.saveTagBoolean(SuggestActivity.this, "set_online",  false);
										SuggestActivity.this.titleBar.btnRight.setText("离线");
										PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(SuggestActivity.this, "api_key"));
										if (SetInfo.getTagBoolean(SuggestActivity.this, "set_issuggest")) {
											Intent fIntent2 = new Intent();
											fIntent2.setClass(SuggestActivity.this, TopFloatService.class);
											SuggestActivity.this.startService(fIntent2);
										}
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// Declining keeps the flag true.
										SetInfo.saveTagBoolean(SuggestActivity.this, "set_online",  true);
									}
								}); // 设置提示框
					}
				} else {
					// List tab: the filter needs a network connection before the popup is shown.
					if (!Util_APN.checkNetConnect(SuggestActivity.this)) {
						Util_G.DisplayToast(getResources().getString(R.string.alert_11), 0);
						return;
					} else {
						final MyPopupWindow window = new MyPopupWindow(SuggestActivity.this);
						window.setAdapter(l2);
						window.setonItemClicker(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
								// Position maps straight to a type code, e.g. tapping "纠错" at
								// position 4 requests type "4"; searchKey is cleared so a filter
								// never combines with an earlier search.
								window.cancle();
								searchKey = "";
								page = 1;
								getSuggestList(position + "");
							}
						});
						window.showAsDropDown(titleBar);
					}
				}
			}
		});

		// One progress dialog reused for every upload.
		alertDialog = new ProgressDialog(SuggestActivity.this);
		alertDialog.setMessage("上传图片中...");
		alertDialog.setTitle("提示");

		switchTab = (SwitchTab) findViewById(R.id.suggst_switch);
		switchTab.setLeftBtnText("发表意见");
		switchTab.setRightBtnText("已经解决问题");

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		etSearch = (EditText) findViewById(R.id.business_et_search);
		btnSearch = (Button) findViewById(R.id.business_btn_search);
		btnSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!Util_APN.checkNetConnect(SuggestActivity.this)) {
					Util_G.DisplayToast(getResources().getString(R.string.alert_11), 0);
					return;
				} else {
					// Even with a connection, a true SetInfo.isOffIntent shows alert_12 and sends
					// nothing.
					if (SetInfo.isOffIntent(SuggestActivity.this)) {
						Util_G.DisplayToast(getResources().getString(R.string.alert_12), 0);
					} else {
						// A search always restarts at page 1 with type "0"; searchKey is kept for
						// later pages and header refreshes.
						searchKey = etSearch.getText().toString();
						page = 1;
						getSuggestList("0");
					}
				}
			}

		});
		listView = (ListView) findViewById(R.id.suggest_listview);
		linearLayout = (LinearLayout) findViewById(R.id.suggest_linear_send);
		lineLayoutSearch = (LinearLayout) findViewById(R.id.search_layout);
		ivPhoto = (ImageView) findViewById(R.id.suggest_iv_photo);
		ivPhoto.setOnClickListener(this);
		btnType = (Button) findViewById(R.id.suggest_btn_type);
		btnSummit = (Button) findViewById(R.id.suggest_btn_summit);
		etContent = (EditText) findViewById(R.id.suggest_et_content);

		// tab点击监听
		switchTab
				.setOnswitchButtonClicker(new SwitchTab.onSwitchButtonClicker() {

					@Override
					public void onRightClicker() {
						// Switches to the list tab: the form is hidden, the search bar and list
						// are shown and page 1 of every category is loaded.
						SuggestActivity.this.tagtab = 2;
						linearLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						lineLayoutSearch.setVisibility(View.VISIBLE);
						titleBar.btnRight.setText("筛选");
						titleBar.btnRight.setVisibility(View.VISIBLE);
						titleBar.btn_right.setVisibility(View.VISIBLE);
						pullToRefreshView.setVisibility(View.VISIBLE);
						pullToRefreshView.setEnabled(true);
						// Refresh listeners are attached only on the list tab; onLeftClicker
						// removes them, so pulling on the form tab triggers nothing.
						pullToRefreshView.setOnHeaderRefreshListener(SuggestActivity.this);
						pullToRefreshView.setOnFooterRefreshListener(SuggestActivity.this);
						page = 1;
						getSuggestList("0");

						// Hides the soft keyboard half a second after the switch, using the window
						// token of the title bar's button.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(titleBar.btn_right.getWindowToken(), 0);
							}

						}, 500);
					}

					@Override
					public void onLeftClicker() {
						SuggestActivity.this.tagtab = 1;
						linearLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						lineLayoutSearch.setVisibility(View.GONE);
						// The right button's label follows the stored "set_online" flag: "在线" when
						// true, "离线" when false.
						if(SetInfo.getTagBoolean(SuggestActivity.this, "set_online")){
							titleBar.btnRight.setText("在线");
						}else{
							titleBar.btnRight.setText("离线");
						}
						pullToRefreshView.setVisibility(View.GONE);
						pullToRefreshView.setEnabled(false);
						pullToRefreshView.setOnHeaderRefreshListener(null);
						pullToRefreshView.setOnFooterRefreshListener(null);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(titleBar.btn_right.getWindowToken(), 0);
							}

						}, 500);
					}
				});
		// Fires onLeftClicker so the screen opens on the form tab with the correct button label;
		// it must stay after setOnswitchButtonClicker or nothing would run.
		switchTab.btnLeft.performClick();

		// 提交按钮监听
		btnType.setOnClickListener(this);
		btnSummit.setOnClickListener(this);
	}

	// 点击事件
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The picker returns its file path in the "photo_path" extra, which onActivityResult
		// reads.
		case R.id.suggest_iv_photo:
			intent = new Intent(this, SelectPicActivity.class);

			startActivityForResult(intent, 111);
			break;
		case R.id.suggest_btn_type:
			final MyAlertDialog dialog = new MyAlertDialog(SuggestActivity.this);
			dialog.setAdapter(SuggestActivity.this, l);
			dialog.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int index, long id) {
					dialog.cancel();
					// type counts from 1 ("咨询"), as the list and its filter do, so it is the index
					// into l plus one. It is sent as a string with the next submission.
					type = String.valueOf(index + 1);
					btnType.setText(l.get(index));
				}
			});
			break;
		case R.id.suggest_btn_summit:
			// Without a network nothing is uploaded or submitted.
			if (Util_NetStatus.checkNet(this) == false) {
				Util_G.DisplayToast(getResources().getString(
						R.string.alert_11), 0);
			} else {
				// A chosen photo is uploaded first, and the submission then happens in handler
				// with the returned path.
				if (imgFile != null) {
					upload();
				} else {
					summitSuggest("");
				}

			}
			break;
		}
	}

	String phoneType;
	String account;
	File imgFile = null;

	/**
	 * Index 1 opens the gallery and index 2 the camera, which writes to Config.tempPicPath through
	 * a file URI; any other index starts nothing.
	 */
	public void startPhotoZoom(int index) {
		Intent intent = new Intent();
		switch (index) {
		case 1: // 图库
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICTURE_GET);
			break;
		case 2: // 拍照
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://"
					+ Config.tempPicPath));
			startActivityForResult(intent, PICTURE_CAMERA);
			break;
		}
	}

	private void getSuggestList(final String type) {
		// listType is recorded before the checks, so a request stopped by them still changes the
		// filter onFooterRefresh reuses.
		listType = type;
		if (!Util_APN.checkNetConnect(this)) {
			Util_G.DisplayToast(getResources().getString(R.string.alert_11), 0);
			return;
		} else {
			if (SetInfo.isOffIntent(this)) {
				Util_G.DisplayToast(getResources().getString(R.string.alert_12), 0);
			} else {
				MyAsyncThread myAsyncThread = new MyAsyncThread(this, new DataInterface() {
					// Each call builds a new DataInterface, so loaded starts empty for every
					// request.
					final List<SuggestInfo> loaded = new ArrayList<SuggestInfo>();

					public void setData() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// type 类型 searchkey 搜索内容 pageSize 页大小 page 当前页
						params.add(new BasicNameValuePair("type", type));
						params.add(new BasicNameValuePair("searchKey", searchKey));
						params.add(new BasicNameValuePair("pageSize", "100"));
						params.add(new BasicNameValuePair("page", "1"));
						Util_HttpClient uh = new Util_HttpClient();
						// The current page travels only in the URL's query string; the params list
						// is the same for every page.
						MyAsyncThread.RESPONDING = uh
								.getHttpResult(
										"http://app.transit.example:8839/transitm/service/mobile/official/getSuggestionList/1?type="
												+ type
												+ "&searchKey="
												+ searchKey
												+ "&&pageSize=10&page="
												+ page, params, 2);

						try {
							// Page 1 replaces the list and later pages append to it. Parsed items
							// are kept in loaded here and added to SuggestInfoList in getData.
							if (page == 1) {
								SuggestInfoList = new ArrayList<SuggestInfo>();
							}
							loaded.addAll(new JsonListResolver(
									new JsonParseSuggest(Util_JsonParse
											.getSingleObj(
													MyAsyncThread.RESPONDING,
													"obj"))).getLists());

						} catch (JSONException e) {
							// A parse failure is only logged and leaves loaded empty, so nothing
							// is added for that page.
							AppLogger.e("", e);
						}
					}

					public void interrupted() {

					}

					public void getData() {
						SuggestInfoList.addAll(loaded);
						// Page 1 binds a new adapter to the list that setData just replaced; later
						// pages only notify the existing adapter, and the null check covers an
						// adapter that was never created.
						if (page == 1) {
							adapter = new SuggestAdapter(SuggestActivity.this,
									SuggestInfoList);
							listView.setAdapter(adapter);
						} else {
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					}
				});
				myAsyncThread.execute();
			}

		}
	}

	// 传输
	public void upload() {
		// The dialog is shown before the worker thread starts and is cancelled in handler once the
		// result returns.
		alertDialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> p = new HashMap<String, String>();
				p.put("fp.upload", "file");
				// Util_HttpClient.uploadFile returns a string that handler treats as "0" on
				// failure and as the picture path otherwise.
				String path = Util_HttpClient.uploadFile(imgFile, p);
				// The result goes through handler because the UI work that follows must not run on
				// this worker thread.
				Message msg = handler.obtainMessage();
				msg.obj = path;
				handler.sendMessage(msg);
			}
		}).start();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is cancelled before any outcome is checked, so it closes whether the
			// upload succeeded or not.
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.cancel();
			}
			if (msg.obj != null) {
				String obj = msg.obj.toString();
				// "0" means the upload failed; any other string is passed to summitSuggest as the
				// picture path.
				if (obj.equals("0")) {
					Util_G.DisplayToast("图片上传失败，请重试！", 50);
				} else {
					String str = obj;
					if (obj == null) {
						str = "";
					}
					summitSuggest(str);
				}
			} else {
				// A null result is reported as a failed submission.
				Util_G.DisplayToast("发布失败，请重试！", 50);
			}

		}

	};

	// 提交意见
	private void summitSuggest(final String pic) {
		// Whether a category was chosen is read from the button's placeholder label, so the label
		// text and this string must match exactly.
		if (btnType.getText().toString().equals("提交类型(必填)")) {
			Util_G.DisplayToast("请先选择类型！", 100);
			return;
		}
		if (etContent.getText().length() == 0) {
			Util_G.DisplayToast("内容不能为空！", 100);
			return;
		}
		final String content = etContent.getText().toString();
		account = ShareInfo.getTagString(this, "account");
		if (TextUtils.isEmpty(account)) {
			account = "";
		}
		try {
			// Builds a device description such as height 1920, width 1080, model "X1", SDK "28",
			// release "9", giving "1920x1080X1,28,9"; any exception falls back to "Android".
			phoneType = ShareInfo.getTagInt(this, "height") + "x"
					+ ShareInfo.getTagInt(this, "width") + Build.MODEL + ","
					+ Build.VERSION.SDK + "," + Build.VERSION.RELEASE;

		} catch (Exception ee) {
			phoneType = "Android";
		}

		MyAsyncThread myAsyncThread = new MyAsyncThread(this,
				new DataInterface() {
					String code = null;

					@Override
					public void setData() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// add1 carries the uploaded picture path, or an empty string without a
						// photo; add2 is always "1" and add3 is the device description.
						params.add(new BasicNameValuePair("add1", pic));
						params.add(new BasicNameValuePair("add2", "1"));
						params.add(new BasicNameValuePair("add3", phoneType));
						params.add(new BasicNameValuePair("type", type));
						params.add(new BasicNameValuePair("userid", account));
						params.add(new BasicNameValuePair("content", content));
						Util_HttpClient uh = new Util_HttpClient();
						MyAsyncThread.RESPONDING = uh
								.getHttpResult(
										"http://app.transit.example:8839/transitm/service/mobile/official/insertSuggestion/1",
										params, 2);
						try {
							code = Util_JsonParse.getSingleObj(
									MyAsyncThread.RESPONDING, "code");
						} catch (JSONException e) {
							AppLogger.e("", e);
						}

					}

					@Override
					public void interrupted() {

					}

					@Override
					public void getData() {
						// "10000" is the success code; code stays null when parsing fails, and
						// comparing from the literal avoids a null dereference.
						if ("10000".equals(code)) {
							Util_G.DisplayToast("感谢您的反馈，我们会尽快处理。", 50);
							etContent.setText("");
							ivPhoto.setImageBitmap(null);
							ivPhoto.setBackgroundResource(R.drawable.photo_bg);
							// Clearing imgFile makes the next submission skip the upload; the
							// chosen category and btnType's label are kept.
							imgFile = null;
						} else {
							Util_G.DisplayToast("提交失败，请重试！", 50);
						}
					}
				});
		myAsyncThread.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result carrying data is handled here as a picked photo, whatever its request or
		// result code.
		if (data != null) {

			String path = data.getStringExtra("photo_path");

			File file = new File(path);
			// Files above 200, in the units Util_File.formetFileSize returns, are decoded at a
			// reduced size and rewritten as JPEG at quality 100 to img/<date time>.jpg, on the SD
			// card or in app storage as Config.bFileOperationInSDCard chooses; any failure
			// silently keeps the original path.
			if (Util_File.formetFileSize(file.length()) > 200) {
				try {
					Bitmap bitmap = Util_G.readBitmapAutoSize(path);

					path = "img/" + Util_G.getDateTime() + ".jpg";
					path = path.trim();
					FileOutputStream outStream;
					if (Config.bFileOperationInSDCard) {
						outStream = Util_File.getSDCardFileOutput(path,
								Context.MODE_PRIVATE);
					} else {
						outStream = Util_File.getStreamFileOutput(path,
								Context.MODE_PRIVATE);
					}

					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								outStream); // 将位图信息写进输出流
					} catch (Exception e) {
						AppLogger.e("", e);
					}
					try {
						outStream.flush();
					} catch (IOException e) {
						AppLogger.e("", e);
					}
					try {
						outStream.close();
					} catch (IOException e) {
						AppLogger.e("", e);
					}

					// Points path at the rewritten copy so it is uploaded instead of the original.
					file = Util_File.getAppFile(path);

					path = file.getPath();
				} catch (Exception e) {
				}
			}

			// 返回的数据path
			imgFile = new File(path);
			bitmap = Util_G.readBitmapAutoSize(path);
			ivPhoto.setImageBitmap(bitmap);
			ivPhoto.setBackgroundDrawable(null);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Completes the footer animation, then advances page and loads it with the last filter, e.g.
	 * page 1 becomes 2 and the new items are appended; page is advanced before getSuggestList's
	 * checks, so it stays advanced even when they stop the request.
	 */
	public void onFooterRefresh(PullToRefreshView view) {
		pullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				pullToRefreshView.onFooterRefreshComplete();
				page++;
				getSuggestList(listType);
			}
		}, 50);

	}

	/**
	 * A pull from the top always reloads page 1 of every category (type "0") and keeps the current
	 * searchKey.
	 */
	public void onHeaderRefresh(PullToRefreshView view) {
		pullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				pullToRefreshView.onHeaderRefreshComplete();
				page = 1;
				getSuggestList("0");
			}
		}, 50);
	}

}
