/*
 * Runs an online card payment inside an embedded WebView. It posts the order's billing, delivery
 * and payment fields as a form to the gateway's transaction URL and waits for the gateway's
 * response handler page. It then reads that page's HTML back through a JavaScript bridge and sets
 * Status from the text to Success, Failure, Aborted or UnKnown. Success sends the tracking id to
 * the shop's after-place-order service; every other outcome shows a toast and reports the order to
 * the failure service. The callbacks of both services end in onBackPressed, which turns the shared
 * Status field into the result code returned to the calling activity.
 */
package com.tornero.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.tornero.R;
import com.tornero.ccavenue.ServiceUtility;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.volley.JsonObjectUTF8;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {

    WebView webview;
    Bundle bundle;
    /**
     * loadDataFromBundle overwrites these defaults from the intent extras. PayableAmount is later
     * compared with the exact string "0" to decide IsAdvPaid.
     */
    String WebMfgOrderId = "", PayableAmount = "0", RandomOrderId= "";
    String BillingFullName, BillingEmailId, BillingAddress, BillingCity, BillingState, BillingCountryName,BillingZipCode, BillingContactNo;
    String ShippingFullName, ShippingEmailId, ShippingAddress, ShippingCity, ShippingState, ShippingCountryName,ShippingZipCode, ShippingContactNo;
    String encryptedValue,selectedPaymentOption, selectedCardType, selectedCardName, selectedDataAcceptedAt;
    /**
     * Stays empty until handleHTML reads the response page, and the after-place-order listener may
     * later change Success to Failure. onBackPressed maps Success to result 1, the other three
     * values to result 2, and an empty value to a plain finish.
     */
    String Status = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Must run before loadDataFromBundle, because loadWebView, reached from there, uses
        // webview straight away.
        initValues();
        loadDataFromBundle();
    }

    private void initValues() {
        webview = findViewById(R.id.webViewActWeb);
    }

    private void loadDataFromBundle() {
        try {
            bundle = getIntent().getExtras();
            // Without extras nothing is posted and the WebView stays blank. Pressing back then
            // finishes, because Status is still empty.
            if (bundle != null) {
                WebMfgOrderId = bundle.getString("WebMfgOrderId");
                PayableAmount = bundle.getString("PayableAmount");
                BillingFullName = bundle.getString("BillingFullName");
                BillingEmailId = bundle.getString("BillingEmailId");
                BillingAddress = bundle.getString("BillingAddress");
                BillingCity = bundle.getString("BillingCity");
                BillingState = bundle.getString("BillingState");
                BillingCountryName = bundle.getString("BillingCountryName");
                BillingZipCode = bundle.getString("BillingZipCode");
                BillingContactNo = bundle.getString("BillingContactNo");
                ShippingFullName = bundle.getString("ShippingFullName");
                ShippingEmailId = bundle.getString("ShippingEmailId");
                ShippingAddress = bundle.getString("ShippingAddress");
                ShippingCity = bundle.getString("ShippingCity");
                ShippingState = bundle.getString("ShippingState");
                ShippingCountryName = bundle.getString("ShippingCountryName");
                ShippingZipCode = bundle.getString("ShippingZipCode");
                ShippingContactNo = bundle.getString("ShippingContactNo");

                // getStringExtra reads the same extras as bundle; these six values go straight
                // into the gateway form built in loadWebView.
                encryptedValue = getIntent().getStringExtra("enc_val");
                selectedPaymentOption = getIntent().getStringExtra("payment_option");
                selectedCardType = getIntent().getStringExtra("card_type");
                selectedCardName = getIntent().getStringExtra("card_name");
                selectedDataAcceptedAt = getIntent().getStringExtra("data_accept");
                RandomOrderId = getIntent().getStringExtra("RandomOrderId");


                // Called only after every field above is set, since the POST body is built from
                // them.
                loadWebView();
            }
        } catch (Exception e) {
            // Any exception, including one thrown inside loadWebView, is only printed and the
            // activity stays open.
            e.printStackTrace();
        }
    }

    /**
     * The order of steps matters: JavaScript, the HTMLOUT bridge and the WebViewClient are all set
     * up before postUrl, so the response handler page loaded after the post is caught by
     * onPageFinished and can call back into the bridge.
     */
    public void loadWebView() {
        WebSettings settings = webview.getSettings();
        // Needed both for the javascript: URL injected in onPageFinished and for the page to reach
        // window.HTMLOUT.
        settings.setJavaScriptEnabled(true);

        // Only processHTML carries @JavascriptInterface, so it is the only method page script can
        // call; handleHTML is reachable only from processHTML's UI-thread check.
        class MyJavaScriptInterface {
            @JavascriptInterface
            public void processHTML(final String html) {
                // The WebView calls this on its own thread; the page is handled on the UI thread,
                // where the dialogs and requests below belong. Any page shown can call this bridge,
                // so only the shop's own response handler's page is read.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webview.getUrl() != null && webview.getUrl().startsWith(CommonUtilities.CcAvenueRedirectUrl))
                            handleHTML(html);
                    }
                });
            }

            /**
             * The words are tested in a fixed order: Failure, then Success, then Aborted. A page
             * containing both "Failure" and "Success" anywhere, even in markup, counts as Failure.
             * A page with none of the three becomes UnKnown.
             */
            void handleHTML(String html) {
                // Decide the transaction status from the response page content
                if (html.indexOf("Failure") != -1) {
                    Status = "Failure";
                    showErrorClearCartAndOpenOrderPage();
                } else if (html.indexOf("Success") != -1) {
                    Status = "Success";
                    String trackingIdStr = "";

                    // "tracking_id" is 11 characters long, so the scan starts 3 characters past
                    // the end of the key. For example, if the key is at index 200, scanning begins
                    // at 214. If a non-digit sits there, the id stays empty.
                    int keyIndex = html.indexOf("tracking_id");
                    // A page without the key gives no tracking id
                    int charIndex = keyIndex == -1 ? html.length() : keyIndex + 14;

                    // Collect the digits of the tracking id that follow the key
                    while (charIndex < html.length()) {
                        try {
                            String character = String.valueOf(html.charAt(charIndex));

                            // Each single character is tested, so the pattern matches only one
                            // digit. For example, "4521<" after the start yields "4521", and the
                            // scan stops at "<".
                            if (character.matches("\\d+"))
                                trackingIdStr = trackingIdStr + character;
                            else
                                break;

                            charIndex++;

                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    // The payment id is sent even when it is empty.
                    String postData = createAfterPlaceOrderJson(trackingIdStr);
                    callAfterPlaceOrderService(postData);

                } else if (html.indexOf("Aborted") != -1) {
                    Status = "Aborted";
                    showErrorClearCartAndOpenOrderPage();
                } else {
                    // The spelling must match the check in onBackPressed; that check ignores case,
                    // but any other text would skip result 2.
                    Status = "UnKnown";
                    showErrorClearCartAndOpenOrderPage();
                }
            }
        }
        /* An instance of this class will be registered as a JavaScript interface */
        webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        // onPageFinished fires for every page the WebView loads, including the first gateway page,
        // so the extraction is limited to the response handler path.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(webview, url);

                // This is a substring test anywhere in the URL. processHTML adds a second check
                // that the current URL starts with the redirect URL.
                if (url.indexOf("/ccavResponseHandler.aspx") != -1) {

                    // The injected script takes the innerHTML of the html element, wraps it in
                    // head tags, and passes it as one string to processHTML under the name
                    // registered above. The status words are searched in that string.
                    webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }
            }

            // Load errors are not handled. A page that never reaches the response handler sets no
            // Status and calls no service, so the activity stays open until back is pressed.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });

        // Fields are appended in a fixed order; each value goes through
        // ServiceUtility.addToPostParams with its gateway field name.
        StringBuffer params = new StringBuffer();
        params.append(ServiceUtility.addToPostParams("access_code", CommonUtilities.CcAvenueAccessCode));
        params.append(ServiceUtility.addToPostParams("merchant_id", CommonUtilities.CcAvenueMerchantId));
        params.append(ServiceUtility.addToPostParams("order_id", RandomOrderId));
        params.append(ServiceUtility.addToPostParams("redirect_url", CommonUtilities.CcAvenueRedirectUrl));
        params.append(ServiceUtility.addToPostParams("cancel_url", CommonUtilities.CcAvenueCancelUrl));
        params.append(ServiceUtility.addToPostParams("language", "EN"));

        params.append(ServiceUtility.addToPostParams("billing_name", BillingFullName));
        params.append(ServiceUtility.addToPostParams("billing_address", BillingAddress));
        params.append(ServiceUtility.addToPostParams("billing_city", BillingCity));
        params.append(ServiceUtility.addToPostParams("billing_state", BillingState));
        params.append(ServiceUtility.addToPostParams("billing_zip", BillingZipCode));
        params.append(ServiceUtility.addToPostParams("billing_country", BillingCountryName));
        params.append(ServiceUtility.addToPostParams("billing_tel", BillingContactNo));
        params.append(ServiceUtility.addToPostParams("billing_email", BillingEmailId));

        params.append(ServiceUtility.addToPostParams("delivery_name", ShippingFullName));
        params.append(ServiceUtility.addToPostParams("delivery_address", ShippingAddress));
        params.append(ServiceUtility.addToPostParams("delivery_city", ShippingCity));
        params.append(ServiceUtility.addToPostParams("delivery_state", ShippingState));
        params.append(ServiceUtility.addToPostParams("delivery_zip", ShippingZipCode));
        params.append(ServiceUtility.addToPostParams("delivery_country", ShippingCountryName));
        params.append(ServiceUtility.addToPostParams("delivery_tel", ShippingContactNo));

        // The four merchant params always carry the same fixed text.
        params.append(ServiceUtility.addToPostParams("merchant_param1", "additional Info."));
        params.append(ServiceUtility.addToPostParams("merchant_param2", "additional Info."));
        params.append(ServiceUtility.addToPostParams("merchant_param3", "additional Info."));
        params.append(ServiceUtility.addToPostParams("merchant_param4", "additional Info."));

        params.append(ServiceUtility.addToPostParams("payment_option", selectedPaymentOption));
        params.append(ServiceUtility.addToPostParams("card_type", selectedCardType));
        params.append(ServiceUtility.addToPostParams("card_name", selectedCardName));
        params.append(ServiceUtility.addToPostParams("data_accept", selectedDataAcceptedAt));
        params.append(ServiceUtility.addToPostParams("issuing_bank", ""));
        // Only enc_val is URL-encoded here. The one-argument URLEncoder.encode uses the platform's
        // default charset.
        params.append(ServiceUtility.addToPostParams("enc_val", URLEncoder.encode(encryptedValue)));
        params.append(ServiceUtility.addToPostParams("emi_plan_id", ""));
        params.append(ServiceUtility.addToPostParams("emi_tenure_id", ""));

        // The last character of the joined parameter string is cut off before posting.
        String vPostParams = params.substring(0, params.length() - 1);
        try {
            // postUrl loads the transaction URL as a POST with these UTF-8 bytes as the body. A
            // failure here is only printed and no page is shown.
            webview.postUrl(CommonUtilities.CcAvenueTransactionUrl, EncodingUtils.getBytes(vPostParams, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for the Failure, Aborted and UnKnown cases alike, so the user sees the same message for
     * all three. The failure service's callbacks then close the activity.
     */
    private void showErrorClearCartAndOpenOrderPage() {
        showToast("Your Transaction is Failed. We will contact you soon.");
        String PostData = createPaymentFailureJson();
        callPaymentFailureService(PostData);
    }

    /**
     * Wrapping the toast in runOnUiThread lets callers on any thread use it; centring it on screen
     * is the only change from a default long toast.
     */
    private void showToast(final String errorMessage) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast mToastToShow = Toast.makeText(WebViewActivity.this,
                            errorMessage,
                            Toast.LENGTH_LONG);
                    mToastToShow.setGravity(Gravity.CENTER, 0, 0);
                    mToastToShow.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IsAdvPaid is 0 only when PayableAmount is exactly "0"; for example, "0.00" or "500" gives 1.
     * UserId comes from default shared preferences and is "0" when missing. If the JSON cannot be
     * built, an empty string is returned and still sent.
     */
    private String createAfterPlaceOrderJson(String payment_id) {
        String postString = "";
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(WebViewActivity.this);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("WebMfgOrderId", WebMfgOrderId);
            jsonObject.put("payment_id", payment_id);
            jsonObject.put("UserId", mSharedPreferences.getString(CommonConstants.KeyUserId, "0"));

            if (PayableAmount.equals("0"))
                jsonObject.put("IsAdvPaid", 0);
            else
                jsonObject.put("IsAdvPaid", 1);


            postString = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postString;
    }

    private void callAfterPlaceOrderService(final String afterPlaceOrder) {

        // The endpoint is the common base URL plus the method name.
        String url = CommonUtilities.url + "App_After_PlaceOrder";
        // The dialog is shown before the request is queued, and every listener path below
        // dismisses it.
        final Dialog progressDialog = CustomProgressDialog.progressDialogShow(WebViewActivity.this);

        final JsonObjectUTF8 jsonObjectRequest =
                new JsonObjectUTF8(Request.Method.POST, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A reply without the code field makes getString throw; the
                                    // catch dismisses the dialog, and the activity still closes
                                    // below.
                                    String statusCode = response.getString(CommonConstants.ResponseCode);
                                    switch (statusCode) {
                                        // Status becomes Failure here, so onBackPressed returns 2
                                        // even though the gateway page said Success.
                                        case CommonConstants.RespCode222: {
                                            // The server did not place the order, e.g. the gateway has not confirmed the payment
                                            Status = "Failure";
                                            progressDialog.dismiss();
                                            break;
                                        }
                                        // Status stays Success, giving result 1 with a thank-you
                                        // toast.
                                        case CommonConstants.RespCode111: {
                                            progressDialog.dismiss();
                                            showToast("Thank You! \nFor Shopping With Us");
                                            break;
                                        }
                                        // Any other code leaves Status as Success, so the caller
                                        // still gets result 1.
                                        default:
                                            progressDialog.dismiss();
                                            break;
                                    }
                                } catch (Exception e) {
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    e.printStackTrace();
                                }
                                // Runs after every response, whatever the code, and closes the
                                // activity with the result Status now maps to.
                                onBackPressed();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        // A network error does not change Status, so a Success read from the
                        // gateway page still returns result 1.
                        onBackPressed();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("Content-Type", "application/json; charset=utf-8");
                        headerMap.put("Content-Length", "0");
                        headerMap.put("data", afterPlaceOrder);
                        return headerMap;
                    }

                };
        // With 0 retries the request is sent once; it fails after 50,000 ms without a reply, and
        // the error listener then closes the activity.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        // Volley delivers these listeners on the main thread, so they can touch dialogs and call
        // onBackPressed directly.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Only the order id is reported; the failure service is told nothing of which of the three
     * non-success statuses occurred.
     */
    private String createPaymentFailureJson() {
        String postString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("WebMfgOrderId", WebMfgOrderId);
            postString = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postString;
    }

    private void callPaymentFailureService(final String paymentFailure) {

        String url = CommonUtilities.url + "App_Failure_Payment";

        final ProgressDialog progressDialog = new ProgressDialog(WebViewActivity.this);
        final JsonObjectUTF8 jsonObjectRequest =
                new JsonObjectUTF8(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String statusCode = response.getString(CommonConstants.ResponseCode);
                            // The reply is only logged. Status was already set by handleHTML, so
                            // the result code does not depend on this response.
                            switch (statusCode) {
                                case CommonConstants.RespCode111: {
                                    Log.e("<><><> Success","App_Failure_Payment");
                                    break;
                                }
                                default:
                                    Log.e("<><><> Failure","App_Failure_Payment");
                                    break;
                            }
                        } catch (Exception e) {
                            Log.e("<><><> Failure","App_Failure_Payment");
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                        // Like the error path below, this closes the activity whatever the service
                        // answered.
                        onBackPressed();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Log.e("<><><> Failure","App_Failure_Payment");
                        onBackPressed();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("Content-Type", "application/json; charset=utf-8");
                        headerMap.put("Content-Length", "0");
                        headerMap.put("data", paymentFailure);
                        return headerMap;
                    }

                };
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Called both by the service listeners and by the system back key. Before any Status is set,
     * finish runs without setResult, so the caller gets the default cancelled result (0).
     */
    @Override
    public void onBackPressed() {
        try {
            // Checked first, so result 1 is returned only when Status is still Success after the
            // after-place-order reply.
            if (Status.equalsIgnoreCase("Success")) {
                setResult(1);
                super.onBackPressed();
            } else if (Status.equalsIgnoreCase("Failure") || Status.equalsIgnoreCase("Aborted") || Status.equalsIgnoreCase("UnKnown")) {
                setResult(2);
                super.onBackPressed();
            } else {
                finish();
            }
        } catch (Exception e) {
            // An exception here is only printed, leaving the activity open.
            e.printStackTrace();
        }
    }
}
