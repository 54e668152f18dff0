// Stand-in for the customer-service chat SDK's com.hyphenate.helpdesk.callback.Callback (not served): the result of a sign-in or sign-out.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
