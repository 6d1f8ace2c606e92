/*
 * Opens the survey list from the official tab in setup and waits until both surveys have loaded,
 * leaving surveys and list for the tests. One test answers the first survey and checks that the
 * tally on the result screen counts the chosen answers one higher. Another checks that an answer
 * missing a required question is refused and nothing reaches the server. The third runs a time
 * search whose result the test hands back to the list by hand.
 */
package com.dalvilix.crt.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.SurveyActivity;
import com.dalvilix.crt.app.SurveyDetailActivity;
import com.dalvilix.crt.app.SurveyResultActivity;
import com.dalvilix.crt.app.SurveySearchActivity;
import com.dalvilix.crt.start.AppDriver;
import com.dalvilix.crt.stub.backend.BackendServer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Surveys (official tab): answering one and its tally, the required questions, the search. */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobsTest {

	private final Steps s = new Steps();
	/**
	 * Set in start and read by every test; list is the survey list of this activity.
	 */
	private SurveyActivity surveys;
	private ListView list;

	@Before
	public void start() throws Exception {
		BackendServer.start();
		Steps.freshInstall();
		s.startApp();
		s.tab(2);
		s.tap(s.home, R.id.offical_iv_6);
		surveys = s.next(s.home, SurveyActivity.class);
		list = (ListView) surveys.findViewById(R.id.survey_listView);
		// The adapter can be absent until the surveys arrive, so it is checked before its count.
		s.until("the surveys", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}

	@After
	public void stop() {
		BackendServer.stop();
		Steps.freshInstall();
	}

	@Test
	public void answeredSurveyShowsTheTallyWithTheAnswersCounted() throws Exception {
		s.pick(list, 0);
		SurveyDetailActivity d = s.next(surveys, SurveyDetailActivity.class);
		s.untilShown(d, "您对哪些方面满意（可多选）");
		View questions = d.findViewById(R.id.survey_detail_linearlayout);
		// The second choice of the first radio group; with 20 answers so far the tally should read
		// 21.
		Steps.find(questions, RadioGroup.class).getChildAt(1).performClick(); // 2号线, 20 so far
		// The first check box of the survey; 30 so far, so 31 after this answer.
		Steps.find(questions, CheckBox.class).performClick(); // 准点, 30 so far
		s.tap(d, R.id.survey_detail_btn_summit);

		SurveyResultActivity r = s.next(d, SurveyResultActivity.class);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		s.untilShown(r, "服务态度");
		String screen = AppDriver.screen(r);
		assertTrue(screen, screen.contains("2号线\n21"));
		assertTrue(screen, screen.contains("准点\n31"));
		// An answer that was not chosen keeps its count of 12.
		assertTrue(screen, screen.contains("1号线\n12"));

		// answered once, the survey opens on its tally
		s.pick(list, 0);
		// Picking the same survey again opens its result screen instead of the questions.
		s.next(surveys, SurveyResultActivity.class);
	}

	@Test
	public void requiredQuestionLeftOpenIsNotSent() throws Exception {
		s.pick(list, 0);
		SurveyDetailActivity d = s.next(surveys, SurveyDetailActivity.class);
		s.untilShown(d, "您最常乘坐的线路(必填)");
		// Only the check box is ticked and the required line question is left open, so the submit
		// must be refused.
		Steps.find(d.findViewById(R.id.survey_detail_linearlayout), CheckBox.class).performClick();
		s.tap(d, R.id.survey_detail_btn_summit);
		// A fixed settle, since a refused answer leaves nothing new on the screen to wait for.
		s.app.settle(1000);
		assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
		// The server's count for that answer is still 30, so nothing was sent.
		assertTrue(Steps.api("inquiry/getQuestionList", "id=1").contains("\"answer\":\"准点\",\"num\":30"));
	}

	@Test
	public void searchByPublishingTimeLeavesTheOlderSurveyOut() throws Exception {
		s.titleRight(surveys, R.id.survey_titleBar);
		SurveySearchActivity search = s.next(surveys, SurveySearchActivity.class);
		// Grid position 1 of the publishing times.
		s.pick((GridView) search.findViewById(R.id.search_time), 1); // 一个月内
		s.tap(search, R.id.survey_search_btn_sumit);
		// Submitting finishes the search screen; Robolectric does not deliver its result, so the
		// next line hands its result code and intent to the list.
		assertTrue(search.isFinishing());
		shadowOf(surveys).receiveResult(search.getIntent(), shadowOf(search).getResultCode(),
				shadowOf(search).getResultIntent());

		// Only one survey falls within the chosen time.
		s.until("the search", () -> list.getAdapter().getCount() == 1);
		String screen = AppDriver.screen(surveys);
		assertTrue(screen, screen.contains("乘客满意度调查"));
		assertFalse(screen, screen.contains("国博线出行调查"));
	}
}
