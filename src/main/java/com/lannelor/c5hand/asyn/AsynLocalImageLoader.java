/*
 * Loads images from local file paths into ImageViews whose tag holds the path, with a
 * soft-reference memory cache and one worker thread started on the first miss. The worker takes
 * paths oldest first, decodes them with FileUtils in the small or big mode fixed at construction,
 * caches the result and posts it to the view through the handler when the tag still matches. No
 * default image is set while waiting.
 */
package com.lannelor.c5hand.asyn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.lannelor.c5hand.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 异步本地图片加载器
 * 
 */
public class AsynLocalImageLoader {
	
	/**
	 * Any mode other than these two makes getLocalPicBitmap return null, so nothing is shown.
	 */
	public static int SMALL_PIC_LOAD = 1; // 小图片加载
	public static int BIG_PIC_LOAD = 2;   // 大图片加载
	
	/** 图片缓存器 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	
	private LoaderThread thread;
	private int mPicLoadMode;// 图片加载模式
	private Handler handler; 
	
	/**
	 * 指定图片加载方式
	 * @param handler
	 * @param picLoadMode
	 */
	public AsynLocalImageLoader(Handler handler, int picLoadMode) {
		this.handler = handler;	
		mPicLoadMode = picLoadMode; 
	}

	/**
	 * 默认小图片加载方式
	 */
	public AsynLocalImageLoader() {
		// new Handler() binds to the constructing thread's Looper, so build this on the thread
		// that owns the views.
		this.handler = new Handler();
		mPicLoadMode = SMALL_PIC_LOAD;
	}
	
	/**
	 * 加载本地图片
	 * @param imageView
	 */
	public void loadLocalBitmap(ImageView imageView) {
		// Failures are swallowed silently and the view keeps its current image.
		try {
			String path = (String) imageView.getTag(); 
			if (imageCache.containsKey(path)) {
				SoftReference<Bitmap> softReference = imageCache.get(path);
				Bitmap bitmap = softReference.get();
				if (bitmap != null) { 
					imageView.setImageBitmap(bitmap);
				} else {
					imageCache.remove(path);
					loadBitmapThread(imageView, path);
				}
			} else {
				loadBitmapThread(imageView, path);
			}
		} catch (Exception ex) {}		
	}
	
	/**
	 * 线程加载图片
	 * 
	 * @param imageView
	 * @param path
	 */
	public void loadBitmapThread(ImageView imageView, String path) {
		try{
			if (thread == null) {
				thread = new LoaderThread(imageView, path);
				thread.start();
			} else {
				thread.load(imageView, path); 
			}
		}catch(Exception ex){}
	}

	/**
	 * 当前待加载的任务数
	 * @return
	 */
	public int getThreadCount() {
		// Returns 0 before any worker exists, since the null access is caught.
		int intTaskMapsize=0;
		try{
			intTaskMapsize=thread.mTaskMap.size();
		}catch(Exception ex){}
		return intTaskMapsize;
	}
	
	/**
	 * 图片加载线程
	 * 
	 *
	 */
	private class LoaderThread extends Thread {
		LinkedHashMap<String, ImageView> mTaskMap = new LinkedHashMap<String, ImageView>();
		private boolean mIsWait;

		public LoaderThread(ImageView imageView, String url) {
			mTaskMap.put(url, imageView);
		}

		/**
		 * 添加图片到图片加载器
		 * 
		 * @param imageView
		 * @param url
		 */
		public void load(ImageView imageView, String url) {
			synchronized (this) {
				// Drops the first entry pointing at this view, so a view waits only for its latest
				// path, e.g. V queued for a then load(V, b) removes a and adds b at the end.
				mTaskMap.values().remove(imageView);
				mTaskMap.put(url, imageView);
				// Notifies on every call; this does nothing when the worker is not waiting.
				notify();
			}
		}

		@Override
		public void run() {
			while (mTaskMap.size() > 0) {
				mIsWait = false;
				try {
					String path;
					final ImageView imageView;
					synchronized (this) {
						path = mTaskMap.keySet().iterator().next(); 
						imageView = mTaskMap.remove(path);
					}
					// A null tag throws here and the catch skips the task.
					if (imageView.getTag().equals(path)) {
						 
						Bitmap bitmap = getLocalPicBitmap(path);
						if (bitmap != null) {
							imageCache.put(path, new SoftReference<Bitmap>(bitmap));
							if (path.equals(imageView.getTag())) {
								// A final copy so the posted Runnable can use it.
								final Bitmap bitmap1 = bitmap;
								handler.post(new Runnable() {
									public void run() {
										imageView.setImageBitmap(bitmap1);
									}
								});
							}
						}
					}
				} catch (Exception e) { 
					e.printStackTrace();
				}
				try {
					synchronized (this) {
						// Re-checks after each wake-up, so the worker sleeps again if nothing was
						// queued.
						while (mTaskMap.isEmpty()) {
							mIsWait = true;
							wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 由url获取bitmap
	 * @param url
	 * @return
	 */
	public Bitmap getBitMapFromUrl(String url) { 
		// Returns null on failure; a failed close is ignored and the connection is always dropped,
		// with nothing saved to disk.
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is); 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
	
	/**
	 * 按加载模式加载本地图片
	 * @param path 
	 * @return
	 */
	private Bitmap getLocalPicBitmap(String path){
		// The mode set at construction chooses the FileUtils decoder.
		if(mPicLoadMode == SMALL_PIC_LOAD){// 加载小图组件
			return FileUtils.getNativeImage(path);
		} else if(mPicLoadMode == BIG_PIC_LOAD){// 加载大图组件
			return FileUtils.getNativeImageForAppointSize(path);
		}else{
			return null;
		}
	}
}
