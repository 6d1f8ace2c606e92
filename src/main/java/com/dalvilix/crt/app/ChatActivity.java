/*
 * Runs a one-to-one chat screen with the contact whose account arrives in the intent, keeping the
 * visible history in step with the local session tables. Text, emoticon image spans, held-button
 * voice recordings and picked pictures all end in the talk runnable. Voice and pictures are first
 * uploaded on a worker thread, and the returned string is posted to the main-thread handler, which
 * starts talk. Talk posts code 10 so the UI thread saves and redraws the message, then sends it
 * over HTTP and writes success or failure back to the stored record. A broadcast receiver
 * registered from onResume to onPause appends incoming messages for the same contact.
 */
package com.dalvilix.crt.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalvilix.crt.adapter.ChatAdapter;
import com.dalvilix.crt.adapter.Expressions;
import com.dalvilix.crt.info.MessageInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.logic.Config;
import com.dalvilix.crt.push.Utils;
import com.dalvilix.crt.sqlite.MetroFriendsTables;
import com.dalvilix.crt.sqlite.SessionInfoTables;
import com.dalvilix.crt.sqlite.SessionTables;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.TitleBar;
import com.baidu.android.pushservice.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 
 * 
 * @Filename ChatActivity.java
 * @Description 微聊
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys: onCreate reads the contact account from TAG_ID and the nickname from
	 * TAG_NAME, so callers must put both before starting this screen.
	 */
	public static final String TAG_ID = "USERID";
	public static final String TAG_NAME = "USERNAME";

	/**
	 * Main-thread handler used only for delayed runnables, such as hiding the keyboard and the
	 * delayed history reload; numbered messages go to the separate handler field instead.
	 */
	private Handler mHandler;
	public ListView listViewChat;
	private EditText etMsg;
	private TitleBar titleBar;
	private Button btnPic;
	private Button btnSend;
	private Button btnAudio;
	private Button btnMore;
	private Button btnImg;
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	private ViewPager viewPager; // 用来放置表情布局
	private List<GridView> mGrids; // 表情列表
	/**
	 * Replaced, not mutated, by loadHit and setCRTinfo, which assign a fresh list read from
	 * SessionInfoTables.
	 */
	private List<MessageInfo> chatList;
	private ChatAdapter chatAdapter;
	private LinearLayout linBottom;
	private LinearLayout page_select;
	/**
	 * One Timer per screen; every recording schedules a new MyTimerTask on it.
	 */
	private Timer timer;
	private ImageView page0, page1, page2;
	/**
	 * Created lazily by the first record call and reused afterwards, since stop and reset both
	 * return it to a state that accepts a new configuration.
	 */
	private MediaRecorder mediaRecorder;
	private ImageView imageViewAuduio;
	private MyTimerTask myTimerTask;
	/**
	 * True only between a successful start in record and the release of the audio button; it gates
	 * the stop call and the microphone image updates.
	 */
	private boolean isruning = false;
	private Dialog dialog = null;
	MessageReceiver messageReceiver;

	/**
	 * Each image array is paired index by index with the name array after it, one pair per
	 * emoticon page; the pages read the first 24 entries, so each image array needs at least 24.
	 */
	private int[] expressionImgs;
	private String[] expressionImgNames;
	private int[] expressionImgs1;
	private String[] expressionImgNames1;
	private int[] expressionImgs2;
	private String[] expressionImgNames2;
	// 最大声音大小
	private static final int VOICE_AMPLITUDE_01 = 1000;
	/**
	 * Amplitude thresholds used by changeImage to pick one of five microphone images.
	 */
	private static final int VOICE_AMPLITUDE_02 = 4000;
	private static final int VOICE_AMPLITUDE_03 = 10000;
	private static final int VOICE_AMPLITUDE_04 = 18000;
	private static final int VOICE_AMPLITUDE_05 = 25000;

	public String userid;
	public String usernickname;
	/**
	 * Static foreground flag: set in onResume and cleared in onPause.
	 */
	public static boolean isActivity = false;
	/**
	 * Output path of the current recording, set by record before prepare and handed to upload when
	 * the button is released.
	 */
	private String audiopath;

	/**
	 * Reads the extras before initView because initView chooses the title from userid;
	 * initBiaoqing must run before any initViewPager call, since the grids read the arrays it
	 * copies.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout);
		userid = getIntent().getStringExtra(TAG_ID);
		usernickname = getIntent().getStringExtra(TAG_NAME);

		mHandler = new Handler();
		initView();
		initBiaoqing();
		setCRTinfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userid = "";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the history 500 ms after every resume, so messages stored while the screen was
		// away show up on return.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadHit();
			}
		}, 500);

		isActivity = true;
		// A new receiver is registered on each resume and unregistered in onPause. Only senders
		// holding the named permission get through, and passing handler makes onReceive run on its
		// thread.
		messageReceiver = new MessageReceiver();
		registerReceiver(messageReceiver, filter,
				"com.dalvilix.crt.chat.permission.CHAT_MESSAGE", handler);
	}

	@Override
	protected void onPause() {
		isActivity = false;
		// Stops the adapter's shared static player so voice playback does not continue after
		// leaving the screen.
		if (ChatAdapter.mPlayer != null && ChatAdapter.mPlayer.isPlaying()) {
			ChatAdapter.mPlayer.stop();
		}
		unregisterReceiver(messageReceiver);
		super.onPause();
	}

	IntentFilter filter = new IntentFilter("com.dalvilix.crt.chat.message");

	/**
	 * Adds a broadcast MessageInfo to the open list only when its account equals this screen's
	 * contact; messages for other contacts are ignored here.
	 */
	class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ChatAdapter adapter = (ChatAdapter) listViewChat.getAdapter();
			if (adapter != null) {
				MessageInfo msg = (MessageInfo) intent
						.getSerializableExtra("MessageInfo");
				AppLogger.d("receive MessageInfo");
				if (userid.equals(msg.getAccount())) {
					adapter.addMessage(msg);
				}
			}
		}
	}

	/**
	 * For one fixed account, seeds an empty history with a default greeting (type 1, msgType 0) so
	 * the thread does not open blank. A null list skips the insert, and the greeting appears on
	 * the next loadHit.
	 */
	private void setCRTinfo() {
		if ("13000000000".equals(userid)) {
			chatList = SessionInfoTables.getLists(this, userid);
			if (chatList != null && chatList.size() == 0) {
				MessageInfo info = new MessageInfo();
				info.setCode("301");
				info.setTitle("301");
				info.setContent(getString(R.string.default_chat_crt));
				info.setTime(Util_G.getDateTimeFormat());

				info.setAccount(userid);
				info.setNickname(usernickname);
				info.setType(1);
				info.setMsgType(0);
				SessionInfoTables.insert(this, info);
			}
		}
	}

	/**
	 * Touching the list collapses the emoticon pager and the extra panel, then hides the keyboard
	 * after 50 ms; returning false lets the list still scroll and handle taps.
	 */
	class ChatListOnTonch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (viewPager.getVisibility() == View.VISIBLE) {
				// Rebuilding before hiding resets the pages and the indicator, so the pager
				// reopens on page 0.
				initViewPager();
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}
			if (linBottom.getVisibility() == View.VISIBLE) {
				linBottom.setVisibility(View.GONE);
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Any view attached to this window can supply the token; the title bar's right
					// button is used.
					imm.hideSoftInputFromWindow(
							titleBar.btn_right.getWindowToken(), 0);
				}
			}, 50);

			return false;
		}

	}

	/**
	 * Touching the text field closes the emoticon pager so the keyboard can take its place;
	 * returning false keeps normal focus and cursor handling.
	 */
	class EditTextOnTonch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (viewPager.getVisibility() == View.VISIBLE) {
				initViewPager();
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}
			return false;
		}

	}

	/**
	 * Press-and-hold recording: DOWN shows the microphone dialog and starts recording; UP or
	 * CANCEL dismiss it, stop the recorder if it is running, and pass audiopath to upload as voice
	 * (type 3).
	 */
	class AudioOnTonch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (isruning) {
					isruning = false;
					if (myTimerTask != null) {
						myTimerTask.cancel();
					}
					// MediaRecorder.stop throws a RuntimeException when no audio was captured, for
					// example on a very short press; reset puts the recorder back to its initial
					// state so the next record can configure it again.
					try {
						mediaRecorder.stop();
					} catch (RuntimeException e) {
						AppLogger.e("", e);
						mediaRecorder.reset();
					}
				}
				upload(3, audiopath);
			}
			if (action == MotionEvent.ACTION_DOWN) {
				createAudioDialog();
				record();
			}

			return false;
		}
	}

	/**
	 * Runs on the timer's background thread every 100 ms and posts code 1, so the amplitude read
	 * and the image change happen on the UI thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Gives the list an adapter over an empty list first, so loadHit and the receiver find one
	 * already set.
	 */
	private void initView() {
		timer = new Timer();
		chatList = new ArrayList<MessageInfo>();
		chatAdapter = new ChatAdapter(this, chatList);

		titleBar = (TitleBar) findViewById(R.id.titleBar);
		if ("13000000000".equals(userid)) {
			titleBar.setTitle("官方客服");
		} else {
			// For any other account the title is the nickname stored in the friends table for
			// userid.
			titleBar.setTitle(MetroFriendsTables.getFriendsInfo(this, userid)
					.getNickname());
		}

		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etMsg = (EditText) findViewById(R.id.et_msg);
		btnAudio = (Button) findViewById(R.id.chat_btnaudio);
		linBottom = (LinearLayout) findViewById(R.id.msg_linear_bottom);
		btnMore = (Button) findViewById(R.id.message_btn_more);
		btnImg = (Button) findViewById(R.id.message_btn_biaoqing);
		btnPic = (Button) findViewById(R.id.message_btn_pic);
		btnSend = (Button) findViewById(R.id.message_btn_send);
		listViewChat = (ListView) findViewById(R.id.chat_Listview);
		listViewChat.setAdapter(chatAdapter);

		btnMore.setOnClickListener(this);
		btnImg.setOnClickListener(this);
		btnPic.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		// The three areas below use touch listeners instead of clicks: the audio button needs both
		// press and release, and the other two must not consume the event.
		listViewChat.setOnTouchListener(new ChatListOnTonch());
		etMsg.setOnTouchListener(new EditTextOnTonch());
		btnAudio.setOnTouchListener(new AudioOnTonch());
	}

	/**
	 * Only looks up the pager views and copies the array references; the grids themselves are
	 * built later in initViewPager.
	 */
	private void initBiaoqing() {

		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page2 = (ImageView) findViewById(R.id.page2_select);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		page_select = (LinearLayout) findViewById(R.id.page_select);

		expressionImgs = Expressions.expressionImgs;
		expressionImgNames = Expressions.expressionImgNames;

		expressionImgs1 = Expressions.expressionImgs1;
		expressionImgNames1 = Expressions.expressionImgNames1;

		expressionImgs2 = Expressions.expressionImgs2;
		expressionImgNames2 = Expressions.expressionImgNames2;
	}

	/**
	 * Builds three new grids on each call but fills only the first. Pages 2 and 3 get their
	 * adapters when selected, in GuidePageChangeListener.
	 */
	private void initViewPager() {
		LayoutInflater inflater = LayoutInflater.from(this);
		mGrids = new ArrayList<GridView>();

		gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 24; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImgs[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });
		gView1.setAdapter(simpleAdapter);

		gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The inserted text is the emoticon's name, with an ImageSpan covering the whole
				// name. The field shows the picture while the sent string keeps the name; a name
				// of length 4 gets a span over 0 to 4.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						expressionImgs[position % expressionImgs.length]);
				ImageSpan imageSpan = new ImageSpan(ChatActivity.this, bitmap);
				SpannableString spannableString = new SpannableString(
						expressionImgNames[position].substring(0,
								expressionImgNames[position].length()));
				spannableString.setSpan(imageSpan, 0,
						expressionImgNames[position].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				etMsg.append(spannableString);
			}
		});
		mGrids.add(gView1);

		gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
		mGrids.add(gView2);

		gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
		mGrids.add(gView3);

		// Serves the three stored grids. instantiateItem adds the grid and returns it as its key,
		// so isViewFromObject can compare by identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return mGrids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(mGrids.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(mGrids.get(position));
				return mGrids.get(position);
			}
		};

		viewPager.setAdapter(mPagerAdapter);

		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Starts on the first page and marks only the first dot as focused, matching the state
		// onPageSelected sets for page 0.
		viewPager.setCurrentItem(0);

		page0.setImageDrawable(getResources().getDrawable(
				R.drawable.page_focused));
		page1.setImageDrawable(getResources().getDrawable(
				R.drawable.page_unfocused));
		page2.setImageDrawable(getResources().getDrawable(
				R.drawable.page_unfocused));

	}

	/**
	 * MediaRecorder needs this order: source, output format, encoder, output file, prepare, start.
	 * The file name comes from the current date-time with an .amr extension under the app's
	 * "video/" folder.
	 */
	private void record() {
		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
		}
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置录音的声音来源
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);// 设置录制的声音的输出格式（必须在设置声音编码格式之前设置）
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置声音编码的格式
		audiopath = Util_File.getAppFile("video/" + Util_G.getDateTime() + ".amr")
				.getPath();
		mediaRecorder.setOutputFile(audiopath);// 设置录音输出文件路径
		try {
			mediaRecorder.prepare();// 准备录音
		} catch (Exception e) {
			AppLogger.e("", e);
			mediaRecorder.reset();
			return;
		}
		// start runs only after prepare succeeded; a failed prepare resets the recorder and
		// returns.
		mediaRecorder.start();// 开始录制
		myTimerTask = new MyTimerTask();
		// Amplitude sampling starts at once and repeats every 100 ms until the release handler
		// cancels the task.
		timer.schedule(myTimerTask, 0, 100);
		isruning = true;
	}

	/**
	 * Shows the microphone dialog whose image view changeImage updates; the window is sized 300 by
	 * 250 pixels with an empty bitmap background.
	 */
	private void createAudioDialog() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		View v = LayoutInflater.from(this).inflate(
				R.layout.audio_dialog_layout, null);

		imageViewAuduio = (ImageView) v.findViewById(R.id.imageView_microphone);

		alertDialog.setView(v);
		alertDialog.create();
		dialog = alertDialog.show();
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		dialog.getWindow().setLayout(300, 250);

	}

	/**
	 * MediaRecorder.getMaxAmplitude returns the peak since the previous call, so each 100 ms tick
	 * sees that interval's peak; 0 when no recorder exists yet.
	 */
	public int getAmplitude() {
		if (mediaRecorder != null)
			return mediaRecorder.getMaxAmplitude();
		else
			return 0;

	}

	/**
	 * Bands: 1001 to 3999 picks microphoneheader4, 4000 to 9999 header3, 10000 to 17999 header2,
	 * 18000 to 24999 header1, 25000 and above header. At 1000 or below the image is left
	 * unchanged, so a reading of 12000 shows header2.
	 */
	private void changeImage() {
		int sound = getAmplitude();

		if ((sound > VOICE_AMPLITUDE_01) && (sound < VOICE_AMPLITUDE_02)) {
			imageViewAuduio.setImageResource(R.drawable.microphoneheader4);
		} else if ((sound >= VOICE_AMPLITUDE_02)
				&& (sound < VOICE_AMPLITUDE_03)) {

			imageViewAuduio.setImageResource(R.drawable.microphoneheader3);
		} else if ((sound >= VOICE_AMPLITUDE_03)
				&& (sound < VOICE_AMPLITUDE_04)) {

			imageViewAuduio.setImageResource(R.drawable.microphoneheader2);
		} else if ((sound >= VOICE_AMPLITUDE_04)
				&& (sound < VOICE_AMPLITUDE_05)) {

			imageViewAuduio.setImageResource(R.drawable.microphoneheader1);
		} else if (sound >= VOICE_AMPLITUDE_05) {

			imageViewAuduio.setImageResource(R.drawable.microphoneheader);
		}
	}

	/**
	 * Shared between upload's worker thread and the handler: the worker may replace filepath, and
	 * the handler cancels progressDialog when the result arrives.
	 */
	ProgressDialog progressDialog;
	String filepath;

	/**
	 * 上传图片或语音
	 * 
	 * @param type
	 *            3:语音 其他:图片
	 * @param path
	 */
	public void upload(final int type, String path) {
		// The worker thread reads filepath instead of path because it may swap in the path of a
		// re-encoded copy.
		filepath = path;
		if (path == null) {
			if (type == 3) {
				Util_G.DisplayToast("语音地址为空", 50);
			} else {
				Util_G.DisplayToast("图片地址为空", 50);
			}
		} else {
			File f = new File(path);
			// A null path or a missing file only shows a toast; nothing is uploaded or posted to
			// the handler.
			if (f.exists()) {
				progressDialog = new ProgressDialog(this);
				if (type == 3) {
					progressDialog.setMessage("上传语音中...");
				} else {
					progressDialog.setMessage("上传图片中...");
				}
				progressDialog.show();

				new Thread(new Runnable() {
					@Override
					public void run() {
						double len = Util_File
								.formetFileSize(new File(filepath).length());
						// Pictures whose size, as formatted by Util_File.formetFileSize, exceeds
						// 200 are read back scaled and written as a JPEG at quality 100 to a new
						// "img/" file. Voice files are always sent unchanged.
						if (type != 3 && len > 200d) {
							try {
								Bitmap bm = Util_G.readBitmapAutoSize(filepath);

								filepath = "img/" + Util_G.getDateTime()
										+ ".jpg";
								filepath = filepath.trim();

								FileOutputStream fos;
								// The config flag chooses between the SD card and the internal
								// file stream; getAppFile then turns the relative name into the
								// full path that gets uploaded.
								if (Config.bFileOperationInSDCard) {
									fos = Util_File.getSDCardFileOutput(
											filepath, 0);
								} else {
									fos = Util_File.getStreamFileOutput(
											filepath, 0);
								}
								try {
									bm.compress(
											Bitmap.CompressFormat.JPEG, 100,
											fos);
								} catch (Exception e) {
									AppLogger.e("", e);
								}
								try {
									fos.flush();
								} catch (IOException e) {
									AppLogger.e("", e);
								}
								try {
									fos.close();
								} catch (IOException e) {
									AppLogger.e("", e);
								}
								filepath = Util_File.getAppFile(filepath)
										.getPath();
							} catch (Exception e) {
							}
						}

						// The upload result string is posted as code 3 for voice and code 2 for
						// pictures, so the UI work happens on the main thread.
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("fp.upload", "file");
						String result = Util_HttpClient.uploadFile(new File(
								filepath), parameters);
						Message msg;
						if (type == 3) {
							msg = handler.obtainMessage(3, result);
						} else {
							msg = handler.obtainMessage(2, result);
						}
						// 发送消息 修改UI线程
						handler.sendMessage(msg);
					}
				}).start();
			} else {
				if (type == 3) {
					Util_G.DisplayToast("语音地址不存在", 50);
				} else {
					Util_G.DisplayToast("图片地址不存在", 50);
				}
			}
		}
	}

	/**
	 * Main-thread message switch: 1 is an amplitude tick, 2 and 3 carry picture and voice upload
	 * results, 10 carries a message to store, and 13 reports a failed send.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (isruning) {
					changeImage();
				}
				break;
			case 2:// 上传之后的服务器地址
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				if (msg.obj != null) {
					String pics = msg.obj.toString();
					// "0" means a network failure and "-1" a rejected picture; any other string is
					// sent on as the picture content. Sending needs a stored login status of "1",
					// otherwise LoginActivity opens.
					if (pics.equals("0")) {
						Util_G.DisplayToast("图片上传失败，请检查您的网络！", 50);
					} else if (pics.equals("-1")) {
						Util_G.DisplayToast("图片上传失败，图片不符合规格！", 50);
					} else {
						String status = ShareInfo.getTagString(
								ChatActivity.this, "status");
						if (status != null) {
							if (status.equals("1")) {
								String account = ShareInfo.getTagString(
										ChatActivity.this, "account");

								if (Util_NetStatus.checkNet(ChatActivity.this)) {
									// Picture messages use type 2, voice 3 and text 1.
									new Thread(new talk(account, userid, pics,
											2)).start();
								} else {
									Util_G.DisplayToast(
											getResources()
													.getString(R.string.alert_10),
											0);
								}
							} else {
								startActivity(new Intent(ChatActivity.this,
										LoginActivity.class));
							}
						} else {
							startActivity(new Intent(ChatActivity.this,
									LoginActivity.class));
						}
					}
				} else {
					Util_G.DisplayToast("图片上传失败，请检查您的网络！", 50);
				}
				break;
			case 3:// 上传之后的服务器地址
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				if (msg.obj != null) {
					// Only "0" counts as a voice upload failure here; a null result closes the
					// progress dialog without a toast.
					if (msg.obj.toString().equals("0")) {
						Util_G.DisplayToast("语音上传失败，请检查您的网络！", 50);
					} else {
						String status = ShareInfo.getTagString(
								ChatActivity.this, "status");
						if (status != null) {
							if (status.equals("1")) {
								String account = ShareInfo.getTagString(
										ChatActivity.this, "account");

								if (Util_NetStatus.checkNet(ChatActivity.this)) {
									// For voice the server result of the upload is sent as
									// content.
									new Thread(new talk(account, userid,
											msg.obj.toString(), 3)).start();
								} else {
									Util_G.DisplayToast(
											getResources()
													.getString(R.string.alert_10),
											0);
								}
							} else {
								startActivity(new Intent(ChatActivity.this,
										LoginActivity.class));
							}
						} else {
							startActivity(new Intent(ChatActivity.this,
									LoginActivity.class));
						}
					}
				}
				break;
			case 10:
				// Saves and redraws the outgoing message, then clears the input. talk posts this
				// before its HTTP call, so the message appears before the server answers.
				MessageInfo info = (MessageInfo) msg.obj;
				saveHis(info);
				etMsg.setText("");
				break;
			case 13:
				Util_G.DisplayToast("消息发送失败", 0);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent is treated as a picked photo: its "photo_path" extra is uploaded as
		// a picture (type 1) whatever the request code.
		if (data != null) {
			String picPath = data.getStringExtra("photo_path");
			upload(1, picPath);
		}
	}

	/**
	 * Moves the focused dot to the selected page. On pages 1 and 2 it also rebuilds the grid's
	 * 24-cell adapter and tap handler on each selection.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:

				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				break;
			case 1:

				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));

				// Same 24-cell layout as the first page, using the second image and name arrays.
				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImgs1[i]);
					listItems.add(listItem);
				}
				SimpleAdapter simpleAdapter = new SimpleAdapter(
						ChatActivity.this, listItems, R.layout.singleexpression,
						new String[] { "image" }, new int[] { R.id.image });
				gView2.setAdapter(simpleAdapter);

				gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(),
								expressionImgs1[position
										% expressionImgs1.length]);
						ImageSpan imageSpan = new ImageSpan(ChatActivity.this,
								bitmap);
						SpannableString spannableString = new SpannableString(
								expressionImgNames1[position].substring(0,
										expressionImgNames1[position].length()));
						spannableString.setSpan(imageSpan, 0,
								expressionImgNames1[position].length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						etMsg.append(spannableString);

					}
				});
				break;
			case 2:

				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));

				// Third page, using the third image and name arrays.
				List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImgs2[i]);
					listItems2.add(listItem);
				}
				SimpleAdapter simpleAdapter2 = new SimpleAdapter(
						ChatActivity.this, listItems2, R.layout.singleexpression,
						new String[] { "image" }, new int[] { R.id.image });
				gView3.setAdapter(simpleAdapter2);

				gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(),
								expressionImgs2[position
										% expressionImgs2.length]);
						ImageSpan imageSpan = new ImageSpan(ChatActivity.this,
								bitmap);
						SpannableString spannableString = new SpannableString(
								expressionImgNames2[position].substring(0,
										expressionImgNames2[position].length()));
						spannableString.setSpan(imageSpan, 0,
								expressionImgNames2[position].length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						etMsg.append(spannableString);

					}
				});
				break;
			}
		}
	}

	/**
	 * 
	 * 类说明 发送消息 处理
	 */
	class talk implements Runnable {
		String account;
		String userid;
		String content;
		int type;

		public talk(String account, String userid, String content, int type) {
			this.account = account;
			this.userid = userid;
			this.content = content;
			this.type = type;
		}

		@Override
		public void run() {
			// The record uses msgType 1, whereas the greeting seeded by setCRTinfo uses 0.
			final MessageInfo info = new MessageInfo();
			info.setCode("301");
			info.setTitle("301");
			info.setContent(content);
			info.setTime(Util_G.getDateTimeFormat());

			info.setAccount(userid);
			info.setNickname(usernickname);
			info.setType(type);
			info.setMsgType(1);
			// Sent before the network call so saveHis stores the record first; updateMsg below
			// then writes isSuccessful onto the same object.
			handler.sendMessage(handler.obtainMessage(10, info));
			Util_HttpClient client = new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("myAccount", account));
			params.add(new BasicNameValuePair("otherAccount", userid));
			params.add(new BasicNameValuePair("type", type + ""));
			params.add(new BasicNameValuePair("content", content));
			// The raw response goes into the static MyAsyncThread.RESPONDING field and is parsed
			// from there.
			MyAsyncThread.RESPONDING = client.getHttpResult(
					"http://chat-server.example:8839/app/service/mobile/message/talk/100?",
					params, 1);
			try {
				String code = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "code");
				String obj = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "obj");
				// Success needs code "10000" and an "obj" value other than the literal "null"; it
				// stores isSuccessful 1 and posts 12. Every other outcome, including a JSON parse
				// error, stores 0 and posts 13, which shows the failure toast.
				if ("10000".equals(code)) {
					if (!obj.equals("null")) {
						handler.sendEmptyMessage(12);
						info.setIsSuccessful(1);
						SessionInfoTables.updateMsg(ChatActivity.this, info);
					} else {
						info.setIsSuccessful(0);
						SessionInfoTables.updateMsg(ChatActivity.this, info);
						handler.sendEmptyMessage(13);
					}
				} else {
					info.setIsSuccessful(0);
					SessionInfoTables.updateMsg(ChatActivity.this, info);
					handler.sendEmptyMessage(13);
				}
			} catch (JSONException e) {
				info.setIsSuccessful(0);
				SessionInfoTables.updateMsg(ChatActivity.this, info);
				handler.sendEmptyMessage(13);
				AppLogger.e("", e);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// More panel: if the emoticon pager is open, this closes it and the panel; otherwise it
		// toggles the panel.
		case R.id.message_btn_more: // 展开
			if (viewPager.getVisibility() == View.VISIBLE) {
				initViewPager();
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
				if (linBottom.getVisibility() == View.VISIBLE) {
					linBottom.setVisibility(View.GONE);
				}
			} else {
				if (linBottom.getVisibility() == View.VISIBLE) {
					linBottom.setVisibility(View.GONE);
				} else {
					linBottom.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.message_btn_biaoqing: // 表情
			linBottom.setVisibility(View.GONE);
			// Opening the emoticon pager rebuilds it on page 0 and hides the keyboard after 50 ms
			// so the two do not overlap.
			if (viewPager.getVisibility() == View.GONE) {
				initViewPager();
				viewPager.setVisibility(View.VISIBLE);
				page_select.setVisibility(View.VISIBLE);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								titleBar.btn_right.getWindowToken(), 0);
					}
				}, 50);
			} else {
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}
			break;
		case R.id.message_btn_pic: // 图片
			linBottom.setVisibility(View.GONE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							titleBar.btn_right.getWindowToken(), 0);
				}
			}, 50);
			// The picked photo path comes back through onActivityResult.
			Intent intent = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.message_btn_send: // 发送

			// Empty input is ignored. Text is sent only with a stored login status of "1" and a
			// working network; otherwise the login screen opens or a network toast appears.
			if (etMsg.getText().length() > 0) {
				String status = ShareInfo.getTagString(ChatActivity.this,
						"status");
				if (status != null) {
					if (status.equals("1")) {
						String account = ShareInfo.getTagString(
								ChatActivity.this, "account");
						if (Util_NetStatus.checkNet(ChatActivity.this)) {
							// 推送消息启动
							if (!Utils.hasBind(getApplicationContext())) {
								PushManager.startWork(
										getApplicationContext(),
										0,
										Utils.getMetaValue(ChatActivity.this,
												"api_key"));
								PushManager
										.enableLbs(getApplicationContext());
							}
							new Thread(new talk(account, userid, etMsg
									.getText().toString(), 1)).start();
						} else {
							Util_G.DisplayToast(
									getResources()
											.getString(R.string.alert_10), 0);
						}
					} else {
						startActivity(new Intent(ChatActivity.this,
								LoginActivity.class));
					}
				} else {
					startActivity(new Intent(ChatActivity.this,
							LoginActivity.class));
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the emoticon pager first, then the extra panel, and finishes the screen only
		// when neither is open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (viewPager.getVisibility() == View.VISIBLE) {
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
				return false;
			} else if (linBottom.getVisibility() == View.VISIBLE) {
				linBottom.setVisibility(View.GONE);
				return false;
			} else{
				finish();
			}
		}
		// Only Back is consumed here; other keys reach the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK
				|| super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the message in both session tables, then reloads the whole history so the list shows
	 * it.
	 */
	private void saveHis(MessageInfo info) {
		SessionTables.insert(this, info);
		SessionInfoTables.sendMsg(this, info);

		loadHit();
	}

	/**
	 * Rereads the contact's full history and hands the new list to the existing adapter, then
	 * scrolls to the last entry so the newest message is visible.
	 */
	public void loadHit() {
		chatList = SessionInfoTables.getLists(this, userid);
		ChatAdapter adapter = (ChatAdapter) listViewChat.getAdapter();
		if (adapter == null) {
			adapter = new ChatAdapter(this, chatList);
			listViewChat.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged(chatList);
		}
		listViewChat.setSelection(chatList.size() - 1);
	}
}
