package com.pelredor.jsmodel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: a loaded page in its web view, driven as the page side of the bridge would.
 */
public class Page {
    public final MNWebViewFragment fragment;
    public final BridgeWebView webView;
    private int ids;

    public Page(MNWebViewFragment fragment) {
        this.fragment = fragment;
        this.webView = fragment.webView;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        idle();
    }

    /** MNWebViewActivity started with this "data" extra and brought to resumed. */
    public static ActivityController<MNWebViewActivity> start(String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNWebViewActivity.class).putExtra("data", data);
        return Robolectric.buildActivity(MNWebViewActivity.class, intent).setup();
    }

    public static Page of(MNWebViewActivity activity) {
        return new Page((MNWebViewFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a handler ("" for the default one) as a page would; the answer its callback got, or null. */
    public JSONObject call(String handler, String method, String data) throws JSONException {
        String id = "cb" + (++ids);
        webView.callHandler(handler, "{\"method\":\"" + method + "\",\"data\":" + data + "}", id);
        idle();
        return answer(id);
    }

    /** The answer to page callback id in what the web view was last told to run, or null. */
    public JSONObject answer(String id) throws JSONException {
        for (int i = 0; i < messages().length(); i++) {
            JSONObject message = messages().getJSONObject(i);
            if (id.equals(message.optString("responseId"))) {
                return new JSONObject(message.getString("responseData"));
            }
        }
        return null;
    }

    /** The messages for the page in what the web view was last told to run. */
    public JSONArray messages() throws JSONException {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String call = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (js == null || !js.contains(call)) {
            return new JSONArray();
        }
        String quoted = js.substring(js.lastIndexOf(call) + call.length(), js.lastIndexOf(')'));
        return new JSONArray((String) new JSONTokener(quoted).nextValue());
    }
}
