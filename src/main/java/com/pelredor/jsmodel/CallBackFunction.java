package com.pelredor.jsmodel;

/**
 * Receives the JSON text that answers a bridge call.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
