/*
 * Follows menu entries and bridge calls into the web and JSON screens, checking the URLs they
 * load, the rows they list and the screens they start. Pages are fetched for real from the test
 * back end. pageCall pulls a link's argument out of the HTML, and bridge hands it to the WebView's
 * registered object the way the page's script would, then runs the main looper. List screens are
 * read through their adapters with rows and names, and tapRow clicks a row's drawn text to catch
 * the intent it starts. Most tests call home first because token reads the stored session token
 * that the expected URLs contain.
 */
package com.lannelor.c5hand.view.open;

import static com.lannelor.c5hand.AppTestSupport.backEnd;
import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.nextStarted;
import static com.lannelor.c5hand.AppTestSupport.openApp;
import static com.lannelor.c5hand.AppTestSupport.scan;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.tapMarker;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.OpenListData;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.a006.SelectDataListActivity;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The web and JSON pages a menu leads to: the menu's page, the lists and pages its bridge opens, scanning into them. */
@RunWith(RobolectricTestRunner.class)
public class OpenWebScreensTest {

	/**
	 * Reads the whole body as UTF-8 so the page's HTML can be searched for links and titles; a
	 * failed request throws and fails the test.
	 */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String loaded(Activity screen) {
		// The shadow keeps only the last URL loaded, so after a javascript: call this returns that
		// call rather than the page.
		return shadowOf((WebView) screen.findViewById(R.id.dataWebView)).getLastLoadedUrl();
	}

	/** The argument a link of the page hands to the bridge, the first whose argument matches. */
	private static String pageCall(String html, String regex) {
		// The caller's regex becomes a capture group inside the literal
		// runOnAndroidJavaScript('...') call, so callers give only the argument pattern, for
		// example 1#[^']*in_lot_no=WO1001#[^']*.
		Matcher m = Pattern.compile("runOnAndroidJavaScript\\('(" + regex + ")'\\)").matcher(html);
		assertTrue(regex, m.find());
		// HTML escapes & inside attributes as &amp;, so it is undone to give the string the script
		// really passes.
		return m.group(1).replace("&amp;", "&");
	}

	/** Calls the screen's bridge as the page's JavaScript does (a page reaches only @JavascriptInterface methods). */
	private static void bridge(Activity screen, String arg) throws Exception {
		// Looks up the object registered under yongandroid, the name the page's script calls.
		Object bridge = shadowOf((WebView) screen.findViewById(R.id.dataWebView)).getJavascriptInterface("yongandroid");
		Method call = bridge.getClass().getDeclaredMethod("runOnAndroidJavaScript", String.class);
		// Checked first so a test cannot pass by calling a method the page itself could not reach.
		assertTrue("a page reaches only @JavascriptInterface methods", call.isAnnotationPresent(JavascriptInterface.class));
		// setAccessible lets reflection call the method even when the bridge class is not public.
		call.setAccessible(true);
		call.invoke(bridge, arg);
		// Runs queued work so any intent, toast or load the call posts has happened before the
		// test looks.
		ShadowLooper.idleMainLooper();
	}

	/** The rows a list shows (its adapter's items, less the list's header and footer). */
	private static List<OpenListData> rows(ListView list) {
		List<OpenListData> rows = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// Only OpenListData items count, which skips header and footer items; a list with no
		// adapter yet gives an empty list, so waitUntil can keep polling.
		for (int i = 0; a != null && i < a.getCount(); i++) if (a.getItem(i) instanceof OpenListData) rows.add((OpenListData) a.getItem(i));
		return rows;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (OpenListData d : rows(list)) names.add(d.getDataid());
		return names;
	}

	/** Taps the text of the row for a number, as the list's adapter draws it, and returns the screen it starts. */
	private static Intent tapRow(ListView list, String id) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof OpenListData && ((OpenListData) a.getItem(i)).getDataid().equals(id)) {
				// Builds the row's view from the adapter and clicks its text view, so whatever
				// listener the adapter puts on that text decides the screen started.
				a.getView(i, null, list).findViewById(R.id.item_open_menu_lv_text_context).performClick();
				return nextStarted();
			}
		// Reached only when no OpenListData row has this id.
		throw new AssertionError("no row " + id);
	}

	private static void waitToast(String text) {
		// String.valueOf turns a missing toast into the text null, so the wait keeps polling
		// instead of throwing.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
	}

	private static String token() {
		return Common.get(RuntimeEnvironment.getApplication(), "commonApiAuthToken");
	}

	/** OpenListJsonActivity as OpenDataActivity's bridge opens it for a number's list, its rows loaded. */
	private static OpenListJsonActivity numberList(String number) {
		// The intent is built by hand with the extras the bridge would give, pointing at the test
		// back end's scan-list lookup, so a list can be tested without walking the menu.
		Intent list = new Intent(RuntimeEnvironment.getApplication(), OpenListJsonActivity.class)
				.putExtra("urldata", backEnd().baseUrl() + "/erp/usererporderdata!pro_get_scan_list.do?in_lot_no=" + number)
				.putExtra("appcode", "HAND01").putExtra("menuid", "M903").putExtra("title", "条码查询网页");
		return start(list);
	}

	// ---------------------------------------------------------------- one job per screen

	@Test
	public void aWebMenuEntryOpensItsPageWhoseLinkListsANumberWhoseRowOpensItsPage() throws Exception {
		IndexActivity index = home("u1001", "Abc12345");
		OpenListActivity menu = openApp(index, "出入库");
		int i = 0;
		while (!menu.lstOpenMenu.get(i).getMenuname().equals("条码查询网页")) i++;
		menu.gvItem2Click(null, null, i, i);
		Intent open = nextStarted();
		assertEquals(OpenDataActivity.class.getName(), open.getComponent().getClassName());
		OpenDataActivity web = start(open);
		String url = loaded(web);
		// The screen loads its url extra unchanged.
		assertEquals(open.getStringExtra("url"), url);
		assertTrue(url, url.contains("page_data.do?appCode=HAND01&accesstoken=" + token() + "&userId=u1001&blocId=C01"));
		String html = fetch(url);
		assertTrue(html, html.contains("WO1001") && html.contains("SO2001"));

		// Hands the bridge the page's first link whose argument starts with 1# and names WO1001;
		// that kind of call starts a list screen.
		bridge(web, pageCall(html, "1#[^']*in_lot_no=WO1001#[^']*"));
		Intent listed = nextStarted();
		assertEquals(OpenListJsonActivity.class.getName(), listed.getComponent().getClassName());
		OpenListJsonActivity list = start(listed);
		ListView rows = list.findViewById(R.id.data_listview);
		// Rows come from a request made after start, so the wait polls the adapter until it holds
		// data.
		waitUntil(() -> !rows(rows).isEmpty());
		assertTrue(names(rows).toString(), names(rows).containsAll(List.of("WO1001", "L240001", "L240002")));

		Intent row = tapRow(rows, "L240001");
		assertEquals(OpenDataJsonActivity.class.getName(), row.getComponent().getClassName());
		String rowUrl = loaded(start(row));
		assertTrue(rowUrl, rowUrl.contains("dataId=L240001&accesstoken=" + token() + "&userId=u1001&blocId=C01"));
		assertTrue(fetch(rowUrl).contains("<title>L240001</title>"));
	}

	@Test
	public void aListsAddButtonOpensTheAddPageAndTheListReloadsOnReturn() {
		home("u1001", "Abc12345");
		OpenListJsonActivity list = numberList("WO1002");
		ListView rows = list.findViewById(R.id.data_listview);
		waitUntil(() -> !rows(rows).isEmpty());
		// The looked-up number comes first, followed by its lot.
		assertEquals(List.of("WO1002", "L240003"), names(rows).subList(0, 2));
		Button add = list.findViewById(R.id.yong_title_item_button);
		// The add button may not be visible when the screen opens, so the test waits for it before
		// clicking.
		waitUntil(() -> add.getVisibility() == View.VISIBLE);
		add.performClick();
		Intent page = nextStarted();
		assertEquals(OpenData2Activity.class.getName(), page.getComponent().getClassName());
		OpenData2Activity addPage = start(page);
		assertTrue(loaded(addPage), loaded(addPage).contains("page_data.do?accesstoken=" + token() + "&userId=u1001&blocId=C01"));

		// Keeps the old adapter so a reload shows up as a new adapter instance, not merely as rows
		// being present.
		ListAdapter before = rows.getAdapter();
		addPage.findViewById(R.id.yong_title_back_button).performClick();
		// The back button finishes the add page, after which the list screen must fetch again.
		assertTrue(addPage.isFinishing());
		waitUntil(() -> rows.getAdapter() != before && !rows(rows).isEmpty()); // the list asked again
	}

	@Test
	public void scanhtmlListsTheRowsOfTheScannedNumber() {
		Intent route = tapMarker(openApp(home("u1001", "Abc12345"), "出入库"), "scanhtml");
		SacnDataListJsonActivity scan = start(route);
		// The code comes in through the support's scan, and the screen then lists WO1001 followed
		// by its two lots.
		scan("WO1001");
		ListView rows = scan.findViewById(R.id.data_listview);
		waitUntil(() -> !rows(rows).isEmpty());
		assertEquals(List.of("WO1001", "L240001", "L240002"), names(rows).subList(0, 3));
		assertEquals(OpenDataJsonActivity.class.getName(), tapRow(rows, "L240002").getComponent().getClassName());
	}

	@Test
	public void datahtmlLoadsTheScannedNumbersPage() throws Exception {
		Intent route = tapMarker(openApp(home("u1001", "Abc12345"), "出入库"), "datahtml");
		SacnDataActivity scan = start(route);
		scan("L240003");
		// The page loads only after the scan is handled, so the wait checks both that a URL exists
		// and that the scanned number ends it.
		waitUntil(() -> loaded(scan) != null && loaded(scan).endsWith("&dataId=L240003"));
		assertTrue(loaded(scan), loaded(scan).contains("page_data.do?appCode=HAND01&accesstoken=" + token()));
		String html = fetch(loaded(scan));
		assertTrue(html, html.contains("<title>L240003</title>") && html.contains("WO1002"));
	}

	@Test
	public void aRecordsPageCopiesItsNumberAndShowsItsPictureBig() throws Exception {
		home("u1001", "Abc12345");
		// as MwData102's bridge opens it: a record's page
		String url = backEnd().baseUrl() + "/erp/usererporderdata!page_data.do?dataId=L240001&accesstoken=" + token() + "&userId=u1001&blocId=C01";
		OpenDataHtmlActivity page = start(new Intent(RuntimeEnvironment.getApplication(), OpenDataHtmlActivity.class).putExtra("urldata", url));
		// The screen appends appCode, read from the stored user_defaultProjectData2 value, to the
		// URL it was given.
		assertEquals(url + "&appCode=" + Common.get(page, "user_defaultProjectData2"), loaded(page));
		String html = fetch(loaded(page));

		// A datacopy# call puts the text after # on the clipboard and shows a toast.
		bridge(page, pageCall(html, "datacopy#L240001"));
		assertEquals("L240001", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

		String picture = pageCall(html, "bigshowimg#[^']*");
		bridge(page, picture);
		Intent big = nextStarted();
		assertEquals(BigPhotoActivity.class.getName(), big.getComponent().getClassName());
		// The picture URL is everything after the bigshowimg# prefix, passed on unchanged as
		// photourl.
		assertEquals(picture.substring("bigshowimg#".length()), big.getStringExtra("photourl"));
	}

	@Test
	public void aSearchPageNarrowsThePartListAndOpensARecordsPage() throws Exception {
		home("u1001", "Abc12345");
		// the part list as A006's screens open it; a search that finds nothing offers the search page (its reply's searchurl) on the title button
		SelectDataListActivity parts = start(new Intent(RuntimeEnvironment.getApplication(), SelectDataListActivity.class)
				.putExtra("appcode", "PJ01").putExtra("urldata", backEnd().baseUrl() + "/erp/usererpordera006hold!pro_get_pt_part_old.do"));
		EditText text = parts.findViewById(R.id.filter_edit);
		// X999 matches nothing, so the title button's text turning to the search label marks the
		// empty reply as handled.
		text.setText("X999");
		parts.findViewById(R.id.search_btn).performClick();
		Button title = parts.findViewById(R.id.yong_title_item_button);
		waitUntil(() -> title.getText().toString().equals("查询"));
		text.setText("");
		title.performClick();
		Intent page = nextStarted();
		assertEquals(OpenData22Activity.class.getName(), page.getComponent().getClassName());
		OpenData22Activity search = start(page);
		String html = fetch(loaded(search));
		assertTrue(html, html.contains("WO1002"));

		bridge(search, pageCall(html, "yonghtmlitem#[^']*dataId=WO1002[^']*"));
		Intent item = nextStarted();
		assertEquals(OpenDataJsonActivity.class.getName(), item.getComponent().getClassName());
		String itemUrl = item.getStringExtra("url");
		// The item link must carry the session parameters and a userName parameter after the
		// dataId.
		assertTrue(itemUrl, itemUrl.contains("dataId=WO1002&accesstoken=" + token() + "&userId=u1001&blocId=C01&userName="));
		assertTrue(fetch(itemUrl).contains("L240003"));

		// A search# call with a field and a value closes the search page, and the part list
		// reloads with that filter; WO1002's part is P200.
		bridge(search, pageCall(html, "search#in_lot_no,WO1002#"));
		assertTrue(search.isFinishing());
		ListView rows = parts.findViewById(R.id.data_listview);
		waitUntil(() -> !rows(rows).isEmpty());
		assertEquals(List.of("P200"), names(rows)); // the order's part
	}

	@Test
	public void aPagesListLinkOpensInTheHtmlScreenWithTheCallersSession() throws Exception {
		home("u1001", "Abc12345");
		// a page as a menu entry of type html opens it: its links open in OpenDataHtmlActivity, which adds no session
		OpenDataActivity web = start(new Intent(RuntimeEnvironment.getApplication(), OpenDataActivity.class)
				.putExtra("url", backEnd().baseUrl() + "/erp/usererporderdata!page_data.do?accesstoken=" + token() + "&userId=u1001&blocId=C01")
				.putExtra("appcode", "HAND01").putExtra("menuid", "").putExtra("title", "条码查询网页").putExtra("menutype", "html"));
		bridge(web, pageCall(fetch(loaded(web)), "1#[^']*in_lot_no=WO1001#[^']*"));
		Intent link = nextStarted();
		assertEquals(OpenDataHtmlActivity.class.getName(), link.getComponent().getClassName());
		// The loaded URL is fetched as it stands and must still pass the back end's session check,
		// so the session has to travel inside the link the bridge built.
		String answer = fetch(loaded(start(link)));
		assertTrue(answer, answer.contains("L240001")); // the order's rows, not 登录已失效
	}

	// ---------------------------------------------------------------- the rules these jobs rest on

	@Test
	public void aPageScansThroughTheBridgeAndGetsTheCodeBackAndAToastCallOnlyToasts() throws Exception {
		home("u1001", "Abc12345");
		OpenDataActivity web = start(new Intent(RuntimeEnvironment.getApplication(), OpenDataActivity.class)
				.putExtra("url", backEnd().baseUrl() + "/erp/usererporderdata!page_data.do?accesstoken=" + token())
				.putExtra("appcode", "PJ01").putExtra("menuid", "").putExtra("title", "交易查询"));
		assertTrue(loaded(web), loaded(web).endsWith("&appCode=PJ01")); // a page without an app code gets the screen's
		// A #capture,field call starts the scanner and carries the field name through to the
		// reply.
		bridge(web, "#capture,in_lot");
		assertEquals(CaptureActivity.class.getName(), nextStarted().getComponent().getClassName());
		scan("L240001");
		// The scan comes back as a javascript: load that calls capture_returnData with the field
		// and the code, each in double quotes.
		assertEquals("javascript:capture_returnData(\"in_lot\",\"L240001\")", loaded(web));

		// A 0# call shows the text after # as a toast.
		bridge(web, "0#已保存");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void listsAnswerAnUnheldNumberAnEmptyFieldAndAnEmptyNextPageWithTheirOwnMessages() {
		home("u1001", "Abc12345");
		OpenListJsonActivity list = numberList("X999");
		// An unknown number gets its own toast and shows the no-data layout instead of an empty
		// list.
		waitToast("条码 X999 不存在");
		assertEquals(View.VISIBLE, list.findViewById(R.id.nodata_layout).getVisibility());

		OpenListJsonActivity held = numberList("L240003");
		ListView rows = held.findViewById(R.id.data_listview);
		waitUntil(() -> !rows(rows).isEmpty());
		int shown = rows(rows).size();
		ShadowToast.reset();
		// The loading layout is set visible by hand, so its return to GONE marks the end of
		// onLoadMore's request.
		held.findViewById(R.id.progress_loading_layout).setVisibility(View.VISIBLE);
		held.onLoadMore(); // the next 50: none
		waitUntil(() -> held.findViewById(R.id.progress_loading_layout).getVisibility() == View.GONE);
		// Runs any adapter update still queued after the layout is hidden, before the rows are
		// counted.
		ShadowLooper.idleMainLooper();
		assertEquals(shown, rows(rows).size());
		// An empty next page keeps the rows already shown and does not switch to the no-data
		// layout.
		assertEquals(View.GONE, held.findViewById(R.id.nodata_layout).getVisibility());

		// Opens the menu from IndexActivity.myIndexActivity, the home screen this test has already
		// reached, instead of calling home again.
		SacnDataListJsonActivity scan = start(tapMarker(openApp(IndexActivity.myIndexActivity, "出入库"), "scanhtml"));
		scan.findViewById(R.id.manual_btn).performClick();
		// An empty field is answered by a toast at once, with no wait.
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) scan.findViewById(R.id.carnum_txt)).setText("X998");
		scan.findViewById(R.id.manual_btn).performClick();
		waitToast("条码 X998 不存在");
	}
}
