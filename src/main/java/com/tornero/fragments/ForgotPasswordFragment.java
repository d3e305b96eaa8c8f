/*
 * Runs the forgot-password screen, which accepts exactly one of an email address or a mobile
 * number, checks connectivity and posts the chosen value to the App_ForgotPassword endpoint. A tap
 * on submit goes through validateForgotPasswordData, then createForgotPasswordJson, then
 * callForgotPasswordService. createForgotPasswordJson also stores the chosen value in
 * EmailORContact, and the response listener later reads that field, so the JSON must be built
 * before the request is queued. On a success code with status "Data is Exist", the value is handed
 * to MainActivity's OTP verification screen.
 */
package com.tornero.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.tornero.R;
import com.tornero.activities.MainActivity;
import com.tornero.activities.NoInternetActivity;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.custom.CustomToast;
import com.tornero.custom.NetworkUtil;
import com.tornero.volley.JsonObjectUTF8;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated layout, kept so initValues can look up the child views after onCreateView assigns
     * it.
     */
    View view;
    /**
     * Holds the email or mobile number last put into the request JSON; it stays empty until
     * createForgotPasswordJson runs.
     */
    private String EmailORContact = "";

    EditText etEmailId, etMobileNo;
    TextView txtSubmit;

    public ForgotPasswordFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_forgot_password, container, false);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Adjust-resize shrinks the window when the keyboard opens, so the input fields are not
        // hidden behind it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // If view lookup fails, the error is only printed and the layout is still returned, but
        // the submit button may then have no listener.
        try {
            initValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void initValues() {
        etEmailId = view.findViewById(R.id.etEmailIdFgForgotPassword);
        etMobileNo = view.findViewById(R.id.etMobileNoFgForgotPassword);
        txtSubmit = view.findViewById(R.id.txtSubmitFgForgotPassword);

        txtSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is handled; clicks from any other id fall through and do nothing.
        switch (view.getId()) {
            case R.id.txtSubmitFgForgotPassword:
                validateForgotPasswordData();
                break;
        }
    }

    private void validateForgotPasswordData() {
        // Exactly one field must be filled: both empty and both filled show the same toast, and
        // only the mixed case goes on.
        if (etEmailId.getText().toString().isEmpty() && etMobileNo.getText().toString().isEmpty()) {
            CustomToast.toast(getActivity(), "Choose Either Email Id or Mobile No.");
        } else if (!etEmailId.getText().toString().isEmpty() && !etMobileNo.getText().toString().isEmpty()) {
            CustomToast.toast(getActivity(), "Choose Either Email Id or Mobile No.");
        } else {
            // Connectivity is checked before any input is sent; when offline, NoInternetActivity
            // opens and no request is made.
            int connectionStatus = NetworkUtil.getConnectivityStatus(getContext());
            if (connectionStatus == NetworkUtil.TYPE_NOT_CONNECTED) {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            } else {
                // An empty mobile field means the email field was filled, so only the email is
                // format-checked; a mobile number is sent as typed.
                if (etMobileNo.getText().toString().isEmpty()) {
                    if (CommonUtilities.isValidEmail(etEmailId.getText().toString())) {
                        callForgotPasswordService(createForgotPasswordJson());
                    } else {
                        CustomToast.toast(getActivity(), "Enter Correct EmailId.");
                    }
                } else {
                    callForgotPasswordService(createForgotPasswordJson());
                }
            }
        }
    }

    /**
     * Builds {"EmailORContact": value}, preferring the mobile number when it is non-empty. If
     * neither field has text, it returns "{}", and on an exception it returns "".
     */
    private String createForgotPasswordJson() {
        JSONObject jsonObject = null;
        String data = "";
        try {
            jsonObject = new JSONObject();
            if (!etMobileNo.getText().toString().isEmpty()) {
                EmailORContact = etMobileNo.getText().toString();
                jsonObject.put("EmailORContact", EmailORContact);
            } else if (!etEmailId.getText().toString().isEmpty()) {
                EmailORContact = etEmailId.getText().toString();
                jsonObject.put("EmailORContact", EmailORContact);
            }
            data = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    private void callForgotPasswordService(final String jsonData) {
        // The progress dialog opens before the request is queued, and every listener path closes
        // it again.
        final android.app.Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        final String url = CommonUtilities.url + "App_ForgotPassword";
        final JsonObjectUTF8 jsonObjectRequest = new JsonObjectUTF8(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both ResponseCode and ResponseStatus must be present; if either key is
                    // missing, getString throws and the catch block closes the dialog.
                    String responseCode = response.getString(CommonConstants.ResponseCode);
                    String responseStatus = response.getString(CommonConstants.ResponseStatus);

                    switch (responseCode) {
                        // This code carries a message in ResponseData, which is shown to the user
                        // as is.
                        case CommonConstants.RespCode333: {
                            dialog.dismiss();
                            String responseData = response.getString(CommonConstants.ResponseData);
                            CustomToast.toast(getActivity(), responseData);
                            break;
                        }
                        case CommonConstants.RespCode111: {
                            dialog.dismiss();
                            // Only the exact status text moves on to the OTP screen; any other
                            // status under this code just closes the dialog.
                            if (responseStatus.equals("Data is Exist")) {
                                // The code went to EmailORContact; the OTP screen has the server check it.
                                ((MainActivity) getActivity()).openOtpVerifyFragment(CommonConstants.IsFromForgetPwd, "", EmailORContact);
                            }
                            break;
                        }
                        case CommonConstants.RespCode222: {
                            dialog.dismiss();
                            CustomToast.toast(getActivity(), "Error Please Try Again");
                            break;
                        }
                        // Unrecognised codes close the dialog without telling the user anything.
                        default: {
                            dialog.dismiss();
                            break;
                        }
                    }
                } catch (Exception ex) {
                    // The dialog may already be closed when the exception comes from a later step
                    // in a case branch, so it is only dismissed while still showing.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts close the dialog and log the error, but show no
                // message.
                dialog.dismiss();
                error.printStackTrace();
            }
        }) {
            // The request is built with a null JSON object, so the payload travels in the "data"
            // header, next to a declared Content-Length of 0.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Content-Length", "0");
                headers.put("data", jsonData);
                return headers;
            }
        };

        // A 50000 ms timeout with 0 retries gives a single attempt, so the backoff multiplier
        // never applies.
        int socketTimeout = 50000;//50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Strips every occurrence of the phrase and then all spaces, so "Your Verification Code is 12
     * 34" gives "1234". Text without the phrase returns "".
     */
    public String getVerificationCode(String num) {
        String data = "";
        if (num.contains("Your Verification Code is")) {
            data = num.replaceAll("Your Verification Code is ", "");
            data = data.replaceAll(" ", "");
        }
        return data;
    }
}
