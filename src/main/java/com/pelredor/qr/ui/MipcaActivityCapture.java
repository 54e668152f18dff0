/*
 * Scans QR codes from the camera preview. The camera is opened in onResume and released in
 * onPause. Preview starts only once both the camera and the surface holder exist, and each preview
 * frame goes to a QRCodeReader. The first frame that decodes is returned under the "result" extra
 * with RESULT_OK, and the screen closes. Frames without a code are ignored.
 */
package com.pelredor.qr.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelredor.jbyl.R;

//扫码页：相机预览，每一帧按二维码解析，解出后以"result"返回文字并关闭
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    /**
     * Read once in onResume; onPreviewFrame assumes each frame buffer has exactly these
     * dimensions.
     */
    private Camera.Size previewSize;
    /**
     * Set by the surface callbacks; null until the surface exists and again after it is destroyed.
     */
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipca_capture);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (camera == null) {
            Toast.makeText(this, R.string.camera_open_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 后置相机按90度安装，随屏幕方向转正预览
        camera.setDisplayOrientation((450 - getWindowManager().getDefaultDisplay().getRotation() * 90) % 360);
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        // The surface may not exist yet; surfaceCreated calls startPreview again, so whichever of
        // the two runs last starts the preview.
        startPreview();
    }

    private void startPreview() {
        // Both are needed: setPreviewDisplay needs the holder, and after onPause the camera is
        // null.
        if (camera != null && holder != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame reaches a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        try {
            // Reads the frame as a luminance plane of the full preview size, using the first
            // width*height bytes, which are the Y plane in the camera's default NV21 format.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
                    previewSize.width, previewSize.height, 0, 0, previewSize.width, previewSize.height, false))));
            // Stops further frames so that a later decode cannot set the result or call finish a
            // second time.
            cam.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (ReaderException e) {
            // 这一帧没有二维码，等下一帧
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Covers the case where the camera opened before the surface existed.
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }
}
