/*
 * Shows the results of one survey. The header is filled from the SurveyInfo passed in the
 * launching Intent under "Survey", and then a background task fetches the survey's questions and
 * adds a block for each one. Each answer in a block is a SeekBar: its max is the question's total
 * count, its progress is the answer's count, and its thumb is replaced by a bitmap with the
 * percentage drawn on it. initView must run before any thumb is built, because it loads the marker
 * bitmap and records its size.
 */
package com.dalvilix.crt.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvilix.crt.info.QuestionInfo;
import com.dalvilix.crt.info.SurveyInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_QuestionInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.TitleBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：调查详情
 * @包名：com.dalvilix.crt.app
 */
public class SurveyResultActivity extends BaseActivity implements
		View.OnTouchListener {


	private TitleBar titleBar;
	private TextView tvTitle;
	private Button btnType, btnTime, btnNum;
	private TextView tvSource;
	private TextView tvInfo;
	private SurveyInfo surveyInfo;
	/**
	 * Null until setData parses a response. It stays null when parsing fails, and getData then
	 * adds nothing.
	 */
	private List<QuestionInfo> QuestionList;
	/**
	 * Container that getData appends question views to, in list order.
	 */
	private LinearLayout parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_result2_layout);
		// The extra is required: initView reads surveyInfo's fields right away.
		surveyInfo = (SurveyInfo) getIntent().getSerializableExtra("Survey");
		initView();
		// The task starts only after initView, because getData adds rows to parent and every thumb
		// needs imgMarker's size.
		MyAsyncThread thread2= new MyAsyncThread(SurveyResultActivity.this, new GetQuestionList());
		thread2.execute();
	}

	/**
	 * @描述：初始化界面并且给控件赋值
	 */
	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.survey_tv_title);
		btnType = (Button) findViewById(R.id.survey_detail_tv_type);
		btnTime = (Button) findViewById(R.id.survey_detail_tv_time);
		btnNum = (Button) findViewById(R.id.survey_detail_tv_num);
		tvSource = (TextView) findViewById(R.id.survey_detail_tv_source);
		tvInfo = (TextView) findViewById(R.id.survey_detail_tv_info);
		parent = (LinearLayout) findViewById(R.id.survey_result_linearlayout);
		tvTitle.setText(surveyInfo.getTitle());
		// The type label is fixed text, whatever the survey.
		btnType.setText("轨道调查");
		btnTime.setText(surveyInfo.getTime());
		btnNum.setText(surveyInfo.getNum() + "人参与");
		tvSource.setText("调查来源:" + surveyInfo.getSource());
		// The intro is rendered as HTML, so its tags take effect instead of showing as text.
		tvInfo.setText(Html.fromHtml(surveyInfo.getIntro()));

		// Template for every result thumb. Its width and height fix the size of each generated
		// drawable.
		imgMarker = BitmapFactory.decodeResource(getResources(),
				R.drawable.progress_thubm);
		width = imgMarker.getWidth();
		height = imgMarker.getHeight();
	}

	// 消费触摸事件，结果进度条不可拖动
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * Size of imgMarker, set by initView. createDrawable uses it both for the new bitmap and for
	 * placing the text.
	 */
	int width;
	int height;
	Bitmap imgMarker;

	/**
	 * Builds a thumb by copying imgMarker unscaled into a new ARGB bitmap of the same size, then
	 * drawing result on it in 10px bold red, so each bar shows its percentage at its fill point.
	 */
	private Drawable createDrawable(String result) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint xPaint = new Paint();
		xPaint.setDither(true);
		xPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawBitmap(imgMarker, src, dst, xPaint);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | 0x100 /* DEV_KERN_FLAG, which SDK 35 no longer names */);
		mPaint.setTextSize(10f);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setColor(Color.RED);
		// The x offset depends on the label's width so the text sits near the centre: "100%" moves
		// 18px left, "0%" starts 5px right, and the other labels from getResult move 8px left. The
		// baseline is always 5px below centre.
		if (result.equals("100%")) {
			canvas.drawText(result, width / 2 - 18, height / 2 + 5, mPaint);
		} else if (result.equals("0%")) {
			canvas.drawText(result, width / 2 + 5, height / 2 + 5, mPaint);
		} else {
			canvas.drawText(result, width / 2 - 8, height / 2 + 5, mPaint);
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// Passing the resources lets the drawable take the screen density into account.
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
		return bitmapDrawable;
	}

	/**
	 * 描述：获取问题列表数据
	 *
	 */
	class GetQuestionList implements DataInterface {

		/**
		 * Fetches this survey's questions and parses them into QuestionList. The raw response is
		 * kept in the static MyAsyncThread.RESPONDING. getData then builds views from the list,
		 * and interrupted closes the screen.
		 */
		@Override
		public void setData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The survey id is the only request parameter.
			params.add(new BasicNameValuePair("id", surveyInfo.getId()));
			MyAsyncThread.RESPONDING = new Util_HttpClient()
					.getHttpResult(
							"http://app.transit.example:8839/transitapp/service/mobile/inquiry/getQuestionList/1?",
							params, 1);
			try {
				// The response's "obj" member holds the question array, which
				// JsonParse_QuestionInfo turns into QuestionInfo items.
				JsonListResolver<QuestionInfo> jsonListResolver = new JsonListResolver<QuestionInfo>(
						new JsonParse_QuestionInfo(Util_JsonParse.getSingleObj(
								MyAsyncThread.RESPONDING, "obj")));
				QuestionList = jsonListResolver.getLists();
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		/**
		 * Reassigned for every question; only the current question's card is held here.
		 */
		LinearLayout layout;

		/**
		 * Appends each question's views to parent in list order. Returns with nothing added when
		 * setData left QuestionList null.
		 */
		@Override
		public void getData() {
			if (QuestionList == null) {
				return;
			}
			// The question type decides the output. "4" adds a spacer and the question name, "1"
			// and "2" add a spacer and a card of answer bars, and any other type adds nothing.
			for (int i = 0; i < QuestionList.size(); i++) {
				QuestionInfo info = QuestionList.get(i);
				TextView text = new TextView(SurveyResultActivity.this);
				TextView tv = new TextView(SurveyResultActivity.this);
				// A spacer 10px high, placed before each question block.
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 10);
				tv.setLayoutParams(p);
				text.setText(info.getName());
				// A card is built for every question but attached only for types "1" and "2".
				layout = new LinearLayout(SurveyResultActivity.this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.setOrientation(LinearLayout.VERTICAL);
				params.setMargins(0, 10, 0, 0);
				layout.setBackgroundResource(R.drawable.bg_list_item);
				layout.setLayoutParams(params);
				if (info.getType().equals("4")) {
					parent.addView(tv);
					parent.addView(text);
				}
				if (info.getType().equals("1")) {
					layout.addView(text);
					try {
						// getQaList is a JSON array of objects, each with "answer" and "num".
						JSONArray jsonArray = new JSONArray(info.getQaList());
						// The first pass sums all counts so each bar can be scaled against the
						// total. For example, counts 3 and 1 give allNum 4, so the bars fill 3/4
						// and 1/4 and are labelled "75%" and "25%".
						int allNum = 0;
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject obj = (JSONObject) jsonArray.opt(j);
							int num = obj.getInt("num");
							allNum += num;
						}
						for (int j = 0; j < jsonArray.length(); j++) {
							View view = LayoutInflater.from(
									SurveyResultActivity.this).inflate(
									R.layout.survey_result_layout, null);
							JSONObject obj = (JSONObject) jsonArray.opt(j);
							String answer = obj.getString("answer");
							int num = obj.getInt("num");
							TextView tvTitle = (TextView) view
									.findViewById(R.id.survey_tv_title);
							TextView tvNum = (TextView) view
									.findViewById(R.id.survey_tv_num);
							SeekBar ivLenght = (SeekBar) view
									.findViewById(R.id.survey_iv_length);
							ivLenght.setOnTouchListener(SurveyResultActivity.this);
							// When allNum is 0 the max is 0, and getResult returns "0%" without
							// dividing.
							ivLenght.setMax(allNum);
							ivLenght.setProgress(num);
							ivLenght.setThumb(createDrawable(getResult(allNum,
									num)));
							tvTitle.setText(answer);
							tvNum.setText(num + "");
							layout.addView(view);
						}
					} catch (JSONException e) {
						AppLogger.e("", e);
					}
					parent.addView(tv);
					parent.addView(layout);
				} else if (info.getType().equals("2")) {
					layout.addView(text);
					try {
						JSONArray jsonArray = new JSONArray(info.getQaList());
						int allNum = 0;
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject obj = (JSONObject) jsonArray.opt(j);
							int num = obj.getInt("num");
							allNum += num;
						}
						for (int j = 0; j < jsonArray.length(); j++) {
							View view = LayoutInflater.from(
									SurveyResultActivity.this).inflate(
									R.layout.survey_result_layout, null);
							JSONObject obj = (JSONObject) jsonArray.opt(j);
							String answer = obj.getString("answer");
							int num = obj.getInt("num");
							TextView tvTitle = (TextView) view
									.findViewById(R.id.survey_tv_title);
							TextView tvNum = (TextView) view
									.findViewById(R.id.survey_tv_num);
							SeekBar ivLenght = (SeekBar) view
									.findViewById(R.id.survey_iv_length);
							ivLenght.setOnTouchListener(SurveyResultActivity.this);
							ivLenght.setMax(allNum);
							ivLenght.setProgress(num);
							ivLenght.setThumb(createDrawable(getResult(allNum,
									num)));
							tvTitle.setText(answer);
							tvNum.setText(num + "");
							layout.addView(view);
						}
					} catch (JSONException e) {
						AppLogger.e("", e);
					}
					parent.addView(tv);
					parent.addView(layout);
				}
			}
		}

		@Override
		public void interrupted() {
			finish();
		}
	}

	/**
	 * @描述：统计该选项百分比方法
	 * @param allnum
	 *            总人数
	 * @param nownum
	 *            该选项人数
	 */
	private String getResult(int allnum, int nownum) {
		// Returns nownum out of allnum as a whole-number percentage. The ratio is formatted to two
		// decimals, half-even, and the two digits after the point are kept. For example, 1 of 3
		// gives 0.3333, formatted as "0.33", which becomes "33%". The guard returns early so an
		// empty total never divides.
		if (allnum == 0) {
			return "0%";
		}
		Double allnum2;
		Double nownum2;
		allnum2 = Double.parseDouble(allnum + "");
		nownum2 = Double.parseDouble(nownum + "");
		DecimalFormat fnum = new DecimalFormat("##0.00");
		Double dfnum = nownum2 / allnum2;
		String res = fnum.format(dfnum);
		String result;
		// A ratio that rounds to 1.00 has "00" after the point, so it is matched first as "100%".
		// One that rounds to 0.00 is returned as "0%" rather than "00%".
		if (res.equals("1.00")) {
			result = "100%";
		} else if (res.equals("0.00")) {
			result = "0%";
		} else {
			String res2 = res.substring(res.indexOf(".") + 1,
					res.indexOf(".") + 3);
			result = res2 + "%";
		}
		return result;
	}

}
