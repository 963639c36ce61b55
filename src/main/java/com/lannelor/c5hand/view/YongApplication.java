/*
 * Sets up Universal Image Loader once per process and holds app-wide static state: the shared
 * display options anim, the Bluetooth adapter and the connected printer, which live as long as the
 * process and are read across screens.
 */
package com.lannelor.c5hand.view;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;

import com.jq.printer.JQPrinter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 全局Application：初始化图片加载器，保存全局蓝牙适配器和打印机连接
 */
public class YongApplication extends Application {

	/** 图片显示选项：内存和磁盘缓存，淡入显示 */
	public static DisplayImageOptions anim = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();

	/** 蓝牙适配器（IndexActivity设置） */
	public static BluetoothAdapter btAdapter = null;

	/** 已连接的打印机（IndexActivity连接成功后设置） */
	public static JQPrinter printer = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// init is skipped when the loader singleton is already set up, so an existing
		// configuration is kept rather than being initialised a second time.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}
}
