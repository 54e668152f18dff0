/*
 * Handles the WeChat SDK's payment results for this activity. Intents are read at creation and on
 * onNewIntent, and both paths reach onResp. For pay-type responses, onResp calls the static
 * OnPayCallBack's onSuccess when errCode is ERR_OK and onFail otherwise, then finishes. Responses
 * of any other type are only logged, and the activity stays open.
 */
package com.pelredor.jbyl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;


    public static void setPayCallBack(OnPayCallBack payCallBack) {
        WXPayEntryActivity.payCallBack = payCallBack;
    }

    /**
     * The field is public as well as settable through setPayCallBack, and all instances share it.
     */
    public static OnPayCallBack payCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onPayFinish, errCode = " + resp.errCode);

        // The type check keeps non-payment responses from firing the callback or closing the
        // activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            if(resp.errCode==BaseResp.ErrCode.ERR_OK){
                // With no callback registered, the result is dropped, but the activity still
                // finishes.
                if(payCallBack!=null)
                    payCallBack.onSuccess();
            }else{
                if(payCallBack!=null)
                    payCallBack.onFail();
            }
            finish();
        }
    }

    public interface OnPayCallBack {
        /**
         * 支付成功
         */
        void onSuccess();

        /**
         * 支付失败
         */
        void onFail();
    }

}
