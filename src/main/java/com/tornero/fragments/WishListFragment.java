/*
 * Shows the signed-in user's wish list in a RecyclerView and lets the user open an item, move it
 * to the cart or delete it. When the view is created, it fetches the whole list once from
 * App_GetWishlistData into wishListClassDataArrayList. BindWishListData then hands the list to the
 * screen in pages of pageSize items: it copies the index window [startIndex, endIndex) into
 * wishListClassBindArrayList, which backs the adapter. rvScrollListener moves that window forward
 * as the user scrolls down. Item taps come back through onMethodItemCallback, which chooses the
 * detail, add-to-cart or delete request from the action code, and each request shows a progress
 * dialog that its response and error branches close.
 */
package com.tornero.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tornero.R;
import com.tornero.activities.MainActivity;
import com.tornero.activities.NoInternetActivity;
import com.tornero.adapter.AdapterWishList;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.custom.CustomToast;
import com.tornero.custom.NetworkUtil;
import com.tornero.interfaces.AdapterItemCallback;
import com.tornero.pojo.WishListClass;
import com.tornero.volley.JsonObjectUTF8;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the adapter's item callbacks itself, so the adapter is always built with this fragment
 * as its AdapterItemCallback.
 */
public class WishListFragment extends Fragment implements AdapterItemCallback {
    /**
     * Its layout manager is a vertical LinearLayoutManager, and both the scroll listener and
     * BindWishListData cast to that type.
     */
    private RecyclerView rvWishListFgWishList;
    /**
     * The data list holds every item parsed from the server, while the bind list holds only the
     * pages shown so far. Adapter positions index the bind list.
     */
    private ArrayList<WishListClass> wishListClassBindArrayList, wishListClassDataArrayList;
    private AdapterWishList adapterWishList = null;
    /**
     * The window of data-list indices the next BindWishListData run copies: start inclusive, end
     * exclusive.
     */
    private int startIndex = 0;
    private int endIndex = 0;
    /**
     * Starts true and is cleared by the scroll listener the first time the item count grows past
     * previousTotal. After that, isMore alone gates loading.
     */
    private boolean loading = true;
    /**
     * Set false by the scroll listener before a page loads and set back to true by
     * BindWishListData only when that page was full. This stops one scroll from queuing several
     * loads.
     */
    private boolean isMore = true;
    private int pageSize = 30;
    /**
     * The adapter item count recorded when loading was last cleared.
     */
    private int previousTotal = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, as Fragment.onCreateView requires, because the
        // FragmentManager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_wishlist, container, false);
        CommonUtilities.hideSoftKeyboard(getActivity());
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Must run before the service call, because the response handler writes into the lists and
        // the RecyclerView set up here.
        initValues(view);
        ((MainActivity) getActivity()).loadWishListCount(((MainActivity) getActivity()).createCartCountJson());
        // The request is sent on every view creation, so returning to this screen always reloads
        // the full list from the server.
        callWishListService(createWishListJson());
        return view;
    }

    /**
     * Resets the paging state and lists for a new view, and gives the RecyclerView its vertical
     * layout manager. Any failure is only logged.
     */
    private void initValues(View view) {
        try {
            wishListClassDataArrayList = new ArrayList<>();
            wishListClassBindArrayList = new ArrayList<>();
            // Cleared so that the first page bound for this view creates a fresh adapter instead
            // of reusing one tied to a previous view, and pages from the start again.
            adapterWishList = null;
            // Brings the scroll gating back to its first-page state, so the first downward scroll
            // can record the new item count.
            loading = true;
            isMore = true;
            previousTotal = 0;
            rvWishListFgWishList = view.findViewById(R.id.rvWishListFgWishList);
            rvWishListFgWishList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the fetch request as {"UserId": ...}, using "0" when no user id is stored in the
     * default SharedPreferences.
     */
    private String createWishListJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            jsonObject.put("UserId", preferences.getString(CommonConstants.KeyUserId, "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Sends a GET with no body: the request JSON reaches the server only through
     * CommonUtilities.getHeaders. The reply's ResponseCode chooses how the list is bound.
     */
    private void callWishListService(final String requestString) {
        String wishListUrl = CommonUtilities.url + "App_GetWishlistData";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonObjectUTF8 = new JsonObjectUTF8(Request.Method.GET, wishListUrl, null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String responseCode = response.getString(CommonConstants.ResponseCode);
                    switch (responseCode) {
                        // Success: each entry of ResponseData becomes a WishListClass appended to
                        // the data list. Any missing key or wrong type throws and falls to the
                        // catch, which shows an empty list.
                        case CommonConstants.RespCode111:
                            JSONArray responseDataArray = response.getJSONArray(CommonConstants.ResponseData);
                            for (int i = 0; i < responseDataArray.length(); i++) {
                                JSONObject responseWishListObject = responseDataArray.getJSONObject(i);
                                WishListClass wishListClass = new WishListClass();
                                wishListClass.setStyleCode(responseWishListObject.getString("StyleCode"));
                                wishListClass.setJewelCode(responseWishListObject.getString("JewelCode"));
                                // The metal quality shown is RawName and MetalQly joined by one
                                // space.
                                wishListClass.setMetalQly(responseWishListObject.getString("RawName") + " " +
                                        responseWishListObject.getString("MetalQly"));
                                wishListClass.setMetalGrossWt(responseWishListObject.getDouble("MetalGrossWt"));
                                wishListClass.setDiamondQly(responseWishListObject.getString("DiamondClarity"));
                                wishListClass.setDiamondWt(responseWishListObject.getDouble("DmndWt"));
                                wishListClass.setMaterialSize(responseWishListObject.getString("MaterialSize"));
                                wishListClass.setOrderId(responseWishListObject.getInt("OrderId"));
                                wishListClass.setOrderItemId(responseWishListObject.getInt("OrderItemId"));
                                wishListClass.setItemSizeId(responseWishListObject.getInt("ItemSizeId"));
                                wishListClass.setCartUniqueId(responseWishListObject.getString("CartUniqueId"));
                                wishListClass.setOrderSessionId(responseWishListObject.getString("OrderSessionId"));
                                wishListClass.setOrderWishListId(responseWishListObject.getString("Order_WishlistId"));
                                wishListClass.setOrderItemType(responseWishListObject.getString("OrderItemType"));
                                wishListClass.setPrice(responseWishListObject.getDouble("MRP"));
                                // The image URL is the product-image base URL followed by
                                // ImageName, passed through CommonUtilities.removeSpace.
                                wishListClass.setImgUrl(CommonUtilities.removeSpace(CommonUtilities.urlProductImageList
                                        + responseWishListObject.getString("ImageName")));
                                wishListClassDataArrayList.add(wishListClass);
                            }
                            // The request dialog is closed here because BindWishListData shows
                            // its own dialog.
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                            // Starts paging from the front of the freshly filled data list.
                            startIndex = 0;
                            // The first page size is the smaller of pageSize and the item count.
                            // For example, 12 items give endIndex 12, and 75 items give 30.
                            endIndex = wishListClassDataArrayList.size() >= pageSize ? pageSize : wishListClassDataArrayList.size();
                            new BindWishListData().execute();
                            break;
                        // No data: an empty adapter is bound, with no message shown.
                        case CommonConstants.RespCode000:
                            bindDefaultEmptyData(dialog);
                            break;
                        // Shows the app's generic error toast.
                        case CommonConstants.RespCode222:
                            bindDefaultEmptyData(dialog);
                            CustomToast.toast(getContext(), CommonConstants.MsgSomethingWrong);
                            break;
                        // Shows the server-supplied text from ResponseData as the toast.
                        case CommonConstants.RespCode333:
                            bindDefaultEmptyData(dialog);
                            CustomToast.toast(getContext(), response.getString(CommonConstants.ResponseData));
                            break;
                        // An unknown code only closes the dialog and leaves the list unbound.
                        default:
                            dialog.dismiss();
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    bindDefaultEmptyData(dialog);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network or parse errors from Volley leave an empty list on screen.
                bindDefaultEmptyData(dialog);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The same request JSON is passed on every retry, because the anonymous subclass
                // captures requestString.
                return CommonUtilities.getHeaders(requestString, "");
            }
        };
        jsonObjectUTF8.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonObjectUTF8);
    }

    /**
     * Closes the dialog if it is still showing and attaches a new empty adapter. That adapter is a
     * local variable, so the adapterWishList field is not changed by this call.
     */
    private void bindDefaultEmptyData(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        ArrayList<WishListClass> wishListClassTempArrayList = new ArrayList<>();
        AdapterWishList adapterWishList = new AdapterWishList(getContext(), wishListClassTempArrayList, this);
        rvWishListFgWishList.setAdapter(adapterWishList);
    }

    /**
     * The action codes are 1 to open the detail, 2 to add to cart and 3 to delete. Other values do
     * nothing. Without a network connection, NoInternetActivity opens instead.
     */
    @Override
    public void onMethodItemCallback(int position, int i) {
        try {
            if (getContext() != null && NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                // The position refers to the bind list, the same list the adapter was built on, so
                // it matches what the user tapped.
                WishListClass wishListClass = wishListClassBindArrayList.get(position);
                if (i == 1) {
                    openProductDetailFragment(wishListClass);
                } else if (i == 2) {
                    loadWishListAddToCartJson(createWishListAddToCartJson(wishListClass));
                } else if (i == 3) {
                    loadWishListDeleteJson(createWishListDeleteJson(wishListClass.getOrderWishListId()), position);
                }
            } else {
                startActivity(new Intent(getContext(), NoInternetActivity.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the add-to-cart request from the item's order, session and wish-list ids, and sends
     * the size id as ProductSize.
     */
    private String createWishListAddToCartJson(WishListClass wishListClass) {
        JSONObject jsonObject = new JSONObject();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            jsonObject.put("OrderId", wishListClass.getOrderId());
            jsonObject.put("OrderItemId", wishListClass.getOrderItemId());
            jsonObject.put("UserId", preferences.getString(CommonConstants.KeyUserId, "0"));
            jsonObject.put("ProductSize", wishListClass.getItemSizeId());
            jsonObject.put("MetalTone", "0");
            jsonObject.put("OrderSessionId", wishListClass.getOrderSessionId());
            jsonObject.put("OrderWishlistId", wishListClass.getOrderWishListId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * POSTs the move-to-cart request, again with the JSON carried through the headers. On success,
     * it asks MainActivity to refresh the cart badge.
     */
    private void loadWishListAddToCartJson(final String requestString) {
        final String url = CommonUtilities.url + "App_AddToCartFromWishlist";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonObjectUTF8 = new JsonObjectUTF8(Request.Method.POST, url, null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String responseCode = response.getString(CommonConstants.ResponseCode);
                    switch (responseCode) {
                        case CommonConstants.RespCode111:
                            dialog.dismiss();
                            CustomToast.toast(getContext(), CommonConstants.MsgProductAddedCart);
                            // Checks for a detached fragment, because the reply can arrive after
                            // the user has left this screen.
                            if (getActivity() != null)
                                ((MainActivity) getActivity()).loadCartCount(((MainActivity) getActivity()).createCartCountJson());
                            break;
                        case CommonConstants.RespCode222:
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                            CustomToast.toast(getContext(), CommonConstants.MsgSomethingWrong);
                            break;
                        case CommonConstants.RespCode333:
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                            CustomToast.toast(getContext(), response.getString(CommonConstants.ResponseData));
                            break;
                        default:
                            dialog.dismiss();
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(requestString, "");
            }
        };
        jsonObjectUTF8.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonObjectUTF8);
    }

    /**
     * Builds the delete request as {"OrderWishlistId": ...}.
     */
    private String createWishListDeleteJson(String orderWishlistId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OrderWishlistId", orderWishlistId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * POSTs the delete request. The position passed in is the one tapped, and it is used only
     * after the server reports success.
     */
    private void loadWishListDeleteJson(final String requestString, final int position) {
        final String url = CommonUtilities.url + "App_DeleteFromWishlist";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonObjectUTF8 = new JsonObjectUTF8(Request.Method.POST, url, null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String responseCode = response.getString(CommonConstants.ResponseCode);
                    switch (responseCode) {
                        case CommonConstants.RespCode111:
                            dialog.dismiss();
                            CustomToast.toast(getContext(), CommonConstants.MsgProductDeleted);
                            // Only the bound list shrinks. The data list, startIndex and endIndex
                            // are left as they were.
                            wishListClassBindArrayList.remove(position);
                            // Redraws the whole list, because removing one item shifts the
                            // positions of every item after it.
                            adapterWishList.notifyDataSetChanged();
                            // Refreshes the wish-list count badge in MainActivity after the
                            // delete.
                            if (getActivity() != null)
                                ((MainActivity) getActivity()).loadWishListCount(((MainActivity) getActivity()).createCartCountJson());
                            break;
                        case CommonConstants.RespCode222:
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                            CustomToast.toast(getContext(), CommonConstants.MsgSomethingWrong);
                            break;
                        case CommonConstants.RespCode333:
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                            CustomToast.toast(getContext(), response.getString(CommonConstants.ResponseData));
                            break;
                        default:
                            dialog.dismiss();
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(requestString, "");
            }
        };
        jsonObjectUTF8.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonObjectUTF8);
    }

    /**
     * Opens the item's detail in MainActivity and passes the ids needed to act on it from the
     * wish-list context (CommonConstants.CapWishList).
     */
    private void openProductDetailFragment(WishListClass wishListClass) {
        // Uses the jewel code unless it is empty, and falls back to the style code. For example,
        // JewelCode "" with StyleCode "S1" gives "S1".
        String itemCode = wishListClass.getJewelCode().isEmpty() ? wishListClass.getStyleCode() : wishListClass.getJewelCode();
        if (getActivity() != null)
            ((MainActivity) getActivity()).openProductDetail(String.valueOf(wishListClass.getOrderId())
                    , String.valueOf(wishListClass.getOrderItemId()), wishListClass.getOrderItemType()
                    , itemCode, "1", wishListClass.getOrderSessionId()
                    , wishListClass.getOrderWishListId(), CommonConstants.CapWishList, "1", String.valueOf(wishListClass.getItemSizeId()),
                    wishListClass.getMaterialSize());
    }

    /**
     * Runs one page copy. The dialog appears when the task is constructed and closes in
     * onPostExecute whatever the outcome.
     */
    @SuppressLint("StaticFieldLeak")
    private class BindWishListData extends AsyncTask<Void, Void, Void> {
        /**
         * Shown from the field initializer, so the dialog is already visible by the time execute()
         * is called.
         */
        private Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        private ArrayList<WishListClass> wishListItemTempList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            wishListItemTempList = new ArrayList<>();
        }

        /**
         * Copies the current [startIndex, endIndex) slice of the data list into a temporary list
         * off the main thread. An empty window copies nothing.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = startIndex; i < endIndex; i++) {
                wishListItemTempList.add(wishListClassDataArrayList.get(i));
            }
            return null;
        }

        /**
         * Appends the page on the main thread. A page of pageSize items keeps the scroll listener
         * attached, and a shorter page removes it, because no further items remain.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (wishListItemTempList.size() > 0) {
                    wishListClassBindArrayList.addAll(wishListItemTempList);
                    // The first page creates the adapter over the bind list itself, so later
                    // appends to that list only need change notifications. isMore stays at its
                    // initValues value here.
                    if (adapterWishList == null) {
                        adapterWishList = new AdapterWishList(getContext(), wishListClassBindArrayList, WishListFragment.this);
                        rvWishListFgWishList.setAdapter(adapterWishList);
                        // With exactly pageSize items in total, the listener stays attached. A
                        // later scroll then copies an empty window, and isMore stays false.
                        if (wishListItemTempList.size() >= pageSize) {
                            rvWishListFgWishList.addOnScrollListener(rvScrollListener);
                        } else {
                            rvWishListFgWishList.removeOnScrollListener(rvScrollListener);
                        }
                    } else {
                        if (wishListItemTempList.size() >= pageSize) {
                            isMore = true;
                            rvWishListFgWishList.addOnScrollListener(rvScrollListener);
                        } else {
                            isMore = false;
                            rvWishListFgWishList.removeOnScrollListener(rvScrollListener);
                        }
                        // Records the first fully visible row before notifying the adapter, so the
                        // view can be put back there afterward.
                        int firstItemPosition = ((LinearLayoutManager) rvWishListFgWishList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        int itemCount = wishListItemTempList.size();
                        // The new items were appended at the end of the bound list
                        adapterWishList.notifyItemRangeInserted(wishListClassBindArrayList.size() - itemCount, itemCount);
                        // Keeps the user at the row they were reading, so the view does not jump
                        // when the new items appear.
                        rvWishListFgWishList.getLayoutManager().scrollToPosition(firstItemPosition);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs in finally, so the dialog closes even if binding throws.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        }
    }

    /**
     * Loads the next page during downward scrolls. It is only attached while the last bound page
     * was full.
     */
    RecyclerView.OnScrollListener rvScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Upward and horizontal scrolls are ignored, so only scrolling down can trigger a
            // load.
            if (dy > 0) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // The first time the item count exceeds previousTotal, loading is cleared and the
                // count is recorded. Nothing in the shown code sets loading back to true.
                if (loading && totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
                // With 30 items and 8 visible, 30 - 8 = 22 is always at most firstVisibleItem +
                // 30. The threshold is therefore met at once, and isMore decides whether a page
                // loads.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + pageSize) && isMore) {
                    // Cleared before the task starts, so further scroll events cannot start a
                    // second load while this page is still binding.
                    isMore = false;
                    startIndex = endIndex;
                    // The next window runs from the old end up to pageSize items on. With 75 items
                    // and endIndex 60, it becomes 60 to 75, and that short page of 15 then removes
                    // the listener.
                    int remainingCount = wishListClassDataArrayList.size() - startIndex;
                    endIndex = remainingCount >= pageSize ? (startIndex + pageSize) : (startIndex + remainingCount);
                    new BindWishListData().execute();
                }
            }
        }
    };
}
