/*
 * Robolectric tests of PayHandler's Alipay, WeChat and Ping++ payments, each driven through a
 * library stub whose static paid flag picks the unpaid or paid outcome. Each helper makes one
 * call, lets the stub's reply come back to the web activity, and returns the answer stored under
 * the given callback id. Within a test, page.call takes the ids cb1, cb2 and so on, in order. The
 * flags are static, so @After clears them before the next test.
 */
package com.pelredor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.pelredor.jbyl.wxapi.WXPayEntryActivity;
import com.pelredor.jsmodel.MNWebViewActivity;
import com.pelredor.jsmodel.Page;
import com.pelredor.jsmodel.plugins.PayHandler;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * A complete WeChat order; wxPay sends it quoted, as a JSON string inside orderInfo, so the
     * handler must parse it a second time.
     */
    private static final String ORDER = "{\"appid\":\"a\",\"partnerid\":\"p\",\"prepayid\":\"w1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}";
    private MNWebViewActivity activity;
    private Page page;

    @Before
    public void open() {
        activity = Page.start("{\"url\":\"a.html\"}").get();
        page = Page.of(activity);
    }

    @After
    public void unpaid() {
        PayTask.paid = WXAPIFactory.paid = Pingpp.paid = false;
    }

    /**
     * The Alipay answer arrives later, so this checks up to 500 times, 10 ms apart (about five
     * seconds), and returns null if nothing came.
     */
    private JSONObject aliPay(String id) throws Exception {
        page.call("PayHandler", "createAliPayment", "{\"orderInfo\":\"o\"}");
        for (int i = 0; i < 500 && page.answer(id) == null; i++) {
            Thread.sleep(10);
            Page.idle();
        }
        return page.answer(id);
    }

    private JSONObject wxPay(String id) throws Exception {
        assertNull(page.call("PayHandler", "createWXPayment", "{\"orderInfo\":" + JSONObject.quote(ORDER) + "}"));
        // The WXAPIFactory stub started WXPayEntryActivity with errCode -2 unless paid; setting it
        // up passes that response to the handler.
        Intent wx = shadowOf(activity).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get().isFinishing());
        Page.idle();
        return page.answer(id);
    }

    private JSONObject pingpp(String charge, String id) throws Exception {
        page.call("PayHandler", "createPingppPayment", "{\"charge\":" + JSONObject.quote(charge) + "}");
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        // Hands the PaymentActivity stub's result back to the web activity, as Android does once a
        // started-for-result activity finishes.
        shadowOf(activity).receiveResult(pay, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Page.idle();
        return page.answer(id);
    }

    @Test
    public void aliPaymentFailsUnpaidAndSucceedsPaid() throws Exception {
        JSONObject unpaid = aliPay("cb1");
        assertEquals(PayHandler.PAY_FAIL_ERROR, unpaid.getInt("subError"));
        assertEquals("resultInfo : ", unpaid.getString("errMsg"));
        PayTask.paid = true;
        assertEquals(0, aliPay("cb2").getInt("error"));
    }

    @Test
    public void wxPaymentAnswersThroughWXPayEntryActivity() throws Exception {
        assertEquals("支付失败", wxPay("cb1").getString("errMsg"));
        WXAPIFactory.paid = true;
        assertEquals(0, wxPay("cb2").getInt("error"));
    }

    @Test
    public void pingppPaymentIsCancelledUnpaidAndSucceedsPaid() throws Exception {
        // {"id":"ch_1"} parses as a charge, so the unpaid stub answers cancel.
        assertEquals(PayHandler.PAY_CANCEL_ERROR, pingpp("{\"id\":\"ch_1\"}", "cb1").getInt("error"));
        Pingpp.paid = true;
        assertEquals(0, pingpp("{\"id\":\"ch_1\"}", "cb2").getInt("error"));
    }

    @Test
    public void badOrdersAndFailedPingppAnswerTheirErrors() throws Exception {
        assertEquals("参数错误", page.call("PayHandler", "createAliPayment", "{}").getString("errMsg"));
        // The first three calls answer directly yet still use cb1 to cb3, so the Ping++ answers
        // below come under cb4 and cb5.
        assertEquals("参数错误", page.call("PayHandler", "createWXPayment", "{\"orderInfo\":\"{\\\"retcode\\\":-1}\"}").getString("errMsg"));
        assertEquals("参数错误", page.call("PayHandler", "createWXPayment", "{\"orderInfo\":\"x\"}").getString("errMsg"));
        assertEquals(PayHandler.PAY_INVALID_ERROR, pingpp("x", "cb4").getInt("error"));
        page.call("PayHandler", "createPingppPayment", "{\"charge\":\"x\"}");
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The fail result is built by hand, since the PaymentActivity stub never answers fail.
        shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail").putExtra("error_msg", "e").putExtra("extra_msg", "x"));
        Page.idle();
        // errMsg joins error_msg and extra_msg with a space, e and x giving "e x".
        assertEquals(PayHandler.PAY_FAIL_ERROR + " e x", page.answer("cb5").getInt("error") + " " + page.answer("cb5").getString("errMsg"));
    }
}
