package com.tornero.cart;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tornero.R;
import com.tornero.activities.WebViewActivity;
import com.tornero.common.CommonUtilities;
import com.tornero.fragments.CartBagFragment;
import com.tornero.fragments.CcAvenueFragment;
import com.tornero.fragments.MyOrdersMainFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = PaymentTest.PostingWebView.class)
public class PaymentTest extends CartTestBase {

    /**
     * Robolectric's WebView keeps no posted form; this one keeps the last, as the page would receive it,
     * and tells the page shown, which a javascript: URL run in it does not change.
     */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        byte[] postedData;
        String pageUrl;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
            pageUrl = url;
        }

        @Implementation
        protected String getUrl() {
            return pageUrl;
        }
    }

    private ShopState.Order order;
    private ActivityController<WebViewActivity> page;

    /** Cart, saved addresses, Place order: the payment screen with the gateway's options loaded. */
    private void toPaymentScreen() {
        inCart(5511, 1);
        openCart();
        toPayment();
        click(R.id.tvPlaceOrderPaymentFgCart);
        Spinner options = activity.findViewById(R.id.spinnerPaymentOptionsFgCcAvenue);
        for (int i = 0; i < 100 && options.getAdapter() == null; i++) settle(); // the options load off the main thread
        settle();
        order = server.state().orders.get(server.state().orders.size() - 1);
    }

    /** Pay: the payment page started as the host starts it, its WebView given the posted form. */
    private WebView pay() {
        click(R.id.txtBtnPayFgCcAvenue);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        return page.get().findViewById(R.id.webViewActWeb);
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString("UTF-8");
        }
    }

    /** What the host's WebView does with the response page: shows and finishes it, runs the app's script on it. */
    private void finish(WebView web, String url, String html) throws Exception {
        ((PostingWebView) Shadow.extract(web)).pageUrl = url;
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
        processHTML(web, "<head>" + html.substring(html.indexOf("<head>") + 6, html.lastIndexOf("</html>")) + "</head>");
    }

    /** A script in the page shown calls the app's HTMLOUT bridge with this text. */
    private void processHTML(WebView web, String inner) throws Exception {
        Object js = shadowOf(web).getJavascriptInterface("HTMLOUT");
        Method m = js.getClass().getMethod("processHTML", String.class);
        m.setAccessible(true);
        Throwable[] thrown = new Throwable[1];
        // the WebView calls the interface on its own thread, not the UI thread
        Thread bridge = new Thread(() -> {
            try {
                m.invoke(js, inner);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join(10000);
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
        settle();
    }

    /** The page's result back to MainActivity, as the host delivers it. */
    private void deliverResult() {
        assertTrue(page.get().isFinishing());
        Intent started = new Intent(activity, WebViewActivity.class);
        shadowOf(activity).receiveResult(started, shadowOf(page.get()).getResultCode(), null);
        settle();
    }

    @Test
    public void paymentScreenListsTheGatewayOptionsAndCards() {
        toPaymentScreen();
        assertTrue(screen() instanceof CcAvenueFragment);
        assertEquals("Checkout", order.status);
        Spinner options = activity.findViewById(R.id.spinnerPaymentOptionsFgCcAvenue);
        Spinner cards = activity.findViewById(R.id.spinnerCardTypeFgCcAvenue);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < options.getCount(); i++)
            names.add(((TextView) options.getAdapter().getView(i, null, options).findViewById(R.id.item_value)).getText().toString());
        assertEquals(List.of("Credit Card", "Debit Card", "Net Banking", "Cash Card", "Mobile Payments", "Wallet"), names);
        assertEquals(3, cards.getCount()); // Visa, MasterCard, Amex
        options.setSelection(2);
        settle();
        assertTrue(texts(screen().getView()).contains("HDFC Bank"));
        options.setSelection(3);
        settle();
        assertTrue(texts(screen().getView()).contains("ItzCash")); // every option the app keeps has cards
    }

    @Test
    public void unpaidAnswerIsReportedAndTheCartReopens() throws Exception {
        toPaymentScreen();
        WebView web = pay();
        PostingWebView shadow = Shadow.extract(web);
        assertEquals(CommonUtilities.CcAvenueTransactionUrl, shadow.postedUrl);
        String form = new String(shadow.postedData, StandardCharsets.UTF_8);
        assertTrue(form, form.contains("payment_option=OPTCRDC") && form.contains("card_name=Visa")
                && form.contains("billing_name=Asha Rao"));

        String transaction = post(shadow.postedUrl, form);
        // the stand-in read the advance from enc_val with the key it gave for this order
        JSONObject payment = server.state().payments.get(0);
        assertEquals(String.valueOf(order.advanceAmount), payment.getString("amount"));
        assertEquals("", payment.getString("note"));
        // the page's form goes on to the shop's response handler
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(transaction);
        assertTrue(action.find());
        StringBuilder fields = new StringBuilder();
        Matcher hidden = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(transaction);
        while (hidden.find())
            fields.append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8")).append('&');
        String handler = action.group(1);
        finish(web, handler, post(handler, fields.toString()));

        assertEquals("Your Transaction is Failed. We will contact you soon.", toast());
        assertEquals("PaymentFailed", order.status);
        assertEquals(2, shadowOf(page.get()).getResultCode());
        deliverResult();
        assertTrue(screen() instanceof CartBagFragment);
        assertEquals(1, rows(R.id.rvCartItemListCartFgCart));
        assertEquals("1", text(R.id.txtCartCountToolbar));
    }

    @Test
    public void paidAnswerPlacesTheOrder() throws Exception {
        toPaymentScreen();
        WebView web = pay();
        // the gateway's record of the paid transaction (its stand-in takes no money itself)
        server.state().payments.add(new JSONObject().put("order_id", "1").put("order_status", "Success").put("tracking_id", "310009876543"));
        String handler = CommonUtilities.CcAvenueRedirectUrl;
        finish(web, handler, post(handler, "order_status=Success&tracking_id=310009876543&order_id=1"));

        assertEquals("Thank You! \nFor Shopping With Us", toast());
        assertEquals("Pending", order.status);
        assertEquals("310009876543", order.paymentId);
        assertEquals(1, order.isAdvPaid);
        assertEquals(1, shadowOf(page.get()).getResultCode());
        deliverResult();
        assertTrue(screen() instanceof MyOrdersMainFragment);
        assertTrue(texts(screen().getView()).contains(order.number));
        assertEquals("0", text(R.id.txtCartCountToolbar));
    }

    @Test
    public void aSuccessTheGatewayDidNotRecordPlacesNoOrder() throws Exception {
        toPaymentScreen();
        WebView web = pay();
        // a page other than the shop's response handler tells the bridge of a success
        processHTML(web, "<head><p>order_status = Success</p><p>tracking_id = 310009876543</p></head>");
        assertEquals("Checkout", order.status);
        assertFalse(page.get().isFinishing());

        // the response handler is posted a success that the gateway has no record of
        String handler = CommonUtilities.CcAvenueRedirectUrl;
        finish(web, handler, post(handler, "order_status=Success&tracking_id=310009876543&order_id=1"));
        assertEquals("Checkout", order.status);
        assertEquals("", order.paymentId);
        assertEquals(2, shadowOf(page.get()).getResultCode());
        deliverResult();
        assertTrue(screen() instanceof CartBagFragment);
        assertEquals(1, server.state().cartOf("42").size());
    }

    @Test
    public void paymentOptionsThatCannotBeReadReportTheFailure() {
        // the gateway's options service gives no answer the app can read
        CommonUtilities.CcAvenueJsonUrl = server.baseUrl() + "transaction/none";
        inCart(5511, 1);
        openCart();
        toPayment();
        click(R.id.tvPlaceOrderPaymentFgCart);
        order = server.state().orders.get(server.state().orders.size() - 1);
        for (int i = 0; i < 100 && !order.status.equals("PaymentFailed"); i++) settle(); // the options load off the main thread
        settle();

        assertEquals("PaymentFailed", order.status);
        assertTrue(screen() instanceof CartBagFragment);
        assertEquals(1, server.state().cartOf("42").size());
    }

    @Test
    public void backFromThePaymentScreenReportsTheFailure() {
        toPaymentScreen();
        activity.onBackPressed();
        settle();
        assertEquals("PaymentFailed", order.status);
        assertTrue(screen() instanceof CartBagFragment);
        assertEquals("Shopping Details", text(R.id.tvTitlePhaseFgCart));
        assertEquals(1, server.state().cartOf("42").size());
    }

    @Test
    public void backFromThePaymentPageBeforeAnAnswerOnlyCloses() {
        toPaymentScreen();
        pay();
        page.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page.get()).getResultCode());
        deliverResult();
        assertEquals("Checkout", order.status);
        assertTrue(screen() instanceof CcAvenueFragment);
    }
}
