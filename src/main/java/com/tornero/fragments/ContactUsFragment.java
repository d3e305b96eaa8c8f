/*
 * Builds a contact screen with an address list, a map marking those addresses and an enquiry form.
 * onCreateView inflates the layout, binds the views and starts a GET for contact details. On
 * success the addresses are sorted by DisplayOrder descending and shown in the list, and only then
 * is the map requested, so markers are drawn from the loaded list. The submit button checks the
 * five form fields in order and, when all are filled, posts them as a JSON string carried in a
 * request header. Each request shows a progress dialog that is dismissed on every outcome.
 */
package com.tornero.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tornero.R;
import com.tornero.adapter.AdapterMapAddressList;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.custom.CustomToast;
import com.tornero.custom.NetworkUtil;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.MapAddressClass;
import com.tornero.volley.JsonObjectUTF8;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener, AdapterCallback {
    View view;

    GoogleMap googleMap;

    RecyclerView recycMapAddress;
    AdapterMapAddressList adapterMapAddressList;
    /**
     * Shared by the contact-details response, which fills and sorts it, and onMapReady, which
     * places a marker per entry and centres on entry 0.
     */
    ArrayList<MapAddressClass> mapAddressList;

    EditText etName, etCompanyName, etEmail, etContactNo, etMessage;
    TextView txtSubmit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Detaches the view kept from an earlier onCreateView call from its old parent before
            // a new one is inflated into the field.
            if(view != null){
                ViewGroup parent = (ViewGroup) view.getParent();
                if(parent != null){
                    parent.removeView(view);
                }
            }
            view = inflater.inflate(R.layout.fragment_contact_us, container, false);

            InputMethodManager imm = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

           // Sets the host activity's window to resize when the keyboard opens, so form fields can
           // stay visible; the setting stays on that window after this fragment leaves.
           getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.
                   SOFT_INPUT_ADJUST_RESIZE);

            initValues();

            // Runs after initValues because its response listener sets the adapter on
            // recycMapAddress.
            loadAddressDetails();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    private void initValues() {
        recycMapAddress = view.findViewById(R.id.recycMapAddressFgContactUs);
        recycMapAddress.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        etName = view.findViewById(R.id.etNameFgContactUs);
        etCompanyName = view.findViewById(R.id.etCompanyNameFgContactUs);
        etContactNo = view.findViewById(R.id.etContactNoFgContactUs);
        etEmail = view.findViewById(R.id.etEmailFgContactUs);
        etMessage = view.findViewById(R.id.etMessageFgContactUs);
        txtSubmit = view.findViewById(R.id.txtSubmitFgContactUs);
        txtSubmit.setOnClickListener(this);
    }

    private void loadAddressDetails() {
        mapAddressList = new ArrayList<>();

        String url = CommonUtilities.url + "App_ContactDetails";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());

        JsonObjectUTF8 jsonobj = new JsonObjectUTF8(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String responseCode = response.getString(CommonConstants.ResponseCode);

                    switch (responseCode) {
                        case CommonConstants.RespCode111:
                            JSONArray responseData = response.getJSONArray(CommonConstants.ResponseData);
                            for (int i = 0; i < responseData.length(); i++) {
                                JSONObject object = responseData.getJSONObject(i);
                                MapAddressClass mapAddressClass = new MapAddressClass();

                                mapAddressClass.setTitle(object.getString("Title"));
                                mapAddressClass.setAddress(object.getString("Address"));
                                mapAddressClass.setContactNo(object.getString("ContactNo"));
                                mapAddressClass.setEmail(object.getString("Email"));
                                mapAddressClass.setLatitude(object.getString("Latitude"));
                                mapAddressClass.setLongitude(object.getString("Longitude"));
                                // getInt throws when DisplayOrder is missing or not numeric, which
                                // sends the whole response to the catch and leaves the map
                                // uninitialised.
                                mapAddressClass.setDisplayOrder(object.getInt("DisplayOrder"));

                                mapAddressList.add(mapAddressClass);
                            }
                            Collections.sort(mapAddressList, new Comparator<MapAddressClass>() {
                                @Override
                                public int compare(MapAddressClass lhs, MapAddressClass rhs) {
                                    // Orders by DisplayOrder descending; for example orders 1, 3,
                                    // 2 end up as 3, 2, 1, with equal values left in their
                                    // relative order because Collections.sort is stable.
                                    return lhs.getDisplayOrder() > rhs.getDisplayOrder() ? -1 : (lhs.getDisplayOrder() < rhs.getDisplayOrder()) ? 1 : 0;
                                }
                            });

                            // This fragment is passed as the callback, but its onMethodCallback is
                            // empty, so taps on an address do nothing here.
                            adapterMapAddressList = new AdapterMapAddressList(getContext(), mapAddressList, ContactUsFragment.this);
                            recycMapAddress.setAdapter(adapterMapAddressList);
                            dialog.dismiss();

                            // The map is only requested after the list is filled; on RespCode333,
                            // RespCode222, other codes or errors no map is loaded.
                            initializeMap();
                            break;

                        case CommonConstants.RespCode333:
                            dialog.dismiss();
                            break;
                        case CommonConstants.RespCode222:
                        default:
                            dialog.dismiss();
                            break;
                    }
                } catch (Exception ex) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                error.printStackTrace();
            }
        });
        // 50000 ms timeout and no retries, the same policy as the enquiry request.
        jsonobj.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonobj);
    }

    public void initializeMap() {
        // Offline, a toast is shown and no map callback is requested.
        if (NetworkUtil.getConnectivityStatus(getActivity()) != NetworkUtil.TYPE_NOT_CONNECTED) {
            // Looks up the map fragment declared inside this fragment's layout; getMapAsync later
            // calls onMapReady on the main thread.
            SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.MyMapFgContactUs);
            supportMapFragment.getMapAsync(this);
        } else {
            CustomToast.toast(getActivity(), "Sorry! unable to Load map");
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        // One marker per address; Latitude and Longitude must parse as doubles, and the snippet
        // joins address, contact number and email with newlines.
        for (int i = 0; i < mapAddressList.size(); i++) {
            final MapAddressClass mapAddressClass = mapAddressList.get(i);
            googleMap.addMarker(new MarkerOptions().draggable(false)
                    .title(mapAddressClass.getTitle())
                    .snippet("Address :" + mapAddressClass.getAddress() + "\nContact No : " + mapAddressClass.getContactNo() + "\nEmail Id : " +
                             mapAddressClass.getEmail())
                    .position(new LatLng(Double.parseDouble(mapAddressClass.getLatitude()), Double.parseDouble(mapAddressClass.getLongitude()))));
        }

        // After the descending sort, entry 0 is the address with the highest DisplayOrder, so the
        // camera opens on it at zoom 4. With no address the camera stays where it is.
        if (mapAddressList.size() > 0) {
            MapAddressClass mapAddressClass = mapAddressList.get(0);
            LatLng latLng = new LatLng(Double.parseDouble(mapAddressClass.getLatitude()), Double.parseDouble(mapAddressClass.getLongitude()));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 4));
        }

        // Returning null from getInfoWindow keeps the map's default window frame and makes it ask
        // getInfoContents for the body.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // A vertical layout of a bold black title over a gray snippet; as a plain TextView
                // the snippet shows each newline-separated part on its own line.
                LinearLayout info = new LinearLayout(getActivity());
                info.setOrientation(LinearLayout.VERTICAL);

                TextView title = new TextView(getActivity());
                title.setTextColor(Color.BLACK);
                title.setGravity(Gravity.START);
                title.setTypeface(null, Typeface.BOLD);
                title.setText(marker.getTitle());
                // setTextSize with one argument uses scaled pixels, so 14 and 12 follow the user's
                // font scale.
                title.setTextSize(14);

                TextView snippet = new TextView(getActivity());
                snippet.setTextColor(Color.GRAY);
                snippet.setText(marker.getSnippet());
                snippet.setTextSize(12);

                info.addView(title);
                info.addView(snippet);

                return info;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the submit button registers this listener.
        switch (v.getId()) {
            case R.id.txtSubmitFgContactUs:
                validateInquiryData();
                break;
        }
    }

    private void validateInquiryData() {
        // Fields are checked in order and only for emptiness; the first empty field gets an error
        // and the ones before it are cleared. For example, with a name but no company name, the
        // name error is cleared and the company field is flagged, while later fields keep any
        // earlier error.
        if (etName.getText().length() == 0) {
            etName.setError("Enter Name");
        } else if ((etCompanyName.getText().length() == 0)) {
            etName.setError(null);
            etCompanyName.setError("Enter Company Name.");
        } else if (etContactNo.getText().length() == 0) {
            etName.setError(null);
            etCompanyName.setError(null);
            etContactNo.setError("Enter Mobile No.");
        } else if (etEmail.getText().length() == 0) {
            etName.setError(null);
            etCompanyName.setError(null);
            etContactNo.setError(null);
            etEmail.setError("Enter Email Id");
        } else if (etMessage.getText().length() == 0) {
            etName.setError(null);
            etCompanyName.setError(null);
            etContactNo.setError(null);
            etEmail.setError(null);
            etMessage.setError("Enter Message.");
        } else {
            // Reached only when all five fields are non-empty.
            String enquiryJson = createEnquiryJson();
            callEnquiryService(enquiryJson);
        }
    }

    private String createEnquiryJson() {
        // On an exception the initial empty string is returned instead of JSON.
        String enquiryJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ContactName", etName.getText().toString());
            jsonObject.put("CompanyName", etCompanyName.getText().toString());
            jsonObject.put("EmailId", etEmail.getText().toString());
            jsonObject.put("ContactNo", etContactNo.getText().toString());
            jsonObject.put("Message", etMessage.getText().toString());
            enquiryJson = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return enquiryJson;
    }

    private void callEnquiryService(final String enquiryJson) {
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        String url = CommonUtilities.url + "App_Enquiry";

        // POST with a null body; the enquiry travels in the "data" header added in getHeaders
        // below.
        JsonObjectUTF8 request = new JsonObjectUTF8(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String responseCode = null;
                try {
                    responseCode = response.getString(CommonConstants.ResponseCode);

                    switch (responseCode) {
                        case CommonConstants.RespCode111:
                            dialog.dismiss();
                            CustomToast.toast(getActivity(), "Your Details Submitted Successfully.");
                            // The form is cleared only after the server reports success.
                            resetFormData();
                            break;
                        case CommonConstants.RespCode333:
                            dialog.dismiss();
                            // For RespCode333 the server's ResponseData text is shown as the
                            // message.
                            String responseData = response.getString(CommonConstants.ResponseData);
                            CustomToast.toast(getActivity(), responseData);
                            break;
                        case CommonConstants.RespCode222:
                            dialog.dismiss();
                            CustomToast.toast(getActivity(), "Error in Sending Details.");
                            break;
                        // Unknown codes close the dialog without any message to the user.
                        default:
                            dialog.dismiss();
                            break;
                    }
                } catch (Exception ex) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ex.printStackTrace();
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Content-Length", "0");
                headers.put("data", enquiryJson);
                return headers;
            }
        };
        // Single attempt with a 50000 ms timeout, so an enquiry is not sent twice by a retry.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Called after a successful submit so the same enquiry is not entered again by mistake.
     */
    private void resetFormData() {
        etName.setText("");
        etCompanyName.setText("");
        etEmail.setText("");
        etContactNo.setText("");
        etMessage.setText("");
    }

    @Override
    public void onMethodCallback(int pos) {

    }
}
