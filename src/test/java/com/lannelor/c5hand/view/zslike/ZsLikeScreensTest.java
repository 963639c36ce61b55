/*
 * Covers each 生产报工 screen through the marker its menu route carries, zslike01 to zslike08, and
 * then the rules they share: empty fields, unknown numbers, the order of the field checks and
 * submits the back end refuses. Tests scan or type a code, pick master data from list screens, add
 * rows and submit. They then reopen the screen and look up the returned T number to see what the
 * back end stored. A pick reaches the screen that opened its list by broadcast, so pick idles the
 * main looper after tapping a row. photoOf and saved pull values out of screen text and toasts
 * with regular expressions, and fetch reads a page directly over HTTP.
 */
package com.lannelor.c5hand.view.zslike;

import static com.lannelor.c5hand.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.view.open.OpenDataActivity;
import com.lannelor.c5hand.view.open.OpenListActivity;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The zslike module (生产报工): each screen's job from its menu route, then the rules those jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ZsLikeScreensTest {

	/**
	 * Opened in setUp for each test, after a fresh login, so every test starts from the module's
	 * menu.
	 */
	private OpenListActivity menu;

	@Before
	public void setUp() {
		registerSounds();
		menu = openApp(home("u1001", "Abc12345"), "生产报工");
	}

	// ------------------------------------------------------------------ helpers

	private <T extends Activity> T open(String marker) {
		// Starts the screen that the menu's route for the marker names; the route's extras come
		// with it.
		return start(tapMarker(menu, marker));
	}

	/** Taps a field that opens a master-data list, waits for the list's rows and taps the one named. */
	private static Activity pick(Activity s, int field, String name) {
		// Clicking the field starts the list screen; nextStarted gives its intent and start runs
		// it.
		s.findViewById(field).performClick();
		Activity list = start(nextStarted());
		// Polls because the rows arrive from the back end: tapRow returns false until a row with
		// that name exists.
		waitUntil(() -> tapRow(list, name));
		ShadowLooper.idleMainLooper(); // the list's broadcast
		return list;
	}

	private static boolean tapRow(Activity list, String name) {
		View grid = list.findViewById(R.id.data_listview);
		if (grid instanceof AdapterView) { // the *List2 screens: a grid of ShowTextBaseAdapter rows
			AdapterView<?> g = (AdapterView<?>) grid;
			// The adapter is read again on each pass, so a list with no adapter yet returns false
			// and the poll tries again.
			for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++) {
				// getView with no view to reuse builds a fresh row, which is enough to read its
				// label.
				View row = g.getAdapter().getView(i, null, g);
				if (((TextView) row.findViewById(R.id.home_text_item)).getText().toString().equals(name)) {
					// Passes the row, its position and an id equal to the position to the list's
					// item click listener, as a real tap would.
					g.performItemClick(row, i, i);
					return true;
				}
			}
			return false;
		}
		// Otherwise the rows are child views of imageCategoryLayout, and the click goes to each
		// row's home_layout_item, which holds the handler.
		LinearLayout rows = list.findViewById(R.id.imageCategoryLayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (((TextView) row.findViewById(R.id.home_text_item)).getText().toString().equals(name)) {
				row.findViewById(R.id.home_layout_item).performClick();
				return true;
			}
		}
		// False while no row has the name, which keeps waitUntil polling.
		return false;
	}

	/** The picture a lookup shows for the number ("" when none). */
	private static String photoOf(Activity s) {
		// Matches the picture address after the full-width colon in 图片： up to the first
		// whitespace; with no such label the result is empty.
		Matcher m = Pattern.compile("图片：(\\S+)").matcher(text(s, R.id.show_text));
		return m.find() ? m.group(1) : "";
	}

	/** The number a save was recorded under, from its toast ("保存成功 T10001"). */
	private static String saved(String toast) {
		// Fails with the toast as the message when no T number follows 保存成功, so a refused save
		// reports what the back end said.
		Matcher m = Pattern.compile("保存成功 (T\\d+)").matcher(toast);
		assertTrue(toast, m.find());
		return m.group(1);
	}

	private static String fetch(String url) throws Exception {
		// Reads the whole body as UTF-8; try-with-resources closes the stream even when reading
		// fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	public void opmStorageFromTheHomeGridShowsAScannedLotsRows() {
		OpmStorageActvity s = open("zslike01");
		assertEquals("工序报工", text(s, R.id.yong_title_text_tv));
		// Scanning L240001 is answered with 扫描成功, and the lot's rows fill show_text.
		assertEquals("扫描成功", toastOfScan("L240001"));
		assertTrue(text(s, R.id.show_text), text(s, R.id.show_text).contains("条码：L240001"));
		assertEquals("100", text(s, R.id.in_qty_data)); // the lot's quantity, from its "qty" row
	}

	@Test
	public void opmStorageReportsWorkWithItsPicksAndTheReportShowsInALaterLookup() {
		OpmStorageActvity s = open("zslike01");
		// The lot is entered through the keyboard path before the picks are made.
		typed(s, "L240001");
		// Each pick opens that field's list and returns once the chosen name has come back by
		// broadcast.
		pick(s, R.id.n_std_op_data, "下料");
		pick(s, R.id.in_mch_no_data, "冲床1号");
		pick(s, R.id.in_emp_no_data, "张师傅");
		pick(s, R.id.in_part_no_data, "成品");
		pick(s, R.id.parking_lot_data, "1号车位");
		assertEquals("下料", text(s, R.id.n_std_op_data));
		assertEquals("冲床1号", text(s, R.id.in_mch_no_data));
		// Adding moves the filled fields into the list; show_count then totals the quantity and
		// counts the rows.
		s.findViewById(R.id.add_btn).performClick();
		assertEquals("总数量：100   总笔数：1", text(s, R.id.show_count));
		// The save's T number identifies the report in later lookups.
		String nbr = saved(submit(s));
		assertTrue(s.isFinishing());

		OpmStorageActvity again = open("zslike01");
		typed(again, "L240001");
		// Looking up the lot again lists the new report's number among its rows.
		assertTrue(text(again, R.id.show_text).contains(nbr));
		typed(again, nbr); // the report holds what was picked, by id
		String report = text(again, R.id.show_text);
		// The report stores ids, not the names shown: the five picks appear as OP10, M01, E001,
		// PC1 and PK01.
		for (String id : new String[]{"OP10", "M01", "E001", "PC1", "PK01"}) assertTrue(report, report.contains(id));
	}

	@Test
	public void opmStorageAddsALotScannedAgainOnlyOnce() {
		OpmStorageActvity s = open("zslike01");
		typed(s, "L240001");
		// Two passes with the same lot, picks and quantity; the second add must not create a
		// second row.
		for (int i = 0; i < 2; i++) {
			pick(s, R.id.n_std_op_data, "下料");
			pick(s, R.id.in_mch_no_data, "冲床1号");
			pick(s, R.id.in_emp_no_data, "张师傅");
			((EditText) s.findViewById(R.id.in_qty_data)).setText("100");
			s.findViewById(R.id.add_btn).performClick();
			EditText field = s.findViewById(R.id.carnum_txt);
			field.setText("L240001"); // in the list already: not looked up again
			s.findViewById(R.id.manual_btn).performClick();
			// The field clears once the screen has handled the code, so this wait keeps the next
			// pass behind the current one.
			waitUntil(() -> field.getText().length() == 0);
		}
		// One row of 100, not two rows totalling 200.
		assertEquals("总数量：100   总笔数：1", text(s, R.id.show_count));
	}

	@Test
	public void transferScanMovesALotBetweenPickedLocations() {
		TransferScanActivtiy s = open("zslike02");
		typed(s, "L240003");
		// The quantity field fills with the lot's quantity from the lookup.
		assertEquals("50", text(s, R.id.in_qty_data));
		pick(s, R.id.out_loc_data, "半成品仓");
		pick(s, R.id.in_loc_data, "成品仓");
		pick(s, R.id.in_emp_no_data, "李师傅");
		assertEquals("半成品仓", text(s, R.id.out_loc_data));
		assertEquals("成品仓", text(s, R.id.in_loc_data));
		s.findViewById(R.id.add_btn).performClick();
		assertEquals("总数量：50   总笔数：1", text(s, R.id.show_count));
		String nbr = saved(submit(s));

		TransferScanActivtiy again = open("zslike02");
		typed(again, nbr);
		String moved = text(again, R.id.show_text);
		// The saved transfer records codes: 半成品仓 as WH02, 成品仓 as WH01 and the employee as E002.
		assertTrue(moved, moved.contains("out_loc=WH02") && moved.contains("in_loc=WH01") && moved.contains("E002"));
	}

	@Test
	public void transferScanTakesOffTheRowsASaveKeptAndKeepsTheTotalsAndCodesInStep() {
		TransferScanActivtiy s = open("zslike02");
		// Three lots of 100, 100 and 50, each added with the same picks.
		for (String lot : new String[]{"L240001", "L240002", "L240003"}) {
			typed(s, lot);
			pick(s, R.id.out_loc_data, "半成品仓");
			pick(s, R.id.in_loc_data, "成品仓");
			pick(s, R.id.in_emp_no_data, "李师傅");
			s.findViewById(R.id.add_btn).performClick();
		}
		assertEquals("总数量：250   总笔数：3", text(s, R.id.show_count));
		scan("deleteYesSaveData2", "1,3"); // the rows a partly refused save kept, lowest first
		// Taking off rows 1 and 3 leaves a single row of 100, and the total and row count follow
		// it.
		assertEquals("总数量：100   总笔数：1", text(s, R.id.show_count));
		typed(s, "L240003"); // a lot taken off can be scanned again
		assertEquals("50", text(s, R.id.in_qty_data));
	}

	@Test
	public void inPackScan1UploadsAPhotoOfTheScannedCodeAndOpensTheSecondStep() {
		InPackScan1Activity s = open("zslike03");
		typed(s, "L240002");
		// The picture address before the upload, kept to compare with the one after.
		String before = photoOf(s);
		takePhoto(s);
		// Each poll types the lot again to refresh show_text; the typed result is only checked
		// against null, so the lookup runs before the picture is compared.
		waitUntil(() -> typed(s, "L240002") != null && !photoOf(s).equals(before)); // the lot now shows the new picture
		// The new address is an absolute http link into the back end's uploaded files.
		assertTrue(photoOf(s), photoOf(s).startsWith("http") && photoOf(s).contains("/files/"));

		// The title button hands the scanned lot on as lastCode, with 入包扫描 as apptitle.
		s.findViewById(R.id.yong_title_item_button).performClick();
		Intent next = nextStarted();
		assertEquals(InPackScan2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("L240002", next.getStringExtra("lastCode"));
		assertEquals("入包扫描", next.getStringExtra("apptitle"));
	}

	@Test
	public void inPackScan2PacksLotsWithAPickedOperationAndEmployee() {
		InPackScan2Activity s = packingL240001IntoPLT001();
		// The second step fills the quantity from the L240001 scan.
		assertEquals("100", text(s, R.id.in_qty_data));
		s.findViewById(R.id.add_btn).performClick();
		assertEquals("总数量：100   总笔数：1", text(s, R.id.show_count));
		String nbr = saved(submit(s));
		assertTrue(s.isFinishing());

		InPackScan1Activity first = open("zslike03");
		typed(first, "PLT001");
		// Looking up the outer code PLT001 lists the pack's number.
		assertTrue(text(first, R.id.show_text).contains(nbr));
		typed(first, nbr);
		String packed = text(first, R.id.show_text);
		// The record names the outer lot, the inner lot and OP20, the code of the 焊接 pick.
		assertTrue(packed, packed.contains("in_lot_no=PLT001") && packed.contains("in_lot_no2=L240001") && packed.contains("OP20"));
	}

	@Test
	public void inPackScan2AnswersAQuantityThatIsNoNumber() {
		InPackScan2Activity s = packingL240001IntoPLT001();
		((EditText) s.findViewById(R.id.in_qty_data)).setText(".");
		// A lone dot is refused as a quantity before anything is added.
		assertEquals("数量格式不正确", toastOf(() -> s.findViewById(R.id.add_btn).performClick()));
		assertEquals("总数量：0   总笔数：0", text(s, R.id.show_count)); // nothing added
	}

	/** The second packing step for PLT001, with L240001 scanned and an operation and employee picked. */
	private InPackScan2Activity packingL240001IntoPLT001() {
		// Only the route's extras are wanted; the intent is retargeted at the second step with
		// PLT001 as the outer code, which skips the first step.
		Intent route = tapMarker(menu, "zslike03");
		InPackScan2Activity s = start(new Intent(route).setClass(RuntimeEnvironment.getApplication(), InPackScan2Activity.class)
				.putExtra("lastCode", "PLT001"));
		// The inner lot is scanned on the GetQrCodeData2 action, the one this second step reads it
		// from.
		toastOfScan("GetQrCodeData2", "L240001");
		pick(s, R.id.n_std_op_data, "焊接");
		pick(s, R.id.in_emp_no_data, "李师傅");
		return s;
	}

	@Test
	public void inOutRelationLinksTheScannedInnerPacksToAnOuterPack() {
		InOutRelation1Activtiy s = open("zslike04");
		toastOfScan("L240001");
		toastOfScan("L240002");
		// Each inner pack adds a row, so two lots of 100 give 2 packs and 200.
		assertEquals("已扫2张内包装，数量合计:200", text(s, R.id.show_bottom_text));
		s.findViewById(R.id.yong_title_item_button).performClick();
		Intent next = nextStarted();
		// The codes are handed on newest first, joined by commas, and lot_qty carries their sum.
		assertEquals("L240002,L240001", next.getStringExtra("lastCode"));
		assertEquals("200", next.getStringExtra("lot_qty"));

		InOutRelation2Activtiy outer = start(next);
		toastOfScan("GetQrCodeData2", "PLT001");
		assertEquals("", text(outer, R.id.show_bottom_text)); // 200 inside, 200 on the outer pack
		String nbr = saved(submit(outer));
		assertTrue(outer.isFinishing());
		assertEquals("", text(s, R.id.show_text)); // the first step starts over
		assertEquals("", text(s, R.id.show_bottom_text));
		toastOfScan("L240001"); // a lot of the saved pack can be scanned again
		assertEquals("已扫1张内包装，数量合计:100", text(s, R.id.show_bottom_text));
		// Only the new scan is listed, so the saved lots were cleared from the first step.
		assertEquals(1, ((ListView) s.findViewById(R.id.data_listview)).getAdapter().getCount());

		typed(s, "PLT001");
		// Looking up the outer pack lists the relation's number.
		assertTrue(text(s, R.id.show_text).contains(nbr));
	}

	@Test
	public void inOutRelationAddsEachOfTwoLotsScannedBeforeTheFirstAnswer() {
		InOutRelation1Activtiy s = open("zslike04");
		// Two broadcasts are sent back to back, so the second scan arrives before the first lookup
		// has answered.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("GetQrCodeData").putExtra("data", "L240001"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("GetQrCodeData").putExtra("data", "L240002"));
		waitUntil(() -> text(s, R.id.show_bottom_text).equals("已扫2张内包装，数量合计:200"));
		s.findViewById(R.id.yong_title_item_button).performClick();
		String codes = nextStarted().getStringExtra("lastCode");
		assertTrue(codes, codes.equals("L240002,L240001") || codes.equals("L240001,L240002")); // the scans' threads may hand them on in either order
	}

	@Test
	public void packStorageStoresAScannedLotAtThePickedLocation() {
		PackStorageActivty s = open("zslike05");
		pick(s, R.id.in_loc_data, "半成品仓");
		pick(s, R.id.in_emp_no_data, "王师傅");
		typed(s, "L240004"); // added at once, with the lot's quantity
		// Location and employee are picked first, because the scan adds its row straight away.
		assertEquals("总数量：500   总笔数：1", text(s, R.id.show_count));
		String nbr = saved(submit(s));

		PackStorageActivty again = open("zslike05");
		typed(again, nbr);
		String stored = text(again, R.id.show_text);
		assertTrue(stored, stored.contains("in_loc=WH02") && stored.contains("E003") && stored.contains("L240004"));
	}

	@Test
	public void packStorageTakesOffTheRowsASaveKeptAndKeepsTheTotalsAndCodesInStep() {
		PackStorageActivty s = open("zslike05");
		for (String lot : new String[]{"L240001", "L240002", "L240003"}) {
			pick(s, R.id.in_loc_data, "半成品仓"); // each added row clears the picks
			pick(s, R.id.in_emp_no_data, "王师傅");
			typed(s, lot); // the list shows the last scanned first
		}
		assertEquals("总数量：250   总笔数：3", text(s, R.id.show_count));
		scan("deleteYesSaveData5", "1,3"); // the rows a partly refused save kept, lowest first
		// With the last scanned first, rows 1 and 3 are L240003 and L240001, 50 and 100, so
		// L240002's 100 remains as one row.
		assertEquals("总数量：100   总笔数：1", text(s, R.id.show_count));
		pick(s, R.id.in_loc_data, "半成品仓");
		pick(s, R.id.in_emp_no_data, "王师傅");
		// The picks are made again because adding cleared them; the removed lot is then accepted,
		// giving 100 plus 50 in two rows.
		assertEquals("扫描成功", typed(s, "L240003")); // a lot taken off can be scanned again
		assertEquals("总数量：150   总笔数：2", text(s, R.id.show_count));
	}

	@Test
	public void deliveryScanIssuesLotsAgainstASalesOrder() {
		DeliveryScan1Activity s = open("zslike06");
		// Looking up the order shows its issues, PLT001 among them, and reveals the title button
		// for the next step.
		typed(s, "SO2001");
		assertTrue(text(s, R.id.show_text), text(s, R.id.show_text).contains("PLT001"));
		assertEquals(View.VISIBLE, s.findViewById(R.id.yong_title_item_button).getVisibility());
		s.findViewById(R.id.yong_title_item_button).performClick();
		Intent next = nextStarted();
		assertEquals("SO2001", next.getStringExtra("lastCode"));

		DeliveryScan2Activity lots = start(next);
		assertEquals("条码 L240003 不是单号 SO2001 的物料", toastOfScan("GetQrCodeData2", "L240003")); // a lot of P200, not the order's P100: not added
		toastOfScan("GetQrCodeData2", "L240001"); // added at once, with the lot's quantity
		assertEquals("总数量：100   总笔数：1", text(lots, R.id.show_count));
		String nbr = saved(submit(lots));
		assertTrue(lots.isFinishing());

		typed(s, "SO2001");
		// Looking up the order again on the first screen lists the new issue's number.
		assertTrue(text(s, R.id.show_text).contains(nbr));
	}

	@Test
	public void ptMrstrScanShowsTheLotsPartAndUploadsItsPhoto() {
		PtMrstrScanActivity s = open("zslike07");
		typed(s, "L240003");
		// The part code and name for L240003, followed by a newline.
		assertEquals("P200：底板B\n", text(s, R.id.show_text));
		takePhoto(s);
		String toast = submit(s);
		// On success the toast carries the uploaded picture's address after 上传成功 and a space.
		assertTrue(toast, toast.startsWith("上传成功 http"));

		InPackScan1Activity later = open("zslike03");
		typed(later, "L240003");
		// The address from the toast is the picture the pack screen's lookup now shows for the
		// lot.
		assertTrue(text(later, R.id.show_text).contains("图片：" + toast.substring("上传成功 ".length())));
	}

	@Test
	public void ptMrstrScanTellsAFailedUploadAndOffersSubmitAgain() {
		PtMrstrScanActivity s = open("zslike07");
		typed(s, "L240003");
		takePhoto(s);
		// Stopping the back end makes the upload fail with 网络异常.
		backEnd().stop();
		assertEquals("网络异常", submit(s));
		// The title button reads 提交 again, so the upload can be retried.
		assertEquals("提交", text(s, R.id.yong_title_item_button));
	}

	@Test
	public void transactionScanOpensTheNumbersPage() throws Exception {
		TransactionScanActivity s = open("zslike08");
		((EditText) s.findViewById(R.id.carnum_txt)).setText("WO1001");
		// Here the manual button looks nothing up on the screen; it starts OpenDataActivity with a
		// page address.
		s.findViewById(R.id.manual_btn).performClick();
		Intent page = nextStarted();
		assertEquals(OpenDataActivity.class.getName(), page.getComponent().getClassName());
		String url = page.getStringExtra("url");
		// The address ends with &dataId= and the number, so the page is built per number.
		assertTrue(url, url.contains("page_trans.do") && url.endsWith("&dataId=WO1001"));

		OpenDataActivity web = start(page);
		ShadowWebView shadow = shadowOf((android.webkit.WebView) web.findViewById(R.id.dataWebView));
		// The web view loads exactly the address the intent carried.
		assertEquals(url, shadow.getLastLoadedUrl());
		// Fetching the same address directly is how the page's content is checked.
		String html = fetch(url);
		assertTrue(html, html.contains("WO1001") && html.contains("L240001") && html.contains("L240002"));
	}

	@Test
	public void transactionScanOpensEachOfTwoQuickScansWithItsOwnNumber() {
		TransactionScanActivity s = open("zslike08");
		// Both numbers are entered and sent before either started intent is read.
		for (String number : new String[]{"WO1001", "WO1002"}) {
			((EditText) s.findViewById(R.id.carnum_txt)).setText(number);
			s.findViewById(R.id.manual_btn).performClick();
		}
		// The two started intents are read in turn and joined with a space.
		String urls = nextStarted().getStringExtra("url") + " " + nextStarted().getStringExtra("url");
		// Either address may come first, so each number is matched before the space or at the very
		// end.
		assertTrue(urls, urls.contains("&dataId=WO1001 ") || urls.endsWith("&dataId=WO1001"));
		assertTrue(urls, urls.contains("&dataId=WO1002 ") || urls.endsWith("&dataId=WO1002"));
	}

	/** The pick lists that no screen starts, from their own start: the pick reaches the screen that listens for it. */
	@Test
	public void mchMstrListHandsItsPickToTheReportScreen() {
		OpmStorageActvity s = open("zslike01");
		// The list is started from a built intent rather than from a field; the report screen
		// opened first is the one that receives the pick.
		Activity list = start(listIntent(MchMstrListActivity.class));
		waitUntil(() -> tapRow(list, "焊机2号"));
		ShadowLooper.idleMainLooper();
		// Idling the main looper delivers the pick's broadcast, so the machine field shows 焊机2号.
		assertEquals("焊机2号", text(s, R.id.in_mch_no_data));
	}

	@Test
	public void partCategoryList2HandsItsPickToTheReportScreen() {
		OpmStorageActvity s = open("zslike01");
		Activity list = start(listIntent(PartCategoryList2Activity.class));
		waitUntil(() -> tapRow(list, "半成品"));
		ShadowLooper.idleMainLooper();
		assertEquals("半成品", text(s, R.id.in_part_no_data));
	}

	@Test
	public void empMstrListHandsItsPickToTheReportScreen() {
		OpmStorageActvity s = open("zslike01");
		// OP20 passed as n_std_op limits the list to that operation's employees.
		Activity list = start(listIntent(EmpMstrListActivity.class).putExtra("n_std_op", "OP20"));
		waitUntil(() -> tapRow(list, "李师傅"));
		ShadowLooper.idleMainLooper();
		assertEquals("李师傅", text(s, R.id.in_emp_no_data));
	}

	// ------------------------------------------------------------------ the rules these jobs rest on

	@Test
	public void anEmptyFieldGetsEachScreensMessage() {
		// A single space counts as empty on all eight screens, and each answers with exactly 不能为空;
		// the marker names any screen that fails.
		for (String marker : new String[]{"zslike01", "zslike02", "zslike03", "zslike04", "zslike05", "zslike06", "zslike07", "zslike08"})
			assertEquals(marker, "不能为空", typed(open(marker), " "));
	}

	@Test
	public void aNumberTheDataDoesNotHoldGetsTheScreensMessageAndCannotGoOn() {
		OpmStorageActvity report = open("zslike01");
		assertEquals("条码 X999 不存在", typed(report, "X999"));
		// Adding after the refusal stops at the code, since nothing was taken from the unknown
		// lookup.
		report.findViewById(R.id.add_btn).performClick();
		assertEquals("条码不能为空", ShadowToast.getTextOfLatestToast());

		DeliveryScan1Activity delivery = open("zslike06");
		typed(delivery, "SO2001");
		assertEquals("条码 X999 不存在", typed(delivery, "X999"));
		assertEquals(View.GONE, delivery.findViewById(R.id.yong_title_item_button).getVisibility()); // no next step

		PtMrstrScanActivity part = open("zslike07");
		// This screen answers an unknown part with 查无资料 rather than a 不存在 message.
		assertEquals("查无资料", typed(part, "X999"));
		part.findViewById(R.id.yong_title_item_button).performClick();
		assertEquals("条码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReportIsAddedOnlyWithEveryFieldFilledNamingTheFirstMissing() {
		OpmStorageActvity s = open("zslike01");
		// The order in which add checks its fields: code, operation, quantity, machine, employee;
		// each step below fills only the field just named.
		String[] steps = {"条码不能为空", "工序不能为空", "数量不能为空", "机台不能为空", "员工不能为空"};
		s.findViewById(R.id.add_btn).performClick();
		assertEquals(steps[0], ShadowToast.getTextOfLatestToast());
		typed(s, "L240001");
		((EditText) s.findViewById(R.id.in_qty_data)).setText("");
		// The lookup fills the quantity, so it was cleared to make the quantity check fail once
		// the operation is picked.
		s.findViewById(R.id.add_btn).performClick();
		assertEquals(steps[1], ShadowToast.getTextOfLatestToast());
		pick(s, R.id.n_std_op_data, "下料");
		s.findViewById(R.id.add_btn).performClick();
		assertEquals(steps[2], ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.in_qty_data)).setText("40");
		s.findViewById(R.id.add_btn).performClick();
		assertEquals(steps[3], ShadowToast.getTextOfLatestToast());
		pick(s, R.id.in_mch_no_data, "冲床1号");
		s.findViewById(R.id.add_btn).performClick();
		assertEquals(steps[4], ShadowToast.getTextOfLatestToast());
		// None of the refused adds left a row.
		assertEquals("总数量：0   总笔数：0", text(s, R.id.show_count));
	}

	@Test
	public void theEmployeeListOffersThePickedOperationsEmployeesOnly() {
		OpmStorageActvity s = open("zslike01");
		pick(s, R.id.n_std_op_data, "下料"); // OP10: 张师傅 and 王师傅
		s.findViewById(R.id.in_emp_no_data).performClick();
		Activity list = start(nextStarted());
		waitUntil(() -> tapRow(list, "王师傅"));
		// 李师傅 is not offered for 下料, so no row carries that name.
		assertFalse(tapRow(list, "李师傅"));

		TransferScanActivtiy transfer = open("zslike02"); // no operation: everyone
		transfer.findViewById(R.id.in_emp_no_data).performClick();
		Activity all = start(nextStarted());
		// With no operation picked, the list offers 李师傅 as well.
		waitUntil(() -> tapRow(all, "李师傅"));
	}

	@Test
	public void innerPacksAreCountedOnceAndADifferentOuterQuantityIsFlagged() {
		InOutRelation1Activtiy s = open("zslike04");
		typed(s, "L240001");
		EditText field = s.findViewById(R.id.carnum_txt);
		field.setText("L240001"); // already in the list: not looked up or added again
		s.findViewById(R.id.manual_btn).performClick();
		// The field clearing shows the screen handled the repeated code.
		waitUntil(() -> field.getText().length() == 0);
		// The repeat added nothing: one pack of 100.
		assertEquals("已扫1张内包装，数量合计:100", text(s, R.id.show_bottom_text));
		s.findViewById(R.id.yong_title_item_button).performClick();
		InOutRelation2Activtiy outer = start(nextStarted());
		typed(outer, "PLT001"); // holds 200
		// 100 inside against 200 on the outer pack brings up the mismatch message.
		assertEquals("内包装数量与外包装数量不一致，请用笔更改标签纸上数量!", text(outer, R.id.show_bottom_text));
	}

	@Test
	public void aRefusedSubmitKeepsTheRowsForAnotherTry() {
		// a menu opened before the session was renewed: its save address carries the old token
		Intent route = tapMarker(menu, "zslike06");
		// Rewrites the accesstoken parameter in the save address, so the back end refuses the
		// session.
		String stale = route.getStringExtra("urldata").replaceAll("accesstoken=\\w+", "accesstoken=old");
		// Starts the second delivery step directly, with the stale address and SO2001 as the
		// order.
		DeliveryScan2Activity s = start(new Intent(route).setClass(RuntimeEnvironment.getApplication(), DeliveryScan2Activity.class)
				.putExtra("urldata", stale).putExtra("lastCode", "SO2001"));
		typed(s, "L240002");
		assertEquals("登录已失效,请重新登录", submit(s));
		assertFalse(s.isFinishing());
		assertEquals("提交", text(s, R.id.yong_title_item_button)); // ready to submit again
		// The row added before the refusal is still listed.
		assertEquals("总数量：100   总笔数：1", text(s, R.id.show_count));
	}

	private Intent listIntent(Class<?> list) {
		// Copies only appcode and urldata from the zslike01 route onto an intent for the given
		// list class.
		Intent route = tapMarker(menu, "zslike01");
		return new Intent(RuntimeEnvironment.getApplication(), list)
				.putExtra("appcode", route.getStringExtra("appcode")).putExtra("urldata", route.getStringExtra("urldata"));
	}
}
