/*
 * Pairs a name with a bridge CallBackFunction so an answer can be sent later; DBManager keeps a
 * shared list of these.
 */
package com.pelredor.jbyl.model;

import com.pelredor.jsmodel.CallBackFunction;

public class CallbackInfo {
    private String name;
    private CallBackFunction callBack;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CallBackFunction getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBackFunction callBack) {
        this.callBack = callBack;
    }
}
