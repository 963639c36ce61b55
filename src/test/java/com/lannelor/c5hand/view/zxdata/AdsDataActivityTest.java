package com.lannelor.c5hand.view.zxdata;

import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.nextStarted;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.ui.ImageIndicatorView;
import com.lannelor.c5hand.view.IndexActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad page a home banner opens. */
@RunWith(RobolectricTestRunner.class)
public class AdsDataActivityTest {

	@Test
	public void aBannerTapShowsItsPage() throws Exception {
		IndexActivity index = home("u1001", "Abc12345");
		ImageIndicatorView banners = index.findViewById(R.id.indicate_view);
		ViewPager pages = (ViewPager) banners.getChildAt(0);
		waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
		((View) pages.getAdapter().instantiateItem(pages, 0)).performClick();
		AdsDataActivity ad = start(nextStarted());
		String url = ad.getIntent().getStringExtra("url");
		assertEquals(url, shadowOf((WebView) ad.findViewById(R.id.dataWebView)).getLastLoadedUrl());
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("<title>WO1001</title>"));
		}
	}
}
