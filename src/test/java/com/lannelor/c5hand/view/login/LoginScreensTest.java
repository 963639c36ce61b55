/*
 * Runs the login flows from LoginActivity, which is hosted in NotInActivityGroup, so shown() reads
 * the group's current child to see which screen is up. Helpers reset Common.yongclicktime before
 * each tap, type into fields and wait for toasts. receiveSms builds an SMS_RECEIVED ordered
 * broadcast from the last text the back end sent to a phone, so the screens that fill in the code
 * by themselves can be tested. The tests assert stored settings (user, company, token, password,
 * remember flag) and the activity started next. They also check that passwords never appear in the
 * query strings the back end recorded.
 */
package com.lannelor.c5hand.view.login;

import static com.lannelor.c5hand.AppTestSupport.backEnd;
import static com.lannelor.c5hand.AppTestSupport.homeFragment;
import static com.lannelor.c5hand.AppTestSupport.loginScreen;
import static com.lannelor.c5hand.AppTestSupport.nextStarted;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.typeLogin;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.ModuleList;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.SplishActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The login group's jobs from the program's start against the back end's stand-in: password login,
 * the company pick, the forced change of a simple password, the SMS code login, the forgotten
 * password and the remembered login. u1007 and u1008 are this class's own accounts (their
 * passwords change here).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
	/**
	 * The application context, where Common reads and writes the stored settings.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The child the login group shows. */
	private static Activity shown(Activity child) {
		// The child must be hosted by NotInActivityGroup; the cast fails for any other parent.
		return ((NotInActivityGroup) child.getParent()).getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a view; the loaders' double-tap guard is reset, as a person's taps are seconds apart. */
	private static void tap(Activity screen, int id) {
		Common.yongclicktime = 0;
		screen.findViewById(id).performClick();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Polls for answers that arrive asynchronously; checks made right after a tap read ShadowToast
	 * directly instead.
	 */
	private static void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void assertStarted(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** Delivers the back end's last text message to the phone as the system does (SMS_RECEIVED, one PDU). */
	private static void receiveSms(String phone) {
		// Encoded as UTF-16BE because the PDU header declares UCS2; the length byte written below
		// is this byte count, so a 20-character text gives 40, and the cast keeps only the low
		// eight bits.
		byte[] body = backEnd().lastSms(phone).getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// no SMSC; SMS-DELIVER; sender 10690000; PID 0; UCS2; time stamp; length of the text
		pdu.writeBytes(new byte[]{0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x08,
				0x62, 0x21, 0x61, 0x00, 0x00, 0x00, 0x00, (byte) body.length});
		pdu.writeBytes(body);
		// Carries the "pdus" array and "format" extras that the platform's SMS_RECEIVED broadcast
		// carries.
		Intent sms = new Intent(CodeSMSBroadcastReceiver.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
		app().sendOrderedBroadcast(sms, null);
		// Idling the main looper runs the receiver, so the code field is filled before this
		// returns.
		ShadowLooper.idleMainLooper();
	}

	private static String codeSentTo(String phone) {
		// Skips leading non-digits, keeps the first run of six digits and drops the rest: a text
		// such as "验证码123456，5分钟内有效" gives "123456"; a text with no such run comes back unchanged.
		return backEnd().lastSms(phone).replaceAll("\\D*(\\d{6}).*", "$1");
	}

	@Test
	public void passwordLoginStoresTheAccountAndOpensHome() {
		LoginActivity login = loginScreen();
		typeLogin(login, "u1001", "Abc12345");
		IndexActivity home = start(nextStarted());
		assertEquals("u1001", Common.getParam(app(), "commonUserId"));
		assertEquals("C01", Common.get(app(), "commonUsercompanyid"));
		// the stored token opens the home grid
		waitUntil(() -> homeFragment(home).lstModuleList != null && !homeFragment(home).lstModuleList.isEmpty());
		// The login's parent is the group, and its finishing means the login is left behind for
		// home.
		assertTrue(login.getParent().isFinishing());
		for (String query : backEnd().queries) assertFalse(query, query.contains("Abc12345")); // the password goes in the body
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() {
		LoginActivity login = loginScreen();
		typeLogin(login, "u1001", "Abc99999");
		waitToast("账号或密码错误");
		// A refused login starts nothing and stores no token.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("", Common.get(app(), "commonApiAuthToken"));
	}

	@Test
	public void userOfSeveralCompaniesPicksOneAndGoesHomeInIt() {
		LoginActivity login = loginScreen();
		typeLogin(login, "u1002", "Abc12345");
		// u1002 belongs to several companies, so the group switches to the company picker instead
		// of going home.
		waitUntil(() -> shown(login) instanceof SelectCompanyActivity);
		ListView list = shown(login).findViewById(R.id.Module_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		ListAdapter rows = list.getAdapter();
		// Clicks the row the adapter draws for the company named 二号工厂, looking the row up by name
		// rather than by position.
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof ModuleList && ((ModuleList) rows.getItem(i)).getModulename().equals("二号工厂")) {
				rows.getView(i, null, list).performClick();
			}
		}
		IndexActivity home = start(nextStarted());
		assertEquals("C02", Common.get(app(), "commonUsercompanyid"));
		// Both the company id and the bloc id take the picked company's code.
		assertEquals("C02", Common.get(app(), "commonBlocId"));
		// the home grid holds the picked company's apps
		waitUntil(() -> homeFragment(home).lstModuleList != null && !homeFragment(home).lstModuleList.isEmpty());
		List<String> apps = new ArrayList<>();
		for (ModuleList app : homeFragment(home).lstModuleList) apps.add(app.getModulename());
		assertTrue(apps.toString(), apps.contains("现场作业") && !apps.contains("出入库"));
	}

	@Test
	public void simplePasswordIsChangedAtTheServerBeforeGoingOn() {
		LoginActivity login = loginScreen();
		typeLogin(login, "u1007", "123456");
		// The simple password 123456 diverts u1007 to the password-change screen.
		waitUntil(() -> shown(login) instanceof LoginPassActivity);
		Activity pass = shown(login);
		tap(pass, R.id.password_save_btn);
		// The empty-field check answers at once, so the latest toast is read without waiting.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(pass, R.id.password_password1_text, "Chg12345");
		type(pass, R.id.password_password2_text, "Chg12346");
		tap(pass, R.id.password_save_btn);
		assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());
		type(pass, R.id.password_password2_text, "Chg12345");
		tap(pass, R.id.password_save_btn);
		// Saving goes straight on to home, and the new password replaces the stored one.
		assertStarted(IndexActivity.class, nextStarted());
		assertEquals("Chg12345", Common.get(app(), "commonUserPassword"));
		// the server holds the new password, now a complex one: the next login goes straight on
		typeLogin(loginScreen(), "u1007", "Chg12345");
		assertStarted(IndexActivity.class, nextStarted());
		// As with the login, the new password is never carried in a query string.
		for (String query : backEnd().queries) assertFalse(query, query.contains("Chg12345"));
	}

	@Test
	public void smsCodeLogsInWithTheCodeTheSmsFilledIn() {
		LoginActivity login = loginScreen();
		// The code-login link replaces the group's child instead of starting a new activity.
		tap(login, R.id.login_logincode_right_text);
		Activity code = shown(login);
		assertTrue(code instanceof LoginCodeActivity);
		type(code, R.id.password_phone_text, "13800000001");
		tap(code, R.id.password_code_btn);
		waitToast("获取验证码成功");
		receiveSms("13800000001");
		// The field filled in by the received SMS holds exactly the code the back end sent.
		assertEquals(codeSentTo("13800000001"), text(code, R.id.password_code_text));
		tap(code, R.id.password_next_btn);
		assertStarted(IndexActivity.class, nextStarted());
		assertEquals("u1001", Common.getParam(app(), "commonUserId"));
	}

	@Test
	public void wrongOrUsedSmsCodeIsRefused() {
		LoginActivity login = loginScreen();
		tap(login, R.id.login_logincode_right_text);
		Activity code = shown(login);
		type(code, R.id.password_phone_text, "13999999999");
		tap(code, R.id.password_code_btn);
		// An unregistered number is refused, and the back end's message appears as a toast.
		waitToast("手机号未注册");
		// u1004's account has expired: its login uses the code up and fails, and the code is then refused
		type(code, R.id.password_phone_text, "13800000004");
		tap(code, R.id.password_code_btn);
		waitToast("获取验证码成功");
		String sent = codeSentTo("13800000004");
		// Changes only the first digit so the code surely differs: a leading '1' becomes "2" and
		// any other digit becomes "1", so 482913 turns into 182913.
		type(code, R.id.password_code_text, (sent.charAt(0) == '1' ? "2" : "1") + sent.substring(1));
		tap(code, R.id.password_next_btn);
		// This refusal is read at once, unlike the back end's answers waited on below.
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		type(code, R.id.password_code_text, sent);
		tap(code, R.id.password_next_btn);
		waitToast("账号已过期");
		// The same code, already spent by the failed login, is now refused as used.
		tap(code, R.id.password_next_btn);
		waitToast("验证码错误或已失效");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsReplacedByCode() {
		LoginActivity login = loginScreen();
		tap(login, R.id.login_forget_pwd_text);
		Activity re = shown(login);
		assertTrue(re instanceof RePassWordActivity);
		type(re, R.id.password_phone_text, "13800000008");
		tap(re, R.id.password_code_btn);
		waitToast("获取验证码成功");
		receiveSms("13800000008");
		assertEquals(codeSentTo("13800000008"), text(re, R.id.password_code_text));
		tap(re, R.id.password_next_btn);
		// A valid code reveals the new-password section of the same screen.
		assertEquals(View.VISIBLE, re.findViewById(R.id.password_top_password_real).getVisibility());
		type(re, R.id.password_password1_text, "Pwd54321");
		type(re, R.id.password_password2_text, "Pwd54321");
		tap(re, R.id.password_save_btn);
		waitToast("设置新密码成功");
		// After the reset the group shows the login screen again.
		assertEquals(login, shown(login));
		typeLogin(login, "u1008", "Abc12345");
		// The old password no longer works for u1008.
		waitToast("账号或密码错误");
		typeLogin(login, "u1008", "Pwd54321");
		assertStarted(IndexActivity.class, nextStarted());
	}

	@Test
	public void rememberedLoginStartsAtHomeNextTime() {
		typeLogin(loginScreen(), "u1001", "Abc12345");
		assertStarted(IndexActivity.class, nextStarted());
		// A fresh splash screen, with the login remembered, goes straight to home.
		Robolectric.buildActivity(SplishActivity.class).setup();
		assertStarted(IndexActivity.class, nextStarted());
	}

	@Test
	public void loginWithoutRememberStartsAtTheLoginNextTime() {
		LoginActivity login = loginScreen();
		// Tapping the checkbox image turns the remember option off.
		tap(login, R.id.login_save_pwd_checkbox_img);
		typeLogin(login, "u1001", "Abc12345");
		assertStarted(IndexActivity.class, nextStarted());
		Robolectric.buildActivity(SplishActivity.class).setup();
		// Without remembering, the splash screen starts the login group.
		assertStarted(NotInActivityGroup.class, nextStarted());
		assertFalse(Common.getParam(app(), "RememberTheUserName").equals("1"));
	}
}
