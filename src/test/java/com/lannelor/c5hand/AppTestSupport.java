package com.lannelor.c5hand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.stub.BackEndServer;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.fragment.HomeFragment;
import com.lannelor.c5hand.view.login.LoginActivity;
import com.lannelor.c5hand.view.login.NotInActivityGroup;
import com.lannelor.c5hand.view.open.OpenListActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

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

	/**
	 * Makes the app's sounds known to Robolectric's media player: MediaPlayer.create(context, R.raw.x)
	 * gives null under Robolectric unless the sound is known, and the scan screens play success, fail
	 * and exceed.
	 */
	public static void registerSounds() {
		for (int raw : new int[]{R.raw.success, R.raw.fail, R.raw.exceed}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ RuntimeEnvironment.getApplication().getPackageName() + "/" + raw), new ShadowMediaPlayer.MediaInfo());
		}
	}

	/** The text a screen's text view (or field) shows. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Runs an action and returns the message (toast) it leads to, waiting for it: the screens end each lookup and submit with one. */
	public static String toastOf(Runnable action) {
		int shown = ShadowToast.shownToastCount();
		action.run();
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Hands a code to the scan screens as the scanner screen does: the broadcast their receivers
	 * listen for ("GetQrCodeData"; "GetQrCodeData2" and the like for a second field), delivered.
	 */
	public static void scan(String action, String code) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra("data", code));
		ShadowLooper.idleMainLooper();
	}

	/** Scans a code by the broadcast the scan screens' first field listens for, "GetQrCodeData". */
	public static void scan(String code) {
		scan("GetQrCodeData", code);
	}

	/** Scans a code by the broadcast given and returns the message the screen answers with. */
	public static String toastOfScan(String action, String code) {
		return toastOf(() -> scan(action, code));
	}

	/** Scans a code by "GetQrCodeData" and returns the message the screen answers with. */
	public static String toastOfScan(String code) {
		return toastOfScan("GetQrCodeData", code);
	}

	/** Types a code into the screen's number field and taps its query button; returns the message the screen answers with. */
	public static String typed(Activity screen, String code) {
		((EditText) screen.findViewById(R.id.carnum_txt)).setText(code);
		return toastOf(() -> screen.findViewById(R.id.manual_btn).performClick());
	}

	/** Taps the submit button in the screen's title bar; returns the message the screen answers with. */
	public static String submit(Activity screen) {
		return toastOf(() -> screen.findViewById(R.id.yong_title_item_button).performClick());
	}

	/** The number a submit's answer names ("保存成功 T10001"). */
	public static String saved(String answer) {
		Matcher number = Pattern.compile("T\\d+").matcher(answer);
		assertTrue(answer, answer.startsWith("保存成功") && number.find());
		return number.group();
	}

	/**
	 * Taps a pick field, checks it opens the master list given, waits for the list's rows and taps the
	 * entry named; the list closes and hands the pick back by broadcast into the field.
	 */
	public static void pickFromList(Activity screen, int field, Class<?> listScreen, String name) {
		screen.findViewById(field).performClick();
		Intent request = nextStarted();
		assertEquals(listScreen.getName(), request.getComponent().getClassName());
		Activity list = start(request);
		LinearLayout rows = list.findViewById(R.id.imageCategoryLayout);
		waitUntil(() -> rows.getChildCount() > 0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (((TextView) row.findViewById(R.id.home_text_item)).getText().toString().equals(name)) {
				row.findViewById(R.id.home_layout_item).performClick();
				assertTrue(list.isFinishing());
				ShadowLooper.idleMainLooper();
				assertEquals(name, text(screen, field));
				return;
			}
		}
		fail("no " + name + " in " + listScreen.getSimpleName());
	}

	/**
	 * The camera's stand-in: takes the capture request the screen has just started and writes a small
	 * JPEG picture where the request asked for it; returns the request, to hand back with receiveResult.
	 */
	public static Intent pictureForCameraRequest() {
		Intent capture = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		new File(FileUtils.FileSDAllFolder, output.getPath()).getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) image.setRGB(x, x % 48, 0xff8800);
		try (OutputStream picture = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
			assertTrue(ImageIO.write(image, "jpg", picture));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return capture;
	}

	/**
	 * Takes a photo on a screen with a photo field: taps the field, chooses 自己拍一张 (take one) in the
	 * dialog it asks with, and hands the camera's picture back to the screen.
	 */
	public static void takePhoto(Activity screen) {
		screen.findViewById(R.id.photo_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 自己拍一张
		shadowOf(screen).receiveResult(pictureForCameraRequest(), Activity.RESULT_OK, null);
	}
}
