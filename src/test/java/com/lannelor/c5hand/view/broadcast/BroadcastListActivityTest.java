package com.lannelor.c5hand.view.broadcast;

import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.nextStarted;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.BroadcastList;
import com.lannelor.c5hand.util.Common;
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

/** The broadcasts (nothing starts their list: it runs from its own start): the list and the page a broadcast links to. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastListActivityTest {

	private static List<String> titles(ListAdapter a) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof BroadcastList) titles.add(((BroadcastList) a.getItem(i)).getTypedataname());
		return titles;
	}

	@Test
	public void listsTheBroadcastsWhoseLinkOpensItsPage() throws Exception {
		home("u1001", "Abc12345");
		BroadcastListActivity screen = start(new Intent(RuntimeEnvironment.getApplication(), BroadcastListActivity.class));
		ListView list = screen.findViewById(R.id.PushMessage_listview);
		waitUntil(() -> titles(list.getAdapter()).size() == 2);
		assertEquals(List.of("盘点安排", "停电通知"), titles(list.getAdapter())); // the latest first

		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent linked = nextStarted();
		assertEquals(WebViewDataActivity.class.getName(), linked.getComponent().getClassName());
		String url = linked.getStringExtra("url");
		assertTrue(url, url.contains("page_data.do?dataId=WH01&accesstoken=" + Common.get(screen, "commonApiAuthToken") + "&userId=u1001&blocId=C01"));
		WebViewDataActivity page = start(linked);
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.dataWebView)).getLastLoadedUrl());
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>WH01</title>"));
		}

		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick(); // no link: nothing opens
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
