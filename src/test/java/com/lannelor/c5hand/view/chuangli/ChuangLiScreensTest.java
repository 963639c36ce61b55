package com.lannelor.c5hand.view.chuangli;

import static com.lannelor.c5hand.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jq.printer.jpl.JPL;
import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.chuangli.scene.*;
import com.lannelor.c5hand.view.chuangli.warehouse.*;
import com.lannelor.c5hand.view.open.OpenListActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chuangli module (现场作业): each scene and warehouse screen's job, from its menu route. */
@RunWith(RobolectricTestRunner.class)
public class ChuangLiScreensTest {
	private static final String PRINTER = "00:11:22:33:44:77";

	private IndexActivity home;
	private OpenListActivity menu;

	@Before
	public void setUp() {
		registerSounds();
		JPL.printLog.clear();
		home = home("u1001", "Abc12345");
		menu = openApp(home, "现场作业");
	}

	private <T extends Activity> T open(String marker) {
		return start(tapMarker(menu, marker));
	}

	/** The rows the screen has listed. */
	private static List<String> listed(Activity s) {
		ListAdapter a = ((ListView) s.findViewById(R.id.data_listview)).getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.getCount(); i++) out.add(((DataZsLike) a.getItem(i)).getDatacontent());
		return out;
	}

	private static String tap(Activity s, int id) {
		return toastOf(() -> s.findViewById(id).performClick());
	}

	private static void type(Activity s, int id, String value) {
		((TextView) s.findViewById(id)).setText(value); // a date field is a TextView its picker fills
	}

	/** The paired label printer opened as the printer picker hands it on; the screen then shows it connected. */
	private void connectPrinter(Activity s) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
		shadowOf(printer).setName("JLP351");
		shadowOf(adapter).setBondedDevices(Set.of(printer));
		s.sendBroadcast(new Intent("REQUEST_BT_ADDR_OPEN").putExtra("data", PRINTER));
		waitUntil(() -> home.printer.isOpen && text(s, R.id.yong_title_item_button).equals("已连打印机"));
	}

	private static String printed() {
		return String.join("\n", JPL.printLog);
	}

	/** Waits for the labels a print run sends to the printer and returns the number the first one carries. */
	private static String label() {
		waitUntil(() -> printed().contains("page print"));
		Matcher m = Pattern.compile("code128 [^\n]* s=(T\\d+)").matcher(printed());
		assertTrue(printed(), m.find());
		return m.group(1);
	}

	/** What a later lookup shows of a number: scene 01 lists its record and the saves naming it. */
	private String history(String number) {
		SceneData01Activity s = open("chuangliscene01");
		typed(s, number);
		return text(s, R.id.show_text);
	}

	/** Taps a row of the screen's list (the select lists mark it). */
	private static void tapRow(Activity s, int row) {
		ListView list = s.findViewById(R.id.data_listview);
		list.getAdapter().getView(row, null, list).performClick();
	}

	// ---------------------------------------------------------------- one job per screen

	@Test
	public void scene01FromTheHomeGridLooksUpAWorkOrderAndItsSubScreenSubmitsTheLot() {
		// the worker's way: log in, the home grid, 现场作业, its menu entry (setUp), the screen
		Intent route = tapMarker(menu, "chuangliscene01");
		assertEquals(SceneData01Activity.class.getName(), route.getComponent().getClassName());
		SceneData01Activity s = start(route);
		assertEquals("现场作业01", text(s, R.id.yong_title_text_tv));
		assertEquals("扫描成功", typed(s, "WO1001"));
		assertTrue(text(s, R.id.show_text), text(s, R.id.show_text).startsWith("单号：WO1001\n物料：P100\n名称：支架A\n数量：500\n"));
		type(s, R.id.carnum_txt2, "M01");
		s.findViewById(R.id.yong_title_item_button).performClick();
		Intent next = nextStarted();
		assertEquals("WO1001", next.getStringExtra("wono1"));
		assertEquals("M01", next.getStringExtra("wono2"));
		SceneData0101Activity sub = start(next);
		assertEquals("扫描成功", toastOfScan("GetQrCodeData2", "L240001"));
		assertEquals(1, listed(sub).size());
		assertTrue(listed(sub).get(0).startsWith("L240001 支架A"));
		String nbr = saved(tap(sub, R.id.yong_title_item_button));
		assertTrue(sub.isFinishing());

		typed(s, "WO1001"); // the save names the work order, the lot and the machine
		assertTrue(text(s, R.id.show_text), text(s, R.id.show_text).contains("单据 " + nbr));
	}

	@Test
	public void outsourcingInListsTheScannedLotsOfOneSupplierAndSubmitsThem() {
		OutsourcingInActivity s = open("chuangliwarehouse01");
		assertEquals("扫描成功", typed(s, "L240001"));
		assertTrue(text(s, R.id.show_text), text(s, R.id.show_text).startsWith("单号：L240001\n物料：P100\n名称：支架A\n数量：100\n关联：WO1001,PLT001\n"));
		typed(s, "L240002");
		assertEquals(List.of("2. L240002 P100 支架A", "1. L240001 P100 支架A"), listed(s));
		assertEquals("总数量：200   总笔数：2", text(s, R.id.show_count));
		String nbr = saved(tap(s, R.id.yong_title_item_button));
		assertTrue(s.isFinishing());

		OutsourcingInActivity again = open("chuangliwarehouse01");
		typed(again, "L240002");
		assertTrue(text(again, R.id.show_text), text(again, R.id.show_text).contains("单据 " + nbr + " L240002"));
	}

	@Test
	public void workOrderInListsTheLotsOfAScannedOrderAndStoresThemAtThePickedLocation() {
		WorkOrderInActivity s = open("chuangliwarehouse02");
		waitUntil(() -> !IndexActivity.myDataSource.getOpenMenuList(s.m_appcode, "like_loc_chuangli", "").isEmpty()); // the locations the screen loads
		assertEquals("扫描成功", typed(s, "WO1001"));
		assertEquals(2, listed(s).size());
		assertTrue(listed(s).get(0).matches("L240002 P100 支架A (T\\d+)? 100") && listed(s).get(1).matches("L240001 P100 支架A (T\\d+)? 100"));
		assertEquals("合计数量：200   合计笔数：2", text(s, R.id.show_count));
		s.findViewById(R.id.yong_title_item_button).performClick();
		String nbr = saved(toastOf(() -> shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1))); // 成品仓

		WorkOrderInActivity again = open("chuangliwarehouse02");
		typed(again, "L240001");
		assertEquals(List.of("L240001 P100 支架A " + nbr + " 100"), listed(again));
	}

	@Test
	public void workOrderInOffersTheLocationsAgainAfterTheirListIsClosed() {
		WorkOrderInActivity s = open("chuangliwarehouse02");
		waitUntil(() -> !IndexActivity.myDataSource.getOpenMenuList(s.m_appcode, "like_loc_chuangli", "").isEmpty());
		typed(s, "WO1001");
		s.findViewById(R.id.yong_title_item_button).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().cancel(); // closed with back
		waitUntil(() -> text(s, R.id.yong_title_item_button).equals("提交"));
		s.findViewById(R.id.yong_title_item_button).performClick();
		saved(toastOf(() -> shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)));
	}

	@Test
	public void workOrderSendTakesTheOrderToItsSecondPageWhichSubmitsTheIssuedLots() {
		WorkOrderSendActivity s = open("chuangliwarehouse03");
		assertEquals("扫描成功", typed(s, "WO1002"));
		assertTrue(text(s, R.id.show_text).startsWith("单号：WO1002\n"));
		s.findViewById(R.id.yong_title_item_button).performClick();
		Intent next = nextStarted();
		assertEquals("WO1002", next.getStringExtra("wono"));
		WorkOrderSend2Activity send = start(next);
		assertEquals("扫描成功", toastOfScan("GetQrCodeData2", "L240003"));
		assertTrue(listed(send).toString(), listed(send).size() == 1 && listed(send).get(0).startsWith("L240003 底板B 50"));
		assertEquals("合计数量：50   合计笔数：1", text(send, R.id.show_count));
		String nbr = saved(tap(send, R.id.yong_title_item_button));
		assertTrue(send.isFinishing());

		assertTrue(history("WO1002").contains("单据 " + nbr));
	}

	@Test
	public void orderOutGoodsTakesTheNoticeToItsSecondPageWhichShipsThePalletsLots() {
		OrderOutGoodsActivity s = open("chuangliwarehouse04");
		assertEquals("扫描成功", typed(s, "SO2001"));
		assertTrue(text(s, R.id.show_text).startsWith("单号：SO2001\n"));
		s.findViewById(R.id.yong_title_item_button).performClick();
		Intent next = nextStarted();
		assertEquals("SO2001", next.getStringExtra("wono"));
		OrderOutGoods2Activity ship = start(next);
		assertEquals("扫描成功", toastOfScan("GetQrCodeData2", "PLT001"));
		assertEquals(2, listed(ship).size());
		assertTrue(listed(ship).get(0).startsWith("L240002 支架A 100") && listed(ship).get(1).startsWith("L240001 支架A 100"));
		String nbr = saved(tap(ship, R.id.yong_title_item_button));

		assertTrue(history("SO2001").contains("单据 " + nbr));
	}

	@Test
	public void scene03ListsThePartsScannedAndSubmitsThemWithTheMachine() {
		SceneData03Activity s = open("chuangliscene03");
		assertEquals("扫描成功", typed(s, "L240003"));
		assertEquals(List.of("L240003 底板B"), listed(s));
		assertEquals("当前机台条码不能为空", tap(s, R.id.yong_title_item_button));
		scan("GetQrCodeData0", "M02"); // the machine's code, scanned into its field
		String nbr = saved(tap(s, R.id.yong_title_item_button));
		assertTrue(history("L240003").contains("单据 " + nbr));
	}

	@Test
	public void scene03TakesAPartAgainOnceItsBatchIsSubmitted() {
		SceneData03Activity s = open("chuangliscene03");
		typed(s, "L240003");
		scan("GetQrCodeData0", "M02");
		saved(tap(s, R.id.yong_title_item_button));
		assertEquals("扫描成功", typed(s, "L240003")); // the next batch takes the same part
		assertEquals(List.of("L240003 底板B"), listed(s));
	}

	@Test
	public void scene04PrintsTheWorkOrdersLabelAndTheLabelIsRecorded() {
		SceneData04Activity s = open("chuangliscene04");
		assertEquals("扫描成功", typed(s, "WO1002"));
		assertEquals("200", text(s, R.id.in_qty_data));
		assertEquals("机台号不能为空", tap(s, R.id.print_btn));
		type(s, R.id.carnum_txt2, "M01");
		type(s, R.id.in_printnum_data, "1");
		assertEquals("打印机未连接", tap(s, R.id.print_btn));
		connectPrinter(s);
		s.findViewById(R.id.print_btn).performClick();
		String nbr = label();
		assertTrue(printed(), printed().contains("s=物料编号：P200\n") && printed().contains("s=工单编号：WO1002\n") && printed().contains("s=数量：200\n"));
		assertTrue(history(nbr).contains("机台：M01"));
	}

	@Test
	public void scene04PrintsTheMachineNumberTheFieldShows() {
		SceneData04Activity s = open("chuangliscene04");
		typed(s, "WO1002");
		scan("GetQrCodeData0", "M01"); // the machine scanned, then corrected by hand
		type(s, R.id.carnum_txt2, "M02");
		type(s, R.id.in_printnum_data, "1");
		connectPrinter(s);
		s.findViewById(R.id.print_btn).performClick();
		assertTrue(history(label()).contains("机台：M02"));
	}

	@Test
	public void scene05ListsTheBoxSlipsAndSubmitsThemWithTheLastMachine() {
		SceneData05Activity s = open("chuangliscene05");
		assertEquals("扫描成功", typed(s, "WO1001"));
		assertEquals(2, listed(s).size());
		assertTrue(listed(s).get(1).startsWith("L240001 支架A") && listed(s).get(1).endsWith(" 100"));
		assertEquals("合计数量：200   合计笔数：2", text(s, R.id.show_count));
		assertEquals("最后机台不能为空", tap(s, R.id.yong_title_item_button));
		type(s, R.id.carnum_txt2, "M02");
		String nbr = saved(tap(s, R.id.yong_title_item_button));
		assertTrue(history("L240002").contains("单据 " + nbr));
	}

	@Test
	public void scene05TakesOffTheRowsASaveKeptAndKeepsTheTotalsAndCodesInStep() {
		SceneData05Activity s = open("chuangliscene05");
		typed(s, "WO1001");
		typed(s, "L240003");
		assertEquals("合计数量：250   合计笔数：3", text(s, R.id.show_count));
		scan("deleteYesSaveData2", "3,1"); // what the loader hands on after a save that kept rows 1 and 3
		assertEquals(1, listed(s).size());
		assertTrue(listed(s).get(0).startsWith("L240002 "));
		assertEquals("合计数量：100   合计笔数：1", text(s, R.id.show_count));
		assertEquals("扫描成功", typed(s, "L240003")); // a slip taken off can be scanned again
		assertEquals("合计数量：150   合计笔数：2", text(s, R.id.show_count));
	}

	@Test
	public void scene06PrintsTheLabelAndConfirmsItPrinted() {
		SceneData06Activity s = open("chuangliscene06");
		assertEquals("扫描成功", typed(s, "WO1001"));
		type(s, R.id.carnum_txt2, "M02");
		type(s, R.id.in_printnum_data, "1");
		connectPrinter(s);
		assertEquals("打印后提交成功", tap(s, R.id.print_btn));
		String nbr = label();
		assertTrue(history(nbr).contains("作业：pro_add_tr_mstr3_c2")); // the label, marked printed
	}

	@Test
	public void scene10ReversesTheSelectedRowsOnly() {
		SceneData10Activity s = open("chuangliscene10");
		assertEquals("扫描成功", toastOfScan("GetQrCodeData2", "L240004"));
		assertTrue(listed(s).get(0).startsWith("L240004 钢卷C"));
		assertEquals("请选择要冲销的资料", tap(s, R.id.yong_title_item_button));
		tapRow(s, 0);
		String nbr = saved(tap(s, R.id.yong_title_item_button));
		assertTrue(history("L240004").contains("单据 " + nbr));
	}

	@Test
	public void scene13PairsTheTotalCodeWithItsSubCodes() {
		SceneData13Activity s = open("chuangliscene13");
		assertEquals("扫描成功", typed(s, "PLT001"));
		assertEquals(List.of("PLT001 L240002", "PLT001 L240001"), listed(s));
		type(s, R.id.carnum_txt, "PLT001");
		s.findViewById(R.id.manual_btn).performClick(); // the same total code again adds nothing
		assertEquals(2, listed(s).size());
		String nbr = saved(tap(s, R.id.yong_title_item_button));
		assertTrue(history("L240001").contains("单据 " + nbr));
	}

	@Test
	public void scene13TakesOffTheSavedPairOnlyWhenARowIsUnselected() {
		SceneData13Activity s = open("chuangliscene13");
		typed(s, "PLT001");
		typed(s, "M01"); // a machine's code: a pair without a sub code, which the back end refuses
		assertEquals(List.of("M01 ", "PLT001 L240002", "PLT001 L240001"), listed(s));
		tapRow(s, 1); // unselected, so not submitted
		assertEquals("请先扫描条码", tap(s, R.id.yong_title_item_button));
		assertEquals(List.of("M01 ", "PLT001 L240002"), listed(s));
	}

	@Test
	public void scene18ListsTheScannedSlipsAndSubmitsThem() {
		SceneData18Activity s = open("chuangliscene18");
		assertEquals("扫描成功", typed(s, "L240001"));
		assertTrue(listed(s).get(0).startsWith("L240001 支架A"));
		assertEquals("合计笔数：1", text(s, R.id.show_count));
		String nbr = saved(tap(s, R.id.yong_title_item_button));
		assertTrue(history("L240001").contains("单据 " + nbr));
	}

	@Test
	public void scene18SavesTheSlipsTheBackEndTakesAndKeepsTheRefusedOneListed() {
		SceneData18Activity s = open("chuangliscene18");
		typed(s, "M01"); // a machine's code: a row without a slip's code
		typed(s, "L240002");
		assertEquals(2, listed(s).size());
		assertEquals("请先扫描条码", tap(s, R.id.yong_title_item_button));
		assertEquals(1, listed(s).size()); // the saved row is taken off, the refused one stays for another try
		assertTrue(listed(s).get(0).contains("冲床1号"));
		assertTrue(history("L240002").contains("单据 T10001"));
	}

	@Test
	public void scene18TakesTheSavedSlipAgainAfterAPartlyRefusedSave() {
		SceneData18Activity s = open("chuangliscene18");
		typed(s, "M01");
		typed(s, "L240002");
		assertEquals("请先扫描条码", tap(s, R.id.yong_title_item_button));
		assertEquals("合计笔数：1", text(s, R.id.show_count));
		assertEquals("扫描成功", typed(s, "L240002"));
		assertEquals(2, listed(s).size());
	}

	@Test
	public void scene09UploadsThePhotoOfTheMixerAndItsSubScreenPrintsTheMaterialsLabel() throws Exception {
		SceneData09Activity s = open("chuangliscene09");
		assertEquals("扫描成功", typed(s, "M01"));
		assertEquals("条码：M01\n名称：冲床1号\n规格描述：\n", text(s, R.id.show_text));
		assertEquals("请上传一张图片", tap(s, R.id.yong_title_item_button));
		// the camera's stand-in: a small picture where the screen asked for it
		s.findViewById(R.id.photo_img).performClick();
		Intent capture = pictureForCameraRequest();
		String uploaded = toastOf(() -> shadowOf(s).receiveResult(capture, Activity.RESULT_OK, null));
		assertTrue(uploaded, uploaded.startsWith("上传成功 http"));
		byte[] jpeg;
		try (InputStream in = new URL(uploaded.substring(5)).openStream()) {
			jpeg = in.readAllBytes();
		}
		assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);

		s.findViewById(R.id.yong_title_item_button).performClick();
		Intent next = nextStarted();
		assertEquals("M01", next.getStringExtra("wono1"));
		assertEquals("M01", next.getStringExtra("indocfromnbr"));
		SceneData0901Activity mix = start(next);
		assertEquals("扫描成功", toastOfScan("GetQrCodeData2", "L240004"));
		assertTrue(listed(mix).get(0).startsWith("L240004 钢卷C 1.5t"));
		type(mix, R.id.in_printnum_data, "1");
		connectPrinter(mix);
		mix.findViewById(R.id.print_btn).performClick();
		String nbr = label();
		assertTrue(printed(), printed().contains("s=拌料机器：M01\n"));
		assertTrue(mix.isFinishing());
		assertTrue(history(nbr).contains("机台：M01"));
	}

	@Test
	public void scene09AsksForAPhotoOfEachMixerScanned() {
		SceneData09Activity s = open("chuangliscene09");
		typed(s, "M01");
		s.findViewById(R.id.photo_img).performClick();
		Intent capture = pictureForCameraRequest();
		assertTrue(toastOf(() -> shadowOf(s).receiveResult(capture, Activity.RESULT_OK, null)).startsWith("上传成功"));
		assertEquals("扫描成功", typed(s, "M02"));
		assertEquals("请上传一张图片", tap(s, R.id.yong_title_item_button));
	}

	@Test
	public void scene12ListsThePurchaseOrdersLinesAndALineOpensItsLabelScreen() {
		SceneData12Activity s = open("chuangliscene12");
		assertEquals("扫描成功", typed(s, "PO3001"));
		ListView list = s.findViewById(R.id.data_listview);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		Intent next = nextStarted();
		assertEquals("PO3001", next.getStringExtra("mwono1"));
		assertEquals("L240004", next.getStringExtra("mwono2"));
		SceneData1201Activity line = start(next);
		assertTrue(text(line, R.id.show_text).startsWith("L240004 P300 钢卷C 500"));
		assertEquals("批号不能为空", tap(line, R.id.print_btn));
		type(line, R.id.edata_txt1, "B2401");
		type(line, R.id.edata_txt2, "2024-06-01");
		type(line, R.id.edata_txt3, "Q235");
		type(line, R.id.in_qty_data, "480");
		type(line, R.id.in_printnum_data, "1");
		connectPrinter(line);
		line.findViewById(R.id.print_btn).performClick();
		String nbr = label();
		assertTrue(printed(), printed().contains("s=生产日期：2024-06-01\n") && printed().contains("s=物料材质：Q235\n") && printed().contains("s=数量 480\n"));
		assertTrue(line.isFinishing());
		assertTrue(history(nbr), history(nbr).contains("数量：480"));
	}

	@Test
	public void scene02PrintsTheWorkOrdersLabelsWithTheMouldAndConfirmsThem() {
		SceneData02Activity s = open("chuangliscene02");
		assertEquals("扫描成功", typed(s, "WO1002"));
		assertEquals("200", text(s, R.id.in_qty_data));
		assertEquals("模具号不能为空", tap(s, R.id.print_btn));
		type(s, R.id.in_moldnum_data, "MJ02");
		type(s, R.id.in_printnum_data, "2"); // two labels, a copy each
		type(s, R.id.in_num_data, "1");
		connectPrinter(s);
		assertEquals("打印后提交成功", tap(s, R.id.print_btn));
		String nbr = label();
		assertEquals(2, Collections.frequency(JPL.printLog, "page print"));
		assertTrue(printed(), printed().contains("s=工单编号：WO1002\n") && printed().contains("s=数量：200\n")
				&& printed().contains("s=模具号：MJ02\n") && printed().contains("s=生产日期：20"));
		String confirmed = history(nbr); // the confirm marks the label, which keeps what it saved
		assertTrue(confirmed, confirmed.contains("数量：200\n") && confirmed.contains("作业：pro_add_tr_mstr1_c2"));
	}

	@Test
	public void scene07PrintsOneLabelForTheScannedSlips() {
		SceneData07Activity s = open("chuangliscene07");
		connectPrinter(s);
		for (String code : new String[]{"L240001", "L240002", "L240001"}) { // a slip scanned twice is listed once
			scan(code);
			waitUntil(() -> listed(s).contains(code));
		}
		assertEquals(List.of("L240002", "L240001"), listed(s));
		s.findViewById(R.id.print_btn).performClick();
		String nbr = label();
		assertTrue(printed(), printed().contains("s=物料编号：P100\n") && printed().contains("s=总数量：200\n"));
		assertTrue(history("L240002").contains("单据 " + nbr));
	}

	@Test
	public void scene08PrintsTheFinishedGoodsLabel() {
		SceneData08Activity s = open("chuangliscene08");
		assertEquals("扫描成功", typed(s, "WO1001"));
		type(s, R.id.carnum_txt2, "M02");
		type(s, R.id.in_printnum_data, "1");
		connectPrinter(s);
		s.findViewById(R.id.print_btn).performClick();
		String nbr = label();
		assertTrue(printed(), printed().contains("s=工单编号：WO1001\n") && printed().contains("s=物料编号：P100\n"));
		assertTrue(history(nbr).contains("机台：M02"));
	}

	@Test
	public void scene11PrintsTheTotalSlipOfTheScannedSubSlips() {
		SceneData11Activity s = open("chuangliscene11");
		assertEquals("扫描成功", typed(s, "L240001"));
		assertEquals(List.of("L240001"), listed(s));
		connectPrinter(s);
		assertEquals("总条码不能为空", tap(s, R.id.print_btn));
		type(s, R.id.carnum_txt2, "PLT001");
		s.findViewById(R.id.print_btn).performClick();
		String nbr = label();
		assertTrue(history("PLT001").contains("单据 " + nbr));
	}

	@Test
	public void scene11PrintsThePalletCodeTheFieldShows() {
		SceneData11Activity s = open("chuangliscene11");
		typed(s, "L240001");
		scan("GetQrCodeData0", "PLT009"); // the pallet scanned, then corrected by hand
		type(s, R.id.carnum_txt2, "PLT001");
		connectPrinter(s);
		s.findViewById(R.id.print_btn).performClick();
		assertTrue(history("PLT001").contains("单据 " + label()));
	}

	@Test
	public void scene15PrintsTheMachinesLabelForTheScannedParts() {
		SceneData15Activity s = open("chuangliscene15");
		assertEquals("扫描成功", typed(s, "L240003"));
		assertTrue(listed(s).get(0).startsWith("L240003 底板B"));
		type(s, R.id.in_printnum_data, "1");
		connectPrinter(s);
		assertEquals("当前机台条码不能为空", tap(s, R.id.print_btn));
		type(s, R.id.carnum_txt2, "M02");
		s.findViewById(R.id.print_btn).performClick();
		String nbr = label();
		assertTrue(printed(), printed().contains("s=机器编号：M02\n"));
		assertTrue(history(nbr).contains("机台：M02"));
	}

	/** Scenes 14, 16 and 17: a work order looked up opens the sub-screen that prints the labels of the parts scanned on it. */
	private Activity partsLabelOfAWorkOrder(String marker, Class<?> sub) {
		Activity s = open(marker);
		assertEquals("扫描成功", typed(s, "WO1001"));
		assertTrue(text(s, R.id.show_text).startsWith("单号：WO1001\n"));
		s.findViewById(R.id.yong_title_item_button).performClick();
		Intent next = nextStarted();
		assertEquals(sub.getName(), next.getComponent().getClassName());
		assertEquals("WO1001", next.getStringExtra("wono1"));
		assertEquals("500", next.getStringExtra("woqty"));
		Activity parts = start(next);
		assertEquals("500", text(parts, R.id.in_qty_data));
		assertEquals("扫描成功", toastOfScan("GetQrCodeData2", "L240002"));
		assertTrue(listed(parts).get(0).startsWith("L240002 支架A"));
		scan("GetQrCodeData1", "M01"); // the machine's code, scanned into its field
		assertEquals("M01", text(parts, R.id.carnum_txt2));
		type(parts, R.id.in_printnum_data, "1");
		if (parts.findViewById(R.id.in_num_data) != null) type(parts, R.id.in_num_data, "1");
		connectPrinter(parts);
		return parts;
	}

	@Test
	public void scene14OpensTheRepairLabelScreenThatPrintsTheScannedParts() {
		Activity parts = partsLabelOfAWorkOrder("chuangliscene14", SceneData1401Activity.class);
		parts.findViewById(R.id.print_btn).performClick();
		String nbr = label();
		assertTrue(printed(), printed().contains("s=生产日期：20") && printed().contains("s=工单编号：WO1001\n") && printed().contains("s=机器编号：M01\n"));
		assertTrue(history(nbr).contains("机台：M01"));
	}

	@Test
	public void scene16OpensTheCountLabelScreenThatPrintsAndConfirmsTheLabels() {
		Activity parts = partsLabelOfAWorkOrder("chuangliscene16", SceneData1601Activity.class);
		assertEquals("打印后提交成功", tap(parts, R.id.print_btn));
		String nbr = label();
		assertTrue(printed(), printed().contains("s=工单编号：WO1001\n") && printed().contains("s=订单编号 \n"));
		String confirmed = history(nbr);
		assertTrue(confirmed, confirmed.contains("作业：pro_add_tr_mstr3_c2") && confirmed.contains("机台：M01"));
	}

	@Test
	public void scene17OpensTheTransferLabelScreenThatPrintsTheScannedParts() {
		Activity parts = partsLabelOfAWorkOrder("chuangliscene17", SceneData1701Activity.class);
		parts.findViewById(R.id.print_btn).performClick();
		String nbr = label();
		assertTrue(history(nbr).contains("机台：M01"));
	}

	// ---------------------------------------------------------------- the rules and error paths these jobs rest on

	@Test
	public void aNumberTheDataDoesNotHoldOrAnEmptyFieldGetsTheScreensOwnMessage() {
		SceneData01Activity s01 = open("chuangliscene01");
		assertEquals("条码 X999 不存在", typed(s01, "X999"));
		assertEquals(android.view.View.GONE, s01.findViewById(R.id.yong_title_item_button).getVisibility());
		assertEquals("注塑工单条码不能为空", typed(s01, " "));
		typed(s01, "WO1001");
		assertEquals("机台号不能为空", tap(s01, R.id.yong_title_item_button));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);

		OutsourcingInActivity in = open("chuangliwarehouse01");
		assertEquals("条码 L999 不存在", typed(in, "L999"));
		assertEquals("条码不能为空", typed(in, ""));
		assertTrue(listed(in).isEmpty());

		SceneData09Activity s09 = open("chuangliscene09");
		assertEquals("拌料机条码不能为空", typed(s09, ""));
		assertEquals("条码 M99 不存在", typed(s09, "M99"));
		assertEquals("拌料机条码不能为空", tap(s09, R.id.yong_title_item_button));

		SceneData04Activity s04 = open("chuangliscene04");
		assertEquals("条码 WO9999 不存在", typed(s04, "WO9999"));
		assertEquals("工单条码不能为空", tap(s04, R.id.print_btn));
	}

	@Test
	public void outsourcingInTakesTheLotsOfOneSupplierOnly() {
		OutsourcingInActivity s = open("chuangliwarehouse01");
		typed(s, "L240001");
		assertEquals("供应商名称和上个条码不相同", typed(s, "L240003")); // another order's lot
		assertEquals(1, listed(s).size());
		assertEquals("总数量：100   总笔数：1", text(s, R.id.show_count));
	}

	@Test
	public void aSubCodeAlreadyListedIsNotAddedAgain() {
		WorkOrderInActivity in = open("chuangliwarehouse02");
		typed(in, "WO1001");
		assertEquals("扫描成功，子条码重复", typed(in, "L240001"));
		assertEquals(2, listed(in).size());
		assertEquals("合计数量：200   合计笔数：2", text(in, R.id.show_count));
	}

	@Test
	public void aLabelTheBackEndRefusesIsNotPrinted() {
		SceneData07Activity s = open("chuangliscene07");
		connectPrinter(s);
		scan("X777");
		waitUntil(() -> listed(s).contains("X777"));
		assertEquals("条码 X777 不存在", tap(s, R.id.print_btn));
		assertEquals("打印", text(s, R.id.print_btn));
		assertTrue(JPL.printLog.isEmpty());
	}
}
