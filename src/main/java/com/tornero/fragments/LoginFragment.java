/*
 * Runs the login screen, which posts the typed username and password, together with the stored FCM
 * id and device type "A", to App_Login. On the success code, it copies the user fields from each
 * entry of the response array into default SharedPreferences. It then asks MainActivity to show
 * the logged-in header, open the default fragment and reload the cart and wishlist counts. When
 * the server's message equals MsgUserNotVerfied, it calls App_ResendOTP, and on that call's
 * success it opens the OTP screen flagged as IsFromRegistration. The forgot-password link only
 * delegates to MainActivity. Both requests carry their JSON through CommonUtilities.getHeaders and
 * go through the shared AppController queue.
 */
package com.tornero.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener {
    View view;
    TextView txtSubmit, txtForgotPassword;
    EditText etEmailOrContact, etPassword;

    public LoginFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login, container, false);
        // Any keyboard left open by the previous screen is hidden on entry.
        CommonUtilities.hideSoftKeyboard(getActivity());
        // getActivity() can be null when the fragment is not attached, so the window mode is only
        // set when an activity exists.
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        initValues(view);
        return view;
    }

    private void initValues(View view) {
        etEmailOrContact = view.findViewById(R.id.etEmailOrContactFgLogin);
        etPassword = view.findViewById(R.id.etPasswordFgLogin);
        txtSubmit = view.findViewById(R.id.txtSubmitFgLogin);
        txtForgotPassword = view.findViewById(R.id.txtForgotPasswordFgLogin);

        txtSubmit.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtSubmitFgLogin:
                validateLoginData();
                break;

            case R.id.txtForgotPasswordFgLogin:
                // The guard avoids a cast and call on a null activity if the click arrives after
                // the fragment has been detached.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).openForgotPasswordFragment();
                }
                break;
        }
    }

    private void validateLoginData() {
        // The fields are checked in order and only the first problem is flagged; the username
        // error is cleared once the username is non-empty.
        if (etEmailOrContact.getText().length() == 0) {
            etEmailOrContact.setError("Enter Username");
        } else if (etPassword.getText().length() == 0) {
            etEmailOrContact.setError(null);
            etPassword.setError("Enter Password");
        } else {
            // A missing context counts as not connected, so the offline screen opens instead of
            // sending a request.
            int connectionStatus = getContext() != null ? NetworkUtil.getConnectivityStatus(getContext()) : NetworkUtil.TYPE_NOT_CONNECTED;
            if (connectionStatus == NetworkUtil.TYPE_NOT_CONNECTED) {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            } else {
                CommonUtilities.hideSoftKeyboard(getActivity());
                callLoginService(createLoginJson());
            }
        }
    }

    /**
     * Builds a payload with four keys. GCMID falls back to "" when no FCM id has been saved under
     * KeyFcmId.
     */
    private String createLoginJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            jsonObject.put("EmailORContact", etEmailOrContact.getText().toString());
            jsonObject.put("Password", etPassword.getText().toString());
            jsonObject.put("GCMID", defaultSharedPreferences.getString(CommonConstants.KeyFcmId, ""));
            jsonObject.put("DeviceType", "A");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void callLoginService(final String jsonData) {
        final String url = CommonUtilities.url + "App_Login";
        // The progress dialog is shown before queuing, and each response, error and exception path
        // dismisses it.
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());

        JsonObjectUTF8 jsonObjectRequest = new JsonObjectUTF8(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only ResponseCode is required up front; the other keys are read
                            // inside the branch that needs them.
                            String responseCode = response.getString(CommonConstants.ResponseCode);

                            switch (responseCode) {
                                case CommonConstants.RespCode333: {
                                    dialog.dismiss();
                                    String responseData = response.getString(CommonConstants.ResponseData);
                                    CustomToast.toast(getContext(), responseData);
                                    // The server message is shown first, and when it equals the
                                    // not-verified constant, a second request for a new OTP
                                    // follows with its own progress dialog.
                                    if (responseData.equals(CommonConstants.MsgUserNotVerfied)) {
                                        callResendOtpToVerifyService(createResendOtpJson());
                                    }
                                    break;
                                }

                                case CommonConstants.RespCode111: {
                                    // Each array entry writes the same preference keys and applies
                                    // them, so with several entries the last one wins. An empty
                                    // array stores nothing but still navigates.
                                    JSONArray jsonArray = response.getJSONArray(CommonConstants.ResponseData);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                                        editor.putString(CommonConstants.KeyUserId, jsonObject.getString("User_Id"));
                                        editor.putString(CommonConstants.KeyFirstName, jsonObject.getString("User_FullName"));
                                        editor.putString(CommonConstants.KeyLastName, jsonObject.getString("User_LastName"));
                                        editor.putString(CommonConstants.KeyEmailId, jsonObject.getString("User_Email"));
                                        editor.putString(CommonConstants.KeyCity, jsonObject.getString("User_City"));
                                        editor.putString(CommonConstants.KeyMobileNo, jsonObject.getString("User_ContactNo"));
                                        // org.json's getBoolean accepts a JSON boolean or the
                                        // strings "true"/"false"; any other value throws. The
                                        // catch block then reports a login error, while entries
                                        // already applied stay stored.
                                        editor.putBoolean(CommonConstants.KeyIsVerified, jsonObject.getBoolean("User_IsVerified"));
                                        editor.putBoolean(CommonConstants.KeyIsActive, jsonObject.getBoolean("User_IsActive"));
                                        editor.putString(CommonConstants.KeyCompanyName, jsonObject.getString("User_Company"));
                                        editor.putString(CommonConstants.KeyCustomerCatId, jsonObject.getString("CustomerCategoryID"));
                                        editor.apply();
                                    }
                                    // The dialog closes only after every entry has been saved and
                                    // before the screen switch begins.
                                    dialog.dismiss();
                                    openMainPageLoadCartWishList();
                                    break;
                                }

                                case CommonConstants.RespCode222: {
                                    dialog.dismiss();
                                    CustomToast.toast(getContext(), CommonConstants.MsgErrorInLogin);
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
                            CustomToast.toast(getContext(), CommonConstants.MsgErrorInLogin);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors and timeouts only close the dialog; the user gets no message.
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

        // A 50000 ms timeout with 0 retries means one attempt, the same policy as the
        // forgot-password request.
        int socketTimeout = 50000;//50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The order of the calls is kept: the header switches to the welcome view first, then the
     * default fragment opens, then both counts load. Both counts are built from
     * createCartCountJson's payload.
     */
    private void openMainPageLoadCartWishList() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).hideLoginRegisterShowUserWelcome();
            ((MainActivity) getActivity()).openDefaultFragment();
            ((MainActivity) getActivity()).loadCartCount(((MainActivity) getActivity()).createCartCountJson());
            ((MainActivity) getActivity()).loadWishListCount(((MainActivity) getActivity()).createCartCountJson());
        }
    }

    /**
     * Sends only the username as currently typed, so edits made after the login attempt change who
     * receives the new OTP.
     */
    private String createResendOtpJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("EmailORContact", etEmailOrContact.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void callResendOtpToVerifyService(final String jsonData) {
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
                                // On success the OTP screen opens with the registration flag and
                                // the typed username, and only while the fragment is still
                                // attached.
                                case CommonConstants.RespCode111: {
                                    dialog.dismiss();
                                    // The code went to the user; the OTP screen has the server check it.
                                    if (getActivity() != null) {
                                        ((MainActivity) getActivity()).openOtpVerifyFragment(CommonConstants.IsFromRegistration, "",
                                                etEmailOrContact.getText().toString());
                                    }
                                    break;
                                }

                                // A failure code closes the dialog with no message, just as
                                // unknown codes do below.
                                case CommonConstants.RespCode222: {
                                    dialog.dismiss();
                                    break;
                                }

                                default:
                                    dialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // The dialog is dismissed only when it exists and is still showing,
                            // since the exception may come after a branch has already closed it.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(jsonData, "");
            }
        };

        // This call uses the shared CommonUtilities.defaultRetryPolicy instead of the local
        // 50-second, no-retry policy used for login.
        jsonObjectRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
