/*
 * Lists level rows styled against the user's level and total points, both passed in as strings.
 * The row at position p stands for level size minus p, so the last row is level 1 and the first
 * row is the highest level. getView inflates a fresh row on every call and applies the default
 * styles first. It then overrides them by comparing mylevel with the row's level: the matching row
 * shows the points text, higher levels are greyed, and lower levels use the first status
 * background. A level beyond the list size greys every row.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.LevelsInfo;

import java.util.List;

public class LevelsAdapter extends BaseAdapter{
	public Context mContext;
	public LayoutInflater mInflater;
	public List<LevelsInfo> arrayList;
	private int mylevel;
	private int sumintegral;
	/**
	  * @param context 上下文
	  * @param arrayList 数据
	  * @param mylevel 我当前等级
	  * @param sumintegral 总积分
	  */
	public LevelsAdapter(Context context,List<LevelsInfo> arrayList,String mylevel,String sumintegral) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.arrayList = arrayList;
		try {
			// If either string fails to parse, including null, both values are set to 1, so one
			// bad field also resets the other.
			this.mylevel = Integer.valueOf(mylevel);
			this.sumintegral = Integer.valueOf(sumintegral);
		} catch (Exception e) {
			this.mylevel = 1;
			this.sumintegral = 1;
		}
		
	}
	
	@Override
	public LevelsInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are not reused: each call inflates a new view and builds a holder that is never
		// stored as a tag, so convertView is ignored.
		ViewHolder holder = new ViewHolder();
		View view = mInflater.inflate(R.layout.list_item_levels, null);
		holder.img_line = (ImageView)view.findViewById(R.id.list_levels_img);
		holder.img_dot = (ImageView)view.findViewById(R.id.list_levels_imgDot);
		holder.layout = (LinearLayout)view.findViewById(R.id.list_levels_layout);
		holder.tv_score = (TextView)view.findViewById(R.id.list_levels_tvScore);
		holder.tv_values = (TextView)view.findViewById(R.id.list_levels_tvValues);
		holder.tv_level = (TextView)view.findViewById(R.id.list_levels_tvLevel);
		LevelsInfo info = arrayList.get(position);
		holder.tv_score.setText(info.getIntegral());
		holder.tv_level.setText("LV."+info.getNum());
		holder.tv_values.setText("当前积分:"+sumintegral);
		holder.tv_level.setTextColor(mContext.getResources().getColor(R.color.line_style01));
		holder.tv_score.setBackgroundResource(R.drawable.ic_level_mark);
		holder.img_dot.setImageResource(R.drawable.ic_level_dot);
		holder.img_line.setImageResource(R.color.line_style01);
		//当前等级小于可获等级
		if(mylevel <= arrayList.size()){
			if(mylevel == (arrayList.size() - position)){//当前显示的等级为用户等级
				holder.tv_values.setVisibility(View.VISIBLE);
				holder.layout.setBackgroundResource(R.drawable.ic_level_status02);
			}else if(mylevel < (arrayList.size() - position)){//当前显示的等级大于用户等级
				holder.tv_score.setBackgroundResource(R.drawable.ic_level_mark02);
				holder.img_dot.setImageResource(R.drawable.ic_level_dot02);
				holder.img_line.setImageResource(R.color.gray);
				holder.tv_level.setTextColor(mContext.getResources().getColor(R.color.gray));
			}else{//当前显示的等级小于用户等级
				holder.tv_values.setVisibility(View.GONE);
				holder.layout.setBackgroundResource(R.drawable.ic_level_status01);
			}
		}else{//当前等级大于可获等级显示灰色
			holder.tv_values.setVisibility(View.GONE);
			holder.tv_score.setBackgroundResource(R.drawable.ic_level_mark02);
			holder.img_dot.setImageResource(R.drawable.ic_level_dot02);
			holder.img_line.setImageResource(R.color.gray);
			holder.layout.setBackgroundResource(R.drawable.ic_level_status01);
			holder.tv_level.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
		return view;
	}

	class ViewHolder{
		private ImageView img_line;
		private ImageView img_dot;
		private TextView tv_level;
		private TextView tv_score;
		private TextView tv_values;
		private LinearLayout layout;
		
	}
	boolean isShow = false;
}
