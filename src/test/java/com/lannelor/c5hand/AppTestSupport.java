package com.lannelor.c5hand;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.stub.BackEndServer;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.fragment.HomeFragment;
import com.lannelor.c5hand.view.login.LoginActivity;
import com.lannelor.c5hand.view.login.NotInActivityGroup;
import com.lannelor.c5hand.view.open.OpenListActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests share: the back end's stand-in on a free loopback port, waiting for the loaders'
 * threads, and the worker's way from the login screen through the home grid to a module screen.
 */
public final class AppTestSupport {
	private static BackEndServer server;
	private static Object serverTest;

	private AppTestSupport() {
	}

	/**
	 * Starts the stand-in afresh for each test (Robolectric gives each test its own application),
	 * so no test sees what another saved, and points the app's back-end setting at it.
	 */
	public static BackEndServer backEnd() {
		try {
			if (serverTest != RuntimeEnvironment.getApplication()) {
				if (server != null) {
					server.stop();
				}
				server = BackEndServer.start(0);
				serverTest = RuntimeEnvironment.getApplication();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		Common.SERVER_API_URL = server.baseUrl();
		return server;
	}

	/** Runs the main looper until the condition holds (the loaders answer from their own threads). */
	public static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting");
	}

	/** The next screen the app started, waiting for it. */
	public static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the screen an intent names, as Android would. */
	public static <T extends Activity> T start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the login group, the way the splash routes a user with no stored account. */
	public static LoginActivity loginScreen() {
		backEnd();
		NotInActivityGroup group = Robolectric.buildActivity(NotInActivityGroup.class).setup().get();
		return (LoginActivity) group.getLocalActivityManager().getCurrentActivity();
	}

	/** Types an account into the login screen and taps login. */
	public static void typeLogin(LoginActivity login, String userid, String password) {
		((EditText) login.findViewById(R.id.userid)).setText(userid);
		((EditText) login.findViewById(R.id.password)).setText(password);
		Common.yongclicktime = 0; // the loaders' double-tap guard: a person's taps are seconds apart
		login.findViewById(R.id.login).performClick();
	}

	/** Logs a one-company user in through the login screen and opens the home screen it leads to. */
	public static IndexActivity home(String userid, String password) {
		typeLogin(loginScreen(), userid, password);
		IndexActivity home = start(nextStarted());
		waitUntil(() -> homeFragment(home).lstModuleList != null && !homeFragment(home).lstModuleList.isEmpty());
		return home;
	}

	public static HomeFragment homeFragment(IndexActivity home) {
		return (HomeFragment) home.getFragmentManager().findFragmentByTag("fragment_schoolyard");
	}

	/** Taps the app whose name is given on the home grid and opens its menu. */
	public static OpenListActivity openApp(IndexActivity home, String appname) {
		HomeFragment fragment = homeFragment(home);
		for (int i = 0; i < fragment.lstModuleList.size(); i++) {
			if (fragment.lstModuleList.get(i).getModulename().equals(appname)) {
				fragment.gvItemClick(null, null, i, i);
				OpenListActivity menu = start(nextStarted());
				waitUntil(() -> !menu.lstOpenMenu.isEmpty());
				return menu;
			}
		}
		throw new AssertionError("no app " + appname);
	}

	/** Taps the menu entry that routes by the given apptype marker and returns the intent it starts. */
	public static Intent tapMarker(OpenListActivity menu, String marker) {
		for (int i = 0; i < menu.lstOpenMenu.size(); i++) {
			OpenMenu entry = menu.lstOpenMenu.get(i);
			if (entry.getMenuurl().matches(".*[?&]apptype=" + marker + "(&.*)?")) {
				menu.gvItem2Click(null, null, i, i);
				return nextStarted();
			}
		}
		throw new AssertionError("no menu entry for " + marker);
	}
}
