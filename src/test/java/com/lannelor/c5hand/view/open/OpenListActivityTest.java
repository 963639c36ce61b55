/*
 * Drives the app from a logged-in home grid into a menu screen, then checks the entries loaded
 * into its lstOpenMenu and the intents a tap on each kind of entry produces. Both tests start from
 * home with the same user and open the same app by its grid label. An entry is then tapped in one
 * of two ways: by marker through tapMarker, or by display name through tap. tap finds the entry's
 * index in lstOpenMenu and passes it to gvItem2Click.
 */
package com.lannelor.c5hand.view.open;

import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.nextStarted;
import static com.lannelor.c5hand.AppTestSupport.openApp;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.tapMarker;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.message.PushMessageActivity;
import com.lannelor.c5hand.view.order.ScanningStorageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menus (job 7): an app's menu from the server and where each kind of entry leads. */
@RunWith(RobolectricTestRunner.class)
public class OpenListActivityTest {

	/**
	 * Names come out in lstOpenMenu order, so an index found here is the position gvItem2Click
	 * expects; the list must already be filled.
	 */
	private static List<String> names(OpenListActivity menu) {
		List<String> names = new ArrayList<>();
		for (OpenMenu m : menu.lstOpenMenu) names.add(m.getMenuname());
		return names;
	}

	/** Taps the entry with this name and returns the intent it starts. */
	private static Intent tap(OpenListActivity menu, String name) {
		int i = names(menu).indexOf(name);
		// Fails with the missing name as the message instead of calling gvItem2Click with -1.
		assertTrue(name, i >= 0);
		// Parent and view go in as null, so this relies on gvItem2Click working from the position
		// alone; the same index is passed as both position and id.
		menu.gvItem2Click(null, null, i, i);
		return nextStarted();
	}

	@Test
	public void fromTheHomeGridThroughTheMenuToAModuleScreen() {
		IndexActivity index = home("u1001", "Abc12345");
		OpenListActivity menu = openApp(index, "出入库");
		assertEquals("出入库", ((TextView) menu.findViewById(R.id.yong_title_text_tv)).getText().toString());
		assertTrue(names(menu).containsAll(List.of("扫码查询", "成品入库", "消息中心", "扫一扫", "常用功能")));
		Intent next = tapMarker(menu, "orderin_api");
		assertEquals(ScanningStorageActivity.class.getName(), next.getComponent().getClassName());
		// The expected link is the server base and module path, then appCode, the stored token,
		// userId and blocId as query parameters. The token is read back through the index
		// activity, so it matches only after home has logged in.
		assertEquals(Common.SERVER_API_URL + "/erp/usererporderdata!pro_rct_wo.do?appCode=HAND01&accesstoken="
				+ Common.get(index, "commonApiAuthToken") + "&userId=u1001&blocId=C01", next.getStringExtra("urldata"));
		assertEquals("PJ01", next.getStringExtra("appcode"));
		ScanningStorageActivity screen = start(next);
		assertEquals("成品入库", ((TextView) screen.findViewById(R.id.yong_title_text_tv)).getText().toString());
	}

	@Test
	public void aGroupOpensItsNextLevelAMessageEntryTheMessagesAndABarcodeEntryTheScanner() {
		IndexActivity index = home("u1001", "Abc12345");
		OpenListActivity menu = openApp(index, "出入库");
		Intent group = tap(menu, "常用功能");
		assertEquals(OpenListActivity.class.getName(), group.getComponent().getClassName());
		OpenListActivity sub = start(group);
		// The sub-menu fills its entries after start returns, so the test waits for lstOpenMenu
		// before reading names.
		waitUntil(() -> !sub.lstOpenMenu.isEmpty());
		assertEquals(List.of("成品入库", "通知"), names(sub));
		assertEquals(ScanningStorageActivity.class.getName(), tapMarker(sub, "orderin_api").getComponent().getClassName());

		Intent messages = tap(menu, "消息中心");
		assertEquals(PushMessageActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals("message", messages.getStringExtra("category"));
		assertEquals("消息中心", ((TextView) start(messages).findViewById(R.id.yong_title_text_tv)).getText().toString());

		Intent scan = tap(menu, "扫一扫");
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals("barcode", scan.getStringExtra("category"));
		// The scanner's urldata must equal the entry's getMenuurl exactly, while the module link
		// in the first test gets session parameters appended.
		assertEquals(menu.lstOpenMenu.get(names(menu).indexOf("扫一扫")).getMenuurl(), scan.getStringExtra("urldata")); // as the menu gives it
	}
}
