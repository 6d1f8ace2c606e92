/*
 * Robolectric tests that walk the app's account screens as a user would. Before each test,
 * BackendServer is started and the app runs from LogoActivity until HomeActivity appears. Each
 * test clicks views, types into fields, and waits until a toast, an alert or a closing screen
 * shows the outcome, then checks what ShareInfo holds. The helpers build on one another: logIn
 * goes through openLogin, open clicks a view and waits for the next activity, and until keeps
 * settling the app for up to 15 seconds. open also sets app.current, so a timeout message can dump
 * the screen that was showing.
 */
package com.dalvilix.crt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvilix.crt.app.Center;
import com.dalvilix.crt.app.CenterMoreActivity;
import com.dalvilix.crt.app.EditPwdActivity;
import com.dalvilix.crt.app.ForgetPwdActivity;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.LevelActivity;
import com.dalvilix.crt.app.LoginActivity;
import com.dalvilix.crt.app.LogoActivity;
import com.dalvilix.crt.app.MedalActivity;
import com.dalvilix.crt.app.ProfileActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.RegisterActivity;
import com.dalvilix.crt.app.RegisterFinishActivity;
import com.dalvilix.crt.info.LevelsInfo;
import com.dalvilix.crt.info.MedalInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.start.AppDriver;
import com.dalvilix.crt.stub.backend.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs as a user does them, from the app's start (LogoActivity on to HomeActivity):
 * sign-in from the messages tab, registering with the texted code, changing and resetting the
 * password, the profile, my centre with signing out, levels and medals.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Shared driver; its current field is the activity whose screen until prints when a wait
	 * fails.
	 */
	private final AppDriver app = new AppDriver();
	private HomeActivity home;

	@Before
	public void startApp() throws Exception {
		// The backend comes up before the app starts, and the app gets up to 60000 ms to reach
		// HomeActivity; home is then the context every ShareInfo check reads from.
		BackendServer.start();
		app.start(LogoActivity.class, null);
		home = (HomeActivity) app.runUntilStarted(HomeActivity.class, 60000);
		assertNotNull("the app reached the home screen", home);
	}

	@After
	public void stopBackend() {
		// JUnit runs @After whether the test passed or failed, so the backend is stopped either
		// way.
		BackendServer.stop();
	}

	@Test
	public void registerWithTheTextedCodeThenLogIn() throws Exception {
		// From the login screen, the title bar's right image opens registration.
		Activity register = open(openLogin(), R.id.custom_title_imgRight, RegisterActivity.class);
		type(register, R.id.register_etPhone, "13900000009");
		register.findViewById(R.id.register_btnCode).performClick();
		// BackendServer.sentCode is only read once this toast has appeared, so the code has been
		// sent before it is asked for.
		until(() -> "已发送验证码至手机".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.register_etCode, BackendServer.sentCode("13900000009"));
		Activity finish = open(register, R.id.register_btnConfirm, RegisterFinishActivity.class);
		type(finish, R.id.register_etNickName, "新来的");
		type(finish, R.id.register_etPwd, "abc123");
		type(finish, R.id.register_etPwdRepeat, "abc123");
		finish.findViewById(R.id.register_btnConfirm).performClick();
		// Waiting for the finish screen to close comes before the toast check, so the toast read
		// is the one for this registration.
		until(finish::isFinishing);
		assertEquals("注册已成功", ShadowToast.getTextOfLatestToast());

		// Registration is proven by signing in with the new account; the stored nickname must be
		// the one typed.
		assertTrue(logIn("13900000009", "abc123").isFinishing());
		assertEquals("新来的", ShareInfo.getTagString(home, "nickname"));
	}

	@Test
	public void logInWithTheRightPassword() throws Exception {
		// The expected nickname and level are those of this account as the backend returns it on
		// sign-in.
		assertTrue(logIn("13800000001", "123456").isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000001", ShareInfo.getTagString(home, "account"));
		assertEquals("山城小王", ShareInfo.getTagString(home, "nickname"));
		assertEquals("3", ShareInfo.getTagString(home, "level"));
	}

	@Test
	public void signInWithWeiboThatCannotBeReachedSaysSo() throws Exception {
		Activity login = openLogin();
		login.findViewById(R.id.login_btnSina).performClick();
		// Weibo cannot be reached, so the app shows this toast; the login screen stays open and no
		// account is stored.
		until(() -> "SinaWeibo caught error".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(ShareInfo.getTagString(home, "account"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// logIn returns once the alert shows; isFinishing false means the login screen stayed
		// open.
		assertFalse(logIn("13800000001", "654321").isFinishing());
		assertEquals("账号或密码错误，登录失败。", shadowOf(alert()).getMessage());
		assertNull(ShareInfo.getTagString(home, "account"));
	}

	@Test
	public void bannedAccountIsToldSo() throws Exception {
		assertFalse(logIn("13800000004", "123456").isFinishing());
		assertEquals("您的账号被永久禁止登录！多次发布广告", shadowOf(alert()).getMessage());
		assertNull(ShareInfo.getTagString(home, "account"));
	}

	@Test
	public void suspendedAccountIsToldSoAndMayAppeal() throws Exception {
		assertFalse(logIn("13800000005", "123456").isFinishing());
		assertEquals("您的账号该时间段内禁止登录!发布不实信息，暂停登录三天", shadowOf(alert()).getMessage());
		// Unlike a ban, a suspension adds a positive button labelled for an appeal.
		assertEquals("申诉", alert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertNull(ShareInfo.getTagString(home, "account"));
	}

	@Test
	public void changePassword() throws Exception {
		Activity edit = editPwdScreen("13800000001");
		type(edit, R.id.register_etPwd, "123456");
		type(edit, R.id.register_etnewPwd, "654321");
		type(edit, R.id.register_etPwdRepeat, "654321");
		edit.findViewById(R.id.login_btnLogin).performClick();
		until(edit::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

		// The change is proven by signing in with the new password.
		assertTrue(logIn("13800000001", "654321").isFinishing());
	}

	@Test
	public void changePasswordWithAWrongOldPasswordIsRefused() throws Exception {
		Activity edit = editPwdScreen("13800000001");
		type(edit, R.id.register_etPwd, "111111");
		type(edit, R.id.register_etnewPwd, "654321");
		type(edit, R.id.register_etPwdRepeat, "654321");
		edit.findViewById(R.id.login_btnLogin).performClick();
		until(() -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		Activity forget = resetScreenWithCodeSent("13800000002");
		type(forget, R.id.register_etCode, BackendServer.sentCode("13800000002"));
		type(forget, R.id.register_etnewPwd, "newpw1");
		type(forget, R.id.register_etPwdRepeat, "newpw1");
		forget.findViewById(R.id.login_btnLogin).performClick();
		until(forget::isFinishing);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());

		assertTrue(logIn("13800000002", "newpw1").isFinishing());
	}

	@Test
	public void resetWithAWrongCodeIsRefused() throws Exception {
		Activity forget = resetScreenWithCodeSent("13800000002");
		// The guess always differs from the sent code: if that code is "000000" the test types
		// "000001", otherwise it types "000000".
		String wrong = BackendServer.sentCode("13800000002").equals("000000") ? "000001" : "000000";
		type(forget, R.id.register_etCode, wrong);
		type(forget, R.id.register_etnewPwd, "newpw1");
		type(forget, R.id.register_etPwdRepeat, "newpw1");
		forget.findViewById(R.id.login_btnLogin).performClick();
		until(() -> "验证码不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forget.isFinishing());

		// The reset was refused, so the old password must still work.
		assertTrue(logIn("13800000002", "123456").isFinishing());
	}

	@Test
	public void viewAndUpdateTheProfile() throws Exception {
		logIn("13800000002", "123456");
		Center center = app.start(Center.class, null);
		Activity more = open(center, R.id.custom_title_imgRight, CenterMoreActivity.class);
		Activity profile = open(more, R.id.center_editpro, ProfileActivity.class);
		assertEquals("嘉陵江畔", text(profile, R.id.profile_tvNickName));
		assertEquals("jl@mail.example", text(profile, R.id.profile_etEmail));
		type(profile, R.id.profile_tvNickName, "江边人");
		type(profile, R.id.profile_etSign, "周末去江边");
		profile.findViewById(R.id.custom_title_imgRight).performClick();
		until(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));

		// back to the centre, which shows what the profile hands back
		profile.findViewById(R.id.custom_title_imgLeft).performClick();
		// Closing the profile does not by itself hand its result to the screen that started it;
		// handBack delivers it so the centre's name label updates.
		handBack(profile, more);
		assertEquals("江边人", text(more, R.id.center_tvname));
		more.findViewById(R.id.custom_title_imgLeft).performClick();
		handBack(more, center);
		assertEquals("江边人", text(center, R.id.center_tv_name));
		// and the server keeps it: a new centre reads it back
		Center again = app.start(Center.class, null);
		until(() -> "周末去江边".equals(text(again, R.id.center_tv_remark)));
		assertEquals("江边人", text(again, R.id.center_tv_name));
	}

	@Test
	public void myCentreAndSignOut() throws Exception {
		logIn("13800000001", "123456");
		Center center = app.start(Center.class, null);
		// The medal line can be anywhere on the screen, so the wait searches the whole screen
		// text.
		until(() -> AppDriver.screen(center).contains("获得了勋章「初来乍到」"));
		assertEquals("山城小王", text(center, R.id.center_tv_name));
		assertEquals("每天坐2号线上班", text(center, R.id.center_tv_remark));
		assertEquals("等级：3", text(center, R.id.center_tv_level));

		Activity more = open(center, R.id.custom_title_imgRight, CenterMoreActivity.class);
		more.findViewById(R.id.custom_title_imgRight).performClick();
		// Tapping the title's right image on the more screen asks for confirmation before signing
		// out.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出登陆吗?", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(more::isFinishing);
		assertNull(ShareInfo.getTagString(home, "account"));
		// The centre closes once it gets the result of the sign-out.
		handBack(more, center);
		assertTrue(center.isFinishing());
	}

	@Test
	public void levelsAndMedals() throws Exception {
		logIn("13800000002", "123456");
		Center center = app.start(Center.class, null);
		Activity levels = open(center, R.id.center_tv_level, LevelActivity.class);
		ListView list = (ListView) levels.findViewById(R.id.level_listView);
		until(() -> list.getAdapter() != null);
		// Item 0 is the top level, which needs 400 points.
		assertEquals("400", ((LevelsInfo) list.getAdapter().getItem(0)).getIntegral()); // 轨道之星, the top level
		// Makes the ListView build its row views, so getChildAt returns rows.
		shadowOf(list).populateItems();
		String mine = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Only the user's own level shows its value field; if more than one did, the last one
			// would win.
			if (row.findViewById(R.id.list_levels_tvValues).getVisibility() == View.VISIBLE) {
				mine = text(row, R.id.list_levels_tvLevel) + " " + text(row, R.id.list_levels_tvValues);
			}
		}
		assertEquals("LV.2 当前积分:26", mine);

		// the first medal (a first paike post) is hers to claim
		Activity medals = open(center, R.id.center_btn_medal, MedalActivity.class);
		GridView grid = (GridView) medals.findViewById(R.id.medal_gv);
		until(() -> grid.getAdapter() != null);
		MedalInfo first = (MedalInfo) grid.getAdapter().getItem(0);
		assertEquals("初来乍到", first.getName());
		assertEquals("0", first.getIsGet());
		shadowOf(grid).populateItems();
		// Tapping the first medal opens a popup, and its submit button claims the medal.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.pup_medail_sumit).performClick();
		until(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		// The medal screen is opened again so the claim is read back from the server: isGet goes
		// from "0" to "1".
		Activity again = open(center, R.id.center_btn_medal, MedalActivity.class);
		GridView grid2 = (GridView) again.findViewById(R.id.medal_gv);
		until(() -> grid2.getAdapter() != null);
		assertEquals("1", ((MedalInfo) grid2.getAdapter().getItem(0)).getIsGet());
	}

	// ------------------------------------------------------------------ as the user does it

	/** The messages tab of the side menu asks to sign in; its link opens LoginActivity. */
	private Activity openLogin() throws Exception {
		// showView(7) opens the messages tab, and settling for 300 ms lets its sign-in link show
		// before it is clicked.
		home.showView(7);
		app.settle(300);
		return open(home, R.id.message_frame_tvLogin, LoginActivity.class);
	}

	/** Signs in; returns the login screen once it closes or tells something. */
	private Activity logIn(String account, String password) throws Exception {
		Activity login = openLogin();
		type(login, R.id.login_etAccount, account);
		type(login, R.id.login_etPassword, password);
		// Dialogs left from an earlier attempt are cleared, so alert() only sees this one.
		ShadowAlertDialog.reset();
		login.findViewById(R.id.login_btnLogin).performClick();
		// The wait ends on either outcome; the caller tells them apart by isFinishing.
		until(() -> login.isFinishing() || alert() != null);
		return login;
	}

	/** My centre, 更多, 编辑资料, 修改密码. */
	private Activity editPwdScreen(String account) throws Exception {
		logIn(account, "123456");
		Center center = app.start(Center.class, null);
		Activity more = open(center, R.id.custom_title_imgRight, CenterMoreActivity.class);
		Activity profile = open(more, R.id.center_editpro, ProfileActivity.class);
		return open(profile, R.id.profile_layoutUpdatePwd, EditPwdActivity.class);
	}

	/** 忘记密码 on the login screen, the phone typed and the code asked for. */
	private Activity resetScreenWithCodeSent(String phone) throws Exception {
		Activity forget = open(openLogin(), R.id.login_tvForget, ForgetPwdActivity.class);
		type(forget, R.id.register_etPhone, phone);
		forget.findViewById(R.id.register_btnCode).performClick();
		until(() -> "已发送激活码".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(BackendServer.sentCode(phone));
		return forget;
	}

	/**
	 * Records from as the current screen for timeout messages, clicks the view, and waits up to
	 * 10000 ms for an activity of class cls; the assert fails if none starts.
	 */
	private <T extends Activity> T open(Activity from, int viewId, Class<T> cls) throws Exception {
		app.current = from;
		from.findViewById(viewId).performClick();
		Activity started = app.runUntilStarted(cls, 10000);
		assertNotNull(cls.getSimpleName() + " opened", started);
		return cls.cast(started);
	}

	/** Gives the closed screen's result to the one that started it for a result. */
	private static void handBack(Activity from, Activity to) {
		// The source screen must already be closing.
		assertTrue(from.isFinishing());
		// The intent that to started for a result is paired with the result code and intent that
		// from set, as if from had just returned.
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
				shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The message box showing, not the progress dialog, or null. */
	private static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is a kind of AlertDialog, so it is excluded; a dialog that is no longer
		// showing also gives null.
		return d != null && !(d instanceof ProgressDialog) && d.isShowing() ? d : null;
	}

	private void until(BooleanSupplier condition) throws Exception {
		// Settles the app 100 ms at a time until the condition holds or 15000 ms have passed.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			app.settle(100);
		}
		// The condition is checked once more, so one that turns true just at the deadline still
		// passes; on failure the message includes the current screen's text.
		assertTrue("waited 15 s in " + AppDriver.screen(app.current), condition.getAsBoolean());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		// Searching from the decor view finds any view in the window.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
