/*
 * Shows and saves a centred crop of an image. onCreate decodes the source Uri and shrinks one side
 * of the source to match the requested aspect ratio. It then cuts out the centred region, keeps it
 * in cropped and displays it. The confirm button calls saveAndFinish, which compresses cropped to
 * the output path and returns RESULT_OK. If the image is missing or cannot be decoded, the
 * activity shows a toast and ends at once.
 */
package com.pelredor.photopicker.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelredor.jbyl.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

//裁剪页：取源图居中、按比例的最大区域，确认后按格式和质量写到输出Uri
public class UCropActivity extends Activity {

    /**
     * Set once in onCreate; saveAndFinish can only run after it is set, because the button
     * listener is attached only after the crop is made.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucrop);
        Intent intent = getIntent();
        Bitmap source = null;
        try {
            InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
            source = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (source == null) {
            Toast.makeText(this, R.string.crop_no_image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        // The ratio is applied only when both parts are positive; otherwise w and h keep the full
        // size and the whole image is kept.
        if (x > 0 && y > 0) {
            // Compares w/h with x/y by cross-multiplying, so a wider source loses width and any
            // other source loses height. For example, 400x300 at 1:1 gives 400 > 300, so w becomes
            // 300 and the crop is 300x300 at offset (50, 0). Math.max keeps each side at least 1
            // pixel.
            if (w * y > h * x) {
                w = Math.max(1, Math.round(h * x / y));
            } else {
                h = Math.max(1, Math.round(w * y / x));
            }
        }
        cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        ((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(cropped);
        findViewById(R.id.btn_crop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
    }

    private void saveAndFinish() {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        String format = intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
        try {
            // Opens the Uri's path as a plain file, so the output Uri has to point at a file path.
            OutputStream out = new FileOutputStream(output.getPath());
            // Falls back to JPEG when no format name was passed, and to quality 90 when no quality
            // was passed.
            cropped.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                    intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), out);
            out.close();
            // RESULT_OK is set only after the write succeeds; on an exception the activity still
            // finishes, with the default canceled result.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.crop_save_fail, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
