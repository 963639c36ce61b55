/*
 * Starts the picture viewer with two back-end picture URLs joined by a pipe, then checks its pager
 * page by page. After the main looper is idled the pager has its adapter, so each page can be
 * built with instantiateItem, and its tag and its decoded picture can be read. The picture arrives
 * asynchronously, so each page is polled until it has a drawable.
 */
package com.lannelor.c5hand.view.photo;

import static com.lannelor.c5hand.AppTestSupport.backEnd;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.widget.ImageView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.ui.HackyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The picture viewer: several pictures given as "a|b" (a "!" size suffix dropped), each page showing its picture from the back end. */
@RunWith(RobolectricTestRunner.class)
public class BigPhotoActivityTest {

	@Test
	public void pagesThroughThePicturesItIsGiven() {
		String base = backEnd().baseUrl() + "/img/";
		BigPhotoActivity photos = start(new Intent(RuntimeEnvironment.getApplication(), BigPhotoActivity.class)
				.putExtra("photourl", base + "part-P100.png|" + base + "part-P200.png!small"));
		// Runs the work posted during start-up, so the pager has its adapter before the page count
		// is read.
		ShadowLooper.idleMainLooper();
		HackyViewPager pager = photos.findViewById(R.id.view_pager);
		PagerAdapter pages = pager.getAdapter();
		assertEquals(2, pages.getCount());
		for (int i = 0; i < 2; i++) {
			pager.setCurrentItem(i);
			// Builds the page view straight from the adapter, without scrolling; for index 1 the
			// given "part-P200.png!small" must come back as a tag without the suffix.
			ImageView page = (ImageView) pages.instantiateItem(pager, i);
			assertEquals(base + (i == 0 ? "part-P100.png" : "part-P200.png"), page.getTag());
			// The picture is fetched from the back end off the main thread, so this polls until a
			// drawable is set.
			waitUntil(() -> page.getDrawable() != null);
			assertEquals(64, page.getDrawable().getIntrinsicWidth()); // the back end's picture
		}
	}
}
