/*
 * Tests where the splash routes. With no remembered account it goes to the login group. With a
 * remembered account it goes home when the company flag is "1", and otherwise the stored account
 * is cleared and the login group opens. A login tap with an empty password shows the screen's
 * warning.
 */
package com.lannelor.c5hand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.SplishActivity;
import com.lannelor.c5hand.view.login.LoginActivity;
import com.lannelor.c5hand.view.login.NotInActivityGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The program's start: the splash routing and the login screen it leads to. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts SplishActivity as the launcher does and returns the screen it routes to. */
	static Intent routeFromSplash() throws InterruptedException {
		// The splash starts its next screen off the test thread, so its started intents are
		// polled.
		Activity splash = Robolectric.buildActivity(SplishActivity.class).setup().get();
		Intent next = null;
		// Polls at most 200 times at 25 ms, about five seconds, and returns null if nothing
		// started; the callers' getComponent would then fail.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(25);
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}

	/**
	 * Stores a remembered login the way the splash expects to find it. The user id goes into both
	 * stores, and the flag chooses the route.
	 */
	private static void remember(String flag) {
		Context app = RuntimeEnvironment.getApplication();
		Common.setUserParam(app, "RememberTheUserName", "1");
		Common.setUserParam(app, "commonUserId", "u1001");
		Common.setParam(app, "commonUserId", "u1001");
		Common.setParam(app, "commonUserPassword", "Abc12345");
		Common.setUserParam(app, "isselect_more_companylist", flag);
	}

	@Test
	public void noRememberedAccountGoesToTheLoginGroup() throws Exception {
		assertEquals(NotInActivityGroup.class.getName(), routeFromSplash().getComponent().getClassName());
	}

	@Test
	public void rememberedAccountWithTheCompanyFlagGoesHome() throws Exception {
		remember("1");
		assertEquals(IndexActivity.class.getName(), routeFromSplash().getComponent().getClassName());
	}

	@Test
	public void rememberedAccountWithoutTheFlagIsClearedAndGoesToLogin() throws Exception {
		remember("0");
		assertEquals(NotInActivityGroup.class.getName(), routeFromSplash().getComponent().getClassName());
		// The "0" route clears the stored user id, which then reads back as an empty string.
		assertEquals("", Common.get(RuntimeEnvironment.getApplication(), "commonUserId"));
	}

	@Test
	public void loginWithAnEmptyFieldShowsTheScreensWarning() {
		NotInActivityGroup group = Robolectric.buildActivity(NotInActivityGroup.class).setup().get();
		LoginActivity login = (LoginActivity) group.getLocalActivityManager().getCurrentActivity();
		((EditText) login.findViewById(R.id.userid)).setText("u1001");
		// Only the user id is filled in, so the screen refuses before any call is made.
		login.findViewById(R.id.login).performClick();
		assertEquals("请填写正确的用户名和密码", ShadowToast.getTextOfLatestToast());
	}
}
