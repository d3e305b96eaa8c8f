/*
 * Lets the user pick a payment option and card type for an order, then hands an RSA-encrypted
 * payment payload to MainActivity's web view. The arguments supply WebMfgOrderId and
 * PayableAmount, and GetData posts to the payment gateway URL in the background to fill three
 * collections. onPostExecute binds those collections to two linked spinners, whose listeners keep
 * selectedPaymentOption and selectedCardType. Once both are set, the pay button asks the app
 * server for an RSA key under a fresh random order id and encrypts amount, currency and customer
 * identifier with it. Most failure paths go through showErrorClearCartAndOpenOrderPage, which
 * reloads the cart count, reports the failed payment and navigates back.
 */
package com.tornero.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.tornero.R;
import com.tornero.activities.MainActivity;
import com.tornero.adapter.CardAdapter;
import com.tornero.adapter.PayOptAdapter;
import com.tornero.ccavenue.RSAUtility;
import com.tornero.ccavenue.ServiceHandler;
import com.tornero.ccavenue.ServiceUtility;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.pojo.CardTypeClass;
import com.tornero.pojo.PaymentOptionDTOClass;
import com.tornero.volley.JsonObjectUTF8;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CcAvenueFragment extends Fragment implements View.OnClickListener {
    View view;
    Spinner spinnerPaymentOptions, spinnerCardType;
    TextView txtPayBtn;
    /**
     * Progress dialog shown by GetData from onPreExecute until onPostExecute; callRsaKeyService
     * uses its own local dialog instead of this field.
     */
    Dialog dialog = null;
    /**
     * Payment options in server order, filtered to the accepted payOpt codes; spinner positions
     * index straight into this list.
     */
    ArrayList<PaymentOptionDTOClass> paymentOptionClassList;
    Map<String, String> paymentOptionsMapList;
    /**
     * Cards keyed by payOpt code; an option gets an entry only when its cardsList held at least
     * one card, so lookups for other options return null.
     */
    Map<String, ArrayList<CardTypeClass>> cardsMapList;

    /**
     * Both selections are set only by the spinner listeners; the pay button does nothing until
     * both are non-null.
     */
    String selectedPaymentOption;
    CardTypeClass selectedCardType;
    /**
     * Fragment arguments, kept so they can be passed on to MainActivity.openWebViewActivity after
     * the key request succeeds.
     */
    Bundle bundle;
    String WebMfgOrderId = "";
    /**
     * PayableAmount goes into both the gateway request and the encrypted payload; encryptedValue
     * holds the latest RSA result and is cleared before each key response is handled.
     */
    String PayableAmount = "0", encryptedValue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.fragment_cc_avenue, container, false);

            // Resizes the window for the keyboard and hides any open keyboard before the spinners
            // are set up.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

            initValues();
            loadDataFromBundle();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void initValues() {
        paymentOptionClassList = new ArrayList<PaymentOptionDTOClass>();
        paymentOptionsMapList = new LinkedHashMap<>();
        cardsMapList = new LinkedHashMap<>();

        spinnerPaymentOptions = view.findViewById(R.id.spinnerPaymentOptionsFgCcAvenue);
        spinnerCardType = view.findViewById(R.id.spinnerCardTypeFgCcAvenue);
        txtPayBtn = view.findViewById(R.id.txtBtnPayFgCcAvenue);

        txtPayBtn.setOnClickListener(this);
    }

    private void loadDataFromBundle() {
        try {
            // Without arguments GetData never runs, which leaves both spinners empty and the pay
            // button inert.
            bundle = getArguments();
            if (bundle != null) {
                WebMfgOrderId = bundle.getString("WebMfgOrderId");
                PayableAmount = bundle.getString("PayableAmount");

                // The fetch starts only after the amount is read, because doInBackground sends
                // PayableAmount.
                new GetData().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBtnPayFgCcAvenue:
                if (selectedCardType != null && selectedPaymentOption != null) {
                    // A fresh order id is made on each tap: the number from randInt(0, 9999999)
                    // becomes a decimal string, e.g. 4821 becomes "4821". It is sent in the key
                    // request and also handed to the web view.
                    String vOrderId = java.lang.Integer.valueOf(ServiceUtility.randInt(0, 9999999)).toString();

                    callRsaKeyService(createGetRsaKeyJson(vOrderId), vOrderId);
                }
                break;
        }
    }

    private void showToast(final String msg) {
        try {
            // Posted to the UI thread, where showErrorClearCartAndOpenOrderPage also runs it when
            // reached from GetData.doInBackground.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(getContext(), msg, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Get Data From CCAvenue*/
    private class GetData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = CustomProgressDialog.progressDialogShow(getContext());
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // This is a form POST of command, access code, currency, amount and customer
            // identifier.
            params.add(new BasicNameValuePair("command", "getJsonDataVault"));
            params.add(new BasicNameValuePair("access_code", CommonUtilities.CcAvenueAccessCode));
            params.add(new BasicNameValuePair("currency", CommonUtilities.CcAvenueCurrency));
            params.add(new BasicNameValuePair("amount", PayableAmount));
            params.add(new BasicNameValuePair("customer_identifier", CommonUtilities.CcAvenueCustomerIdentifier));

            String jsonStr = sh.makeServiceCall(CommonUtilities.CcAvenueJsonUrl, ServiceHandler.POST, params);
            // A null or empty reply is treated as a failed payment and sent to the failure flow.
            if (jsonStr != null && !jsonStr.equals("")) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    //Get Payment Options Data
                    if (jsonObj.getString("payOptions") != null) {
                        JSONArray payOptionsArray = new JSONArray(jsonObj.getString("payOptions"));

                        for (int i = 0; i < payOptionsArray.length(); i++) {
                            try {
                                JSONObject payOptionObj = payOptionsArray.getJSONObject(i);

                                // Only options whose payOpt matches one of these six codes,
                                // ignoring case, are kept; the others are skipped without touching
                                // any collection.
                                if (payOptionObj.getString("payOpt").equalsIgnoreCase("OPTCRDC") || payOptionObj.getString("payOpt").equalsIgnoreCase("OPTDBCRD")
                                        || payOptionObj.getString("payOpt").equalsIgnoreCase("OPTNBK") || payOptionObj.getString("payOpt").equalsIgnoreCase("OPTCASHC")
                                        || payOptionObj.getString("payOpt").equalsIgnoreCase("OPTMOBP") || payOptionObj.getString("payOpt").equalsIgnoreCase("OPTWLT")) {
                                    // The list and the map are filled together. A repeated payOpt
                                    // code is added twice to the list but stays once in the map,
                                    // which keeps its first position.
                                    paymentOptionClassList.add(new PaymentOptionDTOClass(payOptionObj.getString("payOpt"),
                                            payOptionObj.getString("payOptDesc")));

                                    paymentOptionsMapList.put(payOptionObj.getString("payOpt"),payOptionObj.getString("payOptDesc"));

                                    try {
                                        // A missing cardsList key throws here and is reported as a
                                        // failure; an empty one simply leaves the option without a
                                        // cardsMapList entry.
                                        JSONArray cardsArray = new JSONArray(payOptionObj.getString("cardsList"));
                                        if (cardsArray.length() > 0) {
                                            // The empty list is created before the loop so each
                                            // parsed card can be appended by its option key.
                                            cardsMapList.put(payOptionObj.getString("payOpt"), new ArrayList<CardTypeClass>());
                                            for (int j = 0; j < cardsArray.length(); j++) {
                                                try {
                                                    JSONObject cardObj = cardsArray.getJSONObject(j);
                                                    try {
                                                        CardTypeClass ctc = new CardTypeClass();
                                                        ctc.setCardName(cardObj.getString("cardName"));
                                                        ctc.setCardType(cardObj.getString("cardType"));
                                                        ctc.setPayOptType(cardObj.getString("payOptType"));
                                                        ctc.setDataAcceptedAt(cardObj.getString("dataAcceptedAt"));
                                                        ctc.setStatus(cardObj.getString("status"));
                                                        cardsMapList.get(payOptionObj.getString("payOpt")).add(ctc);

                                                    } catch (Exception e1) {
                                                        showErrorClearCartAndOpenOrderPage();
                                                    }
                                                } catch (Exception e1) {
                                                    showErrorClearCartAndOpenOrderPage();
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        showErrorClearCartAndOpenOrderPage();
                                    }

                                }
                            } catch (Exception e) {
                                showErrorClearCartAndOpenOrderPage();
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    showErrorClearCartAndOpenOrderPage();
                }
            } else {
                showErrorClearCartAndOpenOrderPage();
            }

            // The results stay in the shared collections for onPostExecute to bind.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // This is the field set in onPreExecute, so it is dismissed whether or not parsing
            // succeeded.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            /* Load Data in Payment Options ID*/
            try {
                // If no option passed the filter, the adapter is empty, no selection is reported
                // and the pay button stays inert.
                PayOptAdapter payOptadapter = new PayOptAdapter(getActivity(), android.R.layout.simple_spinner_item, paymentOptionClassList);
                spinnerPaymentOptions.setAdapter(payOptadapter);
                spinnerPaymentOptions.setSelection(0);
                spinnerPaymentOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // Position i indexes paymentOptionClassList directly, matching the adapter
                        // built from that same list.
                        selectedPaymentOption = paymentOptionClassList.get(i).getPayOptId();
                        // Clearing the card first stops a card of the previous option from being
                        // paid with the new option.
                        selectedCardType = null;

                        /*Set Card Data*/
                        CardAdapter cardadapter = new CardAdapter(getActivity(),
                                android.R.layout.simple_spinner_item,
                                cardsMapList.get(selectedPaymentOption));
                        spinnerCardType.setAdapter(cardadapter);
                        spinnerCardType.setSelection(0);
                        // A new listener is set per option change. selectedCardType stays null
                        // until this spinner reports a card of the new option.
                        spinnerCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // The card is looked up again under the current option, so index i
                                // matches the adapter just set.
                                selectedCardType = cardsMapList.get(selectedPaymentOption).get(i);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } catch (Exception e) {
                showErrorClearCartAndOpenOrderPage();
            }
        }
    }

    /**
     * Builds the key request body holding access_code and order_id, e.g. order_id "4821"; returns
     * an empty string if building the JSON throws.
     */
    private String createGetRsaKeyJson(String vOrderId) {
        String GetRsaKeyJson = "";
        try {
            JSONObject postData = new JSONObject();
            postData.put("access_code", CommonUtilities.CcAvenueAccessCode);
            postData.put("order_id", vOrderId);

            GetRsaKeyJson = postData.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return GetRsaKeyJson;
    }

    /**
     * Fetches the RSA key from the app server. On response code 111 with non-empty data, it
     * encrypts the payment fields and opens the web view with RandomOrderId.
     */
    public void callRsaKeyService(final String getRsaKeyJson, final String RandomOrderId) {
        final String url = CommonUtilities.url + "App_GetRSA_Key";
        // This local dialog shadows the field, so this request's progress is tracked apart from
        // GetData's.
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());

        JsonObjectUTF8 jsonObjectRequest = new JsonObjectUTF8(com.android.volley.Request.Method.POST, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any other response code only dismisses the dialog, with no toast and
                            // no failure report.
                            if (response.getString(CommonConstants.ResponseCode).equals(CommonConstants.RespCode111)) {
                                String ResponseData = response.getString(CommonConstants.ResponseData);
                                encryptedValue = null;

                                if (!ResponseData.isEmpty()) {
                                    // The key arrives URL-encoded and is decoded as UTF-8 before
                                    // use.
                                    String rsa_key_data = URLDecoder.decode(ResponseData, "UTF-8");


                                    // Card number, CVV and expiry are sent empty, so only amount,
                                    // currency and customer identifier carry values.
                                    StringBuffer vEncVal = new StringBuffer("");
                                    vEncVal.append(ServiceUtility.addToPostParams("cvv_number", ""));
                                    vEncVal.append(ServiceUtility.addToPostParams("amount", PayableAmount));
                                    vEncVal.append(ServiceUtility.addToPostParams("currency", CommonUtilities.CcAvenueCurrency));
                                    vEncVal.append(ServiceUtility.addToPostParams("card_number", ""));  /* YOU MAY FILL THIS DATA */
                                    vEncVal.append(ServiceUtility.addToPostParams("customer_identifier", CommonUtilities.CcAvenueCustomerIdentifier));
                                    vEncVal.append(ServiceUtility.addToPostParams("expiry_year", ""));   /* YOU MAY FILL THIS DATA */
                                    vEncVal.append(ServiceUtility.addToPostParams("expiry_month", ""));   /* YOU MAY FILL THIS DATA */


                                    // The last character of the assembled string is cut off before
                                    // encryption with the decoded key. A decoding or encryption
                                    // exception skips to the catch below.
                                    encryptedValue = RSAUtility.encrypt(vEncVal.substring(0, vEncVal.length() - 1), rsa_key_data);
                                }


                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                // encryptedValue is reset for each answer, so an empty
                                // ResponseData takes the failure path rather than sending an
                                // earlier call's payload.
                                if (encryptedValue != null) {
                                    ((MainActivity) getActivity()).openWebViewActivity(bundle, encryptedValue, selectedPaymentOption, selectedCardType, RandomOrderId);
                                } else {
                                    showErrorClearCartAndOpenOrderPage();
                                }

                            } else {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            e.printStackTrace();
                            showErrorClearCartAndOpenOrderPage();
                        }

                    }

                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts also run the failure flow.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                error.printStackTrace();

                showErrorClearCartAndOpenOrderPage();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Content-Length", "0");
                headers.put("data", getRsaKeyJson);
                return headers;
            }
        };

        // The request gets one attempt only, with a 50000 ms timeout and zero retries, so the
        // backoff multiplier never applies.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Shows the failure toast, refreshes the cart count through MainActivity, then reports the
     * failure for WebMfgOrderId. The callbacks of that report navigate back.
     */
    private void showErrorClearCartAndOpenOrderPage() {
        try {
            // Also reached from GetData.doInBackground; the failure service's dialog belongs on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showToast("Your Transaction is Failed. We will contact you soon.");
                        ((MainActivity) getActivity()).loadCartCount(((MainActivity) getActivity()).createCartCountJson());

                        //Payment Failure Service
                        callPaymentFailureService(createPaymentFailureJson());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body carries only WebMfgOrderId from the arguments; an empty string is returned if
     * building it fails.
     */
    private String createPaymentFailureJson() {
        String PaymentFailureDataJson = "";
        try {
            JSONObject postData = new JSONObject();
            postData.put("WebMfgOrderId", WebMfgOrderId);

            PaymentFailureDataJson = postData.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return PaymentFailureDataJson;
    }

    private void callPaymentFailureService(final String PaymentFailureDataJson) {
        final String url = CommonUtilities.url + "App_Failure_Payment";
        final ProgressDialog dialog = new ProgressDialog(getContext());

        JsonObjectUTF8 jsonObjectRequest = new JsonObjectUTF8(com.android.volley.Request.Method.POST, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response code is only logged; success and failure lead to the
                            // same back navigation.
                            switch (response.getString(CommonConstants.ResponseCode)) {
                                case CommonConstants.RespCode111:
                                    Log.e("<><><> Success", "App_Failure_Payment");
                                    break;
                                default:
                                    Log.e("<><><> Failure", "App_Failure_Payment");
                                    break;
                            }
                        } catch (Exception e) {
                            Log.e("<><><> Failure", "App_Failure_Payment");
                            e.printStackTrace();
                        }

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Leaving the screen happens on every answer, so the user is returned even
                        // when the report itself failed.
                        getActivity().onBackPressed();
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.e("<><><> Failure", "App_Failure_Payment");
                // The error path also navigates back, so a lost report still closes the payment
                // screen.
                getActivity().onBackPressed();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Content-Length", "0");
                headers.put("data", PaymentFailureDataJson);
                return headers;
            }
        };

        // Same single-attempt policy as the key request: a 50000 ms timeout and no retries.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
