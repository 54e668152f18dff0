/*
 * Drives the app's JavaScript bridge under Robolectric by acting as the page. Each test builds a
 * MainActivity or MNWebViewActivity and wraps its MNWebViewFragment in the Page helper. It then
 * sends handler calls through the web view and reads back the script the native side last
 * evaluated. Answers are JSON envelopes of error, subError, errMsg and data. Native-to-page
 * messages carry a method name inside their data string, and methods() collects those names.
 * Page.messages reads only the last evaluated script, so each assertion sees just the batch from
 * the most recent flush.
 */
package com.pelredor.jsmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.widget.TextView;

import com.pelredor.jbyl.MainActivity;
import com.pelredor.jbyl.R;
import com.pelredor.jbyl.constants.Constant;
import com.pelredor.jsmodel.plugins.SyncManager;
import com.pelredor.jsmodel.util.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Argument for openPage. The url is relative, so it is expected under Constant.HTML_BASIC.
     * pageID p1 is expected in MNActivityCollector. The colour has no alpha but is expected back
     * as opaque 0xffff0000. There is one type 0 text item on the left and a type 1 icon item in
     * the centre, which the test expects as an ImageView. Two text items sit on the right, and
     * isExistBottomBar 1 brings up the bottom bar with one text and one icon button.
     */
    private static final String NAV = "{\"url\":\"detail.html\",\"pageID\":\"p1\",\"navBgColor\":\"ff0000\",\"params\":{\"a\":1},"
            + "\"leftParam\":[{\"type\":0,\"param\":\"返回\",\"leftType\":0}],\"centerParam\":[{\"type\":1,\"param\":\"icon_search_bg\"}],"
            + "\"rightParam\":[{\"type\":0,\"param\":\"收藏夹\"},{\"type\":0,\"param\":\"分享\"}],\"isExistBottomBar\":1,"
            + "\"bottomLeftParam\":[{\"type\":0,\"param\":\"客服\"}],\"bottomRightParam\":[{\"type\":1,\"param\":\"icon_search_bg\"}]}";

    /**
     * setup runs create, start and resume, so the fragments of MainActivity exist before goPage
     * reads them.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Assumes the first fragment of MainActivity is an MNWebViewFragment. Page's constructor then
     * reports the page finished and idles the main looper, so the startup messages are flushed
     * before the test looks.
     */
    private static Page goPage(MainActivity main) {
        return new Page((MNWebViewFragment) main.getSupportFragmentManager().getFragments().get(0));
    }

    /**
     * Joins the method names of the last flushed batch with spaces, e.g. "getParams
     * viewWillAppear" after a fresh load. Each message's data field is itself a JSON string, so it
     * is parsed a second time to reach method; an empty batch gives "".
     */
    private static String methods(Page page) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < page.messages().length(); i++) {
            out.append(new JSONObject(page.messages().getJSONObject(i).getString("data")).getString("method")).append(' ');
        }
        return out.toString().trim();
    }

    /**
     * Checks that answers from the default handler ("") and from JPushHandler reach the page, and
     * how error codes tell the failure kinds apart.
     */
    @Test
    public void defaultHandlerAndPluginAnswerThePage() throws Exception {
        Page page = Page.of(Page.start("{\"url\":\"a.html\"}").get());
        page.call("", "setLocalStorage", "{\"key\":\"k\",\"value\":\"v\"}");
        JSONObject answer = page.call("", "getLocalStorage", "{\"key\":\"k\"}");
        // The envelope is compared as text, so the key order error, subError, errMsg, data and the
        // empty errMsg on success are part of what is checked.
        assertEquals("{\"error\":0,\"subError\":0,\"errMsg\":\"\",\"data\":{\"value\":\"v\"}}", answer.toString());
        assertEquals(false, page.call("JPushHandler", "isPushStopped", "{}").getJSONObject("data").getBoolean("isPushStopped"));
        // An unknown method name yields METHOD_NOT_FOUND. showToast without a message yields
        // UNKNOWN, which separates a known method failing on its input from a missing one.
        assertEquals(BridgeHandler.MNWEB_ERROR_METHOD_NOT_FOUND, page.call("", "noSuchMethod", "{}").getInt("error"));
        assertEquals(BridgeHandler.MNWEB_ERROR_UNKNOWN, page.call("", "showToast", "{}").getInt("error"));
        // Three malformed requests: one with no method, one whose body is not JSON, and one with a
        // method but no data. These go through callHandler directly because Page.call builds a
        // well-formed method and data envelope every time.
        for (String bad : new String[]{"{\"data\":{}}", "not json", "{\"method\":\"getLocalStorage\"}"}) {
            page.webView.callHandler("", bad, "cbX");
            Page.idle();
            assertEquals(BridgeHandler.MNWEB_ERROR_PARAM, page.answer("cbX").getInt("error"));
        }
        // The malformed requests leave storage alone: the value stored at the start still reads
        // back.
        assertEquals("v", page.call("", "getLocalStorage", "{\"key\":\"k\"}").getJSONObject("data").getString("value"));
    }

    @Test
    public void appMessagesReachThePageAlsoBeforeItLoaded() throws Exception {
        Page page = Page.of(Page.start("{\"url\":\"a.html\"}").get());
        // The fresh page's first batch holds getParams and then viewWillAppear, flushed after
        // Page's constructor reported the page finished.
        assertEquals("getParams viewWillAppear", methods(page));
        final String[] got = new String[1];
        page.webView.send("ping", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                got[0] = data;
            }
        });
        // After send, the first message of the last batch is the ping, and its callbackId is where
        // the native side waits for a reply. respond answers that id with pong, which must reach
        // the registered callback once the looper is idled.
        page.webView.respond(page.messages().getJSONObject(0).getString("callbackId"), "pong");
        Page.idle();
        assertEquals("pong", got[0]);
    }

    /**
     * Checks that bridge storage and SyncManager share one store, and what clicking the cart view
     * does.
     */
    @Test
    public void localStorageIsSharedWithSyncManagerAndOpensTheCart() throws Exception {
        MainActivity main = main();
        Page page = goPage(main);
        // Built on the same activity; writes through either side must be visible to the other, in
        // both directions.
        SyncManager sync = new SyncManager(main);
        page.call("", "setLocalStorage", "{\"key\":\"K_EX_LOGIN_STATUS\",\"value\":\"1\"}");
        assertEquals("1", sync.syncGetLocalStorage("K_EX_LOGIN_STATUS"));
        sync.syncSetLocalStorage("s", "w");
        assertEquals("w", page.call("", "getLocalStorage", "{\"key\":\"s\"}").getJSONObject("data").getString("value"));
        page.call("", "removeLocalStorage", "{\"key\":\"s\"}");
        // After removeLocalStorage, the sync getter returns an empty string, not null.
        assertEquals("", sync.syncGetLocalStorage("s"));
        main.findViewById(R.id.rel_car).performClick();
        // With login status "1" stored, clicking rel_car starts no activity that Robolectric
        // records.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void openPageBuildsTheNavBarAndItsTaps() throws Exception {
        MainActivity main = main();
        // openPage from the MainActivity page only records an intent for MNWebViewActivity. The
        // test replays that intent to build the activity, because Robolectric does not start it by
        // itself.
        goPage(main).call("", "openPage", NAV);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MNWebViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MNWebViewActivity> controller = Robolectric.buildActivity(MNWebViewActivity.class, intent).setup();
        Page page = Page.of(controller.get());
        MNWebViewFragment f = page.fragment;
        // params reach the new page as a JSON string inside the first message's data: {"a":1}.
        assertEquals("{\"a\":1}", new JSONObject(page.messages().getJSONObject(0).getString("data")).getJSONObject("data").getString("params"));
        assertEquals(Constant.HTML_BASIC + "detail.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(0xffff0000, ((ColorDrawable) f.titleContainer.getBackground()).getColor());
        assertEquals(R.mipmap.icon_search_bg, shadowOf(((android.widget.ImageView) f.titleCenterView.get(0)).getDrawable()).getCreatedFromResId());
        // The two right text buttons get different widths: 60 dip for the three-character label
        // and 50 dip for the two-character one.
        assertEquals(ScreenUtils.dipToPx(main, 60), f.rightContainer.getChildAt(0).getLayoutParams().width);
        assertEquals(ScreenUtils.dipToPx(main, 50), f.rightContainer.getChildAt(1).getLayoutParams().width);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.mn_bottom_container).getVisibility());
        // Tapping the second right button sends one tapNavRightBtn message whose index, 1, is that
        // button's place in rightParam.
        f.rightContainer.getChildAt(1).performClick();
        assertEquals("tapNavRightBtn", methods(page));
        // The bottom views sit inside clickable parents, so the taps that follow are performed on
        // the parents.
        assertEquals(1, new JSONObject(page.messages().getJSONObject(0).getString("data")).getJSONObject("data").getInt("index"));
        ((View) f.bottomLeftView.get(0).getParent()).performClick();
        assertEquals("tapBottomLeftBtn", methods(page));
        ((View) f.bottomRightView.get(0).getParent()).performClick();
        assertEquals("tapBottomRightBtn", methods(page));

        // position 2 addresses titleRightView. With index 1 and isHide 0 the second item's text is
        // replaced; the next call, with isHide 1, hides the first item as GONE. In
        // refreshBottomContent, position 0 addresses bottomLeftView.
        page.call("", "refreshTitleContent", "{\"position\":2,\"index\":1,\"isHide\":0,\"param\":\"转发\"}");
        assertEquals("转发", ((TextView) f.titleRightView.get(1)).getText().toString());
        page.call("", "refreshTitleContent", "{\"position\":2,\"index\":0,\"isHide\":1}");
        assertEquals(View.GONE, f.titleRightView.get(0).getVisibility());
        page.call("", "refreshBottomContent", "{\"position\":0,\"index\":0,\"param\":\"在线\"}");
        assertEquals("在线", ((TextView) f.bottomLeftView.get(0)).getText().toString());
        // The bottom input content makes a round trip through set and get. The lost-focus call is
        // made without any checked effect.
        page.call("", "setBottomInputContent", "{\"content\":\"hi\"}");
        assertEquals("hi", page.call("", "getBottomInputContent", "{}").getJSONObject("data").getString("content"));
        page.call("", "bottomInputLostFocus", "{}");

        // Opening registered the activity under p1. The left back button finishes it, and
        // destroying the controller removes the entry.
        assertTrue(MNActivityCollector.activities.containsKey("p1"));
        f.leftContainer.getChildAt(0).performClick();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertFalse(MNActivityCollector.activities.containsKey("p1"));
    }

    /**
     * An absolute url is loaded as given, without HTML_BASIC in front. titleType 1 fills the title
     * input from searchContent and hintContent, and setInputContent later replaces the text.
     */
    @Test
    public void searchTitleAndAbsoluteUrl() throws Exception {
        Page page = Page.of(Page.start("{\"url\":\"https://example.com/s\",\"titleType\":1,\"searchContent\":\"abc\",\"hintContent\":\"搜索\"}").get());
        assertEquals("https://example.com/s", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("abc", page.fragment.inputView.getText().toString());
        assertEquals("搜索", page.fragment.inputView.getHint().toString());
        page.call("", "setInputContent", "{\"content\":\"xyz\"}");
        assertEquals("xyz", page.fragment.inputView.getText().toString());
    }

    @Test
    public void pagesCloseDialogsOpenAndTabsSwitch() throws Exception {
        ActivityController<MNWebViewActivity> first = Page.start("{\"url\":\"a.html\",\"pageID\":\"p1\"}");
        MNWebViewActivity second = Page.start("{\"url\":\"b.html\",\"pageID\":\"p2\"}").get();
        Page page = Page.of(second);
        // closePages finishes each listed page it knows and passes over the unknown id without
        // failing. The calling page p2 stays open until its own closePage.
        page.call("", "closePages", "{\"ids\":[\"p1\",\"unknown\"]}");
        assertTrue(first.get().isFinishing());
        assertFalse(second.isFinishing());
        page.call("", "closePage", "{}");
        assertTrue(second.isFinishing());

        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        Page go = goPage(main);
        // setGoodsNum shows the number as text in tv_goodNum of MainActivity.
        go.call("", "setGoodsNum", "{\"num\":5}");
        assertEquals("5", ((TextView) main.findViewById(R.id.tv_goodNum)).getText().toString());
        // switchTab re-launches MainActivity with an intent. Delivering it through newIntent and
        // idling leaves two fragments in the manager.
        go.call("", "switchTab", "{\"index\":1}");
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        mainController.newIntent(tab);
        Page.idle();
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());

        // openDialog starts WebDialogActivity, whose web view loads the url under HTML_BASIC on a
        // background colour of 0.
        go.call("", "openDialog", "{\"url\":\"d.html\"}");
        Intent dialog = shadowOf(main).getNextStartedActivity();
        WebDialogActivity dialogActivity = Robolectric.buildActivity(WebDialogActivity.class, dialog).setup().get();
        BridgeWebView web = dialogActivity.findViewById(R.id.dialogWebView);
        assertEquals(Constant.HTML_BASIC + "d.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(0, shadowOf(web).getBackgroundColor());
    }

    /**
     * Sends down, move and up at x 10, from y=from to y=to. from below to pulls down; from above
     * to pushes up.
     */
    private static void drag(View view, float from, float to) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /**
     * Drag is off at load, so a pull sends nothing and the last batch is still the load batch.
     */
    @Test
    public void dragRefreshesOnlyWhenEnabled() throws Exception {
        Page page = Page.of(Page.start("{\"url\":\"a.html\"}").get());
        drag(page.fragment.swipeContainer, 100, 400);
        assertEquals("getParams viewWillAppear", methods(page));
        page.call("", "enableDrag", "{}");
        drag(page.fragment.swipeContainer, 100, 400);
        // With drag enabled, pulling down (100 to 400) sends cbDownRefreshData and pushing up (400
        // to 100) sends cbUpLoadData.
        assertEquals("cbDownRefreshData", methods(page));
        drag(page.fragment.swipeContainer, 400, 100);
        assertEquals("cbUpLoadData", methods(page));
        page.call("", "disableDrag", "{}");
        // A marker message x is sent after disableDrag. If the drag that follows sends nothing, x
        // stays the last batch.
        page.webView.send("{\"method\":\"x\"}");
        drag(page.fragment.swipeContainer, 100, 400);
        assertEquals("x", methods(page));
    }

    @Test
    public void alertConfirmToastAndProgress() throws Exception {
        Page page = Page.of(Page.start("{\"url\":\"a.html\"}").get());
        final boolean[] result = new boolean[1];
        // The receiver copies the result the dialog confirms into result[0].
        JsResult alert = new JsResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) {
                result[0] = r.getResult();
            }
        });
        // onJsAlert shows an AlertDialog with the message in alert_content. Its positive button
        // confirms the JsResult, so the receiver sees true.
        shadowOf(page.webView).getWebChromeClient().onJsAlert(page.webView, "", "hello", alert);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("hello", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Page.idle();
        assertTrue(result[0]);
        // This JsResult has no receiver; its result is read back through getResult. The negative
        // button cancels it and closes the dialog.
        JsResult confirm = new JsResult(null);
        shadowOf(page.webView).getWebChromeClient().onJsConfirm(page.webView, "", "sure?", confirm);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Page.idle();
        assertFalse(dialog.isShowing());
        assertFalse(confirm.getResult());

        // showToast with a message succeeds here. showProgressDialog shows a dialog that
        // dismissProgressDialog closes.
        page.call("", "showToast", "{\"message\":\"saved\"}");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        page.call("", "showProgressDialog", "{\"message\":\"loading\"}");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        page.call("", "dismissProgressDialog", "{}");
        assertFalse(progress.isShowing());
    }
}
