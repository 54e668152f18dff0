/*
 * Hosts one MNWebViewFragment, built once from the intent's extras. If the "data" JSON names a
 * pageID, the screen registers with MNActivityCollector under it so closePages can close it later,
 * and onDestroy removes that entry.
 */
package com.pelredor.jsmodel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one H5 page: an MNWebViewFragment with the intent's "data" and "params" extras.
 */
public class MNWebViewActivity extends MNBaseActivity {

    private String pageID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            try {
                // Without a pageID, or with data that is not valid JSON, the screen is simply not
                // registered.
                pageID = new JSONObject(data).optString("pageID", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(pageID)) {
            MNActivityCollector.addActivity(pageID, this);
        }
        // On recreation the framework restores the existing fragment, so a new one is added only
        // on first creation, which avoids stacking two.
        if (savedInstanceState == null) {
            MNWebViewFragment fragment = new MNWebViewFragment();
            Bundle arguments = new Bundle();
            arguments.putString("data", data);
            arguments.putString("params", getIntent().getStringExtra("params"));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister only if the entry still points at this instance; a newer screen opened with
        // the same pageID may have replaced it.
        if (!TextUtils.isEmpty(pageID) && MNActivityCollector.activities.get(pageID) == this) {
            MNActivityCollector.removeActivity(pageID);
        }
    }
}
