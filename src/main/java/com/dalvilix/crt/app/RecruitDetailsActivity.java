/*
 * Shows the details of one recruitment entry, passed in as the serializable extra "RecruitInfo".
 * getWidget binds the views and fills them from that object once. The starting Intent must carry
 * the extra, since every field is read from it.
 */
package com.dalvilix.crt.app;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dalvilix.crt.info.RecruitInfo;
import com.dalvilix.crt.view.TitleBar;

/**
 * 市场招聘详情
 */
public class RecruitDetailsActivity extends BaseActivity {

	private RecruitInfo info;

	public TextView tvNum;// 职位编号

	public TextView tvType;// 招聘岗位

	public TextView tvNature;// 岗位性质

	public TextView tvArea;// 所属线段

	public TextView tvPublish;// 创建日期

	public TextView tvEducation;// 教育背景

	public TextView tvSex;// 性别

	public TextView tvExperience;// 工作经验

	public TextView tvJobDes;// 岗位描述

	public TitleBar titleBar;// titleBar

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recruit_details_layout);
		// Must come before getWidget, which dereferences info at once.
		info = (RecruitInfo) getIntent().getSerializableExtra("RecruitInfo");
		getWidget();
	}

	public void getWidget() {
		titleBar = (TitleBar) findViewById(R.id.recruit_details_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvType = (TextView) findViewById(R.id.recruit_details_tvType);
		tvNature = (TextView) findViewById(R.id.recruit_details_tvNature);
		tvArea = (TextView) findViewById(R.id.recruit_details_tvArea);
		tvPublish = (TextView) findViewById(R.id.recruit_details_tvPublish);
		tvNum = (TextView) findViewById(R.id.recruit_details_tvNum);
		tvEducation = (TextView) findViewById(R.id.recruit_details_tvEducation);
		tvSex = (TextView) findViewById(R.id.recruit_details_tvSex);
		tvExperience = (TextView) findViewById(R.id.recruit_details_tvExperience);
		tvJobDes = (TextView) findViewById(R.id.recruit_details_tvJobDes);

		titleBar.setTitle("招聘详情");

		tvNum.setText(info.getNum());
		tvType.setText(info.getCategory());
		tvNature.setText(info.getType());
		tvArea.setText(info.getArea());
		tvPublish.setText(info.getTime());
		tvEducation.setText(info.getEducation());

		// equals is called on getSex(), so it must not be null. "1" shows 男, "0" shows 女, and any
		// other value shows 不限性别.
		if (info.getSex().equals("1")) {
			tvSex.setText("男");
		} else if (info.getSex().equals("0")) {
			tvSex.setText("女");
		} else {
			tvSex.setText("不限性别");
		}

		tvEducation.setText(info.getEducation());
		tvExperience.setText(info.getExperience());
		// The description is treated as HTML, so its markup is shown as styled text rather than
		// raw tags.
		tvJobDes.setText(Html.fromHtml(info.getDes()));
	}
}
