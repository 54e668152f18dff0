/*
 * Signs users in with a third-party account along two paths. login goes through UMShareAPI for QQ
 * or WeChat, verifying OAuth first and then fetching platform profile data. weChatLogin uses the
 * WeChat SDK directly: it sends an auth request, exchanges the returned code over HTTPS for an
 * openid and access token, then fetches the user info. Network calls run on new threads, and
 * replies are posted back with activity.runOnUiThread. Both paths reply through the shared
 * currentCallback field.
 */
package com.pelredor.jsmodel.plugins;

import android.text.TextUtils;
import android.util.Log;

import com.pelredor.jbyl.wxapi.WXEntryActivity;
import com.pelredor.jsmodel.CallBackFunction;
import com.pelredor.jsmodel.DefaultHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.qq.tencent.Tencent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends DefaultHandler {
    String TAG = "LoginHandler";
    private Tencent tencent;
    /**
     * Set by both login and weChatLogin, and read by every listener. A second login before the
     * first finishes sends the first one's result to the newer callback.
     */
    private CallBackFunction currentCallback;

    /**
     * Used both when registering with the WeChat SDK and in the token-exchange URL.
     */
    public static final String APP_ID_WE_CHAT = "YOUR_WECHAT_APP_ID";    //设置appID
    public static final String APP_SECRET_WE_CHAT = "YOUR_WECHAT_APP_SECRET";

    private IWXAPI api;


    /**
     * A "loginType" of "QQ" selects QQ. Any other value selects WeChat. Before OAuth verification,
     * deleteOauth is called for the same platform.
     */
    public void login(JSONObject data, final CallBackFunction callback) {
        this.currentCallback = callback;
        try {
            String loginType = data.getString("loginType");

            // Created on the first login. getUserInfo uses this field without a null check, so
            // login must run before it.
            if (mShareAPI == null) {
                mShareAPI = UMShareAPI.get(fragment.getActivity());
            }

            if ("QQ".equals(loginType)) {
                mShareAPI.deleteOauth(fragment.getActivity(), SHARE_MEDIA.QQ, null);
                mShareAPI.doOauthVerify(fragment.getActivity(), SHARE_MEDIA.QQ, umAuthListener);
            } else {
                mShareAPI.deleteOauth(fragment.getActivity(), SHARE_MEDIA.WEIXIN, null);
                mShareAPI.doOauthVerify(fragment.getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only onComplete moves on, to fetching profile data. onError and onCancel do nothing.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.i("--DDD-->", "UMAuthListener platform:" + platform);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.i("--DDD-->", "data:" + data.keySet());
            getUserInfo(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    private UMShareAPI mShareAPI;

    /**
     * Copies screen_name, iconurl, openid and uid into userName, iconUrl, openid and uid. A key
     * missing from the map gives null, and JSONObject.put then leaves that key out of the reply.
     */
    public void getUserInfo(SHARE_MEDIA platform) {
        mShareAPI.getPlatformInfo(fragment.getActivity(), platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                JSONObject callJson = new JSONObject();
                try {
                    callJson.put("userName", data.get("screen_name"));
                    callJson.put("iconUrl", data.get("iconurl"));
                    callJson.put("openid", data.get("openid"));
                    callJson.put("uid", data.get("uid"));

                    callbackSuccess(currentCallback, callJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    private void init() {
        // Runs on every weChatLogin, so each call builds and registers a new IWXAPI bound to
        // activity.
        api = WXAPIFactory.createWXAPI(activity, APP_ID_WE_CHAT, true);
        api.registerApp(APP_ID_WE_CHAT);
    }


    public void weChatLogin(JSONObject data, final CallBackFunction callback) {
        this.currentCallback = callback;

        init();
        // The listener is handed to WXEntryActivity through a setter. When that activity gets an
        // auth code, respSuccess builds the token-exchange request from it.
        WXEntryActivity.setListener(new WXEntryActivity.RespListener() {

            @Override
            public void respSuccess(String code) {
                // Swaps the one-time code for access_token and openid using
                // grant_type=authorization_code.
                String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID_WE_CHAT + "&secret=" + APP_SECRET_WE_CHAT
                        + "&code=" + code + "&grant_type=authorization_code";
                getOpenId(url);

            }

        });
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access. state is a fixed string sent with the request.
        req.scope = "snsapi_userinfo";
        req.state = "coffee_mall";
        api.sendReq(req);

    }

    /**
     * 通过code获得 accessToken 和 openID
     */
    private void getOpenId(final String url) {
        // Android does not allow network I/O on the main thread, so the request runs on a new
        // thread. parseResult is then called on the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String result = httpGetWithoutThread(url);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseResult(result);
                    }
                });
            }
        }.start();
    }

    /**
     * 通过openID 和 accessToken 获取用户信息
     */
    private void parseResult(String result) {
        // The response must contain "openid" and "access_token". An empty result (a non-200 status
        // or an I/O failure) makes the JSONObject constructor throw. The callback then gets
        // callbackFail with MNWEB_ERROR_PLUGIN and the raw text, which here is "".
        try {
            JSONObject tokenJson = new JSONObject(result);
            String openId = tokenJson.getString("openid");
            String token = tokenJson.getString("access_token");
            getWeChatInfo(openId, token);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackFail(currentCallback, MNWEB_ERROR_PLUGIN, 0, result);
        }

    }

    private void getWeChatInfo(final String openId, final String access_token) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openId;
                String result = httpGetWithoutThread(url);
                // An empty result means the request failed and is reported with callbackFail.
                // Otherwise the whole parsed body is returned as {"userInfo": {...}}.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        final JSONObject returnJson = new JSONObject();
                        returnJson.put("userInfo", obj);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callbackSuccess(currentCallback, returnJson);

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callbackFail(currentCallback, MNWEB_ERROR_PLUGIN, 0, "");
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Blocks until the response arrives, so callers run it off the main thread. The body is
     * returned only on HTTP 200. Any other status, or an IOException, returns "". The connection
     * is closed in finally on every path.
     */
    private String httpGetWithoutThread(String urlStr) {

        HttpURLConnection urlConnection = null;
        String result = "";
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                result = inputStream2String(is);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return result;
    }


    /**
     * Reads the whole stream into memory in chunks of up to 4096 bytes until read returns -1.
     * toString decodes the bytes with the platform default charset.
     */
    public String inputStream2String(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = is.read(b)) != -1; ) {
            // Writing only n bytes means a short final read adds no leftover bytes from an
            // earlier, fuller read.
            out.write(b, 0, n);
        }
        return out.toString();
    }

}
