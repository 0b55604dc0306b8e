/*
 * Shows remote images in ImageViews, trying a memory cache first, then a file in the cache
 * directory, then a download. A miss clears the view and starts a thread that loads and decodes
 * the bitmap and caches it. The thread then posts the bitmap to the main thread, where it is set
 * only if the view still wants that key.
 */
package com.image.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载：工作线程下载，内存和cacheDir文件缓存（所有实例共用），
 * 在主线程设置给仍要该地址的ImageView；scale为true时缩小解码（false用于首页banner原图）
 */
public class ImageLoader {

	/**
	 * Static, so every loader shares it; limited to 16 MiB counted in bitmap bytes.
	 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * Last key each view asked for; weak keys let dropped views be collected.
	 */
	private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private File cacheDir;
	private boolean scale;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, boolean scale) {
		cacheDir = context.getCacheDir();
		this.scale = scale;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The scale flag is part of the key, so scaled and full-size decodes of one URL are cached
		// apart.
		final String key = scale + url;
		imageViews.put(imageView, key);
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(key, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (key.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private Bitmap load(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				// Downloads into a temporary file and renames it, so the final name never holds a
				// partial download.
				File tmp = File.createTempFile("img", null, cacheDir);
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(tmp);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = is.read(buffer)) > 0) {
					os.write(buffer, 0, n);
				}
				os.close();
				is.close();
				tmp.renameTo(file);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(file, options);
			int sample = 1;
			// When scale is true, the sample doubles until either side falls below 600 px:
			// 2000×1500 gives sample 4 and a 500×375 bitmap.
			while (scale && options.outWidth / sample >= 600 && options.outHeight / sample >= 600) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			return decode(file, options);
		} catch (IOException e) {
			// On failure the thread ends and the view stays empty.
			return null;
		}
	}

	private Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
		InputStream is = new FileInputStream(file);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		is.close();
		return bitmap;
	}
}
