/*
 * Each payment method starts a payment from the page's JSON and later answers the page's callback
 * with success or a failure code. The Alipay call blocks, so it runs on a new thread and posts its
 * result to mHandler, which answers the callback saved in mCallback. WeChat and Ping++ results
 * arrive through static listeners, registered on WXPayEntryActivity and MNBaseActivity just before
 * each payment starts.
 */
package com.pelredor.jsmodel.plugins;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.pelredor.jbyl.wxapi.WXPayEntryActivity;
import com.pelredor.jsmodel.CallBackFunction;
import com.pelredor.jsmodel.DefaultHandler;
import com.pelredor.jsmodel.MNBaseActivity;
import com.pelredor.jsmodel.util.PayResult;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts Alipay, WeChat and Ping++ payments and reports the outcome to the page's callback.
 */
public class PayHandler extends DefaultHandler {

    String TAG = "PayHandler";

    /**
     * Only the latest Alipay request's callback is kept, and mHandler answers it.
     */
    private CallBackFunction mCallback;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created on the first WeChat payment and reused afterwards.
     */
    private IWXAPI api;


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void createAliPayment(JSONObject json, CallBackFunction callback) {

        Log.i("----DDD->", "data:" + json.toString());

        // Saved before the thread starts, because the result is answered from mHandler rather than
        // here.
        mCallback = callback;

        try {

            final String orderInfo = json.getString("orderInfo");

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(fragment.getActivity());

                    Log.i("----DDD->", "orderInfo:" + orderInfo);
                    // payV2 blocks until the payment screen finishes, which is why it runs off the
                    // calling thread. The result map is handed over as msg.obj.
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中调用支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (JSONException e) {
            e.printStackTrace();
            // A missing "orderInfo" fails at once, before any thread starts.
            callbackFail(callback, PAY_FAIL_ERROR, 0, "参数错误");
        }


    }


    public void createWXPayment(JSONObject json, final CallBackFunction callback) {

        // The listener is registered before the request is sent, so the result delivered to
        // WXPayEntryActivity reaches this callback.
        WXPayEntryActivity.setPayCallBack(new WXPayEntryActivity.OnPayCallBack() {
            @Override
            public void onSuccess() {
                callbackSuccess(callback, new JSONObject());
            }

            @Override
            public void onFail() {
                callbackFail(callback, PAY_FAIL_ERROR, 0, "支付失败");
            }
        });

        String orderInfo;

        try {
            orderInfo = json.getString("orderInfo");
            // orderInfo is itself JSON text. A "retcode" field is treated as an error reply and
            // fails the payment; otherwise all seven fields are required, and any missing one
            // fails it with the same message.
            JSONObject object = new JSONObject(orderInfo);
            if (!object.has("retcode")) {
                PayReq req = new PayReq();
                req.appId = object.getString("appid");
                req.partnerId = object.getString("partnerid");
                req.prepayId = object.getString("prepayid");
                req.nonceStr = object.getString("noncestr");
                req.timeStamp = object.getString("timestamp");
                req.packageValue = object.getString("package");
                req.sign = object.getString("sign");
                req.extData = "app data"; // optional
                if (api == null) {
                    api = WXAPIFactory.createWXAPI(fragment.getActivity(), "");
                }
                // 在支付之前，如果应用没有注册到微信，应该先调用IWXAPI.registerApp将应用注册到微信
                api.sendReq(req);
            } else {
                callbackFail(callback, PAY_FAIL_ERROR, 0, "参数错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackFail(callback, PAY_FAIL_ERROR, 0, "参数错误");
        }
    }


    // Ping++ 支付：结果经 MNBaseActivity.onActivityResult 回到 setPayBack 设置的回调
    public void createPingppPayment(JSONObject json, final CallBackFunction callback) {
        MNBaseActivity.setPayBack(new MNBaseActivity.OnPayCallBack() {
            @Override
            public void onSuccess() {
                callbackSuccess(callback, new JSONObject());
            }

            @Override
            public void onFail(String errorMsg, String extraMsg) {
                // The two failure texts are joined with a single space.
                callbackFail(callback, PAY_FAIL_ERROR, 0, errorMsg + " " + extraMsg);
            }

            @Override
            public void onCancel() {
                callbackFail(callback, PAY_CANCEL_ERROR, 0, "支付取消");
            }

            @Override
            public void onInvalid() {
                callbackFail(callback, PAY_INVALID_ERROR, 0, "支付参数无效");
            }
        });
        Pingpp.createPayment(fragment.getActivity(), json.optString("charge"));
    }


    /**
     * Created with no Looper argument, so it handles messages on the thread that constructed this
     * PayHandler, and Alipay results are answered there. Only SDK_PAY_FLAG messages are acted on.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {


                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // TextUtils.equals accepts null, so a missing status counts as failure. Any
                    // status other than "9000" is reported with resultInfo in the message.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (mCallback != null) {
                            callbackSuccess(mCallback, new JSONObject());
                        }

                    } else {
                        if (mCallback != null) {
                            callbackFail(mCallback, MNWEB_ERROR_PLUGIN, PAY_FAIL_ERROR, "resultInfo : " + resultInfo);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * PAY_FAIL_ERROR is used by all three payment methods; the other two codes are sent only from
     * the Ping++ listener.
     */
    public static final int PAY_FAIL_ERROR = 1;
    public static final int PAY_CANCEL_ERROR = 2;  // 用户主动取消
    public static final int PAY_INVALID_ERROR = 3; // 支付参数无效
}
