/*
 * Builds a crop request and launches the crop screen. The static factory stores the source and
 * destination Uris in one bundle, and the aspect-ratio and option setters add more keys to it.
 * start then sends the bundle to UCropActivity for a result with request code REQUEST_CROP. The
 * EXTRA keys are package-visible so that the activity reads the same names back, and getOutput
 * reads the destination Uri out of the result intent.
 */
package com.pelredor.photopicker.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

//裁剪入口：源图、输出Uri、比例和输出格式放进Intent交给UCropActivity
public class UCrop {
    public static final int REQUEST_CROP = 69;
    static final String EXTRA_INPUT_URI = "InputUri";
    static final String EXTRA_OUTPUT_URI = "OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "AspectRatioY";
    static final String EXTRA_COMPRESSION_FORMAT = "CompressionFormatName";
    static final String EXTRA_COMPRESSION_QUALITY = "CompressionQuality";

    /**
     * Holds every extra; start sends it as it is at that moment, so all settings must be applied
     * before start.
     */
    private final Bundle bundle = new Bundle();

    public static UCrop of(Uri source, Uri destination) {
        UCrop uCrop = new UCrop();
        uCrop.bundle.putParcelable(EXTRA_INPUT_URI, source);
        uCrop.bundle.putParcelable(EXTRA_OUTPUT_URI, destination);
        return uCrop;
    }

    public UCrop withAspectRatio(float x, float y) {
        bundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
        bundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        // Copies the options' current keys; changes made to the Options object after this call are
        // not picked up.
        bundle.putAll(options.bundle);
        return this;
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(new Intent(context, UCropActivity.class).putExtras(bundle), REQUEST_CROP);
    }

    /**
     * Expects the result intent of UCropActivity, which echoes the output Uri under this same key.
     */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        private final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            // Stores the enum name so the activity can rebuild the format with valueOf.
            bundle.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }
    }
}
