/*
 * Binds a list of ActivityInfo records to ListView rows and picks each row's backgrounds and
 * status label from the record's status and day count. Rows are recycled through a ViewHolder kept
 * in the view's tag. Unless isCenter is set, tapping the count label checks the stored login
 * status. When that status is "1", a MyAsyncThread runs insertActivityUser, whose setData posts
 * the request and leaves the reply in MyAsyncThread.RESPONDING; getData then reads that reply, so
 * it depends on setData running first. Any other status opens LoginActivity.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.LoginActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.ActivityInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.CrtImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActionAdapter extends BaseAdapter {
	Context ct;
	List<ActivityInfo> mActList;
	/**
	 * Read on every getView call, so a change only affects rows bound after it.
	 */
	boolean isCenter;// 为true时不响应“感兴趣”点击

	LayoutInflater inflater;// 布局加载器

	public ActionAdapter(Context ct, List<ActivityInfo> list, boolean isCenter) {
		this.ct = ct;
		this.isCenter = isCenter;
		mActList = list;

		inflater = LayoutInflater.from(ct);// 初始化布局加载器
	}

	/**
	 * Swaps both the list reference and the click mode, then refreshes. The list is held by
	 * reference, so the caller's later edits to it appear on the next refresh.
	 */
	public void notifyDataSetChanged(List<ActivityInfo> list, boolean isCenter) {
		this.mActList = list;
		this.isCenter = isCenter;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the ListView shows nothing instead of failing.
		return mActList != null ? mActList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mActList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the record.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies its layout params while leaving
			// it to the ListView to add the row.
			convertView = inflater.inflate(R.layout.listview_item_volunteer_event, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.activity_layout);
			viewHolder.iv_IMG = (CrtImageView) convertView.findViewById(R.id.item_img);
			viewHolder.tv_Name = (TextView) convertView.findViewById(R.id.event_item_tv_title);
			viewHolder.tv_Address = (TextView) convertView.findViewById(R.id.event_item_tv_addr);
			viewHolder.tv_Source = (TextView) convertView.findViewById(R.id.event_item_tv_zhuban);
			viewHolder.tv_Time = (TextView) convertView.findViewById(R.id.event_item_tv_time);
			viewHolder.tv_Status = (TextView) convertView.findViewById(R.id.event_item_tv_status);
			viewHolder.tv_Count = (TextView) convertView.findViewById(R.id.event_item_tv_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// position is final because the click listener and insertActivityUser both capture it.
		final ActivityInfo info = mActList.get(position);
		viewHolder.tv_Name.setText(info.getName());
		viewHolder.tv_Address.setText("地点:" + info.getAddr());
		viewHolder.tv_Source.setText("类型:" + info.getType());
		viewHolder.tv_Time.setText("时间:" + info.getStime() + "~" + info.getFtime());

		viewHolder.tv_Count.setText("已有" + info.getAttentionnum() + "人感兴趣"); // 已有***人感兴趣
		// The raw status is set first, and the branches below overwrite it. A not-started row with
		// a negative day count keeps the raw value, e.g. status "1" with days "-2" shows "1".
		viewHolder.tv_Status.setText(info.getStatus());
		// Every branch sets all three backgrounds, because a recycled row may still carry the gray
		// drawables of an ended activity.
		if("2".equals(info.getStatus())){//进行中
			viewHolder.layout.setBackgroundResource(R.drawable.bg_list_item);
			viewHolder.tv_Status.setBackgroundResource(R.drawable.bg_activity_status_on);
			viewHolder.tv_Count.setBackgroundResource(R.drawable.bg_activity_al_on);
			viewHolder.tv_Status.setText("正在进行");
		}else if("3".equals(info.getStatus())){//已结束
			viewHolder.layout.setBackgroundResource(R.drawable.bg_list_item_gray);
			viewHolder.tv_Status.setBackgroundResource(R.drawable.bg_activity_status_off);
			viewHolder.tv_Count.setBackgroundResource(R.drawable.bg_activity_al_off);
			viewHolder.tv_Status.setText("已结束");
		}else{
			viewHolder.layout.setBackgroundResource(R.drawable.bg_list_item);
			viewHolder.tv_Status.setBackgroundResource(R.drawable.bg_activity_status_on);
			viewHolder.tv_Count.setBackgroundResource(R.drawable.bg_activity_al_on);
			// A null or non-numeric day string fails to parse and leaves day at 0, so the label
			// reads "即将开始". Days "3" gives " 3天后开始 ".
			int day=0;
			try{
				day=Integer.parseInt(info.getDays());
			}catch(Exception e){
				
			}
			if(day>0){
				viewHolder.tv_Status.setText(" "+day+"天后开始 ");
			}else if(day==0){
				viewHolder.tv_Status.setText("即将开始");
			}
		}
		// A poster that fails to load is logged, and the row is still returned.
		try {
			viewHolder.iv_IMG.display(info.getPoster());
		} catch (Exception ex) {
			AppLogger.e("", ex);
		}
		// When isCenter is true, any listener left on a recycled row from an earlier position is
		// cleared here.
		if (!isCenter) {
			viewHolder.tv_Count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A missing status is handled the same as any value other than "1": the login
					// screen opens.
					String status = ShareInfo.getTagString(ct, "status");
					if (status != null) {
						if (status.equals("1")) {
							new MyAsyncThread(ct, new insertActivityUser(info.getId(), position)).execute();
						} else {
							ct.startActivity(new Intent(ct, LoginActivity.class));
						}
					} else {
						ct.startActivity(new Intent(ct, LoginActivity.class));
					}
				}
			});
		} else {
			viewHolder.tv_Count.setOnClickListener(null);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout layout;
		CrtImageView iv_IMG;
		TextView tv_Name, tv_Address, tv_Source, tv_Time, tv_Status, tv_Count;
	}

	/**
	 * 参加活动
	 */
	class insertActivityUser implements DataInterface {
		/**
		 * Both values are fixed when the tap happens; getData later indexes whatever mActList
		 * holds at that moment by this position.
		 */
		String id;
		int position;

		insertActivityUser(String id, int position) {
			this.id = id;
			this.position = position;
		}

		@Override
		public void setData() {
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> parmas = new ArrayList<NameValuePair>();
			parmas.add(new BasicNameValuePair("activityid", id));
			parmas.add(new BasicNameValuePair("userid", ShareInfo.getTagString(ct, "account")));
			parmas.add(new BasicNameValuePair("usernickname", ShareInfo.getTagString(ct, "nickname")));
			MyAsyncThread.RESPONDING = httpClient.getHttpResult("http://app.transit.example:8839/transitm/service/mobile/activity/insertActivityUser/100?", parmas, 2);
		}

		@Override
		public void getData() {
			try {
				String msg = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
				// Only when the code field equals "10000" is the local count bumped; the toast
				// below shows the desc field either way.
				if ("10000".equals(msg)) {
					try {
						// The count is stored as a string, so it is parsed, incremented and
						// written back, e.g. "12" becomes "13". A non-numeric count is left as it
						// is.
						int attentionnum = Integer.parseInt(mActList.get(position).getAttentionnum());
						mActList.get(position).setAttentionnum((attentionnum + 1) + "");
						notifyDataSetChanged();
					} catch (Exception e) {

					}
				}
				String prompt = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "desc");
				Util_G.DisplayToast(prompt, 0);
			} catch (Throwable ex) {
				AppLogger.e("", ex);
			}
		}

		@Override
		public void interrupted() {

		}

	}
}
