package com.pelredor.net;

public class OkHttpUtils {
    private static OkHttpUtils instance;

    public static void initClient() {
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public void downLoadRequest(String url, String dir, String fileName, DownLoadCallBack callBack) {
    }
}
