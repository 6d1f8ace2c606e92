/*
 * Posts a suggestion with a picture through SuggestActivity, has BackendServer answer it, and
 * checks that it then appears in the answered list, in the mobile API list with a picture address,
 * and under its type in the filter. Setup only starts the server and deletes the database, so the
 * test starts the app and opens the official tab itself.
 */
package com.dalvilix.crt.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.SuggestActivity;
import com.dalvilix.crt.start.AppDriver;
import com.dalvilix.crt.stub.backend.BackendServer;
import com.dalvilix.crt.view.SwitchTab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Suggestions (official tab): posting one, and the list of answered ones with its type filter. */
@RunWith(RobolectricTestRunner.class)
public class SuggestJobsTest {

	/**
	 * One text is posted, answered on the server, searched for on screen and matched in the API
	 * answer, so it ties the steps together.
	 */
	private static final String TEXT = "较场口站出口指示牌不清楚";

	private final Steps s = new Steps();

	@Before
	public void start() throws Exception {
		BackendServer.start();
		Steps.freshInstall();
	}

	@After
	public void stop() {
		BackendServer.stop();
		Steps.freshInstall();
	}

	@Test
	public void postedSuggestionIsListedUnderItsTypeOnceAnswered() throws Exception {
		s.startApp();
		s.tab(2);
		s.tap(s.home, R.id.offical_iv_3);
		SuggestActivity sg = s.next(s.home, SuggestActivity.class);

		// The type button opens a dialog list; its row 1 is the type that is later used in the
		// filter.
		s.tap(sg, R.id.suggest_btn_type);
		s.pickDialogItem(1); // 投诉与建议
		s.type(sg, R.id.suggest_et_content, TEXT);
		// a picture picked in SelectPicActivity goes up with it
		File picture = File.createTempFile("suggest", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Tapping the photo starts the picker for a result; the test answers it directly with
		// RESULT_OK and the photo_path extra instead of driving that screen.
		s.tap(sg, R.id.suggest_iv_photo);
		shadowOf(sg).receiveResult(shadowOf(sg).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("photo_path", picture.getPath()));
		s.tap(sg, R.id.suggest_btn_summit);
		// The thank-you toast is the only sign the post has finished, so the wait is on its text.
		s.until("the answer to the post", () -> "感谢您的反馈，我们会尽快处理。".equals(ShadowToast.getTextOfLatestToast()));
		// A successful post clears the content field.
		assertEquals("", ((android.widget.EditText) sg.findViewById(R.id.suggest_et_content)).getText().toString());

		// the list shows the answered ones: the back office answers it
		assertTrue(BackendServer.answerSuggestion(TEXT, "已更换指示牌。"));
		((SwitchTab) sg.findViewById(R.id.suggst_switch)).btnRight.performClick();
		// The answered list is loaded when the right-hand tab is chosen, and it shows the
		// suggestion only because the server has answered it.
		s.untilShown(sg, TEXT);
		assertTrue(AppDriver.screen(sg).contains("已更换指示牌。"));
		String listed = Steps.api("official/getSuggestionList", "type=0");
		assertTrue(listed, Pattern.compile(TEXT + "\"[^}]*\"add1\":\"http://").matcher(listed).find());

		// filtered by the type it was posted under, it is still there, under that type's name
		s.titleRight(sg, R.id.titleBar);
		s.pickPopup("投诉与建议");
		ListView list = (ListView) sg.findViewById(R.id.suggest_listview);
		// Two rows under this type: the posted suggestion and the one asserted below.
		s.until("the filter", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		String screen = AppDriver.screen(sg);
		// Either form is accepted, because the text may follow the type name directly or after two
		// spaces.
		assertTrue(screen, screen.contains("投诉与建议\n" + TEXT) || screen.contains("投诉与建议\n  " + TEXT));
		assertTrue(screen, screen.contains("建议较场口站增加换乘指引标识"));
	}
}
