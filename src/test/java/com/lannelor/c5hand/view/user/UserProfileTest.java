/*
 * Drives the profile screens under Robolectric against a running back end. Each test signs in with
 * home, opens a screen by intent and changes a value through the taps a person makes. It then
 * signs in again and checks the value the login wrote into the stored preferences or shows on a
 * fresh screen. The screens answer from the back end asynchronously, so every check waits with a
 * waitUntil poll. The helpers zero Common.yongclicktime before a tap, so the screens' tap-spacing
 * guard does not drop taps the test makes in quick succession.
 */
package com.lannelor.c5hand.view.user;

import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.nextStarted;
import static com.lannelor.c5hand.AppTestSupport.pictureForCameraRequest;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.text;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.CityList;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.setting.ProvincesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user's profile: UpdateUserActivity and the screens that edit one field each. Every edit goes
 * to the back end (updateUserBaseInfo); the next login brings it back from there.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

	/**
	 * Builds an explicit intent for the screen class on the Robolectric application and hands it
	 * to start, which returns the running activity typed as the class asked for.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		return start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Taps a button as a person does, seconds after the last tap (the loaders ignore taps closer together). */
	private static void tap(Activity screen, int id) {
		// Zeroing the shared last-click time makes the next tap look long after the previous one;
		// without it a second tap in the same test would fall inside the guard and be ignored.
		Common.yongclicktime = 0;
		screen.findViewById(id).performClick();
	}

	/** Types the value into a field screen, taps 完成 and waits until the back end's answer closes it. */
	private static void edit(Activity field, int box, String value) {
		((EditText) field.findViewById(box)).setText(value);
		// The title bar button is the field screen's 完成 action, which sends the value to the back
		// end.
		tap(field, R.id.yong_title_item_button);
		// Returns only once the screen has closed itself on the back end's answer, so the next
		// edit or login sees the saved value.
		waitUntil(field::isFinishing);
	}

	/**
	 * Reads a stored login value by key from the application's preferences through Common.get; the
	 * tests use it to see what the last login wrote back.
	 */
	private static String pref(String key) {
		return Common.get(RuntimeEnvironment.getApplication(), key);
	}

	/** Taps a row of a list with a header row (the XListView's), the first data row being 1. */
	private static void tapRow(Activity screen, int list, int row) {
		Common.yongclicktime = 0;
		// The ListView shadow clicks by adapter position, and position 0 is the XListView's
		// header, so the row numbers passed in count the first data row as 1.
		shadowOf((ListView) screen.findViewById(list)).performItemClick(row);
	}

	@Test
	public void theProfileRowsEditTheirFieldAtTheBackEndAndTheProfileShowsThem() {
		// A fresh sign-in gives the profile screens a session, and the stored fields start from
		// the back end's copy.
		home("u1001", "Abc12345");
		UpdateUserActivity profile = open(UpdateUserActivity.class);
		ImageView avatar = profile.findViewById(R.id.user_data_avatar_photo);
		waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable); // the portrait, from the back end
		// Each entry holds three view ids in order: the profile row that opens a field screen,
		// that screen's input box, and the profile text that must then show the value. values
		// lines up by index, so entry 0 sets the job to 班组长.
		int[][] rows = {{R.id.user_data_job_linerlay, R.id.job_edittext, R.id.user_data_job_text},
				{R.id.user_data_resum_linerlay, R.id.data_edittext, R.id.user_data_resum_text},
				{R.id.user_data_interest_linerlay, R.id.data_edittext, R.id.user_data_interest_text},
				{R.id.user_data_experience_linerlay, R.id.data_edittext, R.id.user_data_experience_text}};
		String[] values = {"班组长", "十年钳工", "篮球", "2015年起在一号工厂"};
		for (int i = 0; i < rows.length; i++) {
			// Clicking the row starts the field screen; nextStarted hands back its intent and
			// start runs it, so edit works on the screen the profile opened and not on one the
			// test built.
			profile.findViewById(rows[i][0]).performClick();
			edit(start(nextStarted()), rows[i][1], values[i]);
			int shown = rows[i][2];
			// Copied into locals because the lambda below needs effectively final values while i
			// changes on each pass.
			String value = values[i];
			waitUntil(() -> text(profile, shown).equals(value)); // the field screen's broadcast refreshes the profile
		}
		// The sex row opens a choice dialog rather than a field screen, so it is clicked directly
		// once the click guard is cleared.
		Common.yongclicktime = 0;
		profile.findViewById(R.id.user_data_sex_linerlay).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 女
		waitUntil(() -> text(profile, R.id.user_data_sex_text).equals("女"));

		home("u1001", "Abc12345"); // the next login brings the profile from the back end
		// A new profile screen after the second login shows what the back end returned, not what
		// the first screen still held in its views.
		UpdateUserActivity again = open(UpdateUserActivity.class);
		for (int i = 0; i < rows.length; i++) assertEquals(values[i], text(again, rows[i][2]));
		assertEquals("女", text(again, R.id.user_data_sex_text));
	}

	@Test
	public void aPhotoTakenForTheAvatarIsUploadedAsTheNewPortrait() {
		home("u1001", "Abc12345");
		UpdateUserActivity profile = open(UpdateUserActivity.class);
		// Keeps the portrait address stored at login, so the wait below can tell when the upload
		// has replaced it.
		String before = pref("commonUserPortrait");
		profile.findViewById(R.id.user_data_avatar_linerlay).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 自己拍一张
		// Answers the camera request with a picture, as the camera app would; the profile then
		// starts a further activity for result, the crop.
		shadowOf(profile).receiveResult(pictureForCameraRequest(), Activity.RESULT_OK, null);
		Common.yongclicktime = 0;
		// Returns the crop's own intent with RESULT_OK and an empty data intent, which lets the
		// profile go on to upload the picture.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()); // cropped
		// The stored portrait changes only once the upload's answer is saved, so this wait covers
		// the whole camera, crop and upload chain.
		waitUntil(() -> !pref("commonUserPortrait").equals(before));
		assertTrue(pref("commonUserPortrait").contains("/files/"));
	}

	@Test
	public void theFieldScreensNothingOpensSaveTheirFieldAtTheBackEnd() {
		home("u1001", "Abc12345");
		// These field screens are opened by class rather than from a profile row; each edit still
		// waits until the back end accepts and the screen closes.
		edit(open(UpdateUserNameActivity.class), R.id.data_edittext, "张三丰");
		edit(open(UpdateUserCompanyActivity.class), R.id.company_edittext, "一号工厂装配车间");
		edit(open(UpdateUserProvideActivity.class), R.id.data_edittext, "模具维修");
		edit(open(UpdateUserDemandActivity.class), R.id.data_edittext, "数控车床");
		// The second login replaces the stored values with the back end's copies, so the asserts
		// below prove that each save reached it.
		home("u1001", "Abc12345");
		assertEquals("张三丰", pref("commonUserName"));
		assertEquals("一号工厂装配车间", pref("commonUsercompanyname"));
		assertEquals("模具维修", pref("commonUserprovide"));
		assertEquals("数控车床", pref("commonUserdemand"));
		assertEquals("模具维修", text(open(UpdateUserProvideActivity.class), R.id.data_edittext)); // shown again
	}

	@Test
	public void theIndustryListComesFromTheBackEndAndThePickIsSaved() {
		home("u1001", "Abc12345");
		UpdateUserIndustryActivity industry = open(UpdateUserIndustryActivity.class);
		ListView list = industry.findViewById(R.id.industry_listView);
		// The list fills from the back end, so the test waits for an adapter with more than one
		// item: the header plus at least one industry.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		tapRow(industry, R.id.industry_listView, 2); // 电子电器
		waitUntil(industry::isFinishing);
		home("u1001", "Abc12345");
		// What is stored is the industry's id, not the label shown in the row.
		assertEquals("I02", pref("commonUserindustryid"));
	}

	@Test
	public void theAreaPickerListsProvincesThenTheirCitiesAndSavesTheRegion() {
		home("u1001", "Abc12345");
		ProvincesListActivity area = open(ProvincesListActivity.class);
		ListView list = area.findViewById(R.id.provinces_listView);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		tapRow(area, R.id.provinces_listView, 2); // 上海
		// Tapping a province refills the same list with CityList items; 上海市 at position 1, the
		// first data row, shows that the swap has happened.
		waitUntil(() -> list.getAdapter().getItem(1) instanceof CityList && "上海市".equals(((CityList) list.getAdapter().getItem(1)).getCityname()));
		tapRow(area, R.id.provinces_listView, 1); // 上海市
		waitUntil(area::isFinishing);
		home("u1001", "Abc12345");
		// The saved region name is the province name and the city name joined with nothing between
		// them.
		assertEquals("上海上海市", pref("commonUserregionname"));
	}

	@Test
	public void whatTheBackEndRefusesShowsItsMessageAndTheScreenStays() {
		home("u1001", "Abc12345");
		ProvincesListActivity area = open(ProvincesListActivity.class);
		ListView list = area.findViewById(R.id.provinces_listView);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		tapRow(area, R.id.provinces_listView, 3); // 海南, a province the back end holds no cities of
		waitUntil(() -> "查无资料".equals(ShadowToast.getTextOfLatestToast()));
		tapRow(area, R.id.provinces_listView, 1); // the provinces are still listed: 北京
		// A city item at position 1 shows that the refused province left the province list in
		// place and that a later pick still works.
		waitUntil(() -> list.getAdapter().getItem(1) instanceof CityList);

		// Overwriting the stored token makes the next save go out with a session the back end
		// refuses.
		Common.setParam(RuntimeEnvironment.getApplication(), "commonApiAuthToken", "expired");
		UpdateUserJobActivity job = open(UpdateUserJobActivity.class);
		((EditText) job.findViewById(R.id.job_edittext)).setText("班组长");
		tap(job, R.id.yong_title_item_button);
		waitUntil(() -> "登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal leaves the job screen open, and the stored job stays empty.
		assertFalse(job.isFinishing());
		assertEquals("", pref("commonUserjob"));
	}
}
