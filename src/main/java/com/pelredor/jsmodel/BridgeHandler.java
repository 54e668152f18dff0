/*
 * Dispatches JSON requests from a JS bridge to public methods of the runtime class by reflection.
 * Results go back through a CallBackFunction as a JSON envelope holding error, subError, errMsg
 * and data. A subclass exposes an action by declaring a public method that takes a JSONObject and
 * a CallBackFunction. The lifecycle and result hooks are empty so that subclasses can override
 * them.
 */
package com.pelredor.jsmodel;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeHandler {
    public MNWebViewFragment fragment;

    public BridgeWebView webView;

    private static String TAG = "BridgeHandler";
    /**
     * Values for the envelope's error field. The plugin code leaves room for codes defined
     * elsewhere.
     */
    public static final int MNWEB_ERROR_OK = 0;
    public static final int MNWEB_ERROR_PARAM = 1;
    public static final int MNWEB_ERROR_METHOD_NOT_FOUND = 2;
    public static final int MNWEB_ERROR_UNKNOWN = 3;


    public static final int MNWEB_ERROR_PLUGIN = 10;

    // 原型Activity onCreate
    protected void onCreate()
    {

    }

    // 原型Activity onDestroy
    protected void onDestroy()
    {

    }

    // 原型Activity onPause
    protected void onPause()
    {

    }

    // 原型Activity onResume
    protected void onResume()
    {

    }

    //反射调用处理js传来的方法
    protected void handler(String data, CallBackFunction function) {

        try {
            JSONObject params = new JSONObject(data);
            // A request such as {"method":"share","data":{}} leads to share(JSONObject,
            // CallBackFunction) being invoked.
            String method = params.optString("method", null);


            if (method == null)
            {
                Log.e(TAG, "Parameter error, method missed!");
                callbackFail(function, MNWEB_ERROR_PARAM, 0, "");
                return;
            }
            // getMethod finds only public methods, including inherited ones, with exactly this
            // parameter list.
            Class[] parameterTypes=new Class[]{JSONObject.class, CallBackFunction.class};
            try {
                Method fm = this.getClass().getMethod(method, parameterTypes);
                if (fm == null)
                {
                    callbackFail(function, MNWEB_ERROR_METHOD_NOT_FOUND, 0, "");
                    return;
                }
                // If "data" is missing or is not an object, this throws JSONException, and the
                // caller gets MNWEB_ERROR_PARAM.
                JSONObject dataInfo = params.getJSONObject("data");
                fm.invoke(this, dataInfo, function); // invoke方法的参数
            } catch (NoSuchMethodException e) {
                callbackFail(function, MNWEB_ERROR_METHOD_NOT_FOUND, 0, "");
            } catch (JSONException e) {
                callbackFail(function, MNWEB_ERROR_PARAM, 0, "");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Exception getting method: " + method + "." );
                callbackFail(function, MNWEB_ERROR_UNKNOWN, 0, "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            callbackFail(function, MNWEB_ERROR_PARAM, 0, "");
        }
    }

    // 检查JSONObject参数是否包含一组参数
    protected boolean checkParams(JSONObject params, ArrayList<String> args)
    {
        // Returns false at the first missing key. An empty list always yields true.
        int arg_size = args.size();
        for(int i=0; i<arg_size; i++) {
            if (!params.has(args.get(i))) {
                return false;
            }
        }
        return true;
    }

    // 返回调用失败
    protected void callbackFail(CallBackFunction function, int error, int subError, String errMsg)
    {
        // With no callback, the failure is dropped silently.
        if (function == null)
        {
            return;
        }

        try {
            JSONObject returnJson = new JSONObject();
            returnJson.put("error", error);
            returnJson.put("subError", subError);
            returnJson.put("errMsg", errMsg);
            // The envelope always carries a data object, so the JS side can read data even on
            // failure.
            JSONObject empty = new JSONObject();
            returnJson.put("data", empty);

            function.onCallBack(returnJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 返回调用成功
    protected void callbackSuccess( CallBackFunction function, JSONObject data)
    {
        if (function == null)
        {
            return;
        }

        try {
            JSONObject returnJson = new JSONObject();
            returnJson.put("error", MNWEB_ERROR_OK);
            returnJson.put("subError", 0);
            returnJson.put("errMsg", "");
            // The handler's object is nested as given under data, next to error MNWEB_ERROR_OK.
            returnJson.put("data", data);

            function.onCallBack(returnJson.toString());
        } catch (JSONException e) {
            Log.d(TAG, "return callback exception!!!!");
            e.printStackTrace();
        }
    }

    /**
     * An empty hook that subclasses can override to receive permission results.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){}
}
