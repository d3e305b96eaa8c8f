/*
 * Shows a vertical list of collections fetched from the server and opens a category screen when
 * one is tapped. onCreateView inflates the layout, closes the keyboard, sets up the RecyclerView
 * and starts a GET request. The Volley response listener fills collectionList, then builds the
 * adapter with this fragment as its callback and attaches it. Taps come back through
 * onMethodCallback, which indexes the same collectionList, so adapter positions match the order
 * the response loop added entries. A progress dialog covers the request and is dismissed on
 * success, on other response codes, on parse exceptions and on network errors.
 */
package com.tornero.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tornero.R;
import com.tornero.activities.MainActivity;
import com.tornero.activities.NoInternetActivity;
import com.tornero.adapter.AdapterCollectionList;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.custom.NetworkUtil;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.CollectionClass;
import com.tornero.volley.JsonObjectUTF8;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionFragment extends Fragment  implements AdapterCallback {
    View view;

    RecyclerView recycCollectionList;
    AdapterCollectionList adapterCollectionList;

    /**
     * Replaced by loadCollectionList and filled only when its response arrives; onMethodCallback
     * reads entries from it by adapter position.
     */
    ArrayList<CollectionClass> collectionList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the parent's layout params apply but the fragment
        // manager does the attaching.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_collection_list, container, false);

        InputMethodManager imm = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // Must run before loadCollectionList, because the response listener sets the adapter on
        // recycCollectionList.
        initValues();

        // Only covers building and queueing the request; the response itself arrives later and is
        // handled inside the listeners.
        try {
            loadCollectionList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void initValues() {
        recycCollectionList = view.findViewById(R.id.recycCollectionFgClList);
        recycCollectionList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    private void loadCollectionList() {
        // A fresh list per load, so entries from an earlier load are not kept.
        collectionList = new ArrayList<>();

        String url = CommonUtilities.url + "App_Collection";
        // Final so both anonymous listeners can dismiss it when the request ends.
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());

        JsonObjectUTF8 jsonobj = new JsonObjectUTF8(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String responseCode = response.getString(CommonConstants.ResponseCode);
                    // The status value is not used, but getString throws JSONException when the
                    // key is absent, which sends the whole response to the catch below.
                    response.getString(CommonConstants.ResponseStatus);

                    switch (responseCode) {
                        case CommonConstants.RespCode111:
                            JSONArray responseData = response.getJSONArray(CommonConstants.ResponseData);
                            for (int i = 0; i < responseData.length(); i++) {
                                CollectionClass collectionClass = new CollectionClass();
                                JSONObject object = responseData.getJSONObject(i);
                                // The server sends only a file name, which is appended to the
                                // image base path; for example a name "gold ring.jpg" becomes a
                                // URL ending in "gold%20ring.jpg".
                                String imageUrl = CommonUtilities.urlCollectionImageList + object.getString("CollectionImg");
                                if (! imageUrl.isEmpty()) {
                                    if (imageUrl.contains(" ")) {
                                        imageUrl = imageUrl.replace(" ", "%20");
                                    }
                                }
                                collectionClass.setCollectionImageUrl(imageUrl);
                                collectionClass.setCollectionName(object.getString("OrderCategoryName"));
                                collectionClass.setCollectionNo(object.getString("OrderCategoryId"));

                                collectionList.add(collectionClass);
                            }
                            dialog.dismiss();
                            adapterCollectionList = new AdapterCollectionList(getContext(), collectionList, CollectionFragment.this);
                            // The adapter is created only on success; with any other outcome the
                            // list stays without an adapter and shows nothing.
                            recycCollectionList.setAdapter(adapterCollectionList);
                            break;
                        // RespCode222 and any unknown code just close the dialog, leaving the list
                        // empty.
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
        // 50000 ms timeout with zero retries, so one attempt that may wait up to 50 seconds.
        jsonobj.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonobj);
    }

    @Override
    public void onMethodCallback(int pos) {
        try {
            // Navigates only with a connection; offline taps open NoInternetActivity instead.
            if (NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                // The cast below requires the host to be MainActivity; any other host throws
                // ClassCastException, which the catch prints.
                CollectionClass collectionClass = collectionList.get(pos);
                ((MainActivity) getActivity()).openCategoryFragment(CommonConstants.IsFromCollection,
                        collectionClass.getCollectionName(), collectionClass.getCollectionNo());
            } else {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
