/*
 * Receives the WeChat SDK's responses, carried by intents, and handles them in onResp. Intents are
 * handled both when the activity is created and when a new intent reaches an existing instance. A
 * successful auth response passes its code to a static listener set through setListener. Every
 * handled response shows a toast and then finishes the activity. The listener is static, so all
 * instances share it, and it stays set until it is replaced.
 */
package com.pelredor.jbyl.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    public static void setListener(RespListener mListener) {
        WXEntryActivity.mListener = mListener;
    }

    private static RespListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        // handleIntent reads the launching intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent, not the one that started
        // the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if(resp instanceof SendAuth.Resp){
            String msg;
            // Only ERR_OK forwards the code, so the listener is never told about a failed or
            // cancelled auth.
            if(resp.errCode == BaseResp.ErrCode.ERR_OK){
                //用户同意
                String code = ((SendAuth.Resp) resp).code;
                if(mListener != null) {
                    mListener.respSuccess(code);
                }
                msg = "授权成功！";
            }else{
                msg = "授权失败！";
            }
            Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_LONG).show();
            finish();
        }else {
            String result;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "正确返回！";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "发送取消！";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "发送被拒绝！";
                    break;
                default:
                    result = "发送返回！";
                    break;
            }
            Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    public interface RespListener {
        ///请求成功，获取到code
        void respSuccess(String code);
    }

}
