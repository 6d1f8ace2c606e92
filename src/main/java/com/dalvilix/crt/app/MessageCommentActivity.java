/*
 * Lists stored comment messages loaded from MsgTables201. The title bar's right button asks for
 * confirmation, truncates the table and reloads. The adapter binds each record in two passes:
 * @mentions in the comment text become clickable spans that open a profile, then img_ codes in the
 * text go through ExpressionUtil. Taps on the avatar, the reply button and the layoutPk area start
 * other activities, passing ids taken from the bound record.
 */
package com.dalvilix.crt.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.adapter.ExpressionUtil;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.sqlite.MsgTables201;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.TitleBar;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageCommentActivity extends BaseActivity {

	private TitleBar titleBar;
	private TextView tvAlert;
	private ListView listView;
	private ArrayList<MsgTables201> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_comment_layout);
		getWidget();
	}

	/**
	 * listView and tvAlert are looked up before loadData is called because loadData uses both of
	 * them.
	 */
	public void getWidget() {
		titleBar = (TitleBar) findViewById(R.id.message_comment_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageCommentActivity.this.finish();
			}
		});
		titleBar.setRightBtnOnClickListener("清空", new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 清空评论
				Util_G.setShowDialogFor(MessageCommentActivity.this,
						"是否要清空所有的评论", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The table is truncated first, so the reload that follows queries
								// an empty table and loadData shows the alert.
								MsgTables201.TruncateTable(MessageCommentActivity.this);
								loadData();
								Util_G.DisplayToast("已清空成功", 0);
							}
						}, null);
			}
		});

		listView = (ListView) findViewById(R.id.message_comment_listView);
		tvAlert = (TextView) findViewById(R.id.message_comment_tvAlert);
		loadData();
	}

	/**
	 * Queries the table again and sets a new adapter each time. tvAlert is made visible when the
	 * result is null or empty; otherwise its visibility is left as it is.
	 */
	private void loadData() {
		arrayList = MsgTables201.getLists(this);
		listView.setAdapter(new MyAdapter(MessageCommentActivity.this,
				arrayList, listView));
		// The null check has to come before size() is called; the adapter itself already treats
		// null as zero rows.
		if (arrayList == null) {
			tvAlert.setVisibility(View.VISIBLE);
			return;
		}
		if (arrayList.size() == 0) {
			tvAlert.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A single listener instance is shared by every row's avatar load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fades in an image over 500 ms, but only the first time a given URI finishes loading. The set
	 * of URIs seen is static and wrapped in a synchronized list, so it persists across adapters
	 * and activity instances.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped. The cast requires that the loader's target view is a
			// CrtImageView.
			if (loadedImage != null) {
				CrtImageView imageView = (CrtImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<MsgTables201> mList;

		public MyAdapter(Context context, List<MsgTables201> arrayList,
				ListView listView) {
			this.mInflater = LayoutInflater.from(context);
			this.mList = arrayList;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public MsgTables201 getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared by all rows: each bind with an @ replaces it, so each link keeps the list that
		 * was current when its row was bound.
		 */
		List<String> names;

		@Override
		public View getView(final int position, View cv, ViewGroup parent) {
			ViewHolder holder;

			// A view is inflated into the parent without attaching it, and its child lookups are
			// cached only when no recycled view is given.
			if (cv == null) {
				cv = mInflater.inflate(R.layout.list_item_message_comment,
						parent, false);
				holder = new ViewHolder();
				holder.imgAvatar = (CrtImageView) cv
						.findViewById(R.id.list_message_comment_imgAvatar);
				holder.tvTitle = (TextView) cv
						.findViewById(R.id.list_message_comment_tvNickName);
				holder.tvMsg = (TextView) cv
						.findViewById(R.id.list_message_comment_tvMsg);
				holder.tvDate = (TextView) cv
						.findViewById(R.id.list_message_comment_tvTime);
				holder.btnReply = (Button) cv
						.findViewById(R.id.list_message_comment_btnReply);

				holder.tvContent = (TextView) cv
						.findViewById(R.id.list_message_comment_tvContent);
				holder.ivImg = (CrtImageView) cv
						.findViewById(R.id.list_message_comment_ivPicture);
				holder.layoutPk = (LinearLayout) cv.findViewById(R.id.layout_pk);
				cv.setTag(holder);
			} else {
				holder = (ViewHolder) cv.getTag();
			}

			final MsgTables201 info = mList.get(position);

			holder.tvTitle.setText(info.getNickname());

			holder.tvDate.setText(info.getTime());

			// A null content value becomes an empty string, so a recycled row does not keep its
			// old content text.
			holder.tvContent.setText(info.getContent() != null ? info
					.getContent() : "");

			String str = info.getCommentContent();

			// 把评论里的@昵称转成可点击的链接
			if (info.getCommentContent() != null
					&& info.getCommentContent().indexOf("@") >= 0) {
				// A name runs from the character after an @ up to the next space. Example: "hi
				// @bob nice @amy". Here start=3 and ends=7, so the first name is "bob" and
				// first="hi ". The loop finds @ at 13 and stores mids " nice ". No space follows,
				// so "amy" is added and the loop stops. last="" and the output is "hi " +
				// link(bob) + " nice " + link(amy).
				try {
					names = new ArrayList<String>();
					int start = str.indexOf("@");
					int ends = str.indexOf(" ", start);
					String nameA, first;
					List<String> mids = new ArrayList<String>();
					if (ends > -1) {
						nameA = str.substring(start + 1, ends);
						// The text before the first @ is kept here; text between mentions is
						// kept in mids.
						first = str.substring(0, start);
						names.add(nameA);
						// Each pass adds one mid and one name. So mids always has one entry fewer
						// than names, which the building loop below relies on.
						while (str.indexOf("@", ends) > 0) {
							start = str.indexOf("@", ends);
							mids.add(str.substring(ends, start));
							ends = str.indexOf(" ", start);
							if (ends > -1) {
								nameA = str.substring(start + 1, ends);
								names.add(nameA);
							} else {
								String name = str.substring(start + 1,
										str.length());
								names.add(name);
								break;
							}

						}

						// With a trailing space, last is the text from that space to the end,
						// leading space included. Without one, the final name took the rest of the
						// string.
						String last = ends > -1 ? str.substring(ends,
								str.length()) : "";
						String htmlLinkText = "";
						for (int i = 0; i < names.size(); i++) {
							// The mid at index i-1 goes in front of link i, so the text between
							// two mentions sits between their links.
							htmlLinkText += (i > 0 ? mids.get(i - 1) : "") + "<a style=\"color:red;\" href='"
									+ names.get(i) + "'" + ">@" + names.get(i)
									+ "</a>";

						}
						htmlLinkText = first + htmlLinkText + last;
						holder.tvMsg.setText(Html.fromHtml(htmlLinkText));
						holder.tvMsg
								.setMovementMethod(LinkMovementMethod
										.getInstance());
						// The URLSpans produced by Html.fromHtml are swapped for MyURLSpans over
						// the same ranges, keeping each URL (the name). clearSpans removes every
						// copied span first, so the original URLSpans do not survive. The
						// LinkMovementMethod set above is what lets the spans receive taps.
						CharSequence text = holder.tvMsg.getText();
						if (text instanceof Spannable) {
							int end = text.length();
							Spannable sp = (Spannable) holder.tvMsg.getText();
							URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
							SpannableStringBuilder style = new SpannableStringBuilder(
									text);
							style.clearSpans();// should clear old spans
							for (URLSpan url : urls) {
								MyURLSpan myURLSpan = new MyURLSpan(
										url.getURL(), position);
								style.setSpan(myURLSpan, sp.getSpanStart(url),
										sp.getSpanEnd(url),
										Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
							holder.tvMsg.setText(style);

						}
					} else {
						nameA = str.substring(start + 1, str.length());
						names.add(nameA);
						String htmlLinkText = "<a style=\"color:red;\" href='"
								+ names.get(0) + "'" + ">@" + names.get(0)
								+ "</a>";
						htmlLinkText = str.substring(0, start) + htmlLinkText;
						holder.tvMsg.setText(Html.fromHtml(htmlLinkText));
						holder.tvMsg
								.setMovementMethod(LinkMovementMethod
										.getInstance());
						CharSequence text = holder.tvMsg.getText();
						if (text instanceof Spannable) {
							int end = text.length();
							Spannable sp = (Spannable) holder.tvMsg.getText();
							URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
							SpannableStringBuilder style = new SpannableStringBuilder(
									text);
							style.clearSpans();// should clear old spans
							for (URLSpan url : urls) {
								MyURLSpan myURLSpan = new MyURLSpan(
										url.getURL(), position);
								style.setSpan(myURLSpan, sp.getSpanStart(url),
										sp.getSpanEnd(url),
										Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
							holder.tvMsg.setText(style);

						}
					}

				} catch (Exception e) {
					// Parsing exceptions are logged, and binding carries on with the emoticon pass
					// and the click handlers.
					AppLogger.e("", e);
				}

			} else
				holder.tvMsg.setText(info.getCommentContent());
			// The pattern matches img_ followed by one or two digits, for example img_7 or img_12.
			// The current text, spans included, is passed to ExpressionUtil, and its returned
			// SpannableString is shown.
			String zhengze = "img_[0-9]{1,2}";
			try {
				SpannableString spannableString = ExpressionUtil
						.getExpressionString(MessageCommentActivity.this,
								holder.tvMsg.getText(), zhengze);
				holder.tvMsg.setText(spannableString);
			} catch (Exception e) {
				AppLogger.e("", e);
			}
			// The avatar uses rounded options from HomeActivity and the shared fade-in listener;
			// the picture uses the plain display call.
			holder.imgAvatar.display(info.getHeadimg(),
					HomeActivity.getImageRoundedOptions(),
					animateFirstListener);
			holder.ivImg.display(info.getPicture());
			holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// If the stored account equals the record's account, Center opens with no
					// extras. Otherwise CenterFriends opens with that account and type 1.
					String myaccount = ShareInfo.getTagString(
							MessageCommentActivity.this, "account");
					if (myaccount != null && myaccount.equals(info.getAccount())) {
						intent.setClass(MessageCommentActivity.this,
								Center.class);
					} else {
						intent.setClass(MessageCommentActivity.this,
								CenterFriends.class);
						intent.putExtra("account", info.getAccount());
						intent.putExtra("type", 1);
					}
					startActivity(intent);
				}
			});

			holder.btnReply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The reply screen receives the record's making id and nickname.
					Intent intent = new Intent(MessageCommentActivity.this,
							CommentReplyActivity.class);
					intent.putExtra("USER_ID", info.getMakingId());
					intent.putExtra("USER_NAME", info.getNickname());
					startActivity(intent);
				}
			});
			holder.layoutPk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail screen gets the making id under an extra named after its own
					// class.
					Intent intent = new Intent(MessageCommentActivity.this,
							PaikeDetailForLineActivity.class);
					intent.putExtra("PaikeDetailForLineActivity",
							info.getMakingId());
					startActivity(intent);
				}
			});
			return cv;
		}

		/**
		 * Captures the adapter's names list as it was at construction, so a later bind replacing
		 * names does not change this span's lookups. It draws in the paint's link color with no
		 * underline.
		 */
		private class MyURLSpan extends ClickableSpan {

			private String mUrl;
			private List<String> mNames;

			MyURLSpan(String url, int postion) {
				mUrl = url;
				mNames = names;
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ds.linkColor);
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				// Looks up mUrl among the captured names. If it matches the stored nickname,
				// Center opens; otherwise CenterFriends opens with the name as account and type 2.
				// FLAG_ACTIVITY_NEW_TASK is set on the intent before it is started.
				for (int i = 0; i < mNames.size(); i++) {
					if (mUrl.equals(mNames.get(i))) {
						widget.setBackgroundColor(Color.parseColor("#00000000"));// 背景色
						String name = ShareInfo.getTagString(
								MessageCommentActivity.this, "nickname");
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (name.equals(mNames.get(i))) {
							intent.setClass(MessageCommentActivity.this,
									Center.class);
						} else {
							intent.setClass(MessageCommentActivity.this,
									CenterFriends.class);
							intent.putExtra("account", mNames.get(i));
							intent.putExtra("type", 2);
						}
						startActivity(intent);
						break;
					}
				}

			}
		}

		/**
		 * Caches the row's child views so they are looked up only once per inflated view.
		 */
		class ViewHolder {
			private CrtImageView imgAvatar;
			private TextView tvTitle, tvMsg, tvDate, tvContent;
			private CrtImageView ivImg;
			private Button btnReply;
			private LinearLayout layoutPk;
		}
	}
}
