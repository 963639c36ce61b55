/*
 * Shows avatar bitmaps by url, keeping them in a map of soft references that is locked on itself
 * and shared by the caller and worker threads. loadImage tags the view with the url and shows a
 * cached bitmap at once. Otherwise it starts a new thread that tries the avatar cache file when
 * isCacheFile is set and then the network. That thread caches the result and posts it on the main
 * looper. In that mode getBitMapFromUrl also writes each downloaded bitmap to the cache file.
 */
package com.lannelor.c5hand.asyn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.lannelor.c5hand.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 头像加载器：按url内存缓存头像，未缓存时在线程中下载后显示
 */
public class AvatarLoader {

	/** 头像缓存器，按url缓存 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public AvatarLoader() {
	}

	/**
	 * 从内存缓存取头像
	 * 
	 * @param url
	 * @return 没有缓存或已被回收时返回null
	 */
	public Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Bitmap> softReference = imageCache.get(url);
			if (softReference == null) {
				return null;
			}
			Bitmap bitmap = softReference.get();
			if (bitmap == null) {
				// 已被回收，删掉cache
				imageCache.remove(url);
			}
			return bitmap;
		}
	}

	/**
	 * 加载头像到ImageView
	 * 
	 * @param context
	 * @param url 头像地址
	 * @param imageView 显示头像的控件
	 * @param isCacheFile true: 先读本地头像缓存文件，下载后也存入头像缓存文件夹；false: 总是从网络下载
	 */
	public void loadImage(Context context, final String url, final ImageView imageView, final boolean isCacheFile) {
		if (url == null || url.trim().equals("") || imageView == null) {
			return;
		}
		// The tag marks which url the view waits for, so a late download for another url is not shown.
		imageView.setTag(url);
		Bitmap cached = getBitmapFromCache(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Built on the main looper so the posted runnable sets the view on the UI thread.
		final Handler handler = new Handler(context.getMainLooper());
		// Each uncached call starts its own thread, so two calls for the same url download it
		// twice.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (isCacheFile) {
					bitmap = getBitmapFromFile(url);
				}
				if (bitmap == null) {
					bitmap = getBitMapFromUrl(url, isCacheFile);
				}
				if (bitmap != null) {
					synchronized (imageCache) {
						imageCache.put(url, new SoftReference<Bitmap>(bitmap));
					}
					final Bitmap bitmap1 = bitmap;
					handler.post(new Runnable() {
						public void run() {
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap1);
							}
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 头像缓存文件
	 * 
	 * @param url
	 * @return
	 */
	private File getAvatarFile(String url) {
		String imageName = url.replace("http://", "").replace("https://", "")
				.replace("/", "_").replace("?", "_");
		return new File(FileUtils.FileCaCheAvatarFolder, imageName);
	}

	/**
	 * 从本地头像缓存文件读取
	 * 
	 * @param url
	 * @return
	 */
	private Bitmap getBitmapFromFile(String url) {
		Bitmap bitmap = null;
		try {
			File file = getAvatarFile(url);
			if (file.exists() && file.isFile()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
			}
		} catch (Exception ex) {
			Log.e("AvatarLoader.getBitmapFromFile", ex.toString());
		}
		return bitmap;
	}

	/**
	 * 根据url下载头像
	 * 
	 * @param url
	 * @param isCacheFile 下载成功后是否存入头像缓存文件夹
	 * @return
	 */
	public Bitmap getBitMapFromUrl(String url, boolean isCacheFile) {
		Bitmap bitmap = null;
		try {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			InputStream in = null;
			try {
				in = conn.getInputStream();
				// decodeStream returns null when the body is not a decodable image, and nothing is
				// then saved.
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception ignored) {
					}
				}
				// The finally block closes the stream and disconnects even when reading throws.
				conn.disconnect();
			}
			if (bitmap != null && isCacheFile) {
				try {
					File file = getAvatarFile(url);
					File folder = file.getParentFile();
					// Creates the avatar folder on the first save; mkdirs also makes any missing
					// parent folders.
					if (folder != null && !folder.exists()) {
						folder.mkdirs();
					}
					FileOutputStream out = new FileOutputStream(file);
					try {
						// The format follows the url suffix, ignoring case: a.PNG saves as PNG,
						// but a.png?v=2 does not end with .png and saves as JPEG.
						if (url.toLowerCase().endsWith(".png")) {
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						} else {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						}
					} finally {
						out.close();
					}
				} catch (Exception ex) {
					// A failed save is only logged; the downloaded bitmap is still returned.
					Log.e("AvatarLoader.save.Exception", ex.toString());
				}
			}
		} catch (Exception e) {
			Log.e("AvatarLoader.down.Exception", e.toString());
		}
		return bitmap;
	}
}
