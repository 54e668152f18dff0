// Stand-in for Ping++'s payment screen: no payment service; answers pay_result cancel (unpaid), invalid (not a charge object) or success (paid, tests only).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result;
        try {
            new JSONObject(getIntent().getStringExtra("charge")).getString("id");
            result = Pingpp.paid ? "success" : "cancel";
        } catch (JSONException e) {
            result = "invalid";
        }
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result)
                .putExtra("error_msg", "success".equals(result) ? "" : result).putExtra("extra_msg", ""));
        finish();
    }
}
