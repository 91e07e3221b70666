package com.lorralix.easyhome;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Has the camera app take a picture into a new MediaStore image. Finishes with the image's uri
 * as the result data, or, when no picture was taken, removes the entry and finishes without
 * data.
 */
public class CameraActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;

	private Uri mImageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		try {
			mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mImageUri == null) {
			finish();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(intent, REQUEST_CAPTURE);
		} catch (Exception e) {
			// No camera app, or the camera permission is missing.
			e.printStackTrace();
			cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAPTURE) {
			return;
		}
		if (resultCode == RESULT_OK && mImageUri != null) {
			setResult(RESULT_OK, new Intent().setData(mImageUri));
			finish();
		} else {
			cancel();
		}
	}

	/** Removes the unused image entry and finishes without result data. */
	private void cancel() {
		if (mImageUri != null) {
			try {
				getContentResolver().delete(mImageUri, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mImageUri = null;
		}
		setResult(RESULT_CANCELED);
		finish();
	}
}
