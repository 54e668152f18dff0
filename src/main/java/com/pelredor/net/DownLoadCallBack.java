/*
 * Download callbacks: progress as a percentage, then either success or failure.
 */
package com.pelredor.net;

public interface DownLoadCallBack {
    void downLoadSuccess();

    void downLoadFail();

    void downLoading(int progress);
}
