/*
 * Bridge handler whose public methods each take a JSON argument and a reply callback and act for
 * the page. They cover a small key/value store, opening and closing screens, switching the main
 * tab, updating the hosting fragment's title, bottom bar and inputs, and toasts and progress
 * dialogs. It reaches its screen through fragment, from BridgeHandler, and activity, which
 * onCreate sets from the fragment's host. Only getLocalStorage and getBottomInputContent reply,
 * through callbackSuccess. A required key that is missing throws JSONException to the caller.
 */
package com.pelredor.jsmodel;

import android.content.Intent;

import com.pelredor.jbyl.MainActivity;
import com.pelredor.jbyl.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge's default handler: the page calls that reach the app, the page and its host screen.
 * Plug-ins extend it.
 */
public class DefaultHandler extends BridgeHandler {
    //本地存储，与SyncManager共用
    public static final String PREFS_NAME = "MN_LOCAL_STORAGE";
    /**
     * Every storage key is saved with this prefix, so key "city" is stored as "MN_LS_city" in the
     * MN_LOCAL_STORAGE file.
     */
    public static final String LOCAL_STORAGE_KEY_PREFIX = "MN_LS_";

    /**
     * Stays null until onCreate runs, so the methods that use it need onCreate to have happened
     * first.
     */
    public MNBaseActivity activity;

    @Override
    protected void onCreate() {
        super.onCreate();
        // The host must be an MNBaseActivity; any other host throws ClassCastException here.
        activity = (MNBaseActivity) fragment.getActivity();
    }

    public void setLocalStorage(JSONObject data, CallBackFunction callback) throws JSONException {
        // No reply is sent, even when a callback is given.
        SharedPreferenceUtils.setStringSP(activity, PREFS_NAME, LOCAL_STORAGE_KEY_PREFIX + data.getString("key"), data.getString("value"));
    }

    public void getLocalStorage(JSONObject data, CallBackFunction callback) throws JSONException {
        JSONObject result = new JSONObject();
        // A key that was never set, or was removed, reads back as "" in the reply's value field.
        result.put("value", SharedPreferenceUtils.getStringSP(activity, PREFS_NAME, LOCAL_STORAGE_KEY_PREFIX + data.getString("key"), ""));
        callbackSuccess(callback, result);
    }

    public void removeLocalStorage(JSONObject data, CallBackFunction callback) throws JSONException {
        // Removal writes "" instead of deleting, so getLocalStorage cannot tell a removed key from
        // one set to "".
        SharedPreferenceUtils.setStringSP(activity, PREFS_NAME, LOCAL_STORAGE_KEY_PREFIX + data.getString("key"), "");
    }

    //打开新页面
    public void openPage(JSONObject data, CallBackFunction callback) {
        Intent intent = new Intent(activity, MNWebViewActivity.class);
        intent.putExtra("data", data.toString());
        // The whole JSON goes in "data" and its "params" field goes in separately, "" if absent;
        // MNWebViewActivity reads pageID from "data".
        intent.putExtra("params", data.optString("params"));
        activity.startActivity(intent);
    }

    public void openDialog(JSONObject data, CallBackFunction callback) {
        Intent intent = new Intent(activity, WebDialogActivity.class);
        // Only "data" is passed here; there is no "params" extra.
        intent.putExtra("data", data.toString());
        activity.startActivity(intent);
    }

    public void closePage(JSONObject data, CallBackFunction callback) {
        activity.finish();
    }

    public void closePages(JSONObject data, CallBackFunction callback) throws JSONException {
        // "ids" must be an array of strings, the same pageID values under which MNWebViewActivity
        // registers with MNActivityCollector.
        JSONArray array = data.getJSONArray("ids");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getString(i));
        }
        MNActivityCollector.removeActivitiesByIds(ids);
    }

    //切换首页tab
    public void switchTab(JSONObject data, CallBackFunction callback) throws JSONException {
        Intent intent = new Intent(activity, MainActivity.class);
        // A missing or non-numeric index throws before anything starts.
        intent.putExtra("index", data.getInt("index"));
        activity.startActivity(intent);
    }

    public void setGoodsNum(JSONObject data, CallBackFunction callback) throws JSONException {
        // On any other host the call does nothing, and "num" is not read.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setGoodsNum(data.getInt("num"));
        }
    }

    public void refreshTitleContent(JSONObject data, CallBackFunction callback) {
        fragment.refreshTitleContent(data);
    }

    public void refreshBottomContent(JSONObject data, CallBackFunction callback) {
        fragment.refreshBottomContent(data);
    }

    public void getBottomInputContent(JSONObject data, CallBackFunction callback) throws JSONException {
        JSONObject result = new JSONObject();
        // The reply's content field holds the fragment's current bottom-input text.
        result.put("content", fragment.getBottomInputContent());
        callbackSuccess(callback, result);
    }

    public void setBottomInputContent(JSONObject data, CallBackFunction callback) throws JSONException {
        fragment.setBottomInputContent(data.getString("content"));
    }

    public void setInputContent(JSONObject data, CallBackFunction callback) throws JSONException {
        fragment.setInputContent(data.getString("content"));
    }

    public void bottomInputLostFocus(JSONObject data, CallBackFunction callback) {
        fragment.onBottomInputViewLostFocus();
    }

    public void enableDrag(JSONObject data, CallBackFunction callback) {
        fragment.enableDrag();
    }

    public void disableDrag(JSONObject data, CallBackFunction callback) {
        fragment.disableDrag();
    }

    public void showToast(JSONObject data, CallBackFunction callback) throws JSONException {
        // getString throws when "message" is missing, unlike showProgressDialog below.
        activity.toastInfo(data.getString("message"));
    }

    public void showProgressDialog(JSONObject data, CallBackFunction callback) {
        // optString gives "" when "message" is absent.
        activity.showProgressDialog(data.optString("message"));
    }

    public void dismissProgressDialog(JSONObject data, CallBackFunction callback) {
        activity.dismissProgressDialog();
    }
}
