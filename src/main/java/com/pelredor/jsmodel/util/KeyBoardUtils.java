/*
 * Hides the soft keyboard, either for the focused view of an activity or for a given EditText.
 */
package com.pelredor.jsmodel.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    public static void hideSoftInput(Activity activity) {
        // With no focused view there is no window token to pass, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            hide(activity, view);
        }
    }

    public static void hideSoftInput(Context context, EditText editText) {
        hide(context, editText);
    }

    private static void hide(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token identifies the window whose keyboard is hidden; flag 0 asks for
        // no extra behavior.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
