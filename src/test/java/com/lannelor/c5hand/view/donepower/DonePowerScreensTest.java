/*
 * Drives the production-report screens through Robolectric the way a worker reaches them: setUp
 * logs in and opens the 生产报工 menu, and each test taps a menu marker, starts the screen that intent
 * names, feeds it scans or typed codes, and checks the rows, counts, toasts and the document
 * number a submit returns. Several tests then reopen the same screen and look the lot or number up
 * again, so they rely on the back end keeping what the first submit sent. The later tests cover
 * shared rules: empty and unknown input, duplicate scans, the scanner's submit code and the
 * exception form's required fields.
 */
package com.lannelor.c5hand.view.donepower;

import static com.lannelor.c5hand.AppTestSupport.*;
import static com.lannelor.c5hand.view.a006.A006ScreensTest.recorded;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.view.open.OpenListActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The donepower screens (退料, 异常登记, 报工 under 生产报工): each job from its menu route, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DonePowerScreensTest {

	private OpenListActivity menu;

	@Before
	public void setUp() {
		// Runs ahead of openApp so whatever it registers is in place before any screen starts.
		registerSounds();
		menu = openApp(home("u1001", "Abc12345"), "生产报工");
	}

	/**
	 * Taps the entry carrying the marker and starts the activity its intent names; T is inferred
	 * from the variable the caller assigns the result to.
	 */
	private <T extends Activity> T open(String marker) {
		return start(tapMarker(menu, marker));
	}

	/** The lines the screen has listed under its scan. */
	private static List<String> listed(Activity s) {
		// Rows are read in child order, which puts the newest scan first: after L240001 then
		// L240002 the list reads "2. L240002 …", "1. L240001 …".
		LinearLayout rows = s.findViewById(R.id.imageCategoryLayout);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++)
			out.add(((TextView) rows.getChildAt(i).findViewById(R.id.item_choose_list_lv_text_name)).getText().toString().trim());
		return out;
	}

	// ---------------------------------------------------------------- one job per screen

	@Test
	public void backMaterialFromTheHomeGridListsEachScannedLotAndSubmitsThem() {
		// the worker's way: log in, the home grid, 生产报工 (setUp), its menu entry, the screen
		Intent route = tapMarker(menu, "donepower01");
		assertEquals(BackMaterialScanActivity.class.getName(), route.getComponent().getClassName());
		// The extra itself is the failure message, so a wrong endpoint shows in the report.
		assertTrue(route.getStringExtra("urldata"), route.getStringExtra("urldata").contains("usererporderdonepower!pro_upd_wo_pick.do?appCode=ZSLIKE&accesstoken="));
		BackMaterialScanActivity s = start(route);
		assertEquals("退料扫描", text(s, R.id.yong_title_text_tv));
		assertEquals(View.GONE, s.findViewById(R.id.yong_title_item_button).getVisibility()); // nothing to submit yet
		// This screen is fed through the GetQrCodeData2 form of the scan helper; the exception
		// screen is scanned with the one-argument form.
		assertEquals("扫描成功", toastOfScan("GetQrCodeData2", "L240001"));
		assertTrue(text(s, R.id.show_text), text(s, R.id.show_text).contains("条码：L240001\n"));
		toastOfScan("GetQrCodeData2", "L240002");
		assertEquals(List.of("2. L240002 P100 支架A", "1. L240001 P100 支架A"), listed(s));
		assertEquals("总笔数：2", text(s, R.id.show_count));
		// submit returns the toast text, as the required-field checks further down show, and saved
		// turns it into the document number the second lookup must show.
		String nbr = saved(submit(s));
		assertTrue(s.isFinishing());

		BackMaterialScanActivity again = open("donepower01");
		typed(again, "L240002");
		// Typing the same lot on a fresh screen shows it under the document just saved, as "nbr：单据
		// nbr".
		assertTrue(text(again, R.id.show_text), text(again, R.id.show_text).contains(nbr + "：单据 " + nbr));
	}

	@Test
	public void exceptionLogRecordsAnExceptionWithItsProcessTypeAndPhoto() throws Exception {
		ExceptionLogScanActivity s = open("donepower02");
		assertEquals("扫描成功", toastOfScan("L240003"));
		assertTrue(text(s, R.id.show_text).contains("物料：P200"));
		// The form only appears after a code is found; an unknown code leaves it hidden.
		assertEquals(View.VISIBLE, s.findViewById(R.id.show_bottom_data).getVisibility());
		// Rows are picked by their shown names, while the later lookup reports the codes OP20 and
		// R02 that were sent for them.
		pickFromList(s, R.id.in_gongxu_data, GongXuListActivity.class, "焊接");
		pickFromList(s, R.id.in_intype_data, InTypeListActivity.class, "表面划伤");
		((EditText) s.findViewById(R.id.in_qty_data)).setText("2");
		((EditText) s.findViewById(R.id.in_data_data)).setText("edge");
		takePhoto(s);
		assertEquals(View.VISIBLE, s.findViewById(R.id.photo_img2).getVisibility());
		String nbr = saved(submit(s));
		assertTrue(s.isFinishing());

		// a later lookup of the record shows what was sent, and the back end holds the uploaded JPEG
		ExceptionLogScanActivity again = open("donepower02");
		typed(again, nbr);
		String shown = text(again, R.id.show_text);
		assertTrue(shown, shown.contains("条码：L240003") && shown.contains("工序：OP20") && shown.contains("不良原因：R02") && shown.contains("qty：2"));
		// Captures the run of non-space characters after 图片：, taken as the URL of the uploaded
		// picture.
		Matcher pic = Pattern.compile("图片：(\\S+)").matcher(shown);
		assertTrue(shown, pic.find());
		try (InputStream in = new URL(pic.group(1)).openStream()) {
			byte[] jpeg = in.readAllBytes();
			// FF D8 is the JPEG start-of-image marker, so this checks that the stored bytes are a
			// JPEG, not merely that something was stored.
			assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
		}
	}

	@Test
	public void exceptionLogOffersTheProcessesOfTheRouteOfTheLotsOrder() {
		ExceptionLogScanActivity s = open("donepower02");
		toastOfScan("L240003"); // of WO1002, whose part P200 is cut and welded, not packed
		s.findViewById(R.id.in_gongxu_data).performClick();
		// The click starts the process list, which is handed over by nextStarted and started here;
		// its rows fill after start, hence the wait.
		LinearLayout rows = start(nextStarted()).findViewById(R.id.imageCategoryLayout);
		waitUntil(() -> rows.getChildCount() > 0);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) names.add(((TextView) rows.getChildAt(i).findViewById(R.id.home_text_item)).getText().toString());
		// List equality also fixes the order, cutting before welding, and rules out any packing
		// step.
		assertEquals(List.of("下料", "焊接"), names);
	}

	@Test
	public void systemLogAddsEachScannedLotWithItsQuantityAndSubmitsThem() {
		Intent route = tapMarker(menu, "donepower03");
		// The same activity class serves donepower88, so the apptype extra is what sets the two
		// routes apart.
		assertEquals("donepower03", route.getStringExtra("apptype"));
		SystemLogScanActivity s = start(route);
		toastOfScan("GetQrCodeData2", "L240001");
		toastOfScan("GetQrCodeData2", "L240003");
		// This screen adds each lot's quantity, and the count line sums them: 50.0 + 100.0 gives
		// 总数量：150 over 2 rows.
		assertEquals(List.of("2. L240003 P200 底板B    50.0", "1. L240001 P100 支架A    100.0"), listed(s));
		assertEquals("总数量：150   总笔数：2", text(s, R.id.show_count));
		String nbr = saved(submit(s));
		assertTrue(s.isFinishing());

		SystemLogScanActivity again = open("donepower03");
		typed(again, "L240003");
		assertTrue(text(again, R.id.show_text), text(again, R.id.show_text).contains(nbr + "：单据 " + nbr));
	}

	@Test
	public void rejectReportLooksLotsUpAndSavesThemThroughItsOwnProcedure() throws Exception {
		Intent route = tapMarker(menu, "donepower88");
		assertEquals("donepower88", route.getStringExtra("apptype"));
		SystemLogScanActivity s = start(route);
		toastOfScan("GetQrCodeData2", "L240001");
		assertEquals(List.of("1. L240001 P100 支架A    100.0"), listed(s));
		// The saved number's recorded call names pro_rjct_wo_d4, showing this route saves through
		// its own procedure.
		assertTrue(recorded(saved(submit(s))).contains("pro_rjct_wo_d4"));
	}

	// ---------------------------------------------------------------- the rules these jobs rest on

	@Test
	public void eachScanScreenAnswersAnEmptyFieldAndAnUnheldNumberWithItsOwnMessage() {
		// donepower88 is left out of this loop.
		for (String marker : new String[]{"donepower01", "donepower02", "donepower03"}) {
			Activity s = open(marker);
			// The manual button with an empty field is rejected before any lookup.
			assertEquals("不能为空", toastOf(() -> s.findViewById(R.id.manual_btn).performClick()));
			assertEquals("条码 XX999 不存在", typed(s, "XX999"));
			if (marker.equals("donepower02")) assertEquals(View.GONE, s.findViewById(R.id.show_bottom_data).getVisibility()); // no form
			else assertTrue(listed(s).isEmpty());
		}
	}

	@Test
	public void aLotIsListedOnceAndEnterOn1001Submits() {
		SystemLogScanActivity s = open("donepower03");
		EditText field = s.findViewById(R.id.carnum_txt);
		toastOfScan("GetQrCodeData2", "L240002");
		scan("GetQrCodeData2", "L240002"); // already listed: not looked up again
		// The duplicate gives no toast to wait for, so a cleared field is the sign it was handled.
		waitUntil(() -> field.getText().toString().isEmpty());
		toastOfScan("GetQrCodeData2", "L240001");
		// Two rows after three scans: the repeat of L240002 added nothing.
		assertEquals(2, listed(s).size());
		field.setText("1001"); // the scanner's submit code, ended by its Enter
		// Enter on the field holding 1001 submits, and the toast it raises must be the save
		// message.
		saved(toastOf(() -> field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))));
		assertTrue(s.isFinishing());
	}

	@Test
	public void exceptionLogSubmitsOnlyWithCodeProcessQuantityDescriptionAndType() throws Exception {
		ExceptionLogScanActivity s = open("donepower02");
		takePhoto(s); // the submit button shows once a photo is taken
		assertEquals(View.VISIBLE, s.findViewById(R.id.photo_img2).getVisibility());
		// The checks run in a fixed order (code, process, quantity, description, type), and each
		// message appears only once every earlier field is filled.
		assertEquals("条码不能为空", submit(s));
		toastOfScan("L240001");
		assertEquals("工序不能为空", submit(s));
		pickFromList(s, R.id.in_gongxu_data, GongXuListActivity.class, "下料");
		assertEquals("异常数量不能为空", submit(s));
		((EditText) s.findViewById(R.id.in_qty_data)).setText("1");
		assertEquals("异常描述不能为空", submit(s));
		((EditText) s.findViewById(R.id.in_data_data)).setText("dent");
		assertEquals("异常类别不能为空", submit(s));
		// Every rejected submit leaves the screen open.
		assertFalse(s.isFinishing());
		// an unheld number clears the scanned one, so the form cannot be sent for it
		typed(s, "XX999");
		assertEquals("条码不能为空", submit(s));
	}
}
