/*
 * Checks the message centre. The first test logs in, finds the 消息中心 entry in 出入库's menu by name,
 * clicks it through gvItem2Click and taps three messages. A long message opens
 * PushMessageViewActivity, a message with a link opens WebViewDataActivity with a URL carrying the
 * token, user and company, and a short message with no link starts nothing. The second test starts
 * the screen directly for a category with no messages and checks the back end's toast and the
 * empty layout.
 */
package com.lannelor.c5hand.view.message;

import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.nextStarted;
import static com.lannelor.c5hand.AppTestSupport.openApp;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.PushMessageList;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.open.OpenListActivity;
import com.lannelor.c5hand.view.zxdata.WebViewDataActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user's messages: the list from the back end, a long message read in full, a message's link opened. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageScreensTest {

	/**
	 * Titles in adapter order; items that are not PushMessageList are skipped, and an unset
	 * adapter gives an empty list.
	 */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof PushMessageList) titles.add(((PushMessageList) a.getItem(i)).getTypedataname());
		return titles;
	}

	/** Taps the message with this title, as the list draws it. */
	private static void tap(ListView list, String title) {
		ListAdapter a = list.getAdapter();
		// Title indexes leave out list headers while adapter positions include them, so with one
		// header a title at index 2 is drawn at position 3.
		int i = titles(list).indexOf(title) + list.getHeaderViewsCount();
		a.getView(i, null, list).performClick();
	}

	@Test
	public void theMessagesEntryListsTheUsersMessagesWhoseRowsOpenTheTextOrTheLinkedPage() throws Exception {
		OpenListActivity menu = openApp(home("u1001", "Abc12345"), "出入库");
		int m = 0;
		while (!menu.lstOpenMenu.get(m).getMenuname().equals("消息中心")) m++;
		// Calls the grid's click handler directly, with both the position and the id set to the
		// entry's index and no views.
		menu.gvItem2Click(null, null, m, m);
		PushMessageActivity messages = start(nextStarted());
		ListView list = messages.findViewById(R.id.PushMessage_listview);
		waitUntil(() -> titles(list).contains("系统消息"));
		// the menu asks with the project's code: its apps' messages are its own (入库提醒 is kept for A006)
		assertTrue(titles(list).toString(), titles(list).containsAll(List.of("工单变更", "出货通知", "系统消息", "入库提醒")));

		tap(list, "出货通知");
		Intent read = nextStarted();
		assertEquals(PushMessageViewActivity.class.getName(), read.getComponent().getClassName());
		PushMessageViewActivity view = start(read);
		assertEquals("出货通知", ((TextView) view.findViewById(R.id.yong_title_text_tv)).getText().toString());
		assertTrue(((TextView) view.findViewById(R.id.message_data_text_content_show)).getText().toString().startsWith("销售单SO2001今日14:00装车出货"));

		tap(list, "工单变更");
		Intent linked = nextStarted();
		assertEquals(WebViewDataActivity.class.getName(), linked.getComponent().getClassName());
		String url = linked.getStringExtra("url");
		// The link is built from the token stored at login, the user u1001 and company C01.
		assertTrue(url, url.contains("page_data.do?dataId=WO1001&accesstoken=" + Common.get(messages, "commonApiAuthToken") + "&userId=u1001&blocId=C01"));
		WebViewDataActivity page = start(linked);
		// The WebView loads exactly the URL the intent carried.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.dataWebView)).getLastLoadedUrl());
		// Fetching the URL checks that the back end serves the order's own page.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>WO1001</title>"));
		}

		tap(list, "系统消息"); // short and without a link: nothing more to open
		// Tapping a short message with no link starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aCategoryWithoutMessagesShowsTheEmptyStateAndTheBackEndsText() {
		home("u1001", "Abc12345");
		PushMessageActivity messages = start(new Intent(RuntimeEnvironment.getApplication(), PushMessageActivity.class)
				.putExtra("category", "activities").putExtra("appcode", ""));
		// The title comes from the category extra rather than from a message.
		assertEquals("活动推荐", ((TextView) messages.findViewById(R.id.yong_title_text_tv)).getText().toString());
		waitUntil(() -> "查无资料".equals(ShadowToast.getTextOfLatestToast()));
		// With nothing to list, the empty-state layout is shown alongside the back end's 查无资料
		// toast.
		assertEquals(View.VISIBLE, messages.findViewById(R.id.nodata_layout).getVisibility());
	}
}
