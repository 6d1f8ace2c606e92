/*
 * Fills suggestion rows with the asker's name followed by 问：, the message, the reply, a type label
 * and an optional picture that opens ImageViewActivity when tapped. Each getView call inflates a
 * new row and a new Viewholder without reusing convertView, so the viewholder field only refers to
 * the most recently built row.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilix.crt.app.ImageViewActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.SuggestInfo;
import com.dalvilix.crt.view.CrtImageView;

import java.util.List;

/**
 * 意见建议的实体填充
 */
public class SuggestAdapter extends BaseAdapter {

	private List<SuggestInfo> SuggestInfoList;
	// 获得一个转换inflater
	LayoutInflater inflater;
	// 获得一个Viewholder
	Viewholder viewholder = null;
	Context ct;

	public SuggestAdapter(Context context, List<SuggestInfo> arrayList) {
		this.ct = context;
		this.SuggestInfoList = arrayList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return SuggestInfoList != null ? SuggestInfoList.size() : 0;
	}

	@Override
	public SuggestInfo getItem(int position) {
		return SuggestInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.list_item_suggest, null);
		viewholder = new Viewholder();
		viewholder.tvName = (TextView) convertView.findViewById(R.id.suggset_item_tv_name);
		viewholder.tvContent = (TextView) convertView.findViewById(R.id.suggset_item_tv_content);
		viewholder.tvResult = (TextView) convertView.findViewById(R.id.suggset_item_tv_result);
		viewholder.tvType = (TextView) convertView.findViewById(R.id.suggset_item_tv_type);
		viewholder.ivImg = (CrtImageView) convertView.findViewById(R.id.suggset_item_iv_img);

		final SuggestInfo info = SuggestInfoList.get(position);
		// 设置名字
		viewholder.tvName.setText(info.getName() + "问：");
		// 设置内容
		viewholder.tvContent.setText(info.getContent());
		// 设置回复信息
		viewholder.tvResult.setText(info.getDealResult());
		// 设置类型
		switch (Integer.parseInt(info.getType())) {
		case 1:
			viewholder.tvType.setText("咨询");
			break;
		case 2:
			viewholder.tvType.setText("投诉与建议");
			break;
		case 3:
			viewholder.tvType.setText("招聘资讯 ");
			break;
		case 4:
			viewholder.tvType.setText("纠错");
			break;
		case 5:
			viewholder.tvType.setText("APP建议");
			break;
		case 6:
			viewholder.tvType.setText("故障报修");
			break;
		default:
			viewholder.tvType.setText("投诉与建议 ");
			break;
		}
		// A picture counts as absent when it is null or empty, blank, the text null, or four
		// characters or fewer. The null check comes first so the later calls cannot hit null. For
		// example, a.jpg has five characters and is shown.
		if (TextUtils.isEmpty(info.getPicture()) || info.getPicture().trim().equals("") || info.getPicture().equals("null")
				|| info.getPicture().length() <= 4) {
			viewholder.ivImg.setVisibility(View.GONE);
		} else {
			viewholder.ivImg.setVisibility(View.VISIBLE);
			viewholder.ivImg.display(info.getPicture());
			// The listener captures this row's final info, so a tap passes that row's picture path
			// to ImageViewActivity under the path extra.
			viewholder.ivImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(ct, ImageViewActivity.class);
					in.putExtra("path", info.getPicture());
					ct.startActivity(in);
				}
			});
		}
		return convertView;
	}

	class Viewholder {
		TextView tvName, tvContent, tvResult, tvType;
		CrtImageView ivImg;
	}

}
