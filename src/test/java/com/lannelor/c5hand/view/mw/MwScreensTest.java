/*
 * Walks each 车间作业 screen from its menu marker after logging in as u1001. Most tests scan a code,
 * fill the pickers, add rows and submit. They then reopen the screen and type the saved number to
 * check that the back end kept the save. listed() reads each DataZsLike row's content from the
 * screen's data list, and assertPhotoShown fetches the picture address a lookup shows and checks
 * the bytes begin like a JPEG. A second group checks the rules the screens share: empty and
 * unknown codes, required fields, refused submits, and the Enter key on the code field.
 */
package com.lannelor.c5hand.view.mw;

import static com.lannelor.c5hand.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.view.open.OpenDataHtmlActivity;
import com.lannelor.c5hand.view.open.OpenListActivity;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mw module (车间作业): each screen's job, from its menu route. */
@RunWith(RobolectricTestRunner.class)
public class MwScreensTest {

	/**
	 * Built fresh by setUp; open() taps its markers.
	 */
	private OpenListActivity menu;

	@Before
	public void setUp() {
		registerSounds();
		menu = openApp(home("u1001", "Abc12345"), "车间作业");
	}

	/**
	 * T is inferred from the assignment, so callers get the screen's type without a cast; a marker
	 * that opens another screen throws ClassCastException there.
	 */
	private <T extends Activity> T open(String marker) {
		return start(tapMarker(menu, marker));
	}

	/** The rows the screen has listed (its data list's items; none on the screens without a list). */
	private static List<String> listed(Activity s) {
		// Screens without a data_listview give a null view, and therefore an empty list.
		ListView v = s.findViewById(R.id.data_listview);
		ListAdapter a = v == null ? null : v.getAdapter();
		List<String> out = new ArrayList<>();
		// Every item is cast to DataZsLike; an item of any other type throws.
		for (int i = 0; a != null && i < a.getCount(); i++) out.add(((DataZsLike) a.getItem(i)).getDatacontent());
		return out;
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A lookup of a save shows its picture's address; the back end holds the JPEG the screen uploaded there. */
	private static void assertPhotoShown(Activity s) throws Exception {
		// The picture address is the first run of non-whitespace after "图片：".
		Matcher pic = Pattern.compile("图片：(\\S+)").matcher(text(s, R.id.show_text));
		assertTrue(text(s, R.id.show_text), pic.find());
		byte[] jpeg = fetch(pic.group(1));
		// 0xFF 0xD8 is the JPEG start-of-image marker.
		assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
	}

	private static String page(String url) throws Exception {
		return new String(fetch(url), StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- one job per screen

	@Test
	public void data01ListsTheItemsOfAScannedOrderAndSubmitsThem() {
		MwData01Activity s = open("mwscene01");
		assertEquals("扫描成功", toastOfScan("WO1001"));
		assertTrue(text(s, R.id.show_text).contains("单号：WO1001"));
		List<String> items = listed(s);
		assertEquals(2, items.size());
		// Each of the order's two lots is listed with its quantity of 100.
		assertTrue(items.get(0).contains("L240002 支架A 100") && items.get(1).contains("L240001 支架A 100"));
		// 100 + 100 gives a total of 200 over 2 rows.
		assertEquals("总数量：200   总笔数：2", text(s, R.id.show_count));
		// submit returns the answer to the save, and saved extracts the saved number from it.
		String nbr = saved(submit(s));
		assertTrue(s.isFinishing());

		MwData01Activity again = open("mwscene01");
		typed(again, "L240001");
		// Typing one of the order's lots on a fresh screen shows the number it was saved under.
		assertTrue(text(again, R.id.show_text).contains(nbr));
	}

	@Test
	public void data02FromTheHomeGridPicksProcessAndEmployeeAndSubmits() {
		// the worker's way: log in, the home grid, 车间作业, its menu entry (setUp), the screen
		Intent route = tapMarker(menu, "mwscene02");
		assertEquals(MwData02Activity.class.getName(), route.getComponent().getClassName());
		// The urldata extra carries the endpoint this screen saves to.
		assertTrue(route.getStringExtra("urldata").contains("usererporderzsmw!pro_add_mw02.do"));
		MwData02Activity s = start(route);
		assertEquals("车间作业02", text(s, R.id.yong_title_text_tv));
		toastOfScan("WO1001");
		assertTrue(text(s, R.id.show_text).contains("单号：WO1001"));
		assertEquals(View.VISIBLE, s.findViewById(R.id.in_opm_rel).getVisibility());
		// Scanning the order fills in its quantity, 500.
		assertEquals("500", text(s, R.id.in_qty_data));
		pickFromList(s, R.id.in_opm_data, OpmMstrListActivity.class, "焊接");
		pickFromList(s, R.id.in_emp_no_data, EmpMstrListActivity.class, "李师傅");
		((EditText) s.findViewById(R.id.in_qty_data)).setText("480");
		s.findViewById(R.id.add_btn).performClick();
		// The typed 480 overrides the filled-in 500.
		assertEquals(List.of("1. WO1001 焊接 480 李师傅"), listed(s));
		assertEquals("总数量：480   总笔数：1", text(s, R.id.show_count));
		String nbr = saved(submit(s));
		assertTrue(s.isFinishing());

		MwData02Activity again = open("mwscene02");
		typed(again, nbr);
		assertTrue(text(again, R.id.show_text).contains("单号：" + nbr));
		// Reloading the save by its number restores the picked process.
		assertEquals("焊接", text(again, R.id.in_opm_data));
	}

	/** Screens 03 and 04: like 02, but the employee picked goes with the row. */
	private void repairIsRecordedWithItsEmployee(String marker) {
		Activity s = open(marker);
		toastOfScan("WO1002");
		assertTrue(text(s, R.id.show_text).contains("单号：WO1002"));
		pickFromList(s, R.id.in_opm_data, OpmMstrListActivity.class, "下料");
		pickFromList(s, R.id.in_emp_no_data, EmpMstrListActivity.class, "王师傅");
		s.findViewById(R.id.add_btn).performClick();
		// No quantity was typed, so the row takes the 200 filled in for WO1002.
		assertEquals(List.of("1. WO1002 下料 200 王师傅"), listed(s));
		String nbr = saved(submit(s));

		Activity again = open(marker);
		typed(again, nbr);
		assertEquals("下料", text(again, R.id.in_opm_data));
		assertEquals("王师傅", text(again, R.id.in_emp_no_data));
	}

	@Test
	public void data03RecordsTheRepairWithItsEmployee() {
		repairIsRecordedWithItsEmployee("mwscene03");
	}

	@Test
	public void data03AnswersAQuantityThatIsNoNumberAndAddsTheRowOnceItIs() {
		MwData03Activity s = open("mwscene03");
		toastOfScan("WO1002");
		pickFromList(s, R.id.in_opm_data, OpmMstrListActivity.class, "下料");
		pickFromList(s, R.id.in_emp_no_data, EmpMstrListActivity.class, "王师傅");
		((EditText) s.findViewById(R.id.in_qty_data)).setText(".");
		// "." is not a number, so the row is refused and the list stays empty.
		assertEquals("数量格式不正确", toastOf(() -> s.findViewById(R.id.add_btn).performClick()));
		assertTrue(listed(s).isEmpty());
		((EditText) s.findViewById(R.id.in_qty_data)).setText("150");
		s.findViewById(R.id.add_btn).performClick();
		assertEquals(List.of("1. WO1002 下料 150 王师傅"), listed(s));
	}

	@Test
	public void data04RecordsTheRepairWithItsEmployee() {
		repairIsRecordedWithItsEmployee("mwscene04");
	}

	@Test
	public void data05AddsEachScannedNumberAndSubmitsTheList() {
		MwData05Activity s = open("mwscene05");
		toastOfScan("SO2001");
		toastOfScan("PO3001");
		// The rows are shown newest first but numbered in the order they were added; 300 + 1000
		// gives the total of 1300.
		assertEquals(List.of("2. PO3001 P300  1000", "1. SO2001 P100  300"), listed(s));
		assertEquals("总数量：1300   总笔数：2", text(s, R.id.show_count));
		String nbr = saved(submit(s));

		MwData05Activity again = open("mwscene05");
		typed(again, "PO3001");
		assertTrue(text(again, R.id.show_text).contains(nbr));
	}

	@Test
	public void data06AddsEachScannedLotWithItsPlaceAndSubmits() {
		MwData06Activity s = open("mwscene06");
		toastOfScan("L240003");
		assertTrue(text(s, R.id.show_text).contains("库位：WH02"));
		// The scanned lot is listed as its part P200 at place WH02 with quantity 50.
		assertEquals(List.of("1. P200 WH02 50"), listed(s));
		String nbr = saved(submit(s));

		MwData06Activity again = open("mwscene06");
		typed(again, "L240003");
		assertTrue(text(again, R.id.show_text).contains(nbr));
	}

	@Test
	public void data07RecordsARejectWithItsPhoto() throws Exception {
		MwData07Activity s = open("mwscene07");
		toastOfScan("L240004");
		assertTrue(text(s, R.id.show_text).contains("单号：L240004"));
		pickFromList(s, R.id.in_opm_data, OpmMstrListActivity.class, "包装");
		pickFromList(s, R.id.in_rjct_data, RjctMstrListActivity.class, "表面划伤");
		pickFromList(s, R.id.in_emp_no_data, EmpMstrListActivity.class, "张师傅");
		((EditText) s.findViewById(R.id.in_qty_data)).setText("3");
		((EditText) s.findViewById(R.id.in_baddec_data)).setText("划痕");
		takePhoto(s);
		// The second photo view appears once a photo has been taken.
		assertEquals(View.VISIBLE, s.findViewById(R.id.photo_img2).getVisibility());
		String nbr = saved(submit(s));
		assertTrue(s.isFinishing());

		MwData07Activity again = open("mwscene07");
		typed(again, nbr);
		assertEquals("表面划伤", text(again, R.id.in_rjct_data));
		// The reloaded save shows the address of its uploaded picture.
		assertPhotoShown(again);
	}

	@Test
	public void data08ListsTheRecordsOfANumberAndSubmitsThem() {
		MwData08Activity s = open("mwscene08");
		toastOfScan("PLT001");
		List<String> items = listed(s);
		// The row numbered 1, the scanned pallet itself, comes last because rows are shown newest
		// first.
		assertTrue(items.toString(), items.get(items.size() - 1).startsWith("1. PLT001 P100 支架A 200"));
		assertTrue(items.toString(), items.toString().contains("L240001") && items.toString().contains("L240002"));
		String nbr = saved(submit(s));

		MwData08Activity again = open("mwscene08");
		typed(again, "PLT001");
		assertTrue(listed(again).toString().contains(nbr));
	}

	@Test
	public void data08SubmitsAgainAfterASubmitWithNoRowChosen() {
		MwData08Activity s = open("mwscene08");
		toastOfScan("PLT001");
		ListView v = s.findViewById(R.id.data_listview);
		// After one click on every row none is chosen; a further click on row 0 chooses it again
		// below.
		for (int i = 0; i < v.getAdapter().getCount(); i++) v.getAdapter().getView(i, null, v).performClick(); // none chosen
		assertEquals("请先选择你要保存的资料", submit(s));
		v.getAdapter().getView(0, null, v).performClick();
		saved(submit(s));
	}

	@Test
	public void data09RecordsGoodAndRejectedQuantities() {
		MwData09Activity s = open("mwscene09");
		toastOfScan("WO1002");
		pickFromList(s, R.id.in_opm_data, OpmMstrListActivity.class, "焊接");
		pickFromList(s, R.id.in_emp_no_data, EmpMstrListActivity.class, "李师傅");
		((EditText) s.findViewById(R.id.in_qty1_data)).setText("190");
		((EditText) s.findViewById(R.id.in_qty2_data)).setText("10");
		s.findViewById(R.id.add_btn).performClick();
		// The row holds 190 good and 10 rejected, for a total of 200.
		assertEquals(List.of("1. WO1002 焊接 190 10 200"), listed(s));
		String nbr = saved(submit(s));

		MwData09Activity again = open("mwscene09");
		typed(again, nbr);
		assertEquals("焊接", text(again, R.id.in_opm_data));
	}

	@Test
	public void data10ReturnsALotAtItsStandardProcessWithItsPhoto() throws Exception {
		MwData10Activity s = open("mwscene10");
		toastOfScan("L240003");
		assertTrue(text(s, R.id.show_text), text(s, R.id.show_text).contains("标准工序：OP10")); // its order's route begins with OP10
		takePhoto(s);
		assertEquals(View.VISIBLE, s.findViewById(R.id.photo_img2).getVisibility());
		String nbr = saved(submit(s));

		MwData10Activity again = open("mwscene10");
		typed(again, "L240003");
		assertTrue(text(again, R.id.show_text), text(again, R.id.show_text).contains("标准工序：OP20")); // OP10 reported: the next
		typed(again, nbr);
		assertPhotoShown(again);
	}

	@Test
	public void data102ShowsTheOrdersPageAndARowOpensItsRecord() throws Exception {
		MwData102Activity s = open("mwscen102");
		scan("WO1001"); // the order field's scan; the lot field's comes back as GetQrCodeData0
		scan("GetQrCodeData0", "L240001");
		s.findViewById(R.id.yong_title_item_button).performClick();
		WebView web = s.findViewById(R.id.dataWebView);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page URL ends with both scanned fields, the order first and then the lot.
		assertTrue(url, url.contains("page_mw102.do") && url.endsWith("&in_wo_no=WO1001&in_lotno=L240001"));
		String html = page(url);
		assertTrue(html.contains("L240001") && !html.contains("L240002")); // the lot asked, not the order's other one
		// a row calls the page's bridge with its record's address, as the WebView lets a page do
		Matcher row = Pattern.compile("runOnAndroidJavaScript\\('([^']*L240001[^']*)'\\)").matcher(html);
		assertTrue(row.find());
		Object bridge = shadowOf(web).getJavascriptInterface("yongandroid");
		// Called by reflection, as page script would call it; the annotation check confirms a page
		// can actually reach the method.
		Method call = bridge.getClass().getDeclaredMethod("runOnAndroidJavaScript", String.class);
		assertTrue("a page reaches only @JavascriptInterface methods", call.isAnnotationPresent(JavascriptInterface.class));
		call.setAccessible(true);
		// The address is HTML-escaped in the page source, so &amp; is turned back into & before
		// the call.
		call.invoke(bridge, row.group(1).replace("&amp;", "&"));
		// Idling lets the work posted by the bridge start the record screen.
		shadowOf(Looper.getMainLooper()).idle();
		Intent sub = nextStarted();
		assertEquals(OpenDataHtmlActivity.class.getName(), sub.getComponent().getClassName());
		Activity record = start(sub);
		String recordUrl = shadowOf((WebView) record.findViewById(R.id.dataWebView)).getLastLoadedUrl();
		assertTrue(page(recordUrl).contains("<title>L240001</title>"));
	}

	// ---------------------------------------------------------------- the rules these jobs rest on

	@Test
	public void everyScanScreenAnswersAnEmptyFieldAndAnUnheldNumberWithItsOwnMessage() {
		// Formats the markers mwscene01 to mwscene10, for example n = 3 gives "mwscene03".
		for (int n = 1; n <= 10; n++) {
			Activity s = open(String.format("mwscene%02d", n));
			assertEquals("不能为空", toastOf(() -> s.findViewById(R.id.manual_btn).performClick()));
			((EditText) s.findViewById(R.id.carnum_txt)).setText("XX999");
			if (n != 8) { // no scan-success toast: the message stands in the screen's text
				s.findViewById(R.id.manual_btn).performClick();
				waitUntil(() -> text(s, R.id.show_text).equals("条码 XX999 不存在"));
			} else assertEquals("条码 XX999 不存在", toastOf(() -> s.findViewById(R.id.manual_btn).performClick())); // 08 shows only its list
			// A failed lookup hides the bottom data block and leaves the list empty.
			assertEquals(View.GONE, s.findViewById(R.id.show_bottom_data).getVisibility());
			assertTrue(listed(s).isEmpty());
		}
	}

	@Test
	public void data02AddsARowOnlyWithCodeProcessQuantityAndEmployeeAndEachCodeOnce() {
		MwData02Activity s = open("mwscene02");
		// One add action is reused, so each refusal below is checked against the same button.
		Runnable add = () -> s.findViewById(R.id.add_btn).performClick();
		// The add checks run in a fixed order: code, process, employee, then quantity.
		assertEquals("条码不能为空", toastOf(add));
		toastOfScan("WO1002");
		assertEquals("工序不能为空", toastOf(add));
		pickFromList(s, R.id.in_opm_data, OpmMstrListActivity.class, "下料");
		assertEquals("员工不能为空", toastOf(add));
		pickFromList(s, R.id.in_emp_no_data, EmpMstrListActivity.class, "张师傅");
		((EditText) s.findViewById(R.id.in_qty_data)).setText("");
		assertEquals("数量不能为空", toastOf(add));
		((EditText) s.findViewById(R.id.in_qty_data)).setText("5");
		add.run();
		assertEquals(1, listed(s).size());
		// an added code is not looked up again, and cannot be added twice
		scan("WO1002");
		// Scanning a code that was already added clears the field instead of looking the code up
		// again.
		waitUntil(() -> text(s, R.id.carnum_txt).isEmpty());
		assertEquals("条码不能为空", toastOf(add));
		assertEquals(1, listed(s).size());
	}

	@Test
	public void data07SubmitsOnlyWithProcessRejectEmployeeAndDescription() {
		MwData07Activity s = open("mwscene07");
		// The submit checks run in a fixed order: code, process, reject type, employee, then
		// description.
		assertEquals("条码不能为空", submit(s));
		toastOfScan("L240004");
		assertEquals("工序不能为空", submit(s));
		pickFromList(s, R.id.in_opm_data, OpmMstrListActivity.class, "下料");
		assertEquals("不良类别不能为空", submit(s));
		pickFromList(s, R.id.in_rjct_data, RjctMstrListActivity.class, "尺寸不良");
		assertEquals("员工不能为空", submit(s));
		pickFromList(s, R.id.in_emp_no_data, EmpMstrListActivity.class, "王师傅");
		assertEquals("不良描述不能为空", submit(s));
		assertFalse(s.isFinishing());
	}

	@Test
	public void aSubmitTheBackEndRefusesKeepsTheRowsAndCanBeRetried() {
		MwData08Activity s = open("mwscene08");
		toastOfScan("E001"); // an employee's badge: a number the data holds, but no order
		assertEquals(1, listed(s).size());
		assertEquals("条码 E001 不存在", submit(s));
		assertFalse(s.isFinishing());
		// After the refusal the title button reads 提交 again, so the submit can be pressed once
		// more.
		assertEquals("提交", text(s, R.id.yong_title_item_button));
		assertEquals(1, listed(s).size());
	}

	@Test
	public void aListLedByAnotherScreensSaveIsSavedApartFromIt() {
		MwData01Activity first = open("mwscene01");
		typed(first, "WO1001");
		String nbr = saved(submit(first));
		MwData08Activity s = open("mwscene08");
		typed(s, nbr); // its list leads with data01's save
		// The screen saves under a new number of its own rather than reusing data01's.
		assertNotEquals(nbr, saved(submit(s)));
	}

	@Test
	public void aScannerTypingACodeWithEnterLooksItUpAnd1001SubmitsTheList() {
		MwData06Activity s = open("mwscene06");
		EditText field = s.findViewById(R.id.carnum_txt);
		// An Enter key-down on the field triggers the lookup, as a scanner that types a code
		// followed by Enter would.
		Runnable enter = () -> field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.setText("L240001");
		assertEquals("扫描成功", toastOf(enter));
		assertEquals(List.of("1. P100 WH01 100"), listed(s));
		field.setText("1001");
		// The code 1001 followed by Enter submits the list instead of looking it up, and the
		// screen then finishes.
		saved(toastOf(enter));
		assertTrue(s.isFinishing());
	}
}
