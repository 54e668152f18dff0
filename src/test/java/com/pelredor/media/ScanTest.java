/*
 * Tests scanQrCode. With CAMERA granted, it opens MipcaActivityCapture, which decodes camera
 * preview frames and returns the text to the page as resultStr. Without the permission, it first
 * requests it, then either opens the scanner or answers the page with an error. JUnit makes a new
 * instance for each test, so the field initialisers build a fresh activity and Page every time.
 */
package com.pelredor.media;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelredor.jsmodel.MNWebViewActivity;
import com.pelredor.jsmodel.Page;
import com.pelredor.qr.ui.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private final MNWebViewActivity a = Page.start("{\"url\":\"a.html\"}").get();
    private final Page page = Page.of(a);

    /**
     * Feeds back a result for the last request code, as the system would, then idles so any answer
     * reaches the page.
     */
    private void permissionResult(int grant) {
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, new String[]{CAMERA}, new int[]{grant});
        Page.idle();
    }

    @Test
    public void scannedCodeAnswersThePage() throws Exception {
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        page.call("MediaHandler", "scanQrCode", "{}");
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, request).setup().get();
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The buffer size is width*height luminance bytes plus half as many chroma bytes, as a YUV
        // 4:2:0 frame needs. An all-zero frame holds no code, so the scanner keeps running.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scanner.isFinishing());
        // Only the luminance plane is filled, with dark modules as 0 and light ones as 255, at the
        // full preview size. The next frame then decodes to "hello 123" and the scanner finishes.
        BitMatrix qr = new QRCodeWriter().encode("hello 123", BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scanner.isFinishing());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        Page.idle();
        assertEquals("{\"resultStr\":\"hello 123\"}", page.answer("cb1").getJSONObject("data").toString());
    }

    @Test
    public void scanAsksForCameraThenOpensOrFails() throws Exception {
        // Without CAMERA, scanQrCode starts only the permission request. Granting it then opens
        // the scanner.
        page.call("MediaHandler", "scanQrCode", "{}");
        assertEquals(CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
        permissionResult(PERMISSION_GRANTED);
        assertEquals(MipcaActivityCapture.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        page.call("MediaHandler", "scanQrCode", "{}");
        permissionResult(PERMISSION_DENIED);
        // A denial answers the second call, cb2, with error 10, subError 11, a message and empty
        // data.
        assertEquals("{\"error\":10,\"subError\":11,\"errMsg\":\"没有相机权限\",\"data\":{}}", page.answer("cb2").toString());
    }
}
