/*
 * Shows the picture at the launching intent's URI in a CropImageView with a 300 by 216 crop frame.
 * On save it inserts the cropped bitmap into the media store and returns that URI with RESULT_OK.
 * Back, or a refused insert, closes the screen without a result, which the caller sees as
 * cancelled.
 */
package com.lorralix.easyhome.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import com.lorralix.rafeedsmart.R;

import java.io.InputStream;

/**
 * 裁剪图片页面
 */
public class CropImageActivity extends Activity {

    /**
     * Crop frame size given to CropImageView.setDrawable.
     */
    public static final int CROP_WIDTH = 300;
    public static final int CROP_HEIGHT = 216;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title request must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cropimage);

        Drawable drawable = null;
        try {
            // A failed open or decode is only logged, so setDrawable then gets null.
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            drawable = Drawable.createFromStream(
                    in,
                    null);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final CropImageView mCropImage = (CropImageView) findViewById(R.id.cropImg);
        mCropImage.setDrawable(drawable, CROP_WIDTH, CROP_HEIGHT);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                String url = MediaStore.Images.Media.insertImage(getContentResolver(),
                        mCropImage.getCropImage(), null, null);
                // The store can refuse the picture, e.g. when it is full: the screen closes as
                // cancelled.
                if (url == null) {
                    finish();
                    return;
                }
                Uri uri = Uri.parse(url);
                // Byte count of the bitmap from a second getCropImage call, used only for the log
                // line.
                int sfile = mCropImage.getCropImage().getByteCount();
                System.out.println(sfile + "    sfile --->" + getFilesDir().toString());
                // The media store URI goes back to the caller as the result's data.
                mIntent.setData(uri);
                CropImageActivity.this.setResult(RESULT_OK, mIntent);
                finish();
            }
        });

    }
}
