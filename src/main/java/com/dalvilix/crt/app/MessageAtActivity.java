/*
 * Sets up a screen whose title bar's left button closes the activity and whose right button has an
 * empty handler. It also defines a list adapter that turns MsgTables201 records into comment rows
 * showing avatar, nickname, message and time. Row child views are looked up once per inflated view
 * and cached in a holder kept in the view's tag.
 */
package com.dalvilix.crt.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.info.BusinessInfo;
import com.dalvilix.crt.sqlite.MsgTables201;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;

public class MessageAtActivity extends BaseActivity {

	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_verify_layout);
		getWidget();
	}

	/**
	 * Has to run after setContentView, because findViewById searches the content view and would
	 * otherwise return null for the title bar.
	 */
	public void getWidget() {
		titleBar = (TitleBar) findViewById(R.id.message_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageAtActivity.this.finish();
			}
		});
		titleBar.setRightBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<MsgTables201> arrayList;

		public MyAdapter(Context context, ArrayList<MsgTables201> arrayList,
				ListView listView) {
			this.mInflater = LayoutInflater.from(context);
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the list shows nothing rather than throwing.
			return arrayList != null ? arrayList.size() : 0;
		}

		@Override
		public BusinessInfo getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position in the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// Inflation and child lookup happen only for a fresh view; a recycled view gets its
			// holder back from the tag set below.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.list_item_message_comment, null);
				holder.imgAvatar = (CrtImageView) convertView
						.findViewById(R.id.list_message_comment_imgAvatar);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.list_message_comment_tvNickName);
				holder.tvMsg = (TextView) convertView
						.findViewById(R.id.list_message_comment_tvMsg);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.list_message_comment_tvTime);
				holder.btnReply = (Button) convertView
						.findViewById(R.id.list_message_comment_btnReply);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All four visible fields are rewritten on every bind, so a recycled row never keeps
			// the previous record's text or avatar.
			final MsgTables201 info = arrayList.get(position);
			holder.tvTitle.setText(info.getNickname());
			holder.tvMsg.setText(info.getCommentContent());
			holder.tvDate.setText(info.getTime());
			holder.imgAvatar.display(info.getHeadimg());

			// A new listener replaces the old one on each bind, so a recycled button does not keep
			// its previous row's handler.
			holder.btnReply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			return convertView;
		}

		class ViewHolder {
			private CrtImageView imgAvatar;
			private TextView tvTitle, tvMsg, tvDate;
			private Button btnReply;
		}

	}
}
