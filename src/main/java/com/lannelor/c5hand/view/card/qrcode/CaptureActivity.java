/*
 * Scans QR codes and barcodes by polling camera frames and decoding each one with zxing's
 * MultiFormatReader. onResume sets isScanning and posts frameRunnable, which takes a frame from
 * CameraFrameSource, shows it, tries to decode it and posts itself again every FRAME_INTERVAL ms
 * until a decode succeeds. onPause clears the flag and removes the pending run, so polling only
 * happens while the screen is in front. The first text found goes to handleDecode, which routes it
 * by the category extra read in onCreate and then finishes the screen.
 */
package com.lannelor.c5hand.view.card.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码/条码
 *
 * Frames come from the camera (CameraFrameSource) while the screen is resumed; each is decoded
 * with zxing. The text found is handed back by the extra "category":
 * "back", "back0", "back1", "back2"... -> broadcast "GetQrCodeData" + the suffix with extra "data";
 * "barcode" -> QrCodeResultActivity with "RESULT", "category" and "urldata";
 * otherwise -> the caller's result (RESULT_OK, extra "RESULT") when started for a result, else
 * QrCodeResultActivity.
 */
public class CaptureActivity extends Activity {

	/** 取帧间隔(毫秒) */
	private static final long FRAME_INTERVAL = 200;

	private ImageView capture_preview_img;
	private TextView capture_hint_text;

	private String mcategory = "";
	private String murldata = "";

	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	private final Handler handler = new Handler();
	private boolean isScanning = false;

	private final Runnable frameRunnable = new Runnable() {
		@Override
		public void run() {
			// The flag is checked on each run, so clearing it is enough to stop the loop: the run
			// returns without posting itself again.
			if (!isScanning) {
				return;
			}
			Bitmap frame = CameraFrameSource.takeFrame();
			if (frame != null) {
				capture_preview_img.setImageBitmap(frame);
				String text = decode(frame);
				if (text != null) {
					// Cleared before handleDecode so that no further frame is decoded;
					// handleDecode then finishes the screen.
					isScanning = false;
					handleDecode(text);
					return;
				}
			}
			// A null frame and a frame with no readable code both end here; the next try comes 200
			// ms later, about five attempts per second.
			handler.postDelayed(this, FRAME_INTERVAL);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		capture_preview_img = findViewById(R.id.capture_preview_img);
		capture_hint_text = findViewById(R.id.capture_hint_text);
		capture_hint_text.setText("将二维码/条码放入框内，即可自动扫描");

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			mcategory = intent.getExtras().getString("category");
			murldata = intent.getExtras().getString("urldata");
		}
		if (mcategory == null) {
			mcategory = "";
		}

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		multiFormatReader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isScanning = true;
		handler.post(frameRunnable);
	}

	@Override
	protected void onPause() {
		isScanning = false;
		handler.removeCallbacks(frameRunnable);
		super.onPause();
	}

	/**
	 * 解码一帧画面
	 * 
	 * @param frame
	 * @return 识别出的文本，没有识别出时返回null
	 */
	private String decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		// One int per pixel: a 640x480 frame needs 307,200 ints, about 1.2 MB, and a new array is
		// made for every frame.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			Result result = multiFormatReader.decodeWithState(bitmap);
			return result.getText();
		} catch (ReaderException e) {
			// ReaderException covers no code found as well as checksum and format failures; each
			// of them just means the next frame is tried.
			return null;
		} catch (RuntimeException e) {
			Log.e("CaptureActivity.decode", e.toString());
			return null;
		} finally {
			// reset runs after every attempt, found or not, so decoder state from one frame does
			// not carry into the next; the hints set in onCreate stay in place.
			multiFormatReader.reset();
		}
	}

	/**
	 * 按category交回扫描结果
	 * 
	 * @param resultString
	 */
	private void handleDecode(String resultString) {
		if (mcategory.startsWith("back")) {
			// back -> GetQrCodeData, back0 -> GetQrCodeData0, back2 -> GetQrCodeData2 ...
			Intent intent = new Intent("GetQrCodeData" + mcategory.substring("back".length()));
			// setPackage limits delivery of the broadcast to receivers in this app's own package.
			intent.setPackage(getPackageName());
			intent.putExtra("data", resultString);
			sendBroadcast(intent);
		} else if (mcategory.equals("barcode") || getCallingActivity() == null) {
			Intent intent = new Intent(CaptureActivity.this, QrCodeResultActivity.class);
			intent.putExtra("RESULT", resultString);
			intent.putExtra("category", mcategory);
			intent.putExtra("urldata", murldata);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("RESULT", resultString);
			setResult(RESULT_OK, intent);
		}
		// Every branch ends here, so one successful scan closes the scanner.
		finish();
	}
}
