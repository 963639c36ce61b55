package com.lannelor.c5hand.view.donepower;

import static com.lannelor.c5hand.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.view.open.OpenListActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The donepower screens (退料, 异常登记, 报工 under 生产报工): each job from its menu route, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DonePowerScreensTest {

	private OpenListActivity menu;

	@Before
	public void setUp() {
		// the screens play their sounds through MediaPlayer.create(ctx, R.raw.x)
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		menu = openApp(home("u1001", "Abc12345"), "生产报工");
	}

	private <T extends Activity> T open(String marker) {
		return start(tapMarker(menu, marker));
	}

	/** Runs an action and returns the message it leads to (each lookup and submit ends in one). */
	private static String answer(Runnable action) {
		int n = ShadowToast.shownToastCount();
		action.run();
		waitUntil(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Scans a code as the scanner does: the broadcast the screen's receiver listens for. */
	private static String scan(String action, String code) {
		return answer(() -> RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra("data", code)));
	}

	/** Types a code and taps the screen's query button. */
	private static String typed(Activity s, String code) {
		((EditText) s.findViewById(R.id.carnum_txt)).setText(code);
		return answer(() -> s.findViewById(R.id.manual_btn).performClick());
	}

	private static String submit(Activity s) {
		return answer(() -> s.findViewById(R.id.yong_title_item_button).performClick());
	}

	private static String text(Activity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/** The lines the screen has listed under its scan. */
	private static List<String> listed(Activity s) {
		LinearLayout rows = s.findViewById(R.id.imageCategoryLayout);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++)
			out.add(((TextView) rows.getChildAt(i).findViewById(R.id.item_choose_list_lv_text_name)).getText().toString().trim());
		return out;
	}

	/** The number a submit's answer names ("保存成功 T10001"). */
	private static String saved(String answer) {
		Matcher m = Pattern.compile("T\\d+").matcher(answer);
		assertTrue(answer, answer.startsWith("保存成功") && m.find());
		return m.group();
	}

	/** Taps a pick field, waits for its master list and taps the entry named; the pick comes back by broadcast. */
	private static void pick(Activity s, int field, Class<?> list, String name) {
		s.findViewById(field).performClick();
		Intent i = nextStarted();
		assertEquals(list.getName(), i.getComponent().getClassName());
		Activity l = start(i);
		LinearLayout rows = l.findViewById(R.id.imageCategoryLayout);
		waitUntil(() -> rows.getChildCount() > 0);
		for (int k = 0; k < rows.getChildCount(); k++) {
			View row = rows.getChildAt(k);
			if (((TextView) row.findViewById(R.id.home_text_item)).getText().toString().equals(name)) {
				row.findViewById(R.id.home_layout_item).performClick();
				assertTrue(l.isFinishing());
				ShadowLooper.idleMainLooper();
				assertEquals(name, text(s, field));
				return;
			}
		}
		fail("no " + name + " in " + list.getSimpleName());
	}

	/** The camera's stand-in: answers the screen's capture request with a small picture where it asked for it. */
	private static void takePhoto(Activity s) throws Exception {
		s.findViewById(R.id.photo_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 自己拍一张
		ShadowActivity.IntentForResult camera = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File f = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		f.getParentFile().mkdirs();
		BufferedImage im = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) im.setRGB(x, x % 48, 0x3366cc);
		assertTrue(ImageIO.write(im, "jpg", f));
		shadowOf(s).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, s.findViewById(R.id.photo_img2).getVisibility());
	}

	// ---------------------------------------------------------------- one job per screen

	@Test
	public void backMaterialFromTheHomeGridListsEachScannedLotAndSubmitsThem() {
		// the worker's way: log in, the home grid, 生产报工 (setUp), its menu entry, the screen
		Intent route = tapMarker(menu, "donepower01");
		assertEquals(BackMaterialScanActivity.class.getName(), route.getComponent().getClassName());
		assertTrue(route.getStringExtra("urldata"), route.getStringExtra("urldata").contains("usererporderdonepower!pro_upd_wo_pick.do?appCode=ZSLIKE&accesstoken="));
		BackMaterialScanActivity s = start(route);
		assertEquals("退料扫描", text(s, R.id.yong_title_text_tv));
		assertEquals(View.GONE, s.findViewById(R.id.yong_title_item_button).getVisibility()); // nothing to submit yet
		assertEquals("扫描成功", scan("GetQrCodeData2", "L240001"));
		assertTrue(text(s, R.id.show_text), text(s, R.id.show_text).contains("条码：L240001\n"));
		scan("GetQrCodeData2", "L240002");
		assertEquals(List.of("2. L240002 P100 支架A", "1. L240001 P100 支架A"), listed(s));
		assertEquals("总笔数：2", text(s, R.id.show_count));
		String nbr = saved(submit(s));
		assertTrue(s.isFinishing());

		BackMaterialScanActivity again = open("donepower01");
		typed(again, "L240002");
		assertTrue(text(again, R.id.show_text), text(again, R.id.show_text).contains(nbr + "：单据 " + nbr));
	}

	@Test
	public void exceptionLogRecordsAnExceptionWithItsProcessTypeAndPhoto() throws Exception {
		ExceptionLogScanActivity s = open("donepower02");
		assertEquals("扫描成功", scan("GetQrCodeData", "L240003"));
		assertTrue(text(s, R.id.show_text).contains("物料：P200"));
		assertEquals(View.VISIBLE, s.findViewById(R.id.show_bottom_data).getVisibility());
		pick(s, R.id.in_gongxu_data, GongXuListActivity.class, "焊接");
		pick(s, R.id.in_intype_data, InTypeListActivity.class, "表面划伤");
		((EditText) s.findViewById(R.id.in_qty_data)).setText("2");
		((EditText) s.findViewById(R.id.in_data_data)).setText("edge");
		takePhoto(s);
		String nbr = saved(submit(s));
		assertTrue(s.isFinishing());

		// a later lookup of the record shows what was sent, and the back end holds the uploaded JPEG
		ExceptionLogScanActivity again = open("donepower02");
		typed(again, nbr);
		String shown = text(again, R.id.show_text);
		assertTrue(shown, shown.contains("条码：L240003") && shown.contains("工序：OP20") && shown.contains("不良原因：R02") && shown.contains("qty：2"));
		Matcher pic = Pattern.compile("图片：(\\S+)").matcher(shown);
		assertTrue(shown, pic.find());
		try (InputStream in = new URL(pic.group(1)).openStream()) {
			byte[] jpeg = in.readAllBytes();
			assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
		}
	}

	@Test
	public void systemLogAddsEachScannedLotWithItsQuantityAndSubmitsThem() {
		Intent route = tapMarker(menu, "donepower03");
		assertEquals("donepower03", route.getStringExtra("apptype"));
		SystemLogScanActivity s = start(route);
		scan("GetQrCodeData2", "L240001");
		scan("GetQrCodeData2", "L240003");
		assertEquals(List.of("2. L240003 P200 底板B    50.0", "1. L240001 P100 支架A    100.0"), listed(s));
		assertEquals("总数量：150   总笔数：2", text(s, R.id.show_count));
		String nbr = saved(submit(s));
		assertTrue(s.isFinishing());

		SystemLogScanActivity again = open("donepower03");
		typed(again, "L240003");
		assertTrue(text(again, R.id.show_text), text(again, R.id.show_text).contains(nbr + "：单据 " + nbr));
	}

	// ---------------------------------------------------------------- the rules these jobs rest on

	@Test
	public void eachScanScreenAnswersAnEmptyFieldAndAnUnheldNumberWithItsOwnMessage() {
		for (String marker : new String[]{"donepower01", "donepower02", "donepower03"}) {
			Activity s = open(marker);
			assertEquals("不能为空", answer(() -> s.findViewById(R.id.manual_btn).performClick()));
			assertEquals("条码 XX999 不存在", typed(s, "XX999"));
			if (marker.equals("donepower02")) assertEquals(View.GONE, s.findViewById(R.id.show_bottom_data).getVisibility()); // no form
			else assertTrue(listed(s).isEmpty());
		}
	}

	@Test
	public void aLotIsListedOnceAndEnterOn1001Submits() {
		SystemLogScanActivity s = open("donepower03");
		EditText field = s.findViewById(R.id.carnum_txt);
		scan("GetQrCodeData2", "L240002");
		s.sendBroadcast(new Intent("GetQrCodeData2").putExtra("data", "L240002")); // already listed: not looked up again
		waitUntil(() -> field.getText().toString().isEmpty());
		scan("GetQrCodeData2", "L240001");
		assertEquals(2, listed(s).size());
		field.setText("1001"); // the scanner's submit code, ended by its Enter
		saved(answer(() -> field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))));
		assertTrue(s.isFinishing());
	}

	@Test
	public void exceptionLogSubmitsOnlyWithCodeProcessQuantityDescriptionAndType() throws Exception {
		ExceptionLogScanActivity s = open("donepower02");
		takePhoto(s); // the submit button shows once a photo is taken
		assertEquals("条码不能为空", submit(s));
		scan("GetQrCodeData", "L240004");
		assertEquals("工序不能为空", submit(s));
		pick(s, R.id.in_gongxu_data, GongXuListActivity.class, "下料");
		assertEquals("异常数量不能为空", submit(s));
		((EditText) s.findViewById(R.id.in_qty_data)).setText("1");
		assertEquals("异常描述不能为空", submit(s));
		((EditText) s.findViewById(R.id.in_data_data)).setText("dent");
		assertEquals("异常类别不能为空", submit(s));
		assertFalse(s.isFinishing());
		// an unheld number clears the scanned one, so the form cannot be sent for it
		typed(s, "XX999");
		assertEquals("条码不能为空", submit(s));
	}
}
