package com.lannelor.c5hand.view.card.qrcode;

import static com.lannelor.c5hand.AppTestSupport.backEnd;
import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.nextStarted;
import static com.lannelor.c5hand.AppTestSupport.openApp;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.tapMarker;
import static com.lannelor.c5hand.AppTestSupport.text;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.a006.A006Data02Activity;
import com.lannelor.c5hand.view.card.qrcode.util.MikeQrCode;
import com.lannelor.c5hand.view.open.OpenListActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The camera scanner (CaptureActivity) and the screens it hands its code to. The camera is the
 * stand-in CameraFrameSource: each test holds a code, drawn with zxing's writer, in front of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	/** Puts a QR code of the text in front of the camera. */
	static void showCamera(String text) throws Exception {
		CameraFrameSource.setNextFrame(new MikeQrCode().CreateTwoDCode(text));
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void scanButtonReadsTheCodeAndTheScreenLooksItUp() throws Exception {
		A006Data02Activity screen = start(tapMarker(openApp(home("u1001", "Abc12345"), "仓库条码"), "a006order02"));
		screen.findViewById(R.id.qrcode_btn).performClick();
		Intent scan = nextStarted();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		showCamera("L240001");
		Activity camera = start(scan);
		assertTrue(camera.isFinishing());
		waitUntil(() -> text(screen, R.id.show_text).contains("条形码：L240001"));
		assertTrue(text(screen, R.id.show_text).contains("型号编号：P100"));
	}

	@Test
	public void scannerWaitsForAFrameWithACodeAndAnswersByItsCategorysBroadcast() throws Exception {
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		CameraFrameSource.setNextFrame(blank);
		Activity camera = start(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
				.putExtra("category", "back2"));
		assertFalse(camera.isFinishing());
		showCamera("PLT001");
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(camera.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent code = sent.get(sent.size() - 1);
		assertEquals("GetQrCodeData2", code.getAction());
		assertEquals("PLT001", code.getStringExtra("data"));
	}

	@Test
	public void qrCodeScreenGetsTheScanBackAsItsResult() throws Exception {
		home("u1001", "Abc12345");
		QrCodeActivity screen = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
		screen.findViewById(R.id.card_qrcard_qrcode_btn).performClick();
		Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
		showCamera("BEGIN:VCARD\nFN:Acme\nEND:VCARD");
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, scan).create();
		shadowOf(controller.get()).setCallingActivity(new ComponentName(screen, QrCodeActivity.class));
		CaptureActivity camera = controller.start().resume().get();
		ShadowLooper.idleMainLooper();
		assertTrue(camera.isFinishing());
		shadowOf(screen).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertEquals("BEGIN:VCARD\nFN:Acme\nEND:VCARD", text(screen, R.id.card_qrcard_tv_result));
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("BEGIN:VCARD\nFN:Acme\nEND:VCARD", clipboard.getText().toString());
		// The worker backs out of the scanner: the screen says the scan was cancelled.
		screen.findViewById(R.id.card_qrcard_qrcode_btn).performClick();
		scan = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(scan, Activity.RESULT_CANCELED, null);
		assertEquals("扫描取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void barcodeMenuEntryScansAndOpensTheEntrysPageForTheCode() throws Exception {
		OpenListActivity menu = openApp(home("u1001", "Abc12345"), "出入库");
		for (int i = 0; i < menu.lstOpenMenu.size(); i++) {
			OpenMenu entry = menu.lstOpenMenu.get(i);
			if (entry.getMenutype().equals("barcode")) {
				menu.gvItem2Click(null, null, i, i);
				break;
			}
		}
		Intent scan = nextStarted();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		showCamera("WO1001");
		start(scan);
		Intent shown = nextStarted();
		assertEquals(QrCodeResultActivity.class.getName(), shown.getComponent().getClassName());
		Activity result = start(shown);
		String page = shadowOf((WebView) result.findViewById(R.id.activity_card_qrcode_result_webview)).getLastLoadedUrl();
		String token = Common.get(RuntimeEnvironment.getApplication(), "commonApiAuthToken");
		assertEquals(scan.getStringExtra("urldata").replace("{accesstoken}", token).replace("{userid}", "u1001")
				.replace("{blocid}", "C01") + "&dataId=WO1001", page);
		assertTrue(get(page).contains("WO1001"));
	}

	@Test
	public void scannedLoginCodeIsConfirmedAtTheServerOnce() throws Exception {
		home("u1001", "Abc12345");
		// The web page that shows this code to be scanned. The code is fixed: zxing misses a few
		// flawless codes (about 1 in 40), and the server's port would make the code change each run.
		String login = "loginQrCode.do?qrcode=Q1001";
		get(backEnd().baseUrl() + "/" + login);
		for (String expected : new String[]{"登录成功", "登录失败"}) {
			showCamera(login);
			start(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
			Activity result = start(nextStarted());
			waitUntil(() -> text(result, R.id.card_qrcard_tv_result).equals(expected));
		}
	}
}
