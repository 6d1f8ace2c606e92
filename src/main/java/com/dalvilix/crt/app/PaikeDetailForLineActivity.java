/*
 * Shows one post with its pictures, text, likes and paged comments, and lets a signed-in user
 * comment, like, report and share it. onCreate reads the post id from the launching intent and
 * starts getMakingDetail, whose result fills makingList and drives setPaikeData, setPaikeDataImg
 * and checkMakingIsPraise; it also starts a manual refresh of the comment list, which
 * getMakingCommentList fills ten comments per page. Replies for the post and its comments are
 * saved to text files and read back when the network check fails or the set_online flag is on (for
 * comments only on page 1). The DataInterface tasks pass each reply from setData to getData
 * through the static MyAsyncThread.RESPONDING, and share results reach updateTranspond through
 * handler. Leaving by back or the title button hands the updated makingList back under the TAG
 * extra.
 */
package com.dalvilix.crt.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dalvilix.crt.adapter.Expressions;
import com.dalvilix.crt.adapter.ImagesViewPagerAdapter;
import com.dalvilix.crt.adapter.PaikeDetailMsgAdapter;
import com.dalvilix.crt.info.MakingCommentInfo;
import com.dalvilix.crt.info.MakingList;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_MakingCommentInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.ScrollviewSingleLayoutListView;
import com.dalvilix.crt.view.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's load-more and refresh callbacks itself, so paging state lives in the page
 * field; the two callbacks only set it and start getMakingCommentList.
 */
public class PaikeDetailForLineActivity extends BaseActivity implements View.OnClickListener,
    ScrollviewSingleLayoutListView.OnLoadMoreListener, ScrollviewSingleLayoutListView.OnRefreshListener {
  /**
   * Used as the intent extra key both for the post id coming in and for the MakingList handed back
   * on finish, so callers must read and write this same key.
   */
  public static final String TAG = "PaikeDetailForLineActivity";
  /**
   * Request code for FriendsActivity; onActivityResult acts only on results that carry it.
   */
  public static final int REQUEST_CODE_FRIEND = 1001;
  /**
   * Post id from the intent; sent as makingid in every request and used in the cache file names,
   * so it must be set before any task runs.
   */
  private String Id;
  private LinearLayout linZan, linCount;
  private TextView tvUName, tvContent, tvMsgCount, tvShareCount, tvZanCount, tvSuggest, tvAddress,
      tvTime, tvZanPerson;
  private Button btnMore, btnFriends, btnImg, btnSend, btnType;
  private LinearLayout linBottom;
  private CrtImageView ivUHead, ivZan, ivUheadBottom;
  private CrtImageView ViewV;
  private TextView tvLogin;
  private ViewPager ivImgIndex;
  private ScrollviewSingleLayoutListView listView;
  private List<MakingCommentInfo> MakingCommentInfoList;
  private PaikeDetailMsgAdapter adapter;
  private TitleBar titleBar;
  private EditText etMsg;
  /**
   * Current post, null until getMakingDetail parses a reply with code "10000", and set back to
   * null when the fetched text is empty or "null".
   */
  private MakingList makingList;
  /**
   * 1-based comment page; onRefresh resets it to 1 and onLoadMore increments it before fetching,
   * and getMakingCommentList reads it to choose between cache and network and between replacing
   * and appending.
   */
  private int page = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.paike_detail_layout);
    // Read before initView and the tasks, since every request and cache file name uses Id.
    Id = getIntent().getStringExtra(TAG);
    initView();
    initBiaoqing();
    // Loads the post in the background; the view setup below does not wait for it.
    new getMakingDetail().execute();
    // Hides the load-more footer at first; after each load it is hidden again whenever fewer than
    // 10 comments arrive.
    listView.removeFooterView();
    // Starts the first comment load through the list's refresh path, after initView has registered
    // this activity as its refresh listener.
    listView.pull2RefreshManually();
  }

  /**
   * Sign-in status read from ShareInfo; "1" is treated as signed in, and any other value or null
   * sends the user to LoginActivity on actions that need an account.
   */
  private String status;// 用户状态

  @Override
  public void onResume() {
    // Re-read on every resume so a sign-in made in LoginActivity takes effect on return: the login
    // prompt is hidden, the like state is queried again and the user's own avatar is shown in the
    // comment bar.
    status = ShareInfo.getTagString(this, "status");
    if (status != null) {
      if (status.equals("1")) {
        new checkMakingIsPraise().execute();
        tvLogin.setVisibility(View.GONE);
        try {
          String headImg = ShareInfo.getTagString(this, "headimg");
          if (headImg != null)
            ImageLoader.getInstance().displayImage(headImg, ivUheadBottom,
                HomeActivity.getImageRoundedOptions());
        } catch (Exception e) {
          AppLogger.e("", e);
        } catch (OutOfMemoryError e) {
          AppLogger.e("", e);
        }
      } else {
        tvLogin.setVisibility(View.VISIBLE);
      }
    } else {
      tvLogin.setVisibility(View.VISIBLE);
    }
    super.onResume();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back first closes the expression panel, then the more panel, and only when neither is open
    // returns makingList to the caller; the method returns true for every key and never calls the
    // super implementation.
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
      // Same result as the title bar's back button, so the caller receives the like, share and
      // comment counts as updated on this screen either way.
      setResult(RESULT_OK, new Intent().putExtra(TAG, makingList));
      finish();
    }
    return true;
  }

  /**
   * Reply prefix built when a comment is tapped and written into etMsg.
   */
  private String reply = "";

  private void initView() {
    MakingCommentInfoList = new ArrayList<MakingCommentInfo>();
    titleBar = (TitleBar) findViewById(R.id.titleBar);
    // The title bar's back button also hands makingList back, matching the hardware back key.
    titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
      public void onClick(View v) {
        setResult(RESULT_OK, new Intent().putExtra(TAG, makingList));
        finish();
      }
    });
    // Needed by the picture pager's touch listener, which stops this ScrollView from taking
    // horizontal swipes.
    scrollView = (ScrollView) findViewById(R.id.paike_detail_scrollview);
    tvUName = (TextView) findViewById(R.id.pk_detail_tv_username);
    tvMsgCount = (TextView) findViewById(R.id.pk_detail_tv_msg_count);
    tvShareCount = (TextView) findViewById(R.id.pk_detail_tv_share_count);
    tvZanCount = (TextView) findViewById(R.id.pk_detail_tv_zan_count);
    tvSuggest = (TextView) findViewById(R.id.pk_detail_tv_jubao_count);
    tvAddress = (TextView) findViewById(R.id.pk_detail_tv_address);
    tvTime = (TextView) findViewById(R.id.pk_detail_tv_time);
    tvShareCount.setOnClickListener(this);
    ViewV = (CrtImageView) findViewById(R.id.pk_msg_tv_user_v);
    ivZan = (CrtImageView) findViewById(R.id.pk_detail_iv_zan);
    linCount = (LinearLayout) findViewById(R.id.pk_detail_layout);
    linZan = (LinearLayout) findViewById(R.id.pk_detail_layout_zan);
    linZan.setOnClickListener(this);
    tvZanPerson = (TextView) findViewById(R.id.pk_detail_tv_zan_person);
    tvContent = (TextView) findViewById(R.id.pk_detail_tv_content);
    tvLogin = (TextView) findViewById(R.id.pk_detail_tvLogin);
    etMsg = (EditText) findViewById(R.id.et_msg);
    btnType = (Button) findViewById(R.id.btn_type);
    ivUHead = (CrtImageView) findViewById(R.id.pk_detail_iv_userhead);
    ivUheadBottom = (CrtImageView) findViewById(R.id.message_iv_head);
    ivImgIndex = (ViewPager) findViewById(R.id.pk_detail_iv_img);
    linBottom = (LinearLayout) findViewById(R.id.msg_linear_bottom);
    btnMore = (Button) findViewById(R.id.message_btn_more);
    btnFriends = (Button) findViewById(R.id.message_btn_friend);
    btnImg = (Button) findViewById(R.id.message_btn_biaoqing);
    btnSend = (Button) findViewById(R.id.message_btn_send);
    btnMore.setOnClickListener(this);
    btnFriends.setOnClickListener(this);
    btnImg.setOnClickListener(this);
    btnSend.setOnClickListener(this);
    listView = (ScrollviewSingleLayoutListView) findViewById(R.id.msg_listview);
    // A starting adapter over the empty list; getMakingCommentList installs a new one on each
    // page-1 result and keeps that one in the adapter field.
    listView.setAdapter(new PaikeDetailMsgAdapter(this, MakingCommentInfoList));
    /* 设置是否可以在底部加载更多 */
    listView.setCanLoadMore(true);
    /* 设置滚动到底部自动加载，还是点击加载 */
    listView.setAutoLoadMore(false);
    listView.setOnLoadListener(this);
    listView.setOnRefreshListener(this);
    ivUHead.setOnClickListener(this);
    tvSuggest.setOnClickListener(this);
    tvLogin.setOnClickListener(this);
  }

  /**
   * Three expression pages, each a pair of parallel arrays: the drawable id at index i and the
   * text name inserted for it; initViewPager and GuidePageChangeListener read the first 24 entries
   * of each.
   */
  private String[] expressionImageNames;
  private String[] expressionImageNames1;
  private String[] expressionImageNames2;
  private int[] expressionImages;
  private int[] expressionImages1;
  private int[] expressionImages2;

  private void initBiaoqing() {
    // Binds the expression panel views and takes the expression arrays; the grids themselves are
    // built later by initViewPager.
    page0 = (CrtImageView) findViewById(R.id.page0_select);
    page1 = (CrtImageView) findViewById(R.id.page1_select);
    page2 = (CrtImageView) findViewById(R.id.page2_select);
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
   * Fills the header (author, type, time, address, avatars, badge) and builds the picture pager
   * with one dot per picture; getMakingDetail calls it once per successful load, after
   * setPaikeData.
   */
  private void setPaikeDataImg() {
    if (makingList != null) {
      tvUName.setText(makingList.getUserNickname());
      btnType.setText(makingList.getType());
      tvTime.setText(makingList.getTimedetail());
      tvAddress.setText(makingList.getAddr());
      // isshow "1" shows the address; any other value uses INVISIBLE so the row keeps its space in
      // the layout.
      if (makingList.getIsshow().equals("1"))
        tvAddress.setVisibility(View.VISIBLE);
      else
        tvAddress.setVisibility(View.INVISIBLE);
      try {
        // The bottom avatar is the signed-in user's own image from ShareInfo, not the post
        // author's.
        String headImg = ShareInfo.getTagString(this, "headimg");
        if (headImg != null)
          ImageLoader.getInstance().displayImage(headImg, ivUheadBottom,
              HomeActivity.getImageRoundedOptions());
      } catch (Exception e) {
        AppLogger.e("", e);
      } catch (OutOfMemoryError e) {
        AppLogger.e("", e);
      }
      try {
        ImageLoader.getInstance().displayImage(makingList.getUserHeadimg(), ivUHead,
            HomeActivity.getImageRoundedOptions());
      } catch (Exception e) {
        AppLogger.e("", e);
      } catch (OutOfMemoryError e) {
        AppLogger.e("", e);
      }

      // The badge view ViewV is shown only when the author's user id equals this one fixed id, and
      // hidden for every other author.
      if ("13000000000".equals(makingList.getUserid())) {
        ViewV.setVisibility(View.VISIBLE);
      } else {
        ViewV.setVisibility(View.GONE);
      }

      // 添加图片
      if (!TextUtils.isEmpty(makingList.getPictures())) {
        // Picture URLs are separated by ';'. For "a.jpg;b.jpg" this gives two pages and two dots;
        // a trailing ';' adds no page because String.split drops trailing empty strings, and the
        // isEmpty check keeps an empty field from giving one blank page.
        String[] imgs = makingList.getPictures().split(";");
        if (imgs.length > 0) {
          List<CrtImageView> listImg = new ArrayList<CrtImageView>();
          // 添加到底部
          listCount = new ArrayList<CrtImageView>();
          for (int i = 0; i < imgs.length; i++) {
            CrtImageView imageView = new CrtImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            listImg.add(imageView);
            // 下标指定
            CrtImageView imageViewProg = new CrtImageView(this);
            imageViewProg.setImageResource(R.drawable.page_unfocused);
            imageViewProg.setPadding(10, 0, 0, 0);
            listCount.add(imageViewProg);
            linCount.addView(imageViewProg);
          }
          // The page views and the URL array are passed in the same order, one view per URL.
          ImagesViewPagerAdapter adapter = new ImagesViewPagerAdapter(this, listImg, imgs);
          ivImgIndex.setAdapter(adapter);
          // 解决一起滑动的问题
          ivImgIndex.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
              // While a finger is down or moving on the pager, the enclosing ScrollView is told
              // not to intercept, so a horizontal swipe pages pictures instead of scrolling the
              // screen; ACTION_UP allows interception again. Returning false leaves the event for
              // the ViewPager itself to handle.
              switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                  scrollView.requestDisallowInterceptTouchEvent(true);
                  break;
                case MotionEvent.ACTION_UP:
                  scrollView.requestDisallowInterceptTouchEvent(false);
                  break;
                case MotionEvent.ACTION_MOVE:
                  scrollView.requestDisallowInterceptTouchEvent(true);
                  break;
              }
              return false;
            }
          });
          ivImgIndex.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
              // Keeps the focused dot in step with the picture on screen.
              setProgressIndex(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
          });
          // Marks the first dot as current before any page has been selected.
          setProgressIndex(0);
        }
      }
    }
  }

  private List<CrtImageView> listCount;

  /**
   * Focuses the dot at index and unfocuses all others; an index outside listCount leaves every dot
   * unfocused, and nothing happens before pictures have been built.
   */
  private void setProgressIndex(int index) {
    if (listCount != null)
      for (int i = 0; i < listCount.size(); i++) {
        if (index == i) {
          listCount.get(index).setImageResource(R.drawable.page_focused);
        } else {
          listCount.get(i).setImageResource(R.drawable.page_unfocused);
        }
      }
  }

  private ScrollView scrollView;

  private void setPaikeData() {
    if (makingList != null) {
      if (makingList.getContent().indexOf("@") >= 0) {
        String str = makingList.getContent();
        String nameA;
        String first;
        String last;
        namesContentList = new ArrayList<String>();
        // A name runs from just after '@' up to the next space. For "hi @Tom and @Ann bye": start
        // 3, ends 7, first "hi ", name "Tom"; the loop finds '@' at 12, stores " and " in between,
        // sets ends 16 and name "Ann"; no '@' follows, so last is " bye" and the result is "hi " +
        // link(Tom) + " and " + link(Ann) + " bye".
        int start = str.indexOf("@");
        int ends = str.indexOf(" ", start);
        String htmlLinkText = "";
        if (ends > -1) {
          nameA = str.substring(start + 1, ends);
          first = str.substring(0, start);
          namesContentList.add(nameA);
          List<String> between = new ArrayList<String>();
          // Each further '@' after the previous name adds one entry to between and one name, so
          // between always holds one entry fewer than namesContentList, matching the between.get(i
          // - 1) lookup below.
          while (str.indexOf("@", ends) > 0) {
            start = str.indexOf("@", ends);
            between.add(str.substring(ends, start));
            ends = str.indexOf(" ", start);
            if (ends > -1) {
              nameA = str.substring(start + 1, ends);
              namesContentList.add(nameA);
            } else {
              // 最后一个@后没有空格，名字取到结尾
              namesContentList.add(str.substring(start + 1, str.length()));
              // When the last name runs to the end of the text, ends becomes the length, so last
              // below is the empty string.
              ends = str.length();
              break;
            }
          }
          // The text before the first '@', between mentions and after the last name is rebuilt
          // around the links.
          last = str.substring(ends, str.length());
          for (int i = 0; i < namesContentList.size(); i++) {
            // Each link's href is the bare name, later used as the key a ContentURLSpan matches
            // against namesContentList.
            htmlLinkText += (i > 0 ? between.get(i - 1) : "") + "<a style=\"color:red;\" href='" + (namesContentList.get(i)) + "'"
                + ">@" + (namesContentList.get(i)) + "</a>";
          }
          htmlLinkText = first + htmlLinkText + last;
          tvContent.setText(Html.fromHtml(htmlLinkText));
          tvContent.setMovementMethod(LinkMovementMethod.getInstance());// 开启机制
          CharSequence text = tvContent.getText();
          if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tvContent.getText();
            // Html.fromHtml turns each <a> into a URLSpan whose URL is the name. Their ranges are
            // copied onto a fresh builder with all spans cleared, and each gets a ContentURLSpan
            // with the same name, so a tap opens a profile instead of treating the name as a web
            // link.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
              ContentURLSpan myURLSpan = new ContentURLSpan(url.getURL());
              style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tvContent.setText(style);
          }
        } else {
          // Reached when no space follows the first '@': everything after it, any later '@'
          // included, becomes one name and nothing follows the link. For "see @Tom" the result is
          // "see " + link(Tom).
          namesContentList.add(str.substring(start + 1, str.length()));
          htmlLinkText = "<a style=\"color:red;\" href='" + (namesContentList.get(0)) + "'"
              + ">@" + (namesContentList.get(0)) + "</a>";
          htmlLinkText = str.substring(0, start) + htmlLinkText;
          tvContent.setText(Html.fromHtml(htmlLinkText));
          tvContent.setMovementMethod(LinkMovementMethod.getInstance());// 开启机制
          CharSequence text = tvContent.getText();
          if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tvContent.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
              ContentURLSpan myURLSpan = new ContentURLSpan(url.getURL());
              style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tvContent.setText(style);
          }
        }
      } else {
        // Text with no '@' is shown plainly, with no spans and no name list rebuilt.
        tvContent.setText(makingList.getContent());
      }
      // The three counters are shown as the strings stored in makingList.
      tvMsgCount.setText(makingList.getCommentnum());
      tvShareCount.setText(makingList.getTranspondnum());
      tvZanCount.setText(makingList.getPraisenum());

      String zan = makingList.getPraiseusers();
      if (!TextUtils.isEmpty(zan)) {
        // Likers are joined with '、'; each becomes its own link and the links are rejoined with
        // ",". For "A、B" the HTML is link(A) + "," + link(B), and namesList holds A and B.
        String[] names = zan.split("、");
        namesList = new ArrayList<String>();
        String htmlLinkText = "";
        for (int i = 0; i < names.length; i++) {
          namesList.add(names[i]);
          htmlLinkText += "<a style=\"color:red;\" href='" + (names[i]) + "'" + ">" + (names[i])
              + "</a>";
          if (i < names.length - 1) {
            htmlLinkText = htmlLinkText + ",";
          }
        }

        tvZanPerson.setText(Html.fromHtml(htmlLinkText));
        tvZanPerson.setMovementMethod(LinkMovementMethod.getInstance());// 开启机制
        CharSequence text = tvZanPerson.getText();
        if (text instanceof Spannable) {
          int end = text.length();
          Spannable sp = (Spannable) tvZanPerson.getText();
          URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
          SpannableStringBuilder style = new SpannableStringBuilder(text);
          style.clearSpans();
          for (URLSpan url : urls) {
            // Same span swap as for the post text, but with PriserURLSpan so taps are matched
            // against namesList.
            PriserURLSpan myURLSpan = new PriserURLSpan(url.getURL());
            style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
          }
          tvZanPerson.setText(style);
        } else {
          // Falls back to the raw liker string when the TextView did not keep a Spannable.
          tvZanPerson.setText(zan);
        }
      }

    }
  }

  /**
   * Opens the profile of a mentioned name. A tap acts only if the name is in the current
   * namesContentList; a name equal to the signed-in user's stored nickname opens Center, any other
   * opens CenterFriends with account set to that name and type 2, whereas the author avatar click
   * uses type 1 with a user id.
   */
  private class ContentURLSpan extends ClickableSpan {
    private String mUrl;

    ContentURLSpan(String url) {
      mUrl = url;
    }

    @Override
    public void onClick(View widget) {
      for (int i = 0; i < namesContentList.size(); i++) {
        if (mUrl.equals(namesContentList.get(i))) {
          widget.setBackgroundColor(Color.parseColor("#00000000"));
          Intent intent = new Intent();
          String myaccount = ShareInfo.getTagString(PaikeDetailForLineActivity.this, "nickname");
          if (mUrl.equals(myaccount)) {
            intent.setClass(PaikeDetailForLineActivity.this, Center.class);
          } else {
            intent.setClass(PaikeDetailForLineActivity.this, CenterFriends.class);
            intent.putExtra("account", mUrl);
            intent.putExtra("type", 2);
          }
          startActivity(intent);
          break;
        }
      }
    }
  }

  /**
   * Names linked in the post text and in the liker line; setPaikeData rebuilds both and the span
   * click handlers read them.
   */
  List<String> namesContentList;
  List<String> namesList;

  /**
   * Routes a tapped liker name the same way as ContentURLSpan, but matches it against namesList.
   */
  private class PriserURLSpan extends ClickableSpan {
    private String mUrl;

    PriserURLSpan(String url) {
      mUrl = url;
    }

    @Override
    public void onClick(View widget) {
      for (int i = 0; i < namesList.size(); i++) {
        if (mUrl.equals(namesList.get(i))) {
          widget.setBackgroundColor(Color.parseColor("#00000000"));
          Intent intent = new Intent();
          String myaccount = ShareInfo.getTagString(PaikeDetailForLineActivity.this, "nickname");
          if (mUrl.equals(myaccount)) {
            intent.setClass(PaikeDetailForLineActivity.this, Center.class);
          } else {
            intent.setClass(PaikeDetailForLineActivity.this, CenterFriends.class);
            intent.putExtra("account", mUrl);
            intent.putExtra("type", 2);
          }
          startActivity(intent);
          break;
        }
      }
    }
  }

  // 表情面板
  private CrtImageView page0;
  /**
   * Expression panel: a three-page ViewPager of GridViews, with three dot images in page_select
   * marking the current page.
   */
  private CrtImageView page1;
  private CrtImageView page2;
  private ViewPager viewPager;
  private LinearLayout page_select;
  private ArrayList<GridView> grids;
  private GridView gView1;
  private GridView gView2;
  private GridView gView3;

  /**
   * Rebuilds the expression pager from scratch on each call: three fresh grids, of which only the
   * first gets items here; the second and third are filled when GuidePageChangeListener sees their
   * page selected. It also returns to page 0 and focuses its dot.
   */
  private void initViewPager() {
    LayoutInflater inflater = LayoutInflater.from(this);
    grids = new ArrayList<GridView>();
    gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
    /*
     * 生成动态数组，并且转入数据
     */
    List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    // Exactly 24 cells per page, so each expression array must hold at least 24 entries or this
    // loop throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < 24; i++) {
      Map<String, Object> listItem = new HashMap<String, Object>();
      listItem.put("image", expressionImages[i]);
      listItems.add(listItem);
    }
    /*
     * 生成适配器，与动态数组的元素一一对应
     */
    SimpleAdapter simpleAdapter = new SimpleAdapter(this,
        listItems,// 数据源
        R.layout.singleexpression,
        new String[] { "image" },
        new int[] { R.id.image }
        );

    gView1.setAdapter(simpleAdapter);
    // 表情的点击
    gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped expression's name is appended with an ImageSpan over its full length, so
        // etMsg shows the picture while its text, and so what insertMakingComment sends, stays the
        // name. position % length leaves position unchanged while the grid has 24 cells and the
        // array at least 24.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
            expressionImages[position % expressionImages.length]);
        ImageSpan imageSpan = new ImageSpan(PaikeDetailForLineActivity.this, bitmap);
        SpannableString spannableString = new SpannableString(expressionImageNames[position]
            .substring(0, expressionImageNames[position].length()));
        spannableString.setSpan(imageSpan, 0, expressionImageNames[position].length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etMsg.append(spannableString);
      }
    });
    grids.add(gView1);

    gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
    grids.add(gView2);
    gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
    grids.add(gView3);

    // 填充ViewPager的数据适配器
    PagerAdapter mPagerAdapter = new PagerAdapter() {
      @Override
      public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the grid itself as the page key, so an identity comparison is
        // enough here.
        return arg0 == arg1;
      }

      @Override
      public int getCount() {
        return grids.size();
      }

      @Override
      public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(grids.get(position));

      }

      @Override
      public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(grids.get(position));
        return grids.get(position);
      }
    };
    // The dots start with page 0 focused to match setCurrentItem(0).
    viewPager.setAdapter(mPagerAdapter);
    viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    viewPager.setCurrentItem(0);

    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
    page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // FriendsActivity returns its chosen text under the "VolunteerFriendsActivity" extra, which is
    // appended to the end of the message; results without data are ignored.
    if (requestCode == REQUEST_CODE_FRIEND && data != null) {
      String fs = data.getStringExtra("VolunteerFriendsActivity");
      etMsg.append(fs);
    }
  }

  @Override
  public void onClick(View v) {
    // Dispatches every tap by view id. Send, friends, like, share and report first check
    // SetInfo.isOffIntent and offer SetActivity in a dialog, then check the network and toast when
    // offline; send, friends, like and report also require sign-in status "1".
    switch (v.getId()) {
      case R.id.message_btn_more:
        // If the expression panel is open, this closes it and the more panel instead of opening
        // the more panel; otherwise it toggles the more panel.
        if (viewPager.getVisibility() == View.VISIBLE) {
          initViewPager();
          viewPager.setVisibility(View.GONE);
          page_select.setVisibility(View.GONE);
          if (linBottom.getVisibility() == View.VISIBLE)
            linBottom.setVisibility(View.GONE);
        } else if (linBottom.getVisibility() == View.VISIBLE)
          linBottom.setVisibility(View.GONE);
        else
          linBottom.setVisibility(View.VISIBLE);
        break;
      case R.id.message_btn_send:
        if (SetInfo.isOffIntent(PaikeDetailForLineActivity.this)) {
          Util_G.setShowDialogFor(PaikeDetailForLineActivity.this,
              getResources().getString(R.string.alert_12), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  startActivity(new Intent(PaikeDetailForLineActivity.this, SetActivity.class));
                }
              }, null);
        } else {
          if (!Util_NetStatus.checkNet(this)) {
            Util_G.DisplayToast(getResources().getString(R.string.alert_10), 0);
          } else {
            // An empty message sends nothing and shows nothing.
            if (etMsg.getText().length() > 0) {
              status = ShareInfo.getTagString(this, "status");
              if (status != null) {
                if (status.equals("1")) {
                  new MyAsyncThread(this, new insertMakingComment()).execute();
                } else {
                  Intent intent = new Intent(this, LoginActivity.class);
                  startActivity(intent);
                }
              } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
              }
            }
          }
        }
        break;
      case R.id.message_btn_biaoqing:
        // The two bottom panels are exclusive: opening or closing expressions always closes the
        // more panel first.
        linBottom.setVisibility(View.GONE);
        if (viewPager.getVisibility() == View.GONE) {
          initViewPager();
          viewPager.setVisibility(View.VISIBLE);
          page_select.setVisibility(View.VISIBLE);
          // The soft keyboard is hidden 50 ms later; any view attached to the window gives the
          // same window token, here the title bar's right button.
          new Handler().postDelayed(new Runnable() {
            public void run() {
              InputMethodManager imm =
                  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
              imm
                  .hideSoftInputFromWindow(titleBar.btn_right.getWindowToken(),
                      0);
            }
          }, 50);
        } else {
          viewPager.setVisibility(View.GONE);
          page_select.setVisibility(View.GONE);
        }
        break;
      case R.id.message_btn_friend:
        if (SetInfo.isOffIntent(PaikeDetailForLineActivity.this)) {
          Util_G.setShowDialogFor(PaikeDetailForLineActivity.this,
              getResources().getString(R.string.alert_12), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  startActivity(new Intent(PaikeDetailForLineActivity.this, SetActivity.class));
                }
              }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
              });
        } else {
          if (!Util_NetStatus.checkNet(this)) {
            Util_G.DisplayToast(getResources().getString(R.string.alert_10), 0);
          } else {
            status = ShareInfo.getTagString(this, "status");
            if (status != null) {
              if (status.equals("1")) {
                // The chosen friend text comes back through onActivityResult under
                // REQUEST_CODE_FRIEND.
                startActivityForResult(new Intent(this, FriendsActivity.class), REQUEST_CODE_FRIEND);
                linBottom.setVisibility(View.GONE);
              } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
              }
            } else {
              Intent intent = new Intent(this, LoginActivity.class);
              startActivity(intent);
            }
          }
        }
        break;
      case R.id.pk_detail_iv_userhead:
        // Does nothing until the post has loaded. The own post (stored account equals the author's
        // user id) opens Center; otherwise CenterFriends gets the author's id and type 1.
        if (makingList == null)
          break;
        Intent intent = new Intent();
        String myaccount = ShareInfo.getTagString(this, "account");
        if (myaccount != null && myaccount.equals(makingList.getUserid())) {
          intent.setClass(this, Center.class);
        } else {
          intent.setClass(this, CenterFriends.class);
          intent.putExtra("account", makingList.getUserid());
          intent.putExtra("type", 1);
        }
        startActivity(intent);
        break;
      case R.id.pk_detail_layout_zan:
        if (SetInfo.isOffIntent(PaikeDetailForLineActivity.this)) {
          Util_G.setShowDialogFor(PaikeDetailForLineActivity.this,
              getResources().getString(R.string.alert_12), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  startActivity(new Intent(PaikeDetailForLineActivity.this, SetActivity.class));
                }
              }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
              });
        } else {
          if (!Util_NetStatus.checkNet(this)) {
            Util_G.DisplayToast(getResources().getString(R.string.alert_10), 0);
          } else {
            status = ShareInfo.getTagString(this, "status");
            if (status != null) {
              if (status.equals("1")) {
                // Toggles the like on the server; updatePraise then re-queries the like state
                // instead of flipping the icon itself.
                new updatePraise().execute();
              } else {
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
              }
            } else {
              intent = new Intent(this, LoginActivity.class);
              startActivity(intent);
            }
          }
        }
        break;
      case R.id.pk_detail_tv_share_count:
        if (SetInfo.isOffIntent(PaikeDetailForLineActivity.this)) {
          Util_G.setShowDialogFor(PaikeDetailForLineActivity.this,
              getResources().getString(R.string.alert_12), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  startActivity(new Intent(PaikeDetailForLineActivity.this, SetActivity.class));
                }
              }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
              });
        } else {
          if (!Util_NetStatus.checkNet(this)) {
            Util_G.DisplayToast(getResources().getString(R.string.alert_10), 0);
          } else {
            if (makingList != null) {
              // ShareSDK is initialised on each share tap. The shared text is the post content
              // plus a fixed app promotion, with the post's main picture. Success and error
              // callbacks post a Message to handler (arg1 1 or 2, arg2 the action, obj the
              // platform), so follow-up work runs on the thread that created handler.
              ShareSDK.initSDK(this);
              ShowShare os = new ShowShare(this);
              os.setCallback(new PlatformActionListener() {

                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                  Message message = new Message();
                  message.arg1 = 2;
                  message.arg2 = arg1;
                  message.obj = arg0;
                  handler.sendMessage(message);
                }

                @Override
                public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                  Message message = new Message();
                  message.arg1 = 1;
                  message.arg2 = arg1;
                  message.obj = arg0;
                  handler.sendMessage(message);
                }

                @Override
                public void onCancel(Platform arg0, int arg1) {
                }
              });
              os.showShare(false, null, makingList.getPicture(), makingList.getContent()
                  + "，我正在使用城市出行APP，一起来玩吧，"
                  + "http://www.transit.example/app/index.shtml" + "【城市出行】");
            }
          }
        }
        break;
      case R.id.pk_detail_tv_jubao_count:
        if (SetInfo.isOffIntent(PaikeDetailForLineActivity.this)) {
          Util_G.setShowDialogFor(PaikeDetailForLineActivity.this,
              getResources().getString(R.string.alert_12), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  startActivity(new Intent(PaikeDetailForLineActivity.this, SetActivity.class));
                }
              }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
              });
        } else {
          if (!Util_NetStatus.checkNet(this)) {
            Util_G.DisplayToast(getResources().getString(R.string.alert_10), 0);
          } else {
            status = ShareInfo.getTagString(this, "status");
            if (status != null) {
              if (status.equals("1")) {
                // Opens the report dialog; the report is sent only if the user confirms.
                setShowDialogFor();
              } else {
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
              }
            } else {
              intent = new Intent(this, LoginActivity.class);
              startActivity(intent);
            }
          }
        }
        break;
      case R.id.pk_detail_tvLogin:
        // The login prompt shown while signed out leads straight to LoginActivity.
        intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        break;
    }
  }

  /**
   * Asks for report text in a dialog; confirming sends the text as entered, even when empty, with
   * the signed-in account through makingReport, and cancelling just closes the dialog.
   */
  public void setShowDialogFor() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("请输入举报内容");
    final EditText editText = new EditText(this);
    builder.setView(editText);
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    });
    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        String account = ShareInfo.getTagString(PaikeDetailForLineActivity.this, "account");
        String content = editText.getText().toString();
        new MyAsyncThread(PaikeDetailForLineActivity.this, new makingReport(account, content))
            .execute();
      }
    });
    builder.create();
    builder.show();
  }

  /**
   * Posts a report for this post. setData sends makingid, account and content; getData toasts
   * success only for code "10000" and failure for any other code, while a parse error only logs
   * with no toast.
   */
  private class makingReport implements DataInterface {
    String account, content;

    public makingReport(String account, String content) {
      this.account = account;
      this.content = content;
    }

    @Override
    public void setData() {
      Util_HttpClient client = new Util_HttpClient();
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("makingid", Id));
      params.add(new BasicNameValuePair("account", account));
      params.add(new BasicNameValuePair("content", content));
      // The reply goes into the shared static MyAsyncThread.RESPONDING, which getData reads back,
      // so the pair relies on running in that order with no other request writing the field in
      // between.
      MyAsyncThread.RESPONDING =
          client.getHttpResult("http://app.transit.example:8839/service/mobile/making/makingReport/1?",
              params, 1);
    }

    @Override
    public void getData() {
      String code;
      try {
        code = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
        if ("10000".equals(code))
          Util_G.DisplayToast("举报成功", 0);
        else
          Util_G.DisplayToast("举报失败", 0);
      } catch (JSONException e) {
        AppLogger.e("", e);
      }
    }

    @Override
    public void interrupted() {

    }
  }

  @Override
  public void onLoadMore() {
    // A request blocked by isOffIntent shows the settings dialog and leaves page unchanged; only
    // otherwise is the next page fetched.
    if (SetInfo.isOffIntent(PaikeDetailForLineActivity.this)) {
      Util_G.setShowDialogFor(PaikeDetailForLineActivity.this,
          getResources().getString(R.string.alert_12), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              startActivity(new Intent(PaikeDetailForLineActivity.this, SetActivity.class));
            }
          }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
          });
    } else {
      page++;
      new getMakingCommentList().execute();
    }
  }

  @Override
  public void onRefresh() {
    // A refresh always restarts at page 1, which replaces the list rather than appending.
    page = 1;
    new getMakingCommentList().execute();
  }

  /**
   * Moves the focused dot to the selected expression page. Pages 1 and 2 get a new adapter and
   * click listener every time they are selected, built as page 0 is in initViewPager but from the
   * second and third expression arrays.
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
          page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
          page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
          page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
          break;
        case 1:
          page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
          page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
          page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));

          // 添加静态数据
          List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
          for (int i = 0; i < 24; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", expressionImages1[i]);
            listItems.add(listItem);
          }
          SimpleAdapter simpleAdapter = new SimpleAdapter(PaikeDetailForLineActivity.this,
              listItems, R.layout.singleexpression, new String[] { "image" },
              new int[] { R.id.image });
          gView2.setAdapter(simpleAdapter);

          // 表情的点击
          gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                  expressionImages1[position % expressionImages1.length]);
              ImageSpan imageSpan = new ImageSpan(PaikeDetailForLineActivity.this, bitmap);
              SpannableString spannableString = new SpannableString(expressionImageNames1[position]
                  .substring(0, expressionImageNames1[position].length()));
              spannableString.setSpan(imageSpan, 0, expressionImageNames1[position].length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              etMsg.append(spannableString);
            }
          });
          break;
        case 2:
          page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
          page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
          page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));

          // 添加静态数据
          List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
          for (int i = 0; i < 24; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", expressionImages2[i]);
            listItems1.add(listItem);
          }
          SimpleAdapter simpleAdapter1 = new SimpleAdapter(PaikeDetailForLineActivity.this,
              listItems1, R.layout.singleexpression, new String[] { "image" },
              new int[] { R.id.image });
          gView3.setAdapter(simpleAdapter1);

          // 表情的点击
          gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                  expressionImages2[position % expressionImages2.length]);
              ImageSpan imageSpan = new ImageSpan(PaikeDetailForLineActivity.this, bitmap);
              SpannableString spannableString = new SpannableString(expressionImageNames2[position]
                  .substring(0, expressionImageNames2[position].length()));
              spannableString.setSpan(imageSpan, 0, expressionImageNames2[position].length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              etMsg.append(spannableString);
            }
          });
          break;
      }
    }
  }

  // 发评论
  class insertMakingComment implements DataInterface {

    @Override
    public void setData() {
      Util_HttpClient client = new Util_HttpClient();
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("makingid", Id));
      params.add(new BasicNameValuePair("userid", ShareInfo.getTagString(
          PaikeDetailForLineActivity.this, "account")));
      params.add(new BasicNameValuePair("usernickname", ShareInfo.getTagString(
          PaikeDetailForLineActivity.this, "nickname")));
      // toString drops the ImageSpans, so expressions are sent as their text names.
      params.add(new BasicNameValuePair("content", etMsg.getText().toString()));
      MyAsyncThread.RESPONDING =
          client.getHttpResult("http://app.transit.example:8839/service/mobile/making/insertMakingComment/1?",
              params, 2);
    }

    @Override
    public void getData() {
      try {
        String code = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
        String desc = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "desc");
        if (code.equals("10000")) {
          etMsg.setText("");
          new Handler().postDelayed(new Runnable() {
            public void run() {
              listView.pull2RefreshManually();
            }
          }, 100);
        } else {
          Util_G.DisplayToast(desc, 50);
        }
      } catch (JSONException e) {
        AppLogger.e("", e);
      }
    }

    @Override
    public void interrupted() {

    }
  }

  // 帖子点赞/取消点赞
  class updatePraise extends AsyncTask<String, String, String> {
    private ProgressDialog dialog;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      dialog = new ProgressDialog(PaikeDetailForLineActivity.this);
      dialog.setMessage("load...");
      dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
      Util_HttpClient client = new Util_HttpClient();
      List<NameValuePair> p = new ArrayList<NameValuePair>();
      p.add(new BasicNameValuePair("makingid", Id));
      p.add(new BasicNameValuePair("userid", ShareInfo.getTagString(
          PaikeDetailForLineActivity.this, "account")));
      String reulst =
          client.getHttpResult("http://app.transit.example:8839/service/mobile/making/updatePraise/1?"
              + "makingid=" + Id + "&userid="
              + ShareInfo.getTagString(PaikeDetailForLineActivity.this, "account"), p, 3);
      return reulst;
    }

    @Override
    protected void onPostExecute(String result) {
      // The dialog is dismissed before the reply is parsed, whatever the reply holds.
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      String code, desc;
      try {
        code = Util_JsonParse.getSingleObj(result, "code");
        desc = Util_JsonParse.getSingleObj(result, "desc");
        if (code.equals("10000")) {
          // 刷新赞的信息
          new checkMakingIsPraise().execute();
        } else {
          Util_G.DisplayToast(desc, 50);
        }
      } catch (JSONException e) {
        AppLogger.e("", e);
      }
      super.onPostExecute(result);
    }
  }

  // 判断帖子是否被点赞
  class checkMakingIsPraise extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
      Util_HttpClient client = new Util_HttpClient();
      List<NameValuePair> p = new ArrayList<NameValuePair>();
      p.add(new BasicNameValuePair("makingid", Id));
      p.add(new BasicNameValuePair("userid", ShareInfo.getTagString(
          PaikeDetailForLineActivity.this, "account")));
      String result =
          client.getHttpResult("http://app.transit.example:8839/service/mobile/making/checkMakingIsPraise/100?",
              p, 1);
      return result;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      if (result != null) {
        try {
          String code = Util_JsonParse.getSingleObj(result, "code");
          if (code.equals("10000")) {
            String obj = Util_JsonParse.getSingleObj(result, "obj");
            String praisenum = Util_JsonParse.getSingleObj(obj, "praisenum");
            // 赞的个数，赞的人
            String praiseusers = Util_JsonParse.getSingleObj(obj, "praiseusers");
            // This local status is the per-post like flag ("0" shows the plain icon, anything else
            // the pressed one), separate from the sign-in status field.
            String status = Util_JsonParse.getSingleObj(obj, "status");// 当前用户是否赞过当前帖子
            if (status.equals("0"))
              ivZan.setImageResource(R.drawable.ic_pk_zhan);
            else
              ivZan.setImageResource(R.drawable.zan_bg_press);
            if (makingList != null) {
              makingList.setPraisenum(praisenum);
              makingList.setPraiseusers(praiseusers);
              setPaikeData();
            }
          }
        } catch (JSONException e) {
          AppLogger.e("", e);
        }
      }
    }
  }

  /**
   * Loads the post from the cache file when set_online is on or there is no network (an empty
   * result if no file exists), otherwise from the server, saving any reply that is neither empty
   * nor "null" to the cache.
   */
  class getMakingDetail extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
      String result = "";

      if (SetInfo.getTagBoolean(PaikeDetailForLineActivity.this, "set_online")
          || !Util_NetStatus.checkNet(PaikeDetailForLineActivity.this)) {
        File file = Util_File.getLocalTxt(Id + "making.txt");
        if (file != null) {
          if (file.exists())
            result = Util_File.byteToString(Util_File.fileToByte(file.toString()));
        }
      } else {
        Util_HttpClient client = new Util_HttpClient();
        List<NameValuePair> p = new ArrayList<NameValuePair>();
        p.add(new BasicNameValuePair("makingid", Id));
        result =
            client.getHttpResult("http://app.transit.example:8839/service/mobile/making/getMakingDetail/1?",
                p, 1);
        // Each network reply replaces the cached copy, so later offline opens show the last
        // fetched version.
        if (!"null".equals(result) && !TextUtils.isEmpty(result))
          Util_File.saveFile(result, "text/" + Id + "making.txt", 0);
      }
      return result;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      // The literal text "null" is treated like an empty reply.
      if (!"null".equals(result) && !TextUtils.isEmpty(result)) {
        try {
          String code = Util_JsonParse.getSingleObj(result, "code");
          if ("10000".equals(code)) {
            String obj = Util_JsonParse.getSingleObj(result, "obj");
            // JSONObject.getString throws on any missing key, which lands in the catch, leaves
            // makingList as it was and skips all rendering.
            JSONObject object = new JSONObject(obj);
            makingList = new MakingList();
            makingList.setAddr(object.getString("addr"));
            makingList.setAuditstatus(object.getString("auditstatus"));
            makingList.setCommentnum(object.getString("commentnum"));
            makingList.setContent(object.getString("content"));
            makingList.setId(object.getString("id"));
            makingList.setIsshow(object.getString("isshow"));
            makingList.setLat(object.getString("lat"));
            makingList.setLng(object.getString("lng"));
            makingList.setPicture(object.getString("picture"));
            makingList.setPictures(object.getString("pictures"));
            makingList.setPraisenum(object.getString("praisenum"));
            makingList.setPraiseusers(object.getString("praiseusers"));
            makingList.setTimedetail(object.getString("timedetail"));
            makingList.setTimelist(object.getString("timelist"));
            makingList.setTranspondnum(object.getString("transpondnum"));
            makingList.setType(object.getString("type"));
            makingList.setUserHeadimg(object.getString("userHeadimg"));
            makingList.setUserNickname(object.getString("userNickname"));
            makingList.setUserid(object.getString("userid"));

            // Text and counters first, then header and pictures, then the like state, which calls
            // setPaikeData again with fresh like data.
            setPaikeData();
            setPaikeDataImg();
            new checkMakingIsPraise().execute();
          }
        } catch (JSONException e) {
          AppLogger.e("", e);
        }
      } else {
        // With no reply the post is cleared, so the avatar click and sharing do nothing and back
        // returns a null MakingList.
        makingList = null;
      }
    }
  }

  /**
   * Loads one page of 10 comments. Page 1 comes from the cache when set_online is on, and any page
   * comes from the cache when there is no network; each network reply overwrites the single cache
   * file, whichever page it holds.
   */
  class getMakingCommentList extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... paras) {
      String result = "";
      if ((SetInfo.getTagBoolean(PaikeDetailForLineActivity.this, "set_online") && page == 1)
          || !Util_NetStatus.checkNet(PaikeDetailForLineActivity.this)) {
        File file = Util_File.getLocalTxt(Id + "makingcomment.txt");
        if (file != null && file.exists()) {
          result = Util_File.byteToString(Util_File.fileToByte(file.toString()));
        }
      } else {
        Util_HttpClient client = new Util_HttpClient();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("makingid", Id));
        params.add(new BasicNameValuePair("pageSize", 10 + ""));
        params.add(new BasicNameValuePair("page", page + ""));
        result =
            client.getHttpResult("http://app.transit.example:8839/service/mobile/making/getMakingCommentList/1?",
                params, 1);
        if (!"null".equals(result) && !TextUtils.isEmpty(result))
          Util_File.saveFile(result, "text/" + Id + "makingcomment.txt", 0);
      }
      return result;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      if (!"null".equals(result) && !TextUtils.isEmpty(result)) {
        List<MakingCommentInfo> temp = null;
        try {
          temp =
              new JsonListResolver<MakingCommentInfo>(new JsonParse_MakingCommentInfo(
                  Util_JsonParse.getSingleObj(result, "obj"))).getLists();
        } catch (JSONException e) {
          AppLogger.e("", e);
        }
        // Page 1 replaces the list and installs a fresh adapter; later pages append and rely on
        // the adapter set by an earlier page-1 result.
        if (page == 1) {
          MakingCommentInfoList.clear();
          if (temp != null)
            MakingCommentInfoList.addAll(temp);
          adapter = new PaikeDetailMsgAdapter(PaikeDetailForLineActivity.this, MakingCommentInfoList);
          listView.setAdapter(adapter);
          listView.onRefreshComplete();
        } else {
          if (temp != null)
            MakingCommentInfoList.addAll(temp);
          adapter.notifyDataSetChanged();
          listView.onLoadMoreComplete();
        }
        // Fewer than 10 comments or a parse failure means there is no next page, so the load-more
        // footer is hidden.
        if (temp == null || temp.size() < 10)
          listView.removeFooterView();
        // Attached after every load because page 1 may have installed a new adapter. Tapping
        // comment p puts a reply prefix with that commenter's nickname into the input and moves
        // the cursor to its end; for nickname Ann, etMsg holds "回复@Ann :".
        adapter.setonItemClickerForPaike(new PaikeDetailMsgAdapter.onItemClickerForPaike() {

          @Override
          public void onClick(int p) {
            if (MakingCommentInfoList != null) {
              reply = "回复@" + MakingCommentInfoList.get(p).getUsernickname() + " :";
              etMsg.setText(reply);
              CharSequence text = etMsg.getText();
              if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
              }
            }
          }
        });

        // On the last page the loaded total becomes the comment count: with 23 comments, pages of
        // 10, 10 and 3 are loaded, the third is under 10, so commentnum becomes "23" and the
        // header is rendered again.
        if (temp != null && temp.size() < 10 && makingList != null) {
          // 内容重新加载
          makingList.setCommentnum("" + MakingCommentInfoList.size());
          setPaikeData();
        }
      } else {
        // With an empty or "null" reply both the refresh and load-more indicators are stopped,
        // since either path may have started this load.
        listView.onLoadMoreComplete();
        listView.onRefreshComplete();
      }
    }
  }

  // 分享成功之后，更新转发数
  class updateTranspond implements DataInterface {

    @Override
    public void setData() {
      Util_HttpClient client = new Util_HttpClient();
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("makingid", Id));
      MyAsyncThread.RESPONDING =
          client.getHttpResult("http://app.transit.example:8839/service/mobile/making/updateTranspond/1?"
              + "makingid=" + Id, params, 3);
    }

    @Override
    public void getData() {
      // Starts as "" so a reply that fails to parse skips the update instead of comparing null.
      String code = "";
      try {
        code = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
      } catch (JSONException e) {
        AppLogger.e("", e);
      }
      if (code.equals("10000")) {
        try {
          // Non-numeric count text or any other exception is swallowed and leaves the count
          // unchanged.
          int transNum = Integer.parseInt(tvShareCount.getText().toString());
          tvShareCount.setText(String.valueOf(transNum + 1));
          makingList.setTranspondnum(tvShareCount.getText().toString());
        } catch (Exception e) {
        }
      }
    }

    @Override
    public void interrupted() {

    }
  }

  /**
   * Created with the activity on the main thread. arg1 picks the action: 1 reports the share to
   * the server, while 2 and 3 show the failure and cancel toasts.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message message) {
      switch (message.arg1) {
        case 1:
          new MyAsyncThread(PaikeDetailForLineActivity.this, new updateTranspond()).execute();
          break;
        case 2:
          Util_G.DisplayToast("分享失败！", 200);
          break;
        case 3:
          Util_G.DisplayToast("分享取消！", 200);
          break;
      }
    }
  };
}
