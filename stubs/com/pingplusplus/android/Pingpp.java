// Stand-in for the Ping++ SDK's Pingpp: a payment opens the stand-in PaymentActivity for result.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0x1001;
    /** Set only by tests: a payment answers paid. */
    public static boolean paid;

    public static void createPayment(Activity activity, String charge) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class).putExtra("charge", charge), REQUEST_CODE_PAYMENT);
    }
}
