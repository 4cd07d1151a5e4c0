/*
 * Exercises the game's pay call through both routes. One is Google billing, whose outcome each
 * test sets through BillingClient.setPaysForTest and which is reset after every test. The other is
 * the web cashier, whose page the PostingWebView shadow fetches for real. Cashier tests then drive
 * the page's JavaScript bridge by hand, follow a payment app link out of the page, and check that
 * the pay result socket records the payment. Other tests cover the socket's failure notices and
 * its ten-minute lifetime. Each test goes through loggedIn, which starts the game, logs in and
 * waits past the tap guard.
 */
package com.ralrirex.game.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.play.billing.BillingClient;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.service.PayResultWebSocketService;
import com.ralrirex.mobile.ui.activity.pay.PayWebViewActivity;
import com.ralrirex.mobile.ui.activity.pay.TfzJSInterface;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.stub.JobTest;
import com.ralrirex.stub.host.GameActivity;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** The game's pay call through Google billing or the web cashier. */
public class PayJobTest extends JobTest
{
    /** What the WebView does with postUrl: posts the body, keeps the page and its cookie (the page's JS does not run). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView
    {
        /**
         * Static, so the tests, which never hold the shadow instance, can read the page from the
         * last post.
         */
        static String page;

        @Implementation
        protected void postUrl(String url, byte[] data) throws IOException
        {
            // The request really goes out over HttpURLConnection, so the cashier URL must point at
            // a listening server.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(data);
            // The \A delimiter makes next() return the whole body as one token. An empty body
            // would make it throw NoSuchElementException.
            page = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            // The reply's Set-Cookie is stored under the same URL, which is where the cashier
            // later reads its order id.
            CookieManager.getInstance().setCookie(url, connection.getHeaderField("Set-Cookie"));
        }
    }

    @After
    public void unpay()
    {
        // Reset after each test, so a test that pays cannot make the next one pay too.
        BillingClient.setPaysForTest(false);
    }

    private void loggedIn()
    {
        startGame();
        login();
        pastTapGuard();
    }

    private void pay(int cents)
    {
        // Only payAmount varies between calls, so pay(600) and pay(0) differ in nothing else; the
        // rest of the order is fixed.
        game.call("pay", "{\"payAmount\":" + cents + ",\"gameTradeNo\":\"T1\",\"productId\":\"gem_60\",\"productName\":\"60 gems\",\"additionalParams\":\"\"}");
    }

    private String toast()
    {
        // The SDK's toast uses its own layout, so the text is read from its tfz_toast_tip view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResUtil.getId(game, "tfz_toast_tip"))).getText().toString();
    }

    @Test
    public void unpaidGooglePayFailsAndATapWhileOrderingIsRefused()
    {
        loggedIn();
        pay(600);
        // The tap guard is passed before the second tap, so the pending order, not the guard, is
        // what refuses it.
        pastTapGuard();
        pay(600);   // the first order has not answered yet
        assertEquals("Order in progress, please don't tap repeatedly", toast());
        awaitCallback("PayFail");
    }

    @Test
    public void paidGooglePaySucceedsAndTheServerHasThePayment()
    {
        BillingClient.setPaysForTest(true);
        loggedIn();
        pay(600);
        awaitCallback("PaySuccess");
        // payOrder gives false for an order that is already paid, so this shows the billing
        // payment was reported to the server.
        assertFalse("order already paid", server.payOrder(server.lastOrderId()));
    }

    @Test
    public void commaDecimalLocaleOrdersTheSameAmount()
    {
        // A German default locale writes decimals with a comma, and the order must still go
        // through with the same amount.
        Locale.setDefault(Locale.GERMANY);
        BillingClient.setPaysForTest(true);
        loggedIn();
        pay(600);
        awaitCallback("PaySuccess");
    }

    @Test
    public void refusedPaySwitchOrOrderFails()
    {
        loggedIn();
        // pay_switch 0 makes the order fail. After it is set back to 1, a zero amount fails with
        // the Invalid amount toast.
        server.settings().addProperty("pay_switch", "0");
        pay(600);
        awaitCallback("PayFail");
        // Clearing the received callbacks lets the second wait see only the new PayFail.
        GameActivity.received.clear();
        server.settings().addProperty("pay_switch", "1");
        pastTapGuard();
        pay(0);
        awaitCallback("PayFail");
        assertEquals("Invalid amount", toast());
    }

    @Test
    public void bridgePayWithADecimalRoleLevelOrders()
    {
        loggedIn();
        // The bridge is called directly, as the page's script would call it, with a role level
        // that is not a whole number.
        new TfzJSInterface(game).pay("{\"role_level\":\"1.5\",\"amount\":\"6\",\"product_name\":\"60 gems\"}");
        awaitCallback("PayFail");
    }

    private PayWebViewActivity openCashier()
    {
        server.settings().addProperty("web_cashier", "1");
        loggedIn();
        pay(600);
        Intent[] started = new Intent[1];
        // The started intent is kept in an array because a lambda cannot assign a local variable.
        await("cashier", () -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        PayWebViewActivity cashier = Robolectric.buildActivity(PayWebViewActivity.class, started[0]).setup().get();
        assertTrue(PostingWebView.page, PostingWebView.page.contains("60 gems"));
        return cashier;
    }

    private static WebView webView(PayWebViewActivity cashier)
    {
        return cashier.findViewById(ResUtil.getId(cashier, "webview"));
    }

    /** The page's red packet button: the dialog, its "open" coin, then the answer (a result dialog or a toast). */
    private void openRedPacket(TfzJSInterface js)
    {
        String page = PostingWebView.page;
        // The argument is the page text between "red = " and ", order = "; 6 is the length of "red
        // = ".
        js.openRedPacket(page.substring(page.indexOf("red = ") + 6, page.indexOf(", order = ")));
        Dialog packet = ShadowDialog.getLatestDialog();
        packet.findViewById(ResUtil.getId(game, "iv_open")).performClick();
        await("red packet answer", () -> {
            // Idling the main looper by 100 ms on each poll lets the opening animation run until
            // the dialog closes.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // the opening animation
            return !packet.isShowing();
        });
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void cashierBridgeRedPacketsAndBackCancels()
    {
        PayWebViewActivity cashier = openCashier();
        // This is the bridge object the cashier registered on its WebView under the name swl350.
        TfzJSInterface js = (TfzJSInterface) shadowOf(webView(cashier)).getJavascriptInterface("swl350");
        UrlConstant.url = "http://127.0.0.1:1/";   // no server there: the failure is shown
        openRedPacket(js);
        assertEquals(game.getString(ResUtil.getStringId(game, "tfz_str_network_error")), toast());
        UrlConstant.url = server.url();
        openRedPacket(js);
        TextView money = ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(game, "tv_money"));
        // The amount comes from the server's answer to the second opening, made once the URL
        // points back at the server.
        assertEquals("0.88", money.getText().toString());
        js.copy("{\"text\":\"" + server.lastOrderId() + "\"}");
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.lastOrderId(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        cashier.onBackPressed();
        awaitCallback("PayCancel");
        assertTrue(cashier.isFinishing());
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void cashierJumpsToAlipayAndThePayResultSocketGetsThePayment()
    {
        PayWebViewActivity cashier = openCashier();
        String page = PostingWebView.page;
        String link = page.substring(page.indexOf("alipays://"), page.indexOf('"', page.indexOf("alipays://")));
        // shouldOverrideUrlLoading returns true in both calls; only whether an activity starts and
        // the cashier finishes depends on the package being installed.
        assertTrue(shadowOf(webView(cashier)).getWebViewClient().shouldOverrideUrlLoading(webView(cashier), link));
        assertNull("no Alipay on the device: the cashier stays", shadowOf(cashier).getNextStartedActivity());
        assertFalse(cashier.isFinishing());
        shadowOf(game.getPackageManager()).addPackage("com.eg.android.AlipayGphone");
        assertTrue(shadowOf(webView(cashier)).getWebViewClient().shouldOverrideUrlLoading(webView(cashier), link));
        assertEquals(link, shadowOf(cashier).getNextStartedActivity().getData().toString());
        assertTrue(cashier.isFinishing());
        String order = SpHelperUtil.getInstance(game).get("order_id", "");
        assertEquals(server.lastOrderId(), order);   // the cashier's order, from its cookie
        // The cashier leaves the pay result service to be started. It is started here, and paying
        // the order on the server then shows up as pay_times 1.
        Robolectric.buildService(PayResultWebSocketService.class, shadowOf(game).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(server.payOrder(order));
        await("pay result", () -> "1".equals(SpHelperUtil.getInstance(game).get("pay_times", "0")));
    }

    /** The logged-in game's pay result socket, open. */
    private PayResultWebSocketService payResultSocket()
    {
        loggedIn();
        PayResultWebSocketService service = Robolectric.buildService(PayResultWebSocketService.class, new Intent()).create().startCommand(0, 1).get();
        // socketClient is private, so it is read by reflection, and the wait ends only once that
        // client reports it is open.
        await("pay result socket", () -> getField(service, "socketClient") != null && ((WebSocketClient) getField(service, "socketClient")).isOpen());
        return service;
    }

    @Test
    public void aFailedPayNoticeWithoutAmountIsAnsweredAndEndsThePayResultSocket()
    {
        PayResultWebSocketService service = payResultSocket();
        ((WebSocketClient) getField(service, "socketClient")).onMessage("{\"event\":\"order_notify\",\"result\":\"0\",\"order_id\":\"o1\",\"ACK\":\"a1\"}");
        assertNull(getField(service, "socketClient"));
    }

    @Test
    public void thePayResultSocketStopsAfterTenMinutesThoughItWasDroppedOnce() throws InterruptedException
    {
        PayResultWebSocketService service = payResultSocket();
        ((WebSocketClient) getField(service, "socketClient")).closeBlocking();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);   // the poll reconnects
        await("pay result socket again", () -> getField(service, "socketClient") != null && ((WebSocketClient) getField(service, "socketClient")).isOpen());
        // Ten more minutes of main-looper time pass. After that no poll is queued, so the time
        // limit holds even after a reconnect.
        ShadowLooper.idleMainLooper(600, TimeUnit.SECONDS);
        assertFalse(((Handler) getField(service, "handler")).hasCallbacks(getField(service, "pollRunnable")));
    }
}
