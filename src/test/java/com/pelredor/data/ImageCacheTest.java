/*
 * Robolectric tests for the image download cache behind MediaHandler.getPhotoPath. They use a
 * local HTTP server that counts requests and holds each one until a latch opens. The first test
 * checks that one request downloads and records the file and that a later request answers from the
 * cache. Others check that concurrent callers share one download even after one page is gone, that
 * a record whose file was deleted leads to a new download, and that a missing URL or a 404 fails.
 */
package com.pelredor.data;

import static org.junit.Assert.*;

import com.pelredor.jbyl.db.DBManager;
import com.pelredor.jsmodel.BridgeHandler;
import com.pelredor.jsmodel.MNWebViewActivity;
import com.pelredor.jsmodel.Page;
import com.pelredor.jsmodel.constant.MNConstant;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private HttpServer server;
    /**
     * Number of requests the server received; tests use it to prove whether a download was shared
     * or repeated.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Holds every request until a test counts it down; it is opened once per test.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private String url;

    @Before
    public void serve() throws Exception {
        // Port 0 takes any free port on the loopback address; the URL below reads the chosen port
        // back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            try {
                // Every request blocks here until gate opens, so a test can keep a download in
                // flight.
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            boolean found = ex.getRequestURI().getPath().equals("/a.png");
            // Only /a.png exists and answers 200 with the 3 bytes "png"; any other path answers
            // 404 with no body (length -1).
            ex.sendResponseHeaders(found ? 200 : 404, found ? 3 : -1);
            ex.getResponseBody().write(found ? "png".getBytes() : new byte[0]);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String name() throws Exception {
        // Expected cache file name: the MD5 of the URL as 32 zero-padded hex digits, keeping
        // characters 8 to 23.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes()))).substring(8, 24);
    }

    private static Page page() {
        return Page.of(Page.start("{\"url\":\"a.html\"}").get());
    }

    private JSONObject ask(Page page) throws Exception {
        return page.call("MediaHandler", "getPhotoPath", "{\"imgUrl\":\"" + url + "\"}");
    }

    private static JSONObject answer(Page page, String id) throws Exception {
        // Polls up to 1000 times, 10 ms apart and idling the looper each time, for the answer with
        // this callback id; the result is null if none comes.
        for (int i = 0; i < 1000 && page.answer(id) == null; i++) {
            Thread.sleep(10);
            Page.idle();
        }
        return page.answer(id);
    }

    private static String await(Page page, String id) throws Exception {
        return answer(page, id).getJSONObject("data").getString("imgUrl");
    }

    @Test
    public void downloadsRecordsAndThenAnswersFromTheCache() throws Exception {
        Page page = page();
        // The gate opens first, so the download does not wait.
        gate.countDown();
        ask(page);
        String path = MNConstant.IMAGE_DIRECTORY + "/" + name();
        assertEquals(path, await(page, "cb1"));
        assertEquals("png", new String(Files.readAllBytes(new File(path).toPath())));
        assertTrue(DBManager.getInstance().getImageBeanByName(name()).isDownload_status());
        // The second request answers at once with the cached path, and the server was hit only
        // once.
        assertEquals(path, ask(page).getJSONObject("data").getString("imgUrl"));
        assertEquals(1, hits.get());
    }

    @Test
    public void callsDuringTheDownloadShareItAlsoAfterTheFirstPageLeft() throws Exception {
        ActivityController<MNWebViewActivity> left = Page.start("{\"url\":\"a.html\"}");
        Page first = Page.of(left.get()), second = page();
        // With the gate closed, both calls return null at once; their result can only come later
        // through the callback.
        assertNull(ask(first));
        assertNull(ask(second));
        // The first page is destroyed before the download finishes; the second page still gets the
        // path, and only one request was made.
        left.pause().stop().destroy();
        gate.countDown();
        assertEquals(MNConstant.IMAGE_DIRECTORY + "/" + name(), await(second, "cb1"));
        assertEquals(1, hits.get());
    }

    @Test
    public void recordWithoutItsFileIsDroppedAndDownloadedAgain() throws Exception {
        Page first = page(), second = page();
        gate.countDown();
        ask(first);
        new File(await(first, "cb1")).delete();
        first.webView.evaluateJavascript("", null);
        // The record still exists but its file is gone, so this request downloads again and the
        // hit count becomes 2.
        ask(second);
        assertTrue(new File(await(second, "cb1")).exists());
        assertEquals(2, hits.get());
        assertEquals(0, first.messages().length()); // 已回答的回调不再回答
    }

    @Test
    public void noImgUrlAnswersNothingAndNotFoundFails() throws Exception {
        Page page = page();
        gate.countDown();
        // With no imgUrl, or an empty one, the call returns null.
        assertNull(page.call("MediaHandler", "getPhotoPath", "{}"));
        assertNull(page.call("MediaHandler", "getPhotoPath", "{\"imgUrl\":\"\"}"));
        // Appending x makes the path /a.pngx, which the server answers with 404.
        url += "x";
        ask(page);
        // Callback ids count the calls on the page, so after the two empty calls this request
        // answers as cb3.
        assertEquals(BridgeHandler.MNWEB_ERROR_PLUGIN, answer(page, "cb3").getInt("error"));
        assertFalse(new File(MNConstant.IMAGE_DIRECTORY, name()).exists());
        // A failed download leaves no file, and its record is marked as not downloaded.
        assertFalse(DBManager.getInstance().getImageBeanByName(name()).isDownload_status());
        ask(page); // 失败后再次请求会重新下载
        assertEquals(BridgeHandler.MNWEB_ERROR_PLUGIN, answer(page, "cb4").getInt("error"));
        assertEquals(2, hits.get());
    }
}
