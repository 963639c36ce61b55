/*
 * Runs each order-module screen end to end under Robolectric. Each test logs in, opens an app on
 * the home grid, reaches the screen by its menu marker, feeds it codes, and checks both the
 * display and what the test back end now holds. Codes arrive in three ways. scan types into
 * carnum_txt and sends Enter. type only fills the field, ahead of a button click.
 * AppTestSupport.scan or a broadcast delivers a reading the way the scanner would. Saves are
 * checked by pulling the T number out of the reply with saved and finding it in lookup, which
 * queries the scan-list endpoint directly with the stored token and user id.
 */
package com.lannelor.c5hand.view.order;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannelor.c5hand.AppTestSupport;
import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.QHttpClient;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.open.OpenListActivity;

import java.util.HashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The order module (view/order): goods receipt, shipment by truck, work-order shipment, the work-order
 * and purchase-order barcodes, A11 weighed shipment, A001 packing and its upload, counting and tags.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

	@Before
	public void setUp() {
		// Runs before each test, so every screen started afterwards finds the sounds registered.
		registerSounds();
	}

	/** Logs in, opens the app on the home grid, taps the menu entry of a marker: the screen's intent. */
	public static Intent route(String app, String marker) {
		// Logs in afresh on each call, so tests needing several screens open the menu once and
		// call tapMarker on it instead.
		return tapMarker(openApp(home("u1001", "Abc12345"), app), marker);
	}

	/** A code typed into the field and sent with the Enter key, as the handheld's scanner does. */
	public static void scan(Activity screen, String code) {
		EditText field = screen.findViewById(R.id.carnum_txt);
		field.setText(code);
		// Only ACTION_DOWN is sent, so a screen must act on Enter at key down for the scan to
		// count.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	public static void type(Activity screen, String code) {
		((EditText) screen.findViewById(R.id.carnum_txt)).setText(code);
	}

	/** Waits for a toast and returns its text. */
	public static String toast() {
		// Waits for any toast, so a toast left from earlier would return at once; nextToast resets
		// first to avoid that.
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until a new toast replaces the one shown now, and returns its text. */
	public static String nextToast(Runnable action) {
		// Clears the toasts so that only one shown by the action ends the wait.
		ShadowToast.reset();
		action.run();
		return toast();
	}

	/** What the back end holds now for a number, as its lookup answers it. */
	public static String lookup(String number) {
		HashMap<String, String> p = new HashMap<>();
		// The token and user id come from the stored login, so lookup works only after home has
		// run.
		p.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
		p.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
		p.put("in_lot_no", number);
		try {
			return new QHttpClient().httpGet(backEnd().baseUrl() + "/erp/usererporderdata!pro_get_scan_list.do", p);
		} catch (Exception e) {
			// A failed request fails the test as an AssertionError carrying the cause.
			throw new AssertionError(e);
		}
	}

	/** Asserts what the back end's lookup of a number holds (or, with held false, does not). */
	public static void assertHeld(boolean held, String number, String text) {
		String answer = lookup(number);
		// The whole reply is the failure message, so a mismatch shows what the back end held.
		assertEquals(answer, held, answer.contains(text));
	}

	/** The number a save answered ("保存成功 T10001" gives T10001). */
	public static String saved(String reply) {
		// Takes the first T followed by digits after the save text, anywhere in the reply.
		Matcher m = Pattern.compile("保存成功 (T\\d+)").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	public static String waitText(Supplier<String> s) {
		// Polls until the text is non-empty, so it returns the first text a screen shows after a
		// request, whatever that text says.
		waitUntil(() -> !s.get().isEmpty());
		return s.get();
	}

	// ------------------------------------------------------------ goods receipt

	@Test
	public void goodsReceiptScanIsRecordedFromTheHomeGrid() {
		ScanningStorageActivity screen = start(route("出入库", "orderin_api"));
		type(screen, "L240001");
		screen.findViewById(R.id.carnum_btn).performClick();
		// The result line stays empty until the save answers; the T number it then shows must
		// appear in the lookup of L240001.
		String nbr = saved(waitText(() -> text(screen, R.id.show_text2)));
		assertHeld(true, "L240001", nbr);
	}

	@Test
	public void localReceiptKeepsScansOnTheHandheldAndUploadsThem() {
		ScanningStorageLocalActivity screen = start(route("出入库", "orderin_local"));
		scan(screen, "L240001");
		// The first count is waited for, while the manual add below is asserted at once, so that
		// add updates the count before the click returns.
		waitUntil(() -> text(screen, R.id.show_text2).equals("当前已扫描：1"));
		type(screen, "L240002");
		screen.findViewById(R.id.manual_btn).performClick();
		assertEquals("当前已扫描：2", text(screen, R.id.show_text2));
		assertEquals("扫描入库成功", nextToast(() -> screen.findViewById(R.id.upload_btn).performClick()));
		// A successful upload resets the local count to zero.
		assertEquals("当前已扫描：0", text(screen, R.id.show_text2));
		// Both local scans reach the back end in one record, the latest first, joined by |.
		assertHeld(true, "L240002", "in_lot_no=L240002|L240001");
	}

	@Test
	public void receiptDropEmptiesTheLocalList() {
		OpenListActivity menu = openApp(home("u1001", "Abc12345"), "出入库");
		ScanningStorageLocalActivity local = start(tapMarker(menu, "orderin_local"));
		for (String code : new String[]{"L240001", "L240002"}) {
			type(local, code);
			local.findViewById(R.id.manual_btn).performClick();
		}
		ScanningStorageDropActivity drop = start(tapMarker(menu, "orderin_drop"));
		// The drop screen shows how many local scans it would clear, here the two added on the
		// receipt screen.
		assertEquals("当前会清空：2", text(drop, R.id.show_text1));
		drop.findViewById(R.id.drop_btn).performClick();
		assertEquals("当前会清空：0", text(drop, R.id.show_text1));
	}

	// ------------------------------------------------------------ shipment by truck

	/** The plate screen of a shipment marker, the plate checked: the screen it routes to. */
	static Intent plate(OpenListActivity menu, String marker, String plate) {
		return plate(tapMarker(menu, marker), plate);
	}

	static Intent plate(Intent plateScreen, String plate) {
		InputLicensePlateActivity screen = start(plateScreen);
		((EditText) screen.findViewById(R.id.carnum_txt)).setText(plate);
		screen.findViewById(R.id.save_btn).performClick();
		// Saving a known plate starts the screen the marker leads to, and that intent carries the
		// plate as in_car_num.
		return nextStarted();
	}

	@Test
	public void truckShipmentScansAgainstThePlateAndDeletesTheLast() {
		OpenListActivity menu = openApp(home("u1001", "Abc12345"), "出入库");
		Intent next = plate(menu, "orderout_api", "A12345");
		assertEquals(ShipmentCollectionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("A12345", next.getStringExtra("in_car_num"));
		ShipmentCollectionActivity screen = start(next);
		assertEquals("识别码:车辆 A12345 待装车", text(screen, R.id.show_text));
		scan(screen, "L240003");
		String nbr = saved(waitText(() -> text(screen, R.id.show_text2)));
		// The saved scan is linked to the plate in the back end.
		assertHeld(true, "L240003", "in_car_num=A12345");
		// Deleting the last scan removes the save's T number from the lot's record.
		assertEquals("删除上笔成功", nextToast(() -> screen.findViewById(R.id.delete_btn).performClick()));
		assertHeld(false, "L240003", nbr);
	}

	@Test
	public void localShipmentUploadsTheTrucksScans() {
		OpenListActivity menu = openApp(home("u1001", "Abc12345"), "出入库");
		ShipmentCollectionLocalActivity screen = start(plate(menu, "orderout_local", "A12345"));
		scan(screen, "L240001");
		waitUntil(() -> text(screen, R.id.show_text2).equals("当前已扫描：1"));
		type(screen, "L240002");
		screen.findViewById(R.id.manual_btn).performClick();
		// The delete button drops the last local scan, taking the count from two back to one.
		screen.findViewById(R.id.delete_btn).performClick();
		assertEquals("当前已扫描：1", text(screen, R.id.show_text2));
		assertEquals("出货收集成功", nextToast(() -> screen.findViewById(R.id.upload_btn).performClick()));
		assertEquals("当前已扫描：0", text(screen, R.id.show_text2));
		// Only the remaining scan is uploaded, together with the plate.
		assertHeld(true, "L240001", "in_lot_no=L240001 in_car_num=A12345");
	}

	@Test
	public void shipmentDropEmptiesTheTrucksLocalList() {
		OpenListActivity menu = openApp(home("u1001", "Abc12345"), "出入库");
		ShipmentCollectionLocalActivity local = start(plate(menu, "orderout_local", "A12345"));
		type(local, "L240001");
		local.findViewById(R.id.manual_btn).performClick();
		ShipmentCollectionDropActivity drop = start(plate(menu, "orderout_drop", "A12345"));
		// Shows the one scan made for A12345 on the local shipment screen.
		assertEquals("当前会清空：1", text(drop, R.id.show_text1));
		drop.findViewById(R.id.drop_btn).performClick();
		assertEquals("当前会清空：0", text(drop, R.id.show_text1));
	}

	@Test
	public void deleteOneTakesAScannedLotOffTheTruck() {
		OpenListActivity menu = openApp(home("u1001", "Abc12345"), "出入库");
		ShipmentCollectionActivity shipment = start(plate(menu, "orderout_api", "A12345"));
		scan(shipment, "L240004");
		// The save reply is awaited so the lot is on the truck before the delete screen runs.
		saved(waitText(() -> text(shipment, R.id.show_text2)));
		DeleteDataActivity screen = start(plate(menu, "orderout_pen", "A12345"));
		// Scanning with Enter on the delete screen sends the removal directly, with no button
		// needed.
		assertEquals("删除成功", nextToast(() -> scan(screen, "L240004")));
		assertTrue(text(screen, R.id.show_text2).startsWith("已删除"));
		assertHeld(false, "L240004", "in_car_num=A12345");
	}

	@Test
	public void deleteOneKeepsARefusedCodeToSendAgain() {
		OpenListActivity menu = openApp(home("u1001", "Abc12345"), "出入库");
		DeleteDataActivity screen = start(plate(menu, "orderout_pen", "A12345"));
		assertEquals("错误", nextToast(() -> scan(screen, "L240004"))); // not on the truck
		// After the error toast the code is left in carnum_txt rather than cleared.
		assertEquals("L240004", text(screen, R.id.carnum_txt));
	}

	@Test
	public void dropAllEmptiesTheTruck() {
		OpenListActivity menu = openApp(home("u1001", "Abc12345"), "出入库");
		ShipmentCollectionActivity shipment = start(plate(menu, "orderout_api", "A12345"));
		scan(shipment, "L240002");
		saved(waitText(() -> text(shipment, R.id.show_text2)));
		DropDataActivity screen = start(plate(menu, "orderout_empty", "A12345"));
		assertEquals("车次:车辆 A12345 待装车", text(screen, R.id.show_text));
		assertEquals("清空全部成功", nextToast(() -> screen.findViewById(R.id.delete_btn).performClick()));
		// The lookup here is by plate, and afterwards nothing held names the truck.
		assertHeld(false, "A12345", "in_car_num=A12345");
	}

	@Test
	public void thePlateScreenRefusesAnUnknownOrEmptyPlate() {
		InputLicensePlateActivity screen = start(route("出入库", "orderout_api"));
		// An empty field is answered at once, without waiting.
		screen.findViewById(R.id.save_btn).performClick();
		assertEquals("请填写识别码", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.carnum_txt)).setText("B99999");
		// An unknown plate gives an error toast and names the plate in show_text2.
		assertEquals("错误", nextToast(() -> screen.findViewById(R.id.save_btn).performClick()));
		assertEquals("B99999 不存在", text(screen, R.id.show_text2));
		// Neither refusal starts the next screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theShipmentListOffersThePlateScreens() {
		ShipmentCollectionListActivity screen = start(route("出入库", "orderout_list"));
		// The third tab opens the plate screen with inputlicense 2, and a plate saved there leads
		// to DeleteDataActivity.
		screen.findViewById(R.id.setting_tab3).performClick();
		Intent next = nextStarted();
		assertEquals(InputLicensePlateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("inputlicense"));
		assertEquals(DeleteDataActivity.class.getName(), plate(next, "A12345").getComponent().getClassName());
	}

	// ------------------------------------------------------------ work-order shipment

	@Test
	public void workOrderShipmentAndItsUndo() {
		OpenListActivity menu = openApp(home("u1001", "Abc12345"), "出入库");
		ShipmentCollectionGdCdActivity ship = start(tapMarker(menu, "gdcd_orderout_api"));
		// The work order number goes in with the Enter key, with no plate screen in between.
		scan(ship, "WO1002");
		String nbr = saved(waitText(() -> text(ship, R.id.show_text2)));
		assertHeld(true, "WO1002", nbr);
		ShipmentCollectionGdCdDelActivity undo = start(tapMarker(menu, "gdcd_del_orderout_api"));
		type(undo, "WO1002");
		undo.findViewById(R.id.carnum_btn).performClick();
		// Undo is sent with the button and reports in show_text2, after which the save's T number
		// is gone from the lookup.
		assertTrue(waitText(() -> text(undo, R.id.show_text2)).startsWith("已删除"));
		assertHeld(false, "WO1002", nbr);
	}

	@Test
	public void receiptAndShipmentScreensAnswerAnUnknownOrEmptyCode() {
		OpenListActivity menu = openApp(home("u1001", "Abc12345"), "出入库");
		ScanningStorageActivity receipt = start(tapMarker(menu, "orderin_api"));
		// Each screen refuses an empty field by toast before sending; the truck screen is checked
		// the same way once its plate is set.
		assertEquals("不能为空", nextToast(() -> receipt.findViewById(R.id.carnum_btn).performClick()));
		type(receipt, "X999");
		receipt.findViewById(R.id.carnum_btn).performClick();
		assertEquals("条码 X999 不存在", waitText(() -> text(receipt, R.id.show_text2)));
		ShipmentCollectionGdCdActivity ship = start(tapMarker(menu, "gdcd_orderout_api"));
		assertEquals("不能为空", nextToast(() -> ship.findViewById(R.id.carnum_btn).performClick()));
		scan(ship, "X999");
		assertEquals("条码 X999 不存在", waitText(() -> text(ship, R.id.show_text2)));
		ShipmentCollectionGdCdDelActivity undo = start(tapMarker(menu, "gdcd_del_orderout_api"));
		scan(undo, "X999");
		// Undo answers an unknown code with its own message, not the unknown-code text the other
		// screens give.
		assertEquals("没有可删除的记录", waitText(() -> text(undo, R.id.show_text2)));
		ShipmentCollectionActivity truck = start(plate(menu, "orderout_api", "A12345"));
		assertEquals("不能为空", nextToast(() -> truck.findViewById(R.id.carnum_btn).performClick()));
		scan(truck, "X999"); // the truck is known, the lot is not
		assertEquals("条码 X999 不存在", waitText(() -> text(truck, R.id.show_text2)));
	}

	// ------------------------------------------------------------ barcodes of work and purchase orders

	@Test
	public void workOrderBarcodesAreLookedUpListedAndSubmitted() {
		WorkListBacCodeActivity screen = start(route("出入库", "worklistbarcode"));
		// The code comes through the support's scanner path, not carnum_txt, and the bottom line
		// counts the scanned work-order codes.
		AppTestSupport.scan("L240001");
		waitUntil(() -> text(screen, R.id.show_bottom_text).equals("已扫1张工单条码"));
		assertTrue(text(screen, R.id.show_text).startsWith("L240001：条码 L240001 在库"));
		// Submitting from the title button toasts the save and then finishes the screen.
		String nbr = saved(nextToast(() -> screen.findViewById(R.id.yong_title_item_button).performClick()));
		waitUntil(screen::isFinishing);
		assertHeld(true, "L240001", nbr);
	}

	@Test
	public void purchaseOrderBarcodesAreLookedUpListedAndSubmitted() {
		PurchaseOrderBacCodeActivity screen = start(route("出入库", "purchaseorderbarcode"));
		AppTestSupport.scan("L240004");
		waitUntil(() -> text(screen, R.id.show_bottom_text).equals("已扫1张采购单条码"));
		String nbr = saved(nextToast(() -> screen.findViewById(R.id.yong_title_item_button).performClick()));
		waitUntil(screen::isFinishing);
		assertHeld(true, "L240004", nbr);
	}

	@Test
	public void barcodeScreensRefuseUnknownEmptyAndRepeatedCodes() {
		WorkListBacCodeActivity screen = start(route("出入库", "noworklistbarcode"));
		assertEquals("不能为空", nextToast(() -> screen.findViewById(R.id.manual_btn).performClick()));
		// On this screen an unknown code is answered by toast, not by the result line the receipt
		// screens use.
		assertEquals("条码 X999 不存在", nextToast(() -> AppTestSupport.scan("X999")));
		AppTestSupport.scan("L240003");
		waitUntil(() -> text(screen, R.id.show_bottom_text).equals("已扫1张工单条码"));
		type(screen, "L240003");
		screen.findViewById(R.id.manual_btn).performClick();
		AppTestSupport.scan("L240002");
		waitUntil(() -> text(screen, R.id.show_bottom_text).equals("已扫2张工单条码"));
		// The repeated L240003 typed in by hand was not added a second time, so the static
		// selectCodeList holds only two codes.
		assertEquals(2, WorkListBacCodeActivity.selectCodeList.size());
	}

	// ------------------------------------------------------------ A11 weighed shipment

	@Test
	public void weighedShipmentUploadsTheScansWithTheScalesWeight() {
		A11ShipmentData1 screen = start(route("称重出货", "a11shipment1"));
		AppTestSupport.scan("L240001");
		waitUntil(() -> text(screen, R.id.show_text).contains("1 : L240001"));
		AppTestSupport.scan("L240002");
		waitUntil(() -> text(screen, R.id.show_text).contains("2 : L240002"));
		// The scale's reading arrives as a READ_BT_DATA_MESSAGE broadcast with the value in data;
		// 0012.5 is shown as 12.5KG.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("READ_BT_DATA_MESSAGE").putExtra("data", "0012.5"));
		waitUntil(() -> text(screen, R.id.title_text2).equals("12.5KG"));
		String nbr = saved(nextToast(() -> screen.findViewById(R.id.upload_btn).performClick()));
		// A successful upload clears the shown list of scans.
		assertEquals("", text(screen, R.id.show_text));
		String held = lookup("L240002");
		// The record under the save's number carries the weight as in_weight=12.5.
		assertTrue(held.contains(nbr) && held.contains("in_weight=12.5"));
	}

	@Test
	public void weighedShipmentTakesAReadingWithoutALeadingZero() {
		A11ShipmentData1 screen = start(route("称重出货", "a11shipment1"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("READ_BT_DATA_MESSAGE").putExtra("data", "0012.5"));
		waitUntil(() -> text(screen, R.id.title_text2).equals("12.5KG"));
		// A reading of 12345.0 is shown as it came, with KG appended, after an earlier reading
		// that had leading zeros.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("READ_BT_DATA_MESSAGE").putExtra("data", "12345.0"));
		waitUntil(() -> text(screen, R.id.title_text2).equals("12345.0KG"));
	}

	// ------------------------------------------------------------ A001 packing, unpacking and the packing upload

	/** Scans a number on an A001 screen, waits for its fields, submits them: the save's number. */
	static String packAndSave(Activity screen, String number) {
		AppTestSupport.scan(number);
		// The screen shows the number's fields once its lookup answers; only then is the save
		// button used.
		waitUntil(() -> text(screen, R.id.show_text).contains("单号：" + number));
		String nbr = saved(nextToast(() -> screen.findViewById(R.id.save_btn).performClick()));
		// The screen finishes after a successful save, so its finishing marks the end of the step.
		waitUntil(screen::isFinishing);
		return nbr;
	}

	@Test
	public void packingShowsTheNumbersFieldsAndSavesIt() {
		A001OrderDataActivity screen = start(route("装箱作业", "a001order01"));
		assertHeld(true, "WO1001", packAndSave(screen, "WO1001"));
	}

	@Test
	public void unpackingShowsTheNumbersFieldsAndSavesIt() {
		A001OrderData2Activity screen = start(route("装箱作业", "a001order02"));
		assertHeld(true, "SO2001", packAndSave(screen, "SO2001"));
	}

	@Test
	public void packingRefusesAnUnknownNumber() {
		A001OrderDataActivity screen = start(route("装箱作业", "a001order01"));
		AppTestSupport.scan("X999");
		waitUntil(() -> text(screen, R.id.show_text).equals("条码 X999 不存在"));
		// An unknown number hides the save button, and the manual button with an empty field
		// answers by toast.
		assertEquals(View.GONE, screen.findViewById(R.id.save_btn).getVisibility());
		assertEquals("不能为空", nextToast(() -> screen.findViewById(R.id.manual_btn).performClick()));
	}

	@Test
	public void packingUploadListsTheLotsAndSubmitsThem() {
		TrpackingUploadActivity screen = start(route("装箱作业", "trpackingupload"));
		AppTestSupport.scan("L240001");
		waitUntil(() -> text(screen, R.id.show_text).startsWith("物料编号：P100"));
		// The exact summary shown for L240001, each line ending in a newline.
		assertEquals("物料编号：P100\n订单编号：WO1001\n订单数：500\n条码库存数量：100\n未分配库存：200\n未出货数量：500\n", text(screen, R.id.show_text));
		assertEquals(1, ((ListView) screen.findViewById(R.id.data_listview)).getAdapter().getCount());
		String nbr = saved(nextToast(() -> screen.findViewById(R.id.saveprint_btn).performClick()));
		// A successful save empties the list on the screen.
		assertEquals(0, ((ListView) screen.findViewById(R.id.data_listview)).getAdapter().getCount());
		assertHeld(true, "L240001", nbr);
		AppTestSupport.scan("L240002"); // the order's other lot, after L240001 was allocated
		// With L240001 allocated, the order's unallocated stock drops from 200 to 100 and its
		// unshipped quantity from 500 to 400.
		waitUntil(() -> text(screen, R.id.show_text).contains("未分配库存：100\n未出货数量：400"));
		AppTestSupport.scan("X999");
		waitUntil(() -> text(screen, R.id.show_text).equals("条码 X999 不存在"));
	}

	@Test
	public void packingUploadAddsEachOfTwoLotsScannedBeforeTheFirstAnswer() {
		TrpackingUploadActivity screen = start(route("装箱作业", "trpackingupload"));
		// The two GetQrCodeData broadcasts go out back to back, so the second code is delivered
		// before the first lookup answers.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("GetQrCodeData").putExtra("data", "L240001"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("GetQrCodeData").putExtra("data", "L240002"));
		ListView list = screen.findViewById(R.id.data_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Each row's datadata starts with its code, before the first ## separator.
		String codes = ((DataZsLike) list.getAdapter().getItem(0)).getDatadata().split("##")[0] + ","
				+ ((DataZsLike) list.getAdapter().getItem(1)).getDatadata().split("##")[0];
		assertTrue(codes, codes.equals("L240002,L240001") || codes.equals("L240001,L240002")); // the scans' threads may hand them on in either order
	}

	// ------------------------------------------------------------ counting and location tags

	@Test
	public void countingShowsTheLotsMeasuresAndSavesThemBack() {
		ScanningCountDataActivity screen = start(route("出入库", "orderin_count"));
		scan(screen, "L240003");
		// The location field fills once the lookup answers, and show_text2 then names the code.
		waitUntil(() -> text(screen, R.id.loc_txt).equals("WH02"));
		assertEquals("Code:L240003", text(screen, R.id.show_text2));
		saved(nextToast(() -> screen.findViewById(R.id.save_btn).performClick()));
		// A save clears the location field; scanning the same lot again reloads it, with empty
		// remarks.
		assertEquals("", text(screen, R.id.loc_txt));
		scan(screen, "L240003");
		waitUntil(() -> text(screen, R.id.loc_txt).equals("WH02"));
		assertEquals("", text(screen, R.id.rmks_txt));
		// The lookup shows the counted lot as saved through barcode_save.
		assertHeld(true, "L240003", "barcode_save");
	}

	@Test
	public void countingRefusesAnUnknownCodeOrNone() {
		ScanningCountDataActivity screen = start(route("出入库", "orderin_count"));
		assertEquals("Code不能为空", nextToast(() -> screen.findViewById(R.id.manual_btn).performClick()));
		type(screen, "X999");
		screen.findViewById(R.id.manual_btn).performClick();
		// The test waits on mp_fail being set as its sign of the refusal, after which show_text2
		// shows no code.
		waitUntil(() -> screen.mp_fail != null); // the check refused it: the fail sound, the code dropped
		assertEquals("Code:", text(screen, R.id.show_text2));
		// With the code dropped, save refuses as if nothing had been entered.
		assertEquals("Code不能为空", nextToast(() -> screen.findViewById(R.id.save_btn).performClick()));
	}

	@Test
	public void locationTagsTakeALocationPickedFromTheListAndAreSubmitted() {
		LdDetTagScanActivity screen = locationTagOfL240002Filled();
		ViewGroup tags = screen.findViewById(R.id.imageCategoryLayout);
		// Counts the tag rows before the add, so exactly one new row can be checked for.
		int before = tags.getChildCount();
		screen.findViewById(R.id.add_save_btn).performClick();
		// The add puts one row in the layout at once, before any submit.
		assertEquals(before + 1, tags.getChildCount());
		saved(nextToast(() -> screen.findViewById(R.id.yong_title_item_button).performClick()));
		assertHeld(true, "L240002", "WH01,L240002,PLT001,100|WH01,,,5"); // the lot's tag as it stands, then the added one
	}

	@Test
	public void locationTagsTakeATagAddedAfterASubmit() {
		LdDetTagScanActivity screen = locationTagOfL240002Filled();
		saved(nextToast(() -> screen.findViewById(R.id.yong_title_item_button).performClick()));
		screen.findViewById(R.id.add_save_btn).performClick(); // the add form stayed open over the submit
		// The submit cleared the tag rows, and the form, still holding its values, adds the single
		// row now present.
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.imageCategoryLayout)).getChildCount());
	}

	/** The tag screen with L240002 scanned and its add form filled: the first location of the list and 5. */
	private LdDetTagScanActivity locationTagOfL240002Filled() {
		LdDetTagScanActivity screen = start(route("出入库", "lddettag"));
		scan(screen, "L240002");
		waitUntil(() -> text(screen, R.id.show_text).startsWith("物料编号：P100"));
		assertEquals("物料编号：P100\n物料名称：支架A\n规格描述：1200mm\n单位：件\n总库存：200\n总需求：300\n总在途：0\n", text(screen, R.id.show_text));
		screen.findViewById(R.id.add_btn).performClick();
		// Tapping the location field opens LocMstrListActivity to pick from.
		screen.findViewById(R.id.edit_in_chr05_data).performClick();
		LocMstrListActivity pick = start(nextStarted());
		LinearLayout rows = pick.findViewById(R.id.imageCategoryLayout);
		// The picker loads its three locations after start, so the test waits for all of them.
		waitUntil(() -> rows.getChildCount() == 3);
		// Picking a row finishes the picker and puts the location's name into the tag screen's
		// field.
		rows.getChildAt(0).findViewById(R.id.home_layout_item).performClick();
		assertTrue(pick.isFinishing());
		waitUntil(() -> text(screen, R.id.edit_in_chr05_data).equals("成品仓"));
		((EditText) screen.findViewById(R.id.edit_in_chr09_data)).setText("5");
		return screen;
	}
}
