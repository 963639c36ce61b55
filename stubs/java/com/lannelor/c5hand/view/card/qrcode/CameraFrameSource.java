// Stand-in for the device camera: the scanner screen takes its preview frames from here.
package com.lannelor.c5hand.view.card.qrcode;

import android.graphics.Bitmap;

/**
 * Stands in for the device camera: the scanner takes its preview frames from here. A frame is
 * supplied with setNextFrame (by a caller or a test) and handed out once by takeFrame.
 */
public final class CameraFrameSource {

	private static Bitmap sNextFrame = null;

	private CameraFrameSource() {
	}

	/** 提供下一帧画面 */
	public static synchronized void setNextFrame(Bitmap frame) {
		sNextFrame = frame;
	}

	/** 取出下一帧画面，没有新画面时返回null */
	public static synchronized Bitmap takeFrame() {
		Bitmap frame = sNextFrame;
		sNextFrame = null;
		return frame;
	}
}
