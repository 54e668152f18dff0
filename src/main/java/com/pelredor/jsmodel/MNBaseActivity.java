/*
 * Base FragmentActivity that locks the screen to portrait, sets the transition animation and
 * status bar colour on creation, and offers toast and progress-dialog helpers. It forwards
 * permission results and Ping++ payment results to static callbacks. Because those callbacks are
 * static, one registration serves whichever instance receives the result. Each setter replaces the
 * callback set before it.
 */
package com.pelredor.jsmodel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelredor.jbyl.R;
import com.pelredor.jbyl.utils.SystemUtils;
import com.pingplusplus.android.Pingpp;

import java.lang.reflect.Method;

public class MNBaseActivity extends FragmentActivity {
  /**
   * Static and shared by every instance; `setPermissionsCallBack` overwrites any earlier listener.
   */
  private static OnPermissionsCallBack permissionsCallBack;
  private static OnPayCallBack payCallBack;
  public ProgressDialog pd;
  protected boolean progressShow;

  public static void setPermissionsCallBack(OnPermissionsCallBack permissionsCallBack) {
    MNBaseActivity.permissionsCallBack = permissionsCallBack;
  }

  public static void setPayBack(OnPayCallBack payBack) {
    MNBaseActivity.payCallBack = payBack;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(-1,-1);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    SystemUtils.setWindowStatusBarColor(this, R.color.color_status_bg);
  }

  /**
   * 提示框
   */
  public void toastInfo(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * Reuses the existing dialog if one is kept, and re-applies its settings on every call.
   * `progressShow` is set true here; the cancel listener clears it when the user cancels the
   * dialog, for example with Back.
   */
  public void showProgressDialog(String message) {
    progressShow = true;
    if (pd == null) {
      pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
    }
    pd.setCanceledOnTouchOutside(false);
    pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        progressShow = false;
      }
    });
    pd.setMessage(message);
    pd.show();
  }

  public void dismissProgressDialog() {
    // Dismisses only a dialog that is showing and was not cancelled by the user. It then drops
    // `pd`, so the next `showProgressDialog` builds a fresh dialog; after a user cancel, `pd` is
    // kept and reused.
    if (pd != null && pd.isShowing() && progressShow) {
      pd.dismiss();
      pd = null;
    }
  }

  @SuppressWarnings("All")
  public void setStatusBarBackgroundColor() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      try {
        // Looks up `setStatusBarColor` on the window's runtime class by reflection and applies
        // opaque white. Any lookup or invoke failure is swallowed and leaves the bar as it was.
        Method setStatusBarColor = window.getClass().getDeclaredMethod("setStatusBarColor", int.class);
        setStatusBarColor.invoke(window, Color.parseColor("#FFFFFFFF"));
      } catch (Exception e) {
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Passes every permission result to the single static listener, whichever activity made the
    // request.
    if (permissionsCallBack != null) {
      permissionsCallBack.callBack(requestCode, grantResults);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only Ping++ payment results with RESULT_OK are handled, and only when a pay callback is
    // registered. The `pay_result` extra is matched against four strings, each mapped to one
    // callback method; any other value calls nothing.
    if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
      if (resultCode == Activity.RESULT_OK) {
        if (payCallBack == null) {
          return;
        }
        String result = data.getExtras().getString("pay_result");
        if (TextUtils.equals(result, "success")) {
          payCallBack.onSuccess();
        }
        if (TextUtils.equals(result, "fail")) {
          String errorMsg = data.getExtras().getString("error_msg");
          String extraMsg = data.getExtras().getString("extra_msg");
          payCallBack.onFail(errorMsg, extraMsg);
        }
        if (TextUtils.equals(result, "cancel")) {
          payCallBack.onCancel();
        }
        if (TextUtils.equals(result, "invalid")) {
          payCallBack.onInvalid();
        }
      }
    }
  }

  /**
   * Receives the request code and grant results from `onRequestPermissionsResult`.
   */
  public interface OnPermissionsCallBack {
    void callBack(int requestCode, int[] grantResults);
  }

  /**
   * Exactly one method runs per handled payment result, chosen by the `pay_result` string.
   */
  public interface OnPayCallBack {
    void onSuccess();

    void onFail(String errorMsg, String extraMsg);

    void onCancel();

    void onInvalid();
  }
}
