package com.lannelor.c5hand.view.card;

import static com.lannelor.c5hand.AppTestSupport.home;
import static com.lannelor.c5hand.AppTestSupport.start;
import static com.lannelor.c5hand.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lannelor.c5hand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's and the company's card: a QR code of the id, the name, and the picture from the back end. */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {

	/** Opens the card screen after logging in, and waits for both pictures to come from the back end. */
	private static Activity card(Class<? extends Activity> screen) {
		home("u1001", "Abc12345");
		Activity card = start(new Intent(RuntimeEnvironment.getApplication(), screen));
		for (int id : new int[]{R.id.card_erweima_protrait_img, R.id.card_erweima_in_protrait_img}) {
			ImageView picture = card.findViewById(id);
			waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
		}
		return card;
	}

	/** Reads the QR code the screen shows, as a scanner would. */
	private static String qrCode(Activity card) throws Exception {
		Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.card_erweima_content_img)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
	}

	private static String name(Activity card) {
		return ((TextView) card.findViewById(R.id.card_erweima_name_text)).getText().toString();
	}

	@Test
	public void theUsersCardShowsAQrCodeOfTheUserAndTheirPortrait() throws Exception {
		Activity card = card(CardQrCodeCodeActivity.class);
		assertEquals("app.userim?t=Card&userId=u1001", qrCode(card));
		assertEquals("张三", name(card));
	}

	@Test
	public void theCompanysCardShowsAQrCodeOfTheCompanyAndItsPicture() throws Exception {
		Activity card = card(CompanyQrCodeCodeActivity.class);
		assertEquals("app.userim?t=Company&companyId=C01", qrCode(card));
		assertEquals("一号工厂", name(card));
	}
}
