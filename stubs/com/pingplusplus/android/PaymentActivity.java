package com.pingplusplus.android;

import android.app.Activity;

public class PaymentActivity extends Activity {
}
