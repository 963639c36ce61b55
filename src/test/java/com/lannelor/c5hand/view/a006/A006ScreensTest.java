/*
 * Robolectric tests that drive the a006 screens the way a worker would and check what reaches the
 * printer and the back end. Scans and scale readings are sent as broadcasts, and fields are filled
 * by tapping through picker screens. Results are read from toasts, shown texts, list rows,
 * JPL.printLog, and a page_data lookup on the test back end. Most tests go home, openApp,
 * tapMarker, then start. Screens started earlier in a test stay registered for broadcasts, so a
 * later scan can reach them too. JPL.printLog is static and is cleared before every test.
 */
package com.lannelor.c5hand.view.a006;

import static com.lannelor.c5hand.AppTestSupport.backEnd;
import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.nextStarted;
import static com.lannelor.c5hand.AppTestSupport.openApp;
import static com.lannelor.c5hand.AppTestSupport.registerSounds;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.tapMarker;
import static com.lannelor.c5hand.AppTestSupport.text;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.open.OpenListActivity;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;
import com.jq.printer.jpl.JPL;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The a006 module (仓库条码): each screen's job, from scanning a number to the save the back end records. */
@RunWith(RobolectricTestRunner.class)
public class A006ScreensTest {
	/**
	 * The module's name as openApp finds it on the home grid.
	 */
	private static final String APP = "仓库条码";
	/**
	 * The Bluetooth address opened as the label printer. The weighing test also opens it as the
	 * scale.
	 */
	private static final String PRINTER = "00:11:22:33:44:55";

	@Before
	public void soundsAndBluetooth() {
		// Sounds are registered for the screens that play them on a scan or an error.
		registerSounds();
		// Bluetooth is reported as enabled, so the printer and scale broadcasts lead to
		// connections.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The print log is a static list kept across tests, so it is emptied here and printed()
		// sees only this test's commands.
		JPL.printLog.clear();
	}

	/** Logs in, opens the module and the screen its menu routes the marker to. */
	static <T extends Activity> T open(String marker) {
		// menu() logs in and opens the module, tapMarker returns the intent the tapped entry
		// routes to, and start launches that screen.
		return start(tapMarker(menu(), marker));
	}

	/** Logs in with the label printer open and opens the module's menu. */
	static OpenListActivity menu() {
		IndexActivity home = home("u1001", "Abc12345");
		// the label printer, opened as a printer picked in BtConfigActivity is (REQUEST_BT_ADDR_OPEN)
		home.sendBroadcast(new Intent("REQUEST_BT_ADDR_OPEN").putExtra("data", PRINTER));
		// The printer is opened in response to the broadcast, so the home screen's printer.isOpen
		// is polled before the module opens.
		waitUntil(() -> home.printer.isOpen);
		return openApp(home, APP);
	}

	/** A picker opened with the module's extras (appcode, urldata) from the a006 route. */
	static <T extends Activity> T openPicker(Class<T> picker) {
		// The a006order17 route supplies the module's extras. They are copied onto an intent for
		// the picker class, which opens it directly instead of through the menu.
		Intent route = tapMarker(openApp(home("u1001", "Abc12345"), APP), "a006order17");
		return start(new Intent(RuntimeEnvironment.getApplication(), picker).putExtras(route));
	}

	/** The last broadcast the app sent with this action. */
	static Intent broadcast(String action) {
		// Every broadcast is scanned and the last match kept, so a later broadcast with the same
		// action wins.
		Intent found = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				found = i;
			}
		}
		// The assertion fails the test with the action's name when nothing was sent.
		assertTrue("no broadcast " + action, found != null);
		return found;
	}

	/** Waits for a picker's rows and taps the one showing the given name. */
	static void tapRow(Activity list, String name) {
		ViewGroup rows = list.findViewById(R.id.imageCategoryLayout);
		// texts(rows) joins the text of every row, so the wait ends once any row shows the name.
		// The loop then finds that row and taps its item view.
		waitUntil(() -> texts(rows).contains(name));
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains(name)) {
				rows.getChildAt(i).findViewById(R.id.home_layout_item).performClick();
				return;
			}
		}
	}

	/** Scans a code as the camera screen hands it on. */
	static void scan(Activity screen, String code) {
		// GetQrCodeData is the action a screen hears for a scan when it was itself the one
		// scanning.
		screen.sendBroadcast(new Intent("GetQrCodeData").putExtra("data", code));
	}

	/** Scans on a sub-screen, which opens the camera screen with category "back2". */
	static void scan2(Activity screen, String code) {
		// Sub-screens listen for GetQrCodeData2 instead, so the parent screen and the sub-screen
		// can tell their scans apart.
		screen.sendBroadcast(new Intent("GetQrCodeData2").putExtra("data", code));
	}

	/** A reading from the scale, as the scale's connection hands it on. */
	static void weigh(Activity screen, String reading) {
		screen.sendBroadcast(new Intent("READ_BT_DATA_MESSAGE").putExtra("data", reading));
		// The main looper is run so that the screen's receiver has taken the reading before the
		// next tap uses it.
		ShadowLooper.idleMainLooper();
	}

	/** Waits until the screen's text view shows the given text. */
	static void waitText(Activity screen, int id, String part) {
		try {
			// On a timeout, the error is rethrown with the text actually shown and the latest
			// toast, which usually explains the failure.
			waitUntil(() -> text(screen, id).contains(part));
		} catch (AssertionError e) {
			throw new AssertionError("shown: " + text(screen, id) + " / toast: " + ShadowToast.getTextOfLatestToast(), e);
		}
	}

	/**
	 * A toast the tap itself showed, read before the looper runs again: the screens opened earlier
	 * in a test still hear the scan broadcasts and may toast after it.
	 */
	static void toastNow(String part) {
		// String.valueOf turns a missing toast into "null", so the assertion fails with a message
		// instead of throwing on null.
		assertTrue("toast: " + ShadowToast.getTextOfLatestToast(), String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part));
	}

	static void waitToast(String part) {
		try {
			// Polls, unlike toastNow, and so suits toasts that follow a back-end answer.
			waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part));
		} catch (AssertionError e) {
			throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast(), e);
		}
	}

	/** What the back end holds for a number: its records and the saves that name it (a later lookup). */
	public static String recorded(String number) throws Exception {
		// The lookup uses the stored API token, so it must run after a login has saved one.
		String url = backEnd().baseUrl() + "/erp/usererpordera006hold!page_data.do?dataId=" + number + "&accesstoken="
				+ Common.get(RuntimeEnvironment.getApplication(), "commonApiAuthToken");
		try (InputStream in = new URL(url).openStream()) {
			// The whole answer is read as UTF-8 text, and the tests search it for the save's name
			// or fields.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static void type(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	/** Taps the save button and waits until the screen, its save answered, hides it again. */
	static void save(Activity screen) {
		tap(screen, R.id.saveprint_btn);
		try {
			// Any state other than VISIBLE counts, INVISIBLE or GONE, which is how these screens
			// mark a save as answered.
			waitUntil(() -> screen.findViewById(R.id.saveprint_btn).getVisibility() != View.VISIBLE);
		} catch (AssertionError e) {
			throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast(), e);
		}
	}

	/** Taps the positive button of the dialog the screen asks with. */
	static void confirm() {
		Common.yongclicktime = 0; // the double-tap guard: a person's taps are seconds apart
		// The positive button of the latest alert dialog is pressed, so it must be the screen's
		// own question and not an older dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Sets the scale's starting weight (the screen's load-weight button), then the reading once the goods moved. */
	static void weighMove(Activity screen, String before, String after) {
		// The order matters. The first reading must be in place when load-weight is tapped, and
		// the second is the weight after goods are put on or taken off. For example, 25.5 then
		// 20.25 is recorded as 5.25 for the lot.
		weigh(screen, before);
		tap(screen, R.id.loadheavy_btn);
		weigh(screen, after);
	}

	/** The texts a list row shows, as the list's adapter draws it. */
	static String row(Activity screen, int list, int position) {
		ListView rows = screen.findViewById(list);
		// The wait needs more rows than the position, so position 0 needs at least one row and a
		// reply still loading does not fail the test.
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > position);
		// getView builds a fresh row from the adapter's data, so the row's content is read without
		// needing the list laid out on screen.
		return texts(rows.getAdapter().getView(position, null, rows));
	}

	/**
	 * Works recursively. Each TextView contributes its text and a space, so a row showing P100 and
	 * 300 reads "P100 300 ".
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** Taps a list row, as the list's adapter draws it, and returns the screen that row opens. */
	static <T extends Activity> T openRow(Activity screen, int list, int position) {
		ListView rows = screen.findViewById(list);
		// Clicking a view made by getView runs the click handler the adapter attached to it, just
		// as tapping the row on screen would.
		rows.getAdapter().getView(position, null, rows).performClick();
		// The started intent is launched as the screen that the row opens.
		return start(shadowOf(screen).getNextStartedActivity());
	}

	/** What the printer was sent, one command a line. */
	static String printed() {
		// The lock on printLog is held while joining, so the copy stays consistent with any code
		// that adds to the list under the same lock.
		synchronized (JPL.printLog) {
			return String.join("\n", JPL.printLog);
		}
	}

	/** Taps the part field, searches the part list (SelectDataListActivity) for a code, selects the row and confirms. */
	static void pickPart(Activity screen, int field, String code) {
		tap(screen, field);
		// The part list is the screen that the part field starts.
		SelectDataListActivity list = start(shadowOf(screen).getNextStartedActivity());
		((TextView) list.findViewById(R.id.filter_edit)).setText(code);
		tap(list, R.id.search_btn);
		ListView rows = list.findViewById(R.id.data_listview);
		// The wait ends once there is a data row, that is, more rows than headers and footers
		// together.
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		// The first data row follows the header views, so its position is getHeaderViewsCount.
		// Tapping its choose area selects it.
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.item_choose_list_lv_lly).performClick();
		// The title button confirms the selection, and the list finishes once it has handed the
		// part back.
		tap(list, R.id.yong_title_item_button);
		waitUntil(list::isFinishing);
	}

	/** Taps the field that opens a master-data picker, searches it for a code and taps the row found. */
	static void pick(Activity screen, int field, String code) {
		tap(screen, field);
		Activity list = start(shadowOf(screen).getNextStartedActivity());
		// Some pickers have no filter field. For those, the refresh below lists everything and the
		// first row is taken.
		if (list.findViewById(R.id.filter_edit) != null) {
			((TextView) list.findViewById(R.id.filter_edit)).setText(code);
		}
		tap(list, R.id.refresh_btn);
		ViewGroup rows = list.findViewById(R.id.imageCategoryLayout);
		// Only the first row is tapped, so the filter must bring the wanted code to the top.
		waitUntil(() -> rows.getChildCount() > 0);
		rows.getChildAt(0).findViewById(R.id.home_layout_item).performClick();
		// The picker finishes once it has handed its choice back, so the wait ensures the screen
		// has received the pick.
		waitUntil(list::isFinishing);
	}

	@Test
	public void stockLossWalksFromTheHomeGridScansALotAndSaves() throws Exception {
		A006Data17Activity screen = open("a006order17");
		scan(screen, "L240001");
		waitText(screen, R.id.show_text, "条形码：L240001");
		assertTrue(text(screen, R.id.show_text).contains("型号编号：P100"));
		// The save button only shows once a scanned lot is listed.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.saveprint_btn).getVisibility());
		tap(screen, R.id.saveprint_btn);
		// The wait is specifically for INVISIBLE, which this screen uses once its save is
		// answered.
		waitUntil(() -> screen.findViewById(R.id.saveprint_btn).getVisibility() == View.INVISIBLE);
		// The back-end lookup for the lot names the save procedure this screen calls.
		assertTrue(recorded("L240001").contains("pro_save_a00617"));
	}

	@Test
	public void reissueScansALotWeighsItSavesAndPrintsItsLabel() throws Exception {
		A006Data02Activity screen = open("a006order02");
		scan(screen, "L240001");
		waitText(screen, R.id.show_text, "条形码：L240001");
		// The lot's count comes from the back end, and it reappears as the last field of the saved
		// record.
		assertEquals("100", text(screen, R.id.in_number_data));
		weigh(screen, "00012.5");
		// This button copies the latest scale reading into the weight. 00012.5 is saved as 12.5,
		// so the record reads L240001,12.5,100.
		tap(screen, R.id.btn_heavy_data);
		tap(screen, R.id.saveprint_btn);
		waitToast("保存成功");
		assertTrue(printed().contains("L240001"));
		assertTrue(recorded("L240001").contains("L240001,12.5,100"));
	}

	@Test
	public void unpackingSplitsALotIntoANewPackageAndPrintsItsLabel() {
		A006Data03Activity screen = open("a006order03");
		scan(screen, "L240002");
		waitText(screen, R.id.show_text, "L240002");
		type(screen, R.id.in_number_data, "30");
		tap(screen, R.id.saveprint_btn);
		// Printing comes after the save is answered, so the wait is on the printed count.
		waitUntil(() -> printed().contains("支数:30"));
		assertTrue(printed().contains("编号:P100"));
	}

	@Test
	public void packingCombinesScannedLotsAtAPickedLocation() throws Exception {
		A006Data04Activity screen = open("a006order04");
		scan(screen, "L240001");
		waitText(screen, R.id.show_text, "L240001");
		scan(screen, "L240002");
		waitText(screen, R.id.show_text, "L240002");
		pick(screen, R.id.in_loc_data, "WH03");
		waitText(screen, R.id.in_loc_data, "原料仓");
		tap(screen, R.id.saveprint_btn);
		// The label's count covers both scanned lots together.
		waitUntil(() -> printed().contains("支数:200"));
		assertTrue(printed().contains("库位:原料仓"));
	}

	@Test
	public void reprintShowsAScannedLotAndPrintsItsLabel() {
		A006Data05Activity screen = open("a006order05");
		scan(screen, "L240003");
		waitText(screen, R.id.show_text, "条形码：L240003");
		tap(screen, R.id.saveprint_btn);
		// There is no wait, so the reprint must reach printLog within the tap itself.
		assertTrue(printed().contains("L240003"));
	}

	@Test
	public void transferMovesAScannedLotToAPickedLocationSeenInTheNextLookup() {
		A006Data06Activity screen = open("a006order06");
		scan(screen, "L240003");
		waitText(screen, R.id.show_text, "型号编号：P200");
		pick(screen, R.id.in_loc_data, "WH01");
		tap(screen, R.id.saveprint_btn);
		waitToast("保存成功");
		// A second scan looks the lot up again, and the location shown must now be the one just
		// saved.
		scan(screen, "L240003");
		waitText(screen, R.id.show_text, "库位：WH01");
	}

	@Test
	public void listTransferSavesTheScannedLotsToAPickedLocation() throws Exception {
		A006Data07Activity screen = open("a006order07");
		scan(screen, "L240001");
		waitText(screen, R.id.show_text, "型号编号：P100");
		pick(screen, R.id.in_loc_data, "WH02");
		tap(screen, R.id.saveprint_btn);
		// The location field is cleared once the save has been answered.
		waitUntil(() -> text(screen, R.id.in_loc_data).isEmpty());
		assertTrue(recorded("L240001").contains("pro_save_a00607"));
	}

	@Test
	public void stocktakeSavesTheLotsCountedAtAPickedLocation() throws Exception {
		A006Data09Activity screen = open("a006order09");
		scan(screen, "L240004");
		waitText(screen, R.id.show_text, "型号编号：P300");
		pick(screen, R.id.in_loc_data, "WH03");
		tap(screen, R.id.saveprint_btn);
		waitUntil(() -> text(screen, R.id.in_loc_data).isEmpty());
		assertTrue(recorded("L240004").contains("pro_save_a00609"));
	}

	@Test
	public void receivingWeighsEachLotTakenOffTheScaleAndSavesThemToALocation() throws Exception {
		A006Data10Activity screen = open("a006order10");
		receive(screen);
		// 25.5 before and 20.25 after gives 5.25, recorded with the lot as L240001-5.25.
		assertTrue(recorded("L240001").contains("WH02,L240001-5.25"));
	}

	/** Weighs L240001 taken off the scale, scans it, puts it at WH02 and saves. */
	private static void receive(A006Data10Activity screen) throws Exception {
		weighMove(screen, "0025.5", "0020.25");
		scan(screen, "L240001");
		waitText(screen, R.id.show_text, "P100");
		pick(screen, R.id.in_loc_data, "WH02");
		save(screen);
	}

	@Test
	public void cancellingAReceiptLooksTheLotUpAndSavesItThroughItsOwnEntry() throws Exception {
		OpenListActivity menu = menu();
		int at = 0;
		while (!menu.lstOpenMenu.get(at).getMenuurl().contains("pro_into_cancel_orders")) at++;
		// The grid's item click is called directly with the entry's position.
		menu.gvItem2Click(null, null, at, at);
		A006Data10Activity screen = start(nextStarted());
		receive(screen);
		assertTrue(recorded("L240001").contains("pro_into_cancel_orders"));
	}

	@Test
	public void shippingWeighsEachLotPutOnTheScaleAndSavesThem() throws Exception {
		A006Data11Activity screen = open("a006order11");
		// 10 before and 15.5 after gives 5.5, recorded as L240003-5.5.
		weighMove(screen, "0010", "0015.5");
		scan(screen, "L240003");
		waitText(screen, R.id.show_text, "P200");
		save(screen);
		assertTrue(recorded("L240003").contains("L240003-5.5"));
	}

	@Test
	public void shelvingPutsTheScannedLotsOnAPickedLocation() throws Exception {
		A006Data12Activity screen = open("a006order12");
		scan(screen, "L240002");
		waitText(screen, R.id.show_text, "L240002");
		pick(screen, R.id.in_loc_data, "WH03");
		save(screen);
		assertTrue(recorded("L240002").contains("WH03,L240002"));
	}

	@Test
	public void signingInWeighsEachLotPutOnTheScaleAndSavesThemToALocation() throws Exception {
		A006Data13Activity screen = open("a006order13");
		// 12 - 10 = 2 kg is on the scale, so the scan below is accepted.
		weighMove(screen, "0010", "0012");
		scan(screen, "L240004");
		waitText(screen, R.id.show_text, "L240004");
		pick(screen, R.id.in_loc_data, "WH01");
		save(screen);
		assertTrue(recorded("L240004").contains("pro_save_a00613"));
	}

	@Test
	public void receiptPicksAPartAndSurfaceFindsItsLocationWeighsSavesAndPrintsTheNewLabel() throws Exception {
		A006Data01Activity screen = open("a006order01");
		pickPart(screen, R.id.in_ptpartold_data, "P100");
		waitText(screen, R.id.in_ptpartold_data, "支架A");
		assertEquals("1200", text(screen, R.id.in_length_data));
		pick(screen, R.id.in_surface_data, "S01");
		waitText(screen, R.id.in_surface_data, "镀锌");
		// The part's location is filled in on its own once the part and surface are picked.
		waitUntil(() -> !text(screen, R.id.in_loc_data).isEmpty()); // where the part is kept
		type(screen, R.id.in_number_data, "12");
		// 00050.5 is recorded as weight=50.5, with the leading zeros dropped.
		weigh(screen, "00050.5");
		tap(screen, R.id.saveprint_btn);
		waitUntil(() -> printed().contains("支数:12"));
		assertTrue(printed().contains("编号:P100"));
		assertTrue(printed().contains("颜色:镀锌"));
		// The first T followed by digits after a code128 command is the new lot's number printed
		// as a barcode. That number is then looked up on the back end.
		Matcher label = Pattern.compile("code128.*?(T\\d+)").matcher(printed());
		assertTrue(label.find());
		assertTrue(recorded(label.group(1)).contains("weight=50.5"));
	}

	@Test
	public void bundleSearchListsAPartsBundlesAtALocationTicksOffScansAndReprints() {
		A006Data08Activity screen = open("a006order08");
		pickPart(screen, R.id.in_ptpartold_data, "P100");
		pick(screen, R.id.in_surface_data, "S01");
		tap(screen, R.id.searchdata_btn); // any location
		A006Data0801Activity bundles = start(shadowOf(screen).getNextStartedActivity());
		waitText(bundles, R.id.show_text, "合计包数:");
		tap(bundles, R.id.saveprint_btn);
		assertTrue(printed().contains("编号:P100"));
		// Every non-digit is stripped from the shown text, so for example 合计包数:3 becomes 3.
		int before = Integer.parseInt(text(bundles, R.id.show_text).replaceAll("\\D", ""));
		scan2(bundles, "L240001");
		// Scanning one of the listed bundles lowers the total by one.
		waitText(bundles, R.id.show_text, "合计包数:" + (before - 1));
	}

	@Test
	public void issuingScansAWorkOrderThenItsLotsOnTheNextScreenAndSaves() throws Exception {
		A006Data14Activity screen = open("a006order14");
		scan(screen, "WO1002");
		waitText(screen, R.id.show_text, "WO1002");
		tap(screen, R.id.nextdata_btn);
		A006Data1401Activity lots = start(shadowOf(screen).getNextStartedActivity());
		scan2(lots, "L240003");
		waitText(lots, R.id.show_text, "条形码：L240003");
		save(lots);
		assertTrue(recorded("L240003").contains("WO1002,L240003"));
	}

	@Test
	public void pickingScansASalesOrderMatchesLotsToItsLinesAndLocksThem() throws Exception {
		A006Data15Activity screen = open("a006order15");
		scan(screen, "SO2001");
		waitText(screen, R.id.show_text, "订单编号：SO2001");
		assertTrue(row(screen, R.id.data_listview, 0).contains("300"));
		scan(screen, "L240001");
		// The line's 300 drops to 200, which matches the 100 shown for L240001 in the reissue
		// test.
		waitUntil(() -> row(screen, R.id.data_listview, 0).contains("200"));
		tap(screen, R.id.yeslist_btn);
		A006Data1502Activity picked = start(shadowOf(screen).getNextStartedActivity());
		assertTrue(row(picked, R.id.data_listview, 0).contains("L240001"));
		// Saving is done on the order screen, not on the picked-lots screen opened above.
		tap(screen, R.id.saveprint_btn);
		confirm(); // a line not fully picked yet
		// The save is answered only after the confirmation above, and the button is then hidden.
		waitUntil(() -> screen.findViewById(R.id.saveprint_btn).getVisibility() != View.VISIBLE);
		assertTrue(recorded("L240001").contains("SO2001,"));
	}

	@Test
	public void aSalesOrderLineOpensItsDetail() {
		A006Data15Activity screen = open("a006order15");
		scan(screen, "SO2001");
		waitText(screen, R.id.show_text, "订单编号：SO2001");
		A006Data1501Activity line = openRow(screen, R.id.data_listview, 0);
		waitText(line, R.id.show_text, "型号编号：P100");
		assertTrue(text(line, R.id.show_text).contains("表面名称：镀锌"));
	}

	/** Order picking for WO1001 with its two lots listed and L240001 scanned. */
	private static A006Data1601Activity lotsOfWO1001WithOneScanned() {
		A006Data16Activity screen = open("a006order16");
		scan(screen, "WO1001");
		waitText(screen, R.id.show_text, "订单编号：WO1001");
		tap(screen, R.id.nextdata_btn);
		A006Data1601Activity lots = start(shadowOf(screen).getNextStartedActivity());
		// WO1001 lists two lots, and each scan on the sub-screen ticks one off, taking the count
		// from 2 to 1.
		waitText(lots, R.id.count_text, "合计包数:2");
		scan2(lots, "L240001");
		waitText(lots, R.id.count_text, "合计包数:1");
		return lots;
	}

	@Test
	public void orderPickingScansAnOrderThenTicksOffEachOfItsLotsAndSaves() throws Exception {
		A006Data1601Activity lots = lotsOfWO1001WithOneScanned();
		scan2(lots, "L240002");
		waitText(lots, R.id.count_text, "合计包数:0");
		save(lots);
		assertTrue(recorded("WO1001").contains("pro_save_a00616"));
	}

	@Test
	public void orderPickingListsTheOrdersLotsAgainAfterReEntering() {
		A006Data1601Activity lots = lotsOfWO1001WithOneScanned();
		tap(lots, R.id.deletenext_btn); // re-enter
		// Re-entering brings back both of the order's lots, including the one already ticked off,
		// which the scan below can then tick off again.
		assertEquals(2, ((ListView) lots.findViewById(R.id.data_listview)).getAdapter().getCount());
		scan2(lots, "L240001");
		waitText(lots, R.id.count_text, "合计包数:1");
	}

	@Test
	public void issueOutSavesTheScannedLotsWithAReason() throws Exception {
		A006Data18Activity screen = open("a006order18");
		scan(screen, "L240004");
		waitText(screen, R.id.show_text, "条形码：L240004");
		type(screen, R.id.in_reason_data, "R01");
		save(screen);
		assertTrue(recorded("L240004").contains("R01/L240004"));
	}

	@Test
	public void purchaseReturnScansAnOrderAndItsLineOpensTheLotScreenThatSaves() throws Exception {
		A006Data19Activity screen = open("a006order19");
		scan(screen, "PO3001");
		waitText(screen, R.id.show_text, "采购单号：PO3001");
		assertTrue(row(screen, R.id.data_listview, 0).contains("P300"));
		A006Data1901Activity line = openRow(screen, R.id.data_listview, 0);
		scan2(line, "L240004");
		waitText(line, R.id.show_text, "条形码：L240004");
		save(line);
		// The record joins the order, its line number 1, and the lot as PO3001,1-L240004.
		assertTrue(recorded("L240004").contains("PO3001,1-L240004"));
	}

	@Test
	public void shipmentScansAnOrderListsItsLotsAndConfirms() throws Exception {
		A006Data20Activity screen = open("a006order20");
		scan(screen, "WO1002");
		waitText(screen, R.id.show_text, "订单编号：WO1002");
		assertTrue(row(screen, R.id.data_listview, 0).contains("L240003"));
		tap(screen, R.id.nextdata_btn);
		// The next button is hidden once the shipment's confirmation is answered.
		waitUntil(() -> screen.findViewById(R.id.nextdata_btn).getVisibility() != View.VISIBLE);
		assertTrue(recorded("WO1002").contains("pro_save_a00620"));
	}

	@Test
	public void stockCheckSavesTheScannedLots() throws Exception {
		A006Data22Activity screen = open("a006order22");
		scan(screen, "L240002");
		waitText(screen, R.id.show_text, "条形码：L240002");
		save(screen);
		assertTrue(recorded("L240002").contains("pro_save_a00622"));
	}

	@Test
	public void weighingScansALotWithTheScaleConnectedAndSavesItsWeight() throws Exception {
		A006Data32Activity screen = open("a006order32");
		// The scale is opened through COMMON_BT_ADDR_OPEN with the printer's address, and the
		// title shows once it is connected.
		screen.sendBroadcast(new Intent("COMMON_BT_ADDR_OPEN").putExtra("data", PRINTER)); // the scale
		waitText(screen, R.id.yong_title_item_button, "已连称重蓝牙");
		weigh(screen, "00098.6");
		scan(screen, "L240003");
		// The reading 00098.6 appears as 98.6KG when the lot is scanned, and is saved as
		// L240003-98.6-.
		waitText(screen, R.id.show_text, "重量：98.6KG");
		save(screen);
		assertTrue(recorded("L240003").contains("L240003-98.6-"));
	}

	/** Unplanned receipt of eight P200 at WH02 for reason R02, weighed at 33.3 kg, not yet saved. */
	private static A006Data21Activity unplannedReceiptOfEightP200Weighed() {
		A006Data21Activity screen = open("a006order21");
		pickPart(screen, R.id.in_ptpartold_data, "P200");
		pick(screen, R.id.in_surface_data, "S02");
		pick(screen, R.id.in_loc_data, "WH02");
		type(screen, R.id.in_number_data, "8");
		type(screen, R.id.in_reason_data, "R02");
		weigh(screen, "0033.3");
		return screen;
	}

	@Test
	public void unplannedReceiptPicksAPartWeighsSavesWithAReasonAndPrints() throws Exception {
		A006Data21Activity screen = unplannedReceiptOfEightP200Weighed();
		tap(screen, R.id.saveprint_btn);
		waitUntil(() -> printed().contains("支数:8"));
		assertTrue(printed().contains("编号:P200"));
		assertTrue(printed().contains("颜色:喷涂"));
		Matcher label = Pattern.compile("code128.*?(T\\d+)").matcher(printed());
		assertTrue(label.find());
		assertTrue(recorded(label.group(1)).contains("reason=R02"));
	}

	@Test
	public void unplannedReceiptSavesTheScalesLatestReading() throws Exception {
		A006Data21Activity screen = unplannedReceiptOfEightP200Weighed();
		// A later reading replaces 0033.3, and the save must use it.
		weigh(screen, "12.5"); // a reading with no leading zero
		tap(screen, R.id.saveprint_btn);
		waitUntil(() -> printed().contains("支数:8"));
		Matcher label = Pattern.compile("code128.*?(T\\d+)").matcher(printed());
		assertTrue(label.find());
		assertTrue(recorded(label.group(1)).contains("weight=12.5"));
	}

	@Test
	public void unplannedReceiptSavesOnceWhenThePrinterReportsDuringASave() {
		A006Data21Activity screen = unplannedReceiptOfEightP200Weighed();
		// The printer is closed first, so tapping save starts the printer picker.
		screen.sendBroadcast(new Intent("REQUEST_BT_ADDR_CLOSE"));
		ShadowLooper.idleMainLooper();
		tap(screen, R.id.saveprint_btn); // no printer: the screen asks for one, then saves
		// The picker's result hands back the printer's address under the extra name the screen
		// reads. The save then goes ahead and prints.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("Bluetooth Device Adrress", PRINTER));
		waitUntil(() -> printed().contains("支数:8"));
		type(screen, R.id.in_number_data, "9");
		tap(screen, R.id.saveprint_btn);
		// The printer's report arrives while the count-9 save is in flight.
		screen.sendBroadcast(new Intent("UpdateConnentPrintData")); // the printer reports while the save is sent
		waitUntil(() -> printed().contains("支数:9"));
		type(screen, R.id.in_number_data, "10");
		tap(screen, R.id.saveprint_btn);
		waitUntil(() -> printed().contains("支数:10"));
		// Splitting with limit -1 gives one more piece than there are matches, so 2 means the
		// count-9 label was printed exactly once.
		assertEquals(2, printed().split("支数:9", -1).length); // one label, one save
	}

	/** Label receipt of six P100 at WH01, the number of labels not yet typed. */
	private static A006Data31Activity labelReceiptOfSixP100() {
		A006Data31Activity screen = open("a006order31");
		pickPart(screen, R.id.in_ptpartold_data, "P100");
		pick(screen, R.id.in_surface_data, "S02");
		pick(screen, R.id.in_loc_data, "WH01");
		type(screen, R.id.in_number_data, "6");
		return screen;
	}

	@Test
	public void labelReceiptPrintsTheNumberOfLabelsAsked() {
		A006Data31Activity screen = labelReceiptOfSixP100();
		type(screen, R.id.in_count_data, "2");
		tap(screen, R.id.saveprint_btn);
		// The asterisk is escaped for the regular expression. Three pieces means two labels, one
		// per label asked for.
		waitUntil(() -> printed().split("\\*编号:P100", -1).length == 3); // two labels
		assertTrue(printed().contains("支数:6"));
	}

	@Test
	public void labelReceiptSavesOnceWhenSaveIsTappedTwice() {
		A006Data31Activity screen = labelReceiptOfSixP100();
		type(screen, R.id.in_count_data, "1");
		tap(screen, R.id.saveprint_btn);
		// The second tap comes before the first save is answered. Only one count-6 label may come
		// of the two taps.
		tap(screen, R.id.saveprint_btn); // again before the save is answered
		waitUntil(() -> printed().contains("支数:6"));
		type(screen, R.id.in_number_data, "7");
		tap(screen, R.id.saveprint_btn);
		waitUntil(() -> printed().contains("支数:7"));
		// As above, 2 pieces means a single count-6 label.
		assertEquals(2, printed().split("支数:6", -1).length); // one label, one save
	}

	@Test
	public void departmentPickerHandsTheTappedDepartmentBack() {
		DeptMstrListActivity list = openPicker(DeptMstrListActivity.class);
		tapRow(list, "仓储部");
		// The picked department comes back as its code and name joined by a comma.
		assertEquals("D02,仓储部", broadcast("SelectLikeDeptData").getStringExtra("data"));
		assertTrue(list.isFinishing());
	}

	@Test
	public void employeePickerHandsTheTappedEmployeeBack() {
		EmpMstrListActivity list = openPicker(EmpMstrListActivity.class);
		tapRow(list, "李师傅");
		assertEquals("E002,李师傅", broadcast("SelectLikeEmpData").getStringExtra("data"));
	}

	@Test
	public void userPickerHandsTheTickedUsersBack() {
		UserMstrListActivity list = openPicker(UserMstrListActivity.class);
		tapRow(list, "李四");
		tapRow(list, "王五");
		tap(list, R.id.yong_title_item_button);
		Intent picked = broadcast("SelectLikeEmpData");
		// The ticked users come back as two lists, ids and names, in the order they were ticked.
		assertEquals("u1002,u1003", picked.getStringExtra("data1"));
		assertEquals("李四,王五", picked.getStringExtra("data2"));
	}

	@Test
	public void aPickedPartsPictureOpensBig() {
		A006Data08Activity screen = open("a006order08");
		pickPart(screen, R.id.in_ptpartold_data, "P100");
		waitUntil(() -> screen.findViewById(R.id.in_ptpartold_img).getVisibility() == View.VISIBLE);
		tap(screen, R.id.in_ptpartold_img);
		Intent big = shadowOf(screen).getNextStartedActivity();
		assertEquals(BigPhotoActivity.class.getName(), big.getComponent().getClassName());
		// The big-photo screen gets the part's picture URL from the part picked.
		assertTrue(big.getStringExtra("photourl").endsWith("part-P100.png"));
		BigPhotoActivity photo = start(big);
		ShadowLooper.idleMainLooper();
		// A single URL gives a pager with one page.
		assertEquals(1, ((ViewPager) photo.findViewById(R.id.view_pager)).getAdapter().getCount());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void numbersTheDataDoesNotHoldGetTheBackEndsMessage() {
		A006Data17Activity lots = open("a006order17");
		scan(lots, "X999");
		waitToast("条码 X999 不存在");
		assertEquals(View.INVISIBLE, lots.findViewById(R.id.saveprint_btn).getVisibility());
		// A second screen is opened from the same home screen, while the lots screen stays open
		// and registered.
		A006Data16Activity orders = start(tapMarker(openApp(IndexActivity.myIndexActivity, APP), "a006order16"));
		int shown = ShadowToast.shownToastCount();
		scan(orders, "SO9999"); // the lots screen, still open, hears the scan too
		// Two toasts are expected, one from each screen that hears the scan. The latest must carry
		// the back end's message.
		waitUntil(() -> ShadowToast.shownToastCount() >= shown + 2);
		assertEquals("条码 SO9999 不存在", ShadowToast.getTextOfLatestToast());
		// With no order scanned, the next button only toasts.
		tap(orders, R.id.nextdata_btn); // no order scanned: no next screen
		waitToast("请扫");
	}

	@Test
	public void emptyFieldsGetTheScreensOwnMessages() {
		A006Data17Activity lots = open("a006order17");
		// Tapping manual entry with the field empty toasts at once.
		tap(lots, R.id.manual_btn);
		waitToast("不能为空");
		tap(lots, R.id.saveprint_btn);
		waitToast("请先添加数据");
		A006Data06Activity transfer = start(tapMarker(openApp(IndexActivity.myIndexActivity, APP), "a006order06"));
		scan(transfer, "L240002");
		waitText(transfer, R.id.show_text, "型号编号：P100");
		tap(transfer, R.id.saveprint_btn);
		// Read right after the tap, before screens opened earlier can toast about the scan.
		toastNow("新库位不能为空");
		A006Data18Activity out = start(tapMarker(openApp(IndexActivity.myIndexActivity, APP), "a006order18"));
		scan(out, "L240002");
		waitText(out, R.id.show_text, "条形码：L240002");
		tap(out, R.id.saveprint_btn);
		toastNow("原因不能为空");
		A006Data01Activity receipt = start(tapMarker(openApp(IndexActivity.myIndexActivity, APP), "a006order01"));
		tap(receipt, R.id.saveprint_btn);
		toastNow("型号编号不能为空");
		tap(receipt, R.id.upperprint_btn);
		// No label has been printed yet, so there is nothing to reprint.
		toastNow("没有上一张");
		tap(receipt, R.id.in_ptpartold_data);
		SelectDataListActivity parts = start(shadowOf(receipt).getNextStartedActivity());
		tap(parts, R.id.yong_title_item_button); // confirmed with no part selected
		toastNow("您还没有选择资料");
	}

	@Test
	public void aLotScannedTwiceIsListedOnce() {
		A006Data17Activity screen = open("a006order17");
		scan(screen, "L240003");
		waitText(screen, R.id.show_text, "条形码：L240003");
		scan(screen, "L240003");
		ShadowLooper.idleMainLooper();
		// The second scan of the same lot adds no row, so the adapter still holds one.
		assertEquals(1, ((ListView) screen.findViewById(R.id.data_listview)).getAdapter().getCount());
	}

	@Test
	public void weighingScreensRefuseAScanUntilTheGoodsAreOnTheScale() {
		A006Data13Activity screen = open("a006order13");
		// Equal readings mean nothing was put on the scale.
		weighMove(screen, "0010", "0010"); // nothing put on
		scan(screen, "L240002");
		waitToast("要先放再扫");
		// A refused scan lists nothing, so the list has no adapter at all.
		assertNull(((ListView) screen.findViewById(R.id.data_listview)).getAdapter());
	}

	@Test
	public void shelvingNeedsALocationWhenTheMenuAsksForOne() {
		A006Data12Activity screen = open("a006order12"); // the menu URL carries islocshow=1
		scan(screen, "L240003");
		waitText(screen, R.id.show_text, "条形码：L240003");
		tap(screen, R.id.saveprint_btn);
		// The scan alone is not enough. With no location picked, the save is refused.
		waitToast("库位不能为空");
	}

	@Test
	public void pickingRefusesALotOfAPartTheOrderDoesNotHold() {
		A006Data15Activity screen = open("a006order15");
		scan(screen, "SO2001");
		waitText(screen, R.id.show_text, "订单编号：SO2001");
		scan(screen, "L240003"); // part P200
		waitToast("此次揽货，不包括此型号");
		// The refused lot leaves the line's 300 unchanged.
		assertTrue(row(screen, R.id.data_listview, 0).contains("300"));
	}

	@Test
	public void pickingRefusesALotOfALineAlreadyFullyPicked() {
		A006Data15Activity screen = open("a006order15");
		scan(screen, "SO2001");
		waitText(screen, R.id.show_text, "订单编号：SO2001");
		scan(screen, "PLT002"); // a pallet of 300 P100, the whole line
		// The pallet covers all 300 of the line, which then shows 0 left.
		waitUntil(() -> row(screen, R.id.data_listview, 0).contains(" - 0 "));
		scan(screen, "L240001");
		waitToast("此次揽货，不包括此型号");
		// The refused lot is also kept out of the screen's static list of scanned codes.
		assertFalse(A006Data15Activity.selectCodeList.contains("L240001"));
	}

	@Test
	public void orderPickingCannotFinishWithLotsLeft() {
		A006Data1601Activity lots = lotsOfWO1001WithOneScanned();
		tap(lots, R.id.saveprint_btn);
		// One of the order's two lots is still unscanned, so finishing is refused.
		waitToast("还有条码未检");
	}

	@Test
	public void receiptReprintsTheLastLabel() {
		A006Data31Activity screen = open("a006order31");
		pickPart(screen, R.id.in_ptpartold_data, "P300");
		pick(screen, R.id.in_surface_data, "S01");
		pick(screen, R.id.in_loc_data, "WH03");
		type(screen, R.id.in_number_data, "1");
		type(screen, R.id.in_count_data, "1");
		tap(screen, R.id.saveprint_btn);
		waitUntil(() -> printed().contains("*编号:P300"));
		// The log is emptied, so the next wait can only be met by the reprint.
		JPL.printLog.clear();
		tap(screen, R.id.upperprint_btn);
		// The upper-print button reprints the last label, so the part number appears again.
		waitUntil(() -> printed().contains("*编号:P300"));
	}
}
