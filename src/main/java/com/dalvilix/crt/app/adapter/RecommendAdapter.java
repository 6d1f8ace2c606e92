/*
 * Shows label strings as cells in a fixed number of columns, padding the list with empty strings
 * until its size is a multiple of the column count. The padding cells report themselves as
 * disabled. For each enabled cell, a "new" marker is shown by comparing a per-label time stored in
 * SharedPreferences with the matching entry in a parallel list of times. clickItem writes that
 * time back, so the marker hides on the next redraw. The time list must line up index by index
 * with the padded label list.
 */
package com.dalvilix.crt.app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilix.crt.app.R;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> list;
	/**
	 * Maps each label to the time last saved by clickItem; a missing key reads as 0, meaning never
	 * clicked.
	 */
	private SharedPreferences mRNewPre;
	/**
	 * Indexed like list, including any padding positions.
	 */
	private List<Long> list_time;
	private int column;
	
	private String tagType;
	
	int red =0;
	int black = 0;
	
	public RecommendAdapter(Context cxt,List<String> pList,int pColumn){
		 mInflater = LayoutInflater.from(cxt);
		 list = pList;
		 column = pColumn;
		 red = cxt.getResources().getColor(R.color.red);
		 black = cxt.getResources().getColor(R.color.black);
		 checkList();
	}
	
	public void setSharedPreferences(SharedPreferences pRnew){
		mRNewPre = pRnew;
	}
	public void setSharedPreferences(List<Long> pTimes){
		list_time = pTimes;
	}
	
	/**
	 * Adds "" to the caller's own list until size % column == 0. For example, 7 labels with column
	 * 3 gain two blanks to reach 9.
	 */
	public void checkList(){
		if(list.size() % column != 0){
			list.add("");
			checkList();
		}
	}
	
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
             
            convertView = mInflater.inflate(R.layout.list_item_recommend, parent, false);

            holder = new ViewHolder();
           
            holder.tv = (TextView) convertView.findViewById(R.id.list_recommend_tv);
            holder.left = convertView.findViewById(R.id.rl_left);
            holder.rnew = convertView.findViewById(R.id.r_new);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String label = getItem(position);
        holder.tv.setText(label);
        
        // Both branches set a color so that a recycled row does not keep the previous label's
        // color.
        if("官方活动".equals(label)){
        	holder.tv.setTextColor(red);
        }else{
        	holder.tv.setTextColor(black);
        }
        
        // The left view is hidden only at position 0.
        if(position == 0){
        	holder.left.setVisibility(View.INVISIBLE);
        }else{
        	holder.left.setVisibility(View.VISIBLE);
        }
        
        boolean isnews = false;
        if(isEnabled(position)){
        	if(mRNewPre != null && list_time != null){
        		long pretime = mRNewPre.getLong(label, 0);
        		long nowtime = list_time.get(position);
        		// Marked new when the label was never clicked, or when the current time is later
        		// than the stored one by under two days (172,800,000 ms); an equal or earlier time
        		// hides the marker.
        		if(pretime == 0 || ((nowtime - pretime > 0) && (nowtime - pretime < 1000*60*60*24*2))){
        			isnews = true;
        		}
        	}else{
        		isnews = true;
        	}
        }
        holder.rnew.setVisibility(isnews?View.VISIBLE:View.GONE);
        
        return convertView;
    }
    
    static class ViewHolder {

        TextView tv;

        View left;
        View rnew;
        View bottom;
    }
    
    /**
     * Requires both setSharedPreferences overloads to have been called, and reads the time at the
     * same position as the label.
     */
    public void clickItem(int position){
    	String label = getItem(position);
    	Long time = list_time.get(position);
    	mRNewPre.edit().putLong(label, time).commit();
    }
    
    @Override
    public boolean isEnabled(int position) {
    	String temp = getItem(position);
    	if(temp == null || "".equals(temp))
    		return false;
        return true;
    }

	public String getTagType() {
		return tagType;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}
}
