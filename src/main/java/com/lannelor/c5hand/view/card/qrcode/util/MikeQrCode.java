/*
 * Encodes text as a black-on-white QR code bitmap with zxing's QRCodeWriter, copying each module
 * of the bit matrix into an ARGB_8888 pixel array.
 */
package com.lannelor.c5hand.view.card.qrcode.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class MikeQrCode {

	/** 二维码图片边长(像素) */
	private static final int QR_SIZE = 350;

	/**
	 * 把文本编码成二维码Bitmap（黑码白底）
	 * 
	 * @param content 二维码内容
	 * @return
	 * @throws WriterException 内容无法编码时
	 */
	public Bitmap CreateTwoDCode(String content) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		// MARGIN 1 keeps a one-module quiet zone; the writer may return a matrix larger than
		// 350x350 when the code needs it, so width and height are read back from the matrix rather
		// than assumed.
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: pixel (3, 2) in a 350-wide image is 2*350+3 = 703. Set bits
				// become opaque black and clear bits opaque white.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
