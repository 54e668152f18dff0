/*
 * Passes JSON messages both ways between the page script and native code. Every message to the
 * page goes through dispatch, which queues it in startupMessages while a page is loading;
 * onPageFinished then injects the bridge script from assets together with the queued batch, and
 * later messages are evaluated at once. Page calls arrive through the MNBridgeNative methods
 * callHandler and respond, which post to the UI thread and look up a registered handler or a
 * pending response callback. The JAVA_CB_ ids link each send to its later respond.
 */
package com.pelredor.jsmodel;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView that carries the JS bridge. The page calls handlers through the "MNBridgeNative" object;
 * messages for the page go to WebViewJavascriptBridge._handleMessageFromNative in the script that
 * is injected into every page (assets/mnbridge.js).
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
    private static final String BRIDGE_SCRIPT = "mnbridge.js";

    /**
     * callHandler looks handlers up here by name and falls back to defaultHandler only when the
     * name is null or empty.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Callbacks for native messages that await the page's answer, keyed by JAVA_CB_ id; each is
     * removed when its answer arrives, so it fires at most once.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler;
    //页面加载完成前发送的消息
    private List<JSONObject> startupMessages = new ArrayList<>();
    /**
     * Pre-incremented, so the first callback id is JAVA_CB_1.
     */
    private long uniqueId = 0;
    private boolean canPullDown = false;
    private boolean canPullUp = false;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Only the @JavascriptInterface methods of this object are reachable from the page.
        addJavascriptInterface(this, "MNBridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load turns buffering back on: after a page has finished the list is
                // null, so it is recreated and later messages wait for this page.
                if (startupMessages == null) {
                    startupMessages = new ArrayList<>();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Detaching the list first makes dispatch stop buffering. The bridge script comes
                // first in the same evaluation so that _handleMessageFromNative exists when the
                // queued batch is delivered.
                List<JSONObject> messages = startupMessages;
                startupMessages = null;
                evaluateJavascript(loadScript() + dispatchScript(messages), null);
            }
        });
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("data", data);
            if (responseCallback != null) {
                // Example: the third send that carries a callback gets JAVA_CB_3, which is stored
                // here and sent in the message so the page can return it through respond.
                String callbackId = "JAVA_CB_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatch(message);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored and leaves any earlier handler for that name in place; a
        // non-null one replaces it.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    //允许下拉且内容在顶部
    public boolean canPullDown() {
        // A scrollY of 0 or less means the content is at its top.
        return canPullDown && getScrollY() <= 0;
    }

    //允许上拉且内容在底部
    public boolean canPullUp() {
        // getContentHeight is in CSS pixels, so it is scaled by density to match scrollY; content
        // 1000 at density 2 is 2000 px, so with height 800 the bottom is reached at scrollY 1200.
        return canPullUp && getScrollY() + getHeight() >= getContentHeight() * getResources().getDisplayMetrics().density;
    }

    /**
     * Page → app: runs the named handler (or the default one) on the main thread; a callbackId
     * gets the handler's answer back to the page.
     */
    @JavascriptInterface
    public void callHandler(final String handlerName, final String data, final String callbackId) {
        // JavascriptInterface methods run on a WebView background thread; posting moves the
        // handler work and the map access onto the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                // An unknown non-empty name finds no handler, and the call is dropped with no
                // reply to the page.
                BridgeHandler handler = handlerName == null || handlerName.isEmpty() ? defaultHandler : handlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                CallBackFunction function = null;
                // Without a callbackId the handler receives a null function.
                if (callbackId != null && !callbackId.isEmpty()) {
                    function = new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseData) {
                            JSONObject message = new JSONObject();
                            try {
                                // The answer carries the id that the page supplied, as responseId.
                                message.put("responseId", callbackId);
                                message.put("responseData", responseData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dispatch(message);
                        }
                    };
                }
                handler.handler(data, function);
            }
        });
    }

    /**
     * Page → app: the page's answer to a message that the app sent with a CallBackFunction.
     */
    @JavascriptInterface
    public void respond(final String responseId, final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                // remove rather than get, so a repeated answer with the same id is ignored; an
                // unknown id does nothing.
                CallBackFunction function = responseCallbacks.remove(responseId);
                if (function != null) {
                    function.onCallBack(data);
                }
            }
        });
    }

    private void dispatch(JSONObject message) {
        // While a page is loading the list is non-null and the message waits for onPageFinished;
        // otherwise it is evaluated right away as a one-element batch.
        if (startupMessages != null) {
            startupMessages.add(message);
            return;
        }
        List<JSONObject> messages = new ArrayList<>();
        messages.add(message);
        evaluateJavascript(dispatchScript(messages), null);
    }

    private String dispatchScript(List<JSONObject> messages) {
        if (messages == null || messages.isEmpty()) {
            return "";
        }
        // The array is turned into JSON text and then quoted as a JS string literal, so the script
        // receives one string argument rather than an object.
        return "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(new JSONArray(messages).toString()) + ");";
    }

    private String loadScript() {
        try {
            // The asset is read in 4096-byte chunks and decoded as UTF-8; if it cannot be read, an
            // empty string is returned and only the queued messages are evaluated.
            InputStream in = getContext().getAssets().open(BRIDGE_SCRIPT);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
