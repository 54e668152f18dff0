/*
 * Keeps the resultStatus and result strings from a payment result map; memo is not kept, and a
 * field is null when its key is absent.
 */
package com.pelredor.jsmodel.util;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;

    // 支付宝返回的结果：resultStatus、result、memo
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
