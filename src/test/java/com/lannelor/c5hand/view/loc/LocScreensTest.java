/*
 * Exercises the pallet screens reached through the 出入库 app's loclog and issunp markers. location()
 * starts the location list from a route intent, waits for its three rows, taps one and returns the
 * intent that tap starts. Codes are kept on the handheld per location until uploaded, and each
 * test asserts this through the count texts. The tests cover upload clearing, codes scanned during
 * an upload, drop screens emptying one list, and the cap, length and failed-upload rules. route,
 * scan, type, nextToast and assertHeld are shared from OrderScreensTest.
 */
package com.lannelor.c5hand.view.loc;

import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.nextStarted;
import static com.lannelor.c5hand.AppTestSupport.openApp;
import static com.lannelor.c5hand.AppTestSupport.registerSounds;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.tapMarker;
import static com.lannelor.c5hand.AppTestSupport.text;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static com.lannelor.c5hand.view.order.OrderScreensTest.assertHeld;
import static com.lannelor.c5hand.view.order.OrderScreensTest.nextToast;
import static com.lannelor.c5hand.view.order.OrderScreensTest.route;
import static com.lannelor.c5hand.view.order.OrderScreensTest.scan;
import static com.lannelor.c5hand.view.order.OrderScreensTest.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.view.open.OpenListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pallets (view/loc): scans kept on the handheld per location and uploaded, and unpacking a pallet. */
@RunWith(RobolectricTestRunner.class)
public class LocScreensTest {

	@Before
	public void setUp() {
		registerSounds();
	}

	/** The locations list a loclog marker opens; the row of a location tapped: the screen it opens. */
	static Intent location(Intent list, int row) {
		LocListActivity screen = start(list);
		LinearLayout rows = screen.findViewById(R.id.imageCategoryLayout);
		// The list is complete only when exactly three location rows are shown.
		waitUntil(() -> rows.getChildCount() == 3);
		rows.getChildAt(row).findViewById(R.id.home_layout_item).performClick();
		// The intent is returned instead of started, so callers can check its extras (loccode) or
		// add more (scancount) first.
		return nextStarted();
	}

	/**
	 * Types a code and presses the manual button, which is the path used when no scanner is
	 * available.
	 */
	static void manual(Activity screen, String code) {
		type(screen, code);
		screen.findViewById(R.id.manual_btn).performClick();
	}

	@Test
	public void palletsAreScannedIntoALocationAndUploaded() {
		Intent next = location(route("出入库", "loclog_local"), 0);
		// Row 0 is location WH01.
		assertEquals("WH01", next.getStringExtra("loccode"));
		LocScanningStorageLocalActivity screen = start(next);
		assertEquals("仓库名称：成品仓", text(screen, R.id.show_text0));
		scan(screen, "PLT001");
		waitUntil(() -> text(screen, R.id.show_text2).equals("当前已扫描：1"));
		manual(screen, "L240003");
		// L240003 was just added by hand; deleting it brings the count back to the one scanned
		// pallet.
		screen.findViewById(R.id.delete_btn).performClick();
		assertEquals("当前已扫描：1", text(screen, R.id.show_text2));
		assertEquals("扫描成功", nextToast(() -> screen.findViewById(R.id.upload_btn).performClick()));
		assertEquals("当前已扫描：0", text(screen, R.id.show_text2));
		// The back end holds PLT001 with the lot and car fields of location WH01.
		assertHeld(true, "PLT001", "in_lot_no=PLT001 in_car_num=WH01");
	}

	@Test
	public void aPalletScannedDuringAnUploadStaysForTheNext() {
		LocScanningStorageLocalActivity screen = start(location(route("出入库", "loclog_local"), 0));
		manual(screen, "PLT001");
		// Both actions run inside the lambda, so the second code lands before the upload's answer
		// arrives.
		assertEquals("扫描成功", nextToast(() -> {
			screen.findViewById(R.id.upload_btn).performClick();
			manual(screen, "L240003"); // scanned while the upload is on its way
		}));
		// The upload cleared only what it sent; the code added meanwhile is still counted.
		assertEquals("当前已扫描：1", text(screen, R.id.show_text2));
	}

	@Test
	public void palletDropEmptiesALocationsLocalList() {
		OpenListActivity menu = openApp(home("u1001", "Abc12345"), "出入库");
		// PLT001 goes into the second location's list and L240004 into the third's.
		manual(start(location(tapMarker(menu, "loclog_local"), 1)), "PLT001");
		manual(start(location(tapMarker(menu, "loclog_local"), 2)), "L240004");
		LocScanningStorageDropActivity drop = start(location(tapMarker(menu, "loclog_drop"), 1));
		assertEquals("当前会清空：1", text(drop, R.id.show_text1));
		drop.findViewById(R.id.drop_btn).performClick();
		// Dropping the second location clears only its own entry, while the third location still
		// counts 1 below, so the lists are kept apart per location.
		assertEquals("当前会清空：0", text(drop, R.id.show_text1));
		assertEquals("当前会清空：1", text(start(location(tapMarker(menu, "loclog_drop"), 2)), R.id.show_text1));
	}

	@Test
	public void unpackingAPalletUploadsItsScans() {
		UnpLocScanningStorageLocalActivity screen = start(route("出入库", "issunp_local"));
		scan(screen, "L240002");
		waitUntil(() -> text(screen, R.id.show_text2).equals("当前已扫描：1"));
		assertEquals("扫描成功", nextToast(() -> screen.findViewById(R.id.upload_btn).performClick()));
		assertEquals("当前已扫描：0", text(screen, R.id.show_text2));
		assertHeld(true, "L240002", "pro_iss_unp");
	}

	@Test
	public void aCodeScannedDuringAnUnpackUploadStaysForTheNext() {
		UnpLocScanningStorageLocalActivity screen = start(route("出入库", "issunp_local"));
		manual(screen, "L240002");
		assertEquals("扫描成功", nextToast(() -> {
			screen.findViewById(R.id.upload_btn).performClick();
			manual(screen, "L240001"); // scanned while the upload is on its way
		}));
		assertEquals("当前已扫描：1", text(screen, R.id.show_text2));
	}

	@Test
	public void unpackDropEmptiesItsLocalList() {
		OpenListActivity menu = openApp(home("u1001", "Abc12345"), "出入库");
		UnpLocScanningStorageLocalActivity local = start(tapMarker(menu, "issunp_local"));
		manual(local, "L240001");
		manual(local, "L240002");
		UnpLocScanningStorageDropActivity drop = start(tapMarker(menu, "issunp_drop"));
		// Both codes went into the single unpack list, so the drop screen counts 2.
		assertEquals("当前会清空：2", text(drop, R.id.show_text1));
		drop.findViewById(R.id.drop_btn).performClick();
		assertEquals("当前会清空：0", text(drop, R.id.show_text1));
	}

	@Test
	public void localListsKeepTheirCapLengthAndFailedUploads() {
		// The scancount extra "1" caps the local list at one code.
		LocScanningStorageLocalActivity screen = start(location(route("出入库", "loclog_local"), 2).putExtra("scancount", "1"));
		// An empty field is refused before anything is kept.
		assertEquals("不能为空", nextToast(() -> screen.findViewById(R.id.manual_btn).performClick()));
		scan(screen, "L2400010000000000000"); // longer than a code (18): not kept
		scan(screen, "X999");
		waitUntil(() -> text(screen, R.id.show_text2).equals("当前已扫描：1"));
		// X999 already fills the one-code cap, so a second code is refused with the cap in its
		// message.
		assertEquals("本地不能超过1笔", nextToast(() -> manual(screen, "L240004")));
		// Uploading an unknown code fails with the back end's message, and the list still keeps
		// the code.
		assertEquals("条码 X999 不存在", nextToast(() -> screen.findViewById(R.id.upload_btn).performClick()));
		assertEquals("当前已扫描：1", text(screen, R.id.show_text2));
	}
}
