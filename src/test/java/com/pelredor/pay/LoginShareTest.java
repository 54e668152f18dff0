/*
 * Robolectric tests of the login and share handlers as a web page calls them. Each test opens
 * MNWebViewActivity through Page.start, then calls a handler method with a JSON argument through
 * page.call. It checks either the JSON that call returns or, for work that finishes later, the
 * answer stored under a callback id. The library stubs choose the outcomes: UMShareAPI signs in at
 * once with a fixed account per platform, ShareAction fails only an empty url, and WXAPIFactory
 * answers a WeChat sign-in by starting WXEntryActivity with a random code.
 */
package com.pelredor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.pelredor.jbyl.WBShareActivity;
import com.pelredor.jbyl.wxapi.WXEntryActivity;
import com.pelredor.jsmodel.MNWebViewActivity;
import com.pelredor.jsmodel.Page;
import com.pelredor.jsmodel.plugins.LoginHandler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginShareTest {
    private MNWebViewActivity activity;
    private Page page;

    @Before
    public void open() {
        // Runs before every test, so each test gets a new activity and a page whose callback ids
        // start again at cb1.
        activity = Page.start("{\"url\":\"a.html\"}").get();
        page = Page.of(activity);
    }

    /**
     * share(1, "") gives an empty shareUrl, which the ShareAction stub reports through onError
     * instead of onResult.
     */
    private static String share(int type, String url) {
        return "{\"shareType\":" + type + ",\"shareUrl\":\"" + url + "\",\"shareTitle\":\"t\",\"shareContent\":\"c\",\"shareImg\":\"i.png\"}";
    }

    @Test
    public void loginAnswersThatPlatformsAccount() throws Exception {
        JSONObject qq = page.call("LoginHandler", "login", "{\"loginType\":\"QQ\"}").getJSONObject("data");
        assertEquals("user_qq openid_qq uid_qq https://example.com/qq.png", qq.getString("userName") + " "
                + qq.getString("openid") + " " + qq.getString("uid") + " " + qq.getString("iconUrl"));
        // WX must reach the WEIXIN platform, whose lower-cased name gives uid_weixin;
        // WEIXIN_CIRCLE would give uid_weixin_circle.
        assertEquals("uid_weixin", page.call("LoginHandler", "login", "{\"loginType\":\"WX\"}").getJSONObject("data").getString("uid"));
    }

    @Test
    public void weChatLoginSendsTheCodeToTheTokenAddress() throws Exception {
        // The selector can run on the thread making the token request while the test thread polls
        // this list.
        List<URI> asked = new CopyOnWriteArrayList<>();
        // Binding port 0 takes a free port, and closing it leaves a loopback port with no
        // listener.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Proxy refused = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), closed.getLocalPort()));
        // The default selector is process-wide, so it is restored in finally to keep the refusing
        // proxy out of later tests.
        ProxySelector system = ProxySelector.getDefault();
        // 请求止于本机一个关闭的端口，只记下地址
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                asked.add(uri);
                return List.of(refused);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // weChatLogin returns nothing itself; the stub starts WXEntryActivity, which
            // Robolectric records but does not run, so the test sets it up.
            assertNull(page.call("LoginHandler", "weChatLogin", "{}"));
            Intent wx = shadowOf(activity).getNextStartedActivity();
            assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get().isFinishing());
            assertEquals("授权成功！", ShadowToast.getTextOfLatestToast());
            // Waits up to 500 × 10 ms, about five seconds, for the token request to reach the
            // selector.
            for (int i = 0; i < 500 && asked.isEmpty(); i++) {
                Thread.sleep(10);
            }
            // The code in the URL must be the random one the stub put into the intent.
            assertEquals("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + LoginHandler.APP_ID_WE_CHAT + "&secret="
                    + LoginHandler.APP_SECRET_WE_CHAT + "&code=" + wx.getStringExtra("code") + "&grant_type=authorization_code", asked.get(0).toString());
        } finally {
            ProxySelector.setDefault(system);
        }
    }

    @Test
    public void shareAnswersSuccessOnEachPlatform() throws Exception {
        // Types 1, 2 and 5 with a non-empty url each reach the stub's onResult and answer error 0.
        for (int type : new int[]{1, 2, 5}) {
            assertEquals(0, page.call("ShareHandler", "toUMengShare", share(type, "a.html")).getInt("error"));
        }
    }

    @Test
    public void shareErrorAnswersFailureOnce() throws Exception {
        // 页面加载期间的答复一起送出，可数
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageStarted(page.webView, "a.html", null);
        page.call("ShareHandler", "toUMengShare", share(1, ""));
        client.onPageFinished(page.webView, "a.html");
        // The stub calls onStart and then onError, yet only one message is sent, so the error is
        // answered once.
        assertEquals(1, page.messages().length());
        assertEquals(100, page.answer("cb1").getInt("error"));
    }

    @Test
    public void unknownLoginOrShareTypeAnswersNothing() throws Exception {
        // A login with no loginType and a share of type 3, outside 1, 2 and 5, both give null.
        assertNull(page.call("LoginHandler", "login", "{}"));
        assertNull(page.call("ShareHandler", "toUMengShare", share(3, "a.html")));
    }

    @Test
    public void wxEntryShowsAnotherResponsesTextAndWeiboShareCloses() {
        // Type 2 is neither COMMAND_SENDAUTH (1) nor COMMAND_PAY_BY_WX (5), so the stub's
        // handleIntent passes a plain response with errCode -2, ERR_USER_CANCEL.
        Intent sent = new Intent(activity, WXEntryActivity.class).putExtra("type", 2).putExtra("errCode", -2);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, sent).setup().get().isFinishing());
        assertEquals("发送取消！", ShadowToast.getTextOfLatestToast());
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
    }
}
