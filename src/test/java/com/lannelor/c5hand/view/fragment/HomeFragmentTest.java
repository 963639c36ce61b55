/*
 * Opens the home screen through the home helper with user u1001 and checks what it shows for the
 * stored project: the app grid names in order, two banners whose first opens an ads page for
 * WO1001, and the title icon that leads to settings. The second test walks the project switch: the
 * left title icon starts UdateModuleActivity, whose list ticks the current project, and tapping
 * PJ02 stores both project keys, finishes the picker and reloads the fragment's grid.
 */
package com.lannelor.c5hand.view.fragment;

import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.homeFragment;
import static com.lannelor.c5hand.AppTestSupport.nextStarted;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.ModuleList;
import com.lannelor.c5hand.ui.ImageIndicatorView;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.setting.SettingActivity;
import com.lannelor.c5hand.view.zxdata.AdsDataActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen (job 5) and the project switch (job 6). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * Reads the fragment's lstModuleList field directly, so the grid is checked by its backing
	 * data in order, not by its views.
	 */
	private static List<String> appNames(HomeFragment fragment) {
		List<String> names = new ArrayList<>();
		for (ModuleList m : fragment.lstModuleList) names.add(m.getModulename());
		return names;
	}

	@Test
	public void homeShowsTheBannersAndTheAppsOfTheStoredProject() {
		IndexActivity index = home("u1001", "Abc12345");
		assertEquals("PJ01", Common.get(index, "user_defaultProjectData"));
		assertEquals(List.of("出入库", "仓库条码", "设备维修", "生产报工", "现场作业", "车间作业", "批号查询", "装箱作业", "称重出货", "工单作业"),
				appNames(homeFragment(index)));
		ImageIndicatorView banners = index.findViewById(R.id.indicate_view);
		// Taken as the indicator's first child; its second child's second view is read below as
		// the caption.
		ViewPager pages = (ViewPager) banners.getChildAt(0);
		// Both banners must be loaded before the pager is used.
		waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, banners.getVisibility());
		assertEquals("安全生产月", ((TextView) ((ViewGroup) banners.getChildAt(1)).getChildAt(1)).getText().toString());
		((View) pages.getAdapter().instantiateItem(pages, 0)).performClick();
		Intent banner = nextStarted();
		assertEquals(AdsDataActivity.class.getName(), banner.getComponent().getClassName());
		assertTrue(banner.getStringExtra("url"), banner.getStringExtra("url").contains("page_data.do?dataId=WO1001"));
		index.findViewById(R.id.yong_title_right1_img).performClick();
		assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void pickingAnotherProjectStoresItAndReloadsTheGrid() {
		IndexActivity index = home("u1001", "Abc12345");
		HomeFragment fragment = homeFragment(index);
		// The icon is only clicked once it has become visible.
		waitUntil(() -> index.findViewById(R.id.yong_title_left1_img).getVisibility() == View.VISIBLE);
		index.findViewById(R.id.yong_title_left1_img).performClick();
		UdateModuleActivity pick = start(nextStarted());
		XListView list = pick.findViewById(R.id.Module_listview);
		// The header and footer count as rows, so a count above two means at least one project has
		// arrived.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		ListAdapter rows = list.getAdapter();
		List<String> shown = new ArrayList<>();
		View pj02 = null;
		for (int i = 0; i < rows.getCount(); i++) {
			ModuleList project = (ModuleList) rows.getItem(i);
			if (project == null) continue; // the list's header and footer
			// A null convertView makes the adapter bind a new row for each item, so the name and
			// tick come from its own binding.
			View row = rows.getView(i, null, list);
			boolean ticked = row.findViewById(R.id.home_text_gou).getVisibility() == View.VISIBLE;
			// " *" marks a row whose home_text_gou tick is visible, the current project.
			shown.add(((TextView) row.findViewById(R.id.home_text_item)).getText() + (ticked ? " *" : ""));
			if (project.getModulecode().equals("PJ02")) pj02 = row;
		}
		// Compared as a set, so order is ignored, but exactly these two projects must show and
		// only 手持终端 is ticked.
		assertEquals(Set.of("手持终端 *", "仓库终端"), new HashSet<>(shown));
		pj02.performClick();
		// PJ02's grid holds only 出入库, so reaching that list shows the reload happened.
		waitUntil(() -> appNames(fragment).equals(List.of("出入库")));
		assertEquals("PJ02", Common.get(index, "user_defaultProjectData"));
		// Both stored project keys change on a pick, not just the first.
		assertEquals("HAND02", Common.get(index, "user_defaultProjectData2"));
		assertTrue(pick.isFinishing());
	}
}
