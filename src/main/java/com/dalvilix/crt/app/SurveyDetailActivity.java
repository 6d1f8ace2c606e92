/*
 * Renders one survey's questions as views built in code, then validates and submits the answers.
 * In onCreate, the SurveyInfo arrives in the "Survey" extra, and initView fills the header and
 * creates the six lists. GetQuestionList then fetches and parses the questions in setData and
 * builds one block per question in getData. Each input question adds its widget to EditTextList,
 * RadioButtonList or CheckBoxList, and adds its getAdd1 flag at the same index of the matching Map
 * list. The summitAnswer() method walks these pairs to check required answers and build the
 * payload, then the summitAnswer task posts it.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilix.crt.info.QuestionInfo;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.info.SurveyInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_QuestionInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyDetailActivity extends BaseActivity {
	private List<QuestionInfo> QuestionList;
	private TitleBar titleBar;
	private SurveyInfo surveyInfo;
	private TextView tvInfo, tvTitle, tvSource;
	private Button btnType, btnTime, btnNum, btnSummit;
	/**
	 * Each widget list stays index-aligned with its Map list below, because every question adds to
	 * both at once.
	 */
	private List<EditText> EditTextList;
	private List<RadioGroup> RadioButtonList;
	private List<RadioGroup> CheckBoxList;
	/**
	 * The getAdd1 value per question; 1 makes the question required.
	 */
	private List<Integer> EditTextMap;
	private List<Integer> RadioButtonMap;
	private List<Integer> CheckBoxMap;
	private LinearLayout parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_detail_layout);
		// Every later use reads surveyInfo without a null check, so this extra must be present.
		surveyInfo = (SurveyInfo) getIntent().getSerializableExtra("Survey");

		initView();
		// initView must run first, because getData appends to the lists and the parent layout
		// created there.
		MyAsyncThread thread = new MyAsyncThread(SurveyDetailActivity.this, new GetQuestionList());
		thread.execute();

	}

	// 获取调查内容
	class GetQuestionList implements DataInterface {
		/**
		 * Rebuilt for every question. id is scratch space for the most recent option tag.
		 */
		LinearLayout layout;
		String id = "";

		@Override
		public void setData() {
			// 获取内容
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("id", surveyInfo.getId()));

			Util_HttpClient util = new Util_HttpClient();
			MyAsyncThread.RESPONDING = util.getHttpResult("http://app.metro.example:8839/metrom/service/mobile/inquiry/" + "getQuestionList/1?", pairs,
					1);

			try {
				// Parsing happens here in setData, unlike the list screen. On JSONException,
				// QuestionList stays null and getData builds nothing.
				QuestionList = new JsonListResolver<QuestionInfo>(
						new JsonParse_QuestionInfo(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj")))
								.getLists();

			} catch (JSONException e) {
				AppLogger.e("", e);
			}

		}

		@Override
		public void getData() {
			if (QuestionList == null) {
				return;
			}
			for (int i = 0; i < QuestionList.size(); i++) {
				final QuestionInfo info = QuestionList.get(i);
				TextView text = new TextView(SurveyDetailActivity.this);
				// A required question gets a suffix on its label, and summitAnswer() checks it.
				if (info.getAdd1() == 1) {
					text.setText(info.getName() + "(必填)");
				} else {
					text.setText(info.getName());
				}

				// A blank view 10 pixels high, added above each question as a spacer.
				TextView tv = new TextView(SurveyDetailActivity.this);
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 10);
				tv.setLayoutParams(p);

				layout = new LinearLayout(SurveyDetailActivity.this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.setOrientation(LinearLayout.VERTICAL);
				params.setMargins(0, 10, 0, 0);
				layout.setBackgroundResource(R.drawable.bg_list_item);
				layout.setLayoutParams(params);

				// Type "3" is a free-text box tagged with the question id; that tag becomes the
				// "id" of its entry in qawpList.
				if (info.getType().equals("3")) {
					EditTextMap.add(info.getAdd1());
					EditText editText = new EditText(SurveyDetailActivity.this);
					editText.setTag(info.getId());
					EditTextList.add(editText);

					layout.addView(text);
					layout.addView(editText);
					parent.addView(tv);
					parent.addView(layout);
				} else if (info.getType().equals("1")) {
					RadioButtonMap.add(info.getAdd1());
					final RadioGroup group = new RadioGroup(SurveyDetailActivity.this);

					group.setOrientation(RadioGroup.VERTICAL);
					try {
						// getQaList is a JSON array of options, each with "answer" and "id". Tags
						// end in a comma, so joined tags form a list, e.g. "12," + "15," =
						// "12,15,".
						JSONArray array = new JSONArray(info.getQaList());
						for (int j = 0; j < array.length(); j++) {
							JSONObject object = (JSONObject) array.opt(j);
							String answer = object.getString("answer");
							id = object.getString("id") + ",";
							RadioButton radioButton = new RadioButton(SurveyDetailActivity.this);
							radioButton.setButtonDrawable(R.drawable.radiobtn_selector);
							radioButton.setText(answer);
							radioButton.setTag(id);
							group.addView(radioButton);
							// This listener is set again for each option, so the last one remains;
							// it stores the checked view id as the group's tag.
							group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
									radioGroup.setTag(checkedId);

								}
							});
						}
					} catch (JSONException e) {
						AppLogger.e("", e);
					}

					// The group is still added when the options fail to parse, which keeps
					// RadioButtonList aligned with RadioButtonMap.
					RadioButtonList.add(group);
					layout.addView(text);
					layout.addView(group);
					parent.addView(tv);
					parent.addView(layout);
				} else if (info.getType().equals("2")) {

					CheckBoxMap.add(info.getAdd1());
					// The RadioGroup only holds the check boxes. Their selection is tracked in the
					// group's tag, not by its checked id.
					final RadioGroup group = new RadioGroup(SurveyDetailActivity.this);

					group.setOrientation(RadioGroup.VERTICAL);
					try {
						JSONArray array = new JSONArray(info.getQaList());
						for (int j = 0; j < array.length(); j++) {
							JSONObject object = (JSONObject) array.opt(j);
							String answer = object.getString("answer");
							id = object.getString("id") + ",";
							final CheckBox checkBox = new CheckBox(SurveyDetailActivity.this);
							checkBox.setButtonDrawable(R.drawable.radiobtn_selector);
							checkBox.setText(answer);
							checkBox.setTag(id);
							// the group's tag collects the ids of all checked boxes
							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									id = buttonView.getTag().toString();

									// Checking appends the box's tag unless it is already present,
									// e.g. "7," then "9," gives "7,9,".
									if (isChecked) {
										if (group.getTag() != null) {
											String tag = (String) group.getTag();
											int index = tag.indexOf(id);
											if (index == -1) {
												tag += id;
												group.setTag(tag);
											}
										} else {

											group.setTag(id);
										}

									} else {
										// Unchecking removes the tag from the list, e.g. "7,9,"
										// minus "7," gives "9,". An emptied list resets the tag to
										// null, which summitAnswer() reads as unanswered.
										if (group.getTag() != null) {
											String tag = group.getTag().toString();
											int index = tag.indexOf(id);
											if (index != -1) {
												tag = tag.replaceAll(id, "");
												if (tag.length() == 0) {
													group.setTag(null);
												} else {
													group.setTag(tag);
												}

											}

										}
									}

								}
							});
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.leftMargin = 20;
							group.addView(checkBox, layoutParams);
						}
					} catch (JSONException e) {
						AppLogger.e("", e);
					}

					CheckBoxList.add(group);
					layout.addView(text);
					layout.addView(group);
					parent.addView(tv);
					parent.addView(layout);
				}

				// Type "4" adds only the spacer and label. With no input it joins no list and is
				// neither checked nor sent. Types other than "1" to "4" add nothing.
				if (info.getType().equals("4")) {
					parent.addView(tv);
					parent.addView(text);
				}
			}

		}

		@Override
		public void interrupted() {
			SurveyDetailActivity.this.finish();

		}

	}

	private void initView() {
		EditTextList = new ArrayList<EditText>();
		RadioButtonList = new ArrayList<RadioGroup>();
		CheckBoxList = new ArrayList<RadioGroup>();
		EditTextMap = new ArrayList<Integer>();
		RadioButtonMap = new ArrayList<Integer>();
		CheckBoxMap = new ArrayList<Integer>();
		titleBar = (TitleBar) findViewById(R.id.survey_titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Opens the results without submitting, then closes this screen.
		titleBar.setRightBtnOnClickListener("查看结果", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SurveyDetailActivity.this, SurveyResultActivity.class);
				intent.putExtra("Survey", surveyInfo);
				startActivity(intent);
				finish();
			}
		});

		btnType = (Button) findViewById(R.id.survey_detail_tv_type);
		btnTime = (Button) findViewById(R.id.survey_detail_tv_time);
		btnNum = (Button) findViewById(R.id.survey_detail_tv_num);
		tvSource = (TextView) findViewById(R.id.survey_detail_tv_source);
		btnSummit = (Button) findViewById(R.id.survey_detail_btn_summit);

		parent = (LinearLayout) findViewById(R.id.survey_detail_linearlayout);

		tvInfo = (TextView) findViewById(R.id.survey_detail_tv_info);
		tvTitle = (TextView) findViewById(R.id.survey_detail_tv_title);
		btnSummit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				summitAnswer();
			}
		});

		tvTitle.setText(surveyInfo.getTitle());
		String name = ShareInfo.getTagString(SurveyDetailActivity.this, "nickname");
		if (!TextUtils.isEmpty(name)) {
			// The intro is rendered as HTML, with a greeting that includes the nickname when one
			// is stored.
			tvInfo.setText(Html.fromHtml("尊敬的" + name + ":" + surveyInfo.getIntro()));
		} else {
			tvInfo.setText(Html.fromHtml(surveyInfo.getIntro()));
		}

		btnType.setText("轨道调查");
		btnTime.setText(surveyInfo.getTime());
		btnNum.setText(surveyInfo.getNum() + "人参与");
		tvSource.setText("调查来源:" + surveyInfo.getSource());

	}

	/**
	 * Posts the answers that summitAnswer() built. answerids is the comma-joined option ids;
	 * qawpList is the JSON text of the free-text answers.
	 */
	class summitAnswer implements DataInterface {
		String answerids = "", qawpList = "";

		summitAnswer(String answerids, String qawpList) {
			this.answerids = answerids;
			this.qawpList = qawpList;

		}

		@Override
		public void setData() {
			// 获取内容
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			String account = ShareInfo.getTagString(SurveyDetailActivity.this, "account");
			String name = ShareInfo.getTagString(SurveyDetailActivity.this, "nickname");
			// A missing account or nickname is sent as an empty string rather than null.
			if (TextUtils.isEmpty(account)) {
				account = "";

			}
			if (TextUtils.isEmpty(name)) {
				name = "";

			}
			pairs.add(new BasicNameValuePair("account", account));
			pairs.add(new BasicNameValuePair("name", name));
			pairs.add(new BasicNameValuePair("qawpList", qawpList));
			pairs.add(new BasicNameValuePair("answerids", answerids));
			pairs.add(new BasicNameValuePair("inquiryId", surveyInfo.getId()));

			Util_HttpClient util = new Util_HttpClient();

			MyAsyncThread.RESPONDING = util.getHttpResult("http://app.metro.example:8839/metrom/service/mobile/inquiry/" + "insertAnswer/1?", pairs, 5);

		}

		@Override
		public void getData() {
			try {
				// The code is compared as a string. On a match, the survey id is saved via
				// SetInfo.saveSurveyIds, and SurveyActivity checks that id with
				// SetInfo.isReadSurvey before opening the detail screen. The results then open and
				// this screen closes. Any other code shows a toast and keeps the answers for a
				// retry.
				String code = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
				if (code.equals("10000")) {
					SetInfo.saveSurveyIds(SurveyDetailActivity.this, surveyInfo.getId());
					Util_G.DisplayToast("提交成功！", 100);
					Intent intent = new Intent(SurveyDetailActivity.this, SurveyResultActivity.class);
					intent.putExtra("Survey", surveyInfo);
					startActivity(intent);
					SurveyDetailActivity.this.finish();
				} else {
					Util_G.DisplayToast("提交失败，请重试！", 50);
				}

			} catch (JSONException e) {
				AppLogger.e("", e);
			}

		}

		/**
		 * Does nothing, so an interrupted submit leaves the screen open with its answers.
		 */
		@Override
		public void interrupted() {

		}

	}

	// 提交回答内容
	private void summitAnswer() {
		// Checks radio questions, then check boxes, then text. The first required question left
		// unanswered shows a toast and returns without sending.
		String QuestionContents = "";
		for (int i = 0; i < RadioButtonList.size(); i++) {

			// A checked id of -1 means no option is chosen.
			if (RadioButtonList.get(i).getCheckedRadioButtonId() == -1 && RadioButtonMap.get(i) == 1) {
				Util_G.DisplayToast("请填写完整信息！", 100);
				return;

			}

			if (RadioButtonList.get(i).getCheckedRadioButtonId() != -1) {
				// RadioGroup gives children without their own id a generated one, which
				// getCheckedRadioButtonId returns and findViewById resolves here.
				RadioButton rb = (RadioButton) findViewById(RadioButtonList.get(i).getCheckedRadioButtonId());
				QuestionContents += rb.getTag().toString();
			}
		}

		String QuestionContents2 = "";
		for (int i = 0; i < CheckBoxList.size(); i++) {
			// A null tag means no box in the group is checked.
			if (CheckBoxList.get(i).getTag() == null && CheckBoxMap.get(i) == 1) {
				Util_G.DisplayToast("请填写完整信息！", 100);
				return;
			}
			if (CheckBoxList.get(i).getTag() != null) {
				QuestionContents2 += CheckBoxList.get(i).getTag().toString();

			}
		}

		// Holds one {answer, id} object per text box; optional boxes left empty are sent with an
		// empty answer.
		JSONArray array = new JSONArray();

		for (int j = 0; j < EditTextList.size(); j++) {
			if (EditTextList.get(j).getText().length() == 0 && EditTextMap.get(j) == 1) {
				Util_G.DisplayToast("请填写完整信息！", 100);
				return;
			}

			try {
				JSONObject object = new JSONObject();
				String answer = EditTextList.get(j).getText().toString();
				object.put("answer", answer);
				object.put("id", EditTextList.get(j).getTag().toString());
				// Index j keeps each entry in the same order as EditTextList.
				array.put(j, object);
			} catch (JSONException e) {
				AppLogger.e("", e);
			}

		}

		// Drops the trailing comma, e.g. "12,15," becomes "12,15".
		String answerids = QuestionContents + QuestionContents2;
		if (answerids.length() > 2) {
			answerids = answerids.substring(0, answerids.length() - 1);
		}

		// qawpList is the array's JSON text, which is "[]" when there are no text questions.
		String qawpList = "[]";
		if (array != null) {
			qawpList = array.toString();
		}

		MyAsyncThread thread = new MyAsyncThread(SurveyDetailActivity.this, new summitAnswer(answerids, qawpList));
		thread.execute();

	}

}
