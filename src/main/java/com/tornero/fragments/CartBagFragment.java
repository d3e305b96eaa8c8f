/*
 * Runs a four-phase checkout inside one fragment: cart summary, billing address, shipping address
 * and payment. Each phase is a layout that the fun_Show methods make visible one at a time, and
 * cartBackCount records the current phase so maintainCartBackPressed can step back. On creation
 * the fragment queues Volley requests for payment terms, certificate and hallmark choices, the
 * cart summary, and saved billing and shipping addresses; their callbacks fill the shared lists,
 * spinners and adapters. The cart list is paged: BindCartSummaryData appends slices of
 * cartClassDataArrayList to cartClassBindArrayList as the scroll listener asks for them. Placing
 * an order posts the form fields, then either finishes the order at once or hands an advance
 * amount to a payment screen opened through MainActivity.
 */
package com.tornero.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tornero.R;
import com.tornero.activities.MainActivity;
import com.tornero.activities.NoInternetActivity;
import com.tornero.adapter.AdapterBillingAddressList;
import com.tornero.adapter.AdapterCartItemList;
import com.tornero.adapter.AdapterShippingAddressList;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.ControllableAppBarLayout;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.custom.CustomToast;
import com.tornero.custom.NetworkUtil;
import com.tornero.interfaces.AdapterItemCallback;
import com.tornero.pojo.BillingAddressClass;
import com.tornero.pojo.CartClass;
import com.tornero.pojo.CertificateClass;
import com.tornero.pojo.CountryClass;
import com.tornero.pojo.HallMarkClass;
import com.tornero.pojo.ShippingAddressClass;
import com.tornero.volley.JsonObjectUTF8;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener, the checkbox listener and the item callback for all three
 * adapters, so each user action comes back through onClick, onCheckedChanged or
 * onMethodItemCallback. initValues binds every view field, and the remaining fields hold the state
 * that the phases pass to one another.
 */
public class CartBagFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterItemCallback {
    /**
     * Toolbar that fun_Show methods re-expand through expandToolbar whenever the last reported
     * state was collapsed.
     */
    ControllableAppBarLayout appBarLayout;
    CoordinatorLayout cdLayout;
    AdapterCartItemList adapterCartItemList;
    AdapterBillingAddressList adapterBillingAddressList;
    AdapterShippingAddressList adapterShippingAddressList;
    /**
     * Complete cart as parsed from the latest summary response; paging, deletion and the hallmark
     * parameters all index into this list.
     */
    ArrayList<CartClass> cartClassDataArrayList;
    /**
     * The prefix of cartClassDataArrayList already handed to the adapter, which grows by one page
     * per BindCartSummaryData run; for the rows shown, its indexes equal those of the full list.
     */
    ArrayList<CartClass> cartClassBindArrayList;
    /**
     * Saved billing addresses from callBillingListService. fun_ShowBilling checks its size to
     * decide between the list and the form, and fill_BillingAddressFromList reads rows from it.
     */
    ArrayList<BillingAddressClass> billingAddClassArrList;
    ArrayList<ShippingAddressClass> shippingAddClassArrList;
    /**
     * Countries as returned by the server; countryStringArrayList has an extra "Select Country" at
     * index 0, so spinner position p matches countryClassArrayList index p - 1.
     */
    ArrayList<CountryClass> countryClassArrayList;
    ArrayList<String> countryStringArrayList;
    /**
     * Certificate items and their spinner labels, with the same offset of one: label position p
     * belongs to certifyByClassArrayList.get(p - 1).
     */
    ArrayList<CertificateClass> certifyByClassArrayList;
    ArrayList<String> certifyByStringList;
    /**
     * Hallmark items and labels, offset by one in the same way as the certificate lists.
     */
    ArrayList<HallMarkClass> hallMarkClassArrayList;
    ArrayList<String> hallMarkStringList;
    /**
     * Adapters that the fill methods use to look up a country's spinner position; they stay null
     * until the cart summary response has bound the country spinners.
     */
    ArrayAdapter<String> spnArrAdapterBillingCountry;
    ArrayAdapter<String> spnArrAdapterShippingCountry;

    /**
     * Current phase as "1" cart, "2" billing, "3" shipping, "4" payment; each phase change sets it
     * next to its fun_Show call. It is static, so it is shared by every instance, and initValues
     * resets it to "1".
     */
    public static String cartBackCount = "1";
    /**
     * Tracks the last EXPANDED or COLLAPSED report from the toolbar listener; IDLE reports leave
     * it unchanged.
     */
    private boolean isExpanded = true;

    //CART
    LinearLayout llCartMainDetails;
    RecyclerView rvCartItemListCart;

    //     CART PHASE
    AppCompatTextView tvGoldWtCart,
            tvTotalQtyCart,
            tvDiaCtCart,
            tvAmtCart,
            txtBagSubmitCart,
            tvSubmitFormBilling,
            tvAddNewBillingList,
            tvSubmitBillingList,
            tvSubmitFormShipping,
            tvAddNewShippingList,
            tvSubmitShippingList,
            tvTotalAmtPayment,
            tvAdvancedAmtPayment,
            tvPrevPayment,
            tvPlaceOrderPayment;
    /**
     * Spinners whose non-placeholder choices are saved to the server immediately through
     * fun_SubmitBag.
     */
    AppCompatSpinner spnCertificateCart, spnHallmarkCart;
    AppCompatEditText edtStampingCart;
    AppCompatImageView imgCcAvenuePayment;

    /**
     * Name chosen in each spinner, or empty while the placeholder is selected;
     * createCertificateHallmarkHeaderJson sends an empty value when these are empty.
     */
    String selectedCertificate = "";
    String selectedHallmark = "";
    /**
     * Last chosen names, reapplied when the spinners are rebuilt; initValues does not clear them.
     */
    String defaultCertificate = "";
    String defaultHallMark = "";

    //BILLING
    LinearLayout llBillingPhase, llBillingNewAdd, llBillingAddList;
    RecyclerView rvBillingAddList;
    AppCompatEditText etUsernameBilling,
            etEmailBilling,
            etAddBilling,
            etPinCodeBilling,
            etMobileNoBilling,
            etCityBilling,
            etStateBilling;
    AppCompatSpinner spnCountryBilling;
    /**
     * Country name for the billing form, set by the spinner listener, the fill methods or a saved
     * address; validateBillingFormData rejects an empty value.
     */
    String strBillingCountry = "";
    /**
     * Becomes true once the billing form passes validation, so a later fun_ShowBilling keeps the
     * filled form visible instead of the saved list; fun_ShowBag resets it.
     */
    boolean isBillingFormShowing = false;
    /**
     * Row last reported through adapter action 3; it starts at 0, so the first saved address is
     * used when the user never picks one.
     */
    int selectedBillingAddPos = 0;

    //SHIPPING
    LinearLayout llShippingPhase, llShippingNewAdd, llShippingAddList;
    RecyclerView rvShippingAddList;
    AppCompatCheckBox chkSameAsBilling;
    AppCompatEditText etUsernameShipping,
            etEmailIdShipping,
            etAddShipping,
            etPinCodeShipping,
            etMobileNoShipping,
            etCityShipping,
            etStateShipping;
    AppCompatSpinner spnCountryShipping;
    /**
     * Shipping counterparts of the billing fields above: country name, the form-kept flag and the
     * row reported through action 4.
     */
    String strShippingCountry = "";
    boolean isShippingFormShowing = false;
    int selectedShippingAddPos = 0;

    //PAYMENT PAGE
    LinearLayout llPaymentPhase;

    //PHASE
    AppCompatImageView imgCartPhase, imgBillingPhase, imgShippingPhase, imgPaymentPhase;
    AppCompatTextView tvTitlePhase;
    LinearLayout llCartPhase;

    /**
     * Raw SummaryTotal string from the cart summary, empty until that response arrives;
     * fun_ShowPayment parses it for both the total and the advance.
     */
    String SummaryTotal = "";
    /**
     * Order id returned by the checkout call; it is sent to the after-order call and put in the
     * payment bundle.
     */
    String WebMfgOrderId = "";
    /**
     * Percentage string read from CreditLimitString by callGetPaymentTermsService; every failure
     * path there stores "0".
     */
    String PerAdvPaid = "0";
    /**
     * Whole-number advance derived in fun_ShowPayment. While it is "0", placing an order finishes
     * the order directly without a payment screen.
     */
    String AmtAdvPaid = "0";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_cart_bag_page, container, false);
        try {
            // Hides any keyboard left open by the previous screen and makes the window resize for
            // the keyboard, so the address forms can scroll above it.
            CommonUtilities.hideSoftKeyboard(getActivity());
            if (getActivity() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            // Must run before the requests below, because their callbacks write into the views and
            // lists that initValues creates.
            initValues(rootView);
            ((MainActivity) getActivity()).loadCartCount(((MainActivity) getActivity()).createCartCountJson());
            // The five requests are queued without waiting on one another, and their responses can
            // arrive in any order. Work that needs data from several of them, such as
            // fun_ShowPayment needing both SummaryTotal and PerAdvPaid, only runs later on a user
            // action.
            callGetPaymentTermsService();

            //Call Web Service
            callCertificateHallMarkService();
            callCartItemListService(createCartItemListJson());
            callBillingListService();
            callShippingListService();

        } catch (Exception e) {
            // Any failure here is only printed, and the inflated view is still returned.
            e.printStackTrace();
        }
        return rootView;
    }

    private void initValues(View view) {
        try {
            cartBackCount = "1";
            // A null adapter makes the first BindCartSummaryData run create and attach a fresh
            // adapter instead of appending to an old one.
            adapterCartItemList = null;
            cartClassDataArrayList = new ArrayList<>();
            cartClassBindArrayList = new ArrayList<>();
            billingAddClassArrList = new ArrayList<>();
            shippingAddClassArrList = new ArrayList<>();
            countryClassArrayList = new ArrayList<>();
            countryStringArrayList = new ArrayList<>();
            /* initialize*/
            cdLayout = view.findViewById(R.id.cdLayoutFgCart);
            appBarLayout = view.findViewById(R.id.appBarLayoutFgCart);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            // The layout opens with the toolbar expanded, and the listener below will report
            // EXPANDED for offset 0.
            appBarLayout.setExpanded(true);

            tvTitlePhase = view.findViewById(R.id.tvTitlePhaseFgCart);
            imgCartPhase = view.findViewById(R.id.imgCartPhaseFgCart);
            imgBillingPhase = view.findViewById(R.id.imgBillingPhaseFgCart);
            imgShippingPhase = view.findViewById(R.id.imgShippingPhaseFgCart);
            imgPaymentPhase = view.findViewById(R.id.imgPaymentPhaseFgCart);

            //CART
            llCartMainDetails = view.findViewById(R.id.llCartMainDetailsFgCart);
            llCartPhase = view.findViewById(R.id.llCartPhaseFgCart);
            tvGoldWtCart = view.findViewById(R.id.tvGoldWtCartFgCart);
            tvTotalQtyCart = view.findViewById(R.id.tvTotalQtyCartFgCart);
            tvDiaCtCart = view.findViewById(R.id.tvDiaCtCartFgCart);
            tvAmtCart = view.findViewById(R.id.tvAmtCartFgCart);
            spnCertificateCart = view.findViewById(R.id.spnCertificateCartFgCart);
            spnHallmarkCart = view.findViewById(R.id.spnHallmarkCartFgCart);
            edtStampingCart = view.findViewById(R.id.etStampingCartFgCart);
            txtBagSubmitCart = view.findViewById(R.id.tvSubmitCartFgCart);
            rvCartItemListCart = view.findViewById(R.id.rvCartItemListCartFgCart);
            // A LinearLayoutManager is required here, because BindCartSummaryData and
            // rvScrollListener cast the layout manager to that type.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            rvCartItemListCart.setLayoutManager(linearLayoutManager);

            //BILLING
            llBillingPhase = view.findViewById(R.id.llBillingPhaseFgCart);
            llBillingNewAdd = view.findViewById(R.id.llBillingNewAddFgCart);
            etUsernameBilling = view.findViewById(R.id.etUsernameBillingFgCart);
            etEmailBilling = view.findViewById(R.id.etEmailIdBillingFgCart);
            etAddBilling = view.findViewById(R.id.etAddBillingFgCart);
            etPinCodeBilling = view.findViewById(R.id.etPinCodeBillingFgCart);
            etMobileNoBilling = view.findViewById(R.id.etMobileBillingFgCart);
            etCityBilling = view.findViewById(R.id.etCityBillingFgCart);
            etStateBilling = view.findViewById(R.id.etStateBillingFgCart);
            spnCountryBilling = view.findViewById(R.id.spnCountryBillingFgCart);
            tvSubmitFormBilling = view.findViewById(R.id.tvSubmitFormBillingFgCart);
            llBillingAddList = view.findViewById(R.id.llBillingAddListBillingFgCart);
            rvBillingAddList = view.findViewById(R.id.rvBillingAddListBillingFgCart);
            // The address lists get their own vertical managers, and nested scrolling is turned
            // off so they scroll together with the enclosing layout.
            rvBillingAddList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            rvBillingAddList.setNestedScrollingEnabled(false);
            tvAddNewBillingList = view.findViewById(R.id.tvAddNewBillingListBillingFgCart);
            tvSubmitBillingList = view.findViewById(R.id.tvSubmitBillingListBillingFgCart);

            //SHIPPING
            llShippingPhase = view.findViewById(R.id.llShippingPhaseFgcart);
            llShippingNewAdd = view.findViewById(R.id.llShippingNewAddFgCart);
            chkSameAsBilling = view.findViewById(R.id.chkSameAsBillingShippingFgCart);
            etUsernameShipping = view.findViewById(R.id.etUsernameShippingFgCart);
            etEmailIdShipping = view.findViewById(R.id.etEmailIdShippingFgCart);
            etAddShipping = view.findViewById(R.id.etAddShippingFgCart);
            etPinCodeShipping = view.findViewById(R.id.etPinCodeShippingFgCart);
            etMobileNoShipping = view.findViewById(R.id.etMobileShippingFgCart);
            etCityShipping = view.findViewById(R.id.etCityShippingFgCart);
            etStateShipping = view.findViewById(R.id.etStateShippingFgCart);
            spnCountryShipping = view.findViewById(R.id.spnCountryShippingFgCart);
            tvSubmitFormShipping = view.findViewById(R.id.tvSubmitFormShippingFgCart);
            llShippingAddList = view.findViewById(R.id.llShippingAddListShippingFgCart);
            rvShippingAddList = view.findViewById(R.id.rvShippingAddListShippingFgCart);
            rvShippingAddList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            rvShippingAddList.setNestedScrollingEnabled(false);
            tvAddNewShippingList = view.findViewById(R.id.tvAddNewShippingListShippingFgCart);
            tvSubmitShippingList = view.findViewById(R.id.tvSubmitShippingListShippingFgCart);

            //PAYMENT
            llPaymentPhase = view.findViewById(R.id.llPaymentPhaseFgCart);
            tvTotalAmtPayment = view.findViewById(R.id.tvTotalAmtPaymentFgCart);
            tvAdvancedAmtPayment = view.findViewById(R.id.tvAdvancedAmtPaymentFgCart);
            imgCcAvenuePayment = view.findViewById(R.id.imgCcAvenuePaymentFgCart);
            tvPrevPayment = view.findViewById(R.id.tvPrevPaymentFgCart);
            tvPlaceOrderPayment = view.findViewById(R.id.tvPlaceOrderPaymentFgCart);

            //Expand Appear Toolbar
            appBarLayout.setExpanded(true, true);
            // Keeps isExpanded in step with the toolbar. IDLE has no case, so during a partial
            // scroll the flag keeps its last value.
            appBarLayout.addOnOffsetChangedListener(new AppBarStateChangedListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    switch (state) {
                        case EXPANDED:
                            isExpanded = true;
                            break;
                        case COLLAPSED:
                            isExpanded = false;
                            break;

                    }
                }
            });

            //Click
            imgCartPhase.setOnClickListener(this);
            txtBagSubmitCart.setOnClickListener(this);
            imgBillingPhase.setOnClickListener(this);
            tvSubmitFormBilling.setOnClickListener(this);
            tvAddNewBillingList.setOnClickListener(this);
            tvSubmitBillingList.setOnClickListener(this);
            imgShippingPhase.setOnClickListener(this);
            chkSameAsBilling.setOnCheckedChangeListener(this);
            tvSubmitFormShipping.setOnClickListener(this);
            tvAddNewShippingList.setOnClickListener(this);
            tvSubmitShippingList.setOnClickListener(this);
            imgPaymentPhase.setOnClickListener(this);
            tvPlaceOrderPayment.setOnClickListener(this);
            tvPrevPayment.setOnClickListener(this);

            // Phase icons start unclickable. Each fun_Show method enables only the icons of
            // earlier phases, so a user can jump back but never skip forward.
            imgCartPhase.setClickable(false);
            imgBillingPhase.setClickable(false);
            imgShippingPhase.setClickable(false);
            imgPaymentPhase.setClickable(false);
            // The fragment always opens on the cart phase.
            fun_ShowBag();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expands the toolbar without animation, and only when the last reported state was collapsed.
     */
    public void expandToolbar() {
        if (!isExpanded) {
            // expand AppBar when it's collapsed
            appBarLayout.setExpanded(true, false);
        }
    }

    /**
     * Loads the advance percentage with no progress dialog. On RespCode111 the first array
     * element's CreditLimitString becomes PerAdvPaid; a different code, a parse failure or a
     * network error all set "0", and the payment phase then shows no advance.
     */
    private void callGetPaymentTermsService() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // With no stored user id the request is sent with UserId=0.
        String user_id = pref.getString(CommonConstants.KeyUserId, "0");
        String url = CommonUtilities.url + "App_GetPaymentTerms?UserId=" + user_id;
        JsonObjectUTF8 jsonRequest = new JsonObjectUTF8(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String ResponseCode = response.getString(CommonConstants.ResponseCode);
                            if (ResponseCode.equals(CommonConstants.RespCode111)) {
                                JSONArray jsonArray = response.getJSONArray(CommonConstants.ResponseData);
                                // Only the first element of ResponseData is read; any further
                                // elements are ignored.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);

                                PerAdvPaid = jsonObject.getString("CreditLimitString");

                            } else {

                                PerAdvPaid = "0";

                            }
                        } catch (Exception e) {
                            PerAdvPaid = "0";
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                PerAdvPaid = "0";
            }
        });
        // Every request in this fragment uses the shared retry policy and goes through the
        // application-wide queue.
        jsonRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    @Override
    public void onClick(View view) {
        try {
            // Hides the keyboard before every action, so the next phase does not open with it
            // still showing.
            CommonUtilities.hideSoftKeyboard(getActivity());

            switch (view.getId()) {
                // Phase icons only work when clickable, and fun_Show methods enable only earlier
                // phases, so these cases always move backward and set cartBackCount to the target
                // phase.
                case R.id.imgBillingPhaseFgCart:
                    cartBackCount = "2";
                    fun_ShowBilling();
                    break;
                case R.id.imgCartPhaseFgCart:
                    cartBackCount = "1";
                    fun_ShowBag();
                    break;
                case R.id.imgPaymentPhaseFgCart:
                    cartBackCount = "4";
                    fun_ShowPayment();
                    break;
                case R.id.imgShippingPhaseFgCart:
                    cartBackCount = "3";
                    fun_ShowShipping();
                    break;
                // Switches to an empty form prefilled from the profile. isBillingFormShowing stays
                // unchanged here, so leaving and returning shows the saved list again.
                case R.id.tvAddNewBillingListBillingFgCart:
                    llBillingAddList.setVisibility(View.GONE);
                    llBillingNewAdd.setVisibility(View.VISIBLE);
                    fill_BillingAddressFromPreferences();
                    break;
                // The fill method itself switches the shipping phase from the list to the form.
                case R.id.tvAddNewShippingListShippingFgCart:
                    fill_ShippingAddressFromPreferences();
                    break;
                // Checkout needs a connection; without one the user is sent to NoInternetActivity
                // and nothing is posted.
                case R.id.tvPlaceOrderPaymentFgCart:
                    if (getContext() != null && NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                        callPaymentOrdersService(createPaymentOrdersJson());
                    } else {
                        startActivity(new Intent(getActivity(), NoInternetActivity.class));
                    }
                    break;
                case R.id.tvPrevPaymentFgCart:
                    cartBackCount = "3";
                    fun_ShowShipping();
                    break;
                // Copies the saved address at selectedBillingAddPos into the billing form and
                // moves to shipping without running validateBillingFormData.
                case R.id.tvSubmitBillingListBillingFgCart:
                    fill_BillingAddressFromList(selectedBillingAddPos);
                    fun_ShowShipping();
                    cartBackCount = "3";
                    break;
                case R.id.tvSubmitCartFgCart:
                    // With no stamping text the cart goes straight to billing. Otherwise the text
                    // is saved first, and callInsertHallMarkService moves to billing only after a
                    // RespCode111 reply.
                    if (edtStampingCart.getText().toString().isEmpty()) {
                        cartBackCount = "2";//next phase
                        fun_ShowBilling();
                        fill_BillingAddressFromPreferences();
                    } else {
                        fun_SubmitBag("Stamping");
                    }
                    break;
                case R.id.tvSubmitFormBillingFgCart:
                    // The submit buttons for both forms validate their fields, and each advances a
                    // phase only when everything passes.
                    validateBillingFormData();
                    break;
                case R.id.tvSubmitFormShippingFgCart:
                    validateShippingFormData();
                    break;
                case R.id.tvSubmitShippingListShippingFgCart:
                    // Uses the row reported through action 4, which is 0 by default, and then
                    // opens the payment phase, which computes the advance.
                    fill_ShippingAddressFromList(selectedShippingAddPos);
                    fun_ShowPayment();
                    cartBackCount = "4";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cart phase and forgets both forms, so the billing and shipping phases reopen on
     * their saved lists if those lists are not empty.
     */
    private void fun_ShowBag() {
        try {
            expandToolbar();
            isBillingFormShowing = false;
            isShippingFormShowing = false;
            // Unchecking runs onCheckedChanged, which calls fun_ShowShipping when the box was
            // checked. Doing it before the visibility changes below lets the cart phase win; if
            // the box is already unchecked, no listener runs.
            chkSameAsBilling.setChecked(false);
            llCartPhase.setVisibility(View.VISIBLE);
            llCartMainDetails.setVisibility(View.VISIBLE);

            llBillingPhase.setVisibility(View.GONE);
            llShippingPhase.setVisibility(View.GONE);
            llPaymentPhase.setVisibility(View.GONE);

            // In the cart phase no icon is clickable, because there is no earlier phase.
            imgCartPhase.setClickable(false);
            imgBillingPhase.setClickable(false);
            imgShippingPhase.setClickable(false);
            imgPaymentPhase.setClickable(false);

            // Icons of phases already reached use the red drawables and the rest the plain ones,
            // so the row acts as a progress marker.
            imgCartPhase.setImageResource(R.drawable.shopping_bag_red);
            imgBillingPhase.setImageResource(R.drawable.billing);
            imgShippingPhase.setImageResource(R.drawable.shipping);
            imgPaymentPhase.setImageResource(R.drawable.payment);

            tvTitlePhase.setText(CommonConstants.CapShoppingDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the billing phase, choosing between the saved list and the form.
     */
    private void fun_ShowBilling() {
        try {
            expandToolbar();
            llCartPhase.setVisibility(View.GONE);
            llCartMainDetails.setVisibility(View.GONE);

            llBillingPhase.setVisibility(View.VISIBLE);
            // With no saved addresses the form is always shown. Otherwise isBillingFormShowing
            // decides, so a form that passed validation is still there when the user comes back
            // from shipping.
            if (billingAddClassArrList.size() > 0) {
                if (isBillingFormShowing) {
                    llBillingAddList.setVisibility(View.GONE);
                    llBillingNewAdd.setVisibility(View.VISIBLE);
                } else {
                    llBillingAddList.setVisibility(View.VISIBLE);
                    llBillingNewAdd.setVisibility(View.GONE);
                }
            } else {
                llBillingAddList.setVisibility(View.GONE);
                llBillingNewAdd.setVisibility(View.VISIBLE);
            }
            llShippingPhase.setVisibility(View.GONE);
            llPaymentPhase.setVisibility(View.GONE);

            // Only the cart icon is clickable from billing.
            imgCartPhase.setClickable(true);
            imgBillingPhase.setClickable(false);
            imgShippingPhase.setClickable(false);
            imgPaymentPhase.setClickable(false);

            imgCartPhase.setImageResource(R.drawable.shopping_bag_red);
            imgBillingPhase.setImageResource(R.drawable.billing_red);
            imgShippingPhase.setImageResource(R.drawable.shipping);
            imgPaymentPhase.setImageResource(R.drawable.payment);

            tvTitlePhase.setText(CommonConstants.CapBillingDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shipping phase, choosing between the saved list and the form in the same way as
     * billing.
     */
    private void fun_ShowShipping() {
        try {
            expandToolbar();
            llCartPhase.setVisibility(View.GONE);
            llCartMainDetails.setVisibility(View.GONE);
            llBillingPhase.setVisibility(View.GONE);

            llShippingPhase.setVisibility(View.VISIBLE);
            // With no saved shipping addresses the form is always shown; otherwise
            // isShippingFormShowing keeps a validated form visible.
            if (shippingAddClassArrList.size() > 0) {
                if (isShippingFormShowing) {
                    llShippingAddList.setVisibility(View.GONE);
                    llShippingNewAdd.setVisibility(View.VISIBLE);
                } else {
                    llShippingAddList.setVisibility(View.VISIBLE);
                    llShippingNewAdd.setVisibility(View.GONE);
                }
            } else {
                llShippingAddList.setVisibility(View.GONE);
                llShippingNewAdd.setVisibility(View.VISIBLE);
            }
            llPaymentPhase.setVisibility(View.GONE);

            // Cart and billing icons are clickable from shipping, so either earlier phase can be
            // reopened directly.
            imgCartPhase.setClickable(true);
            imgBillingPhase.setClickable(true);
            imgShippingPhase.setClickable(false);
            imgPaymentPhase.setClickable(false);

            imgCartPhase.setImageResource(R.drawable.shopping_bag_red);
            imgBillingPhase.setImageResource(R.drawable.billing_red);
            imgShippingPhase.setImageResource(R.drawable.shipping_red);
            imgPaymentPhase.setImageResource(R.drawable.payment);

            tvTitlePhase.setText(CommonConstants.CapShippingDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the payment phase and recomputes AmtAdvPaid from SummaryTotal and PerAdvPaid each time
     * it is opened, so the value calculateAdvanceAmt reads comes from the last visit here.
     */
    private void fun_ShowPayment() {
        try {
            expandToolbar();
            llCartPhase.setVisibility(View.GONE);
            llCartMainDetails.setVisibility(View.GONE);
            llBillingPhase.setVisibility(View.GONE);
            llShippingPhase.setVisibility(View.GONE);
            llPaymentPhase.setVisibility(View.VISIBLE);

            imgCartPhase.setClickable(true);
            imgBillingPhase.setClickable(true);
            imgShippingPhase.setClickable(true);
            imgPaymentPhase.setClickable(false);

            imgCartPhase.setImageResource(R.drawable.shopping_bag_red);
            imgBillingPhase.setImageResource(R.drawable.billing_red);
            imgShippingPhase.setImageResource(R.drawable.shipping_red);
            imgPaymentPhase.setImageResource(R.drawable.payment_red);

            tvTitlePhase.setText(CommonConstants.CapPayment);

            // If the cart summary has not arrived, SummaryTotal is empty and parseDouble throws.
            // The catch then leaves the payment texts and AmtAdvPaid as they were, although the
            // phase layouts have already switched.
            double totalAmt = Double.parseDouble(SummaryTotal);
            String strTotalAmt = "Total Amount : " + CommonUtilities.formattedCurrency(totalAmt);
            tvTotalAmtPayment.setText(strTotalAmt);
            // The advance line starts hidden and is shown again only by the branch that computes a
            // non-zero percentage.
            tvAdvancedAmtPayment.setVisibility(View.GONE);
            double advanceAmt = 0;

            // Null, empty and "0" are handled the same way: the advance is "0", and both the
            // advance text and the payment image are hidden.
            if (PerAdvPaid == null) {
                AmtAdvPaid = "0";
                tvAdvancedAmtPayment.setVisibility(View.GONE);
                imgCcAvenuePayment.setVisibility(View.GONE);
            } else if (PerAdvPaid.isEmpty()) {
                AmtAdvPaid = "0";
                tvAdvancedAmtPayment.setVisibility(View.GONE);
                imgCcAvenuePayment.setVisibility(View.GONE);
            } else if (PerAdvPaid.equals("0")) {
                AmtAdvPaid = "0";
                tvAdvancedAmtPayment.setVisibility(View.GONE);
                imgCcAvenuePayment.setVisibility(View.GONE);
            } else {
                double advPer = Double.parseDouble(PerAdvPaid);
                DecimalFormat df_advPer = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                // Rounds the percentage to two decimals before use. For example, 12.5 becomes
                // "12.50", with a decimal point in every device locale, and parses back to 12.5.
                double roundedAdvPer = Double.parseDouble(df_advPer.format(advPer));
                // advance = total * percentage / 100, truncated to whole units
                advanceAmt = (int) (totalAmt * roundedAdvPer / 100.0);
                // With totalAmt 25000 and 12.5 percent, 25000 * 12.5 / 100 = 3125.0, so AmtAdvPaid
                // is "3125"; with 999.99 and 10 percent, 99.999 truncates to "99".
                AmtAdvPaid = String.valueOf((int) advanceAmt);

                // Parses the truncated string back, so the amount displayed is exactly the one put
                // in the payment bundle.
                double finalAdvAmt = Double.parseDouble(AmtAdvPaid);
                String strAdvAmt = "Advanced Amount : " + CommonUtilities.formattedCurrency(finalAdvAmt);
                tvAdvancedAmtPayment.setText(strAdvAmt);
                tvAdvancedAmtPayment.setVisibility(View.VISIBLE);
                imgCcAvenuePayment.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the billing country spinner to the shared country list, with the placeholder at
     * position 0, and preselects India.
     */
    private void setBillingCountrySpinnerData(final ArrayList<String> countrySpinnerList) {
        if (getContext() != null) {
            //first approach using java
            try {
                ArrayAdapter<String> spnBillingCountryAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_country_item, countrySpinnerList);
                spnBillingCountryAdapter.setDropDownViewResource(R.layout.spinner_country_item);
                spnCountryBilling.setAdapter(spnBillingCountryAdapter);

                //second approach using anonymous class
                spnArrAdapterBillingCountry = new ArrayAdapter<String>(getContext(), R.layout.spinner_country_item, countrySpinnerList) {
                    @Override
                    public boolean isEnabled(int position) {
                        return true;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        AppCompatTextView tv = (AppCompatTextView) view;
                        if (position > 0) {
                            tv.setTextColor(Color.BLACK);
                        } else {
                            tv.setTextColor(Color.GRAY);
                        }
                        return view;
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                spnArrAdapterBillingCountry.setDropDownViewResource(R.layout.spinner_country_item);
                spnCountryBilling.setAdapter(spnArrAdapterBillingCountry);
                // ArrayAdapter.getPosition returns the index of the first equal entry, or -1 when
                // the list has no such name.
                spnCountryBilling.setSelection(spnArrAdapterBillingCountry.getPosition("India"));
                spnCountryBilling.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // Position 0 is the placeholder, so it clears strBillingCountry; any other
                        // position stores that country's name, which validation later requires.
                        if (position > 0) {
                            strBillingCountry = countrySpinnerList.get(position);
                        } else {
                            strBillingCountry = "";
                            Log.e("<><><> BillingCountry", "" + strBillingCountry);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same binding as the billing country spinner, writing the choice into strShippingCountry
     * instead.
     */
    private void setShippingCountrySpinnerData(final ArrayList<String> countrySpinnerList) {
        if (getContext() != null) {
            //first approach using java
            try {
                ArrayAdapter<String> spnShippingCountryAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_country_item, countrySpinnerList);
                spnShippingCountryAdapter.setDropDownViewResource(R.layout.spinner_country_item);
                spnCountryShipping.setAdapter(spnShippingCountryAdapter);

                //second approach using anonymous class
                spnArrAdapterShippingCountry = new ArrayAdapter<String>(getContext(), R.layout.spinner_country_item, countrySpinnerList) {
                    @Override
                    public boolean isEnabled(int position) {
                        return true;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        AppCompatTextView tv = (AppCompatTextView) view;
                        if (position > 0) {
                            tv.setTextColor(Color.BLACK);
                        } else {
                            tv.setTextColor(Color.GRAY);
                        }
                        return view;
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                spnArrAdapterShippingCountry.setDropDownViewResource(R.layout.spinner_country_item);
                spnCountryShipping.setAdapter(spnArrAdapterShippingCountry);
                // Preselects India in the shipping spinner, just as the billing spinner does, so
                // both forms start on the same country.
                spnCountryShipping.setSelection(spnArrAdapterShippingCountry.getPosition("India"));
                spnCountryShipping.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        if (position > 0) {
                            strShippingCountry = countrySpinnerList.get(position);
                        } else {
                            strShippingCountry = "";
                            Log.e("<><><> ShippingCountry", "" + strShippingCountry);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Position 0 is "Select Certificate". Choosing any other entry saves it to the server at once
     * through fun_SubmitBag.
     */
    private void setCertificateSpinnerData(final ArrayList<String> certificateSpinnerList) {
        if (getContext() != null) {
            try {
                ArrayAdapter<String> spnCertificateAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_country_item, certificateSpinnerList);
                spnCertificateAdapter.setDropDownViewResource(R.layout.spinner_country_item);
                spnCertificateCart.setAdapter(spnCertificateAdapter);
                // Restores the last chosen certificate after the list has been rebuilt; a name
                // missing from the new list gives position -1.
                if (!defaultCertificate.isEmpty()) {
                    spnCertificateCart.setSelection(spnCertificateAdapter.getPosition(defaultCertificate));
                }

                spnCertificateCart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        if (position > 0) {
                            // Reads the certifyByStringList field rather than the parameter;
                            // callCertificateHallMarkService passes that same list, so the indexes
                            // match.
                            selectedCertificate = certifyByStringList.get(position);

                            defaultCertificate = certifyByStringList.get(position);

                            fun_SubmitBag("Certificate");
                        } else {
                            selectedCertificate = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the hallmark spinner. Position 0 is "Select HallMark", and choosing any other entry
     * saves it to the server at once through fun_SubmitBag.
     */
    private void setHallMarkSpinnerData(final ArrayList<String> hallMarkSpinnerList) {
        if (getContext() != null) {
            try {
                ArrayAdapter<String> spnHallMarkAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_country_item, hallMarkSpinnerList);
                spnHallMarkAdapter.setDropDownViewResource(R.layout.spinner_country_item);
                spnHallmarkCart.setAdapter(spnHallMarkAdapter);

                //second approach using anonymous class
                ArrayAdapter<String> spnHallMAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_country_item, hallMarkSpinnerList) {
                    @Override
                    public boolean isEnabled(int position) {
                        return true;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        AppCompatTextView tv = (AppCompatTextView) view;
                        if (position > 0) {
                            tv.setTextColor(Color.BLACK);
                        } else {
                            tv.setTextColor(Color.GRAY);
                        }
                        return view;
                    }
                };
                // The spinner keeps this last adapter. Both adapters wrap hallMarkSpinnerList, so
                // the position lookup below through the first one gives the same index.
                spnHallMAdapter.setDropDownViewResource(R.layout.spinner_country_item);
                spnHallmarkCart.setAdapter(spnHallMAdapter);
                if (!defaultHallMark.isEmpty()) {
                    spnHallmarkCart.setSelection(spnHallMarkAdapter.getPosition(defaultHallMark));
                }

                // Any non-placeholder choice becomes both the current and the remembered hallmark
                // and is saved immediately; the placeholder only clears selectedHallmark.
                spnHallmarkCart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        if (position > 0) {
                            selectedHallmark = hallMarkStringList.get(position);

                            defaultHallMark = hallMarkStringList.get(position);
                            fun_SubmitBag("Hallmark");
                        } else {
                            selectedHallmark = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the billing fields in a fixed order: name, email present, email accepted by
     * CommonUtilities.isValidEmail, area, pin code, mobile, city, state and country. The first
     * failure gets an error and focus, and checking stops there. Success sends nothing to the
     * server; the form text is read later by createPaymentOrdersJson and calculateAdvanceAmt.
     */
    private void validateBillingFormData() {
        etUsernameBilling.setError(null);
        etEmailBilling.setError(null);
        etAddBilling.setError(null);
        etPinCodeBilling.setError(null);
        etMobileNoBilling.setError(null);
        etCityBilling.setError(null);
        etStateBilling.setError(null);

        // Only length is tested, so a field holding just spaces passes; for example a filled name
        // with email "abc" stops at the Enter Correct Email Id branch.
        if (etUsernameBilling.getText().length() == 0) {
            etUsernameBilling.setError("Enter Name");
            etUsernameBilling.requestFocus();

        } else if (etEmailBilling.getText().length() == 0) {
            etUsernameBilling.setError(null);
            etEmailBilling.setError(null);
            etEmailBilling.setError("Enter Email Id");
            etEmailBilling.requestFocus();

        } else if (!CommonUtilities.isValidEmail(etEmailBilling.getText().toString())) {
            etUsernameBilling.setError(null);
            etEmailBilling.setError(null);
            etEmailBilling.setError("Enter Correct Email Id");
            etEmailBilling.requestFocus();

        } else if (etAddBilling.getText().length() == 0) {
            etUsernameBilling.setError(null);
            etEmailBilling.setError(null);
            etAddBilling.setError(null);
            etAddBilling.setError("Enter Area");
            etAddBilling.requestFocus();

        } else if (etPinCodeBilling.getText().length() == 0) {
            etUsernameBilling.setError(null);
            etEmailBilling.setError(null);
            etPinCodeBilling.setError("Enter Pin Code.");
            etPinCodeBilling.requestFocus();

        } else if (etMobileNoBilling.getText().length() == 0) {
            etUsernameBilling.setError(null);
            etEmailBilling.setError(null);
            etAddBilling.setError(null);
            etPinCodeBilling.setError(null);
            etMobileNoBilling.setError(null);
            etMobileNoBilling.setError("Confirm Your Mobile No.");
            etMobileNoBilling.requestFocus();

        } else if (etCityBilling.getText().length() == 0) {
            etUsernameBilling.setError(null);
            etEmailBilling.setError(null);
            etAddBilling.setError(null);
            etPinCodeBilling.setError(null);
            etMobileNoBilling.setError(null);
            etCityBilling.setError(null);
            etCityBilling.setError("Enter City");
            etCityBilling.requestFocus();

        } else if (etStateBilling.getText().length() == 0) {
            etUsernameBilling.setError(null);
            etEmailBilling.setError(null);
            etAddBilling.setError(null);
            etPinCodeBilling.setError(null);
            etMobileNoBilling.setError(null);
            etCityBilling.setError(null);
            etStateBilling.setError(null);
            etStateBilling.setError("Enter State");
            etStateBilling.requestFocus();

        } else if (strBillingCountry.isEmpty()) {
            etUsernameBilling.setError(null);
            etEmailBilling.setError(null);
            etAddBilling.setError(null);
            etPinCodeBilling.setError(null);
            etMobileNoBilling.setError(null);
            etCityBilling.setError(null);
            etStateBilling.setError(null);
            CustomToast.toast(getActivity(), "Select Country");
        } else if (getContext() != null && NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
            //Configure Submitted Data
            isBillingFormShowing = true;
            fun_ShowShipping();
            cartBackCount = "3";//next phase

        } else {
            startActivity(new Intent(getActivity(), NoInternetActivity.class));
        }
    }

    /**
     * Same ordered checks as the billing form, applied to the shipping fields and
     * strShippingCountry; on success it opens payment, which computes the advance.
     */
    private void validateShippingFormData() {
        etUsernameShipping.setError(null);
        etEmailIdShipping.setError(null);
        etAddShipping.setError(null);
        etPinCodeShipping.setError(null);
        etMobileNoShipping.setError(null);
        etCityShipping.setError(null);
        etStateShipping.setError(null);

        if (etUsernameShipping.getText().length() == 0) {
            etUsernameShipping.setError("Enter Name");
            etUsernameShipping.requestFocus();

        } else if (etEmailIdShipping.getText().length() == 0) {
            etUsernameShipping.setError(null);
            etEmailIdShipping.setError(null);
            etEmailIdShipping.setError("Enter Email Id");
            etEmailIdShipping.requestFocus();

        } else if (!CommonUtilities.isValidEmail(etEmailIdShipping.getText().toString())) {
            etUsernameShipping.setError(null);
            etEmailIdShipping.setError(null);
            etEmailIdShipping.setError("Enter Correct Email Id");
            etEmailIdShipping.requestFocus();

        } else if (etAddShipping.getText().length() == 0) {
            etUsernameShipping.setError(null);
            etEmailIdShipping.setError(null);
            etAddShipping.setError(null);
            etAddShipping.setError("Enter Area");
            etAddShipping.requestFocus();

        } else if (etPinCodeShipping.getText().length() == 0) {
            etUsernameShipping.setError(null);
            etEmailIdShipping.setError(null);
            etPinCodeShipping.setError("Enter Pin Code.");
            etPinCodeShipping.requestFocus();

        } else if (etMobileNoShipping.getText().length() == 0) {
            etUsernameShipping.setError(null);
            etEmailIdShipping.setError(null);
            etAddShipping.setError(null);
            etPinCodeShipping.setError(null);
            etMobileNoShipping.setError(null);
            etMobileNoShipping.setError("Enter Mobile No.");
            etMobileNoShipping.requestFocus();

        } else if (etCityShipping.getText().length() == 0) {
            etUsernameShipping.setError(null);
            etEmailIdShipping.setError(null);
            etAddShipping.setError(null);
            etPinCodeShipping.setError(null);
            etMobileNoShipping.setError(null);
            etCityShipping.setError(null);
            etCityShipping.setError("Enter City");
            etCityShipping.requestFocus();

        } else if (etStateShipping.getText().length() == 0) {
            etUsernameShipping.setError(null);
            etEmailIdShipping.setError(null);
            etAddShipping.setError(null);
            etPinCodeShipping.setError(null);
            etMobileNoShipping.setError(null);
            etCityShipping.setError(null);
            etStateShipping.setError(null);
            etStateShipping.setError("Enter State");
            etStateShipping.requestFocus();

        } else if (strShippingCountry.isEmpty()) {
            etUsernameShipping.setError(null);
            etEmailIdShipping.setError(null);
            etAddShipping.setError(null);
            etPinCodeShipping.setError(null);
            etMobileNoShipping.setError(null);
            etCityShipping.setError(null);
            etStateShipping.setError(null);
            CustomToast.toast(getActivity(), "Select Country");
        } else if (getContext() != null && NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
            //Configure Submitted Data
            isShippingFormShowing = true;
            cartBackCount = "4";//next phase
            fun_ShowPayment();
        } else {
            startActivity(new Intent(getActivity(), NoInternetActivity.class));
        }
    }

    /**
     * isFrom is "Stamping", "Certificate" or "Hallmark". callInsertHallMarkService only tests for
     * "Stamping", which moves on to billing, while the other two reload the cart.
     */
    private void fun_SubmitBag(String isFrom) {
        if (getContext() != null && NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
            // Both payloads are built from the current spinner positions, the stamping text and
            // the full cart list at the moment of the call.
            String hallMarkCertificateHeaderJson = createCertificateHallmarkHeaderJson();
            String hallMarkCertificateJson = createCertificateHallmarkParamsJson();
            callInsertHallMarkService(isFrom, hallMarkCertificateJson, hallMarkCertificateHeaderJson);
        } else {
            startActivity(new Intent(getActivity(), NoInternetActivity.class));
        }
    }

    /**
     * Checked: shows the shipping form and copies the billing form into it. Unchecked: refills the
     * form from the profile and reshows the shipping phase, which falls back to the saved list
     * when isShippingFormShowing is false and the list is not empty.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            llShippingAddList.setVisibility(View.GONE);
            llShippingNewAdd.setVisibility(View.VISIBLE);
            fill_ShippingAddressFromBillingAddress();
        } else {
            fill_ShippingAddressFromPreferences();
            fun_ShowShipping();
        }
    }

    /**
     * Loads certificate and hallmark choices once per view creation. Each list gets a placeholder
     * at index 0 followed by the server items in order, so spinner position p maps to class index
     * p - 1.
     */
    private void callCertificateHallMarkService() {
        certifyByClassArrayList = new ArrayList<>();
        certifyByStringList = new ArrayList<>();
        hallMarkClassArrayList = new ArrayList<>();
        hallMarkStringList = new ArrayList<>();
        String url = CommonUtilities.url + "App_Bind_Certificate_HallMark";
        // The dialog is dismissed on every path: after binding, on another response code, on a
        // parse failure and on a network error.
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonRequest = new JsonObjectUTF8(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String ResponseCode = response.getString(CommonConstants.ResponseCode);
                            if (ResponseCode.equals(CommonConstants.RespCode111)) {
                                JSONObject jsonObject = response.getJSONObject(CommonConstants.ResponseData);

                                JSONArray certifyByJsonArray = jsonObject.getJSONArray("CertifiedBy");
                                certifyByStringList.add("Select Certificate");
                                for (int i = 0; i < certifyByJsonArray.length(); i++) {
                                    JSONObject entity = certifyByJsonArray.getJSONObject(i);
                                    CertificateClass cc = new CertificateClass();
                                    cc.setItemId(entity.getInt("ItemId"));
                                    cc.setItemName(entity.getString("ItemName"));
                                    certifyByClassArrayList.add(cc);
                                    certifyByStringList.add(entity.getString("ItemName"));

                                }
                                // The certificate spinner is bound before the HallMark array is
                                // read, so a malformed HallMark array leaves certificates usable
                                // and the hallmark spinner empty.
                                setCertificateSpinnerData(certifyByStringList);

                                JSONArray hallMarkJsonArray = jsonObject.getJSONArray("HallMark");

                                hallMarkStringList.add("Select HallMark");
                                for (int i = 0; i < hallMarkJsonArray.length(); i++) {
                                    JSONObject entity = hallMarkJsonArray.getJSONObject(i);
                                    HallMarkClass hc = new HallMarkClass();
                                    hc.setItemId(entity.getInt("ItemId"));
                                    hc.setItemName(entity.getString("ItemName"));
                                    hallMarkClassArrayList.add(hc);
                                    hallMarkStringList.add(entity.getString("ItemName"));

                                }
                                setHallMarkSpinnerData(hallMarkStringList);
                                dialog.dismiss();
                            } else {
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        jsonRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Builds {"UserId": id}, with "0" when no id is stored; the string is passed to
     * CommonUtilities.getHeaders, not sent as a body.
     */
    private String createCartItemListJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
            String uId = pref.getString(CommonConstants.KeyUserId, "0");
            jsonObject.put("UserId", uId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Reloads the whole cart. On RespCode111 it rebuilds the totals, both country spinners and the
     * full item list, then binds the first page in the background. It runs at start-up, after a
     * certificate or hallmark change and after a deletion.
     */
    private void callCartItemListService(final String jsonData) {
        String url = CommonUtilities.url + "App_Summary_ShoppingCart";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getActivity());
        // The request body is null; the user id reaches the server only through the map returned
        // by getHeaders below.
        JsonObjectUTF8 jsonRequest = new JsonObjectUTF8(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String responseCode = response.getString(CommonConstants.ResponseCode);
                            switch (responseCode) {
                                case CommonConstants.RespCode111:
                                    // Dropping the adapter and both lists makes a reload start
                                    // over at the first page with a new adapter.
                                    adapterCartItemList = null;
                                    cartClassDataArrayList = new ArrayList<>();
                                    cartClassBindArrayList = new ArrayList<>();

                                    JSONArray jsonArrayCart = response.getJSONArray(CommonConstants.ResponseData);
                                    JSONObject jsonObject = jsonArrayCart.getJSONObject(0);

                                    // SummaryTotal is kept as the raw string so fun_ShowPayment
                                    // can parse it again when the payment phase opens.
                                    SummaryTotal = jsonObject.getString("SummaryTotal");

                                    tvGoldWtCart.setText(String.valueOf(jsonObject.getDouble("GoldWeight")));
                                    tvTotalQtyCart.setText(String.valueOf(jsonObject.getInt("Qty")));
                                    tvDiaCtCart.setText(String.valueOf(jsonObject.getDouble("DiamondNetWeight")));

                                    double totalAmt = Double.parseDouble(SummaryTotal);
                                    String strTotalAmt = CommonUtilities.formattedCurrency(totalAmt);
                                    tvAmtCart.setText(strTotalAmt);

                                    // The country lists are rebuilt on every reload, and rebinding
                                    // both spinners moves them back to India.
                                    countryClassArrayList = new ArrayList<>();
                                    countryStringArrayList = new ArrayList<>();

                                    JSONArray countryJsonArray = jsonObject.getJSONArray("Country");
                                    countryStringArrayList.add("Select Country");
                                    for (int i = 0; i < countryJsonArray.length(); i++) {
                                        JSONObject entity = countryJsonArray.getJSONObject(i);
                                        CountryClass cc = new CountryClass();
                                        cc.setCountryId(entity.getInt("Country_Id"));
                                        cc.setCountryName(entity.getString("Country_Name"));
                                        countryClassArrayList.add(cc);
                                        countryStringArrayList.add(entity.getString("Country_Name"));
                                    }
                                    setShippingCountrySpinnerData(countryStringArrayList);
                                    setBillingCountrySpinnerData(countryStringArrayList);

                                    // Each entry in Styles becomes one CartClass in server order;
                                    // a missing key throws, and the catch then shows an empty
                                    // list.
                                    JSONArray style_jsonArray = jsonObject.getJSONArray("Styles");
                                    for (int i = 0; i < style_jsonArray.length(); i++) {
                                        JSONObject entity = style_jsonArray.getJSONObject(i);
                                        CartClass cartDC = new CartClass();
                                        cartDC.setStyleCode(entity.getString("StyleCode"));
                                        cartDC.setJewelCode(entity.getString("JewelCode"));
                                        cartDC.setMetalQly(entity.getString("MetalQly"));
                                        cartDC.setMetalToneName(entity.getString("ToneName"));
                                        cartDC.setMetalGrossWt(entity.getDouble("MetalGrossWt"));
                                        cartDC.setDiamondWt(entity.getDouble("DmndWt"));
                                        cartDC.setMaterialSize(entity.getString("MaterialSize"));
                                        cartDC.setOrderId(entity.getInt("OrderId"));
                                        cartDC.setOrderItemId(entity.getInt("OrderItemId"));
                                        cartDC.setItemSizeId(entity.getInt("ItemSizeId"));
                                        cartDC.setRateChartId(entity.getString("RateChartId"));
                                        cartDC.setItemType(entity.getString("ItemType"));
                                        cartDC.setQty(entity.getInt("CartItemQty"));
                                        cartDC.setHallMark(entity.getString("Hallmark"));
                                        cartDC.setCertificate(entity.getString("Certificate"));
                                        cartDC.setRemarks(entity.getString("SpecialRemarks"));
                                        cartDC.setTotal(entity.getDouble("Total"));
                                        cartDC.setRawName(entity.getString("RawName"));
                                        cartDC.setDiamondClarity(entity.getString("DiamondClarity"));
                                        cartDC.setMRP(entity.getDouble("MRP"));
                                        cartDC.setOrderSessionId(entity.getString("OrderSessionId"));
                                        cartDC.setOrderWishListId(entity.getString("Order_WishlistId"));
                                        cartDC.setOrderItemType(entity.getString("OrderItemType"));
                                        cartDC.setStamping(entity.getString("StampInstruction"));

                                        // The image URL is the product image base plus ImageName,
                                        // passed through CommonUtilities.removeSpace before it is
                                        // stored.
                                        String img = CommonUtilities.urlProductImageList + entity.getString("ImageName");
                                        String finalUrl = CommonUtilities.removeSpace(img);

                                        cartDC.setImgUrl(finalUrl);
                                        cartClassDataArrayList.add(cartDC);
                                    }

                                    // Sets up the first page. For example, with 70 items and
                                    // pageSize 30, this shows 0..30, and scrolling then loads
                                    // 30..60 and then 60..70. The paging state of an earlier
                                    // load starts over too.
                                    startIndex = 0;
                                    isMore = true;
                                    previousTotal = 0;
                                    if (cartClassDataArrayList.size() >= pageSize) {
                                        endIndex = pageSize;
                                    } else {
                                        endIndex = cartClassDataArrayList.size();
                                    }

                                    // This dialog is closed before paging starts, because
                                    // BindCartSummaryData shows its own.
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                    new BindCartSummaryData().execute();
                                    break;

                                // RespCode333 shows the server's ResponseData text and an empty
                                // list; when ResponseStatus is "No Data" (any case), the activity
                                // also switches to its default fragment.
                                case CommonConstants.RespCode333:
                                    CustomToast.toast(getContext(), response.getString(CommonConstants.ResponseData));
                                    dismissDialogBindDefaultData(dialog);
                                    if (response.getString(CommonConstants.ResponseStatus).equalsIgnoreCase("No Data")) {
                                        if (getActivity() != null) {
                                            ((MainActivity) getActivity()).openDefaultFragment();
                                        }
                                    }
                                    break;

                                default:
                                    dismissDialogBindDefaultData(dialog);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissDialogBindDefaultData(dialog);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dismissDialogBindDefaultData(dialog);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Sends the user-id JSON through CommonUtilities.getHeaders with an empty second
                // part.
                return CommonUtilities.getHeaders(jsonData, "");
            }
        };
        jsonRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Closes the dialog if it is showing and attaches an adapter over a new empty list, so the
     * cart shows no rows. cartClassDataArrayList is left as it was.
     */
    private void dismissDialogBindDefaultData(Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        ArrayList<CartClass> cartClassDC = new ArrayList<>();
        adapterCartItemList = new AdapterCartItemList(getContext(), cartClassDC, this);
        rvCartItemListCart.setAdapter(adapterCartItemList);
    }

    /**
     * One object per item in the full cart list, including pages not yet shown, each carrying
     * OrderWishlistId, RateChartId, Qty and Remark; an empty cart gives "[]".
     */
    private String createCertificateHallmarkParamsJson() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < cartClassDataArrayList.size(); i++) {
                CartClass cc = cartClassDataArrayList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("OrderWishlistId", cc.getOrderWishListId());
                jsonObject.put("RateChartId", cc.getRateChartId());
                jsonObject.put("Qty", cc.getQty());
                jsonObject.put("Remark", cc.getRemarks());
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Builds the shared values for a certificate, hallmark or stamping save: chosen item ids, the
     * stamping text and the user id.
     */
    private String createCertificateHallmarkHeaderJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());

            if (selectedHallmark.isEmpty()) {
                jsonObject.put("HallMark", "");
            } else {
                // The spinner position is offset by the placeholder; for example position 2 sends
                // hallMarkClassArrayList.get(1).getItemId(), the second server item.
                jsonObject.put("HallMark", hallMarkClassArrayList.get(spnHallmarkCart.getSelectedItemPosition() - 1).getItemId());
            }
            if (selectedCertificate.isEmpty()) {
                jsonObject.put("Certificate", "");
            } else {
                jsonObject.put("Certificate", certifyByClassArrayList.get(spnCertificateCart.getSelectedItemPosition() - 1).getItemId());
            }

            jsonObject.put("StampingInstruction", edtStampingCart.getText().toString());
            jsonObject.put("UserId", pref.getString(CommonConstants.KeyUserId, "0"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Posts the save with both payloads carried in headers. A RespCode111 reply shows a toast and
     * either moves on to billing (for stamping) or reloads the cart, and any other code shows "Try
     * Again!".
     */
    private void callInsertHallMarkService(final String isFrom, final String jsonParams, final String jsonHeaderData) {
        String url = CommonUtilities.url + "App_InsertHallMark";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonRequest = new JsonObjectUTF8(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String responseCode = response.getString(CommonConstants.ResponseCode);
                            if (responseCode.equals(CommonConstants.RespCode111)) {
                                CustomToast.toast(getContext(), "Detail Updated Successfully ");

                                if (isFrom.equalsIgnoreCase("Stamping")) {
                                    dialog.dismiss();
                                    cartBackCount = "2";//next phase or increment
                                    fun_ShowBilling();
                                    fill_BillingAddressFromPreferences();
                                } else {
                                    dialog.dismiss();
                                    // Reloading makes the cart rows and summary reflect the new
                                    // certificate or hallmark.
                                    callCartItemListService(createCartItemListJson());
                                }

                            } else {
                                CustomToast.toast(getContext(), "Try Again!");
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(jsonParams, jsonHeaderData);
            }
        };
        jsonRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Receives actions from all three adapters: 1 opens a cart item, 2 deletes it, 3 records the
     * picked billing row and 4 the picked shipping row. The connectivity check covers all four, so
     * picking an address offline opens NoInternetActivity without recording the row.
     */
    @Override
    public void onMethodItemCallback(int position, int action) {
        //Handle Action
        try {
            if (getContext() != null && NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                // For actions 1 and 2, position indexes the full data list, which matches the
                // bound list for the rows shown. For 3 and 4 it is an address row.
                CartClass cc = action <= 2 ? cartClassDataArrayList.get(position) : null;
                if (action == 1) {
                    openProductDetailFragment(cc);

                } else if (action == 2) {
                    String deleteShoppingCartSummaryJson = createDeleteShoppingCartSummaryJson(cc.getOrderSessionId());
                    callDeleteCartItemService(deleteShoppingCartSummaryJson, position);

                } else if (action == 3) {//Valid only if Move From Billing To Shipping
                    selectedBillingAddPos = position;

                } else if (action == 4) {//Valid only if Move From Shipping To Payment
                    selectedShippingAddPos = position;
                }


            } else {
                startActivity(new Intent(getContext(), NoInternetActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ReadyToShip items are only logged and never opened. Others open product detail with the
     * jewel code, or the style code when the jewel code is empty, together with the item's order
     * ids, quantity and size.
     */
    private void openProductDetailFragment(CartClass cartClassDC) {
        if (cartClassDC.getOrderItemType().equalsIgnoreCase(CommonConstants.CapReadyToShip)) {
            Log.e(CommonConstants.LogTag, "<><><>ReadyToShip Item Not Editable");
        } else {
            String productCode = cartClassDC.getJewelCode().isEmpty() ? cartClassDC.getStyleCode() : cartClassDC.getJewelCode();
            if (getActivity() != null) {
                ((MainActivity) getActivity()).openProductDetail(String.valueOf(cartClassDC.getOrderId()),
                        String.valueOf(cartClassDC.getOrderItemId()),
                        cartClassDC.getOrderItemType(),
                        productCode,
                        "1",
                        cartClassDC.getOrderSessionId(),
                        cartClassDC.getOrderWishListId(),
                        CommonConstants.CapCart,
                        String.valueOf(cartClassDC.getQty()),
                        String.valueOf(cartClassDC.getItemSizeId()),
                        cartClassDC.getMaterialSize());
            }
        }
    }

    /**
     * Builds {"UserId", "OrderSessionId"} for the item being removed, with user id "0" when none
     * is stored.
     */
    private String createDeleteShoppingCartSummaryJson(String orderSessionId) {
        JSONObject jsonObject = new JSONObject();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        try {
            String uId = pref.getString(CommonConstants.KeyUserId, "0");
            jsonObject.put("UserId", uId);
            jsonObject.put("OrderSessionId", orderSessionId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Deletes one item. On RespCode111 it refreshes the badge, removes the row at position from
     * both lists, redraws and then reloads the whole cart, so the local removal only covers the
     * wait. RespCode222 and RespCode333 show a message and keep the item.
     */
    private void callDeleteCartItemService(final String jsonData, final int position) {
        String url = CommonUtilities.url + "App_EditDelete_ShoppingCart";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonRequest = new JsonObjectUTF8(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String responseCode = response.getString(CommonConstants.ResponseCode);
                            switch (responseCode) {
                                case CommonConstants.RespCode111:
                                    if (getActivity() != null) {
                                        CustomToast.toast(getContext(), CommonConstants.MsgProductDeleted);
                                        ((MainActivity) getActivity()).loadCartCount(((MainActivity) getActivity()).createCartCountJson());
                                    }
                                    // Both lists are indexed by the same position, which holds for
                                    // rows already bound because the bound list is a prefix of the
                                    // data list.
                                    cartClassBindArrayList.remove(position);
                                    cartClassDataArrayList.remove(position);
                                    adapterCartItemList.notifyDataSetChanged();
                                    dialog.dismiss();
                                    callCartItemListService(createCartItemListJson());
                                    break;
                                case CommonConstants.RespCode222:
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                    CustomToast.toast(getContext(), CommonConstants.MsgSomethingWrong);
                                    break;

                                case CommonConstants.RespCode333:
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                    CustomToast.toast(getContext(), response.getString(CommonConstants.ResponseData));
                                    break;

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
        jsonRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Appends each saved billing address to billingAddClassArrList and attaches an adapter that
     * reports row picks back as action 3. With any other code the list stays empty, so
     * fun_ShowBilling shows the form.
     */
    private void callBillingListService() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String user_id = pref.getString(CommonConstants.KeyUserId, "0");
        String url = CommonUtilities.url + "App_GetAllBillingAddress?UserId=" + user_id;
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonRequest = new JsonObjectUTF8(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String ResponseCode = response.getString(CommonConstants.ResponseCode);
                            if (ResponseCode.equals(CommonConstants.RespCode111)) {
                                JSONArray jsonArray = response.getJSONArray(CommonConstants.ResponseData);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    BillingAddressClass bac = new BillingAddressClass();
                                    bac.setName(jsonObject.getString("Billing_FullName"));
                                    bac.setEmailId(jsonObject.getString("Billing_Email"));
                                    bac.setAddress(jsonObject.getString("Billing_Address"));
                                    bac.setCity(jsonObject.getString("Billing_City"));
                                    bac.setState(jsonObject.getString("Billing_State"));
                                    bac.setCountry(jsonObject.getString("Country_Name"));
                                    bac.setPinCode(jsonObject.getString("Billing_ZipCode"));
                                    bac.setContactNo(jsonObject.getString("Billing_ContactNo"));
                                    billingAddClassArrList.add(bac);
                                }
                                adapterBillingAddressList = new AdapterBillingAddressList(getContext(), billingAddClassArrList, CartBagFragment.this);
                                rvBillingAddList.setAdapter(adapterBillingAddressList);
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        jsonRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Loads saved shipping addresses in the same way as billing; the adapter reports picks as
     * action 4, and each entry also keeps its Shipping_Country number.
     */
    private void callShippingListService() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String user_id = pref.getString(CommonConstants.KeyUserId, "0");
        String url = CommonUtilities.url + "App_GetAllShippingAddress?UserId=" + user_id;
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonRequest = new JsonObjectUTF8(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String ResponseCode = response.getString(CommonConstants.ResponseCode);
                            if (ResponseCode.equals(CommonConstants.RespCode111)) {
                                JSONArray jsonArray = response.getJSONArray(CommonConstants.ResponseData);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ShippingAddressClass sac = new ShippingAddressClass();
                                    sac.setName(jsonObject.getString("Shipping_FullName"));
                                    sac.setEmailId(jsonObject.getString("Shipping_Email"));
                                    sac.setAddress(jsonObject.getString("Shipping_Address"));
                                    sac.setCity(jsonObject.getString("Shipping_City"));
                                    sac.setState(jsonObject.getString("Shipping_State"));
                                    sac.setCountry(jsonObject.getString("Country_Name"));
                                    sac.setPinCode(jsonObject.getString("Shipping_ZipCode"));
                                    sac.setContactNo(jsonObject.getString("Shipping_ContactNo"));
                                    sac.setCountryIndex(jsonObject.getInt("Shipping_Country"));
                                    shippingAddClassArrList.add(sac);
                                }
                                adapterShippingAddressList = new AdapterShippingAddressList(getContext(), shippingAddClassArrList, CartBagFragment.this);
                                rvShippingAddList.setAdapter(adapterShippingAddressList);
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        jsonRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Prefills name, email, mobile and city from the stored profile and blanks the other fields.
     * strBillingCountry is set here to India when the list has it, because moving the spinner to
     * the entry it already shows does not call its listener.
     */
    private void fill_BillingAddressFromPreferences() {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            etUsernameBilling.setText(preferences.getString(CommonConstants.KeyFirstName, ""));
            etEmailBilling.setText(preferences.getString(CommonConstants.KeyEmailId, ""));
            etAddBilling.setText("");
            etPinCodeBilling.setText("");
            etMobileNoBilling.setText(preferences.getString(CommonConstants.KeyMobileNo, ""));
            etCityBilling.setText(preferences.getString(CommonConstants.KeyCity, ""));
            etStateBilling.setText("");

            strBillingCountry = spnArrAdapterBillingCountry.getPosition("India") > 0 ? "India" : "";
            spnCountryBilling.setSelection(spnArrAdapterBillingCountry.getPosition("India"));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the billing form filled from the saved address at clickPosition. The server's country
     * name is used as strBillingCountry as it is, and the spinner is moved to the entry with that
     * name.
     */
    private void fill_BillingAddressFromList(int clickPosition) {
        try {
            llBillingAddList.setVisibility(View.GONE);
            llBillingNewAdd.setVisibility(View.VISIBLE);

            BillingAddressClass bac = billingAddClassArrList.get(clickPosition);
            etUsernameBilling.setText(bac.getName());
            etEmailBilling.setText(bac.getEmailId());
            etAddBilling.setText(bac.getAddress());
            etPinCodeBilling.setText(bac.getPinCode());
            etMobileNoBilling.setText(bac.getContactNo());
            etCityBilling.setText(bac.getCity());
            etStateBilling.setText(bac.getState());

            strBillingCountry = bac.getCountry();

            spnCountryBilling.setSelection(spnArrAdapterBillingCountry.getPosition(bac.getCountry()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same prefill as billing, strShippingCountry included, and it also switches the shipping
     * phase to the form.
     */
    private void fill_ShippingAddressFromPreferences() {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            llShippingAddList.setVisibility(View.GONE);
            llShippingNewAdd.setVisibility(View.VISIBLE);
            etUsernameShipping.setText(preferences.getString(CommonConstants.KeyFirstName, ""));
            etEmailIdShipping.setText(preferences.getString(CommonConstants.KeyEmailId, ""));
            etAddShipping.setText("");
            etPinCodeShipping.setText("");
            etMobileNoShipping.setText(preferences.getString(CommonConstants.KeyMobileNo, ""));
            etCityShipping.setText(preferences.getString(CommonConstants.KeyCity, ""));
            etStateShipping.setText("");

            strShippingCountry = spnArrAdapterShippingCountry.getPosition("India") > 0 ? "India" : "";
            spnCountryShipping.setSelection(spnArrAdapterShippingCountry.getPosition("India"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies whatever the billing form holds now, including the spinner position and
     * strBillingCountry, so the shipping country always matches billing even when the position is
     * the placeholder.
     */
    private void fill_ShippingAddressFromBillingAddress() {
        try {
            etUsernameShipping.setText(etUsernameBilling.getText().toString());
            etEmailIdShipping.setText(etEmailBilling.getText().toString());
            etAddShipping.setText(etAddBilling.getText().toString());
            etPinCodeShipping.setText(etPinCodeBilling.getText().toString());
            etMobileNoShipping.setText(etMobileNoBilling.getText().toString());
            etCityShipping.setText(etCityBilling.getText().toString());
            etStateShipping.setText(etStateBilling.getText().toString());

            spnCountryShipping.setSelection(spnCountryBilling.getSelectedItemPosition());
            strShippingCountry = strBillingCountry;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shipping form filled from the saved address at clickPosition; the country is
     * matched by name, not by its stored number.
     */
    private void fill_ShippingAddressFromList(int clickPosition) {
        try {
            llShippingAddList.setVisibility(View.GONE);
            llShippingNewAdd.setVisibility(View.VISIBLE);

            ShippingAddressClass sac = shippingAddClassArrList.get(clickPosition);
            etUsernameShipping.setText(sac.getName());
            etEmailIdShipping.setText(sac.getEmailId());
            etAddShipping.setText(sac.getAddress());
            etPinCodeShipping.setText(sac.getPinCode());
            etMobileNoShipping.setText(sac.getContactNo());
            etCityShipping.setText(sac.getCity());
            etStateShipping.setText(sac.getState());

            strShippingCountry = sac.getCountry();
            spnCountryShipping.setSelection(spnArrAdapterShippingCountry.getPosition(sac.getCountry()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gathers the final order from the two forms and the profile. Name is the first name followed
     * directly by the last name with no separator; Remarks is empty and the order type is a fixed
     * string. The JSON is logged before it is returned.
     */
    private String createPaymentOrdersJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
            jsonObject.put("UserId", pref.getString(CommonConstants.KeyUserId, "0"));
            jsonObject.put("Name", pref.getString(CommonConstants.KeyFirstName, "") + pref.getString(CommonConstants.KeyLastName, ""));
            jsonObject.put("Remarks", "");

            jsonObject.put("BillingFullName", etUsernameBilling.getText().toString());
            jsonObject.put("ShippingFullName", etUsernameShipping.getText().toString());

            jsonObject.put("BillingEmailId", etEmailBilling.getText().toString());
            jsonObject.put("ShippingEmailId", etEmailIdShipping.getText().toString());

            jsonObject.put("BillingAddress", etAddBilling.getText().toString());
            jsonObject.put("ShippingAddress", etAddShipping.getText().toString());

            jsonObject.put("BillingCity", etCityBilling.getText().toString());
            jsonObject.put("BillingState", etStateBilling.getText().toString());
            jsonObject.put("ShippingCity", etCityShipping.getText().toString());
            jsonObject.put("ShippingState", etStateShipping.getText().toString());

            int billingCountryPosition = spnCountryBilling.getSelectedItemPosition();
            // Country ids come from the spinner position minus the placeholder; for example
            // position 3 sends countryClassArrayList.get(2). At position 0 the lookup throws, and
            // the catch returns the JSON built up to that key.
            jsonObject.put("BillingCountryId", countryClassArrayList.get(billingCountryPosition - 1).getCountryId());
            int shippingCountryPosition = spnCountryShipping.getSelectedItemPosition();
            jsonObject.put("ShippingCountryId", countryClassArrayList.get(shippingCountryPosition - 1).getCountryId());

            jsonObject.put("BillingZipCode", etPinCodeBilling.getText().toString());
            jsonObject.put("ShippingZipCode", etPinCodeShipping.getText().toString());

            jsonObject.put("BillingContactNo", etMobileNoBilling.getText().toString());
            jsonObject.put("ShippingContctNo", etMobileNoShipping.getText().toString());

            jsonObject.put("Web_OrderType", "CcAvenue");

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(CommonConstants.LogTag, "PaymentOrderJson" + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Posts the checkout. On RespCode111 it stores WebMfgOrderId both here and in the static
     * MainActivity.WebMfgOrderId, then lets calculateAdvanceAmt decide the next step. RespCode222
     * and RespCode000 show MsgErrorPlacingOrder, and RespCode333 shows the server text.
     */
    private void callPaymentOrdersService(final String jsonData) {
        String url = CommonUtilities.url + "App_CheckOutOrders";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonRequest = new JsonObjectUTF8(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String ResponseCode = response.getString(CommonConstants.ResponseCode);
                            switch (ResponseCode) {
                                case CommonConstants.RespCode111:
                                    dialog.dismiss();
                                    JSONArray jsonArray = response.getJSONArray(CommonConstants.ResponseData);
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    WebMfgOrderId = jsonObject.getString("WebMfgOrderId");
                                    Log.e(CommonConstants.LogTag, "CartBag" + WebMfgOrderId);

                                    MainActivity.WebMfgOrderId = WebMfgOrderId;
                                    calculateAdvanceAmt();
                                    break;
                                case CommonConstants.RespCode222:
                                    dialog.dismiss();

                                    CustomToast.toast(getContext(), CommonConstants.MsgErrorPlacingOrder);
                                    break;
                                case CommonConstants.RespCode000:
                                    dialog.dismiss();
                                    CustomToast.toast(getContext(), CommonConstants.MsgErrorPlacingOrder);
                                    break;
                                case CommonConstants.RespCode333:
                                    dialog.dismiss();
                                    CustomToast.toast(getContext(), response.getString(CommonConstants.ResponseData));
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(jsonData, "");
            }
        };
        jsonRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Steps back one phase per call, from payment to shipping to billing to cart. From the cart
     * phase it hands the press to the activity, and an unknown value does nothing.
     */
    public void maintainCartBackPressed() {
        switch (cartBackCount) {
            case "1":
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case "2":
                cartBackCount = "1";
                fun_ShowBag();
                break;
            case "3":
                cartBackCount = "2";
                fun_ShowBilling();
                break;
            case "4":
                cartBackCount = "3";
                fun_ShowShipping();
                break;
        }
    }

    /**
     * With no advance the order is completed at once with IsAdvPaid 0. Otherwise both addresses,
     * the order id and the amount go into a bundle for the payment screen that MainActivity opens.
     */
    private void calculateAdvanceAmt() {
        if (AmtAdvPaid.equals("0")) {
            // The advance ("0" here) is passed as the amount. createAfterPlaceOrderJson sets
            // IsAdvPaid to 0 only when that string is exactly "0".
            String strAfterPlaceOrderJson = createAfterPlaceOrderJson(AmtAdvPaid);
            callAfterPlaceOrderService(strAfterPlaceOrderJson);
        } else {

            Bundle bundle = new Bundle();
            bundle.putString("WebMfgOrderId", WebMfgOrderId);
            bundle.putString("PayableAmount", AmtAdvPaid);

            // For Cc Avenue
            bundle.putString("BillingFullName", etUsernameBilling.getText().toString());
            bundle.putString("BillingEmailId", etEmailBilling.getText().toString());
            bundle.putString("BillingAddress", etAddBilling.getText().toString());
            bundle.putString("BillingCity", etCityBilling.getText().toString());
            bundle.putString("BillingState", etStateBilling.getText().toString());
            // The country name is looked up with the same position minus one as
            // createPaymentOrdersJson.
            int billingCountryPosition = spnCountryBilling.getSelectedItemPosition();

            bundle.putString("BillingCountryName", countryClassArrayList.get(billingCountryPosition - 1).getCountryName());
            bundle.putString("BillingZipCode", etPinCodeBilling.getText().toString());
            bundle.putString("BillingContactNo", etMobileNoBilling.getText().toString());

            bundle.putString("ShippingFullName", etUsernameShipping.getText().toString());
            bundle.putString("ShippingEmailId", etEmailIdShipping.getText().toString());
            bundle.putString("ShippingAddress", etAddShipping.getText().toString());
            bundle.putString("ShippingCity", etCityShipping.getText().toString());
            bundle.putString("ShippingState", etStateShipping.getText().toString());
            int shippingCountryPosition = spnCountryShipping.getSelectedItemPosition();
            bundle.putString("ShippingCountryName", countryClassArrayList.get(shippingCountryPosition - 1).getCountryName());
            bundle.putString("ShippingZipCode", etPinCodeShipping.getText().toString());
            bundle.putString("ShippingContactNo", etMobileNoShipping.getText().toString());

            if (getActivity() != null) {
                ((MainActivity) getActivity()).openCcAvenueFragment(bundle);
            }
        }
    }

    /**
     * Copies one slice of the full cart, from startIndex up to but excluding endIndex, on a
     * background thread, then appends it to the bound list on the UI thread. The dialog is created
     * when the task is constructed, which happens on the UI thread, and the finally block always
     * dismisses it.
     */
    @SuppressLint("StaticFieldLeak")
    private class BindCartSummaryData extends AsyncTask<Void, Void, Void> {
        Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        private ArrayList<CartClass> cartItemTempList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cartItemTempList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the shared paging fields, which callCartItemListService or the scroll listener
            // set before starting the task; for example, the first page of 70 items copies indexes
            // 0 to 29.
            for (int i = startIndex; i < endIndex; i++) {
                cartItemTempList.add(cartClassDataArrayList.get(i));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // An empty slice, as with an empty cart, changes nothing and attaches no adapter.
                if (cartItemTempList.size() > 0) {
                    cartClassBindArrayList.addAll(cartItemTempList);

                    // The first page creates the adapter over the bound list. The scroll listener
                    // is attached only when a full page came back, so a cart of pageSize items or
                    // fewer never pages.
                    if (adapterCartItemList == null) {
                        adapterCartItemList = new AdapterCartItemList(getContext(), cartClassBindArrayList, CartBagFragment.this);
                        rvCartItemListCart.setAdapter(adapterCartItemList);
                        if (cartItemTempList.size() >= pageSize) {
                            rvCartItemListCart.addOnScrollListener(rvScrollListener);
                        } else {
                            rvCartItemListCart.removeOnScrollListener(rvScrollListener);
                        }
                    } else {
                        // Later pages re-arm isMore only when the slice was full; for 70 items, 30
                        // to 60 keeps paging on, and 60 to 70 brings 10, which turns it off and
                        // removes the listener.
                        if (cartItemTempList.size() >= pageSize) {
                            isMore = true;
                            rvCartItemListCart.addOnScrollListener(rvScrollListener);
                        } else {
                            isMore = false;
                            rvCartItemListCart.removeOnScrollListener(rvScrollListener);
                        }

                        // Announces only the appended range; for example the bound list grows from
                        // 30 to 60, so items 30 to 59 are inserted. It then scrolls back to the
                        // first fully visible row so the view does not jump.
                        int firstVisiblePos = ((LinearLayoutManager) rvCartItemListCart.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        int itemCount = cartItemTempList.size();
                        adapterCartItemList.notifyItemRangeInserted(cartClassBindArrayList.size() - itemCount, itemCount);
                        rvCartItemListCart.getLayoutManager().scrollToPosition(firstVisiblePos);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Current page bounds into cartClassDataArrayList; callCartItemListService resets them, and
     * the scroll listener advances them one page at a time.
     */
    private int startIndex = 0, endIndex = 0;
    /**
     * loading starts true and becomes false on the first downward scroll that sees more items than
     * previousTotal. isMore is cleared while a page is loading and set again by onPostExecute only
     * after a full page.
     */
    private boolean loading = true, isMore = true;
    /**
     * Number of items bound per page.
     */
    private int pageSize = 30;
    private int previousTotal = 0;
    /**
     * Requests the next page while scrolling down near the end of the bound rows. Upward scrolls
     * are ignored.
     */
    RecyclerView.OnScrollListener rvScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {//check for scroll down
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // previousTotal starts at 0, so the first downward scroll over a bound page clears
                // loading and records the count.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // With 30 bound items, 8 visible and the first at 0, 30 - 8 = 22 is at most 0 +
                // 30, so the first downward scroll already asks for the next page.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + pageSize)
                        && isMore) {
                    // Clearing isMore first stops further scroll events from queuing another task
                    // before this one finishes.
                    isMore = false;
                    startIndex = endIndex;
                    int remainingCount = cartClassDataArrayList.size() - startIndex;
                    // Example: 70 items with startIndex 60 leaves 10, so endIndex becomes 70
                    // and not 90.
                    endIndex = remainingCount >= pageSize ? (startIndex + pageSize) :
                            (remainingCount + startIndex);
                    new BindCartSummaryData().execute();
                }
            }
        }
    };

    /**
     * Shows a long, centered toast posted to the UI thread, so it works from any callback; it does
     * nothing once the fragment has no activity.
     */
    private void showToast(final String msg) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(getContext(), msg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the after-order payload with the stored WebMfgOrderId, an empty payment_id and the
     * user id.
     */
    private String createAfterPlaceOrderJson(String amountAdvPaid) {
        JSONObject jsonObject = new JSONObject();
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
            jsonObject.put("WebMfgOrderId", WebMfgOrderId);
            jsonObject.put("payment_id", "");
            jsonObject.put("UserId", pref.getString(CommonConstants.KeyUserId, "0"));

            if (amountAdvPaid.equals("0")) {
                jsonObject.put("IsAdvPaid", 0);

            } else {
                jsonObject.put("IsAdvPaid", 1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Completes an order placed with no advance. On RespCode111 it thanks the user, opens My
     * Orders with the back stack cleared and refreshes the cart badge; any other code only closes
     * the dialog.
     */
    private void callAfterPlaceOrderService(final String jsonData) {
        String url = CommonUtilities.url + "App_After_PlaceOrder";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonRequest = new JsonObjectUTF8(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String ResponseCode = response.getString(CommonConstants.ResponseCode);
                            switch (ResponseCode) {
                                case CommonConstants.RespCode111:

                                    dialog.dismiss();

                                    showToast(CommonConstants.MsgThanksForShopping);

                                    if (getActivity() != null) {

                                        ((MainActivity) getActivity()).openMyOrdersClearBackStackFragment();
                                        ((MainActivity) getActivity()).loadCartCount(((MainActivity) getActivity()).createCartCountJson());
                                    }

                                    break;
                                case CommonConstants.RespCode222:
                                    dialog.dismiss();
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(jsonData, "");
            }
        };
        jsonRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Turns raw toolbar offsets into three states and calls onStateChanged only when the state
     * changes. Offset 0 is EXPANDED, an absolute offset at or past the total scroll range is
     * COLLAPSED, and anything between is IDLE; for example, with a range of 200, -200 is collapsed
     * and -50 is idle.
     */
    public static abstract class AppBarStateChangedListener implements AppBarLayout.OnOffsetChangedListener {

        /**
         * Starts as IDLE, so the first offset of 0 is reported as EXPANDED.
         */
        private State mCurrentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            if (i == 0) {
                setCurrentStateAndNotify(appBarLayout, State.EXPANDED);
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                setCurrentStateAndNotify(appBarLayout, State.COLLAPSED);
            } else {
                setCurrentStateAndNotify(appBarLayout, State.IDLE);
            }
        }

        /**
         * The stored state is updated after the check, so repeated offsets within one state
         * produce a single notification.
         */
        private void setCurrentStateAndNotify(AppBarLayout appBarLayout, State state) {
            if (mCurrentState != state) {
                onStateChanged(appBarLayout, state);
            }
            mCurrentState = state;
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

        /**
         * The three states that onOffsetChanged reports, decided by the toolbar's scroll offset.
         */
        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }
    }
}
