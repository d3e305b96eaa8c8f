/*
 * Collects a new password twice, checks it on the device, and posts it together with an account
 * identifier from the fragment arguments to the App_ResetPassword endpoint. onCreateView copies
 * IsFrom and EmailORContact out of the arguments and wires the confirm view. A click runs
 * validatePasswordData, which builds the JSON with createresetpasswordJson and passes it to
 * callResetPasswordService. That request carries the JSON in a "data" header and keeps a progress
 * dialog open while it runs. On a matching reply it sends the user back to the login screen
 * through MainActivity.
 */
package com.tornero.fragments;

import android.app.Activity;
import android.app.Dialog;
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

public class ResetPasswordFragment extends Fragment implements View.OnClickListener {
    View view;

    private EditText etPassword;
    private EditText etConfirmPassword;
    private TextView txtConfirm;
    /**
     * Sent as EmailORContact in the request. It stays empty when the arguments lack either key,
     * and the request is then built with an empty identifier.
     */
    private String EmailORContact = "";

    private String IsFrom = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // manager attaches the returned view.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_reset_password, container, false);
        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // for softkeyboard
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Bundle bundle = getArguments();
        if(bundle != null){
            // Both keys must be present. If only one is there, neither field is overwritten and
            // both keep their empty defaults.
            if(bundle.containsKey(CommonConstants.IsFrom) && bundle.containsKey(CommonConstants.CapEmailORContact)){
                if(IsFrom != null && EmailORContact != null){
                    IsFrom = bundle.getString(CommonConstants.IsFrom);
                    EmailORContact = bundle.getString(CommonConstants.CapEmailORContact);
                }
            }
        }

        // Exceptions from view binding are printed and swallowed, so onCreateView still returns
        // the inflated view.
        try {
            initValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Must run after view is inflated, because every lookup searches the children of the view
     * field.
     */
    private void initValues() {
        etPassword = view.findViewById(R.id.etPasswordFgReset);
        etConfirmPassword = view.findViewById(R.id.etConfirmPasswordFgReset);
        txtConfirm = view.findViewById(R.id.txtConfirmFgReset);
        txtConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtConfirmFgReset:
                validatePasswordData();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, so only one problem is reported per
     * click. For example, a valid password with an empty confirm field clears the password error
     * and flags the confirm field. A mismatch is reported by toast rather than as a field error.
     */
    private void validatePasswordData() {
        if (etPassword.getText().length() == 0) {
            etPassword.setError("Please enter the Password");
        } else if (!CommonUtilities.passwordValidation(etPassword.getText().toString())) {
            etPassword.setError("Password must be 6 char long & contain atleast 1 alphanumeric character.");
        } else if (etConfirmPassword.getText().length() == 0) {
            etPassword.setError(null);
            etConfirmPassword.setError("Please Confirm the Password");
        } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            CustomToast.toast(getActivity(), "These passwords don't match. Try again");
        } else {
            // The request is queued only when the connectivity status is anything other than
            // TYPE_NOT_CONNECTED. Otherwise NoInternetActivity opens and nothing is sent.
            if (NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                String resetPasswordJson = createresetpasswordJson();
                callResetPasswordService(resetPasswordJson);
            } else {
                Intent intent = new Intent(getActivity(), NoInternetActivity.class);
                startActivity(intent);

            }

        }

    }

    /**
     * If building the object throws, the empty string is returned and is still passed on to the
     * service call.
     */
    private String createresetpasswordJson() {
        String resultJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("EmailORContact", EmailORContact);
            jsonObject.put("NewPassword", etPassword.getText().toString());
            resultJson = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    private void callResetPasswordService(final String passwordData) {
        // The dialog is shown before the request is queued. Every path below dismisses it,
        // including the parse-failure catch and the error listener.
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        String URL = CommonUtilities.url + "App_ResetPassword";
        // The body argument is null, so the payload travels only in the "data" header built in
        // getHeaders.
        JsonObjectUTF8 requestObject = new JsonObjectUTF8(Request.Method.POST, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws if either key is missing. That lands in the catch,
                            // which only dismisses the dialog and logs.
                            String responseCode = response.getString(CommonConstants.ResponseCode);
                            String responseMessage = response.getString(CommonConstants.ResponseStatus);

                            switch (responseCode) {
                                case CommonConstants.RespCode111:
                                    dialog.dismiss();
                                    // The success toast and the navigation happen only when the
                                    // status text is exactly "Data is Exist". Any other status
                                    // under this code just closes the dialog. The cast requires
                                    // the host activity to be MainActivity.
                                    if (responseMessage.equals("Data is Exist"))
                                    {
                                        CustomToast.toast(getActivity(),"Your Password Changed Successfully.");
                                        ((MainActivity)getActivity()).openLoginFragment();
                                    }
                                    break;
                                case CommonConstants.RespCode222:
                                    dialog.dismiss();
                                    CustomToast.toast(getActivity(), "Error in Updating Password");
                                    break;
                                case CommonConstants.RespCode333:
                                    dialog.dismiss();
                                    // Both fields are cleared so the user must type the password
                                    // again, then the server's ResponseData text is shown.
                                    etPassword.setText("");
                                    etConfirmPassword.setText("");
                                    String responseData = response.getString(CommonConstants.ResponseData);
                                    CustomToast.toast(getActivity(), responseData);
                                    break;
                                // Unrecognised codes close the dialog without any message.
                                default:
                                    dialog.dismiss();
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                CustomToast.toast(getActivity(), "Error in Updating Password");
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Content-Length", "0");
                headers.put("data", passwordData);
                return headers;
            }
        };

        // The timeout is 50 seconds with zero retries, so a timed-out request is reported once
        // through onErrorResponse and is not sent again. The backoff multiplier has no effect
        // without retries.
        requestObject.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(requestObject);
    }



}
