/*
 * Downloads a URL to a file asynchronously on a shared static OkHttp client and reports percent
 * progress and the outcome through DownLoadCallBack. initClient must run before any download,
 * because the client stays null until then. The instance holds no state of its own.
 */
package com.pelredor.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private static OkHttpClient client;

    public static void initClient() {
        // Connect timeout is 10 s and read timeout 30 s; each call replaces the shared client.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /**
     * 下载 url 到 dir/fileName；回调在 OkHttp 的线程上。失败时不留文件。
     */
    public void downLoadRequest(String url, final String dir, final String fileName, final DownLoadCallBack callBack) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.downLoadFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, fileName);
                try (ResponseBody body = response.body()) {
                    // A non-2xx status is thrown as IOException so it takes the same failure path
                    // as a broken stream, before any file is opened.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and progress then stays
                    // 0 throughout.
                    long total = body.contentLength();
                    long sum = 0;
                    InputStream in = body.byteStream();
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            sum += n;
                            // Example: 8192 of 32768 bytes gives 25. Progress is reported after
                            // every chunk, so the same value can repeat. The product is a long, so
                            // large files do not overflow.
                            callBack.downLoading(total > 0 ? (int) (sum * 100 / total) : 0);
                        }
                    }
                } catch (IOException e) {
                    // Deleting also covers a partly written file when the stream breaks partway;
                    // failure is reported and success is skipped.
                    file.delete();
                    callBack.downLoadFail();
                    return;
                }
                // Reached only after the file and the body are both closed without error.
                callBack.downLoadSuccess();
            }
        });
    }
}
