/*
 * Exercises the 批号查询 screens from the module menu that setUp opens. Info01A looks up an order and
 * lists its line, tapping the line opens Info01B to pick a lot and a quantity, and Info02 records
 * a lot against a scanned order. The tests read state back through screen text and toasts, and
 * left parses the remaining pick quantity out of the line so a pick's effect can be checked as
 * arithmetic. The back end's new quantity travels from the pick screen to the list by broadcast,
 * so the tests idle the main looper after a save.
 */
package com.lannelor.c5hand.view.z003;

import static com.lannelor.c5hand.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.view.open.OpenListActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The z003 module (批号查询): an order's line to pick, the pick of a lot for it, and a lot issued to an order. */
@RunWith(RobolectricTestRunner.class)
public class Z003ScreensTest {

	/**
	 * The module menu, opened anew for each test; screens start from its markers so they carry the
	 * route's extras.
	 */
	private OpenListActivity menu;

	@Before
	public void setUp() {
		registerSounds();
		menu = openApp(home("u1001", "Abc12345"), "批号查询");
	}

	/**
	 * tapMarker yields the intent the menu starts for that marker, and start runs it, typed as the
	 * caller expects.
	 */
	private <T extends Activity> T open(String marker) {
		return start(tapMarker(menu, marker));
	}

	/** The order line an Info01A screen lists, as its row shows it ("" while none). */
	private static String line(Info01AActivity s) {
		ListView list = s.findViewById(R.id.data_listview);
		ListAdapter a = list.getAdapter();
		// Builds row 0 through the adapter and reads its name text; a null or empty adapter gives
		// "", so callers can poll for the line with isEmpty.
		return a == null || a.getCount() == 0 ? "" : ((TextView) a.getView(0, null, list).findViewById(R.id.item_choose_list_lv_text_name)).getText().toString();
	}

	/** Looks an order up on a new Info01A screen (scanned) and returns the screen once its line shows. */
	private Info01AActivity lookUp(String order) {
		Info01AActivity s = open("z003info01");
		scan(order);
		// The lookup's answer comes asynchronously, so the screen is returned only once its row
		// exists.
		waitUntil(() -> !line(s).isEmpty());
		return s;
	}

	private static int left(Info01AActivity s) {
		// Takes the digits after 拣货数量: in the line, so a line ending in 拣货数量:200 gives 200; a line
		// without that label fails the assert, with the line as the message.
		Matcher m = Pattern.compile("拣货数量:(\\d+)").matcher(line(s));
		assertTrue(line(s), m.find());
		return Integer.parseInt(m.group(1));
	}

	/** Taps the listed line: the pick screen it opens. */
	private static Intent tapLine(Info01AActivity s) {
		ListView list = s.findViewById(R.id.data_listview);
		// Clicking the built row view runs the row's own click handler, and nextStarted returns
		// the intent that handler started.
		list.getAdapter().getView(0, null, list).performClick();
		return nextStarted();
	}

	@Test
	public void fromTheHomeGridAnOrderLineIsPickedFromALot() {
		// Checks the route first: the class it targets and a urldata save address that names
		// pro_z003_save01.
		Intent route = tapMarker(menu, "z003info01");
		assertEquals(Info01AActivity.class.getName(), route.getComponent().getClassName());
		assertTrue(route.getStringExtra("urldata"), route.getStringExtra("urldata").contains("usererporderdata!pro_z003_save01.do"));
		Info01AActivity s = start(route);
		assertEquals("批号信息", text(s, R.id.yong_title_text_tv));
		((EditText) s.findViewById(R.id.carnum_txt)).setText("SO2001");
		// Typing into the field and pressing the manual button is the keyboard path to the lookup
		// that a scan also makes.
		s.findViewById(R.id.manual_btn).performClick();
		waitUntil(() -> !line(s).isEmpty());
		// Only the prefix is fixed, because the remaining quantity after 拣货数量: depends on earlier
		// picks and is read with left instead.
		assertTrue(line(s), line(s).startsWith("物料编号:P100\n物料名称:支架A\n规格描述:1200mm\n摆放位置:WH01\n库存数量:200\n订单数量:300\n拣货数量:"));
		int left = left(s);

		Intent pick = tapLine(s);
		assertEquals(Info01BActivity.class.getName(), pick.getComponent().getClassName());
		// The pick screen receives the order number as lastno.
		assertEquals("SO2001", pick.getStringExtra("lastno"));
		Info01BActivity b = start(pick);
		assertEquals("物料编号:P100\n物料名称:支架A\n规格描述:1200mm\n摆放位置:WH01\n库存数量:200\n订单数量:300", text(b, R.id.show_text));
		// The quantity field starts filled with the line's remaining pick quantity.
		assertEquals(String.valueOf(left), text(b, R.id.in_qty_data));
		EditText lot = b.findViewById(R.id.carnum_txt);
		// A scan sent on the GetQrCodeData2 action reaches the lot field; the field clearing is
		// the sign that the lot was taken.
		scan("GetQrCodeData2", "L240001");
		waitUntil(() -> lot.getText().toString().isEmpty()); // taken as the lot picked
		((EditText) b.findViewById(R.id.in_qty_data)).setText("100");
		// submit returns the toast of the save; success reads 保存成功 followed by a T number.
		String said = submit(b);
		assertTrue(said, said.startsWith("保存成功 T"));
		assertTrue(b.isFinishing());
		ShadowLooper.idleMainLooper(); // the back end's new quantity comes to the list by broadcast
		// If the line had 300 left before and 100 was picked, it must now show 200.
		assertEquals(left - 100, left(s));

		// A fresh lookup reads the same number, proving the back end stored it and not only the
		// list.
		assertEquals(left - 100, left(lookUp("SO2001")));
	}

	@Test
	public void aLotIssuedToAnOrderIsRecordedAgainstItsLine() {
		Info02Activity s = open("z003info02");
		scan("WO1002");
		assertEquals("WO1002", text(s, R.id.carnum_txt));
		String said = toastOfScan("GetQrCodeData2", "L240003"); // looked up, then sent at once
		assertTrue(said, said.startsWith("保存成功 T"));
		assertEquals("物料编号:P200\n物料条码:L240003\n物料名称:底板B\n规格描述:800mm", text(s, R.id.show_text));
		// After the save the photo view is visible and the submit button stays hidden, because the
		// save happened on the scan itself.
		assertEquals(View.VISIBLE, s.findViewById(R.id.photo_img).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.yong_title_item_button).getVisibility());

		assertTrue(line(lookUp("WO1002")).endsWith("订单数量:200\n拣货数量:150")); // the lot's 50
	}

	// ---------------------------------------------------------------- the rules these jobs rest on

	@Test
	public void emptyFieldsAndNumbersTheDataDoesNotHoldGetTheScreensMessages() {
		Info01AActivity a = open("z003info01");
		// With the order field empty, the manual button answers with a toast and sends nothing.
		assertEquals("扫描拣货批次号码不能为空", toastOf(() -> a.findViewById(R.id.manual_btn).performClick()));
		assertEquals("单号 XX999 不存在", typed(a, "XX999"));
		assertEquals("单号 L240001 不存在", typed(a, "L240001")); // a lot, not an order
		// Neither refusal leaves a line in the list.
		assertEquals("", line(a));

		Info02Activity s = open("z003info02");
		EditText lot = s.findViewById(R.id.carnum2_txt);
		assertEquals("物料条码不能为空", toastOf(() -> s.findViewById(R.id.manual2_btn).performClick()));
		lot.setText("L240001");
		// A lot without an order is refused, because Info02 needs the order scanned first.
		assertEquals("请先扫描单号", toastOf(() -> s.findViewById(R.id.manual2_btn).performClick()));
		((EditText) s.findViewById(R.id.carnum_txt)).setText("SO2001");
		lot.setText("L240003"); // another part's lot
		// Both fields are filled but the lot's part is not on the order, so the save is refused.
		assertEquals("条码 L240003 不是单号 SO2001 的物料", toastOf(() -> s.findViewById(R.id.manual2_btn).performClick()));
		assertEquals(View.GONE, s.findViewById(R.id.yong_title_item_button).getVisibility());
	}

	@Test
	public void aPickNeedsALotOfTheLinesPartAndAQuantity() {
		Info01BActivity b = start(tapLine(lookUp("SO2001")));
		// The checks run in order: the lot first, then the quantity, then whether the lot belongs
		// to the line's part.
		assertEquals("物料条码不能为空", submit(b));
		scan("GetQrCodeData2", "L240003");
		((EditText) b.findViewById(R.id.in_qty_data)).setText("");
		// The quantity field starts filled with what is left, so it was cleared above to reach
		// this check.
		assertEquals("拣货数量不能为空", submit(b));
		((EditText) b.findViewById(R.id.in_qty_data)).setText("10");
		assertEquals("条码 L240003 不是单号 SO2001 的物料", submit(b));
		// None of the refusals closes the screen.
		assertFalse(b.isFinishing());
		assertEquals("提交", text(b, R.id.yong_title_item_button)); // can be sent again
	}

	@Test
	public void aFullyPickedLineOpensNoPick() {
		Info01AActivity s = lookUp("PO3001");
		Info01BActivity b = start(tapLine(s));
		scan("GetQrCodeData2", "L240004");
		((EditText) b.findViewById(R.id.in_qty_data)).setText(String.valueOf(left(s)));
		// Submitting exactly what left read brings PO3001's line to zero once the broadcast is
		// handled.
		submit(b);
		ShadowLooper.idleMainLooper();
		assertEquals(0, left(s));
		ListView list = s.findViewById(R.id.data_listview);
		// Tapping a line with nothing left to pick only shows a toast.
		assertEquals("拣货数量已完", toastOf(() -> list.getAdapter().getView(0, null, list).performClick()));
		// That tap started no pick screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
