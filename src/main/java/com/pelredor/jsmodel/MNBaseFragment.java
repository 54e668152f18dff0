/*
 * Base fragment that builds title-bar and bottom-bar buttons from JSON arrays of items with `type`
 * (0 text, 1 image) and `param` (the label, or a mipmap resource name). Each content view it
 * creates is appended to a list for its bar position. `refreshTitleContent` and
 * `refreshBottomContent` later reach a view by position and index to change its text, image or
 * visibility. Taps become JSON messages of the form {"method":…, "data":{"index":i}} sent through
 * `webView`. `activity` is captured in `onCreate`, so menus must be built after it.
 */
package com.pelredor.jsmodel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelredor.jbyl.R;
import com.pelredor.jsmodel.util.KeyBoardUtils;
import com.pelredor.jsmodel.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MNBaseFragment extends Fragment {
  /**
   * Title marks 0, 1 and 2 (left, center, right) match the `position` values read by
   * `refreshTitleContent`. The bottom marks 3 and 4 correspond to `refreshBottomContent` positions
   * 0 and 1.
   */
  public static final int MARK_LEFT_MENU = 0;
  public static final int MARK_RIGHT_MENU = 2;
  public static final int MARK_CENTER_MENU = 1;
  public static final int MARK_BOTTOM_LEFT_MENU = 3;
  public static final int MARK_BOTTOM_RIGHT_MENU = 4;
  /**
   * Every tap handler sends through this field; nothing in this class assigns it.
   */
  public BridgeWebView webView;
  public String fromHandlerId;
  /**
   * Opaque dark grey, applied only to text items built by `createMenu`; `createBottomBar` uses
   * black.
   */
  public int titleTextColor = 0xFF393939;
  protected Activity activity;
  /**
   * Nothing in this class assigns it; the input helpers below do nothing while it is null.
   */
  protected EditText bottomInputView;
  /**
   * These lists keep views in creation order and are never cleared here. A second build for the
   * same position therefore appends, and refresh indexes continue past the earlier views.
   */
  private List<View> titleLeftView = new ArrayList<>();

  public List<View> titleRightView = new ArrayList<>();

  public List<View> bottomLeftView = new ArrayList<>();

  public List<View> bottomRightView = new ArrayList<>();

  public List<View> titleCenterView = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = getActivity();
  }

  /**
   * Adds one 45dp-tall RelativeLayout cell per array item to `linearLayout`. Each cell holds a
   * hidden badge text, a hidden badge image, and the text or image content. The JSON reads that
   * can fail come before any view is created. An item missing `type` or `param` is therefore
   * skipped whole, while the loop keeps going. Its array index is still used by later taps, so a
   * tap index and a list index differ after a skipped item.
   */
  protected void createMenu(LinearLayout linearLayout, JSONArray menuArray, final int menuMark) {
    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams relativeLayoutParams;
    //0文字1图片
    int itemMenuWidth = ScreenUtils.dipToPx(activity, 50);
    // Center items wrap their content; every other position starts from the 50dp cell width.
    int width = menuMark == MARK_CENTER_MENU ? LinearLayout.LayoutParams.WRAP_CONTENT : itemMenuWidth;
    int height = ScreenUtils.dipToPx(activity, 45);

    for (int i = 0; i < menuArray.length(); i++) {
      try {
        final int index = i;
        final JSONObject param = menuArray.getJSONObject(i);
        int type = param.getInt("type");
        String paramValue = param.getString("param");

        RelativeLayout itemView = new RelativeLayout(activity);
        // Text labels over two characters widen their own item by 10dp per extra character.
        int itemWidth = width;
        // Example: a text item with a 4-character label in the right menu gets 50dp + 10dp × (4 −
        // 2) = 70dp, each part converted to pixels separately. Center items and images keep the
        // base width.
        if (paramValue.length() > 2) {
          if (menuMark != MARK_CENTER_MENU && type == 0){
            itemWidth += ScreenUtils.dipToPx(activity, 10) * (paramValue.length() - 2);
          }
        }
        layoutParams = new LinearLayout.LayoutParams(itemWidth, height);
        itemView.setLayoutParams(layoutParams);

        // 角标
        relativeLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dipToPx(activity, 14), ScreenUtils.dipToPx(activity, 14));
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        relativeLayoutParams.setMargins(0, ScreenUtils.dipToPx(activity, 5), ScreenUtils.dipToPx(activity, 5), 0);
        //文本
        TextView textView = new TextView(activity);
        textView.setSingleLine(true);
        textView.setVisibility(View.GONE);
        textView.setText("99+");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0x00FFFFFF);
        textView.setBackgroundResource(R.drawable.bg_red);
        textView.setTextSize(ScreenUtils.spToPx(activity, 10));
        textView.setLayoutParams(relativeLayoutParams);
        itemView.addView(textView);

        // The image below reuses the badge params.
        //图片
        ImageView imageView = new ImageView(activity);
        imageView.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.bg_red);
        imageView.setLayoutParams(relativeLayoutParams);
        itemView.addView(imageView);

        // Text content is 18 in the center title and 14 elsewhere. The view is registered in the
        // list for its mark; a mark outside the five constants registers nothing.
        if (type == 0) {//文字
          TextView textViewParam = new TextView(activity);
          relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
          relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
          if (menuMark == MARK_CENTER_MENU) {
            textViewParam.setTextSize(18);
          } else {
            textViewParam.setTextSize(14);
          }
          textViewParam.setTextColor(titleTextColor);
          textViewParam.setGravity(Gravity.CENTER);
          textViewParam.setText(paramValue);
          textViewParam.setSingleLine(true);
          textViewParam.setLayoutParams(relativeLayoutParams);
          itemView.addView(textViewParam);
          switch (menuMark) {
            case MARK_LEFT_MENU:
              titleLeftView.add(textViewParam);
              break;
            case MARK_CENTER_MENU:
              titleCenterView.add(textViewParam);
              break;
            case MARK_RIGHT_MENU:
              titleRightView.add(textViewParam);
              break;
            case MARK_BOTTOM_LEFT_MENU:
              bottomLeftView.add(textViewParam);
              break;
            case MARK_BOTTOM_RIGHT_MENU:
              bottomRightView.add(textViewParam);
              break;
          }
        } else if (type == 1) {//图片
          // The image is looked up by name among the app package's mipmap resources, using the
          // package name from `getAppInfo`.
          ImageView imageViewParam = new ImageView(activity);
          relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
          imageViewParam.setImageResource(getResources().getIdentifier(paramValue, "mipmap", getAppInfo()));
          imageViewParam.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
          imageViewParam.setLayoutParams(relativeLayoutParams);
          itemView.addView(imageViewParam);
          // 将控图件加入集中管理
          if (menuMark != MARK_LEFT_MENU) {
            switch (menuMark) {
              case MARK_CENTER_MENU:
                titleCenterView.add(imageViewParam);
                break;
              case MARK_RIGHT_MENU:
                titleRightView.add(imageViewParam);
                break;
              case MARK_BOTTOM_LEFT_MENU:
                bottomLeftView.add(imageViewParam);
                break;
              case MARK_BOTTOM_RIGHT_MENU:
                bottomRightView.add(imageViewParam);
                break;
            }
          } else {
            titleLeftView.add(imageViewParam);
          }
        }
        // Every tap first hides the soft keyboard. A left item whose JSON has `leftType` 0
        // finishes the activity instead of notifying the page. Center items have no branch, so a
        // tap on them only hides the keyboard.
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            KeyBoardUtils.hideSoftInput(activity);
            if (menuMark == MARK_LEFT_MENU) {
              try {
                if (param.has("leftType") && param.getInt("leftType") == 0) {
                  activity.finish();
                }else {
                  onTapNavLeftBtn(index);
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            } else if (menuMark == MARK_RIGHT_MENU) {
              onTapNavRightBtn(index);
            } else if (menuMark == MARK_BOTTOM_LEFT_MENU) {
              onBottomTapNavLeftBtn(index);
            } else if (menuMark == MARK_BOTTOM_RIGHT_MENU) {
              onBottomTapNavRightBtn(index);
            }
          }
        });
        // Reached only when the item's JSON reads succeeded, so a skipped item adds no cell.
        linearLayout.addView(itemView);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Builds bottom-bar cells that wrap their content width at 45dp tall. Text items are 14 and
   * black. Image items fit-center with a 20dp minimum width and a 10dp right margin. Only the two
   * bottom marks register views or send tap messages; another mark still gets cells, whose taps
   * just hide the keyboard. As in `createMenu`, an item missing `type` or `param` is skipped.
   */
  protected void createBottomBar(LinearLayout linearLayout, JSONArray menuArray, final int menuMark) {
    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams relativeLayoutParams;
    //0文字1图片
    int width = LinearLayout.LayoutParams.WRAP_CONTENT;
    int height = ScreenUtils.dipToPx(activity, 45);
    Log.i("---params->","params:" + menuArray.toString());
    for (int i = 0; i < menuArray.length(); i++) {
      try {
        final JSONObject param = menuArray.getJSONObject(i);
        final int index = i;
        int type = param.getInt("type");
        String paramValue = param.getString("param");

        RelativeLayout itemView = new RelativeLayout(activity);
        layoutParams = new LinearLayout.LayoutParams(width, height);
        itemView.setLayoutParams(layoutParams);

        if (type == 0) {
          TextView textView = new TextView(activity);
          relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
          relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
          textView.setTextSize(14);
          textView.setTextColor(Color.BLACK);
          textView.setGravity(Gravity.CENTER);
          textView.setText(paramValue);
          textView.setSingleLine(true);
          textView.setLayoutParams(relativeLayoutParams);
          itemView.addView(textView);
          switch (menuMark) {
            case MARK_BOTTOM_LEFT_MENU:
              bottomLeftView.add(textView);
              break;
            case MARK_BOTTOM_RIGHT_MENU:
              bottomRightView.add(textView);
              break;
          }
        } else if (type == 1) {
          ImageView imageView = new ImageView(activity);
          relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
          imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
          imageView.setMinimumWidth(ScreenUtils.dipToPx(activity, 20));
          relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
          imageView.setImageResource(getResources().getIdentifier(paramValue, "mipmap", getAppInfo()));
          relativeLayoutParams.setMargins(0, 0, ScreenUtils.dipToPx(activity, 10), 0);
          imageView.setLayoutParams(relativeLayoutParams);
          itemView.addView(imageView);
          // 将控图件加入集中管理
          switch (menuMark) {
            case MARK_BOTTOM_LEFT_MENU:
              bottomLeftView.add(imageView);
              break;
            case MARK_BOTTOM_RIGHT_MENU:
              bottomRightView.add(imageView);
              break;
          }
        }
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            KeyBoardUtils.hideSoftInput(activity);
            if (menuMark == MARK_BOTTOM_LEFT_MENU) {
              onBottomTapNavLeftBtn(index);
            } else if (menuMark == MARK_BOTTOM_RIGHT_MENU) {
              onBottomTapNavRightBtn(index);
            }
          }
        });
        linearLayout.addView(itemView);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Position 0 selects the bottom-left views and 1 the bottom-right views; any other position
   * yields an empty list, so nothing changes. `isHide` is optional and defaults to 0, so the view
   * is shown unless it is exactly 1. Example: {"position":1,"index":0,"param":"Done"} makes the
   * first bottom-right view visible and sets its text to Done. A missing `position`, `index`, or
   * `param` (when showing) throws JSONException, which is printed.
   */
  public void refreshBottomContent(JSONObject params){
    if (params != null) {
      try {
        List<View> _views = new ArrayList<>();
        int position = params.getInt("position");
        switch (position){
          case 0:
            _views.addAll(bottomLeftView);
            break;
          case 1:
            _views.addAll(bottomRightView);
            break;
        }

        int index = params.getInt("index");
        // An index at or beyond the list size leaves everything unchanged.
        if (_views.size() > index) {
          View _view = _views.get(index);
          int isHide = params.optInt("isHide");
          boolean isHideType = isHide == 1;
          if (!isHideType) {
            _view.setVisibility(View.VISIBLE);
            String _text = params.getString("param");
            if (_view instanceof TextView) {
              ((TextView) _view).setText(_text);
            } else if (_view instanceof ImageView) {
              // For image views, `param` is taken as a mipmap resource name.
              int id = getResources().getIdentifier(_text, "mipmap", getAppInfo());
              ((ImageView) _view).setImageResource(id);
            }
          } else {
            _view.setVisibility(View.GONE);
          }
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Positions 0, 1 and 2 select the left, center and right title views; other positions change
   * nothing. Unlike the bottom version, `isHide` is required here. A value of 0 shows the view and
   * updates it from `param`, 1 hides it, and any other value leaves it as it is.
   */
  public void refreshTitleContent(JSONObject params) {
    if (params != null) {
      try {
        List<View> _views = new ArrayList<>();
        int position = params.getInt("position");
        switch (position){
          case 0:
            _views.addAll(titleLeftView);
            break;
          case 1:
            _views.addAll(titleCenterView);
            break;
          case 2:
            _views.addAll(titleRightView);
            break;
        }

        int index = params.getInt("index");
        if (_views.size() > index) {
          View _view = _views.get(index);
          int isHide = params.getInt("isHide");
          if (isHide == 0) {
            _view.setVisibility(View.VISIBLE);
            String _text = params.getString("param");
            if (_view instanceof TextView) {
              ((TextView) _view).setText(_text);
            } else if (_view instanceof ImageView) {
              int id = getResources().getIdentifier(_text, "mipmap", getAppInfo());
              ((ImageView) _view).setImageResource(id);
            }
          } else if (isHide == 1) {
            _view.setVisibility(View.GONE);
          }
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Sends {"method":"tapNavLeftBtn","data":{"index":i}}, for example index 2 for the third left
   * item. Any exception, including a null `webView`, is caught and printed.
   */
  public void onTapNavLeftBtn(int index) {
    try {
      JSONObject object = new JSONObject();
      JSONObject data = new JSONObject();
      data.put("index", index);
      object.put("method", "tapNavLeftBtn");
      object.put("data", data);
      webView.send(object.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same message shape as the left handler, with method `tapNavRightBtn`.
   */
  public void onTapNavRightBtn(int index) {
    try {
      JSONObject object = new JSONObject();
      JSONObject data = new JSONObject();
      data.put("index", index);
      object.put("method", "tapNavRightBtn");
      object.put("data", data);
      webView.send(object.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same message shape, with method `tapBottomLeftBtn`; it is reached from both `createMenu` and
   * `createBottomBar` cells.
   */
  public void onBottomTapNavLeftBtn(int index) {
    try {
      JSONObject object = new JSONObject();
      JSONObject data = new JSONObject();
      data.put("index", index);
      object.put("method", "tapBottomLeftBtn");
      object.put("data", data);
      webView.send(object.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same message shape, with method `tapBottomRightBtn`.
   */
  public void onBottomTapNavRightBtn(int index) {
    try {
      JSONObject object = new JSONObject();
      JSONObject data = new JSONObject();
      data.put("index", index);
      object.put("method", "tapBottomRightBtn");
      object.put("data", data);
      webView.send(object.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Supplies the package name that `getIdentifier` searches for mipmap resources. It returns null
   * when the lookup throws, for example while `activity` is still null.
   */
  private String getAppInfo() {
    try {
      return activity.getPackageName();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns an empty string when no input view is attached.
   */
  public String getBottomInputContent(){
    if (bottomInputView != null){
      return bottomInputView.getText().toString();
    }
    return "";
  }

  public void setInputContent(String s){

  }

  public void setBottomInputContent(String s){
    if (bottomInputView != null){
      bottomInputView.setText(s);
    }
  }

  /**
   * Hides the soft keyboard for the bottom input view only when one is attached.
   */
  public void onBottomInputViewLostFocus(){
    if (bottomInputView != null){
      KeyBoardUtils.hideSoftInput(activity,bottomInputView);
    }
  }
}
