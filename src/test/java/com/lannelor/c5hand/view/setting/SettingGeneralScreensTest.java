/*
 * Opens settings screens directly by Intent after logging in with home, then checks their effect
 * in three places: labels and drawables on screen, values stored through Common.get, and toasts.
 * The language and font test calls choose twice; each call reopens the general settings, because
 * confirming a choice finishes that screen and the home screen passed in. The chat background test
 * runs two flows against one theme screen: a grid pick, then an album pick followed by a crop
 * whose output file the test writes itself. The switch test reads which drawable resource each
 * switch image was created from.
 */
package com.lannelor.c5hand.view.setting;

import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.nextStarted;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.text;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.view.IndexActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings screens nothing in the app opens: language and font, the chat background, privacy and push switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingGeneralScreensTest {

	/**
	 * Starts the screen with a bare Intent that carries no extras.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		return start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/**
	 * Reads the stored value for a key through the application context, so it sees what any screen
	 * wrote.
	 */
	private static String pref(String key) {
		return Common.get(RuntimeEnvironment.getApplication(), key);
	}

	/** Opens the language or the font choice from the general settings, taps an option (0: none) and confirms. */
	private static void choose(IndexActivity index, int row, int option) {
		// A fresh general settings screen is opened on every call, since the previous call ends
		// with it finishing.
		SettingGeneralActivity general = open(SettingGeneralActivity.class);
		general.findViewById(row).performClick();
		// nextStarted yields the Intent the row click launched, and start turns it into the
		// running choice screen.
		SettingLanguageFontActivity choice = start(nextStarted());
		// With option 0 no radio button is tapped, so the option checked when the screen opened is
		// the one confirmed.
		if (option != 0) choice.findViewById(option).performClick();
		choice.findViewById(R.id.yong_title_right_img).performClick();
		// The finishing of the three screens is posted to the main looper, so it is run before the
		// assertion.
		ShadowLooper.idleMainLooper();
		assertTrue(choice.isFinishing() && general.isFinishing() && index.isFinishing()); // the app closes, to be opened again in the new setting
	}

	/**
	 * Checks both the labels the general screen shows and the configuration its resources were
	 * given. The font scale is a float, so it is compared within 0.001.
	 */
	private static void assertSettings(String language, String font, Locale locale, float scale) {
		SettingGeneralActivity general = open(SettingGeneralActivity.class);
		assertEquals(language, text(general, R.id.layout_setting_general_language_showfont));
		assertEquals(font, text(general, R.id.layout_setting_general_language_fontsize));
		assertEquals(locale, general.getResources().getConfiguration().locale);
		assertEquals(scale, general.getResources().getConfiguration().fontScale, 0.001f);
	}

	@Test
	public void theLanguageAndTheFontChosenAreStoredAndApplied() {
		IndexActivity index = home("u1001", "Abc12345");
		// Before any choice is stored, the language label shows the follow-system text.
		assertEquals("跟随系统", text(open(SettingGeneralActivity.class), R.id.layout_setting_general_language_showfont));
		choose(index, R.id.layout_setting_general_language, R.id.setting_radiogroup_language_btnchina);
		choose(index, R.id.layout_setting_general_font, R.id.setting_radiogroup_font_b);
		// Here the Chinese language option must yield Locale.SIMPLIFIED_CHINESE, and the "b" font
		// option a font scale of 1.2.
		assertSettings("简体中文", "大", Locale.SIMPLIFIED_CHINESE, 1.2f);
	}

	@Test
	public void confirmingTheOptionsCheckedAtFirstKeepsThem() {
		IndexActivity index = home("u1001", "Abc12345"); // the system's: English, normal size
		choose(index, R.id.layout_setting_general_language, 0);
		choose(index, R.id.layout_setting_general_font, 0);
		assertSettings("English", "中", Locale.ENGLISH, 1.0f);
	}

	/**
	 * Builds a grid item view fresh from the adapter, with no convertView, and reports whether its
	 * isUse marker is visible. This reflects the adapter's current state rather than a view
	 * already on screen.
	 */
	private static boolean ticked(SettingThemeActivity theme, int position) {
		GridView grid = theme.findViewById(R.id.setting_theme_chat_bg_gv);
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.isUse).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aChatBackgroundIsChosenFromTheGridOrTheAlbumAndCleared() throws Exception {
		home("u1001", "Abc12345");
		SettingThemeActivity theme = open(SettingThemeActivity.class);
		// Clicks the grid item at position 2, the third background.
		shadowOf((GridView) theme.findViewById(R.id.setting_theme_chat_bg_gv)).performItemClick(2);
		assertEquals("设置聊天背景成功", ShadowToast.getTextOfLatestToast());
		// A second, newly opened theme screen must tick the same item, so the choice was stored
		// and is not only in the first screen's memory.
		assertTrue(ticked(open(SettingThemeActivity.class), 2)); // shown again

		// from the album: the picked picture is cropped into the background file
		new File(FileUtils.FileCaCheImageFolder).mkdirs(); // the picture folders the splash screen makes
		theme.findViewById(R.id.layout_setting_theme_qipao).performClick();
		// The album row starts a pick for a result; the test answers it with a content URI as the
		// picked picture.
		ShadowActivity.IntentForResult pick = shadowOf(theme).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(theme).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Accepting the pick starts a crop for a result on the same URI.
		ShadowActivity.IntentForResult crop = shadowOf(theme).getNextStartedActivityForResult();
		assertEquals("content://media/external/images/media/7", crop.intent.getDataString());
		// The crop's EXTRA_OUTPUT names the background file. No cropper runs here, so the test
		// writes a few bytes there itself before returning RESULT_OK.
		File background = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(background)) {
			out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
		}
		shadowOf(theme).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// Saving the cropped background finishes asynchronously, so this waits for the "ok" toast.
		waitUntil(() -> "ok".equals(ShadowToast.getTextOfLatestToast()));
		// The stored background is the path of the file the crop wrote.
		assertEquals(background.getPath(), pref("commonUserChatBackground"));

		// Clearing empties the stored path and deletes the file; a second clear finds nothing set
		// and shows a different toast.
		theme.findViewById(R.id.setting_clear_chat_bg).performClick();
		assertEquals("成功清除聊天背景图片", ShadowToast.getTextOfLatestToast());
		assertEquals("", pref("commonUserChatBackground"));
		assertFalse(background.exists());
		theme.findViewById(R.id.setting_clear_chat_bg).performClick();
		assertEquals("您没有设置背景图片", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the drawable resource id the image's background was created from, which tells the
	 * open image from the closed one.
	 */
	private static int shown(Activity screen, int image) {
		return shadowOf(screen.findViewById(image).getBackground()).getCreatedFromResId();
	}

	@Test
	public void thePrivacyAndPushSwitchesTurnOffAndOnAgain() {
		home("u1001", "Abc12345");
		SettingPrivacySystemActivity privacy = open(SettingPrivacySystemActivity.class);
		// The privacy switch starts in the open state.
		assertEquals(R.drawable.setting_push_open, shown(privacy, R.id.img_setting_privacy_bg));
		privacy.findViewById(R.id.layout_setting_privacy_bg).performClick();
		assertEquals(R.drawable.setting_push_close, shown(privacy, R.id.img_setting_privacy_bg));
		// The image flips at once, while the stored value is only written after the back end
		// answers.
		waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())); // the back end took the switch
		assertEquals("0", pref("open_friendver"));
		// A second tap turns the switch back on; only the image is checked for this.
		privacy.findViewById(R.id.layout_setting_privacy_bg).performClick();
		assertEquals(R.drawable.setting_push_open, shown(privacy, R.id.img_setting_privacy_bg));
		SettingPushActivity push = open(SettingPushActivity.class);
		// Each pair is a row id and its image id; every row must show closed after one tap and
		// open after the next.
		for (int[] row : new int[][]{{R.id.layout_setting_push_friend, R.id.setting_push_friend_img},
				{R.id.layout_setting_push_chat, R.id.setting_push_chat_img}}) {
			push.findViewById(row[0]).performClick();
			assertEquals(R.drawable.setting_push_close, shown(push, row[1]));
			push.findViewById(row[0]).performClick();
			assertEquals(R.drawable.setting_push_open, shown(push, row[1]));
		}
	}
}
