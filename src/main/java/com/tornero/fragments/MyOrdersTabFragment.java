/*
 * Lists one tab's orders and, when a row is tapped, fetches that order's lines and shows them in a
 * full-screen popup that binds them thirty at a time as the user scrolls. newInstance stores the
 * tab caption in the arguments and the pending and completed lists in static fields shared by
 * every instance; bindOrderList then picks the list whose caption matches. AdapterOrderList
 * receives this fragment as its callback, so onMethodCallback maps a row position back to that
 * list and calls the App_OrderDetail service with the order id. A successful response fills
 * orderDetailList and opens openZoomOrderDialog, which pages through it locally without further
 * requests.
 */
package com.tornero.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tornero.R;
import com.tornero.adapter.AdapterDetailOrderList;
import com.tornero.adapter.AdapterOrderList;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.MyOrdersClass;
import com.tornero.pojo.OrderDetailClass;
import com.tornero.volley.JsonObjectUTF8;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrdersTabFragment extends Fragment implements AdapterCallback {
    TextView txtNoData;
    Bundle bundle;
    /**
     * Static, so the latest newInstance call sets them for every instance; MyOrdersMainFragment
     * passes the same two list objects for both tabs.
     */
    private static ArrayList<MyOrdersClass> pendingOrderTabList,completeOrderTabList;
    RecyclerView rvOrderList;
    AdapterOrderList adapterOrderList;
    /**
     * Set in bindOrderList and reused by onMethodCallback to pick the list a tapped row belongs
     * to.
     */
    String tabName;

    //region fields declare for pagination
    private int startIndex = 0, endIndex = 0;
    /**
     * True until the scroll listener first sees rows counted in totalItemCount; nothing sets it
     * back, so afterwards isMore alone gates further pages.
     */
    private boolean loading = true;
    /**
     * Cleared while a page is appended and left false once a page comes back shorter than
     * pageSize, which ends paging for that popup.
     */
    private boolean isMore = true;
    /**
     * Rows per page and also the scroll look-ahead: a new page is bound once the user is within
     * this many rows of the end.
     */
    private int pageSize = 30;
    /**
     * Item count recorded when loading is cleared; starting at 0, the first downward scroll over
     * any rows clears it.
     */
    private int previousTotal = 0;
    //endregion

    ArrayList<OrderDetailClass> orderDetailList;
    /**
     * Rows currently handed to the detail adapter; it grows by pages taken from orderDetailList,
     * which holds every row of the order.
     */
    private ArrayList<OrderDetailClass> orderDetailClassBindArrList = new ArrayList<>();
    private AdapterDetailOrderList adapterDetailOrderList = null;

    /**
     * Only the caption goes into the arguments bundle; the lists are kept in the static fields,
     * not in the bundle.
     */
    public static MyOrdersTabFragment newInstance(String tabTitle, ArrayList<MyOrdersClass> pendingList, ArrayList<MyOrdersClass> completeList)
    {
        MyOrdersTabFragment fragment = new MyOrdersTabFragment();
        Bundle args = new Bundle();
        args.putString(CommonConstants.CapTabName, tabTitle);
        fragment.setArguments(args);
        pendingOrderTabList = pendingList;
        completeOrderTabList = completeList;

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty Bundle is replaced at once; bundle ends up as the arguments from newInstance,
        // or null if none were set.
        bundle = new Bundle();
        bundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_orders_tab, container, false);
        try
        {
            CommonUtilities.hideSoftKeyboard(getActivity());
            if(getActivity()!= null)
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // initValues must precede bindOrderList, which uses the views it finds; any exception,
            // such as from a null bundle, is only logged and the view is returned unbound.
            initValues(view);
            bindOrderList();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    private void initValues(View view){
        txtNoData = view.findViewById(R.id.txtNoDataFgMyOrdersList);
        rvOrderList = view.findViewById(R.id.recycOrderFgMyOrdersList);
        rvOrderList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * The caption is compared case-insensitively with the two known captions; a caption matching
     * neither binds nothing. An empty list hides the RecyclerView and shows the no-data text
     * instead of setting an adapter.
     */
    private void bindOrderList(){
        tabName = this.bundle.getString(CommonConstants.CapTabName);
        if(tabName != null)
        {
            if(tabName.equalsIgnoreCase(CommonConstants.CapPendingOrder)){
                if(pendingOrderTabList.size() > 0){
                    // Passing this as the AdapterCallback routes row taps to onMethodCallback with
                    // the row's position in this same list.
                    adapterOrderList = new AdapterOrderList(getContext(), pendingOrderTabList, this);
                    rvOrderList.setAdapter(adapterOrderList);
                }
                else{
                    txtNoData.setVisibility(View.VISIBLE);
                    rvOrderList.setVisibility(View.GONE);
                }
            }
            if(tabName.equalsIgnoreCase(CommonConstants.CapCompletedOrder))
            {
                if(completeOrderTabList.size() > 0){
                    adapterOrderList = new AdapterOrderList(getContext(), completeOrderTabList, this);
                    rvOrderList.setAdapter(adapterOrderList);
                }
                else{
                    txtNoData.setVisibility(View.VISIBLE);
                    rvOrderList.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onMethodCallback(int position) {
        try{

            // position indexes the list this tab bound, so pending and completed are looked up
            // separately; an out-of-range position throws and is only logged.
            if(tabName.equalsIgnoreCase(CommonConstants.CapPendingOrder))
            {
                MyOrdersClass moc = pendingOrderTabList.get(position);
                // The order number and date are passed along so the popup header can show them
                // without another lookup.
                loadOrderDetailService(createOrderDetailJson(moc.getOrderId()), moc.getOrderNo(), moc.getOrderDate());
            }
            else if(tabName.equalsIgnoreCase(CommonConstants.CapCompletedOrder))
            {
                MyOrdersClass moc = completeOrderTabList.get(position);
                loadOrderDetailService(createOrderDetailJson(moc.getOrderId()), moc.getOrderNo(), moc.getOrderDate());
            }

        }catch(Exception ex)
        {ex.printStackTrace();}
    }


    /**
     * Produces the App_OrderDetail payload; for order id 42 the string is {"WebMfgOrderId":42}.
     */
    private String createOrderDetailJson(int orderId) {
        JSONObject objVal = new JSONObject();
        try {
            objVal.put("WebMfgOrderId", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objVal.toString();
    }

    /**
     * orderDetailList is replaced with a new empty list before the request, and the popup's scroll
     * listener reads whatever list this field holds. The payload goes out through
     * CommonUtilities.getHeaders, since the GET body is null.
     */
    private void loadOrderDetailService(String jsonString, String OrderNo, String OrderDate) {
        orderDetailList = new ArrayList<>();
        String url = CommonUtilities.url + "App_OrderDetail";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonObjReq = new JsonObjectUTF8(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String responseCode = response.getString(CommonConstants.ResponseCode);
                            switch (responseCode) {
                                case CommonConstants.RespCode111:
                                    JSONArray arrJson = response.getJSONArray(CommonConstants.ResponseData);
                                    JSONObject jsonObject = arrJson.getJSONObject(0);
                                    // Kept as a string; openZoomOrderDialog parses it with
                                    // Double.parseDouble, and a non-numeric value makes that
                                    // throw, so the popup is never shown.
                                    String summaryTotal = jsonObject.getString("SummaryTotal");
                                    // Each Styles entry becomes one OrderDetailClass; a missing
                                    // key in any item sends the whole parse to the catch below,
                                    // which closes the progress dialog without opening the popup.
                                    JSONArray arrItemList = jsonObject.getJSONArray("Styles");
                                    if(arrItemList.length() > 0)
                                    {
                                        for(int i=0; i<arrItemList.length(); i++)
                                        {
                                            JSONObject objItem = arrItemList.getJSONObject(i);
                                            OrderDetailClass orderDetailClass = new OrderDetailClass();
                                            // The image file name is appended to the product image
                                            // base URL, and the result is passed through
                                            // removeSpace before being stored.
                                            orderDetailClass.setImageUrl(CommonUtilities.removeSpace(CommonUtilities.urlProductImageList +
                                                    objItem.getString("ImageName")));
                                            orderDetailClass.setSize(objItem.getString("Size"));
                                            orderDetailClass.setLabStockTypeName(objItem.getString("stocktypename"));
                                            orderDetailClass.setCertificate(objItem.getString("Certificate"));
                                            orderDetailClass.setStampingInstruction(objItem.getString("StampInstruction"));
                                            orderDetailClass.setHallMark(objItem.getString("Hallmark"));
                                            orderDetailClass.setStyleCode(objItem.getString("StyleCode"));
                                            orderDetailClass.setJewelCode(objItem.getString("JewelCode"));
                                            // The item's Total, DiaWt and NetWt become price,
                                            // diamond weight and metal weight; getDouble throws
                                            // when a value cannot be read as a number.
                                            orderDetailClass.setPrice(objItem.getDouble("Total"));
                                            orderDetailClass.setDiamondWeight(objItem.getDouble("DiaWt"));
                                            orderDetailClass.setMetalWeight(objItem.getDouble("NetWt"));
                                            orderDetailClass.setMetalQly(objItem.getString("QlyCode"));
                                            orderDetailClass.setMetalTone(objItem.getString("ToneCode"));
                                            orderDetailClass.setDiamondQly(objItem.getString("DmndQly"));

                                            orderDetailList.add(orderDetailClass);
                                        }
                                    }
                                    // The progress dialog is closed before the detail popup is
                                    // built.
                                    if(dialog != null && dialog.isShowing())
                                        dialog.dismiss();

                                    // Also runs when Styles is empty, showing the header and total
                                    // with no rows.
                                    openZoomOrderDialog(summaryTotal, OrderNo, OrderDate);
                                    break;

                                // Codes other than RespCode111 carry no order lines here and only
                                // close the progress dialog.
                                case CommonConstants.RespCode222:
                                    dialog.dismiss();
                                    break;

                                case CommonConstants.RespCode333:
                                    dialog.dismiss();
                                    break;

                                case CommonConstants.RespCode000:
                                    dialog.dismiss();
                                    break;

                                default:
                                    dialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(jsonString, "");
            }
        };
        jsonObjReq.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Every failure in here, including a non-numeric total, is only logged, and the popup is then
     * never shown.
     */
    private void openZoomOrderDialog(String totalPrice, String orderNo, String orderDate)
    {
        try
        {
            if(getContext() != null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (layoutInflater != null) {
                    View popupView = layoutInflater.inflate(R.layout.popup_dialog_view_order_detail, null);
                    // Theme_Light with no title, a transparent background and MATCH_PARENT size
                    // makes the popup fill the screen.
                    final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Light);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    if(dialog.getWindow() != null)
                    {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                    }

                    dialog.setContentView(popupView);
                    // Back press or a tap outside closes the popup just as the close icon does.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    final AppCompatTextView tvOrderNo, tvOrderDate, tvTotalPrice;
                    final RecyclerView rvOrderDetail;

                    tvOrderNo = popupView.findViewById(R.id.tvOrderNoFgMyOrder);
                    tvOrderDate = popupView.findViewById(R.id.tvOrderDateFgMyOrder);
                    tvTotalPrice = popupView.findViewById(R.id.tvTotalPriceFgMyOrder);
                    rvOrderDetail = popupView.findViewById(R.id.rvOrderDetailFgMyOrder);
                    rvOrderDetail.setLayoutManager(new LinearLayoutManager(getContext()));
                    rvOrderDetail.setNestedScrollingEnabled(false);
                    final ProgressBar progressBar = popupView.findViewById(R.id.progressBarFgMyOrder);
                    progressBar.setVisibility(View.VISIBLE);

                    tvOrderNo.setText(orderNo);
                    tvOrderDate.setText(orderDate);
                    // The formatted total is shown with "/-" appended.
                    tvTotalPrice.setText(CommonUtilities.formattedCurrency(Double.parseDouble(totalPrice)).concat("/-"));

                    // each dialog pages through its own order from the start
                    endIndex = 0;
                    // These resets run before the first page is computed, so startIndex below
                    // starts from 0.
                    previousTotal = 0;
                    loading = true;
                    isMore = true;
                    orderDetailClassBindArrList = new ArrayList<>();

                    // First page: startIndex is 0 and endIndex the smaller of pageSize and the
                    // list size, so with 75 rows rows 0 to 29 are bound, and with 12 rows all 12
                    // are.
                    startIndex = endIndex;
                    int rem = orderDetailList.size() - startIndex;
                    // rem counts rows not yet bound; a full page is taken when at least pageSize
                    // remain, otherwise only the remainder, so endIndex never passes the list
                    // size.
                    endIndex = rem >= pageSize ? (startIndex + pageSize) : (rem + startIndex);
                    for (int i = startIndex; i < endIndex; i++) {
                        orderDetailClassBindArrList.add(orderDetailList.get(i));
                    }
                    adapterDetailOrderList = new AdapterDetailOrderList(getContext(), orderDetailClassBindArrList);
                    // Later pages are appended to orderDetailClassBindArrList and announced to
                    // this same adapter with notifyItemRangeInserted instead of building a new
                    // one.
                    rvOrderDetail.setAdapter(adapterDetailOrderList);

                    progressBar.setVisibility(View.GONE);

                    View imgClose = popupView.findViewById(R.id.imgCloseFgMyOrder);
                    imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    rvOrderDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // loading data from here
                            if (dy > 0) {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                int visibleItemCount = layoutManager.getChildCount();
                                int totalItemCount = layoutManager.getItemCount();
                                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                int visibleThreshold = pageSize;

                                // Only downward scrolls reach this point. loading guards just the
                                // first page: the first such scroll that sees more than
                                // previousTotal items clears it and records the count.
                                if (loading) {
                                    if (totalItemCount > previousTotal) {
                                        loading = false;
                                        previousTotal = totalItemCount;
                                    }
                                }
                                // Fires once totalItemCount minus the visible rows is at most
                                // firstVisibleItem plus pageSize, that is within pageSize rows of
                                // the end. With 75 rows, the first scroll down with 30 bound
                                // appends rows 30 to 59 and keeps isMore true; a later scroll near
                                // the end appends 60 to 74, and 15 being under 30 sets isMore
                                // false.
                                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && isMore) {
                                    // Cleared first; if the next slice is empty it stays false,
                                    // which stops paging when the row count is an exact multiple
                                    // of pageSize, such as 60.
                                    isMore = false;
                                    progressBar.setVisibility(View.VISIBLE);
                                    List<OrderDetailClass> scrollOrderDetailList = new ArrayList<>();
                                    startIndex = endIndex;
                                    int rem = orderDetailList.size() - startIndex;
                                    endIndex = rem >= pageSize ? (startIndex + pageSize) : (rem + startIndex);
                                    for (int i = startIndex; i < endIndex; i++) {
                                        scrollOrderDetailList.add(orderDetailList.get(i));
                                    }
                                    if (scrollOrderDetailList.size() > 0) {
                                        orderDetailClassBindArrList.addAll(scrollOrderDetailList);
                                        // A full page means more rows may follow; a short page
                                        // means the end was reached.
                                        isMore = scrollOrderDetailList.size() >= pageSize;
                                        //---------------save the current scroll position---------------
                                        LinearLayoutManager layoutManager1 = (LinearLayoutManager) rvOrderDetail.getLayoutManager();
                                        // The first fully visible row is read before the insert
                                        // and scrolled back to afterwards, keeping the user where
                                        // they were.
                                        int last = layoutManager1.findFirstCompletelyVisibleItemPosition();
                                        int listSize = scrollOrderDetailList.size();
                                        // The new rows are the tail of the bound list: with 60 now
                                        // bound and 30 added, positions 30 to 59 are announced.
                                        adapterDetailOrderList.notifyItemRangeInserted(orderDetailClassBindArrList.size() - listSize, listSize);
                                        rvOrderDetail.getLayoutManager().scrollToPosition(last);
                                        //---------------restore the previous scroll position-----------
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

                    // Shown only after the first page is bound and both listeners are set.
                    if(!dialog.isShowing())
                        dialog.show();
                }
            }
        }catch (Exception ex)
        {ex.printStackTrace();}
    }

}
