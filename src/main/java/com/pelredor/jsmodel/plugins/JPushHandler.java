/*
 * Gives the web bridge access to JPush: setting a device alias, asking whether push is stopped,
 * and stopping or resuming push. Every call uses fragment.getActivity() as its context. Only
 * setAlias and isPushStopped send a reply to the callback.
 */
package com.pelredor.jsmodel.plugins;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.pelredor.jsmodel.CallBackFunction;
import com.pelredor.jsmodel.DefaultHandler;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushHandler extends DefaultHandler {

    /**
     * Reads "alias" from the request. A responseCode of 0 counts as success. Any other code is
     * passed as both error numbers, with the alias as the message text.
     */
    public void setAlias(JSONObject data, final CallBackFunction callback) {

        Log.i("---DD->", "data:" + data.toString());
        try {
            String alias = data.getString("alias");
            JPushInterface.setAlias(fragment.getActivity(), alias, new TagAliasCallback() {
                @Override
                public void gotResult(int responseCode, String alias, Set<String> tags) {
                    Log.i("---DD->", "responseCode:" + responseCode + "-alias-:" + alias);
                    if (responseCode == 0) {
                        callbackSuccess(callback, new JSONObject());
                    } else {
                        callbackFail(callback, responseCode, responseCode, alias);
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void isPushStopped(JSONObject data, CallBackFunction callback){
        // Replies synchronously with {"isPushStopped": true|false}.
        boolean isPushStopped = JPushInterface.isPushStopped(fragment.getActivity());
        JSONObject result = new JSONObject();
        try {
            result.put("isPushStopped",isPushStopped);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackSuccess(callback,result);
    }

    public void stopPush(JSONObject data, CallBackFunction callback){
        JPushInterface.stopPush(fragment.getActivity());
    }

    public void resumePush(JSONObject data, CallBackFunction callback){
        JPushInterface.resumePush(fragment.getActivity());
    }

}
