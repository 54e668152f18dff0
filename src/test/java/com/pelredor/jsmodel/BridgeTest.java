package com.pelredor.jsmodel;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void defaultHandlerAndPluginAnswerThePage() throws Exception {
        Page page = Page.of(Page.start("{\"url\":\"a.html\"}").get());
        page.call("", "setLocalStorage", "{\"key\":\"k\",\"value\":\"v\"}");
        JSONObject answer = page.call("", "getLocalStorage", "{\"key\":\"k\"}");
        assertEquals("{\"error\":0,\"subError\":0,\"errMsg\":\"\",\"data\":{\"value\":\"v\"}}", answer.toString());
        assertEquals(false, page.call("JPushHandler", "isPushStopped", "{}").getJSONObject("data").getBoolean("isPushStopped"));
    }
}
