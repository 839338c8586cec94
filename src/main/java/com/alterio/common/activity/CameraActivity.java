/*
 * Starts a picker or camera intent on creation. On its result it decodes the image, writes the
 * large JPEG, then the small one if asked, and finishes in every case. A cancelled or empty result
 * writes nothing, and an IOException while reading or writing is only logged.
 */
package com.alterio.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo for the game (type 1: picks one from the gallery instead) and saves it as a JPEG at
 * savePath, scaled to bigWidth x bigHeight when given; with smallWidth x smallHeight a small copy is
 * saved beside it, "_small" added to its name.
 */
public class CameraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any type other than 1, including a missing extra, means the camera.
		Intent photo = getIntent().getByteExtra("type", (byte) 0) == 1
				? new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
				: new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(photo, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			try {
				Bitmap photo;
				// A returned URI, as from the gallery, is decoded through the content resolver.
				// Without one, the bitmap the camera put in the extras under "data" is used.
				if (data.getData() != null) {
					try (InputStream in = getContentResolver().openInputStream(data.getData())) {
						photo = BitmapFactory.decodeStream(in);
					}
				} else {
					photo = (Bitmap) data.getExtras().get("data");
				}
				String path = getIntent().getStringExtra("savePath");
				save(photo, path, "bigWidth", "bigHeight");
				if (getIntent().hasExtra("smallWidth")) {
					// The regex puts _small before the last extension, so /a/b/pic.jpg becomes
					// /a/b/pic_small.jpg and a path without an extension simply gets _small at its
					// end.
					save(photo, path.replaceFirst("(\\.\\w+)?$", "_small$1"), "smallWidth", "smallHeight");
				}
			} catch (IOException e) {
				Log.e("Unity", "photo not saved: " + e);
			}
		}
		finish();
	}

	private void save(Bitmap photo, String path, String widthKey, String heightKey) throws IOException {
		int width = getIntent().getIntExtra(widthKey, 0);
		int height = getIntent().getIntExtra(heightKey, 0);
		// If either dimension is missing or zero, the photo keeps its own size. Otherwise it is
		// stretched to exactly width x height, without keeping the aspect ratio.
		Bitmap scaled = width > 0 && height > 0 ? Bitmap.createScaledBitmap(photo, width, height, true) : photo;
		File file = new File(path);
		// The result of mkdirs is not checked, so a failure shows up as the IOException from
		// opening the file.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
