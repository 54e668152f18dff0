/*
 * Starts the system camera or gallery from a fragment and turns the result into a file path. The
 * camera output path sits in the static path field between camera() and onActivityResult, so only
 * one capture is tracked at a time. Gallery and crop results are resolved by UriUtils.getPath.
 */
package com.pelredor.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PhotoManager {
    /**
     * onActivityResult tells camera results from album results by these codes.
     */
    public static final int REQUEST_ALBUM = 101;
    public static final int REQUEST_CAMERA = 102;
    //相机拍照的输出文件
    public static String path;

    //系统相机拍照，照片写到path
    public static void camera(Fragment fragment) {
        // The millisecond timestamp in the name gives each capture its own file.
        path = new File(Environment.getExternalStorageDirectory(), "camera" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        // 相机应用通过FileProvider的content Uri写入
        Uri uri = FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app writes the full image to that URI instead of returning
        // a thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Without the write grant the camera app could not write to the FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    //系统相册选图
    public static void ablum(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        fragment.startActivityForResult(intent, REQUEST_ALBUM);
    }

    //拍照或选图结果的文件路径
    public static String onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The result intent is ignored here because the image was written to path.
            return path;
        }
        // Any other request code, or a missing intent, yields null.
        return requestCode == REQUEST_ALBUM && data != null ? UriUtils.getPath(activity, data.getData()) : null;
    }

    //裁剪结果的文件路径
    public static String onActivityResultCrop(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so only crop results should be passed in.
        return resultCode == Activity.RESULT_OK && data != null ? UriUtils.getPath(fragment.getActivity(), data.getData()) : null;
    }
}
