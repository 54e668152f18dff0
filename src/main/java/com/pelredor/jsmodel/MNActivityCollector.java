/*
 * Keeps one static map, shared by the whole process, from a page ID string to its
 * FragmentActivity, so screens can be registered and later closed by ID. `removeActivitiesByIds`
 * finishes each listed activity that is still registered and removes its entry, skipping null or
 * empty IDs.
 */
package com.pelredor.jsmodel;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * activity页面管理
 */
public class MNActivityCollector {
  public static Map<String, FragmentActivity> activities = new HashMap<>();

  public static void addActivity(String pageID,FragmentActivity activity) {
    Log.i("---AAAA-->","addActivity:"+pageID);
    activities.put(pageID, activity);
  }

  public static void  removeActivity(String pageID) {
    activities.remove(pageID);
  }

  public static void removeActivitiesByIds(List<String> ids) {
    Log.i("---AAAA-->","ids:"+ids);
    if (ids != null){
      for (int i = 0; i < ids.size(); i++) {
        String pageID = ids.get(i);
        Log.i("---AAAA-->","pageId:"+pageID);
        if (!TextUtils.isEmpty(pageID)) {
          if (activities.containsKey(pageID)) {
            Log.i("---AAAA-->",";;:"+pageID);
            activities.get(pageID).finish();
          }
          // Runs even when the ID was never registered; removing an absent key from a HashMap
          // leaves the map unchanged.
          removeActivity(pageID);
        }
      }
    }
  }
}
