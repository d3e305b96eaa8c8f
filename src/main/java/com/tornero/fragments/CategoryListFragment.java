/*
 * Shows a vertical list of categories inside MainActivity, which the code always casts its host
 * to. Arguments decide the source: a collection loads its categories by POST from
 * App_CollectionWiseCategory, and a category entry loads the full list by GET from App_Categories.
 * Each load replaces categoryList and hands it to a new AdapterCategoryList. That adapter calls
 * onMethodCallback with a row position, which indexes the same list to open the product list.
 * Selections are also written to MainActivity's static CollectionNo and CategoryNo for other
 * screens to read.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tornero.R;
import com.tornero.activities.MainActivity;
import com.tornero.activities.NoInternetActivity;
import com.tornero.adapter.AdapterCategoryList;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.custom.NetworkUtil;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.CategoryClass;
import com.tornero.volley.JsonObjectUTF8;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListFragment extends Fragment implements AdapterCallback {

    View view;
    TextView txtCollectionName, txtCategoryName;
    RecyclerView recycCategoryList;
    AdapterCategoryList adapterCategoryList;
    ArrayList<CategoryClass> categoryList;

    /**
     * Filled from the fragment arguments in initValues. CollectionName also decides the Solitaires
     * case when the request JSON is built.
     */
    String IsFrom="", CollectionName="", CollectionNo="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_category_list,container,false);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        try {
            // Any failure while binding views or reading arguments is only logged, so the fragment
            // still returns its inflated layout.
            initValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void initValues() {
        txtCollectionName = view.findViewById(R.id.txtColletionNameFgCatList);
        txtCategoryName = view.findViewById(R.id.txtCategoryNameFgCatList);
        recycCategoryList = view.findViewById(R.id.recycCategoryFgCatList);
        recycCategoryList.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));

        ((MainActivity)getActivity()).loadCartCount(((MainActivity)getActivity()).createCartCountJson());
        ((MainActivity)getActivity()).loadWishListCount(((MainActivity)getActivity()).createCartCountJson());

        Bundle bundle = this.getArguments();
        // Both IsFrom and CollectionName must be present, or nothing is loaded and the list stays
        // empty. CollectionNo may still be null if its key is absent.
        if (bundle != null && bundle.containsKey(CommonConstants.IsFrom) && bundle.containsKey(CommonConstants.CapCollectionName)){
            IsFrom = bundle.getString(CommonConstants.IsFrom);
            CollectionName = bundle.getString(CommonConstants.CapCollectionName);
            CollectionNo = bundle.getString(CommonConstants.CapCollectionNo);
            if (IsFrom != null && CollectionName != null){
                // A collection entry shows the collection name and loads that collection's
                // categories. A category entry hides both headings and loads all categories. Any
                // other IsFrom value loads nothing.
                if (IsFrom.equals(CommonConstants.IsFromCollection)){
                    txtCollectionName.setText(CollectionName);
                    MainActivity.CollectionNo = CollectionNo;
                    loadCollectionWiseCategoryList(createCollectionWiseCategoryJson(CollectionNo));
                } else if (IsFrom.equals(CommonConstants.IsFromCategory)){
                    txtCollectionName.setVisibility(View.GONE);
                    txtCategoryName.setVisibility(View.GONE);
                    loadCategoryList();
                }
            }
        }
    }

    private void loadCategoryList() {
        // The list is replaced before the request, so a tap arriving during loading indexes the
        // new, still-empty list.
        categoryList = new ArrayList<>();
        String url = CommonUtilities.url+"App_Categories";
        // The progress dialog is dismissed on every path: success, non-matching code or status,
        // parse exception, and network error.
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonObjectUTF8 = new JsonObjectUTF8(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String code = response.getString(CommonConstants.ResponseCode);
                            String status = response.getString(CommonConstants.ResponseStatus);
                            if (code.equals(CommonConstants.RespCode111)){
                                // Rows are shown only when the code is RespCode111 and the status
                                // text is exactly "Data is Exist". Any other status leaves the
                                // list empty.
                                if (status.equals("Data is Exist")){
                                    JSONArray responseArray = response.getJSONArray(CommonConstants.ResponseData);
                                    for (int i = 0; i < responseArray.length() ; i++){
                                        CategoryClass categoryClass = new CategoryClass();
                                        JSONObject object = responseArray.getJSONObject(i);
                                        categoryClass.setCategoryNo(object.getInt("GrpGroupNo"));
                                        categoryClass.setCategoryName(object.getString("GrpGroupName"));
                                        String imgUrl = CommonUtilities.urlCategoryImageList+object.getString("ImageName");
                                        // Spaces in image names are percent-encoded so the URL
                                        // loads, for example "Gold Ring.jpg" becomes
                                        // "Gold%20Ring.jpg".
                                        if (!imgUrl.isEmpty() && imgUrl.contains(" ")){
                                            imgUrl = imgUrl.replace(" ","%20");
                                        }
                                        categoryClass.setCategoryImageUrl(imgUrl);
                                        categoryList.add(categoryClass);
                                    }
                                    dialog.dismiss();
                                    adapterCategoryList = new AdapterCategoryList(getContext(),categoryList,CategoryListFragment.this);
                                    recycCategoryList.setAdapter(adapterCategoryList);
                                } else {
                                    dialog.dismiss();
                                }
                            } else {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            if (dialog.isShowing()){ dialog.dismiss(); }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                error.printStackTrace();
            }
        });
        jsonObjectUTF8.setRetryPolicy(new DefaultRetryPolicy(50000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectUTF8);
    }

    /**
     * A collection named "Solitaires", in any letter case, is queried by flag with an empty
     * OrderCategoryId instead of by collection number. Example for a logged-out user:
     * {"OrderCategoryId":"","IsSolitaire":"true","IsShowOnHomePage":"True"}. All flags are the
     * strings "true"/"false" or "True"/"False", not JSON booleans. Returns "" if building throws.
     */
    private String createCollectionWiseCategoryJson(String collectionNumber) {
        String result = "";
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            JSONObject object = new JSONObject();
            if (CollectionName.equalsIgnoreCase("Solitaires")) {
                object.put("OrderCategoryId", "");
                object.put("IsSolitaire", "true");
            } else {
                object.put("OrderCategoryId", collectionNumber);
                object.put("IsSolitaire", "false");
            }
            // A stored user id other than "0" counts as logged in and sends IsShowOnHomePage
            // "False". A missing id defaults to "0" and sends "True".
            if (!sp.getString(CommonConstants.KeyUserId, "0").equals("0")) {
                object.put("IsShowOnHomePage", "False");
            } else {
                object.put("IsShowOnHomePage", "True");
            }
            result = object.toString();
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike the full list, success here depends only on RespCode111, with no status text check.
     * Image names are resolved against the product image base URL rather than the category one.
     */
    private void loadCollectionWiseCategoryList(final String collectionWiseCategoryJson) {
        categoryList = new ArrayList<>();
        String url = CommonUtilities.url+"App_CollectionWiseCategory";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonObjectUTF8 = new JsonObjectUTF8(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String code = response.getString(CommonConstants.ResponseCode);
                            if (code.equals(CommonConstants.RespCode111)){
                                JSONArray responseArray = response.getJSONArray(CommonConstants.ResponseData);
                                for (int i = 0; i < responseArray.length() ; i++){
                                    CategoryClass categoryClass = new CategoryClass();
                                    JSONObject object = responseArray.getJSONObject(i);
                                    categoryClass.setCategoryNo(object.getInt("GrpGroupNo"));
                                    categoryClass.setCategoryName(object.getString("GrpGroupName"));
                                    String imgUrl = CommonUtilities.urlProductImageList+object.getString("ImageName");
                                    if (!imgUrl.isEmpty() && imgUrl.contains(" ")){
                                        imgUrl = imgUrl.replace(" ","%20");
                                    }
                                    categoryClass.setCategoryImageUrl(imgUrl);
                                    categoryList.add(categoryClass);
                                }
                                dialog.dismiss();
                                adapterCategoryList = new AdapterCategoryList(getContext(),categoryList,CategoryListFragment.this);
                                recycCategoryList.setAdapter(adapterCategoryList);
                            } else {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            if (dialog.isShowing()){ dialog.dismiss(); }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Content-Length", "0");
                // The request JSON is sent in a "data" header, and the request body is null.
                params.put("data", collectionWiseCategoryJson);
                return params;
            }
        };
        // 50-second timeout and no retries. A failed load leaves the list empty until the fragment
        // is created again.
        jsonObjectUTF8.setRetryPolicy(new DefaultRetryPolicy(50000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectUTF8);
    }

    @Override
    public void onMethodCallback(int position) {
        try {
            int connectionStatus = NetworkUtil.getConnectivityStatus(getContext());
            // When offline, the NoInternetActivity screen opens and no category state changes.
            if (connectionStatus != NetworkUtil.TYPE_NOT_CONNECTED) {
                // Both product preload lists are replaced with empty ones, so the product list
                // does not reuse items loaded for an earlier category.
                CommonUtilities.preLoadProductListFrag = new ArrayList<>();
                CommonUtilities.preLoadProductListRecentView = new ArrayList<>();
                CategoryClass categoryClass = categoryList.get(position);
                // Stored in the string form of the number, for example 12 becomes "12", matching
                // the CapCategoryNo argument passed to the product list.
                MainActivity.CategoryNo = String.valueOf(categoryClass.getCategoryNo());
                Bundle bundle = new Bundle();
                bundle.putString(CommonConstants.IsFrom,CommonConstants.IsFromCategory);
                bundle.putString(CommonConstants.CapCategoryNo,""+categoryClass.getCategoryNo());
                bundle.putString(CommonConstants.CapCategoryName,categoryClass.getCategoryName());
                ((MainActivity)getActivity()).openProductList(bundle);
            } else {
                Intent intent = new Intent(getActivity(), NoInternetActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
