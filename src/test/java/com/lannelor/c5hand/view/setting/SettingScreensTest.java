/*
 * Logs in with home, opens the settings through the home screen's title icon, and reaches each
 * settings screen by the text of its row. Steps are typed into fields or tapped through tap, which
 * resets Common.yongclicktime first so that quick successive taps are not dropped. Results are
 * read from toasts, view visibility, values kept through Common, the back end's SMS log and the
 * application's broadcast intents. Each test's settings call needs the IndexActivity that home
 * returned, since the settings are started from that screen's title icon.
 */
package com.lannelor.c5hand.view.setting;

import static com.lannelor.c5hand.AppTestSupport.backEnd;
import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.nextStarted;
import static com.lannelor.c5hand.AppTestSupport.openApp;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.card.CardFeedBackActivity;
import com.lannelor.c5hand.view.login.NotInActivityGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings (job 10): password, feedback, clearing, about, message switches and logout, from the home screen's title icon. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

	/** Logs in and opens the settings by the home screen's title icon. */
	private static SettingActivity settings(IndexActivity index) {
		// The click launches the settings screen; nextStarted then picks up that Intent so start
		// can run it.
		index.findViewById(R.id.yong_title_right1_img).performClick();
		return start(nextStarted());
	}

	/** Taps a settings row (some rows are bound by their id, others by the layout's onClick) and opens what it starts. */
	private static <T extends Activity> T open(Activity screen, int rowText) {
		tapRow(screen, rowText);
		return start(nextStarted());
	}

	private static void tapRow(Activity screen, int rowText) {
		// The row is located by its visible text rather than by an id. If no TextView shows that
		// text, find returns null and the next line throws a NullPointerException.
		String text = screen.getString(rowText);
		View row = find(screen.getWindow().getDecorView(), text);
		((View) row.getParent()).performClick();
	}

	/**
	 * Searches depth-first in child order and returns the first TextView whose text equals the
	 * given text, or null when none does.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View hit = find(((ViewGroup) v).getChildAt(i), text);
				if (hit != null) return hit;
			}
		return null;
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Taps a button as a person does, seconds after the last tap (the loaders ignore taps closer together). */
	private static void tap(Activity screen, int button) {
		Common.yongclicktime = 0;
		screen.findViewById(button).performClick();
	}

	private static void toast(String text) {
		// Server answers arrive asynchronously, so this polls until the latest toast is the
		// expected text.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void changingThePasswordWithTheSmsCodeTakesEffectAtTheNextLogin() {
		SettingUpdatePassWordActivity pwd = open(settings(home("u1009", "Abc12345")), R.string.tab_setting_pwd_bg);
		// The phone field is filled in for the logged-in user before anything is typed.
		assertEquals("13800000009", ((EditText) pwd.findViewById(R.id.pwd_phone_text)).getText().toString());
		tap(pwd, R.id.pwd_next_btn);
		// The code section becomes visible only after the back end has answered the request for an
		// SMS.
		waitUntil(() -> pwd.findViewById(R.id.pwd_code_phone_real).getVisibility() == View.VISIBLE);
		// The regex keeps the first six digits that directly follow the leading non-digits; for
		// example "code 482913, valid" becomes "482913".
		type(pwd, R.id.pwd_code_phone_text, backEnd().lastSms("13800000009").replaceAll("\\D*(\\d{6}).*", "$1"));
		tap(pwd, R.id.pwd_code_phone_next_btn);
		// The password section is asserted visible right after the tap, without waiting.
		assertEquals(View.VISIBLE, pwd.findViewById(R.id.password_top_password_real).getVisibility());
		type(pwd, R.id.password_password1_text, "Xyz98765");
		type(pwd, R.id.password_password2_text, "Xyz98765");
		tap(pwd, R.id.password_save_btn);
		waitUntil(pwd::isFinishing);
		home("u1009", "Xyz98765"); // the next login takes the new password
	}

	@Test
	public void thePasswordScreensOwnChecks() {
		SettingUpdatePassWordActivity pwd = open(settings(home("u1001", "Abc12345")), R.string.tab_setting_pwd_bg);
		// Tapping the code step before any code was requested gives the empty-code toast.
		tap(pwd, R.id.pwd_code_phone_next_btn);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		tap(pwd, R.id.pwd_next_btn);
		waitUntil(() -> pwd.findViewById(R.id.pwd_code_phone_real).getVisibility() == View.VISIBLE);
		type(pwd, R.id.pwd_code_phone_text, "12345"); // the codes sent have six digits
		tap(pwd, R.id.pwd_code_phone_next_btn);
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		// A wrong code leaves the password section hidden.
		assertEquals(View.GONE, pwd.findViewById(R.id.password_top_password_real).getVisibility());
		tap(pwd, R.id.password_save_btn);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.password_password1_text, "Xyz98765");
		type(pwd, R.id.password_password2_text, "Xyz98766");
		tap(pwd, R.id.password_save_btn);
		assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());
		// After a mismatch the screen stays open, so nothing was saved.
		assertFalse(pwd.isFinishing());
	}

	@Test
	public void feedbackIsSentToTheServer() {
		CardFeedBackActivity feedback = open(settings(home("u1001", "Abc12345")), R.string.tab_card_name_suggest);
		tap(feedback, R.id.yong_title_item_button);
		assertEquals("请输入反馈", ShadowToast.getTextOfLatestToast());
		// The feedback contains non-ASCII characters and an ampersand, and must still reach the
		// server.
		type(feedback, R.id.card_feedbook_edittext, "扫描枪偶尔卡顿 & 需要重启");
		tap(feedback, R.id.yong_title_item_button);
		toast("感谢您的反馈。");
	}

	@Test
	public void clearingTheCacheDropsTheStoredMenusAndClearingRecordsTellsTheApp() {
		IndexActivity index = home("u1001", "Abc12345");
		// Opening this app through openApp stores its menu list under these three keys, so the
		// list is not empty before the cache is cleared.
		openApp(index, "出入库");
		assertFalse(IndexActivity.myDataSource.getOpenMenuList("PJ01", "HAND01", "C01").isEmpty());
		SettingClearActivity clear = open(settings(index), R.string.tab_setting_clear);
		tap(clear, R.id.layout_setting_clear_file);
		confirm();
		toast(clear.getString(R.string.tab_setting_general_cache_ok));
		// The cache is cleared asynchronously, so this waits until the stored menu list is empty.
		waitUntil(() -> IndexActivity.myDataSource.getOpenMenuList("PJ01", "HAND01", "C01").isEmpty());
		tapRow(clear, R.string.row_layoutSettingClearRecord);
		confirm();
		toast(clear.getString(R.string.tab_setting_general_record_ok));
		// Scans every broadcast the application sent for the clear action.
		boolean told = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			told |= Common.com_lannelor_yong_setting_clear_sql.equals(sent.getAction());
		assertTrue(told);
	}

	@Test
	public void aboutShowsTheServersRemarksAndThatThereIsNoNewerVersion() {
		SettingAboutActivity about = open(settings(home("u1001", "Abc12345")), R.string.tab_setting_about);
		TextView remarks = about.findViewById(R.id.tv_setting_about_data), remarks2 = about.findViewById(R.id.tv_setting_about_data2);
		waitUntil(() -> remarks.getText().toString().equals("手持终端 工厂ERP移动端"));
		assertEquals("技术支持 400-000-0000", remarks2.getText().toString());
		assertEquals("当前版本 1.0", ((TextView) about.findViewById(R.id.tv_setting_about_version)).getText().toString());
		// Reset before the update-check tap, the same way tap resets Common.yongclicktime.
		Common.yongversiontime = 0;
		tap(about, R.id.layout_setting_about_checknew);
		toast(about.getString(R.string.tab_setting_about_new_load_no));
	}

	@Test
	public void theMessageSwitchesAreSavedAndThePushSwitchAtTheServer() {
		IndexActivity index = home("u1001", "Abc12345");
		SettingMessageSystemActivity switches = open(settings(index), R.string.tab_setting_message_bg);
		tap(switches, R.id.layout_setting_push_bg);
		toast("修改成功");
		assertEquals("0", Common.get(index, "open_push")); // with nothing stored the push switch reads as on
		assertEquals(R.drawable.setting_push_close, shadowOf(switches.findViewById(R.id.img_setting_push_bg).getBackground()).getCreatedFromResId());
		tap(switches, R.id.layout_setting_sound_bg);
		// The sound switch is only stored locally, so no toast is awaited before reading it.
		assertEquals("0", Common.get(index, "open_sound"));
	}

	@Test
	public void logoutLeadsBackToTheLoginGroup() {
		IndexActivity index = home("u1001", "Abc12345");
		SettingActivity settings = settings(index);
		tap(settings, R.id.setting_exit_btn);
		confirm();
		// Logout starts NotInActivityGroup and finishes both the home and the settings screens.
		// The stored user id is emptied, while the login phone kept through getParam remains.
		assertEquals(NotInActivityGroup.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(index.isFinishing() && settings.isFinishing());
		assertEquals("", Common.get(index, "commonUserId"));
		assertEquals("13800000001", Common.getParam(index, "commonUserLoginPhone"));
	}
}
