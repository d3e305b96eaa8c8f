/*
 * Validates an old, a new and a confirmed password, then posts a change request for the email
 * stored in default shared preferences. The update button triggers validatePasswordData, which
 * checks the fields in order and stops at the first problem. It then checks connectivity before
 * building the JSON and sending it. The server's response code picks success with back navigation,
 * clearing the fields with a server message, or an error toast.
 */
package com.tornero.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.tornero.R;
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

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {
    View view;
    EditText etOldPwd, etNewPwd, etConfirmPwd;
    TextView txtUpdate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_change_password, container, false);

        // Hides any open keyboard and lets the window resize when the keyboard is shown.
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Setup errors are only printed; the view is still returned.
        try {
            initValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void initValues() {
        etOldPwd = view.findViewById(R.id.etOldPwdFgChangePassword);
        etNewPwd = view.findViewById(R.id.etNewPwdFgChangePassword);
        etConfirmPwd = view.findViewById(R.id.etConfirmPwdFgChangePassword);
        txtUpdate = view.findViewById(R.id.txtUpdateFgChangePassword);

        txtUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtUpdateFgChangePassword:
                validatePasswordData();
                break;
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure; each later branch clears the
     * errors that earlier branches set on fields it has passed.
     */
    private void validatePasswordData() {
        if (etOldPwd.getText().length() == 0) {
            etOldPwd.setError("Enter Old Password");
        } else if (etNewPwd.getText().length() == 0) {
            etOldPwd.setError(null);
            etNewPwd.setError("Enter New Password");
        } else if (!CommonUtilities.passwordValidation(etNewPwd.getText().toString())) {
            etOldPwd.setError(null);
            etNewPwd.setError("Password must be 6 char long & contain atleast 1 alphanumeric character.");
        } else if (etConfirmPwd.getText().length() == 0) {
            etOldPwd.setError(null);
            etNewPwd.setError(null);
            etConfirmPwd.setError("Retype New Password");
        } else {
            //Check that both new passwords match
            if (!etNewPwd.getText().toString().equals(etConfirmPwd.getText().toString())) {
                CustomToast.toast(getActivity(),"These passwords don't match. Try again");
                return;
            }

            // Any connection type other than TYPE_NOT_CONNECTED counts as online; offline users
            // are sent to NoInternetActivity instead.
            int connectionStatus = NetworkUtil.getConnectivityStatus(getContext());
            if (connectionStatus != NetworkUtil.TYPE_NOT_CONNECTED) {
                //Has Internet
                callUpdatePasswordService(createUpdatePasswordJson());
            } else {
                //no Internet
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        }
    }

    private String createUpdatePasswordJson() {
        String UpdatePasswordJson = "";
        // EmailId falls back to an empty string when nothing is stored under KeyEmailId.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        try {
            JSONObject postData = new JSONObject();
            postData.put("EmailId", sp.getString(CommonConstants.KeyEmailId, ""));
            postData.put("OldPassword", etOldPwd.getText().toString());
            postData.put("Password", etNewPwd.getText().toString());

            // An empty string is returned if building the JSON throws.
            UpdatePasswordJson = postData.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UpdatePasswordJson;
    }

    private void callUpdatePasswordService(final String UpdatePasswordJson) {
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());

        String CallService = "App_ChangePassword";
        String url = CommonUtilities.url + CallService;

        JsonObjectUTF8 jsonObjectRequest = new JsonObjectUTF8(com.android.volley.Request.Method.POST, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String ResponseCode = response.getString(CommonConstants.ResponseCode);
                            String ResponseStatus = response.getString(CommonConstants.ResponseStatus);

                            // The dialog is dismissed in every branch, so it does not stay open
                            // after a reply.
                            switch (ResponseCode) {
                                case CommonConstants.RespCode111: //Password Changed Successfully
                                    dialog.dismiss();
                                    // Code 111 counts as success only with this exact status text;
                                    // otherwise the dialog closes with no message and the screen
                                    // stays.
                                    if (ResponseStatus.equals("Data is Exist")) {
                                        CustomToast.toast(getActivity(), "Password Changed Successfully.");
                                        getActivity().onBackPressed();
                                    }
                                    break;
                                case CommonConstants.RespCode333:
                                    dialog.dismiss();
                                    // Code 333 clears all three fields and shows the server's
                                    // ResponseData text.
                                    etOldPwd.setText("");
                                    etNewPwd.setText("");
                                    etConfirmPwd.setText("");

                                    String ResponseData = response.getString(CommonConstants.ResponseData);
                                    CustomToast.toast(getActivity(), ResponseData);
                                    break;
                                case CommonConstants.RespCode222: //Error in Updating Password
                                    dialog.dismiss();
                                    CustomToast.toast(getActivity(), "Error in Updating Password");
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }

                        } catch (Exception e) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts close the dialog with no message to the user.
                dialog.dismiss();
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // The body is null; the passwords travel in the data header, with Content-Length
                // declared as 0.
                headers.put("Content-Length", "0");
                headers.put("data", UpdatePasswordJson);
                return headers;
            }
        };

        // A single attempt with a 50000 ms timeout and no retries.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
