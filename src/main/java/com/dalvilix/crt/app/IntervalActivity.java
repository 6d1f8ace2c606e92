/*
 * Shows the interval list for one line and day type, with the line first chosen from the intent
 * extra keyed by TAG. initView wires five line buttons and a two-tab switch. Each kind of click
 * updates the shared lineNum or isweek field and then calls showLists, which queries Station with
 * both values and gives the rows to the adapter. Each click handler returns early when its value
 * is already selected, so initView blanks lineNum before it simulates the first line click, which
 * makes that first selection go through.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dalvilix.crt.adapter.IntervalAdapter;
import com.dalvilix.crt.info.IntervalInfo;
import com.dalvilix.crt.sqlite.Station;
import com.dalvilix.crt.view.SwitchTab;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class IntervalActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Also serves as the intent extra key under which callers pass the starting line key.
	 */
	public static final String TAG ="IntervalActivity";
	
	private TitleBar titleBar;
	private Button btnLine1,btnLine2,btnLine3,btnLine6,btnLine7;
	private SwitchTab switchTab;
	
	/**
	 * Selected line key: "1", "2", "3", "6" or "国博". The initial "1" is overwritten from the
	 * intent in onCreate and then blanked in initView.
	 */
	private String lineNum = "1";//初始化
	/**
	 * Day type sent to the query: "0" for the left (workday) tab, "1" for the right (weekend) tab.
	 */
	private String  isweek="0";//工作日
	private ListView listView;
	private IntervalAdapter mInAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.interval_layout);
		lineNum = getIntent().getStringExtra(TAG);
		initView();
		// If this click reaches onLeftClicker, its guard skips the reload because isweek already
		// holds "0". The explicit showLists below then refreshes the list with the current line
		// and day type.
		switchTab.btnLeft.performClick();
		showLists();//工作日
	}
	
	private void initView(){
		
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntervalActivity.this.finish();
			}
		});
		titleBar.setRightBtnOnClickListener("说明", new View.OnClickListener() {//开启时间间隔说明
			@Override
			public void onClick(View v) {
				startActivity(new Intent(IntervalActivity.this, IntervaldescActivity.class));
			}
		});
		
		btnLine1 =(Button)findViewById(R.id.initervar_btn_line1);
		btnLine2 =(Button)findViewById(R.id.initervar_btn_line2);
		btnLine3 =(Button)findViewById(R.id.initervar_btn_line3);
		btnLine6 =(Button)findViewById(R.id.initervar_btn_line6);
		btnLine7 =(Button)findViewById(R.id.initervar_btn_line7);
		
		btnLine1.setOnClickListener(this);
		btnLine2.setOnClickListener(this);
		btnLine3.setOnClickListener(this);
		btnLine6.setOnClickListener(this);
		btnLine7.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.bus_listview);
		// Starts empty. showLists later replaces the rows through the adapter's own
		// notifyDataSetChanged(List) overload.
		mInAdapter = new IntervalAdapter(this, new ArrayList<IntervalInfo>());
		listView.setAdapter(mInAdapter);
		
		switchTab = (SwitchTab)findViewById(R.id.interval_switch);
		switchTab.setLeftBtnText("工作日");
		switchTab.setRightBtnText("双休日");
		switchTab.setOnswitchButtonClicker(new SwitchTab.onSwitchButtonClicker() {
			//双修日
			@Override
			public void onRightClicker() {
				// Guard skips the query when the tab that is already active is tapped again.
				if(!"1".equals(isweek)){
				isweek="1";
				showLists();}
			}
			
			//工作日
			@Override
			public void onLeftClicker() {
				if(!"0".equals(isweek)){
				isweek="0";
				showLists();}
			}
		});
		
		String startLine = lineNum;
		// Blanked so that the chosen button's early-return check fails and its click runs. For
		// example, extra "3" gives lineNum "", then the btnLine3 click styles the buttons, sets
		// lineNum to "3" and calls showLists.
		lineNum = "";
		if(startLine.equals("1")){
			btnLine1.performClick();
		}else if(startLine.equals("2")){
			btnLine2.performClick();
		}else if(startLine.equals("3")){
			btnLine3.performClick();
		}else if(startLine.equals("6")){
			btnLine6.performClick();
		}else if(startLine.equals("国博")){
			btnLine7.performClick();
			}else{
			btnLine1.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		// Each case highlights its own button, resets the other four to their normal drawables,
		// swaps the list background and records the line key.
		switch (v.getId()) {
		case R.id.initervar_btn_line1:
			// Tapping the current line again returns here, before showLists, so no new query runs.
			if("1".equals(lineNum)){
				return;
			}else{
			btnLine1.setBackgroundResource(R.drawable.btn_official_tab01_select);
			btnLine2.setBackgroundResource(R.drawable.btn_official_tab02);
			btnLine3.setBackgroundResource(R.drawable.btn_official_tab03);
			btnLine6.setBackgroundResource(R.drawable.btn_official_tab06);
			btnLine7.setBackgroundResource(R.drawable.btn_official_tab07);
			listView.setBackgroundResource(R.drawable.inter_line1);
			lineNum="1";}
			break;
		case R.id.initervar_btn_line2:
			if("2".equals(lineNum)){
				return;
			}else{
			btnLine2.setBackgroundResource(R.drawable.btn_official_tab02_select);
			btnLine1.setBackgroundResource(R.drawable.btn_official_tab01);
			btnLine3.setBackgroundResource(R.drawable.btn_official_tab03);
			btnLine6.setBackgroundResource(R.drawable.btn_official_tab06);
			btnLine7.setBackgroundResource(R.drawable.btn_official_tab07);
			listView.setBackgroundResource(R.drawable.inter_line2);
			lineNum="2";}
			break;
		case R.id.initervar_btn_line3:
			if("3".equals(lineNum)){
				return;
			}else{
				btnLine3.setBackgroundResource(R.drawable.btn_official_tab03_select);
				btnLine2.setBackgroundResource(R.drawable.btn_official_tab02);
				btnLine1.setBackgroundResource(R.drawable.btn_official_tab01);
				btnLine6.setBackgroundResource(R.drawable.btn_official_tab06);
				btnLine7.setBackgroundResource(R.drawable.btn_official_tab07);
				listView.setBackgroundResource(R.drawable.inter_line3);
				lineNum="3";}
			break;
		case R.id.initervar_btn_line6:
			if("6".equals(lineNum)){
				return;
			}else{
				btnLine6.setBackgroundResource(R.drawable.btn_official_tab06_select);
				btnLine2.setBackgroundResource(R.drawable.btn_official_tab02);
				btnLine3.setBackgroundResource(R.drawable.btn_official_tab03);
				btnLine1.setBackgroundResource(R.drawable.btn_official_tab01);
				btnLine7.setBackgroundResource(R.drawable.btn_official_tab07);
				listView.setBackgroundResource(R.drawable.inter_line6);
				lineNum="6";}
			break;
		case R.id.initervar_btn_line7:
			// The fifth button stores the text key "国博" rather than a number, which matches the
			// value initView accepts from the intent.
			if("国博".equals(lineNum)){
				return;
			}else{
				btnLine7.setBackgroundResource(R.drawable.btn_official_tab07_select);
				btnLine6.setBackgroundResource(R.drawable.btn_official_tab06);
				btnLine2.setBackgroundResource(R.drawable.btn_official_tab02);
				btnLine3.setBackgroundResource(R.drawable.btn_official_tab03);
				btnLine1.setBackgroundResource(R.drawable.btn_official_tab01);
				listView.setBackgroundResource(R.drawable.inter_line6);
			lineNum="国博";}
			break;
		}
		// Reached only after a line change, because every click on the line already selected
		// returned above.
		showLists();
	}
	
	 /**
	  * Re-reads the rows for the current lineNum and isweek. It is called after each line or day
	  * change that gets past the guards.
	  */
	 void showLists(){
		
		List<IntervalInfo> mList= Station.getIntervalLists(lineNum,isweek);
		mInAdapter.notifyDataSetChanged(mList);
	}
}
