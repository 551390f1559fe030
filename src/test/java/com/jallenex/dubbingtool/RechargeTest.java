/*
 * Checks the two recharge paths. The first is the carrier-SMS form, run once against the default
 * billing answer, which leaves the balance alone, and once against a local HttpServer that reports
 * payment. The second is the pay-service order that RechargeActivity records. Orders are read back
 * from JSON state files kept under stubState. Balances are checked on both the account and
 * Constants.loginUser.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.activity.MobileRechargeActivity;
import com.jallenex.dubbingtool.activity.RechargeActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


/** J17 carrier-SMS recharge (the stand-in answers unpaid; a paid answer adds the award) and RechargeActivity. */
public class RechargeTest extends AppTest {

    /**
     * Reads one JSON state file under stubState as UTF-8 text.
     */
    private String state(String file) throws Exception {
        return new String(Files.readAllBytes(new File(stubState, file).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Fills the phone number, asks for a code, then pays with the given code. The settles give
     * each request time to finish before the next step.
     */
    private void pay(String code) throws Exception {
        device.type("login_phone_number", "13800000077");
        device.click("login_btn_get_verify_code");
        device.settle(1000);
        device.type("login_verify_code", code);
        device.click("recharge_btn_pay");
        device.settle(1500);
    }

    @Test
    public void carrierSmsUnpaidAddsNothingPaidAddsTheAward() throws Exception {
        startAgreed();
        Paid.signIn(device, "sms-user", 5);
        device.click("mine_layout_user_soure");
        assertTrue(device.top() instanceof MobileRechargeActivity);
        pay("1234");
        assertEquals("支付未成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, Paid.balance("sms-user"));

        // A billing server that answers paid
        HttpServer billing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 5);
        StringBuilder asked = new StringBuilder();
        billing.createContext("/", ex -> {
            asked.append(ex.getRequestURI().getPath()).append('?').append(ex.getRequestURI().getQuery()).append('\n');
            // /HttpAPI answers resultCode 0 with pid P-9. Every other path, such as /VerifyCode,
            // gets only resultCode 0. The test can then check that the pid from the first call is
            // passed on in the second.
            byte[] b = (ex.getRequestURI().getPath().equals("/HttpAPI") ? "{\"resultCode\":0,\"pid\":\"P-9\"}" : "{\"resultCode\":0}").getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        billing.start();
        // setProperty returns the previous value, which finally restores.
        String saved = System.setProperty("dubbingtool.sms.host", "127.0.0.1:" + billing.getAddress().getPort());
        try {
            pay("5678");
        } finally {
            System.setProperty("dubbingtool.sms.host", saved);
            billing.stop(0);
        }
        // The query must carry the pid that /HttpAPI returned and the code typed on the second
        // pay.
        assertTrue(asked.toString(), asked.toString().contains("/VerifyCode?orderFrom=0&sig=test&pid=P-9&verifyCode=5678"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof MainActivity);
        // 1005 is the starting 5 plus the award of 1000.
        assertEquals(1005, Paid.balance("sms-user"));
        assertEquals(1005, Constants.loginUser.getVipMM());
    }

    @Test
    public void payServiceOrderStaysUnpaid() throws Exception {
        startAgreed();
        Paid.signIn(device, "pay-user", 7);
        device.start(new Intent(device.top(), RechargeActivity.class));
        device.settle(1500);
        device.click("pay_layout_wx");
        device.click("recharge_btn_pay");
        device.settle(2000);
        org.json.JSONArray orders = new org.json.JSONArray(state("orders.json"));
        // The newest order is the last element of the array.
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals(Constants.WX_Order_NO, order.getString("orderNo"));
        assertEquals("pay-user", order.getString("account"));
        assertEquals("unpaid", order.getString("status"));
        assertEquals(7, Paid.balance("pay-user"));
    }
}
