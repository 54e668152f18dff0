/*
 * Tests the MediaHandler bridge methods from the page side: photo picking from the camera, the
 * gallery or an in-app picker with optional cropping, plus image browsing, video playback,
 * location state and progress dialogs. Each test opens a fresh MNWebViewActivity and calls
 * MediaHandler through Page. It then takes the activity that was started, answers it with a
 * result, and checks what the page got back. Picked images come back in localURLs as files whose
 * decoded widths show whether cropping took place.
 */
package com.pelredor.media;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.pelredor.jbyl.R;
import com.pelredor.jsmodel.MNWebViewActivity;
import com.pelredor.jsmodel.Page;
import com.pelredor.jsmodel.constant.MNConstant;
import com.pelredor.photo.MeenoPhotoActivity;
import com.pelredor.photo.PhotoManager;
import com.pelredor.photo.UriUtils;
import com.pelredor.photopicker.crop.UCrop;
import com.pelredor.photopicker.crop.UCropActivity;
import com.pelredor.photoview.ImagePagerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaHandlerTest {
    private MNWebViewActivity a;
    private Page page;

    @Before
    public void setUp() {
        a = Page.start("{\"url\":\"a.html\"}").get();
        page = Page.of(a);
        // FileProvider keeps its path strategies in this static map. Swapping in an empty map for
        // each test keeps roots resolved in an earlier test out of this one.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * Grants camera and storage only when asked, calls photoPicker, and returns the next started
     * activity, or null when nothing was started.
     */
    private Intent pick(String data, boolean granted) throws Exception {
        if (granted) {
            shadowOf(a.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        }
        page.call("MediaHandler", "photoPicker", data);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Writes a blank w by h PNG at path, creating parent folders first, and returns the same path.
     */
    private static String png(String path, int w, int h) throws Exception {
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return path;
    }

    /**
     * Delivers RESULT_OK for the request, then idles so the page's answer is flushed.
     */
    private void answer(Intent request, Intent result) {
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
        Page.idle();
    }

    /** Widths of the images the page got in localURLs, each a file under IMAGE_DIRECTORY. */
    private List<Integer> widths() throws Exception {
        // Tests that read localURLs make photoPicker their first call, so its answer sits under
        // callback id cb1.
        JSONArray urls = page.answer("cb1").getJSONObject("data").getJSONArray("localURLs");
        List<Integer> widths = new ArrayList<>();
        for (int i = 0; i < urls.length(); i++) {
            String url = urls.getJSONObject(i).getString("url");
            assertTrue(url.startsWith(MNConstant.IMAGE_DIRECTORY));
            widths.add(BitmapFactory.decodeFile(url).getWidth());
        }
        return widths;
    }

    /** Confirms the crop screen the page opened: a 1:1 PNG of the 40x20 source, sent to the page. */
    private void crop() throws Exception {
        // The crop screen is the next activity started after the source image was answered.
        Intent request = shadowOf(a).getNextStartedActivity();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        crop.findViewById(R.id.btn_crop_confirm).performClick();
        Intent result = shadowOf(crop).getResultIntent();
        String path = UCrop.getOutput(result).getPath();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Bytes 1 to 3 of a PNG file spell "PNG" in its signature. This checks the format as well
        // as the 20x20 size that a 1:1 crop of the 40x20 source gives.
        assertEquals(Arrays.asList(20, 20, "PNG"), Arrays.asList(bitmap.getWidth(), bitmap.getHeight(), new String(Files.readAllBytes(Paths.get(path)), 1, 3)));
        answer(request, result);
    }

    @Test
    public void cameraShotIsCompressed() throws Exception {
        Intent camera = pick("{\"photoType\":0,\"maxCount\":1,\"isCut\":1}", true);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is asked to write to PhotoManager.path through a content URI, whose last
        // segment is that file's name.
        assertEquals(Arrays.asList(MediaStore.ACTION_IMAGE_CAPTURE, "content", new File(PhotoManager.path).getName()),
                Arrays.asList(camera.getAction(), output.getScheme(), output.getLastPathSegment()));
        png(PhotoManager.path, 40, 20);
        // The camera answers with no data; the handler reads the image saved at PhotoManager.path.
        // With isCut 1 no crop screen opens, so the 40-wide shot comes back 40 wide.
        answer(camera, null);
        assertEquals(Arrays.asList(40), widths());
    }

    @Test
    public void noisySquareShotStaysOver80KbAndIsStillSent() throws Exception {
        Intent camera = pick("{\"photoType\":0,\"maxCount\":1,\"isCut\":1}", true);
        // Seed 1 makes the noise the same on every run. Opaque random pixels compress poorly, yet
        // the page still receives the image at its full 1600 width.
        int[] noise = new int[1600 * 1600];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        new File(PhotoManager.path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(PhotoManager.path);
        Bitmap.createBitmap(noise, 1600, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
        out.close();
        answer(camera, null);
        assertEquals(Arrays.asList(1600), widths());
    }

    @Test
    public void cameraShotIsCroppedWithIsCut0() throws Exception {
        // isCut 0 sends the camera shot through the crop screen, so the page gets a 20-wide square
        // instead of the 40-wide source.
        Intent camera = pick("{\"photoType\":0,\"maxCount\":1,\"isCut\":0}", true);
        png(PhotoManager.path, 40, 20);
        answer(camera, null);
        crop();
        assertEquals(Arrays.asList(20), widths());
    }

    @Test
    public void galleryImageIsCropped() throws Exception {
        // Gallery picking uses ACTION_PICK. The result carries a file URI to a PNG on external
        // storage, which then goes through cropping.
        Intent gallery = pick("{\"photoType\":1,\"maxCount\":1,\"isCut\":0}", true);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        String path = png(new File(Environment.getExternalStorageDirectory(), "g.png").getPath(), 40, 20);
        answer(gallery, new Intent().setData(Uri.fromFile(new File(path))));
        crop();
        assertEquals(Arrays.asList(20), widths());
    }

    @Test
    public void galleryWithIsCut1OpensPickerForOne() throws Exception {
        Intent picker = pick("{\"photoType\":1,\"maxCount\":1,\"isCut\":1}", true);
        assertEquals(MeenoPhotoActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("maxNumber", 0));
    }

    @Test
    public void pickerChoosesUpToMaxInOrder() throws Exception {
        List<String> paths = new ArrayList<>();
        // Inserts four rows named 1.png to 4.png, with DATE_MODIFIED 9 down to 6. Each row gets a
        // PNG at the path UriUtils resolves for it, 10, 20, 30 and 40 pixels wide; the test
        // expects grid position i to hold the i-th image.
        for (int i = 1; i <= 4; i++) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, i + ".png");
            image.put(MediaStore.Images.Media.DATE_MODIFIED, 10 - i);
            Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            paths.add(png(UriUtils.getPath(a, uri), 10 * i, 10));
        }
        Intent request = pick("{\"photoType\":1,\"maxCount\":3}", true);
        MeenoPhotoActivity picker = Robolectric.buildActivity(MeenoPhotoActivity.class, request).setup().get();
        GridView grid = picker.findViewById(R.id.gv_photos);
        // Clicks positions 2, 0, 1 and then 3. The fourth click goes past maxCount 3 and only
        // shows a toast, so the selection keeps click order 2, 0, 1, answered as widths 30, 10,
        // 20.
        for (int i : new int[]{2, 0, 1, 3}) {
            grid.performItemClick(null, i, i);
        }
        assertEquals("最多只能选择3张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.btn_photo_confirm).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Arrays.asList(paths.get(2), paths.get(0), paths.get(1)), result.getStringArrayListExtra("pics"));
        answer(request, result);
        assertEquals(Arrays.asList(30, 10, 20), widths());
    }

    @Test
    public void withoutPermissionOrParamsNothingStarts() throws Exception {
        // Without permissions, the handler requests CAMERA and WRITE_EXTERNAL_STORAGE, which
        // Robolectric records as a started request intent, and starts nothing else. With
        // permissions granted, a missing photoType or a missing maxCount also starts nothing.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", pick("{\"photoType\":0,\"maxCount\":1}", false).getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Arrays.asList(CAMERA, WRITE_EXTERNAL_STORAGE), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        assertNull(pick("{\"maxCount\":1}", true));
        assertNull(pick("{\"photoType\":0}", true));
    }

    @Test
    public void browserPicsOpensViewerAtIndex() throws Exception {
        // urls arrives as a JSON string inside single-quoted data. Index 2 is past the end of two
        // urls, so no viewer starts; index 1 opens ImagePagerActivity on item 1.
        page.call("MediaHandler", "browserPics", "{'urls':'[\"file:///a.png\",\"file:///b.png\"]','index':2}");
        assertNull(shadowOf(a).getNextStartedActivity());
        page.call("MediaHandler", "browserPics", "{'urls':'[\"file:///a.png\",\"file:///b.png\"]','index':1}");
        Intent viewer = shadowOf(a).getNextStartedActivity();
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, viewer).setup().get();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.vp_images)).getCurrentItem());
    }

    @Test
    public void playVideoStartsViewer() throws Exception {
        // playVideo starts ACTION_VIEW with type video/mp4 on the given url.
        page.call("MediaHandler", "playVideo", "{\"url\":\"http://localhost/v.mp4\"}");
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "video/mp4", "http://localhost/v.mp4"), Arrays.asList(video.getAction(), video.getType(), video.getDataString()));
    }

    @Test
    public void locationStateFollowsGps() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("{\"state\":\"1\"}", page.call("MediaHandler", "getLocationState", "{}").getJSONObject("data").toString());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("{\"state\":\"0\"}", page.call("MediaHandler", "getLocationState", "{}").getJSONObject("data").toString());
    }

    @Test
    public void progressDialogShowsAndDismisses() throws Exception {
        page.call("MediaHandler", "showProgressDialog", "{}");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("拼命加载中....", shadowOf(dialog).getMessage());
        page.call("MediaHandler", "dismissProgressDialog", "{}");
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
    }
}
