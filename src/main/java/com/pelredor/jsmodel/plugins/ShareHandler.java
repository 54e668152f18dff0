/*
 * Takes a share request as JSON from the JS bridge, maps its shareType to a platform (1 WeChat
 * friends, 2 WeChat Moments, 5 QQ) and shares a web link with title, description and image through
 * the Umeng share SDK. The outcome arrives asynchronously in umShareListener, which answers the
 * callback of the most recent request. onActivityResult hands activity results on to UMShareAPI so
 * the SDK can finish the share.
 */
package com.pelredor.jsmodel.plugins;

import android.content.Intent;
import android.util.Log;

import com.pelredor.jsmodel.CallBackFunction;
import com.pelredor.jsmodel.DefaultHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHandler  extends DefaultHandler {



    private CallBackFunction currentCallBack;

    public  void  toUMengShare(JSONObject data, CallBackFunction onCallBack){
        // Stored before parsing so the listener can answer this request; a later request
        // overwrites it, so overlapping shares all report to the latest caller.
        currentCallBack =onCallBack;
        try {
            // A missing or non-integer shareType throws and is only printed, and unknown types
            // fall to default; in both cases the JS callback is never called.
            int  shareType =data.getInt("shareType");
           switch (shareType){
               case  1: // 微信好友
                   share(data,SHARE_MEDIA.WEIXIN);
                   break;
               case 2: // 微信朋友圈
                   share(data,SHARE_MEDIA.WEIXIN_CIRCLE);
                   break;
               case 5:  //QQ
                   share(data,SHARE_MEDIA.QQ);
                   break;
               default:
                   break;
           }
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    public  void  share(JSONObject data, SHARE_MEDIA type){
        Log.i("---ddd-->","data:"+data.toString());
        try {
            // All four keys are required; if any is missing, nothing is shared and the callback is
            // not answered.
            String shareUrl= data.getString("shareUrl");
            String shareTitle= data.getString("shareTitle");
            String shareContent= data.getString("shareContent");
            String shareImg= data.getString("shareImg");
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);//标题
            UMImage image = new UMImage(fragment.getActivity(), shareImg);//网络图片
            // QQ 分享不设置缩略图
            if (type != SHARE_MEDIA.QQ) {
                web.setThumb(image);  //缩略图
            }
            web.setDescription(shareContent);//描述
            // share() returns before the result, which reaches the JS side only via
            // umShareListener.
            new ShareAction(fragment.getActivity()).setPlatform(type)//传入平台
                    .withMedia(web)
                    .setCallback(umShareListener)//回调监听器
                    .share();
            Log.i("---ddd-->","AAAAAAAAAAA");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.i("---ddd-->","onStart" );
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i("---ddd-->","onResult" );
            // Success is reported with an empty JSON object.
            callbackSuccess(currentCallBack,new JSONObject());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.i("---ddd-->","onError:"+t.toString());
            // The failure carries the fixed codes 100 and 101 and the throwable's message.
            callbackFail(currentCallBack,100,101,t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation sends nothing back, so the JS callback stays unanswered.
            Log.i("---ddd-->","onCancel" );
        }
    };

    @Override
    public  void  onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the SDK would not receive results from platforms that return
        // through an activity result.
        UMShareAPI.get(fragment.getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}
