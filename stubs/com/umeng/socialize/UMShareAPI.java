// Stand-in for UMeng's UMShareAPI: no sign-in service; sign-in completes at once for the platform asked, with the stand-in's account on that platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
    }

    /**
     * Completes at once with a fixed account; UMeng instead runs the platform's own sign-in and
     * calls back later.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, 0, account(platform));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, 2, account(platform));
    }

    // 替身账号：每个平台一个
    private Map<String, String> account(SHARE_MEDIA platform) {
        String name = platform.name().toLowerCase();
        Map<String, String> account = new HashMap<>();
        account.put("uid", "uid_" + name);
        account.put("openid", "openid_" + name);
        account.put("screen_name", "user_" + name);
        account.put("iconurl", "https://example.com/" + name + ".png");
        return account;
    }
}
