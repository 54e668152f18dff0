/*
 * Serves page requests for photos, QR scanning, image viewing, video playback, location state, a
 * loading dialog and cached image downloads. photoPicker and scanQrCode store the page's callback
 * in currentCallBack and start another screen. onActivityResult then routes each returning request
 * code: a picked image is either sent to the cropper first or passed straight to processPics,
 * which downscales, recompresses and answers that stored callback. isCut is set by photoPicker and
 * read only when the picked image returns, so a new picker call changes how a pending result is
 * handled. getPhotoPath shares a name-keyed downloading set, a callback queue and database records
 * through DBManager, so that concurrent requests for one URL trigger a single download.
 */
package com.pelredor.jsmodel.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelredor.jbyl.MyApplication;
import com.pelredor.jbyl.db.DBManager;
import com.pelredor.jbyl.db.ImageInfoDb;
import com.pelredor.jbyl.model.CallbackInfo;
import com.pelredor.jbyl.utils.FileUtil;
import com.pelredor.jbyl.utils.MD5Utils;
import com.pelredor.jsmodel.CallBackFunction;
import com.pelredor.jsmodel.DefaultHandler;
import com.pelredor.jsmodel.constant.MNConstant;
import com.pelredor.jsmodel.util.PermissionUtils;
import com.pelredor.net.DownLoadCallBack;
import com.pelredor.net.OkHttpUtils;
import com.pelredor.photo.MeenoPhotoActivity;
import com.pelredor.photo.PhotoManager;
import com.pelredor.photo.UriUtils;
import com.pelredor.photopicker.crop.UCrop;
import com.pelredor.photoview.ImagePagerActivity;
import com.pelredor.qr.ui.MipcaActivityCapture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaHandler extends DefaultHandler {


    String TAG = "MediaHandler";
    boolean isFirst = true;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs for every result delivered to this handler. The picture branches form one else-if
     * chain, so at most one of them fires, while the scan check below is separate. Each picture
     * branch ends in processPics, which answers currentCallBack.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("---onActivityResult-->", "requestCode:" + requestCode + "--resultCode-:" + resultCode);
        // PHOTO_MANY results carry the chosen paths in the "pics" string list extra; an empty list
        // returns without answering the page.
        if (requestCode == PHOTO_MANY && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> pics = data.getStringArrayListExtra("pics");
            if (pics.size() == 0) {
                return;
            }
            processPics(pics);

        } else if (requestCode == PhotoManager.REQUEST_ALBUM && resultCode == Activity.RESULT_OK) {
            // When isCut is 1 the album image is processed as it is; when 0 its Uri goes to the
            // cropper, and the cropped image returns under UCrop.REQUEST_CROP.
            if (isCut == 1) {
                String picturePath = PhotoManager.onActivityResult(requestCode, resultCode, data, fragment.getActivity());
                ArrayList<String> temporary = new ArrayList<>();
                temporary.add(picturePath);
                processPics(temporary);

            } else if (isCut == 0) {
                if (data != null && data.getData() != null) {
                    startCropActivity(data.getData());
                } else {
                    Toast.makeText(fragment.getActivity(), "没有获取到正确的图片路径", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == PhotoManager.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {

            if (isCut == 1) {
                String picturePath = PhotoManager.onActivityResult(requestCode, resultCode, data, fragment.getActivity());
                ArrayList<String> temporary = new ArrayList<>();
                temporary.add(picturePath);
                processPics(temporary);
            } else if (isCut == 0) {
                // For cropping, the camera image is read back from PhotoManager.path rather than
                // from the result intent.
                Uri uri = Uri.fromFile(new File(PhotoManager.path));
                startCropActivity(uri);
            }

        } else if (requestCode == 105 && resultCode == Activity.RESULT_OK) {


            // Results for request code 105 are resolved to a path by
            // PhotoManager.onActivityResultCrop before processing.
            String picturePath = PhotoManager.onActivityResultCrop(fragment, requestCode, resultCode, data);

            ArrayList<String> temporary = new ArrayList<>();
            temporary.add(picturePath);
            processPics(temporary);

        } else if (requestCode == UCrop.REQUEST_CROP && data != null) {
            // The cropper's output Uri is turned into a file path before processing; if there is
            // no output Uri, the page gets no answer.
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {

                String picturePath = UriUtils.getPath(fragment.getActivity(), resultUri);

                ArrayList<String> temporary = new ArrayList<>();
                temporary.add(picturePath);
                processPics(temporary);
            }
        }


        // A scan result is answered with a resultStr field, and a missing "result" extra is sent
        // as an empty string. Nothing is sent if currentCallBack or the intent is null.
        if (requestCode == SCANNING_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            if (currentCallBack != null && data != null) {

                JSONObject object = new JSONObject();

                try {
                    String result = data.getStringExtra("result");
                    if (result == null) {
                        result = "";
                    }
                    object.put("resultStr", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackSuccess(currentCallBack, object);
            }
        }
    }


    /**
     * Opens the cropper with a fixed 1:1 ratio and PNG output written to a timestamped file in the
     * external storage root. Starting it through the fragment makes the result arrive in this
     * handler's onActivityResult as UCrop.REQUEST_CROP.
     */
    private void startCropActivity(Uri uri) {

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "capture" + System.currentTimeMillis() + ".png")))//输出图片路径
                .withAspectRatio(1, 1);


        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

        options.setCompressionQuality(50);

        uCrop.withOptions(options).start(fragment.getActivity(), fragment);


    }


    /**
     * Re-encodes as JPEG, starting at quality 80 and dropping 10 per pass until the data is no
     * more than 80 KB by integer division, or quality 0 is reached. For example, a 200 KB encode
     * retries at 70, 60 and so on. Because of the integer division, 81,919 bytes counts as 79 KB and stops the loop. A null
     * bitmap writes no file.
     */
    public static void compressBmpToFile(Bitmap bmp, File file) {
        if (bmp == null) {
            return;
        }


        ByteArrayOutputStream baos = new ByteArrayOutputStream();


        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);//质量压缩方法，把压缩后的数据存放到baos中

        int quality = 80;
        while (baos.toByteArray().length / 1024 > 80 && quality > 0) {


            // reset discards the previous attempt, so each pass measures only the new encode
            // instead of bytes appended to the old one.
            baos.reset();
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中


        }
        try {

            // The last encode is written even when quality reached 0 without getting under the
            // limit; write failures are only logged.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());//将字节流写入文件
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Decodes the file twice: once for its dimensions only, then at a reduced sample size, so
     * large photos are never loaded at full resolution. Returns null when the file cannot be
     * decoded.
     */
    private Bitmap compressImageFromFile(String srcPath) {


        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        // With inJustDecodeBounds set, decodeFile returns no bitmap but fills outWidth and
        // outHeight.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 压缩需要的显示的图片尺寸
        float hh = 800f;
        float ww = 480f;
        // The sample factor comes from the longer side. For example, 1920x1080 gives
        // (int)(1920/480) = 4, 1080x1920 gives (int)(1920/800) = 2, and a square image takes
        // neither branch and keeps 1. The decoder rounds a factor down to a power of two, so 3
        // decodes as 2.
        int be = 1;//be=1表示不缩放
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放

            be = (int) (newOpts.outWidth / ww);

        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放

            be = (int) (newOpts.outHeight / hh);

        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;

        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        //该模式是默认的,可不设
        newOpts.inPurgeable = true;//同时设置才会有效
        newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        return bitmap;
    }


    /**
     * Asks for camera and storage permission first; only after both are granted does it read the
     * request and store the callback. photoType 0 opens the camera. photoType 1 with maxCount 1
     * opens the album when isCut is 0, or the multi picker limited to one when isCut is 1.
     * photoType 1 with a larger maxCount always uses the multi picker, and other combinations
     * start nothing.
     */
    public void photoPicker(JSONObject data, final CallBackFunction callBackFunction) {


        Log.e(TAG, "DATA---" + data.toString());


        PermissionUtils.checkPermission(fragment.getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.CheckPermissionCallBack() {
            @Override
            public void onAllGranted() {


                if (data != null) {

                    currentCallBack = callBackFunction;

                    try {

                        // isCut defaults to 0 when absent, and 0 is the value that routes album
                        // and camera results through the cropper.
                        isCut = data.has("isCut") ? data.getInt("isCut") : 0;

                        // photoType and maxCount are required. If either is missing, the
                        // JSONException is logged, nothing opens and the page gets no answer.
                        int photoType = data.getInt("photoType");
                        int maxNumber = data.getInt("maxCount");

                        if (photoType == 0) {
                            PhotoManager.camera(fragment);

                        } else if (photoType == 1 && maxNumber == 1) {

                            if (isCut == 0) {
                                PhotoManager.ablum(fragment);
                            } else if (isCut == 1) {
                                Intent intent = new Intent(fragment.getActivity(), MeenoPhotoActivity.class);
                                intent.putExtra("maxNumber", maxNumber);
                                fragment.startActivityForResult(intent, PHOTO_MANY);
                            }


                        } else if (photoType == 1 && maxNumber > 1) {
                            Intent intent = new Intent(fragment.getActivity(), MeenoPhotoActivity.class);
                            intent.putExtra("maxNumber", maxNumber);
                            fragment.startActivityForResult(intent, PHOTO_MANY);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onDenied(final String[] deniedPermissions) {

                // Denied permissions are requested again under code 3. onRequestPermissionsResult
                // here acts only on the QR code request, so this handler does not reopen the
                // picker after a grant.
                ActivityCompat.requestPermissions(fragment.getActivity(), deniedPermissions, 3);
            }
        });






    }


    /**
     * Each source path is downscaled, recompressed and written under IMAGE_DIRECTORY. The page
     * gets one localURLs array of {url, size} entries, in the same order as the input; a path
     * that cannot be decoded is left out.
     */
    private void processPics(ArrayList<String> pathlist) {

        try {

            JSONArray array = new JSONArray();
            Log.d(TAG, "压缩前的时间----" + System.currentTimeMillis());

            // Each decoded bitmap is written to its own file in IMAGE_DIRECTORY. The returned url
            // is the directory joined with the file name, and size is the written file's length in
            // MB, taken from getFileSize.
            for (int i = 0; i < pathlist.size(); i++) {
                Bitmap bitmap = compressImageFromFile(pathlist.get(i));
                if (bitmap == null) continue;
                String fileName = "little_" + System.currentTimeMillis() + ".png";
                File tmpFileDir = new File(MNConstant.IMAGE_DIRECTORY);
                if (!tmpFileDir.exists()) {
                    tmpFileDir.mkdirs();
                }
                File file = new File(MNConstant.IMAGE_DIRECTORY, fileName);
                compressBmpToFile(bitmap, file);
                Log.e(TAG, "文件大小:" + file.length());
                JSONObject object = new JSONObject();
                object.put("url", MNConstant.IMAGE_DIRECTORY + File.separator + fileName);
                object.put("size", getFileSize(file.length()));
                array.put(object);
            }
            Log.e(TAG, "压缩后的时间----" + System.currentTimeMillis());

            JSONObject obj = new JSONObject();
            obj.put("localURLs", array);
            // currentCallBack receives the whole array in one answer; a JSONException at any point
            // means no answer is sent.
            callbackSuccess(currentCallBack, obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Formats a byte count as megabytes with one decimal and no forced leading zero. For example,
     * 1572864 bytes gives "1.5", 512000 bytes gives ".5" and 0 gives ".0".
     */
    private String getFileSize(long fileS) {

        DecimalFormat df = new DecimalFormat("#.0");
        //数据需要传递小数类型（单位MB）
        return df.format((double) fileS * 1.0 / 1024.0 / 1024.0);
    }


    /**
     * Stores the callback before checking permission, so that either outcome, a scan result or a
     * refused permission, can answer it. Without camera permission it asks through the fragment
     * and returns; onRequestPermissionsResult then opens the scanner.
     */
    public void scanQrCode(JSONObject data, final CallBackFunction callBackFunction) {


        currentCallBack = callBackFunction;

        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, QR_CODE_CAMERA_PERMISSION_REQ_CODE);
            return;

        } else {
            Intent intent = new Intent();
            intent.setClass(activity, MipcaActivityCapture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The scanner is started from the fragment, so its result reaches onActivityResult
            // under SCANNING_REQUEST_CODE.
            fragment.startActivityForResult(intent, SCANNING_REQUEST_CODE);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, matching the single camera permission asked for
        // in scanQrCode. A refusal fails currentCallBack with NO_CAMERA_PERMISSION_ERROR.
        if (requestCode == QR_CODE_CAMERA_PERMISSION_REQ_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setClass(activity, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fragment.startActivityForResult(intent, SCANNING_REQUEST_CODE);
            } else {
                callbackFail(currentCallBack, MNWEB_ERROR_PLUGIN, NO_CAMERA_PERMISSION_ERROR, "没有相机权限");
            }
        }
    }


    /**
     * Opens the image pager at the given index. "urls" is read as a string and parsed as a JSON
     * array of URLs. A missing or empty value, or an index not below the count, opens nothing. The
     * callback is never answered.
     */
    public void browserPics(JSONObject data, CallBackFunction callBackFunction) {

        if (data != null) {
            String[] urls = null;


            try {
                int index = data.has("index") ? data.getInt("index"): 0;
                String urlsStr = data.has("urls") ? data.getString("urls") :"";

                if (!TextUtils.isEmpty(urlsStr)) {
                    JSONArray arr = new JSONArray(urlsStr);
                    urls = new String[arr.length()];
                    for (int i = 0; i < arr.length(); i++) {
                        urls[i] = arr.getString(i);
                    }
                }




                if (urls != null && urls.length > index) {
                    Intent intent = new Intent(activity, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", index);
                    activity.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



        }
    }


    //播放视频
    public void playVideo(JSONObject data, CallBackFunction callback) {


        try {
            // A missing "url" is logged and nothing opens. The Uri is always typed video/mp4, and
            // FLAG_ACTIVITY_NO_HISTORY keeps the player out of the back stack once the user leaves
            // it. The callback is never answered.
            Uri uri = Uri.parse(data.getString("url"));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/mp4");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    //获取定位服务是否 打开/
    public String getLocationState() {

        // Only the GPS provider is checked. The result is JSON text whose state is the string "1"
        // or "0", not a number.
        LocationManager lm = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            return "{\"state\":\"" + 1 + "\"}";
        } else {
            return "{\"state\":\"" + 0 + "\"}";
        }


    }

    public void getLocationState(JSONObject data, CallBackFunction callBackFunction) throws JSONException {
        // Parses the text form from the method above, so the page receives the same state object
        // through its callback.
        callbackSuccess(callBackFunction, new JSONObject(getLocationState()));
    }

    //显示 挂圈Loading
    @Override
    public void showProgressDialog(JSONObject data, CallBackFunction callBackFunction) {
        activity.showProgressDialog("拼命加载中....");
    }

    //隐藏挂圈Loading
    public void dismissProgressDialog(JSONObject data, CallBackFunction callBackFunction) {
        activity.dismissProgressDialog();
    }


    //从网络下载图片获取到本地路径
    public void getPhotoPath(JSONObject data, final CallBackFunction callback) {
        // Starts from an empty URL, so a missing "imgUrl" falls into the empty check below and
        // returns without answering the page.
        String imgUrl = "";
        try {
            imgUrl = data.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (imgUrl.isEmpty()) {
            return;
        }


        String imgName = "";
        try {
            // The cache name is derived from the URL by MD5Utils.code. It serves as the file name,
            // the database key, the downloading-set entry and the callback-queue key.
            imgName = MD5Utils.code(imgUrl, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("----DB--->", "imgName:" + imgUrl);

        Log.i("----DB--->", "imgName:" + imgName);

        ImageInfoDb imageInfoDb = DBManager.getInstance().getImageBeanByName(imgName);

        // The file list and the database record are both read before the downloading check, and
        // the decision below depends on both. A file with a completed record is returned at once;
        // a file with an incomplete record, or no file at all, leads to a fresh download.
        List<String> fileNameList = FileUtil.getFileName(MNConstant.IMAGE_DIRECTORY);

        //正在加载只保存回调

        if (DBManager.getInstance().getDownLoading().contains(imgName)) {

            // A download for this name is already running, so only the callback is queued;
            // downLoadSuccess or downLoadFail will answer it.
            CallbackInfo callbackInfo = new CallbackInfo();
            callbackInfo.setName(imgName);
            callbackInfo.setCallBack(callback);

            DBManager.getInstance().getCallbackInfoList().add(callbackInfo);
            Log.i("----DB--->", "正在加载中只保存回调对象");

            return;
        }

        //判断本地  和 数据库有没有
        if (fileNameList.contains(imgName)) {


            // A file on disk without any record skips this block and is downloaded again below.
            if (imageInfoDb != null) {
                //如果本地和数据库都有就返回本地路径
                if (imageInfoDb.isDownload_status()) {

                    JSONObject callbackResult = new JSONObject();
                    try {
                        // The returned path is IMAGE_DIRECTORY plus the cache name, the same form
                        // the download success path sends.
                        callbackResult.put("imgUrl", MNConstant.IMAGE_DIRECTORY + "/" + imgName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbackSuccess(callback, callbackResult);


                    Log.i("----DB--->", "本地有不需要下载直接返回");
                    return;
                } else {

                    //正在加载只保存回调

                    if (DBManager.getInstance().getDownLoading().contains(imgName)) {

                        CallbackInfo callbackInfo = new CallbackInfo();
                        callbackInfo.setName(imgName);
                        callbackInfo.setCallBack(callback);

                        DBManager.getInstance().getCallbackInfoList().add(callbackInfo);
                        Log.i("----DB--->", "正在加载中只保存回调对象");

                        return;
                    }

                    Log.i("----DB--->", "需要重新下载");
                    // An incomplete record with no running download means an earlier attempt did
                    // not finish, so the record is removed and the download restarts.
                    DBManager.getInstance().deleteBean(imageInfoDb.getImgName());

                }
            }


        } else {
            Log.i("----DB--->", "本地无 需要下载");
            //本地没有需要下载
            if (imageInfoDb != null) {
                //{不是一个图片都没有数据库还有记录不正常，先清除数据库}
                DBManager.getInstance().deleteBean(imageInfoDb.getImgName());
            }
        }


        //接下来就是下载了
        Log.i("----DB--->", "11111111111111111111111111111111111111111111111");

        // A record with status false is saved, and the name is marked as downloading, before the
        // request starts. Calls arriving meanwhile therefore queue their callbacks instead of
        // downloading again. This caller's callback goes into the same queue and is answered by
        // the download callbacks, not directly.
        ImageInfoDb info = new ImageInfoDb();
        info.setImgName(imgName);
        info.setDownload_status(false);
        DBManager.getInstance().saveMode(info);
        DBManager.getInstance().getDownLoading().add(imgName);
        CallbackInfo callbackInfo = new CallbackInfo();
        callbackInfo.setName(imgName);
        callbackInfo.setCallBack(callback);

        DBManager.getInstance().getCallbackInfoList().add(callbackInfo);


        final String currentLocalImgName = imgName;
        // The file is saved in IMAGE_DIRECTORY under the cache name, which is what the file-list
        // check above looks for.
        OkHttpUtils.getInstance().downLoadRequest(imgUrl, MNConstant.IMAGE_DIRECTORY, imgName, new DownLoadCallBack() {

            @Override
            public void downLoadSuccess() {

                if (fragment != null) {

                    // Callbacks and database updates run on the UI thread, also after this page has
                    // closed. The loading mark is cleared only after every queued callback for this
                    // name has been answered.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //这里是结果

                            JSONObject callbackResult = new JSONObject();

                            try {
                                callbackResult.put("imgUrl", MNConstant.IMAGE_DIRECTORY + "/" + currentLocalImgName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            List<CallbackInfo> callbackInfoList = new ArrayList<>();
                            for (int i = 0; i < DBManager.getInstance().getCallbackInfoList().size(); i++) {

                                Log.i("--callback--->", "currentLocalImgName:" + currentLocalImgName);


                                // Matching entries are answered inside the loop and collected,
                                // then removed after it, so the list is not changed while it is
                                // iterated by index.
                                if (DBManager.getInstance().getCallbackInfoList().get(i).getName().equals(currentLocalImgName)) {
                                    Log.i("--callback--->", "===========================");
                                    callbackInfoList.add(DBManager.getInstance().getCallbackInfoList().get(i));

                                    callbackSuccess(DBManager.getInstance().getCallbackInfoList().get(i).getCallBack(), callbackResult);

                                }

                            }
                            DBManager.getInstance().getCallbackInfoList().removeAll(callbackInfoList);


                            // The record is marked complete only after the answers are sent, so a
                            // later request with the file present returns immediately.
                            DBManager.getInstance().updateBean(currentLocalImgName, true);

                            DBManager.getInstance().getDownLoading().remove(currentLocalImgName);
                        }
                    });
                }


                Log.i("--downLoad-->", "downLoadSuccess");
            }

            @Override
            public void downLoadFail() {
                Log.i("--downLoad-->", "downLoadFail");
                // Every queued callback for this name is told of the failure and the loading mark
                // is cleared, so a later request downloads again.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<CallbackInfo> callbackInfoList = new ArrayList<>();
                        for (CallbackInfo info : DBManager.getInstance().getCallbackInfoList()) {
                            if (info.getName().equals(currentLocalImgName)) {
                                callbackInfoList.add(info);
                                // Failures are reported with code 0 and an empty message. The
                                // record saved with status false stays in the database, so a later
                                // request treats it as incomplete and downloads again.
                                callbackFail(info.getCallBack(), MNWEB_ERROR_PLUGIN, 0, "");
                            }
                        }
                        DBManager.getInstance().getCallbackInfoList().removeAll(callbackInfoList);
                        DBManager.getInstance().getDownLoading().remove(currentLocalImgName);
                    }
                });
            }

            @Override
            public void downLoading(int progress) {
                // Progress is only logged; the page gets no progress updates.
                Log.i("--downLoad-->", "downLoading:" + progress);
            }
        });


    }


    /**
     * Only one page callback is held at a time. A new photo or scan request replaces any callback
     * that was still waiting.
     */
    private CallBackFunction currentCallBack;
    /**
     * SCANNING_REQUEST_CODE is matched against scanner results in onActivityResult.
     * QR_CODE_CAMERA_PERMISSION_REQ_CODE is matched against permission results in
     * onRequestPermissionsResult.
     */
    private static final int SCANNING_REQUEST_CODE = 1201;
    private static final int QR_CODE_CAMERA_PERMISSION_REQ_CODE = 1301;
    private static final int NO_CAMERA_PERMISSION_ERROR = 11;
    /**
     * PHOTO_MANY is the request code for the multi picker, whose result carries the "pics" list.
     */
    public static final int PHOTO_MANY = 1002;
    public static final int FOOTPRINT_LOCATION = 1003;

    private ArrayList<String> qiniuPics = new ArrayList<>();

    /**
     * Set by photoPicker and read in onActivityResult. A value of 0 sends album and camera images
     * through the cropper; 1 processes them directly.
     */
    private int isCut = 0;

}
