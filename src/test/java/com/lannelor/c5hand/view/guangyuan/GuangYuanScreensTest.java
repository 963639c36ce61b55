/*
 * Drives the work-order screen with Robolectric after logging in as u1001 and opening the 工单作业
 * app's menu. GuangYuanData01Activity is started from the guangyuan01 marker. The helpers find a
 * lot by scanning the list adapter for the OpenMenu whose es_chr03 equals the lot, then either
 * read that bean or click the row view the adapter draws for it. step() taps a stage button,
 * confirms the dialog and waits until the reloaded row shows that stage, so later assertions see
 * the back end's new state. The tests cover the row text, the completion form with its location
 * picker, and the refusal of stages a lot has already passed.
 */
package com.lannelor.c5hand.view.guangyuan;

import static com.lannelor.c5hand.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.open.OpenListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The guangyuan module (工单作业): the work orders' lots and the steps a worker takes on them. */
@RunWith(RobolectricTestRunner.class)
public class GuangYuanScreensTest {

	/**
	 * Built fresh by setUp before each test; open() and the tests tap its markers to get the
	 * screen's intent.
	 */
	private OpenListActivity menu;

	@Before
	public void setUp() {
		registerSounds();
		menu = openApp(home("u1001", "Abc12345"), "工单作业");
	}

	/** Opens the screen from its menu entry and waits for the work orders it loads. */
	private GuangYuanData01Activity open() {
		GuangYuanData01Activity s = start(tapMarker(menu, "guangyuan01"));
		// The list fills asynchronously, so open() returns only once the load has delivered the
		// L240001 row.
		waitUntil(() -> item(s, "L240001") != null);
		return s;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The row the list shows for a lot (es_chr03), as its adapter draws it. */
	private static View row(GuangYuanData01Activity s, String lot) {
		// Returns null while the adapter is unset or holds no such lot; items that are not
		// OpenMenu are skipped by the instanceof test.
		ListView list = s.findViewById(R.id.data_listview);
		ListAdapter a = list.getAdapter();
		// getView with a null convertView builds a fresh row, so clicks reach the listeners the
		// adapter wires for this position.
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof OpenMenu && ((OpenMenu) a.getItem(i)).getEs_chr03().equals(lot)) return a.getView(i, null, list);
		return null;
	}

	/**
	 * Returns the bean rather than a view, so tests can read fields the row text does not show,
	 * such as es_chr15 and es_chr16.
	 */
	private static OpenMenu item(GuangYuanData01Activity s, String lot) {
		ListAdapter a = ((ListView) s.findViewById(R.id.data_listview)).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof OpenMenu && ((OpenMenu) a.getItem(i)).getEs_chr03().equals(lot)) return (OpenMenu) a.getItem(i);
		return null;
	}

	private static String rowText(GuangYuanData01Activity s, String lot) {
		return text(row(s, lot), R.id.item_choose_list_lv_text_name);
	}

	/** Taps a step button of a lot's row and confirms it; returns the screen's message and waits for the reloaded list. */
	private static String step(GuangYuanData01Activity s, String lot, int button, String stage) {
		Common.yongclicktime = 0; // the confirm's double-tap guard: a person's taps are seconds apart
		row(s, lot).findViewById(button).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is fetched before its positive button is clicked, and toastOf returns the
		// toast that the click produces.
		String said = toastOf(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		// The comma after the stage bounds the match, so a stage of 生产 matches "完成阶段：生产," but not
		// a longer stage name that begins with 生产.
		waitUntil(() -> rowText(s, lot).contains("完成阶段：" + stage + ","));
		return said;
	}

	@Test
	public void fromTheHomeGridTheWorkOrdersShowAndAStepIsRecorded() {
		Intent route = tapMarker(menu, "guangyuan01");
		assertEquals(GuangYuanData01Activity.class.getName(), route.getComponent().getClassName());
		// The urldata extra carries the endpoint the screen saves to; the failure message prints
		// the whole extra.
		assertTrue(route.getStringExtra("urldata"), route.getStringExtra("urldata").contains("usererporderguangyuan!pro_save_gy01.do"));
		GuangYuanData01Activity s = start(route);
		assertEquals("工单作业", ((TextView) s.findViewById(R.id.yong_title_text_tv)).getText().toString());
		// Waits on L240003, the later lot checked here, so that both rows are present before their
		// text is read.
		waitUntil(() -> row(s, "L240003") != null);
		assertEquals("工单编号：WO1001-L240001,物料编号：P100,物料名称：支架A,规格描述：1200mm,长度：1200,宽度：,状态：在库,"
				+ "完成阶段：未开始,生产数量：100,未完成数量：100,备注：", rowText(s, "L240001"));
		assertTrue(rowText(s, "L240003").startsWith("工单编号：WO1002-L240003,物料编号：P200"));
		// L240001 starts at 未开始, and its first button records 备料 and answers 提交成功.
		assertEquals("提交成功", step(s, "L240001", R.id.item_choose_list_lv_btn1, "备料"));
	}

	@Test
	public void completionPicksItsLocationAndLeavesTheRestToFinish() {
		GuangYuanData01Activity s = open();
		// The fourth button does not raise a confirm dialog; it opens the completion form inside
		// the same screen.
		row(s, "L240002").findViewById(R.id.item_choose_list_lv_btn4).performClick();
		ShadowLooper.idleMainLooper(); // the row's broadcast opens the completion form
		EditText qty = s.findViewById(R.id.edit_in_qty_data);
		assertTrue(qty.isShown());
		// The form opens with quantity 100 and location 成品仓 already filled in.
		assertEquals("100", qty.getText().toString());
		assertEquals("成品仓", ((TextView) s.findViewById(R.id.edit_in_loc_data)).getText().toString());

		s.findViewById(R.id.edit_in_loc_data).performClick();
		Intent i = nextStarted();
		assertEquals(LocMstrListActivity.class.getName(), i.getComponent().getClassName());
		Activity list = start(i);
		LinearLayout rows = list.findViewById(R.id.imageCategoryLayout);
		waitUntil(() -> rows.getChildCount() == 3);
		// Index 2 is the third and last of the three location rows.
		rows.getChildAt(2).findViewById(R.id.home_layout_item).performClick(); // 原料仓
		// Picking a row closes the location list on its own.
		assertTrue(list.isFinishing());
		ShadowLooper.idleMainLooper(); // the pick comes back by broadcast
		assertEquals("原料仓", ((TextView) s.findViewById(R.id.edit_in_loc_data)).getText().toString());

		qty.setText("95");
		assertEquals("提交成功", toastOf(() -> s.findViewById(R.id.edit_save_btn).performClick()));
		waitUntil(() -> rowText(s, "L240002").contains("完成阶段：完工,"));
		// 100 produced and 95 reported leaves 100 − 95 = 5 unfinished.
		assertTrue(rowText(s, "L240002"), rowText(s, "L240002").endsWith("生产数量：100,未完成数量：5,备注："));
		// The picked location is stored on the lot: es_chr15 holds its code WH03 and es_chr16
		// holds its name.
		assertEquals("WH03", item(s, "L240002").getEs_chr15());
		assertEquals("原料仓", item(s, "L240002").getEs_chr16());
	}

	@Test
	public void aLotTakesOnlyTheStepsAfterTheOneItReached() {
		GuangYuanData01Activity s = open();
		// Once L240003 has reached 生产, each of the first three buttons is refused with its own
		// permission message.
		step(s, "L240003", R.id.item_choose_list_lv_btn3, "生产");
		assertEquals("没有备料权限", toastOf(() -> row(s, "L240003").findViewById(R.id.item_choose_list_lv_btn1).performClick()));
		assertEquals("没有发料权限", toastOf(() -> row(s, "L240003").findViewById(R.id.item_choose_list_lv_btn2).performClick()));
		assertEquals("没有生产权限", toastOf(() -> row(s, "L240003").findViewById(R.id.item_choose_list_lv_btn3).performClick()));
		// Opening the screen again reloads the list from the back end, so the stage shown was kept
		// there and not only drawn locally.
		GuangYuanData01Activity again = open();
		assertTrue(rowText(again, "L240003").contains("完成阶段：生产,"));
	}
}
