/*
 * Runs a chat screen between the signed-in account and one public account (the Guser passed in the
 * Intent), and handles that account's menu bar and the expression picker. Normal mode loads
 * history from SessionPublicTables, then fetches the menu lists and a welcome text. History mode
 * (isHis) hides the input bar and instead shows one server page of messages. Sending runs Talk on
 * a worker thread: it first posts message 10 to handler, which saves the record and clears the
 * box, and then posts to the server and updates the stored success flag. Incoming messages arrive
 * through PlatformChatReceiver between onResume and onPause.
 */
package com.dalvilix.crt.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.crt.adapter.Expressions;
import com.dalvilix.crt.adapter.PlatformChatAdapter;
import com.dalvilix.crt.info.GmenuInfo;
import com.dalvilix.crt.info.Guser;
import com.dalvilix.crt.info.PublicMessageInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_GmenuInfo;
import com.dalvilix.crt.json.JsonParse_PublicMessageInfo;
import com.dalvilix.crt.sqlite.SessionPublicTables;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.TitleBar;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Implements View.OnClickListener so one onClick switch on view id serves the send, more,
 * expression, keyboard/menu toggle and three menu buttons.
 */
public class PlatformChatActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Used as the Intent extra key for the Guser being chatted with, and also as the log tag.
	 */
	public static final String TAG = "PlatformChatActivity";
	/**
	 * Intent extra key for the boolean that turns on history mode (isHis); it is false when
	 * absent.
	 */
	public static final String TAG_BOOLEAN = "PlatformChatActivityBolean";
	private TitleBar titleBar;

	// 表情部分
	private ViewPager viewPager;// 用来放表情的滑动视图
	/**
	 * Pages of the expression ViewPager, in page order gView1, gView2, gView3. The PagerAdapter
	 * indexes this list directly by position.
	 */
	private List<GridView> grids;// 用来存gridview
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	private ImageView page0;
	private ImageView page1;
	private ImageView page2;
	private LinearLayout page_select;
	private Drawable page_focused;
	private Drawable page_unfocused;

	/**
	 * Each pair of arrays is parallel: index i of the names array is the text inserted for the
	 * icon at index i of the images array. The three pairs back the three grid pages.
	 */
	private String[] expressionImageNames;
	private int[] expressionImages;
	private String[] expressionImageNames1;
	private int[] expressionImages1;
	private String[] expressionImageNames2;
	private int[] expressionImages2;

	private Button btnSend;
	private Button btnMore;
	private Button btnImg;
	private Button btnAudio;
	private EditText etMsg;
	private TextView tvMenu1;
	private TextView tvMenu2;
	private TextView tvMenu3;
	private LinearLayout linBottom;// 底部更多放表情和拍照的
	private RelativeLayout layoutBottom;// 底部更多放表情和拍照的,如果是自动跳转过来的就将此隐藏

	private List<GmenuInfo> menuList1;
	private List<GmenuInfo> menuList2;
	private List<GmenuInfo> menuList3;
	private Handler mHandler;

	/**
	 * Message 'what' value that the mHandler in onCreate treats as a request to hide the soft
	 * keyboard.
	 */
	private static final int HIDEN_INPUT = 0x1;

	private LayoutInflater inflater;

	private Guser guser;

	private Context mContext;

	private ListView listViewChat;

	private LinearLayout layoutMenu;// 菜单按钮

	private PopupWindow pop1;
	private PopupWindow pop2;
	private PopupWindow pop3;
	/**
	 * Read once in onCreate from ShareInfo. It keys the local history query and is passed to the
	 * server-message parser.
	 */
	private String myaccount = "";

	/**
	 * Set from the TAG_BOOLEAN extra. When true, the input bar is hidden, messages come from the
	 * server instead of the local table, and the static isActivity flag is left alone.
	 */
	private boolean isHis = false;// 是否自动跳转回来的

	AdapterView.OnItemClickListener itemClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.platform_chat_layout);

		mContext = PlatformChatActivity.this;
		// Overrides dispatchMessage rather than handleMessage, so HIDEN_INPUT is handled before
		// the usual callback path; super is still called afterwards. A null message is dropped
		// without calling super.
		mHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				if (msg != null) {
					switch (msg.what) {
					case HIDEN_INPUT:
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// Any view attached to this window gives a usable window token for hiding
						// the keyboard; the title bar's right button is used here.
						imm.hideSoftInputFromWindow(PlatformChatActivity.this.titleBar.btn_right.getWindowToken(), 0);
						break;

					}
					super.dispatchMessage(msg);
				}
			}
		};
		// If the extra is missing, guser stays null and neither history nor menus are loaded
		// below.
		guser = (Guser) getIntent().getSerializableExtra(TAG);
		isHis = getIntent().getBooleanExtra(TAG_BOOLEAN, false);
		myaccount = ShareInfo.getTagString(PlatformChatActivity.this, "account");
		initView();
		initBiaoqing();

		if (guser != null) {
			// History mode removes the bottom input layout and both right-hand title buttons, so
			// nothing can be sent. Only the server page fetched by GetGUserMessage is shown.
			if (isHis){
				layoutBottom.setVisibility(View.GONE);
				titleBar.btn_right.setVisibility(View.GONE);
				titleBar.btnRight.setVisibility(View.GONE);
				new MyAsyncThread(PlatformChatActivity.this, new GetGUserMessage()).execute();
			}else{
				// Local history is shown first. The menu request then runs through MyAsyncThread,
				// and it also stores a welcome message in the local table.
				loadHis();
				new MyAsyncThread(PlatformChatActivity.this, new GetMenuList()).execute();//菜单的东东
			}
		}

		onItemClickListener = new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopmenuAdapter popmenuAdapter = (PopmenuAdapter)parent.getAdapter();
				GmenuInfo gmenuInfo = popmenuAdapter.getItem(position);
				Intent intent = new Intent(PlatformChatActivity.this, NewsDetailActivity.class);
				intent.putExtra("title.name", gmenuInfo.getName());
				intent.putExtra("NewsDetailActivity", gmenuInfo.getUrl());
				startActivity(intent);
			}};

	}

	/**
	 * 存到数据库里
	 *
	 */
	private void saveHis(PublicMessageInfo item) {
		SessionPublicTables.sendMsg(PlatformChatActivity.this, item);
	}

	/**
	 * Reads every stored message for this account pair. It creates the adapter on first use and
	 * otherwise hands the new list to the adapter's own notifyDataSetChanged(List) overload, then
	 * scrolls to the last row.
	 */
	public void loadHis() {
		if (guser != null) {
			List<PublicMessageInfo> chatlist = SessionPublicTables.getLists(mContext, myaccount,
					guser.getId());

			PlatformChatAdapter adapter = (PlatformChatAdapter)listViewChat.getAdapter();
			if(adapter == null){
				adapter = new PlatformChatAdapter(mContext, chatlist, guser.getHeadimg());
				listViewChat.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged(chatlist);
			}
			// Scrolls to the newest entry. For 7 messages, setSelection(6) selects the last row;
			// an empty list leaves the scroll position as it is.
			if(chatlist.size() > 0)listViewChat.setSelection(chatlist.size() - 1);
		}
	}
	AdapterView.OnItemClickListener onItemClickListener;
	/**
	 * Closes the other two menu popups first, so at most one popup is open. A one-entry list opens
	 * its page directly, and two or more entries show a popup. The popup is built once with the
	 * list current at that time and reused afterwards.
	 */
	private void showPopUp(View v, List<GmenuInfo> list) {
		if (pop2 != null) pop2.dismiss();
		if (pop3 != null) pop3.dismiss();
		if (list != null) {
			int count = list.size();
			// With a single entry there is nothing to choose, so the label itself acts as the
			// link. A null or empty list makes the tap do nothing.
			if (count == 1) {
				gotoNewsDetailActivity(list.get(0));
			} else if (count > 1) {
				if (pop1 == null) {
					pop1 = create(v, list);
				}
				popShow(v, pop1);
			}
		}
	}

	/**
	 * Same flow as showPopUp, applied to the second menu list and the pop2 cache.
	 */
	private void showPopUp2(View v, List<GmenuInfo> list) {
		if (pop1 != null) pop1.dismiss();
		if (pop3 != null) pop3.dismiss();
		if (list != null) {
			int count = list.size();
			if (count == 1) {
				gotoNewsDetailActivity(list.get(0));
			} else if (count > 1) {
				if (pop2 == null) {
					pop2 = create(v, list);
				}
				popShow(v, pop2);
			}
		}
	}

	/**
	 * Same flow as showPopUp, applied to the third menu list and the pop3 cache.
	 */
	private void showPopUp3(View v, List<GmenuInfo> list) {
		if (pop1 != null) pop1.dismiss();
		if (pop2 != null) pop2.dismiss();
		if (list != null) {
			int count = list.size();
			if (count == 1) {
				gotoNewsDetailActivity(list.get(0));
			} else if (count > 1) {
				if (pop3 == null) {
					pop3 = create(v, list);
				}
				popShow(v, pop3);
			}
		}
	}
	/**
	 * Opens a menu page. It first reports the visit in the background through PostGRportTask, then
	 * fills the URL placeholders #crt_account#, #crt_level# and #crt_nick# with stored values.
	 * Example: a URL ending in ?u=#crt_account# with account abc becomes ?u=abc.
	 */
	void gotoNewsDetailActivity(GmenuInfo gmenuInfo){
		Intent intent = new Intent(PlatformChatActivity.this, NewsDetailActivity.class);
		intent.putExtra("title.name", gmenuInfo.getName());
		String url =  gmenuInfo.getUrl();
		//用户名
		String account = ShareInfo.getTagString(mContext, "account");
		//上报访问量
		new PostGRportTask(gmenuInfo).execute(new String[]{account});
		//昵称
		String name = ShareInfo.getTagString(mContext, "nickname");
		// The nickname is URL-encoded because it goes into the query string. URLEncoder output
		// holds only letters, digits, . - * _ + and %, so it has no $ or \ that replaceAll would
		// read as group references.
		if(name != null){
			try {
				name = URLEncoder.encode(name, "utf-8");
			} catch (Exception e) {}
		}
		//级别
		String level = ShareInfo.getTagString(mContext, "level");
		//默认值重置
		url = url.replaceAll("#crt_account#", account).
				replaceAll("#crt_level#", level);
		// If the nickname is null, replaceAll throws, the exception is swallowed, and the
		// #crt_nick# placeholder stays in the URL.
		try {
			url = url.replaceAll("#crt_nick#", name);
		} catch (Exception e) {}

		intent.putExtra("NewsDetailActivity", url);
		startActivity(intent);
	}

	/**
	 * Places the popup directly above the anchor. Its top is the anchor's screen y minus the popup
	 * height. Example: an anchor at y=1700 with a 300 px popup puts the popup at y=1400, so its
	 * bottom edge meets the button.
	 */
	void popShow(View v, PopupWindow pop){
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		pop.showAtLocation(v, Gravity.NO_GRAVITY, loc[0], loc[1] - pop.getHeight());
	}
	/**
	 * Builds a bubble-styled ListView of the entries after the first, sized as wide as the anchor
	 * button and a whole number of button heights tall.
	 */
	PopupWindow create(View v, List<GmenuInfo> list){
		ListView listView = new ListView(this);
		listView.setBackgroundResource(R.drawable.custom_info_bubble);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    listView.setAdapter(new PopmenuAdapter(list));
		// Row count for the height: cap at 5, subtract 1 for the entry shown on the button, then
		// raise 1 to 2. A list of 2 gives 2 rows, 4 gives 3, and 9 gives 4; with 100 px buttons, a
		// list of 9 gives a 400 px popup.
		int size = list.size();
	    if(size >= 5)size = 5;
		if(--size == 1)size = 2;
		//获取自身的长宽高
		PopupWindow pop = new PopupWindow(listView, v.getWidth(),v.getHeight() * size);
		// Not focusable, so the activity keeps key and touch focus. Outside touches dismiss the
		// popup. On older Android releases, outside-touch dismissal only works when a background
		// drawable is set, which is why an empty BitmapDrawable is assigned.
		pop.setFocusable(false);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		return pop;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the expression pager and its dots, then the more panel, and only then
		// finishes. Each closing step consumes one press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (viewPager.getVisibility() == View.VISIBLE) {
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
				return false;
			}
			if (linBottom.getVisibility() == View.VISIBLE) {
				linBottom.setVisibility(View.GONE);
				return false;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, so other components can read it without a reference to this screen. It is true only
	 * while a non-history chat is in the foreground, and it is set and cleared in onResume and
	 * onPause.
	 */
	public static boolean isActivity = false;


	@Override
	public void onResume() {
		super.onResume();
		if(!isHis)isActivity = true;
		mChatReceiver = new PlatformChatReceiver();
		// A new receiver is registered on every resume. Only senders holding the named permission
		// can reach it, and onReceive runs on the thread of the given handler, which here is the
		// main thread.
		registerReceiver(mChatReceiver, filter, "com.dalvilix.crt.chat.permission.PLATFORM_MESSAGE", handler);
	}

	@Override
	protected void onPause() {

		// The adapter's player is static and shared, so audio still playing when the screen leaves
		// the foreground is stopped here.
		if (PlatformChatAdapter.mPlayer != null) {
			if (PlatformChatAdapter.mPlayer.isPlaying()) {
				PlatformChatAdapter.mPlayer.stop();
			}
		}

		super.onPause();
		if(!isHis)isActivity = false;
		// Pairs with the registration in onResume. Unregistering here keeps registrations from
		// piling up across pause and resume cycles.
		unregisterReceiver(mChatReceiver);
	}

	private void initView() {

		inflater = getLayoutInflater();

		titleBar = (TitleBar) findViewById(R.id.titleBar);
		if (guser != null) {
			titleBar.setTitle(guser.getName());
		}
		titleBar.setLeftBtnOnClickListener("返回",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The right title button opens the account's info screen with the Guser and a flag marking
		// that it was opened from chat.
		titleBar.setRightBtnOnClickListener("",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PlatformChatActivity.this,
								PlatformInfoActivity.class);
						intent.putExtra("PlatformInfoActivity", guser);
						intent.putExtra("ischatfrom", true);
						startActivity(intent);
					}
				});

		tvMenu1 = (TextView) findViewById(R.id.life_chat_menu1);
		tvMenu2 = (TextView) findViewById(R.id.life_chat_menu2);
		tvMenu3 = (TextView) findViewById(R.id.life_chat_menu3);
		tvMenu1.setOnClickListener(this);
		tvMenu2.setOnClickListener(this);
		tvMenu3.setOnClickListener(this);

		etMsg = (EditText) findViewById(R.id.et_msg);
		btnAudio = (Button) findViewById(R.id.chat_btnaudio);

		linBottom = (LinearLayout) findViewById(R.id.msg_linear_bottom);
		layoutMenu = (LinearLayout) findViewById(R.id.layout_chat);
		layoutBottom = (RelativeLayout) findViewById(R.id.bottom_rel);
		btnMore = (Button) findViewById(R.id.message_btn_more);
		btnImg = (Button) findViewById(R.id.message_btn_biaoqing);
		btnSend = (Button) findViewById(R.id.message_btn_send);
		listViewChat = (ListView) findViewById(R.id.platform_chat_list);

		btnMore.setOnClickListener(this);
		btnImg.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		// Touching the chat list closes both bottom panels and hides the keyboard. Touching the
		// input box closes only the expression pager, so the keyboard can take its place.
		listViewChat.setOnTouchListener(new ChatListOnTonch());
		etMsg.setOnTouchListener(new EditTextOnTonch());
		btnAudio.setOnClickListener(this);
	}

	/**
	 * Only looks up the pager views and copies the expression arrays. Building the grids waits for
	 * initViewPager, which runs the first time the pager is needed.
	 */
	private void initBiaoqing() {
		// 表情部分
		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page2 = (ImageView) findViewById(R.id.page2_select);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		page_select = (LinearLayout) findViewById(R.id.page_select);

		expressionImages = Expressions.expressionImgs;
		expressionImageNames = Expressions.expressionImgNames;
		expressionImages1 = Expressions.expressionImgs1;
		expressionImageNames1 = Expressions.expressionImgNames1;
		expressionImages2 = Expressions.expressionImgs2;
		expressionImageNames2 = Expressions.expressionImgNames2;
	}

	/**
	 * 初始化滑动页面
	 */

	private void initViewPager() {
		// The adapter check makes this run only once. Later calls from the click and touch
		// handlers return immediately.
		if (viewPager.getAdapter() == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			grids = new ArrayList<GridView>();// 查找到表情
			gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
			// 生成24个表情
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			// Only the first 24 icons of the first set are shown, so each expression image array
			// must hold at least 24 entries.
			for (int i = 0; i < 24; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();

				listItem.put("image", expressionImages[i]);
				listItems.add(listItem);
			}

			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
					R.layout.singleexpression, new String[] { "image" },
					new int[] { R.id.image });
			gView1.setAdapter(simpleAdapter);

			// One listener serves all three grids. It finds the right image and name arrays by
			// checking which grid owns the clicked adapter, and it defaults to the third set when
			// neither gView1 nor gView2 matches. The locals deliberately shadow the fields with
			// the same names.
			itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                    // 获取表情的ImageView
                    int[] expressionImages2 = PlatformChatActivity.this.expressionImages2;
                    String[] expressionImageNames2 = PlatformChatActivity.this.expressionImageNames2;

                    ListAdapter adapter = (ListAdapter) parent.getAdapter();

                    if(gView1.getAdapter() == adapter){
                        expressionImages2 = PlatformChatActivity.this.expressionImages;
                        expressionImageNames2 = PlatformChatActivity.this.expressionImageNames;
                    }else if(gView2.getAdapter() == adapter){
                        expressionImages2 = PlatformChatActivity.this.expressionImages1;
                        expressionImageNames2 = PlatformChatActivity.this.expressionImageNames1;
                    }



                    // The image index wraps with modulo while the name index uses position
                    // unchanged. With 24 cells, both indexes are equal whenever the array holds 24
                    // or more entries.
                    int resImgId = expressionImages2[position % expressionImages2.length];
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resImgId);
                    // 这里是从Bitmap图片加载上去的.也可以从其他途径
                    ImageSpan imageSpan = new ImageSpan(PlatformChatActivity.this,bitmap);
                    // 编辑框设置数据
                    String iconName = expressionImageNames2[position];
                    // The span covers the whole name. The box therefore shows the icon, but its
                    // text, which Talk later sends, is the expression's name string.
                    SpannableString spannableString = new SpannableString(iconName.substring(0,expressionImageNames2[position].length()));
                    spannableString.setSpan(imageSpan, 0,expressionImageNames2[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    etMsg.append(spannableString);
                }
            };

                // 给表情的GridView设置点击事件
            gView1.setOnItemClickListener(itemClickListener);

            // 放到表情的GridView的List里面
            grids.add(gView1);
            // 加载表情2的数据
            gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
            // 放到表情的GridView的List里面
            grids.add(gView2);
            // 加载表情3
            gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
            // 放到表情的GridView的List里面
            grids.add(gView3);
            // 填充ViewPager的数据适配器
            PagerAdapter mPagerAdapter = new PagerAdapter() {

                // instantiateItem returns the GridView itself as the page key, so identity
                // comparison is enough to match views to pages.
                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }

                @Override
                public int getCount() {
                    return grids.size();
                }

                @Override
                public void destroyItem(View container, int position,Object object) {
                    ((ViewPager) container).removeView(grids.get(position));
                }

                @Override
                public Object instantiateItem(View container, int position) {
                    ((ViewPager) container).addView(grids.get(position));
                    return grids.get(position);
                }
            };
            viewPager.setAdapter(mPagerAdapter);// 加载数据适配器
            // The page listener fills grids 2 and 3 lazily and moves the focused dot.
            viewPager.setOnPageChangeListener(new GuidePageChangeListener());// 加载事件监听器
            viewPager.setCurrentItem(0);

            // 设置Drawable
            page_focused = getResources().getDrawable(R.drawable.page_focused);
            page_unfocused = getResources().getDrawable(R.drawable.page_unfocused);

            // Page 0 is selected first, so its dot starts focused.
            page0.setImageDrawable(page_focused);
            page1.setImageDrawable(page_unfocused);
            page2.setImageDrawable(page_unfocused);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_btn_more:// 更多图标的点击事件
			// While the expression pager is open, the more button closes it and the more panel.
			// Otherwise it toggles the more panel alone.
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

		case R.id.chat_btnaudio:// 切换按钮的点击事件

			// Toggles between the menu bar and the text input, swapping the button icon to show
			// which one a tap will bring up.
			if (layoutMenu.getVisibility() == View.GONE) {
				layoutMenu.setVisibility(View.VISIBLE);
				btnAudio.setBackgroundResource(R.drawable.ic_switch_keyboard);
			} else {
				layoutMenu.setVisibility(View.GONE);
				btnAudio.setBackgroundResource(R.drawable.ic_switch_menu);
			}
			break;
		case R.id.message_btn_send://发送按钮点击事件
			// The keyboard is hidden through the handler after 50 ms instead of immediately.
			mHandler.sendEmptyMessageDelayed(HIDEN_INPUT, 50);
			// Nothing is sent for empty text. The stored status must be exactly "1"; otherwise, or
			// when it is missing, the login screen opens instead. Messages go out with type 5.
			if (etMsg.getText().length() > 0 && guser != null) {
				String status = ShareInfo
						.getTagString(mContext, "status");
				if (status != null) {
					if (status.equals("1")) {
						String account = ShareInfo.getTagString(mContext,
								"account");
						new Thread(new Talk(account, guser.getId(), etMsg
								.getText().toString(), 5)).start();
					} else {
						startActivity(new Intent(PlatformChatActivity.this,
								LoginActivity.class));
					}
				} else {
					startActivity(new Intent(PlatformChatActivity.this,
							LoginActivity.class));
				}
			}
			break;
		case R.id.message_btn_biaoqing://发送表情的时候就是隐藏键盘同时显示表情
			linBottom.setVisibility(View.GONE);// 隐藏更多
			if (viewPager.getVisibility() == View.GONE) {
				initViewPager();
				viewPager.setVisibility(View.VISIBLE);
				page_select.setVisibility(View.VISIBLE);

				mHandler.sendEmptyMessageDelayed(HIDEN_INPUT, 50);
			} else {
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}
			break;
		case R.id.life_chat_menu1:
			showPopUp(v, menuList1);
			break;
		case R.id.life_chat_menu2:
			showPopUp2(v, menuList2);
			break;
		case R.id.life_chat_menu3:
			showPopUp3(v, menuList3);
			break;
		}
	}

	PlatformChatReceiver mChatReceiver;
	IntentFilter filter = new IntentFilter("com.dalvilix.crt.platform.message");
	/**
	 * Runs on the main thread. 'what' 10 comes from Talk with the outgoing record: it is stored
	 * locally and the input box is cleared. Other 'what' values are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				saveHis((PublicMessageInfo) msg.obj);
				etMsg.setText("");
				break;
			}
		}
	};
	/**
	 * Accepts only PublicMessageInfo extras whose public account id matches the open chat, and
	 * appends them to the list. If no adapter exists yet, it creates one holding just that
	 * message.
	 */
	class PlatformChatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Serializable obj = intent.getSerializableExtra("PublicMessageInfo");
			if (obj != null && obj instanceof PublicMessageInfo) {
				PublicMessageInfo info = (PublicMessageInfo) obj;
				if (guser.getId().equals(info.getPublicaccount())) {
					PlatformChatAdapter chatAdapter = (PlatformChatAdapter) listViewChat.getAdapter();
					if (chatAdapter == null) {
						List<PublicMessageInfo> infos = new ArrayList<PublicMessageInfo>();
						infos.add(info);
						chatAdapter = new PlatformChatAdapter(context, infos,  guser.getHeadimg());
						listViewChat.setAdapter(chatAdapter);
					} else {
						chatAdapter.addItem(info);
					}
				}
			}
		}
	}
	class ChatListOnTonch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (viewPager.getVisibility() == View.VISIBLE) {
				initViewPager();
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}

			if (linBottom.getVisibility() == View.VISIBLE) {
				linBottom.setVisibility(View.GONE);
			}
			mHandler.sendEmptyMessageDelayed(HIDEN_INPUT, 50);
			// Returning false leaves the touch unconsumed, so the list still scrolls normally.
			return false;
		}
	}

	class EditTextOnTonch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (viewPager.getVisibility() == View.VISIBLE) {
				initViewPager();
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}
			// Not consuming the touch lets the EditText still take focus and open the keyboard.
			return false;
		}
	}

	/**
	 * Sent as the page number for GetGUserMessage, which requests 10 messages per page.
	 */
	private int page = 1;

	/**
	 * Fetches one page of this account's messages for history mode and replaces the list's adapter
	 * with them. interrupted() closes the screen.
	 */
	class GetGUserMessage implements DataInterface {

		/**
		 * Stores the raw response in the static MyAsyncThread.RESPONDING. getData reads that same
		 * field, so the two calls rely on running in this order for the same task.
		 */
		@Override
		public void setData() {
			Util_HttpClient client = new Util_HttpClient();
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("guserid", guser.getId()));
			nvps.add(new BasicNameValuePair("pageSize", "10"));
			nvps.add(new BasicNameValuePair("page", page + ""));
			String encode = "http://app.transit.example:8839/appsrv/service/mobile/g/getGUserMessage/100?";
			MyAsyncThread.RESPONDING = client
					.getHttpResult(encode, nvps, 1);
		}

		/**
		 * Parses the "obj" field of the response into messages, passing myaccount to the parser. A
		 * JSONException is logged and leaves the list unchanged.
		 */
		@Override
		public void getData() {
			try {
				String obj = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "obj");
				JsonListResolver<PublicMessageInfo> resolve = new JsonListResolver<PublicMessageInfo>(
						new JsonParse_PublicMessageInfo(myaccount, obj));
				List<PublicMessageInfo> Messagelist = resolve
						.getLists();
				// Always installs a fresh adapter, so a repeated fetch replaces the list instead
				// of appending to it.
				listViewChat.setAdapter(new PlatformChatAdapter(
						PlatformChatActivity.this, Messagelist, guser.getHeadimg()));
				if(Messagelist.size() > 0)listViewChat.setSelection(Messagelist.size() - 1);
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void interrupted() {
			finish();
		}
	}

	/**
	 * Sends one message on a plain Thread. It works with the text captured when send was tapped,
	 * so clearing the box later does not change what is sent.
	 */
	class Talk implements Runnable {
		String muserid; // 用户账号（code）,
		String guserid; // app的id,
		String content; // 消息内容,
		int type;

		public Talk(String muserid, String guserid, String content, int type) {
			super();
			this.muserid = muserid;
			this.guserid = guserid;
			this.content = content;
			this.type = type;
		}

		/**
		 * First hands the record to handler (message 10) so it is stored and the box cleared on
		 * the main thread. Then it posts to insertMsgEx and updates the stored record's success
		 * flag.
		 */
		@Override
		public void run() {
			PublicMessageInfo info = new PublicMessageInfo();
			info.setCode("301");
			info.setTitle("301");
			info.setContent(content);
			info.setTime(Util_G.getDateTimeFormat());
			info.setAccount(muserid);
			info.setPublicaccount(guserid);
			info.setNickname("");
			info.setHeadimg(guser.getHeadimg());
			info.setType(type);
			info.setMsgType(1);
			handler.sendMessage(handler.obtainMessage(10,
					info));
			// insertMsgEx

			Util_HttpClient client = new Util_HttpClient();
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("muserid", muserid));
			nvps.add(new BasicNameValuePair("guserid", guserid));
			nvps.add(new BasicNameValuePair("type", type + ""));
			nvps.add(new BasicNameValuePair("content", content));
			String encode = "http://app.transit.example:8839/appsrv/service/mobile/g/insertMsgEx/100?";
			// Writes the shared static RESPONDING field, which the MyAsyncThread data tasks also
			// use, then reads code and obj back from it.
			MyAsyncThread.RESPONDING  = client.getHttpResult(encode, nvps,
					2);
			String code, obj;
			try {
				code = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "code");
				obj = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "obj");
				// Success needs code "10000" and an obj that is not the text "null". In that case
				// the flag becomes 1 and message 12 is sent. Any other result, including a JSON
				// parse failure, stores flag 0 and shows a failure toast.
				if ("10000".equals(code)) {
					if (!obj.equals("null")) {
						handler.sendEmptyMessage(12);
						info.setIsSuccessful(1);
						SessionPublicTables.updateMsg(PlatformChatActivity.this, info);
					} else {
						info.setIsSuccessful(0);
						SessionPublicTables.updateMsg(PlatformChatActivity.this, info);
						Util_G.DisplayToast("消息发送失败",
								Toast.LENGTH_SHORT);
					}
				} else {
					info.setIsSuccessful(0);
					SessionPublicTables.updateMsg(PlatformChatActivity.this, info);
					Util_G.DisplayToast("消息发送失败",
							Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				info.setIsSuccessful(0);
				SessionPublicTables.updateMsg(PlatformChatActivity.this, info);
				Util_G.DisplayToast("消息发送失败",
						Toast.LENGTH_SHORT);
				AppLogger.e("", e);
			}
		}
	}

	// 表情加载的事件
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 当滑动到新的引导页的时候
		@Override
		public void onPageSelected(int index) {
			// Marks the selected page's dot focused and the other two unfocused. Pages 1 and 2
			// build their grid adapters the first time they are shown, using the shared
			// itemClickListener.
			switch (index) {
			case 0:

				page0.setImageDrawable(page_focused);
				page1.setImageDrawable(page_unfocused);
				page2.setImageDrawable(page_unfocused);
				break;
			case 1:

				page1.setImageDrawable(page_focused);
				page0.setImageDrawable(page_unfocused);
				page2.setImageDrawable(page_unfocused);

				// The adapter check makes the second grid fill only once. It also reads 24
				// entries, so expressionImages1 must hold at least 24.
				if (gView2.getAdapter() == null) {
					// 获取表情的ImageView
					List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < 24; i++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("image", expressionImages1[i]);
						listItems.add(listItem);
					}

					SimpleAdapter simpleAdapter = new SimpleAdapter(
							PlatformChatActivity.this, listItems,
							R.layout.singleexpression, new String[] { "image" },
							new int[] { R.id.image });
					gView2.setAdapter(simpleAdapter);
					gView2.setOnItemClickListener(itemClickListener);
				}
				break;
			case 2:

				page2.setImageDrawable(page_focused);
				page1.setImageDrawable(page_unfocused);
				page0.setImageDrawable(page_unfocused);
				// 获取表情的ImageView
				if (gView3.getAdapter() == null) {
					List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < 24; i++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("image", expressionImages2[i]);
						listItems.add(listItem);
					}

					SimpleAdapter simpleAdapter = new SimpleAdapter(
							PlatformChatActivity.this, listItems,
							R.layout.singleexpression, new String[] { "image" },
							new int[] { R.id.image });
					gView3.setAdapter(simpleAdapter);
					gView3.setOnItemClickListener(itemClickListener);
				}

				break;
			}

		}

	}

	/**
	 * Loads the three bottom menus and the account's welcome text for normal chat mode.
	 * interrupted() closes the screen.
	 */
	class GetMenuList implements DataInterface {

		/**
		 * Posts the chat account id and the signed-in account to gmenuList and stores the reply in
		 * MyAsyncThread.RESPONDING for getData.
		 */
		@Override
		public void setData() {
			String account = ShareInfo.getTagString(PlatformChatActivity.this,
					"account");
			Util_HttpClient client = new Util_HttpClient();
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("guserid", guser.getId()));
			nvps.add(new BasicNameValuePair("account", account));
			String encode = "http://app.transit.example:8839/appsrv/service/mobile/g/gmenuList/100?";
			MyAsyncThread.RESPONDING  = client
					.getHttpResult(encode, nvps, 1);
		}

		@Override
		public void getData() {
			// An empty reply or the literal text "null" skips everything, including the welcome
			// message.
			if (!TextUtils.isEmpty(MyAsyncThread.RESPONDING)
					&& !"null".equals(MyAsyncThread.RESPONDING)) {
				String welwords = "";
				try {
					String obj = Util_JsonParse.getSingleObj(
							MyAsyncThread.RESPONDING, "obj");
					String list1 = Util_JsonParse.getSingleObj(obj, "list1");
					String list2 = Util_JsonParse.getSingleObj(obj, "list2");
					String list3 = Util_JsonParse.getSingleObj(obj, "list3");
					// The welcome text and all three lists come from the reply's "obj" object. If
					// parsing fails partway, the lists already assigned keep their new values and
					// the rest keep their old ones.
					welwords = Util_JsonParse.getSingleObj(obj, "welwords");
					menuList1 = (new JsonListResolver<GmenuInfo>(
							new JsonParse_GmenuInfo(list1))).getLists();
					menuList2 = (new JsonListResolver<GmenuInfo>(
							new JsonParse_GmenuInfo(list2))).getLists();
					menuList3 = (new JsonListResolver<GmenuInfo>(
							new JsonParse_GmenuInfo(list3))).getLists();
				} catch (JSONException e) {
					AppLogger.e("", e);
				}
				// A label gets a trailing "∧" when its menu has more than one entry, which means a
				// tap opens a popup. A one-entry menu shows only its name, and an empty one leaves
				// the label text unchanged.
				int c1;
				if (menuList1 != null) {
					c1 = menuList1.size();
					if (c1 > 1) {
						tvMenu1.setText(menuList1.get(0).getName() + "∧");
					} else if(c1 != 0){
						tvMenu1.setText(menuList1.get(0).getName());
					}
				}
				if (menuList2 != null) {
					c1 = menuList2.size();
					if (c1 > 1) {
						tvMenu2.setText(menuList2.get(0).getName() + "∧");
					} else if(c1 != 0){
						tvMenu2.setText(menuList2.get(0).getName());
					}
				}
				if (menuList3 != null) {
					c1 = menuList3.size();
					if (c1 > 1) {
						tvMenu3.setText(menuList3.get(0).getName() + "∧");
					} else if(c1 != 0){
						tvMenu3.setText(menuList3.get(0).getName());
					}
				}
				// The welcome text is stored locally as a type 5 message with msgType 2, each time
				// the menu list loads. Because welwords starts as "", an empty record is stored
				// when the text could not be read.
				PublicMessageInfo info = new PublicMessageInfo();
				String account = ShareInfo.getTagString(PlatformChatActivity.this,
						"account");
				info.setCode("301");
				info.setTitle("301");
				info.setContent(welwords);
				info.setTime(Util_G.getDateTimeFormat());
				info.setAccount(account);
				info.setPublicaccount(guser.getId());
				info.setNickname("");
				info.setHeadimg(guser.getHeadimg());
				info.setType(5);
				info.setMsgType(2);
				SessionPublicTables.sendMsg(mContext, info);
			}
		}

		@Override
		public void interrupted() {
			finish();
		}
	}
	/**
	 * Static nested task, so it holds only the GmenuInfo and no reference to the activity. Its
	 * single parameter is the account that opened the menu page.
	 */
	final static class PostGRportTask extends AsyncTask<String, Void, Void>{
		private GmenuInfo info = null;
		public PostGRportTask(GmenuInfo info){
			this.info = info;
		}
		@Override
		protected Void doInBackground(String... ps) {
			String encode = "http://app.transit.example:8839/appsrv/service/mobile/g/gReport/100?";
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("guserid", info.getGuserid()));
			nvps.add(new BasicNameValuePair("menuid", info.getId()));
			// ps[0] is the account passed by gotoNewsDetailActivity. Any failure of the report
			// request is swallowed and the result is not used.
			nvps.add(new BasicNameValuePair("account", ps[0]));
			try {
				new Util_HttpClient().getHttpResult(encode, nvps, 1);
			} catch (Exception e) {
			}
			return null;
		}
	}
	/**
	 * Lists the entries of one menu after its first, since the first is the label on the button.
	 * create only receives lists of two or more, so the count is at least 1.
	 */
	private class PopmenuAdapter extends BaseAdapter {
		private List<GmenuInfo> list;
		public PopmenuAdapter(List<GmenuInfo> list){
			this.list = list;
	    }

		// the first entry is shown on the menu button itself, so it is skipped here
		@Override
		public int getCount() {
			return list != null ? list.size() - 1: 0;
		}

		@Override
		public GmenuInfo getItem(int position) {
			// Shifts by one to skip the first entry. Popup row 0 is list entry 1.
			return list.get(position + 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when convertView is given. The text is reset each time, so recycled
			// rows show the current item.
			if(convertView == null)convertView= inflater.inflate(R.layout.list_item_g_type, parent, false);
			TextView tv = (TextView) convertView.findViewById(R.id.g_type_tvname);
			GmenuInfo info = getItem(position);
			tv.setText(info.getName());
			// The item is stored in the row's tag so the shared click listener can open it through
			// gotoNewsDetailActivity without knowing the position.
			convertView.setTag(info);
			convertView.setOnClickListener(clickListener);
			return convertView;
		}
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GmenuInfo gmenuInfo = (GmenuInfo)v.getTag();
				gotoNewsDetailActivity(gmenuInfo);
			}
		};
	}
}
