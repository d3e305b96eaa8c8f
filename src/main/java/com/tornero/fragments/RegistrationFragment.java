/*
 * Collects eight form fields, validates them when Submit is tapped and, if the device is online,
 * posts them to App_Registration. validateRegistrationData gates the flow, createRegistrationJson
 * turns the fields plus the stored FCM id into a JSON string, and callRegistrationService sends it
 * while a progress dialog covers the screen. The response code picks the next step: 111 moves on
 * through MainActivity, 333 and 222 show a toast, and any other code just closes the dialog. The
 * form fields are shared by these methods, so initValues must bind them before any click.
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
 * Sign-up form with the profile fields App_Login later returns. On success the server sends a
 * verification code to the user, and the OTP screen opens for the entered email.
 */
public class RegistrationFragment extends Fragment implements View.OnClickListener {
    /**
     * Bound once in initValues; the validation, JSON and request code all read them straight from
     * the screen.
     */
    EditText etFirstName, etLastName, etEmailId, etMobileNo, etCity, etCompanyName, etPassword, etConfirmPassword;
    TextView txtSubmit;

    /**
     * Kept public and empty so the framework can recreate the fragment.
     */
    public RegistrationFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_registration, container, false);
        CommonUtilities.hideSoftKeyboard(getActivity());
        // Resize mode lets the layout shrink above the keyboard instead of being covered by it.
        // The mode is set on the activity's window rather than on this fragment, so it stays in
        // effect after this screen is left unless other code changes it.
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        initValues(view);
        return view;
    }

    private void initValues(View view) {
        etFirstName = view.findViewById(R.id.etFirstNameFgRegistration);
        etLastName = view.findViewById(R.id.etLastNameFgRegistration);
        etEmailId = view.findViewById(R.id.etEmailIdFgRegistration);
        etMobileNo = view.findViewById(R.id.etMobileNoFgRegistration);
        etCity = view.findViewById(R.id.etCityFgRegistration);
        etCompanyName = view.findViewById(R.id.etCompanyNameFgRegistration);
        etPassword = view.findViewById(R.id.etPasswordFgRegistration);
        etConfirmPassword = view.findViewById(R.id.etConfirmPasswordFgRegistration);
        txtSubmit = view.findViewById(R.id.txtSubmitFgRegistration);

        txtSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Submit is the only view given this listener, so any other id does nothing.
        switch (view.getId()) {
            case R.id.txtSubmitFgRegistration:
                validateRegistrationData();
                break;
        }
    }

    /**
     * Checks stop at the first failing one: empty fields in screen order, the email form, the
     * password rule, then the confirmation.
     */
    private void validateRegistrationData() {
        // Text fields count as empty after trimming, so "  " fails, while the password fields are
        // checked untrimmed and a password of spaces passes this step.
        if (etFirstName.getText().toString().trim().isEmpty()) {
            CustomToast.toast(getActivity(), "Enter First Name");
        } else if (etLastName.getText().toString().trim().isEmpty()) {
            CustomToast.toast(getActivity(), "Enter Last Name");
        } else if (etEmailId.getText().toString().trim().isEmpty()) {
            CustomToast.toast(getActivity(), "Enter Email Id");
        } else if (etMobileNo.getText().toString().trim().isEmpty()) {
            CustomToast.toast(getActivity(), "Enter Mobile No");
        } else if (etCity.getText().toString().trim().isEmpty()) {
            CustomToast.toast(getActivity(), "Enter City");
        } else if (etCompanyName.getText().toString().trim().isEmpty()) {
            CustomToast.toast(getActivity(), "Enter Company Name");
        } else if (etPassword.getText().length() == 0) {
            CustomToast.toast(getActivity(), "Enter Password");
        } else if (etConfirmPassword.getText().length() == 0) {
            CustomToast.toast(getActivity(), "Please Confirm the Password");
        } else if (!CommonUtilities.isValidEmail(etEmailId.getText().toString())) {
            CustomToast.toast(getActivity(), "Enter Correct EmailId.");
        } else if (!CommonUtilities.passwordValidation(etPassword.getText().toString())) {
            CustomToast.toast(getActivity(), "Password must be 6 char long & contain atleast 1 alphanumeric character.");
        } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            CustomToast.toast(getActivity(), "These passwords don't match. Try again");
        } else {
            // A missing context is treated as offline; then the no-internet screen opens and
            // nothing is sent.
            int connectionStatus = getContext() != null ? NetworkUtil.getConnectivityStatus(getContext()) : NetworkUtil.TYPE_NOT_CONNECTED;
            if (connectionStatus == NetworkUtil.TYPE_NOT_CONNECTED) {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            } else {
                // The keyboard is hidden before the progress dialog appears.
                CommonUtilities.hideSoftKeyboard(getActivity());
                callRegistrationService(createRegistrationJson());
            }
        }
    }

    /**
     * If a put fails, the exception is only logged and the partly filled object is still returned,
     * so this method never throws. The text fields are trimmed but the password is sent as typed,
     * and GCMID is the empty string when no FCM id was saved.
     */
    private String createRegistrationJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            jsonObject.put("FirstName", etFirstName.getText().toString().trim());
            jsonObject.put("LastName", etLastName.getText().toString().trim());
            jsonObject.put("EmailId", etEmailId.getText().toString().trim());
            jsonObject.put("ContactNo", etMobileNo.getText().toString().trim());
            jsonObject.put("City", etCity.getText().toString().trim());
            jsonObject.put("CompanyName", etCompanyName.getText().toString().trim());
            jsonObject.put("Password", etPassword.getText().toString());
            jsonObject.put("GCMID", defaultSharedPreferences.getString(CommonConstants.KeyFcmId, ""));
            jsonObject.put("DeviceType", "A");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void callRegistrationService(final String jsonData) {
        // The form data is passed only to getHeaders below; the request itself is built with a
        // null JSON body.
        final String url = CommonUtilities.url + "App_Registration";
        // Read now, before the request goes out, so the next screen gets the address that was
        // submitted even if the field is edited meanwhile.
        final String emailId = etEmailId.getText().toString().trim();
        // Each response branch, the exception path and the error listener close this dialog.
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());

        JsonObjectUTF8 jsonObjectRequest = new JsonObjectUTF8(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response without the code field throws here and lands in the catch
                            // below, which only closes the dialog.
                            String responseCode = response.getString(CommonConstants.ResponseCode);

                            switch (responseCode) {
                                // getActivity is checked because the reply can arrive after the
                                // fragment was detached; the cast assumes the host is
                                // MainActivity. The empty second argument goes to
                                // openOtpVerifyFragment unchanged.
                                case CommonConstants.RespCode111: {
                                    dialog.dismiss();
                                    // The code went to the user; the OTP screen has the server check it.
                                    if (getActivity() != null) {
                                        ((MainActivity) getActivity()).openOtpVerifyFragment(CommonConstants.IsFromRegistration,
                                                "", emailId);
                                    }
                                    break;
                                }

                                case CommonConstants.RespCode333: {
                                    dialog.dismiss();
                                    // Shows the server's own message from the ResponseData field.
                                    CustomToast.toast(getContext(), response.getString(CommonConstants.ResponseData));
                                    break;
                                }

                                case CommonConstants.RespCode222: {
                                    dialog.dismiss();
                                    CustomToast.toast(getContext(), CommonConstants.MsgSomethingWrong);
                                    break;
                                }

                                // Unknown codes close the dialog without telling the user
                                // anything.
                                default: {
                                    dialog.dismiss();
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // isShowing guards against dismissing a dialog a branch above already
                            // closed.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and bodies JsonObjectUTF8 could not parse both end here; the
                // user sees no message.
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

        // Timeouts and retries come from the shared policy in CommonUtilities.
        jsonObjectRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        // The request goes on the app-wide queue, and Volley runs its listeners on the main
        // thread.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
