/*
 * Backs Volley's ImageLoader with files on disk: each URL maps to a file named by its hash, reads
 * decode that file, and every write is followed by a check of the folder's size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The image loader's cache: one file per image URL in a folder of the app's cache directory,
 * written in the given format and quality. The oldest files go when the folder outgrows its size.
 */
public class DiskImageCache implements ImageLoader.ImageCache {

	private final File dir;
	private final int maxBytes;
	private final Bitmap.CompressFormat format;
	private final int quality;

	public DiskImageCache(Context context, String name, int maxBytes, Bitmap.CompressFormat format, int quality) {
		this.dir = new File(context.getCacheDir(), name);
		this.maxBytes = maxBytes;
		this.format = format;
		this.quality = quality;
		dir.mkdirs();
	}

	/**
	 * The name is the hex of url.hashCode(), so the same URL always finds the same file.
	 */
	private File fileOf(String url) {
		return new File(dir, Integer.toHexString(url.hashCode()));
	}

	@Override
	public Bitmap getBitmap(String url) {
		File file = fileOf(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		try (OutputStream out = new FileOutputStream(fileOf(url))) {
			bitmap.compress(format, quality, out);
		} catch (IOException e) {
			return;
		}
		// After each write the folder is summed, and at most one file, the oldest by modified
		// time, is deleted. E.g. with maxBytes 1000 and files of 400, 400 and 300 bytes, the total
		// of 1100 removes the oldest.
		long total = 0;
		File oldest = null;
		for (File file : dir.listFiles()) {
			total += file.length();
			if (oldest == null || file.lastModified() < oldest.lastModified()) {
				oldest = file;
			}
		}
		if (total > maxBytes && oldest != null) {
			oldest.delete();
		}
	}
}
