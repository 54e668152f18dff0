// Stand-in for WeChat's open SDK WXAPIFactory: its IWXAPI answers a request as WeChat does, by starting the app's wxapi activity with the response.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;

public class WXAPIFactory {
    /** Set only by tests: WeChat pay answers paid; otherwise every payment is unpaid. */
    public static boolean paid;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            // 登录请求回到 wxapi.WXEntryActivity（带 code），支付请求回到 wxapi.WXPayEntryActivity
            public boolean sendReq(BaseReq req) {
                // Unlike the WeChat SDK, which hands the request to the WeChat app and hears back
                // later, this starts the app's wxapi activity at once with a made-up result.
                boolean pay = req instanceof PayReq;
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi." + (pay ? "WXPayEntryActivity" : "WXEntryActivity"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("type", pay ? ConstantsAPI.COMMAND_PAY_BY_WX : ConstantsAPI.COMMAND_SENDAUTH)
                        .putExtra("errCode", pay && !paid ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
                if (!pay) {
                    intent.putExtra("code", UUID.randomUUID().toString());
                }
                context.startActivity(intent);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("type")) {
                    return false;
                }
                final int type = intent.getIntExtra("type", 0);
                BaseResp resp;
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("code");
                    resp = auth;
                } else {
                    resp = new BaseResp() {
                        public int getType() {
                            return type;
                        }
                    };
                }
                resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_OK);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
