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

/**
 * 裁剪图片页面
 */
public class CropImageActivity extends Activity {

    public static final int CROP_WIDTH = 300;
    public static final int CROP_HEIGHT = 216;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cropimage);

        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(
                    getContentResolver().openInputStream(getIntent().getData()),
                    null);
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
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                        mCropImage.getCropImage(), null, null));
                int sfile = mCropImage.getCropImage().getByteCount();
                System.out.println(sfile + "    sfile --->" + getFilesDir().toString());
                mIntent.setData(uri);
                CropImageActivity.this.setResult(RESULT_OK, mIntent);
                finish();
            }
        });

    }
}
