package com.tornero.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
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

import java.util.Map;

import org.json.JSONObject;

/**
 * Has the server check the verification code sent to EmailORContact (App_VerifyOTP). From
 * "ForgetPwd" a right code opens the reset screen; from "Registration" the server marks the account
 * verified and the login screen opens. Resend asks the server to send a new code.
 */
public class OtpVerifyFragment extends Fragment implements View.OnClickListener {
    TextView txtHint, txtVerify, txtResend;
    EditText etOtp;

    private String IsFrom = "";
    private String EmailORContact = "";

    public OtpVerifyFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_otp_verify, container, false);
        CommonUtilities.hideSoftKeyboard(getActivity());
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            IsFrom = bundle.getString(CommonConstants.IsFrom, "");
            EmailORContact = bundle.getString(CommonConstants.CapEmailORContact, "");
        }

        initValues(view);
        return view;
    }

    private void initValues(View view) {
        txtHint = view.findViewById(R.id.txtHintFgOtpVerify);
        etOtp = view.findViewById(R.id.etOtpFgOtpVerify);
        txtVerify = view.findViewById(R.id.txtVerifyFgOtpVerify);
        txtResend = view.findViewById(R.id.txtResendFgOtpVerify);

        txtHint.setText(CommonConstants.OtpHintEmailORContact + EmailORContact);

        txtVerify.setOnClickListener(this);
        txtResend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtVerifyFgOtpVerify:
                validateOtpData();
                break;

            case R.id.txtResendFgOtpVerify:
                if (isOnline()) {
                    CommonUtilities.hideSoftKeyboard(getActivity());
                    callResendOtpService(createResendOtpJson());
                }
                break;
        }
    }

    private void validateOtpData() {
        String enteredCode = etOtp.getText().toString().trim();
        if (enteredCode.isEmpty()) {
            CustomToast.toast(getActivity(), "Enter Verification Code");
        } else if (IsFrom.equals(CommonConstants.IsFromForgetPwd) || IsFrom.equals(CommonConstants.IsFromRegistration)) {
            if (isOnline()) {
                CommonUtilities.hideSoftKeyboard(getActivity());
                callVerifyOtpService(createVerifyOtpJson(enteredCode));
            }
        }
    }

    /**
     * Opens the no-internet screen when offline.
     */
    private boolean isOnline() {
        int connectionStatus = getContext() != null ? NetworkUtil.getConnectivityStatus(getContext()) : NetworkUtil.TYPE_NOT_CONNECTED;
        if (connectionStatus == NetworkUtil.TYPE_NOT_CONNECTED) {
            startActivity(new Intent(getActivity(), NoInternetActivity.class));
            return false;
        }
        return true;
    }

    private String createVerifyOtpJson(String verificationCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmailORContact", EmailORContact);
            jsonObject.put("VerificationCode", verificationCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private String createResendOtpJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmailORContact", EmailORContact);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void callVerifyOtpService(final String jsonData) {
        final String url = CommonUtilities.url + "App_VerifyOTP";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());

        JsonObjectUTF8 jsonObjectRequest = new JsonObjectUTF8(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String responseCode = response.getString(CommonConstants.ResponseCode);

                            switch (responseCode) {
                                case CommonConstants.RespCode111: {
                                    dialog.dismiss();
                                    if (IsFrom.equals(CommonConstants.IsFromForgetPwd)) {
                                        if (getActivity() != null) {
                                            ((MainActivity) getActivity()).openResetPasswordFragment(EmailORContact);
                                        }
                                    } else {
                                        CustomToast.toast(getContext(), response.getString(CommonConstants.ResponseData));
                                        if (getActivity() != null) {
                                            ((MainActivity) getActivity()).openLoginFragment();
                                        }
                                    }
                                    break;
                                }

                                case CommonConstants.RespCode333: {
                                    dialog.dismiss();
                                    CustomToast.toast(getContext(), response.getString(CommonConstants.ResponseData));
                                    break;
                                }

                                case CommonConstants.RespCode222: {
                                    dialog.dismiss();
                                    CustomToast.toast(getContext(), CommonConstants.MsgSomethingWrong);
                                    break;
                                }

                                default: {
                                    dialog.dismiss();
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(jsonData, "");
            }
        };

        jsonObjectRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void callResendOtpService(final String jsonData) {
        final String url = CommonUtilities.url + "App_ResendOTP";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());

        JsonObjectUTF8 jsonObjectRequest = new JsonObjectUTF8(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String responseCode = response.getString(CommonConstants.ResponseCode);

                            switch (responseCode) {
                                case CommonConstants.RespCode111: {
                                    dialog.dismiss();
                                    // The new code went to EmailORContact; the server checks it on verify.
                                    break;
                                }

                                default: {
                                    dialog.dismiss();
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(jsonData, "");
            }
        };

        jsonObjectRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
