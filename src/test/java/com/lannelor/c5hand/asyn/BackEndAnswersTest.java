package com.lannelor.c5hand.asyn;

import static com.lannelor.c5hand.AppTestSupport.backEnd;
import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.openApp;
import static com.lannelor.c5hand.AppTestSupport.tapMarker;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.bean.User;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The back end's stand-in answers each kind of call a job rests on, as the app's own loaders
 * read them: logins, lookups, a save and the list after it, the expiry codes.
 */
@RunWith(RobolectricTestRunner.class)
public class BackEndAnswersTest {
	private final List<Message> answers = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a Message after handleMessage returns, so only a copy stays
			// readable.
			answers.add(Message.obtain(msg));
		}
	};

	/**
	 * Answers come first in, first out, so one call must be answered before the next is asked for.
	 */
	private Message answer() {
		waitUntil(() -> !answers.isEmpty());
		return answers.remove(0);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Token, model and serial are blank, and the click-time guard is reset so that back-to-back
	 * logins are not dropped.
	 */
	private Message login(String userid, String password) {
		backEnd();
		User user = new User();
		user.setUserid(userid);
		user.setPassword(password);
		user.setToken("");
		user.setModel("");
		user.setSerial("");
		Common.yongclicktime = 0;
		new AsynUserLoader(app(), handler).loginUser(user);
		return answer();
	}

	/** The packing menu's save address, as the menu hands it to its screen (its host serves the lookups too). */
	private static String packingUrl() {
		// Logs in, opens 装箱作业 and taps the entry that routes by apptype a001order01.
		return tapMarker(openApp(home("u1001", "Abc12345"), "装箱作业"), "a001order01").getStringExtra("urldata");
	}

	@SuppressWarnings("unchecked")
	private static List<String> ids(Message list) {
		assertEquals(String.valueOf(list.obj), 3048, list.what);
		List<String> ids = new ArrayList<>();
		for (OpenMenu row : (List<OpenMenu>) list.obj) ids.add(row.getMenuid());
		return ids;
	}

	@Test
	public void loginAnswersTheAccountOrTheRefusal() {
		assertEquals(2000, login("u1001", "Abc12345").what);
		assertEquals("C01", Common.get(app(), "commonUsercompanyid"));
		// A successful login also stores the company id and an auth token.
		assertFalse(Common.get(app(), "commonApiAuthToken").isEmpty());
		Message wrong = login("u1001", "abc12345");
		assertEquals(2001, wrong.what);
		assertEquals("账号或密码错误", wrong.obj);
	}

	@Test
	public void lookupFindsALotOrSaysItIsNotThere() {
		String url = packingUrl();
		AsynOrderA001Loader loader = new AsynOrderA001Loader(handler);
		loader.getLotinfoListMethod(url, "pro_get_scan_list", "A001", "L240001", "");
		// The lot looked up comes back as the first row's menu id.
		assertEquals("L240001", ids(answer()).get(0));
		loader.getLotinfoListMethod(url, "pro_get_scan_list", "A001", "L999999", "");
		Message none = answer();
		assertEquals(4048, none.what);
		assertEquals("条码 L999999 不存在", none.obj);
	}

	@Test
	public void saveIsShownByTheNextList() {
		String url = packingUrl();
		AsynOrderA001Loader loader = new AsynOrderA001Loader(handler);
		loader.addCommonSaveDataAction(url, "A001", "L240003");
		Message saved = answer();
		assertEquals(2000, saved.what);
		// Keeps the trailing T-number, so "保存成功 T10001" gives "T10001". With no match, the whole
		// message is kept and the contains check fails.
		String nbr = saved.obj.toString().replaceAll(".*\\b(T\\d+)$", "$1");
		loader.getLotinfoListMethod(url, "pro_get_scan_list", "A001", "L240003", "");
		// The number the save gave back shows up among the rows of the next lookup.
		assertTrue(ids(answer()).contains(nbr));
	}

	@Test
	public void expiredAccountsAndCompaniesAreAnsweredWithTheirCodes() {
		assertEquals("账号已过期", login("u1004", "Abc12345").obj); // 1030
		assertEquals("账号已删除", login("u1005", "Abc12345").obj); // 1021
		assertEquals("公司已过期", login("u1006", "Abc12345").obj); // 1020: the user's only company has expired
		// a lookup in a stored company that has expired since: the loader hands 1020 on, the home screen stops the user
		assertEquals(2000, login("u1002", "Abc12345").what);
		// The home screen is started directly, not through the login flow, so its overdue flag can
		// be watched.
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Common.setParam(home, "commonBlocId", "C03");
		new AsynOrderA001Loader(handler).getLotinfoListMethod(Common.SERVER_API_URL + "/erp/usererporderdata!pro_a001_save01.do",
				"pro_get_scan_list", "A001", "L240001", "");
		waitUntil(() -> home.isAppOverdueDialogShow);
	}
}
