/*
 * Robolectric tests that start the home screen through AppTestSupport and check what it does on
 * its own. They cover the update dialog and the package it downloads, the scale readings it
 * broadcasts again, and the account dialogs that send a user back to login. Dialogs are read from
 * ShadowDialog's latest dialog, started screens from nextStarted, and broadcasts from the
 * application's shadow. Common's static fields and stored parameters outlive a single screen, so
 * each test sets the ones it depends on before the home screen starts.
 */
package com.lannelor.c5hand.view;

import static com.lannelor.c5hand.AppTestSupport.backEnd;
import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.nextStarted;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUriProvider;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.view.login.NotInActivityGroup;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The home screen's checks on start: a newer version (job 8) and the account state the server answers (job 9). */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	/** The text of the latest dialog built from the given layout's message view, or null. */
	private static String dialogText(int buttonOnlyInLayout) {
		// The given button identifies the dialog's layout. The result is null while no dialog has
		// been shown or when the latest one lacks that button, so a waiter keeps polling instead
		// of reading the wrong dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || d.findViewById(buttonOnlyInLayout) == null ? null
				: ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
	}

	@Test
	public void aNewerVersionIsOfferedAndItsFileDownloadedIntoTheUpdateFolder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the installed app is older than the version the server offers
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		// Mounted external storage is set first, because the package this test expects is written
		// under FileUtils.FileUpdateFolder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This static is set to 0 before home() starts the screen, so nothing an earlier test left
		// in it carries into this check.
		Common.yongversiontime = 0;
		home("u1001", "Abc12345");
		// The update offer is the dialog with a no button, and its message is the offered
		// version's notes.
		waitUntil(() -> dialogText(R.id.dialog_btn_no) != null);
		assertEquals("修复问题,提升稳定性", dialogText(R.id.dialog_btn_no));
		// Accepting the offer starts the download. The next started intent must then be a view of
		// the stored file, as handed to the package installer.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The data is compared with the URI that FileUriProvider builds for update.apk in the
		// update folder, so renaming the file or moving the folder fails here.
		assertEquals(FileUriProvider.uriFor(new File(FileUtils.FileUpdateFolder, "update.apk")), install.getData());
		try (ZipInputStream zip = new ZipInputStream(app.getContentResolver().openInputStream(install.getData()))) { // as the installer reads it
			while (!zip.getNextEntry().getName().equals("assets/version.properties")) ;
			String notes = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(notes, notes.contains("newversion=v1.0"));
		}
	}

	@Test
	public void aNewerVersionIsOfferedOverAnInstalledOneWithMoreParts() {
		Application app = RuntimeEnvironment.getApplication();
		// 0.9.9 is older than the offered v1.0, though its digits run together make the larger number
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.9";
		Common.yongversiontime = 0;
		home("u1001", "Abc12345");
		// Only the dialog's appearance is checked. Compared part by part, 0 is less than 1, so the
		// offer must stand. Read as one number, 099 is 99, which is greater than 10.
		waitUntil(() -> dialogText(R.id.dialog_btn_no) != null);
	}

	/** What IndexActivity last handed on from the scale ("READ_BT_DATA_MESSAGE"), or null. */
	private static String lastScaleReading() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The broadcasts are walked from newest to oldest, so the result is the latest reading,
		// and an empty string sent is kept apart from no broadcast at all (null).
		for (int i = sent.size() - 1; i >= 0; i--)
			if ("READ_BT_DATA_MESSAGE".equals(sent.get(i).getAction())) return sent.get(i).getStringExtra("data");
		return null;
	}

	@Test
	public void aScaleReadOfSeparatorsAloneIsHandedOnEmptyAndTheNextWeightStillArrives() throws Exception {
		IndexActivity index = home("u1001", "Abc12345");
		BluetoothDevice scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
		BluetoothSocket socket = scale.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		index.sendBroadcast(new Intent("COMMON_BT_ADDR_OPEN").putExtra("data", scale.getAddress()));
		// The home screen must connect the socket for that device before any bytes are fed to it.
		waitUntil(socket::isConnected);
		OutputStream feed = shadowOf(socket).getInputStreamFeeder();
		feed.write("==".getBytes(StandardCharsets.US_ASCII)); // the separators of a reading, read on their own
		feed.flush();
		// The wait is for "" rather than for null, because separators alone must still produce a
		// broadcast.
		waitUntil(() -> "".equals(lastScaleReading()));
		feed.write("=53.21000".getBytes(StandardCharsets.US_ASCII)); // 12.35 kg, sent reversed
		feed.flush();
		// Read backwards, =53.21000 becomes 00012.35=, and with the separator dropped it is the
		// expected 00012.35.
		waitUntil(() -> "00012.35".equals(lastScaleReading()));
		feed.close();
	}

	/** Starts the program as the launcher does, with the session the last run left: user, company, project, token. */
	private static IndexActivity restart(String user, String company, String token) {
		Application app = RuntimeEnvironment.getApplication();
		// The user store and the general store are both filled, with commonUserId in each. The
		// splash screen then finds a remembered login, and the screen it starts next is taken as
		// IndexActivity.
		Common.setUserParam(app, "RememberTheUserName", "1");
		Common.setUserParam(app, "isselect_more_companylist", "1");
		Common.setUserParam(app, "commonUserId", user);
		Common.setParam(app, "commonUserId", user);
		Common.setParam(app, "commonUserPassword", "Abc12345");
		Common.setParam(app, "commonUsercompanyid", company);
		Common.setParam(app, "user_defaultProjectData", "PJ01");
		Common.setParam(app, "commonApiAuthToken", token);
		// setup runs the splash screen through its lifecycle, and the intent it starts is then
		// started as the home screen.
		Robolectric.buildActivity(SplishActivity.class).setup();
		return start(nextStarted());
	}

	/** Waits for IndexActivity's account dialog with this text, taps it away and returns where it leads. */
	private static Intent accountDialog(int text) {
		String expected = RuntimeEnvironment.getApplication().getString(text);
		// isShowing is also required, so a dialog with this text that has already been dismissed
		// does not count.
		waitUntil(() -> expected.equals(dialogText(R.id.dialog_btn_ok)) && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
		return nextStarted();
	}

	@Test
	public void anExpiredOrDeletedAccountOrCompanyLeadsBackToLogin() {
		backEnd();
		// Each user/company pair is matched by index with the string id in texts, and the back
		// end's data decides which account state each pair gets.
		String[][] cases = {{"u1004", "C01"}, {"u1005", "C01"}, {"u1006", "C03"}};
		int[] texts = {R.string.app_root_user_overdue, R.string.app_root_user_delete, R.string.app_root_app_overdue};
		for (int i = 0; i < cases.length; i++) {
			IndexActivity index = restart(cases[i][0], cases[i][1], "token-of-an-earlier-run");
			// The user id serves as the assertion message, so a failure names the case.
			assertEquals(cases[i][0], NotInActivityGroup.class.getName(), accountDialog(texts[i]).getComponent().getClassName());
			assertTrue(index.isFinishing());
			// Being sent back to login also clears the stored user id to the empty string.
			assertEquals("", Common.get(index, "commonUserId"));
		}
	}

	@Test
	public void aUserNoLongerInTheStoredCompanyIsToldSoAndLeadsBackToLogin() {
		// A real first login gives a token the back end accepts, so on restart the only problem
		// left is company C02.
		IndexActivity first = home("u1001", "Abc12345");
		first.finish();
		restart("u1001", "C02", Common.get(first, "commonApiAuthToken"));
		assertEquals(NotInActivityGroup.class.getName(), accountDialog(R.string.app_root_user_nocompany).getComponent().getClassName());
	}
}
