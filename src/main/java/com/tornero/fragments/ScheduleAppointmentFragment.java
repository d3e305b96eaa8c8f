/*
 * Gathers a name, company, mobile number, email and comment, requires each one to be non-empty,
 * and posts them as JSON to App_ScheduleAppointment. A click on the submit view runs
 * validateAppointmentData. That builds the payload with createAppointmentJson and hands it to
 * callAppointmentService. The request sends the JSON in a "data" header and keeps a progress
 * dialog open until a reply or an error arrives. A success code clears the form through
 * resetFormData. The other codes show a toast and leave the entered text in place.
 */
package com.tornero.fragments;

import android.app.Activity;
import android.app.Dialog;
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
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.custom.CustomToast;
import com.tornero.volley.JsonObjectUTF8;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScheduleAppointmentFragment extends Fragment implements View.OnClickListener {
    View view;

    EditText etName;
    EditText etCompanyName;
    EditText etMobileNo;
    EditText etEmailId;
    EditText etComment;
    TextView txtSubmit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager attaches the returned view itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_schedule_appointment, container, false);
        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        // for softkeyboard
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Binding failures are printed and swallowed, so the inflated view is still returned.
        try {
            initValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Depends on view already being inflated. These fields are read later by validation, JSON
     * building and resetFormData.
     */
    private void initValues() {
        etName = view.findViewById(R.id.etNameFgApt);
        etCompanyName = view.findViewById(R.id.etCompanyNameFgApt);
        etMobileNo = view.findViewById(R.id.etMobileNoFgApt);
        etEmailId = view.findViewById(R.id.etEmailIdFgApt);
        etComment = view.findViewById(R.id.etCommentFgApt);
        txtSubmit = view.findViewById(R.id.txtSubmitFgApt);

        txtSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtSubmitFgApt:
                validateAppointmentData();
                break;
        }
    }


    /**
     * Fields are checked top to bottom and the check stops at the first empty one. The fields
     * above it have their errors cleared, so only that field stays flagged. For example, filling
     * in name and company but not mobile leaves only the mobile field flagged. Only emptiness is
     * checked, not the format of the mobile number or email. No connectivity check is made, so a
     * missing connection shows up through the error listener.
     */
    private void validateAppointmentData() {
        if (etName.getText().length() == 0) {
            etName.setError("Enter Name");
        } else if (etCompanyName.getText().length() == 0) {
            etName.setError(null);
            etCompanyName.setError("Enter Company Name.");
        } else if (etMobileNo.getText().length() == 0) {
            etName.setError(null);
            etCompanyName.setError(null);
            etMobileNo.setError("Enter Mobile No.");
        } else if (etEmailId.getText().length() == 0) {
            etName.setError(null);
            etCompanyName.setError(null);
            etMobileNo.setError(null);
            etEmailId.setError("Enter Email Id");
        } else if (etComment.getText().length() == 0) {
            etName.setError(null);
            etCompanyName.setError(null);
            etMobileNo.setError(null);
            etEmailId.setError(null);
            etComment.setError("Enter Comment.");
        } else {

            // Reached only when all five fields are non-empty.
            String schedulerAppJson = createAppointmentJson();
            callAppointmentService(schedulerAppJson);

        }

    }


    /**
     * The comment field is sent under the key Message. If building the object throws, the empty
     * string is returned and sent as the header value.
     */
    private String createAppointmentJson() {
        String resultJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Name", etName.getText().toString());
            jsonObject.put("CompanyName", etCompanyName.getText().toString());
            jsonObject.put("EmailId", etEmailId.getText().toString());
            jsonObject.put("MobileNo", etMobileNo.getText().toString());
            jsonObject.put("Message", etComment.getText().toString());
            resultJson = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    private void callAppointmentService(final String schedulerAppJson) {
        // Shown before the request is queued. Every response, parse-failure and error path
        // dismisses it.
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        String URL = CommonUtilities.url + "App_ScheduleAppointment";
        // The body is null, so the data reaches the server only through the "data" header.
        JsonObjectUTF8 requestObject = new JsonObjectUTF8(Request.Method.POST, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing ResponseCode throws into the catch, which closes the
                            // dialog without a message.
                            String responseCode = response.getString(CommonConstants.ResponseCode);

                            switch (responseCode) {
                                case CommonConstants.RespCode111:
                                    dialog.dismiss();
                                    CustomToast.toast(getActivity(), "Your Details Submitted Successfully.");
                                    // The form is cleared only on success, so after any error the
                                    // user can resubmit without retyping.
                                    resetFormData();
                                    break;
                                case CommonConstants.RespCode222:
                                    dialog.dismiss();
                                    CustomToast.toast(getActivity(), "Error in Sending Details.");
                                    break;
                                case CommonConstants.RespCode333:
                                    dialog.dismiss();
                                    // The message shown here comes from the server's ResponseData
                                    // field.
                                    String responseData = response.getString(CommonConstants.ResponseData);
                                    CustomToast.toast(getActivity(), responseData);
                                    break;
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
                CustomToast.toast(getActivity(), "Error in Sending Details.");
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Content-Length", "0");
                headers.put("data", schedulerAppJson);
                return headers;
            }
        };

        // A 50 second timeout with zero retries means a slow reply is reported once as an error
        // and the appointment is never sent twice.
        requestObject.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(requestObject);
    }


    /**
     * Hides the keyboard using the root view's window token, then empties all five fields. It
     * needs the fragment to be attached, because it calls getActivity.
     */
    private void resetFormData() {
        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        etName.setText("");
        etCompanyName.setText("");
        etEmailId.setText("");
        etMobileNo.setText("");
        etComment.setText("");
    }
}
