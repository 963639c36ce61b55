package com.lannelor.c5hand.view.d006;

import static com.lannelor.c5hand.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jq.printer.jpl.JPL;
import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.bean.PushMessageList;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.open.OpenListActivity;
import com.lannelor.c5hand.view.photo.ShowPhotoActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The D006 module: each screen's job, from its menu route. */
@RunWith(RobolectricTestRunner.class)
public class D006ScreensTest {

	private OpenListActivity menu;

	@Before
	public void setUp() {
		registerSounds();
		menu = openApp(home("u1001", "Abc12345"), "设备维修");
	}

	// ------------------------------------------------------------------ helpers

	private <T extends Activity> T open(String marker) {
		return start(tapMarker(menu, marker));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Row i of a list screen's list, as its adapter builds it. */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** The value of the cell with the given mean in a grouped record. */
	private static String cell(OpenMenu rec, String mean) {
		for (DataD006 d : rec.getLstdatad006()) if (d.getMean().equals(mean)) return d.getValue();
		return null;
	}

	/** The pick screen the app started: waits for its rows and taps the one named; returns how many rows it showed. */
	private static int pick(String name) {
		Activity list = start(nextStarted());
		LinearLayout rows = list.findViewById(R.id.imageCategoryLayout);
		waitUntil(() -> rows.getChildCount() > 0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View r = rows.getChildAt(i);
			if (((TextView) r.findViewById(R.id.home_text_item)).getText().toString().equals(name)) {
				r.findViewById(R.id.home_layout_item).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(list.isFinishing());
				return rows.getChildCount();
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Connects the label printer from a print screen: its button, the device picker, a device. */
	private static void connectPrinter(Activity screen) {
		TextView button = screen.findViewById(R.id.yong_title_item_button);
		button.performClick();
		Intent picker = nextStarted();
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("Bluetooth Device Adrress", "00:11:22:33:44:55"));
		waitUntil(() -> button.getText().toString().equals("已连打印机"));
	}

	/** The messages the logged-in user has, through the app's message loader. */
	@SuppressWarnings("unchecked")
	private static List<PushMessageList> myMessages() {
		List<PushMessageList> got = new ArrayList<>();
		boolean[] done = new boolean[1];
		new AsynUserLoader(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj instanceof List) got.addAll((List<PushMessageList>) msg.obj);
				done[0] = true;
			}
		}).getUserPushMessageListMethod("message", "0", 0);
		waitUntil(() -> done[0]);
		return got;
	}

	// ------------------------------------------------------------------ the jobs

	/** From the home grid: a purchase order typed in shows its lines; a line's button opens the label screen. */
	@Test
	public void data01LooksUpAnOrderAndALineOpensItsLabels() {
		D006Data01Activity s = open("d006order01");
		((EditText) s.findViewById(R.id.carnum_txt)).setText("PO3001");
		s.findViewById(R.id.manual_btn).performClick();
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		assertEquals("PO3001", s.lstOpenMenu.get(0).getEs_chr03());
		assertEquals("P300", s.lstOpenMenu.get(0).getEs_chr08());
		row(s.data_listview, 0).findViewById(R.id.item_choose_list_lv_btn).performClick();
		Intent labels = nextStarted();
		assertEquals(D006Data0101Activity.class.getName(), labels.getComponent().getClassName());
		assertEquals("PO3001", labels.getStringExtra("data03"));
		assertEquals("u1001,张三", labels.getStringExtra("data12"));
	}

	/** The label screen prints the order's labels, a copy each with the quantity asked, and tells the requester to collect them. */
	@Test
	public void data0101PrintsLabelsAndSendsThePickupNotice() {
		D006Data01Activity list = open("d006order01");
		scan("PO3001");
		waitUntil(() -> !list.lstOpenMenu.isEmpty());
		row(list.data_listview, 0).findViewById(R.id.item_choose_list_lv_btn).performClick();
		D006Data0101Activity s = start(nextStarted());
		connectPrinter(s);
		((EditText) s.findViewById(R.id.title1_txt)).setText("25");
		((EditText) s.findViewById(R.id.title2_txt)).setText("2");
		JPL.printLog.clear();
		s.findViewById(R.id.print_btn).performClick();
		waitUntil(() -> "发送消息成功".equals(toast()));
		assertEquals(2, Collections.frequency(JPL.printLog, "page print"));
		assertEquals(2, JPL.printLog.stream().filter(l -> l.endsWith("s=数量：25")).count());
		assertTrue(s.isFinishing());
		// the multipart text reaches the back end in the app's transport charset: the order's codes survive
		assertTrue(myMessages().stream().anyMatch(m -> m.getContent().contains(":P300,")));
		assertEquals("50", lookUpAgain("d006order01", "PO3001").get(0).getEs_chr13()); // 已打印数量
	}

	/** The records a fresh copy of the screen shows for a number. */
	private List<OpenMenu> lookUpAgain(String marker, String code) {
		// the screens used so far stop hearing scans, as they would once left
		for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("GetQrCodeData"))) {
			RuntimeEnvironment.getApplication().unregisterReceiver(r);
		}
		Activity s = open(marker);
		scan(code);
		waitUntil(() -> !records(s).isEmpty());
		return records(s);
	}

	@SuppressWarnings("unchecked")
	private static List<OpenMenu> records(Activity s) {
		try {
			Field f = s.getClass().getField("lstOpenMenu");
			List<OpenMenu> l = (List<OpenMenu>) f.get(s);
			return l == null ? new ArrayList<>() : l;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean anyCell(List<OpenMenu> recs, String mean, String value) {
		return recs.stream().anyMatch(r -> r.getLstdatad006() != null && value.equals(cell(r, mean)));
	}

	/** A lot's row: its location picked from the list, the receiver picked on the next screen, the issue recorded. */
	@Test
	public void data02PicksLocationAndReceiverAndSubmits() {
		D006Data02Activity s = open("d006order02");
		scan("L240003");
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		assertEquals("L240003", cell(s.lstOpenMenu.get(0), "lot"));
		row(s.data_listview, 0).findViewById(R.id.item_choose_list_lv_text_name2).performClick();
		pick("半成品仓");
		assertEquals("WH02,半成品仓", cell(s.lstOpenMenu.get(0), "loc"));
		s.findViewById(R.id.yong_title_item_button).performClick();
		D006Data0201Activity next = start(nextStarted());
		next.findViewById(R.id.title2_txt).performClick();
		pick("王师傅");
		next.findViewById(R.id.save_btn).performClick();
		waitUntil(() -> "提交成功".equals(toast()));
		assertTrue(anyCell(lookUpAgain("d006order02", "L240003"), "emp", "E003,王师傅"));
	}

	/** Rework returns: the scanned lots go to the next screen, which records them with the returning worker. */
	@Test
	public void data03RecordsTheReturnWithItsWorker() {
		D006Data03Activity s = open("d006order03");
		scan("L240001");
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		s.findViewById(R.id.yong_title_item_button).performClick();
		D006Data0301Activity next = start(nextStarted());
		next.findViewById(R.id.title2_txt).performClick();
		pick("李师傅");
		next.findViewById(R.id.save_btn).performClick();
		waitUntil(() -> "提交成功".equals(toast()));
		assertTrue(next.isFinishing());
		assertTrue(anyCell(lookUpAgain("d006order03", "L240001"), "emp", "E002,李师傅"));
	}

	/** A document's lines come back selected; submitting records them against the document. */
	@Test
	public void data04ConfirmsTheSelectedLines() {
		D006Data04Activity s = open("d006order04");
		scan("WO1002");
		waitUntil(() -> s.lstOpenMenu != null && !s.lstOpenMenu.isEmpty());
		assertEquals("WO1002", s.lstOpenMenu.get(0).getEs_chr12());
		int lines = s.lstOpenMenu.size();
		s.findViewById(R.id.yong_title_item_button).performClick();
		waitUntil(() -> "提交成功".equals(toast()));
		D006Data04Activity again = open("d006order04");
		scan("WO1002");
		waitUntil(() -> again.lstOpenMenu != null && again.lstOpenMenu.size() == lines + 1);
		assertEquals("WO1002", again.lstOpenMenu.get(lines).getEs_chr11());
	}

	/** A repair row: operation, machine, department, cost object, project type and its problem picked, then recorded. */
	@Test
	public void data05PicksTheRepairDetailsAndSubmits() {
		D006Data05Activity s = open("d006order05");
		scan("L240002");
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		int[] cells = {R.id.item_choose_list_lv_text_name2, R.id.item_choose_list_lv_text_name3, R.id.item_choose_list_lv_text_name4,
				R.id.item_choose_list_lv_text_name5, R.id.item_choose_list_lv_text_name6, R.id.item_choose_list_lv_text_name7};
		String[] names = {"焊接", "冲床1号", "生产部", "二车间", "设备故障", "漏油"};
		for (int i = 0; i < cells.length; i++) {
			row(s.data_listview, 0).findViewById(cells[i]).performClick();
			pick(names[i]);
		}
		OpenMenu rec = s.lstOpenMenu.get(0);
		assertEquals("OP20,焊接", cell(rec, "opm"));
		assertEquals("M01,冲床1号", cell(rec, "fixm"));
		assertEquals("PB02,漏油", cell(rec, "pbm_nbr"));
		s.findViewById(R.id.yong_title_item_button).performClick();
		waitUntil(() -> "提交成功".equals(toast()));
		List<OpenMenu> later = lookUpAgain("d006order05", "L240002");
		assertTrue(anyCell(later, "cost_obj", "CO02,二车间"));
		assertTrue(anyCell(later, "pbm_nbr", "PB02,漏油"));
	}

	/** The part's picture in a row opens the photo screen. */
	@Test
	public void data05RowPictureOpensThePhoto() {
		D006Data05Activity s = open("d006order05");
		scan("L240003");
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		row(s.data_listview, 0).findViewById(R.id.item_choose_list_lv_imgage).performClick();
		Intent photo = nextStarted();
		assertEquals(ShowPhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(cell(s.lstOpenMenu.get(0), "pic"), photo.getStringExtra("photourl"));
		assertNotNull(start(photo));
	}

	/** On the packaging-shipment screen: a lot's location, department and contact picked, the application submitted. */
	private void apply06(D006Data06Activity s, String lot) {
		scan(lot);
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		int[] cells = {R.id.item_choose_list_lv_text_name2, R.id.item_choose_list_lv_text_name3, R.id.item_choose_list_lv_text_name6};
		String[] names = {"原料仓", "仓储部", "张师傅"};
		for (int i = 0; i < cells.length; i++) {
			row(s.data_listview, 0).findViewById(cells[i]).performClick();
			pick(names[i]);
		}
		assertEquals("E001,张师傅", cell(s.lstOpenMenu.get(0), "tel"));
		row(s.data_listview, 0).findViewById(R.id.item_choose_list_lv_text_name5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText remark = s.findViewById(R.id.edit_in_content_data);
		remark.setText("急用");
		((View) remark.getParent()).findViewById(R.id.edit_save_btn).performClick();
		s.findViewById(R.id.yong_title_item_button).performClick();
		waitUntil(() -> "提交成功".equals(toast()));
	}

	private static OpenMenu applicationOf(List<OpenMenu> recs, String lot) {
		for (OpenMenu r : recs) if (lot.equals(cell(r, "lot")) && "D02,仓储部".equals(cell(r, "dept")) && cell(r, "nbr").startsWith("T")) return r;
		return null;
	}

	/** A lot's application submitted; the unapproved list (the screen's other button) shows the applications, with what they saved. */
	@Test
	public void data06SubmitsAnApplicationThatTheUnapprovedListShows() {
		D006Data06Activity s = open("d006order06");
		apply06(s, "L240004");
		s.findViewById(R.id.nocheck_btn).performClick();
		D006Data0601Activity unapproved = start(nextStarted());
		waitUntil(() -> applicationOf(unapproved.lstOpenMenu, "L240004") != null);
		assertEquals(1, unapproved.lstOpenMenu.size());
		OpenMenu app = applicationOf(unapproved.lstOpenMenu, "L240004");
		assertEquals("E001,张师傅", cell(app, "emp"));
		assertEquals("急用", cell(app, "rmks"));
	}

	/** Deleting the only row takes the submit button away: nothing is left to submit. */
	@Test
	public void data06DeletingTheLastRowHidesSubmit() {
		D006Data06Activity s = open("d006order06");
		scan("L240004");
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		assertEquals(1, s.lstOpenMenu.size());
		s.data_listview.getOnItemLongClickListener().onItemLongClick(s.data_listview, null, 1, 0);
		s.findViewById(R.id.setting_selectdelete_item_0).performClick();
		assertEquals(View.GONE, s.findViewById(R.id.yong_title_item_button).getVisibility());
	}

	/** A lot whose row was deleted is taken again when scanned again. */
	@Test
	public void data02TakesALotAgainOnceItsRowIsDeleted() {
		D006Data02Activity s = open("d006order02");
		scan("L240003");
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		s.data_listview.getOnItemLongClickListener().onItemLongClick(s.data_listview, null, 1, 0);
		s.findViewById(R.id.setting_selectdelete_item_0).performClick();
		scan("L240003");
		waitUntil(() -> s.lstOpenMenu.get(0).getLstdatad006() != null);
		assertEquals("L240003", cell(s.lstOpenMenu.get(0), "lot"));
	}

	/** Two lots entered back to back, the second before the first's answer: both are recorded as scanned. */
	@Test
	public void data06RecordsTwoLotsEnteredBeforeTheFirstAnswer() {
		D006Data06Activity s = open("d006order06");
		EditText field = s.findViewById(R.id.carnum_txt);
		for (String lot : List.of("L240003", "L240004")) {
			field.setText(lot);
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		}
		waitUntil(() -> s.lstOpenMenu.size() == 2);
		assertTrue(D006Data06Activity.selectCodeList.containsAll(List.of("L240003", "L240004")));
	}

	/** The unapproved list saves a row back and deletes it, then reloads without it. */
	@Test
	public void data0601SavesAndDeletesAnApplication() {
		D006Data06Activity s = open("d006order06");
		apply06(s, "L240004");
		s.findViewById(R.id.nocheck_btn).performClick();
		D006Data0601Activity u = start(nextStarted());
		waitUntil(() -> applicationOf(u.lstOpenMenu, "L240004") != null);
		OpenMenu app = applicationOf(u.lstOpenMenu, "L240004");
		String nbr = cell(app, "nbr");
		row(u.data_listview, u.lstOpenMenu.indexOf(app)).findViewById(R.id.item_choose_list_lv_btn).performClick();
		waitUntil(() -> "提交成功".equals(toast()));
		Common.yongclicktime = 0;
		row(u.data_listview, u.lstOpenMenu.indexOf(app)).findViewById(R.id.item_delete_list_lv_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "删除成功".equals(toast()));
		waitUntil(() -> u.lstOpenMenu.stream().noneMatch(r -> nbr.equals(cell(r, "nbr"))));
	}

	/** A received packaging lot's department picked and the receipt recorded. */
	@Test
	public void data07RecordsTheReceiptWithItsDepartment() {
		D006Data07Activity s = open("d006order07");
		scan("PO3001");
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		row(s.data_listview, 0).findViewById(R.id.item_choose_list_lv_text_name3).performClick();
		pick("生产部");
		s.findViewById(R.id.yong_title_item_button).performClick();
		waitUntil(() -> "提交成功".equals(toast()));
		assertTrue(anyCell(lookUpAgain("d006order07", "PO3001"), "dept", "D01,生产部"));
	}

	/** On the count screen: one line of the order selected, its receiver picked on the next screen, saved. */
	private Intent saveCount(String order) {
		D006Data08Activity s = open("d006order08");
		scan(order);
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		s.findViewById(R.id.noselect_btn).performClick();
		row(s.data_listview, 0).performClick();
		s.findViewById(R.id.yong_title_item_button).performClick();
		D006Data0801Activity next = start(nextStarted());
		next.findViewById(R.id.title2_txt).performClick();
		pick("张师傅");
		next.findViewById(R.id.save_btn).performClick();
		return nextStarted();
	}

	/** A count: one order line selected, its receiver picked on the next screen, saved; the saved count opens. */
	@Test
	public void data08CountsASelectedLineAndOpensTheSavedCount() {
		Intent saved = saveCount("WO1001");
		assertEquals(D006Data0803Activity.class.getName(), saved.getComponent().getClassName());
		assertEquals("WO1001", saved.getStringExtra("lastcode"));
		D006Data0803Activity count = start(saved);
		waitUntil(() -> !count.lstOpenMenu.isEmpty());
		OpenMenu rec = count.lstOpenMenu.get(0);
		assertEquals(saved.getStringExtra("datanbr"), cell(rec, "nbr"));
		assertEquals("E001,张师傅", cell(rec, "emp"));
		assertEquals("WO1001", cell(rec, "lot"));
		assertEquals("500", cell(rec, "qty")); // the line's quantity, not its line number
	}

	/** A saved count's line opens the label screen, which prints its labels, a copy each, and tells the receivers picked. */
	@Test
	public void data0802PrintsTheCountsLabelsAndSendsTheNotice() {
		D006Data0803Activity count = start(saveCount("WO1001"));
		waitUntil(() -> !count.lstOpenMenu.isEmpty());
		row(count.data_listview, 0).performClick();
		D006Data0802Activity s = start(nextStarted());
		connectPrinter(s);
		s.findViewById(R.id.title3_txt).performClick(); // the notice goes to a user picked from the user list
		Activity users = start(nextStarted());
		LinearLayout rows = users.findViewById(R.id.imageCategoryLayout);
		waitUntil(() -> rows.getChildCount() > 0);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (List.of("李四", "王五").contains(((TextView) rows.getChildAt(i).findViewById(R.id.home_text_item)).getText().toString()))
				rows.getChildAt(i).findViewById(R.id.home_layout_item).performClick();
		users.findViewById(R.id.yong_title_item_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("李四,王五", ((TextView) s.findViewById(R.id.title3_txt)).getText().toString());
		assertEquals("500", ((TextView) s.findViewById(R.id.title1_txt)).getText().toString()); // the count's quantity
		((TextView) s.findViewById(R.id.title2_txt)).setText("2");
		JPL.printLog.clear();
		s.findViewById(R.id.print_btn).performClick();
		waitUntil(() -> "发送消息成功".equals(toast()));
		assertEquals(2, JPL.printLog.stream().filter(l -> l.contains("qrcode") && l.contains("WO1001")).count());
		assertEquals(2, JPL.printLog.stream().filter(l -> l.endsWith("s=500")).count());
		assertTrue(s.isFinishing());
		for (String to : List.of("u1002", "u1003")) assertTrue(backEnd().messagesTo(to).stream().anyMatch(t -> t.contains(":WO1001")));
	}

	/** Its own menu entry opens the count screen to scan: a scanned lot's line opens the label screen. */
	@Test
	public void data208ScansALotAndOpensItsLabels() {
		Intent route = tapMarker(menu, "d006order208");
		assertEquals(D006Data0803Activity.class.getName(), route.getComponent().getClassName());
		D006Data0803Activity s = start(route);
		scan("L240003");
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		row(s.data_listview, 0).performClick();
		Intent labels = nextStarted();
		assertEquals(D006Data0802Activity.class.getName(), labels.getComponent().getClassName());
		assertEquals("L240003", labels.getStringExtra("datanbr"));
		assertEquals("50", labels.getStringExtra("dataqty"));
	}

	/** Reprint: the label screen lists the line's lots, the one picked comes back and is printed again. */
	@Test
	public void data0804PicksALotToReprint() {
		D006Data0803Activity count = start(tapMarker(menu, "d006order208"));
		scan("L240003");
		waitUntil(() -> !count.lstOpenMenu.isEmpty());
		row(count.data_listview, 0).performClick();
		D006Data0802Activity labels = start(nextStarted());
		connectPrinter(labels);
		labels.findViewById(R.id.print2_btn).performClick();
		D006Data0804Activity s = start(nextStarted());
		waitUntil(() -> s.lstOpenMenu != null && !s.lstOpenMenu.isEmpty());
		row(s.data_listview, 0).performClick();
		JPL.printLog.clear();
		s.findViewById(R.id.yong_title_item_button).performClick();
		assertTrue(s.isFinishing());
		waitUntil(() -> JPL.printLog.stream().anyMatch(l -> l.contains("物料标签(补)")));
	}

	/** A stock check: location and handler picked, saved, and the handler is sent the pickup notice once. */
	@Test
	public void data09SavesTheCheckAndNotifiesTheHandlerOnce() {
		D006Data09Activity s = open("d006order09");
		scan("L240002");
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		row(s.data_listview, 0).findViewById(R.id.item_choose_list_lv_text_name2).performClick();
		pick("成品仓");
		row(s.data_listview, 0).findViewById(R.id.item_choose_list_lv_text_name3).performClick();
		pick("王师傅");
		int toasts = ShadowToast.shownToastCount();
		s.findViewById(R.id.yong_title_item_button).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() >= toasts + 2); // the save's answer, then the notice's
		myMessages(); // one more round trip to the back end
		List<String> notices = backEnd().messagesTo("E003");
		assertEquals(1, notices.size());
		assertTrue(notices.get(0).contains("P100"));
		assertTrue(anyCell(lookUpAgain("d006order09", "L240002"), "loc", "WH01,成品仓"));
	}

	/** A failed scan after a good one: the row is saved with the code it was scanned by. */
	@Test
	public void data09SavesTheRowWithItsCodeAfterAFailedScan() {
		D006Data09Activity s = open("d006order09");
		scan("L240002");
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		assertEquals("条码 X999 不存在", toastOfScan("X999"));
		row(s.data_listview, 0).findViewById(R.id.item_choose_list_lv_text_name2).performClick();
		pick("成品仓");
		assertEquals("保存成功", submit(s));
		assertTrue(lookUpAgain("d006order09", "L240002").stream()
				.anyMatch(r -> r.getLstdatad006() != null && String.valueOf(cell(r, "data")).contains("|P100|L240002|")));
	}

	/** Shipment issue: the project type picked narrows the problems offered; the issue is saved with them. */
	@Test
	public void data10SavesTheIssueWithTypeAndProblem() {
		D006Data10Activity s = open("d006order10");
		scan("PLT001");
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		row(s.data_listview, 0).findViewById(R.id.item_choose_list_lv_text_name5).performClick();
		pick("质量问题");
		row(s.data_listview, 0).findViewById(R.id.item_choose_list_lv_text_name6).performClick();
		assertEquals(1, pick("毛刺"));
		s.findViewById(R.id.yong_title_item_button).performClick();
		waitUntil(() -> "保存成功".equals(toast()));
		List<OpenMenu> later = lookUpAgain("d006order10", "PLT001");
		assertTrue(anyCell(later, "pj_type", "PT02,质量问题"));
		assertTrue(anyCell(later, "pbm_nbr", "PB03,毛刺"));
	}

	/** A quantity typed as a lone decimal point goes into the row; the screen carries on. */
	@Test
	public void data10TakesAQuantityThatIsNotANumber() {
		D006Data10Activity s = open("d006order10");
		scan("PLT001");
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		row(s.data_listview, 0).findViewById(R.id.item_choose_list_lv_text_name1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText qty = s.findViewById(R.id.edit_in_qty_data);
		qty.setText(".");
		((View) qty.getParent()).findViewById(R.id.edit_save_btn).performClick();
		assertEquals(".", cell(s.lstOpenMenu.get(0), "qty"));
	}

	/** Packaging shipment: a row without a location stops the save until one is picked. */
	@Test
	public void data11SavesOnceEveryRowHasALocation() {
		D006Data11Activity s = open("d006order11");
		scan("SO2001");
		waitUntil(() -> !s.lstOpenMenu.isEmpty());
		int truck = -1;
		for (int i = 0; i < s.lstOpenMenu.size(); i++) if ("A12345".equals(cell(s.lstOpenMenu.get(i), "lot"))) truck = i;
		s.findViewById(R.id.yong_title_item_button).performClick();
		assertEquals("行号:1库位的为空", toast());
		row(s.data_listview, truck).findViewById(R.id.item_choose_list_lv_text_name2).performClick();
		pick("成品仓");
		s.findViewById(R.id.yong_title_item_button).performClick();
		waitUntil(() -> "保存成功".equals(toast()));
		assertTrue(lookUpAgain("d006order11", "SO2001").stream().anyMatch(r -> cell(r, "nbr").startsWith("T") && "WH01,成品仓".equals(cell(r, "loc"))));
	}

	// ------------------------------------------------------------------ rules and error paths

	/** A number the data does not hold, an empty field and a number scanned twice each get the screen's own message. */
	@Test
	public void unknownEmptyAndRepeatedNumbersGetTheScreensMessages() {
		D006Data01Activity s = open("d006order01");
		scan("X999");
		waitUntil(() -> "条码 X999 不存在".equals(((TextView) s.findViewById(R.id.show_text)).getText().toString()));
		assertEquals(View.VISIBLE, s.findViewById(R.id.show_text).getVisibility());
		assertEquals("条码 X999 不存在", toast());
		s.findViewById(R.id.manual_btn).performClick();
		assertEquals("不能为空", toast());

		D006Data02Activity d02 = open("d006order02");
		scan("L240003");
		waitUntil(() -> !d02.lstOpenMenu.isEmpty());
		int rows = d02.lstOpenMenu.size();
		scan("L240003");
		waitUntil(() -> ShadowToast.showedToast("已扫描过")); // (the first screen, still open, takes the scan too)
		assertEquals(rows, d02.lstOpenMenu.size());

		Intent reprint = new Intent(s, D006Data0804Activity.class).putExtra("urldata", "x").putExtra("datanbr", "L240003");
		D006Data0804Activity d0804 = start(reprint);
		assertEquals("传入资料有错误", ((TextView) d0804.findViewById(R.id.show_text)).getText().toString());
	}

	/** Submits that lack a person, a selection or a printer stop with the screen's message; nothing is sent. */
	@Test
	public void incompleteSubmitsStopWithTheScreensMessage() {
		String url = tapMarker(menu, "d006order02").getStringExtra("urldata");
		Intent base = new Intent().putExtra("appcode", "D006").putExtra("urldata", url).putExtra("datadata", "L240003");
		D006Data0201Activity d0201 = start(new Intent(base).setClass(menu, D006Data0201Activity.class));
		d0201.findViewById(R.id.save_btn).performClick();
		assertEquals("收货人员不能为空", toast());
		D006Data0301Activity d0301 = start(new Intent(base).setClass(menu, D006Data0301Activity.class));
		d0301.findViewById(R.id.save_btn).performClick();
		assertEquals("退货人员不能为空", toast());
		D006Data0801Activity d0801 = start(new Intent(base).setClass(menu, D006Data0801Activity.class));
		d0801.findViewById(R.id.save_btn).performClick();
		assertEquals("收货人员不能为空", toast());

		D006Data08Activity d08 = open("d006order08");
		scan("WO1002");
		waitUntil(() -> !d08.lstOpenMenu.isEmpty());
		d08.findViewById(R.id.noselect_btn).performClick();
		d08.findViewById(R.id.yong_title_item_button).performClick();
		assertEquals("您还没有选择资料", toast());

		D006Data01Activity d01 = open("d006order01");
		scan("PO3001");
		waitUntil(() -> !d01.lstOpenMenu.isEmpty());
		row(d01.data_listview, 0).findViewById(R.id.item_choose_list_lv_btn).performClick();
		D006Data0101Activity labels = start(nextStarted());
		labels.findViewById(R.id.print_btn).performClick();
		assertEquals("标签数量不能为空", toast());
		((EditText) labels.findViewById(R.id.title1_txt)).setText("10");
		((EditText) labels.findViewById(R.id.title2_txt)).setText("1");
		labels.findViewById(R.id.print_btn).performClick();
		assertEquals("打印机未连接", toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** A submit naming nothing the back end holds is refused, and the screen shows the back end's reason. */
	@Test
	public void aRefusedSubmitShowsTheBackEndsReason() {
		String url = tapMarker(menu, "d006order03").getStringExtra("urldata");
		D006Data0301Activity s = start(new Intent(menu, D006Data0301Activity.class).putExtra("appcode", "D006")
				.putExtra("urldata", url).putExtra("datadata", "{data1},{data2},,X999,1,X999,5,"));
		s.findViewById(R.id.title2_txt).performClick();
		pick("张师傅");
		s.findViewById(R.id.save_btn).performClick();
		waitUntil(() -> "条码 E001 不存在".equals(toast()));
		assertFalse(s.isFinishing());
	}
}
