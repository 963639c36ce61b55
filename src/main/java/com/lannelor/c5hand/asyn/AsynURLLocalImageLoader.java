/*
 * Loads images named by a view's url tag on one background worker and shows them through the
 * constructor's handler. loadLocalBitmap checks imageCache first. imageCache is a map of soft
 * references shared with the worker and locked on itself. On a miss the view is queued through
 * loadBitmapThread, which starts the worker on first use. The worker reads each image from the
 * image cache folder, downloading it there first if absent, then caches it and posts it back;
 * clearMemory stops the worker and empties the cache.
 */
package com.lannelor.c5hand.asyn;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.lannelor.c5hand.util.FileUtils;
import com.example.scaleimageview.ScaleView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 多线程异步加载网络大图：优先从本地缓存文件读取，没有则下载到本地缓存后读取，按url缓存Bitmap
 */
public class AsynURLLocalImageLoader {

	/** 图片缓存器，按view的tag(url)缓存 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Bitmaps are posted through this handler, so views are set on its looper's thread.
	 */
	private Handler handler;
	private LoaderThread thread;

	public AsynURLLocalImageLoader(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 释放内存：结束加载线程并清空缓存
	 */
	public void clearMemory() {
		if (thread != null) {
			thread.quit();
			thread = null;
		}
		synchronized (imageCache) {
			imageCache.clear();
		}
	}

	/**
	 * 加载图片，view的tag为图片url
	 * 
	 * @param imageView
	 */
	public void loadLocalBitmap(ScaleView imageView) {
		try {
			// The tag must be a String url; any other type throws ClassCastException, which the
			// catch below only logs.
			String path = (String) imageView.getTag();
			Bitmap bitmap = null;
			synchronized (imageCache) {
				SoftReference<Bitmap> softReference = imageCache.get(path);
				if (softReference != null) {
					bitmap = softReference.get();
					if (bitmap == null) {
						// 如果bitmap回收了，删掉cache，后重新开启线程
						imageCache.remove(path);
					}
				}
			}
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				loadBitmapThread(imageView, path);
			}
		} catch (Exception e) {
			Log.e("AsynURLLocalImageLoader.loadLocalBitmap", e.toString());
		}
	}

	/**
	 * 线程加载图片
	 * 
	 * @param imageView
	 * @param path
	 */
	public void loadBitmapThread(ImageView imageView, String path) {
		try {
			// 如果Thread为空，启动线程
			if (thread == null) {
				thread = new LoaderThread();
				thread.load(imageView, path);
				thread.start();
			} else {
				// 线程已启动则加入队列并唤醒
				thread.load(imageView, path);
			}
		} catch (Exception e) {
			Log.e("AsynURLLocalImageLoader.loadBitmapThread", e.toString());
		}
	}

	/**
	 * 获得当前任务队列中的任务数量
	 * 
	 * @return
	 */
	public int getThreadCount() {
		// Read once into a local so a concurrent clearMemory cannot null the field between the
		// check and the call.
		LoaderThread t = thread;
		return t == null ? 0 : t.size();
	}

	/**
	 * 图片加载线程：按加入顺序处理队列，队列空时等待
	 */
	private class LoaderThread extends Thread {
		/** 按url排队，同一url只保留最新的view */
		private final LinkedHashMap<String, ImageView> mTaskMap = new LinkedHashMap<String, ImageView>();
		private boolean mQuit = false;

		public synchronized void load(ImageView imageView, String path) {
			// Removing first moves a repeated url to the end: queue A, B plus A again gives B, A
			// holding the newest view, while a plain put would keep A's old place.
			mTaskMap.remove(path);
			mTaskMap.put(path, imageView);
			notify();
		}

		public synchronized int size() {
			return mTaskMap.size();
		}

		public synchronized void quit() {
			mQuit = true;
			mTaskMap.clear();
			notify();
		}

		@Override
		public void run() {
			while (true) {
				String path;
				final ImageView imageView;
				synchronized (this) {
					while (!mQuit && mTaskMap.isEmpty()) {
						try {
							wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					if (mQuit) {
						return;
					}
					// The first key is the oldest entry, so tasks run in the order they were
					// queued.
					path = mTaskMap.keySet().iterator().next();
					imageView = mTaskMap.remove(path);
				}
				// Loading happens outside the lock so load and quit do not block during disk or
				// network work.
				try {
					// 跳过已被复用显示其它图片的view
					if (path.equals(imageView.getTag())) {
						final Bitmap bitmap = loadImageFromUrl(path);
						if (bitmap != null) {
							synchronized (imageCache) {
								imageCache.put(path, new SoftReference<Bitmap>(bitmap));
							}
							final String loadedPath = path;
							handler.post(new Runnable() {
								public void run() {
									// Checked again on the handler thread because the view may
									// have taken another url while the image loaded.
									if (loadedPath.equals(imageView.getTag())) {
										imageView.setImageBitmap(bitmap);
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 取图片：本地缓存文件存在则直接读取，否则先下载到本地缓存文件夹
	 * 
	 * @param imageUrl
	 * @return
	 */
	public Bitmap loadImageFromUrl(String imageUrl) {
		if (imageUrl == null) {
			return null;
		}
		String imageName = imageUrl.replace("http://", "").replace("/", "_").replace("?", "_");
		File file = new File(FileUtils.FileCaCheImageFolder, imageName);
		if (!file.exists()) {
			// 从网络上取，存入本地缓存
			FileUtils.saveUrlImageToSD(FileUtils.FileCaCheImageFolder + File.separator + imageName, imageUrl);
		}
		// A failed download leaves no file, so this falls through to return null.
		if (file.exists() && file.isFile()) {
			return FileUtils.getNativeImageForAppointSize(file.getPath());
		}
		Log.e("AsynURLLocalImageLoader", "图片文件没有找到--" + imageUrl);
		return null;
	}
}
