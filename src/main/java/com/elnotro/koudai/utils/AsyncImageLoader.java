/*
 * Loads images by relative path from Urls.IMAGE_URL and keeps them in two soft-reference caches
 * keyed by that path, one for general images and one for sport images. Both methods download on
 * the calling thread and block until the image arrives or fails. The methods don't share entries,
 * so a path loaded through both is downloaded twice.
 */
package com.elnotro.koudai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elnotro.koudai.Urls;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步图片加载
 */
public class AsyncImageLoader {
	private Bitmap bitmap;

	public Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public Map<String, SoftReference<Drawable>> sport_imageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * 加载图片,缓存于imageCache
	 */
	public Drawable loadDrawable(String imageUrl) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			// A cleared soft reference falls through to a new download, whose result replaces the
			// stale entry.
			if (softReference.get() != null) {
				return softReference.get();
			}
		}

		Drawable drawable = null;
		try {
			URL myFileUrl = new URL(Urls.IMAGE_URL + imageUrl);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			drawable = new BitmapDrawable(bitmap);
			// Only successful decodes are cached; a failed decode still returns a drawable
			// wrapping no bitmap, and any exception returns null, so both cases download again on
			// the next call.
			if (bitmap != null) {
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return drawable;
	}

	/**
	 * 加载图片,缓存于sport_imageCache
	 */
	public Drawable loadSportDrawable(String imageUrl) {
		if (sport_imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = sport_imageCache.get(imageUrl);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}

		Drawable drawable = null;
		try {
			URL myFileUrl = new URL(Urls.IMAGE_URL + imageUrl);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			drawable = new BitmapDrawable(bitmap);
			if (bitmap != null) {
				sport_imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return drawable;
	}

}
