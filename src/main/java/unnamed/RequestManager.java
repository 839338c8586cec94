/*
 * Keeps one Volley RequestQueue and one ImageLoader in static fields for the whole process. The
 * first getInstance(context) call builds both. Until then the static getters throw
 * IllegalStateException, so getInstance must be called before them. Contexts passed to later
 * getInstance calls are ignored.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager {
	private static RequestQueue requestQueue;
	/**
	 * 10 * 1048576 gives 10,485,760 bytes for the disk image cache.
	 */
	private static int cacheSize = 10 * 1048576; // 10MB
	private static RequestManager instance;
	private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
	private static ImageLoader imageLoader;

	private RequestManager(Context context) {
		requestQueue = Volley.newRequestQueue(context);
		// Images load through the same queue and are cached on disk under the "photos" name in PNG
		// format.
		imageLoader = new ImageLoader(requestQueue, new DiskImageCache(context, "photos", cacheSize, compressFormat, 100));
	}

	public static RequestQueue getRequestQueue() {
		if (requestQueue != null) {
			return requestQueue;
		}
		else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	public static RequestManager getInstance(Context context) {
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager(context);
				}
			}
		}
		return instance;
	}

	public static ImageLoader getImageLoader() {
		if (imageLoader != null) {
			return imageLoader;
		}
		else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}
}
