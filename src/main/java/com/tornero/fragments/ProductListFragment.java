/*
 * Loads a category's products page by page into a two-column grid and lets the user sort, filter,
 * open a product, or toggle its cart and wishlist state from the grid. Every list request is built
 * by createProductListJson from fields that the sort, paging and filter code set, and
 * callProductListService sends it and merges each reply into the grid, while listScroll asks for
 * the next page as the user nears the end. The filter options are fetched by callFilterService,
 * which creates check boxes whose listeners collect ids into lists; Submit copies those lists and
 * the range boxes into the request fields before reloading page 1. For a logged-in user, each
 * resume asks the server to recalculate, and a successful reply reloads the list with sort and
 * filters cleared.
 */
package com.tornero.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tornero.R;
import com.tornero.activities.MainActivity;
import com.tornero.activities.NoInternetActivity;
import com.tornero.adapter.AdapterProductList;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.custom.CustomToast;
import com.tornero.custom.GridSpacingItemDecoration;
import com.tornero.custom.NetworkUtil;
import com.tornero.customrangebar.RangeSeekBar;
import com.tornero.interfaces.AdapterItemCallback;
import com.tornero.pojo.CategoryClass;
import com.tornero.pojo.CollectionClass;
import com.tornero.pojo.ProductClass;
import com.tornero.volley.JsonObjectUTF8;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a paged two-column product grid and, in the same view tree, a filter panel built from the
 * server's filter response. The two are swapped by toggling productListLayout and filterLayout,
 * not by replacing fragments. Sort, filter and paging state all feed the one request body built by
 * createProductListJson. The loaded list is mirrored into CommonUtilities.preLoadProductListFrag
 * so the screen can show it again without a request when the user comes back to it.
 */
public class ProductListFragment extends Fragment implements AdapterItemCallback, View.OnClickListener {

    /**
     * Static, so all instances share it. True means the next opening of the filter panel must
     * fetch filters from the server; initValues and fun_resetListClearFilter set it, and
     * loadFilterJSONHideProductListShowFilter and the filter refresh icon clear it when they
     * fetch.
     */
    public static boolean isFirstTimeInFilterProductList = false;
    /**
     * Static and shared; set while the filter panel covers the grid. openFilterPageProductList
     * sets it, and Submit, initValues and the ready-to-ship and our-style links clear it.
     */
    public static boolean isProductFilterShowingProductList = false;
    /**
     * Sort code sent as SortBy in every list request. Being static, it outlives instances: a list
     * restored by callFromBack keeps sending the last value, while a fresh list and the refresh
     * action put it back to 13.
     */
    public static int SortBy = 13;
    // ----- Fragment Product List
    ImageView imgRefresh;
    private RecyclerView recycProductList;
    /**
     * Paging guard for listScroll: true until the adapter reports more items than previousTotal,
     * which shows that the requested page has landed. Only assignDefaultValues sets it back to
     * true, so after the first page it stays false and isMore alone decides whether another page
     * is requested.
     */
    private boolean loading = true;
    /**
     * Allows one next-page request at a time: listScroll clears it as it sends a request, and the
     * response sets it true again only when that page came back full, at least visibleThreshold
     * items long. A short page therefore ends paging, and so does an empty RespCode111 reply.
     */
    private boolean isMore = true;
    /**
     * Item count listScroll last saw grow; comparing it with the adapter's count tells listScroll
     * that a new page has been appended.
     */
    private int previousTotal = 0;
    /**
     * Has three uses: the PageSize sent with each request, how close to the end listScroll starts
     * the next request, and the length a page must reach to count as full. assignDefaultValues
     * replaces this starting 16 with the visible_threshold integer resource.
     */
    private int visibleThreshold = 16;
    /**
     * One-based page sent as pageindex; listScroll increments it before each next-page request and
     * assignDefaultValues puts it back to 1.
     */
    private int pageNo = 1;
    /**
     * The static cache list this screen's own requests fill. Another list on the back stack may
     * fill the cache after it, and then this screen does not restore from it.
     */
    private ArrayList<ProductClass> preLoadOwnList;
    /**
     * Null means the next successful reply is a first page: the response then creates the adapter
     * and attaches it, instead of notifying the one already attached.
     */
    private AdapterProductList adapterProductList;
    /**
     * productList holds every product loaded so far and backs the adapter, so it must stay the
     * list the current adapter was built with; productListTemp holds only the page parsed from the
     * latest reply.
     */
    private ArrayList<ProductClass> productList, productListTemp;
    private DecimalFormat wholeNumberFormat;
    private DecimalFormat twoDecimalFormat;
    private ProgressBar progressBar;
    TextView txtLogin;
    /**
     * Blocking progress dialog used only while a first page loads; the cart, wishlist and filter
     * requests show dialogs held in local variables.
     */
    private Dialog dialog;
    private LinearLayout llFilterSortByMain, loginLayout, productListLayout, filterLayout, llFooter;
    LinearLayout llReadyToShip, llRecentlyViewed, llFilterFgPrdctList, llSortFgPrdctList;
    /**
     * Value of the IsFrom argument, handed to each adapter; only the category value starts a load
     * in loadDataFromBundle.
     */
    String isFrom = "";
    /**
     * Title text; each list reply appends the server's count, so a name N with CountPageSize 42
     * shows as "N (42) ".
     */
    private String strProductName = "";
    /**
     * Size of the last non-empty page received. The RespCode000 branch compares it with
     * visibleThreshold to choose between ending paging quietly and clearing the grid; Submit sets
     * it to 0 and a restored list sets it to 16.
     */
    private int itemTotalCount = 0;

    // --- Filter Params
    String CategoryNo = "", CategoryName = "";
    /**
     * -1 is the sentinel for no range filter: while FromPrice is -1, createProductListJson sends
     * "-1" for all six range keys and ignores ToPrice and both weight ranges. Only
     * createFilterBundleData sets real values.
     */
    private int FromPrice = -1;
    private int ToPrice = -1;
    private double DiamondWeightFrom = -1;
    private double DiamondWeightTo = -1;
    private double GoldWeightFrom = -1;
    private double GoldWeightTo = -1;
    /**
     * Comma-joined collection ids, sent as MainFilterCatId; createFilterBundleData falls back to
     * MainActivity.CollectionNo when none is checked.
     */
    private String DesgGroupNo = "";
    /**
     * These id strings are filled by createFilterBundleData from the checked boxes, sent as they
     * stand by createProductListJson, and emptied by the reset paths; an empty string means
     * nothing was chosen.
     */
    private String SubItemNo = "";
    private String QualityId = "";
    private String SjeFilterId = "";
    private String DiamondShapeId = "";
    private String DiamondSizeId = "";

    // ------ Filter Fragment
    RangeSeekBar rangeBarPrice, rangeBarGoldWeight, rangeBarDiamondWeight;
    /**
     * The range boxes mirror the sliders: the slider listeners write both ends into them, and the
     * validators move the sliders when the user types.
     */
    EditText edtMinPrice, edtMaxPrice, edtMinGoldWeight, edtMaxGoldWeight;
    EditText edtMinDiamondWeight, edtMaxDiamondWeight;
    TextView txt_SubmitFilter, txt_subItemTitle, txt_categoryTitle, txt_designCollectionTitle, txt_qualityTitle,
            txtPriceTitle, txtGoldWtTitle, txtDiamondWtTitle, txt_diaShapeTitle, txt_diaSizeTitle,
            txt_readyToShipTitle, txtCategoryName, txt_OurStyleTitle;
    /**
     * Open state of each filter section's body; onClick flips only the flag of the section tapped.
     */
    boolean isFltSubItem = false, isFltCategory = false, isFltDesignCollection = false,
            isFltQuality = false, isFltPrice = false, isFltGoldWeight = false,
            isFtlDiamondWeight = false, isFltDiaShape = false, isFltDiaSize = false,
            isFltReadyToShip = false, isFltOurStyle = false;
    LinearLayout ll_subItem, ll_subItemCheckBox, ll_category, ll_categoryCheckBox,
            ll_designCollection, ll_designCollectionCheckBox, ll_quality, ll_qualityCheckBox, ll_price,
            ll_priceRange, ll_goldWeight, ll_goldWeightRange, ll_diamondWeight, ll_diamondWeightRange,
            ll_diaShape, ll_diaShapeCheckBox, ll_diaSize, ll_diaSizeCheckBox, ll_readyToShip,
            ll_readyToShipTextView, ll_OurStyle, ll_OurStyleTextView;
    /**
     * Eleven fixed header and body pairs for extra filter groups; loadSJEFilter fills them by
     * their position in the server's array.
     */
    LinearLayout ll_sjeFilter_One_Main, ll_sjeFilter_One_CheckBox;
    LinearLayout ll_sjeFilter_Two_Main, ll_sjeFilter_Two_CheckBox;
    LinearLayout ll_sjeFilter_Three_Main, ll_sjeFilter_Three_CheckBox;
    LinearLayout ll_sjeFilter_Four_Main, ll_sjeFilter_Four_CheckBox;
    LinearLayout ll_sjeFilter_Five_Main, ll_sjeFilter_Five_CheckBox;
    LinearLayout ll_sjeFilter_Six_Main, ll_sjeFilter_Six_CheckBox;
    LinearLayout ll_sjeFilter_Seven_Main, ll_sjeFilter_Seven_CheckBox;
    LinearLayout ll_sjeFilter_Eight_Main, ll_sjeFilter_Eight_CheckBox;
    LinearLayout ll_sjeFilter_Nine_Main, ll_sjeFilter_Nine_CheckBox;
    LinearLayout ll_sjeFilter_Ten_Main, ll_sjeFilter_Ten_CheckBox;
    LinearLayout ll_sjeFilter_Eleven_Main, ll_sjeFilter_Eleven_CheckBox;

    /**
     * Titles of the extra groups, set from OrderCategoryGroupName; onClick also swaps their plus
     * and minus icons.
     */
    TextView txt_sjeFilter_One, txt_sjeFilter_Two, txt_sjeFilter_Three, txt_sjeFilter_Four,
            txt_sjeFilter_Five, txt_sjeFilter_Six, txt_sjeFilter_Seven,
            txt_sjeFilter_Eight, txt_sjeFilter_Nine, txt_sjeFilter_Ten,
            txt_sjeFilter_Eleven;

    ImageView img_refreshFilter;
    /**
     * Every box created for each section, kept so clearFilterSelectionOnBack can uncheck them.
     * Each filter reply replaces them with new lists, so they are null until the first reply
     * arrives.
     */
    ArrayList<AppCompatCheckBox> strSubItemCheckBoxList, strCategoryCheckBoxList,
            strDesignCollectionCheckBoxList, strQlyCheckBoxList,
            strShapeCheckBoxList, strSizeCheckBoxList;
    /**
     * Ids of the boxes currently checked, kept in step by each box's listener;
     * createFilterBundleData joins them into the request fields. String ids come from
     * OrderCategoryId and integer ids from the server's numeric keys.
     */
    ArrayList<String> strSubItem, strDesignCollection, strSjeFilterList;
    ArrayList<Integer> selectedCategoryIds, selectedQualityIds, selectedShapeIds, selectedSizeIds;
    /**
     * Parallel to the ready-to-ship and our-style text views: each view's tag is its index here,
     * which its click handler uses to find the category or collection.
     */
    ArrayList<CategoryClass> categoryReadyToShipList;
    ArrayList<CollectionClass> collectionOurStyleList;
    /**
     * Bounds of each slider from the last filter reply, after rounding. They stay 0 until a reply
     * arrives; the validators and Submit accept only values inside them.
     */
    int maxPrice = 0, minPrice = 0;
    double maxNetwt = 0, minNetwt = 0, maxDiawt = 0, minDiawt = 0;

    // ---- sjeFilters checkBoxList
    ArrayList<AppCompatCheckBox> sjeFilterOneCheckBoxList, sjeFilterTwoCheckBoxList,
            sjeFilterThreeCheckBoxList, sjeFilterFourCheckBoxList,
            sjeFilterFiveCheckBoxList, sjeFilterSixCheckBoxList,
            sjeFilterSevenCheckBoxList, sjeFilterEightCheckBoxList,
            sjeFilterNineCheckBoxList, sjeFilterTenCheckBoxList,
            sjeFilterElevenCheckBoxList;
    /**
     * Open state of each of the eleven extra filter sections, toggled the same way as the isFlt
     * flags.
     */
    boolean isSjeFltOne = false, isSjeFltTwo = false, isSjeFltThree = false,
            isSjeFltFour = false, isSjeFltFive = false, isSjeFltSix = false,
            isSjeFltSeven = false, isSjeFltEight = false, isSjeFltNine = false,
            isSjeFltTen = false, isSjeFltEleven = false;

    /**
     * Requests the next page as the user scrolls down near the end of the grid. Example with
     * visibleThreshold 16: after a first page of 16, the first downward scroll sees 16 >
     * previousTotal 0, so loading turns false and previousTotal becomes 16; with 6 rows laid out
     * from position 0, 16 - 6 = 10 <= 0 + 16, so page 2 is requested at once.
     */
    RecyclerView.OnScrollListener listScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls count; upward scrolls and zero deltas are ignored.
            if (dy > 0) {
                // The cast holds because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                // Marks the requested page as arrived once the adapter holds more items than
                // listScroll last recorded.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // total - visible <= first + threshold rearranges to total - (first + visible) <=
                // threshold: it fires when no more than visibleThreshold items lie beyond the last
                // laid-out row.
                if (!loading && (totalItemCount - visibleItemCount) <= (pastVisibleItems + visibleThreshold)) {
                    if (isMore) {
                        // Cleared before the call so further scroll events cannot request another
                        // page while this one is in flight.
                        isMore = false;
                        pageNo = pageNo + 1;
                        callProductListService(createProductListJson());
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_product_list, container, false);
        CommonUtilities.hideSoftKeyboard(getActivity());
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Order matters: initValues finds the views that checkForLoginStatus and callFromBack use,
        // and callFromBack may start a request whose reply fills them.
        initValues(view);
        checkForLoginStatus();
        callFromBack();
        return view;
    }

    /**
     * Restores the grid from the static cache when it holds items this screen loaded; otherwise
     * resets paging and starts from the arguments. The cache holds the full list as of the last
     * successful page, so restoring needs no request.
     */
    private void callFromBack() {
        // preLoadOwnList is an instance field that starts null, so only an instance that already
        // filled the cache and is now creating its view again can restore; paging fields such as
        // pageNo and previousTotal keep the values they had before.
        if (CommonUtilities.preLoadProductListFrag.size() > 0 && CommonUtilities.preLoadProductListFrag == preLoadOwnList) {
            productList = new ArrayList<>();
            productList.addAll(CommonUtilities.preLoadProductListFrag);
            isMore = true;
            // 16 marks the restored list as ending on a full page when visibleThreshold is also
            // 16, so a later no-data reply keeps the list instead of clearing it.
            itemTotalCount = 16;
            txtCategoryName.setText(CommonUtilities.itemTitleCountProductListFrag);
            adapterProductList = new AdapterProductList(getContext(), productList, isFrom, this);
            recycProductList.setAdapter(adapterProductList);
            recycProductList.addOnScrollListener(listScroll);
            // Scrolls back to the product last opened, whose position onMethodItemCallback saved.
            recycProductList.getLayoutManager().scrollToPosition(CommonUtilities.lastClickedPosProductListFrag);
        } else {
            // A new list starts unsorted; a restored one keeps its sort and collection for the
            // later pages.
            DesgGroupNo = "";
            SortBy = 13;
            assignDefaultValues();
            loadDataFromBundle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Only logged-in users, whose stored id is not the "0" default, trigger the recalculation.
        // A success reply calls openSortByProductListFromSelectedValue(5), which clears filters
        // and sort and reloads page 1, so a resume can reload the whole list.
        String userId = preferences.getString(CommonConstants.KeyUserId, "0");
        if (!preferences.getString(CommonConstants.KeyUserId, "0").equals("0")) {
            callRecalculateMRPService(createRecalculateMRPJson(userId));
        }
    }

    private void initValues(View view) {
        // Forces the first opening of the filter panel to fetch filters for this view.
        isFirstTimeInFilterProductList = true;
        isProductFilterShowingProductList = false;

        llFilterSortByMain = view.findViewById(R.id.llFilterSortByMain);
        llFilterFgPrdctList = view.findViewById(R.id.llFilterFgPrdctList);
        llSortFgPrdctList = view.findViewById(R.id.llSortFgPrdctList);
        imgRefresh = view.findViewById(R.id.imgRefreshFgPrdctList);
        productListLayout = view.findViewById(R.id.productListLayoutFgProductList);
        loginLayout = view.findViewById(R.id.loginLayoutProductListFgProductList);
        txtLogin = view.findViewById(R.id.txtLoginFgProductList);
        llFooter = view.findViewById(R.id.llFooterFgPrdctList);
        filterLayout = view.findViewById(R.id.filterLayoutFgProductList);
        progressBar = view.findViewById(R.id.progressBarFgPrdctList);
        txtCategoryName = view.findViewById(R.id.txtCategoryNameFgPrdctList);
        recycProductList = view.findViewById(R.id.recycProductFgPrdctList);
        // Two columns; code elsewhere in this class still casts this manager to
        // LinearLayoutManager, its superclass.
        recycProductList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recycProductList.addItemDecoration(new GridSpacingItemDecoration(5, 0, true));
        llReadyToShip = view.findViewById(R.id.llReadyToShipFgPrdctList);
        llRecentlyViewed = view.findViewById(R.id.llRecentlyViewedFgPrdctList);

        // This fragment handles these taps and the section headers in onClick; the other controls
        // get their own listeners below.
        llSortFgPrdctList.setOnClickListener(this);
        llFilterFgPrdctList.setOnClickListener(this);
        imgRefresh.setOnClickListener(this);
        txtLogin.setOnClickListener(this);
        llReadyToShip.setOnClickListener(this);
        llRecentlyViewed.setOnClickListener(this);

        // "##" rounds to a whole number and "##.##" to at most two decimals. They trim the slider
        // bounds before these are parsed back to numbers; for example 12.3456 formats to "12.35".
        // The weights are written with a '.' in every locale, as Double.parseDouble reads them.
        wholeNumberFormat = new DecimalFormat("##");
        twoDecimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

        strSubItem = new ArrayList<>();
        selectedCategoryIds = new ArrayList<>();
        strDesignCollection = new ArrayList<>();
        selectedQualityIds = new ArrayList<>();
        selectedShapeIds = new ArrayList<>();
        selectedSizeIds = new ArrayList<>();
        strSjeFilterList = new ArrayList<>();

        img_refreshFilter = view.findViewById(R.id.img_refresh_FgFilter);
        txt_subItemTitle = view.findViewById(R.id.txt_subItem_title_FgFilter);
        ll_subItem = view.findViewById(R.id.ll_subItem_FgFilter);
        ll_subItemCheckBox = view.findViewById(R.id.ll_subItem_checkBox_FgFilter);
        txt_categoryTitle = view.findViewById(R.id.txt_category_title_FgFilter);
        ll_category = view.findViewById(R.id.ll_category_FgFilter);
        ll_categoryCheckBox = view.findViewById(R.id.ll_category_checkBox_FgFilter);
        txt_designCollectionTitle = view.findViewById(R.id.txt_designCollectionTitle_FgFilter);
        ll_designCollection = view.findViewById(R.id.ll_designCollection_FgFilter);
        ll_designCollectionCheckBox = view.findViewById(R.id.ll_designCollectionCheckBox_FgFilter);
        txt_qualityTitle = view.findViewById(R.id.txt_quality_title_FgFilter);
        ll_quality = view.findViewById(R.id.ll_quality_FgFilter);
        ll_qualityCheckBox = view.findViewById(R.id.ll_quality_checkBox_FgFilter);
        txtPriceTitle = view.findViewById(R.id.txt_price_title_FgFilter);
        ll_price = view.findViewById(R.id.ll_price_FgFilter);
        ll_priceRange = view.findViewById(R.id.ll_rangePrice_FgFilter);
        rangeBarPrice = view.findViewById(R.id.rangeBar_price_FgFilter);
        edtMinPrice = view.findViewById(R.id.edt_minPrice_FgFilter);
        edtMaxPrice = view.findViewById(R.id.edt_maxPrice_FgFilter);
        txtGoldWtTitle = view.findViewById(R.id.txt_goldWeight_title_FgFilter);
        ll_goldWeight = view.findViewById(R.id.ll_gold_FgFilter);
        ll_goldWeightRange = view.findViewById(R.id.ll_rangeGold_FgFilter);
        rangeBarGoldWeight = view.findViewById(R.id.rangeBar_goldWeight_FgFilter);
        edtMinGoldWeight = view.findViewById(R.id.edt_minGoldWeight_FgFilter);
        edtMaxGoldWeight = view.findViewById(R.id.edt_maxGoldWeight_FgFilter);
        txtDiamondWtTitle = view.findViewById(R.id.txt_diamondWeight_title_FgFilter);
        ll_diamondWeight = view.findViewById(R.id.ll_diamond_FgFilter);
        ll_diamondWeightRange = view.findViewById(R.id.ll_rangeDiamond_FgFilter);
        rangeBarDiamondWeight = view.findViewById(R.id.rangeBar_diamondWeight_FgFilter);
        edtMinDiamondWeight = view.findViewById(R.id.edt_minDiamondWeight_FgFilter);
        edtMaxDiamondWeight = view.findViewById(R.id.edt_maxDiamondWeight_FgFilter);
        txt_diaShapeTitle = view.findViewById(R.id.txt_diaShapeTitle_FgFilter);
        ll_diaShape = view.findViewById(R.id.ll_diaShape_FgFilter);
        ll_diaShapeCheckBox = view.findViewById(R.id.ll_diaShapeCheckBox_FgFilter);
        txt_diaSizeTitle = view.findViewById(R.id.txt_diaSizeTitle_FgFilter);
        ll_diaSize = view.findViewById(R.id.ll_diaSize_FgFilter);
        ll_diaSizeCheckBox = view.findViewById(R.id.ll_diaSizeCheckBox_FgFilter);
        txt_readyToShipTitle = view.findViewById(R.id.txt_readyToShipTitle_FgFilter);
        ll_readyToShip = view.findViewById(R.id.ll_readyToShip_FgFilter);
        ll_readyToShipTextView = view.findViewById(R.id.ll_readyToShipTextView_FgFilter);
        txt_OurStyleTitle = view.findViewById(R.id.txt_OurStyleTitle_FgFilter);
        ll_OurStyle = view.findViewById(R.id.ll_OurStyle_FgFilter);
        ll_OurStyleTextView = view.findViewById(R.id.ll_OurStyleTextView_FgFilter);

        ll_sjeFilter_One_Main = view.findViewById(R.id.ll_sjeFilter_One_Main_FgFilter);
        ll_sjeFilter_Two_Main = view.findViewById(R.id.ll_sjeFilter_Two_Main_FgFilter);
        ll_sjeFilter_Three_Main = view.findViewById(R.id.ll_sjeFilter_Three_Main_FgFilter);
        ll_sjeFilter_Four_Main = view.findViewById(R.id.ll_sjeFilter_Four_Main_FgFilter);
        ll_sjeFilter_Five_Main = view.findViewById(R.id.ll_sjeFilter_Five_Main_FgFilter);
        ll_sjeFilter_Six_Main = view.findViewById(R.id.ll_sjeFilter_Six_Main_FgFilter);
        ll_sjeFilter_Seven_Main = view.findViewById(R.id.ll_sjeFilter_Seven_Main_FgFilter);
        ll_sjeFilter_Eight_Main = view.findViewById(R.id.ll_sjeFilter_Eight_Main_FgFilter);
        ll_sjeFilter_Nine_Main = view.findViewById(R.id.ll_sjeFilter_Nine_Main_FgFilter);
        ll_sjeFilter_Ten_Main = view.findViewById(R.id.ll_sjeFilter_Ten_Main_FgFilter);
        ll_sjeFilter_Eleven_Main = view.findViewById(R.id.ll_sjeFilter_Eleven_Main_FgFilter);

        txt_sjeFilter_One = view.findViewById(R.id.txt_sjeFilter_One_FgFilter);
        txt_sjeFilter_Two = view.findViewById(R.id.txt_sjeFilter_Two_FgFilter);
        txt_sjeFilter_Three = view.findViewById(R.id.txt_sjeFilter_Three_FgFilter);
        txt_sjeFilter_Four = view.findViewById(R.id.txt_sjeFilter_Four_FgFilter);
        txt_sjeFilter_Five = view.findViewById(R.id.txt_sjeFilter_Five_FgFilter);
        txt_sjeFilter_Six = view.findViewById(R.id.txt_sjeFilter_Six_FgFilter);
        txt_sjeFilter_Seven = view.findViewById(R.id.txt_sjeFilter_Seven_FgFilter);
        txt_sjeFilter_Eight = view.findViewById(R.id.txt_sjeFilter_Eight_FgFilter);
        txt_sjeFilter_Nine = view.findViewById(R.id.txt_sjeFilter_Nine_FgFilter);
        txt_sjeFilter_Ten = view.findViewById(R.id.txt_sjeFilter_Ten_FgFilter);
        txt_sjeFilter_Eleven = view.findViewById(R.id.txt_sjeFilter_Eleven_FgFilter);

        ll_sjeFilter_One_CheckBox = view.findViewById(R.id.ll_sjeFilter_One_CheckBox_FgFilter);
        ll_sjeFilter_Two_CheckBox = view.findViewById(R.id.ll_sjeFilter_Two_CheckBox_FgFilter);
        ll_sjeFilter_Three_CheckBox = view.findViewById(R.id.ll_sjeFilter_Three_CheckBox_FgFilter);
        ll_sjeFilter_Four_CheckBox = view.findViewById(R.id.ll_sjeFilter_Four_CheckBox_FgFilter);
        ll_sjeFilter_Five_CheckBox = view.findViewById(R.id.ll_sjeFilter_Five_CheckBox_FgFilter);
        ll_sjeFilter_Six_CheckBox = view.findViewById(R.id.ll_sjeFilter_Six_CheckBox_FgFilter);
        ll_sjeFilter_Seven_CheckBox = view.findViewById(R.id.ll_sjeFilter_Seven_CheckBox_FgFilter);
        ll_sjeFilter_Eight_CheckBox = view.findViewById(R.id.ll_sjeFilter_Eight_CheckBox_FgFilter);
        ll_sjeFilter_Nine_CheckBox = view.findViewById(R.id.ll_sjeFilter_Nine_CheckBox_FgFilter);
        ll_sjeFilter_Ten_CheckBox = view.findViewById(R.id.ll_sjeFilter_Ten_CheckBox_FgFilter);
        ll_sjeFilter_Eleven_CheckBox = view.findViewById(R.id.ll_sjeFilter_Eleven_CheckBox_FgFilter);

        txt_SubmitFilter = view.findViewById(R.id.txt_Submit_FgFilter);

        // Every filter section and Submit start hidden; callFilterService shows the sections its
        // reply has data for, and shows Submit once the reply has been handled.
        ll_subItem.setVisibility(View.GONE);
        ll_subItemCheckBox.setVisibility(View.GONE);
        ll_category.setVisibility(View.GONE);
        ll_categoryCheckBox.setVisibility(View.GONE);
        ll_designCollection.setVisibility(View.GONE);
        ll_designCollectionCheckBox.setVisibility(View.GONE);
        ll_quality.setVisibility(View.GONE);
        ll_qualityCheckBox.setVisibility(View.GONE);
        ll_price.setVisibility(View.GONE);
        ll_priceRange.setVisibility(View.GONE);
        ll_goldWeight.setVisibility(View.GONE);
        ll_goldWeightRange.setVisibility(View.GONE);
        ll_diamondWeight.setVisibility(View.GONE);
        ll_diamondWeightRange.setVisibility(View.GONE);
        ll_diaShape.setVisibility(View.GONE);
        ll_diaShapeCheckBox.setVisibility(View.GONE);
        ll_diaSize.setVisibility(View.GONE);
        ll_diaSizeCheckBox.setVisibility(View.GONE);
        ll_readyToShip.setVisibility(View.GONE);
        ll_readyToShipTextView.setVisibility(View.GONE);
        ll_OurStyle.setVisibility(View.GONE);
        ll_OurStyleTextView.setVisibility(View.GONE);
        ll_sjeFilter_One_Main.setVisibility(View.GONE);
        ll_sjeFilter_One_CheckBox.setVisibility(View.GONE);
        ll_sjeFilter_Two_Main.setVisibility(View.GONE);
        ll_sjeFilter_Two_CheckBox.setVisibility(View.GONE);
        ll_sjeFilter_Three_Main.setVisibility(View.GONE);
        ll_sjeFilter_Three_CheckBox.setVisibility(View.GONE);
        ll_sjeFilter_Four_Main.setVisibility(View.GONE);
        ll_sjeFilter_Four_CheckBox.setVisibility(View.GONE);
        ll_sjeFilter_Five_Main.setVisibility(View.GONE);
        ll_sjeFilter_Five_CheckBox.setVisibility(View.GONE);
        ll_sjeFilter_Six_Main.setVisibility(View.GONE);
        ll_sjeFilter_Six_CheckBox.setVisibility(View.GONE);
        ll_sjeFilter_Seven_Main.setVisibility(View.GONE);
        ll_sjeFilter_Seven_CheckBox.setVisibility(View.GONE);
        ll_sjeFilter_Eight_Main.setVisibility(View.GONE);
        ll_sjeFilter_Eight_CheckBox.setVisibility(View.GONE);
        ll_sjeFilter_Nine_Main.setVisibility(View.GONE);
        ll_sjeFilter_Nine_CheckBox.setVisibility(View.GONE);
        ll_sjeFilter_Ten_Main.setVisibility(View.GONE);
        ll_sjeFilter_Ten_CheckBox.setVisibility(View.GONE);
        ll_sjeFilter_Eleven_Main.setVisibility(View.GONE);
        ll_sjeFilter_Eleven_CheckBox.setVisibility(View.GONE);
        txt_SubmitFilter.setVisibility(View.GONE);

        // Section headers route to onClick, which collapses all sections and then toggles the
        // tapped one.
        ll_subItem.setOnClickListener(this);
        ll_category.setOnClickListener(this);
        ll_designCollection.setOnClickListener(this);
        ll_quality.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        ll_goldWeight.setOnClickListener(this);
        ll_diamondWeight.setOnClickListener(this);
        ll_diaShape.setOnClickListener(this);
        ll_diaSize.setOnClickListener(this);
        ll_readyToShip.setOnClickListener(this);
        ll_OurStyle.setOnClickListener(this);
        ll_sjeFilter_One_Main.setOnClickListener(this);
        ll_sjeFilter_Two_Main.setOnClickListener(this);
        ll_sjeFilter_Three_Main.setOnClickListener(this);
        ll_sjeFilter_Four_Main.setOnClickListener(this);
        ll_sjeFilter_Five_Main.setOnClickListener(this);
        ll_sjeFilter_Six_Main.setOnClickListener(this);
        ll_sjeFilter_Seven_Main.setOnClickListener(this);
        ll_sjeFilter_Eight_Main.setOnClickListener(this);
        ll_sjeFilter_Nine_Main.setOnClickListener(this);
        ll_sjeFilter_Ten_Main.setOnClickListener(this);
        ll_sjeFilter_Eleven_Main.setOnClickListener(this);
        img_refreshFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetch below runs now, so the flag is cleared to stop
                // loadFilterJSONHideProductListShowFilter fetching again. Among the request fields
                // only FromPrice is reset here; the id strings keep their last submitted values
                // until Submit or a list reset overwrites them, and the grid is not reloaded.
                isFirstTimeInFilterProductList = false;
                FromPrice = -1;
                strSubItem = new ArrayList<>();
                selectedCategoryIds = new ArrayList<>();
                strDesignCollection = new ArrayList<>();
                selectedQualityIds = new ArrayList<>();
                selectedShapeIds = new ArrayList<>();
                selectedSizeIds = new ArrayList<>();
                strSjeFilterList = new ArrayList<>();
                // The containers are emptied before the refetch, because callFilterService appends
                // new views without clearing them.
                ll_subItemCheckBox.removeAllViews();
                ll_categoryCheckBox.removeAllViews();
                ll_designCollectionCheckBox.removeAllViews();
                ll_qualityCheckBox.removeAllViews();
                ll_diaShapeCheckBox.removeAllViews();
                ll_diaSizeCheckBox.removeAllViews();
                ll_readyToShipTextView.removeAllViews();
                ll_OurStyleTextView.removeAllViews();
                ll_sjeFilter_One_CheckBox.removeAllViews();
                ll_sjeFilter_Two_CheckBox.removeAllViews();
                ll_sjeFilter_Three_CheckBox.removeAllViews();
                ll_sjeFilter_Four_CheckBox.removeAllViews();
                ll_sjeFilter_Five_CheckBox.removeAllViews();
                ll_sjeFilter_Six_CheckBox.removeAllViews();
                ll_sjeFilter_Seven_CheckBox.removeAllViews();
                ll_sjeFilter_Eight_CheckBox.removeAllViews();
                ll_sjeFilter_Nine_CheckBox.removeAllViews();
                ll_sjeFilter_Ten_CheckBox.removeAllViews();
                ll_sjeFilter_Eleven_CheckBox.removeAllViews();
                callFilterService(createFilterJson());
            }
        });

        txt_SubmitFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Checks run in the order price, gold weight, diamond weight, and the first
                    // failing range shows its own message. All six boxes must hold numbers inside
                    // the bounds from the last filter reply; with price bounds 1000 and 5000, 1200
                    // to 4800 passes and a minimum of 900 stops at the price message.
                    if (!edtMinPrice.getText().toString().isEmpty() && !edtMaxPrice.getText().toString().isEmpty()) {
                        int minPrice = Integer.parseInt(edtMinPrice.getText().toString());
                        int maxPrice = Integer.parseInt(edtMaxPrice.getText().toString());
                        if (minPrice >= ProductListFragment.this.minPrice && minPrice <= ProductListFragment.this.maxPrice
                                && maxPrice >= ProductListFragment.this.minPrice && maxPrice <= ProductListFragment.this.maxPrice) {
                            if (!edtMinGoldWeight.getText().toString().isEmpty() && !edtMaxGoldWeight.getText().toString().isEmpty()) {
                                double minGoldWeight = Double.parseDouble(edtMinGoldWeight.getText().toString());
                                double maxGoldWeight = Double.parseDouble(edtMaxGoldWeight.getText().toString());
                                if (minGoldWeight >= minNetwt && minGoldWeight <= maxNetwt && maxGoldWeight >= minNetwt && maxGoldWeight <= maxNetwt) {
                                    if (!edtMinDiamondWeight.getText().toString().isEmpty() && !edtMaxDiamondWeight.getText().toString().isEmpty()) {
                                        double minDiamondWeight = Double.parseDouble(edtMinDiamondWeight.getText().toString());
                                        double maxDiamondWeight = Double.parseDouble(edtMaxDiamondWeight.getText().toString());
                                        if (minDiamondWeight >= minDiawt && minDiamondWeight <= maxDiawt && maxDiamondWeight >= minDiawt && maxDiamondWeight <= maxDiawt) {
                                            // Order matters: assignDefaultValues empties
                                            // productList so callProductListService takes the
                                            // first-page path, and createFilterBundleData copies
                                            // the boxes into the request fields before
                                            // createProductListJson reads them. itemTotalCount 0
                                            // makes a no-data reply clear the grid and show the
                                            // message.
                                            itemTotalCount = 0;
                                            isProductFilterShowingProductList = false;
                                            assignDefaultValues();
                                            createFilterBundleData();
                                            showFilterSortByLayout();
                                            callProductListService(createProductListJson());
                                        } else {
                                            CustomToast.toast(getContext(), "Enter Diamond Weight between " + minDiawt + " and " + maxDiawt);
                                        }
                                    } else {
                                        CustomToast.toast(getContext(), "Enter Diamond Weight between " + minDiawt + " and " + maxDiawt);
                                    }
                                } else {
                                    CustomToast.toast(getContext(), "Enter Gold Weight between " + minNetwt + " and " + maxNetwt);
                                }
                            } else {
                                CustomToast.toast(getContext(), "Enter Gold Weight between " + minNetwt + " and " + maxNetwt);
                            }
                        } else {
                            CustomToast.toast(getContext(), "Enter Price between " + ProductListFragment.this.minPrice + " and " + ProductListFragment.this.maxPrice);
                        }
                    } else {
                        CustomToast.toast(getContext(), "Enter Price between " + ProductListFragment.this.minPrice + " and " + ProductListFragment.this.maxPrice);
                    }
                } catch (NumberFormatException e) {
                    // A box that holds no number, such as a lone decimal point, is refused
                    // with a message instead of ending the app.
                    CustomToast.toast(getContext(), "Enter Correct Range Values.");
                }
            }
        });

        // Each slider writes both ends into its boxes as text, so the boxes always hold what
        // Submit will parse.
        rangeBarPrice.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                // String.valueOf of the bar's value object; Submit reads this text with
                // Integer.parseInt, so the price text must stay a whole number.
                edtMinPrice.setText(String.valueOf(minValue));
                edtMaxPrice.setText(String.valueOf(maxValue));
            }
        });

        rangeBarGoldWeight.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                edtMinGoldWeight.setText(String.valueOf(minValue));
                edtMaxGoldWeight.setText(String.valueOf(maxValue));
            }
        });

        rangeBarDiamondWeight.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                edtMinDiamondWeight.setText(String.valueOf(minValue));
                edtMaxDiamondWeight.setText(String.valueOf(maxValue));
            }
        });

        edtMinPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, so merely focusing an empty or
                // out-of-range box also resets the slider and shows the message.
                validateMinPrice();
            }
        });

        edtMinPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to its default handling after the
                // check.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                    validateMinPrice();
                }
                return false;
            }
        });

        edtMaxPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                validateMaxPrice();
            }
        });

        edtMaxPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                    validateMaxPrice();
                }
                return false;
            }
        });

        edtMinGoldWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                validateMinGoldWt();
            }
        });

        edtMinGoldWeight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                    validateMinGoldWt();
                }
                return false;
            }
        });

        edtMaxGoldWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                validateMaxGoldWt();
            }
        });

        edtMaxGoldWeight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                    validateMaxGoldWt();
                }
                return false;
            }
        });

        edtMinDiamondWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                validateMinDiaWt();
            }
        });

        edtMinDiamondWeight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                    validateMinDiaWt();
                }
                return false;
            }
        });

        edtMaxDiamondWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                validateMaxDiaWt();
            }
        });

        edtMaxDiamondWeight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                    validateMaxDiaWt();
                }
                return false;
            }
        });
    }

    /**
     * Moves the price slider's lower thumb to the typed value when it lies within
     * minPrice..maxPrice; otherwise, or when the box is empty, puts the thumb back at minPrice and
     * shows the allowed range. With bounds 1000 and 5000, 1200 moves the thumb and 6000 resets it
     * to 1000. Text that does not parse is caught and only logged, leaving the thumb where it was.
     */
    private void validateMinPrice() {
        try {
            if (!edtMinPrice.getText().toString().isEmpty()) {
                int minPrice = Integer.parseInt(edtMinPrice.getText().toString());
                // The local minPrice shadows the field, hence this.minPrice for the bound.
                if (minPrice >= this.minPrice && minPrice <= this.maxPrice)
                    rangeBarPrice.setSelectedMinValue(minPrice);
                else {
                    rangeBarPrice.setSelectedMinValue(this.minPrice);
                    CustomToast.toast(getContext(), "Enter Price between " + this.minPrice + " and " + this.maxPrice);
                }
            } else {
                rangeBarPrice.setSelectedMinValue(this.minPrice);
                CustomToast.toast(getContext(), "Enter Price between " + this.minPrice + " and " + this.maxPrice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as validateMinPrice for the upper thumb: an out-of-range or empty value puts the thumb
     * back at maxPrice. With no local of that name here, the bare minPrice is the field.
     */
    private void validateMaxPrice() {
        try {
            if (!edtMaxPrice.getText().toString().isEmpty()) {
                int maxPrice = Integer.parseInt(edtMaxPrice.getText().toString());
                if (maxPrice >= minPrice && maxPrice <= this.maxPrice)
                    rangeBarPrice.setSelectedMaxValue(maxPrice);
                else {
                    rangeBarPrice.setSelectedMaxValue(this.maxPrice);
                    CustomToast.toast(getContext(), "Enter Price between " + minPrice + " and " + this.maxPrice);
                }
            } else {
                rangeBarPrice.setSelectedMaxValue(this.maxPrice);
                CustomToast.toast(getContext(), "Enter Price between " + minPrice + " and " + this.maxPrice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gold-weight form of the price check, comparing doubles with minNetwt and maxNetwt; with
     * bounds 1.5 and 12.35, a typed 13 resets the lower thumb to 1.5.
     */
    private void validateMinGoldWt() {
        try {
            if (!edtMinGoldWeight.getText().toString().isEmpty()) {
                double min = Double.parseDouble(edtMinGoldWeight.getText().toString());
                if (min >= minNetwt && min <= maxNetwt)
                    rangeBarGoldWeight.setSelectedMinValue(min);
                else {
                    rangeBarGoldWeight.setSelectedMinValue(minNetwt);
                    CustomToast.toast(getContext(), "Enter Gold Weight between " + minNetwt + " and " + maxNetwt);
                }
            } else {
                rangeBarGoldWeight.setSelectedMinValue(minNetwt);
                CustomToast.toast(getContext(), "Enter Gold Weight between " + minNetwt + " and " + maxNetwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upper gold thumb: an empty or out-of-range value returns it to maxNetwt. Double.parseDouble
     * accepts forms such as "12" or "12.0", so both match a bound of 12.
     */
    private void validateMaxGoldWt() {
        try {
            if (!edtMaxGoldWeight.getText().toString().isEmpty()) {
                double max = Double.parseDouble(edtMaxGoldWeight.getText().toString());
                if (max >= minNetwt && max <= maxNetwt)
                    rangeBarGoldWeight.setSelectedMaxValue(max);
                else {
                    rangeBarGoldWeight.setSelectedMaxValue(maxNetwt);
                    CustomToast.toast(getContext(), "Enter Gold Weight between " + minNetwt + " and " + maxNetwt);
                }
            } else {
                rangeBarGoldWeight.setSelectedMaxValue(maxNetwt);
                CustomToast.toast(getContext(), "Enter Gold Weight between " + minNetwt + " and " + maxNetwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lower diamond thumb, bounded by minDiawt and maxDiawt. When the reply had no diamond range
     * both bounds are 0, so only 0 passes.
     */
    private void validateMinDiaWt() {
        try {
            if (!edtMinDiamondWeight.getText().toString().isEmpty()) {
                double min = Double.parseDouble(edtMinDiamondWeight.getText().toString());
                if (min >= minDiawt && min <= maxDiawt)
                    rangeBarDiamondWeight.setSelectedMinValue(min);
                else {
                    rangeBarDiamondWeight.setSelectedMinValue(minDiawt);
                    CustomToast.toast(getContext(), "Enter Diamond Weight between " + minDiawt + " and " + maxDiawt);
                }
            } else {
                rangeBarDiamondWeight.setSelectedMinValue(minDiawt);
                CustomToast.toast(getContext(), "Enter Diamond Weight between " + minDiawt + " and " + maxDiawt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upper diamond thumb; an empty box or a value outside minDiawt..maxDiawt returns it to
     * maxDiawt and shows the range.
     */
    private void validateMaxDiaWt() {
        try {
            if (!edtMaxDiamondWeight.getText().toString().isEmpty()) {
                double max = Double.parseDouble(edtMaxDiamondWeight.getText().toString());
                if (max >= minDiawt && max <= maxDiawt)
                    rangeBarDiamondWeight.setSelectedMaxValue(max);
                else {
                    rangeBarDiamondWeight.setSelectedMaxValue(maxDiawt);
                    CustomToast.toast(getContext(), "Enter Diamond Weight between " + minDiawt + " and " + maxDiawt);
                }
            } else {
                rangeBarDiamondWeight.setSelectedMaxValue(maxDiawt);
                CustomToast.toast(getContext(), "Enter Diamond Weight between " + minDiawt + " and " + maxDiawt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored user id defaults to "0", which marks a guest: guests get the login prompt instead
     * of the footer.
     */
    private void checkForLoginStatus() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String userId = preferences.getString(CommonConstants.KeyUserId, "0");
        if (userId.equals("0")) {
            llFooter.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            llFooter.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Single-key body carrying the user id; any exception from put is only logged, leaving an
     * empty object.
     */
    private String createRecalculateMRPJson(String userId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("UserId", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * The body argument is null; the JSON string goes to CommonUtilities.getHeaders, which builds
     * this request's headers from it. Errors are only logged.
     */
    private void callRecalculateMRPService(String jsObj) {
        String url = CommonUtilities.url + "App_RecalculateData";
        JsonObjectUTF8 jsonRequest = new JsonObjectUTF8(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String responseCode = response.getString(CommonConstants.ResponseCode);
                    String responseStatus = response.getString(CommonConstants.ResponseStatus);
                    // RespCode111 with status "true" reloads the list with filters and sort
                    // cleared; RespCode222 hands control to MainActivity.openDefaultFragment;
                    // other codes do nothing.
                    switch (responseCode) {
                        case CommonConstants.RespCode111:
                            if (responseStatus.equalsIgnoreCase("true")) {
                                openSortByProductListFromSelectedValue(5);
                            }
                            break;
                        case CommonConstants.RespCode222:
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).openDefaultFragment();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(jsObj, "");
            }
        };
        // The retry policy and the shared queue come from CommonUtilities and AppController, as
        // for every request here.
        jsonRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Resets paging to page 1 and drops the adapter and lists, so the next request is treated as a
     * first page and its reply builds a new adapter. It reads a resource, so the fragment must be
     * attached. The grid keeps showing the old adapter until a reply replaces it.
     */
    private void assignDefaultValues() {
        pageNo = 1;
        previousTotal = 0;
        visibleThreshold = getResources().getInteger(R.integer.visible_threshold);

        loading = true;
        isMore = true;
        adapterProductList = null;
        productList = new ArrayList<>();
        productListTemp = new ArrayList<>();
    }

    /**
     * Only the IsFromCategory argument starts a load: it takes category number and name from the
     * arguments and the collection from MainActivity.CollectionNo. Any other or missing IsFrom
     * leaves the grid empty and sends nothing.
     */
    private void loadDataFromBundle() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Bundle.getString returns null for a missing key, hence the null check below.
                isFrom = bundle.getString(CommonConstants.IsFrom);

                if (isFrom != null && !isFrom.isEmpty()) {
                    if (isFrom.equalsIgnoreCase(CommonConstants.IsFromCategory)) {
                        CategoryNo = bundle.getString(CommonConstants.CapCategoryNo);
                        CategoryName = bundle.getString(CommonConstants.CapCategoryName);
                        strProductName = CategoryName;
                        DesgGroupNo = MainActivity.CollectionNo;
                        FromPrice = -1;
                        callProductListService(createProductListJson());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideFilterSortByLayout() {
        llFilterSortByMain.setVisibility(View.GONE);
    }

    public void showFilterSortByLayout() {
        llFilterSortByMain.setVisibility(View.VISIBLE);
    }

    /**
     * Clears every submitted and pending filter choice, points category and collection back at
     * MainActivity's values, and reloads page 1. Sliders and range boxes are left as they are;
     * setting isFirstTimeInFilterProductList makes the next filter opening fetch and reset them.
     */
    private void fun_resetListClearFilter() {
        FromPrice = -1;
        DesgGroupNo = MainActivity.CollectionNo;
        CategoryNo = MainActivity.CategoryNo;
        SubItemNo = "";
        DiamondSizeId = "";
        DiamondShapeId = "";
        QualityId = "";
        SjeFilterId = "";
        isFirstTimeInFilterProductList = true;

        strSubItem = new ArrayList<>();
        selectedCategoryIds = new ArrayList<>();
        strDesignCollection = new ArrayList<>();
        selectedQualityIds = new ArrayList<>();
        selectedShapeIds = new ArrayList<>();
        selectedSizeIds = new ArrayList<>();
        strSjeFilterList = new ArrayList<>();
        // The containers are emptied so the next filter fetch does not append a second set of
        // boxes.
        ll_subItemCheckBox.removeAllViews();
        ll_categoryCheckBox.removeAllViews();
        ll_designCollectionCheckBox.removeAllViews();
        ll_qualityCheckBox.removeAllViews();
        ll_diaShapeCheckBox.removeAllViews();
        ll_diaSizeCheckBox.removeAllViews();
        ll_readyToShipTextView.removeAllViews();
        ll_OurStyleTextView.removeAllViews();
        ll_sjeFilter_One_CheckBox.removeAllViews();
        ll_sjeFilter_Two_CheckBox.removeAllViews();
        ll_sjeFilter_Three_CheckBox.removeAllViews();
        ll_sjeFilter_Four_CheckBox.removeAllViews();
        ll_sjeFilter_Five_CheckBox.removeAllViews();
        ll_sjeFilter_Six_CheckBox.removeAllViews();
        ll_sjeFilter_Seven_CheckBox.removeAllViews();
        ll_sjeFilter_Eight_CheckBox.removeAllViews();
        ll_sjeFilter_Nine_CheckBox.removeAllViews();
        ll_sjeFilter_Ten_CheckBox.removeAllViews();
        ll_sjeFilter_Eleven_CheckBox.removeAllViews();

        fun_resetList();
    }

    /**
     * Keeps the current filter fields and SortBy and reloads from page 1; the sort choices use it.
     */
    private void fun_resetList() {
        assignDefaultValues();
        callProductListService(createProductListJson());
    }

    /**
     * Builds the single list request body from the fields. Keys the code fills with fixed values,
     * such as BrandNo or IsGift, never vary. Any exception is only logged, and the partly filled
     * object is still returned and sent.
     */
    private String createProductListJson() {
        SharedPreferences preferences;
        JSONObject jsonObj = new JSONObject();
        try {
            preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // After Submit, CategoryNo and DesgGroupNo may hold comma-joined ids rather than one
            // number.
            jsonObj.put("MainGrpGroupNo", CategoryNo);
            jsonObj.put("MainFilterCatId", DesgGroupNo);
            if (FromPrice == -1) {
                jsonObj.put("fromPrice", "-1");
                jsonObj.put("toPrice", "-1");
                jsonObj.put("dmndwtfrom", "-1");
                jsonObj.put("dmndwtto", "-1");
                jsonObj.put("goldwtfrom", "-1");
                jsonObj.put("goldwtto", "-1");
            } else {
                jsonObj.put("fromPrice", FromPrice);
                jsonObj.put("toPrice", ToPrice);
                jsonObj.put("dmndwtfrom", DiamondWeightFrom);
                jsonObj.put("dmndwtto", DiamondWeightTo);
                jsonObj.put("goldwtfrom", GoldWeightFrom);
                jsonObj.put("goldwtto", GoldWeightTo);
            }
            jsonObj.put("SizeId", DiamondSizeId);
            jsonObj.put("ShapeId", DiamondShapeId);
            jsonObj.put("QlyId", QualityId);
            // CustomerCatId is an empty string when none is stored.
            jsonObj.put("CustomerCatId", preferences.getString(CommonConstants.KeyCustomerCatId, ""));
            jsonObj.put("FilterId", SjeFilterId);
            jsonObj.put("SubItemNo", SubItemNo);
            jsonObj.put("BrandNo", "");
            jsonObj.put("RawNo", "");
            jsonObj.put("MetalToneNo", "");
            jsonObj.put("DesgGroupNo", "");
            jsonObj.put("SearchParam", "");
            jsonObj.put("CatalogNo", "");
            // Guests, whose id is the "0" default, send IsShowOnHome True and logged-in users send
            // False; createFilterJson applies the same rule to IsShowOnHomePage.
            if (!preferences.getString(CommonConstants.KeyUserId, "0").equals("0")) {
                jsonObj.put("IsShowOnHome", "False");
            } else {
                jsonObj.put("IsShowOnHome", "True");
            }
            jsonObj.put("IsLatest", "False");
            jsonObj.put("IsGift", "False");
            jsonObj.put("IsEngrave", "False");
            jsonObj.put("IsCollection", "False");
            // PageSize equals visibleThreshold, the same number the reply handler uses to judge
            // whether a page came back full.
            jsonObj.put("pageindex", pageNo);
            jsonObj.put("PageSize", visibleThreshold);
            jsonObj.put("SortBy", SortBy); // 2:HighToLow 1:LowToHigh
            jsonObj.put("UserId", preferences.getString(CommonConstants.KeyUserId, "0"));
            jsonObj.put("OrderItemType", "MakeOrder");
            Log.e(CommonConstants.LogTag, "productListJson -> " + jsonObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Sends one page request and merges its reply into the grid. The cache reset below runs for
     * every page, not only the first.
     */
    private void callProductListService(String jsObj) {
        // A new static list is made per request and remembered in preLoadOwnList, so callFromBack
        // can tell this instance's cache from one another screen has made since. Until the reply
        // fills it the cache is empty, so a failed reply leaves nothing to restore.
        CommonUtilities.preLoadProductListFrag = new ArrayList<>();
        preLoadOwnList = CommonUtilities.preLoadProductListFrag;
        // An empty list means a first page, shown with a blocking dialog; later pages use the
        // footer progress bar. The response repeats the same test before appending, so it hides
        // the same indicator as long as productList is not replaced in between.
        // A new list also drops a page request still out, with its dialog or progress bar, so
        // that reply neither lands in the new list nor leaves its indicator up.
        if (productList.size() == 0) {
            AppController.getInstance().getRequestQueue().cancelAll(ProductListFragment.this);
            progressBar.setVisibility(View.GONE);
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            dialog = CustomProgressDialog.progressDialogShow(getContext());
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        String url = CommonUtilities.url + "App_ProductList";
        JsonObjectUTF8 jsonRequest = new JsonObjectUTF8(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The same size test as when sending picks which indicator to hide; for a
                    // first page, the dialog field was set just before sending.
                    if (productList.size() == 0) {
                        dialog.dismiss();
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }

                    productListTemp = new ArrayList<>();
                    String responseCode = response.getString(CommonConstants.ResponseCode);
                    switch (responseCode) {
                        case CommonConstants.RespCode111:
                            JSONObject jsonObjResponseData = response.getJSONObject(CommonConstants.ResponseData);
                            // The count comes from CountPageSize; the same text is stored in
                            // CommonUtilities so a restored list can show it without a request.
                            String titleText = strProductName + " (" + jsonObjResponseData.getInt("CountPageSize") + ") ";
                            txtCategoryName.setText(titleText);
                            CommonUtilities.itemTitleCountProductListFrag = strProductName + " (" + jsonObjResponseData.getInt("CountPageSize") + ") ";
                            JSONArray jsonArrayProductList = jsonObjResponseData.getJSONArray("ProductList");

                            // Each field is read with a getter that throws when the key is missing
                            // or of the wrong type; the catch then empties the whole grid, not
                            // only this page.
                            for (int i = 0; i < jsonArrayProductList.length(); i++) {
                                JSONObject jsonObjProduct = jsonArrayProductList.getJSONObject(i);
                                ProductClass prdctPojo = new ProductClass();
                                prdctPojo.setGrpNo(jsonObjProduct.getInt("grpno"));
                                prdctPojo.setStyleCode(jsonObjProduct.getString("StyleCode"));
                                prdctPojo.setJewelCode(jsonObjProduct.getString("JewelCode"));
                                prdctPojo.setMRP(jsonObjProduct.getDouble("MRP"));
                                prdctPojo.setOrderId(jsonObjProduct.getInt("OrderId"));
                                prdctPojo.setOrderItemId(jsonObjProduct.getInt("OrderItemId"));
                                prdctPojo.setIsLatest(jsonObjProduct.getString("IsLatest"));
                                prdctPojo.setImageMultiView(jsonObjProduct.getString("ImageMultiView"));
                                prdctPojo.setOrderItemType(jsonObjProduct.getString("OrderItemType"));
                                prdctPojo.setIsInCart(jsonObjProduct.getString("IsCart"));
                                prdctPojo.setIsInWishList(jsonObjProduct.getString("IsWishlist"));
                                // The image URL is the list-image base plus ImageName, passed
                                // through CommonUtilities.removeSpace.
                                prdctPojo.setProductImageUrl(CommonUtilities.removeSpace(CommonUtilities.urlProductImageList + jsonObjProduct.getString("ImageName")));
                                productListTemp.add(prdctPojo);
                            }

                            // An empty ProductList under RespCode111 changes nothing here; after a
                            // scroll-triggered request isMore stays false, so paging stops.
                            if (productListTemp.size() > 0) {
                                itemTotalCount = productListTemp.size();
                                productList.addAll(productListTemp);
                                // The cache was emptied when this request was sent, so adding the
                                // whole productList leaves it holding every loaded product in grid
                                // order. ArrayList.addAll copies references, so both lists hold
                                // the same ProductClass objects.
                                CommonUtilities.preLoadProductListFrag.addAll(productList);
                                if (adapterProductList == null) {
                                    adapterProductList = new AdapterProductList(getContext(), productList, isFrom, ProductListFragment.this);
                                    recycProductList.setAdapter(adapterProductList);
                                    // A first page shorter than visibleThreshold is the only page,
                                    // so no scroll listener is needed; with 16, a first page of 9
                                    // removes it.
                                    if (productListTemp.size() >= visibleThreshold) {
                                        recycProductList.addOnScrollListener(listScroll);
                                    } else {
                                        recycProductList.removeOnScrollListener(listScroll);
                                    }
                                } else {
                                    // With visibleThreshold 16, a page of 16 keeps paging on and a
                                    // page of 9 ends it.
                                    if (productListTemp.size() >= visibleThreshold) {
                                        isMore = true;
                                        recycProductList.addOnScrollListener(listScroll);
                                    } else {
                                        isMore = false;
                                        recycProductList.removeOnScrollListener(listScroll);
                                    }
                                    // notifyDataSetChanged rebinds every row; saving the first
                                    // fully visible position and scrolling back keeps the user
                                    // where they were.
                                    int firstVisiblePosition = ((LinearLayoutManager) recycProductList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                                    adapterProductList.notifyDataSetChanged();
                                    recycProductList.getLayoutManager().scrollToPosition(firstVisiblePosition);
                                }
                            }
                            break;

                        // RespCode000 means no data. When the last page received was full,
                        // itemTotalCount equals visibleThreshold and the reply only marks the end,
                        // so the grid is kept; otherwise, as on a first page or after Submit set
                        // itemTotalCount to 0, the title loses its count, the no-products message
                        // shows and the grid is emptied.
                        case CommonConstants.RespCode000:
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            if (itemTotalCount != visibleThreshold) {
                                if (!strProductName.isEmpty()) {
                                    txtCategoryName.setText(strProductName);
                                }
                                CustomToast.toast(getContext(), CommonConstants.MsgNoProductsAvailable);
                                hideDialogUpdateAdapter();
                            }
                            break;
                        // Any other response code empties the grid.
                        default:
                            hideDialogUpdateAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideDialogUpdateAdapter();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A failed request, even for a later page, empties the grid through
                // hideDialogUpdateAdapter.
                hideDialogUpdateAdapter();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(jsObj, "");
            }
        };
        // The tag lets a later first-page request cancel this one through cancelAll.
        jsonRequest.setTag(ProductListFragment.this);
        jsonRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Shows an empty grid: productList is replaced and a new adapter built on it is attached. The
     * next request then shows the first-page dialog, while its reply, finding the adapter
     * non-null, updates that adapter in place.
     */
    private void hideDialogUpdateAdapter() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        productList = new ArrayList<>();
        adapterProductList = new AdapterProductList(getContext(), productList, isFrom, ProductListFragment.this);
        recycProductList.setAdapter(adapterProductList);
    }

    /**
     * Handles the bar buttons in the first switch, then collapses every filter section, then in
     * the second switch opens or closes the tapped section. A tap on a bar button therefore also
     * collapses the filter sections. Exceptions are only logged.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.imgRefreshFgPrdctList:
                    openSortByProductListFromSelectedValue(5);
                    break;
                case R.id.llFilterFgPrdctList:
                    openFilterPageProductList();
                    break;
                case R.id.llReadyToShipFgPrdctList:
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).openRecentlyViewedFragment(CommonConstants.IsFromReadyToShip, MainActivity.CollectionNo, MainActivity.CategoryNo, strProductName, "");
                    }
                    break;
                case R.id.llRecentlyViewedFgPrdctList:
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).openRecentlyViewedFragment(CommonConstants.IsFromRecentlyViewed, "", "", "Recently Viewed", "");
                    }
                    break;
                case R.id.llSortFgPrdctList:
                    openSortByOptionsMenu();
                    break;
                case R.id.txtLoginFgProductList:
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).openLoginFragment();
                    }
                    break;
            }

            // Collapsing everything before the toggle leaves at most one section open after any
            // tap.
            txt_subItemTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_categoryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_designCollectionTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_qualityTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_diaShapeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_diaSizeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txtPriceTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txtGoldWtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txtDiamondWtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_readyToShipTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_OurStyleTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_sjeFilter_One.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_sjeFilter_Two.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_sjeFilter_Three.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_sjeFilter_Four.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_sjeFilter_Five.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_sjeFilter_Six.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_sjeFilter_Seven.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_sjeFilter_Eight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_sjeFilter_Nine.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_sjeFilter_Ten.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            txt_sjeFilter_Eleven.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
            ll_subItemCheckBox.setVisibility(View.GONE);
            ll_categoryCheckBox.setVisibility(View.GONE);
            ll_designCollectionCheckBox.setVisibility(View.GONE);
            ll_qualityCheckBox.setVisibility(View.GONE);
            ll_priceRange.setVisibility(View.GONE);
            ll_goldWeightRange.setVisibility(View.GONE);
            ll_diamondWeightRange.setVisibility(View.GONE);
            ll_diaShapeCheckBox.setVisibility(View.GONE);
            ll_diaSizeCheckBox.setVisibility(View.GONE);
            ll_readyToShipTextView.setVisibility(View.GONE);
            ll_OurStyleTextView.setVisibility(View.GONE);
            ll_sjeFilter_One_CheckBox.setVisibility(View.GONE);
            ll_sjeFilter_Two_CheckBox.setVisibility(View.GONE);
            ll_sjeFilter_Three_CheckBox.setVisibility(View.GONE);
            ll_sjeFilter_Four_CheckBox.setVisibility(View.GONE);
            ll_sjeFilter_Five_CheckBox.setVisibility(View.GONE);
            ll_sjeFilter_Six_CheckBox.setVisibility(View.GONE);
            ll_sjeFilter_Seven_CheckBox.setVisibility(View.GONE);
            ll_sjeFilter_Eight_CheckBox.setVisibility(View.GONE);
            ll_sjeFilter_Nine_CheckBox.setVisibility(View.GONE);
            ll_sjeFilter_Ten_CheckBox.setVisibility(View.GONE);
            ll_sjeFilter_Eleven_CheckBox.setVisibility(View.GONE);

            switch (view.getId()) {
                // Each case flips only its own flag: a true flag closes the section, a false one
                // opens it with the minus icon.
                case R.id.ll_OurStyle_FgFilter:
                    if (isFltOurStyle) {
                        ll_OurStyleTextView.setVisibility(View.GONE);
                        txt_OurStyleTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isFltOurStyle = false;
                    } else {
                        ll_OurStyleTextView.setVisibility(View.VISIBLE);
                        txt_OurStyleTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isFltOurStyle = true;
                    }
                    break;
                case R.id.ll_category_FgFilter:
                    if (isFltCategory) {
                        ll_categoryCheckBox.setVisibility(View.GONE);
                        txt_categoryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isFltCategory = false;
                    } else {
                        ll_categoryCheckBox.setVisibility(View.VISIBLE);
                        txt_categoryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isFltCategory = true;
                    }
                    break;
                case R.id.ll_designCollection_FgFilter:
                    if (isFltDesignCollection) {
                        ll_designCollectionCheckBox.setVisibility(View.GONE);
                        txt_designCollectionTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isFltDesignCollection = false;
                    } else {
                        ll_designCollectionCheckBox.setVisibility(View.VISIBLE);
                        txt_designCollectionTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isFltDesignCollection = true;
                    }
                    break;
                case R.id.ll_diaShape_FgFilter:
                    if (isFltDiaShape) {
                        ll_diaShapeCheckBox.setVisibility(View.GONE);
                        txt_diaShapeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isFltDiaShape = false;
                    } else {
                        ll_diaShapeCheckBox.setVisibility(View.GONE);
                        txt_diaShapeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isFltDiaShape = true;
                    }
                    break;
                case R.id.ll_diaSize_FgFilter:
                    if (isFltDiaSize) {
                        ll_diaSizeCheckBox.setVisibility(View.GONE);
                        txt_diaSizeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isFltDiaSize = false;
                    } else {
                        ll_diaSizeCheckBox.setVisibility(View.GONE);
                        txt_diaSizeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isFltDiaSize = true;
                    }
                    break;
                case R.id.ll_diamond_FgFilter:
                    if (isFtlDiamondWeight) {
                        ll_diamondWeightRange.setVisibility(View.GONE);
                        txtDiamondWtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isFtlDiamondWeight = false;
                    } else {
                        ll_diamondWeightRange.setVisibility(View.VISIBLE);
                        txtDiamondWtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isFtlDiamondWeight = true;
                    }
                    break;
                case R.id.ll_gold_FgFilter:
                    if (isFltGoldWeight) {
                        ll_goldWeightRange.setVisibility(View.GONE);
                        txtGoldWtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isFltGoldWeight = false;
                    } else {
                        ll_goldWeightRange.setVisibility(View.VISIBLE);
                        txtGoldWtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isFltGoldWeight = true;
                    }
                    break;
                case R.id.ll_price_FgFilter:
                    if (isFltPrice) {
                        ll_priceRange.setVisibility(View.GONE);
                        txtPriceTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isFltPrice = false;
                    } else {
                        ll_priceRange.setVisibility(View.VISIBLE);
                        txtPriceTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isFltPrice = true;
                    }
                    break;
                case R.id.ll_quality_FgFilter:
                    if (isFltQuality) {
                        ll_qualityCheckBox.setVisibility(View.GONE);
                        txt_qualityTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isFltQuality = false;
                    } else {
                        ll_qualityCheckBox.setVisibility(View.GONE);
                        txt_qualityTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isFltQuality = true;
                    }
                    break;
                case R.id.ll_readyToShip_FgFilter:
                    if (isFltReadyToShip) {
                        ll_readyToShipTextView.setVisibility(View.GONE);
                        txt_readyToShipTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isFltReadyToShip = false;
                    } else {
                        ll_readyToShipTextView.setVisibility(View.VISIBLE);
                        txt_readyToShipTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isFltReadyToShip = true;
                    }
                    break;
                case R.id.ll_subItem_FgFilter:
                    if (isFltSubItem) {
                        ll_subItemCheckBox.setVisibility(View.GONE);
                        txt_subItemTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isFltSubItem = false;
                    } else {
                        ll_subItemCheckBox.setVisibility(View.VISIBLE);
                        txt_subItemTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isFltSubItem = true;
                    }
                    break;
                case R.id.ll_sjeFilter_One_Main_FgFilter:
                    if (isSjeFltOne) {
                        ll_sjeFilter_One_CheckBox.setVisibility(View.GONE);
                        txt_sjeFilter_One.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isSjeFltOne = false;
                    } else {
                        ll_sjeFilter_One_CheckBox.setVisibility(View.VISIBLE);
                        txt_sjeFilter_One.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isSjeFltOne = true;
                    }
                    break;
                case R.id.ll_sjeFilter_Two_Main_FgFilter:
                    if (isSjeFltTwo) {
                        ll_sjeFilter_Two_CheckBox.setVisibility(View.GONE);
                        txt_sjeFilter_Two.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isSjeFltTwo = false;
                    } else {
                        ll_sjeFilter_Two_CheckBox.setVisibility(View.VISIBLE);
                        txt_sjeFilter_Two.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isSjeFltTwo = true;
                    }
                    break;
                case R.id.ll_sjeFilter_Three_Main_FgFilter:
                    if (isSjeFltThree) {
                        ll_sjeFilter_Three_CheckBox.setVisibility(View.GONE);
                        txt_sjeFilter_Three.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isSjeFltThree = false;
                    } else {
                        ll_sjeFilter_Three_CheckBox.setVisibility(View.VISIBLE);
                        txt_sjeFilter_Three.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isSjeFltThree = true;
                    }
                    break;
                case R.id.ll_sjeFilter_Four_Main_FgFilter:
                    if (isSjeFltFour) {
                        ll_sjeFilter_Four_CheckBox.setVisibility(View.GONE);
                        txt_sjeFilter_Four.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isSjeFltFour = false;
                    } else {
                        ll_sjeFilter_Four_CheckBox.setVisibility(View.VISIBLE);
                        txt_sjeFilter_Four.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isSjeFltFour = true;
                    }
                    break;
                case R.id.ll_sjeFilter_Five_Main_FgFilter:
                    if (isSjeFltFive) {
                        ll_sjeFilter_Five_CheckBox.setVisibility(View.GONE);
                        txt_sjeFilter_Five.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isSjeFltFive = false;
                    } else {
                        ll_sjeFilter_Five_CheckBox.setVisibility(View.VISIBLE);
                        txt_sjeFilter_Five.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isSjeFltFive = true;
                    }
                    break;
                case R.id.ll_sjeFilter_Six_Main_FgFilter:
                    if (isSjeFltSix) {
                        ll_sjeFilter_Six_CheckBox.setVisibility(View.GONE);
                        txt_sjeFilter_Six.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isSjeFltSix = false;
                    } else {
                        ll_sjeFilter_Six_CheckBox.setVisibility(View.VISIBLE);
                        txt_sjeFilter_Six.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isSjeFltSix = true;
                    }
                    break;
                case R.id.ll_sjeFilter_Seven_Main_FgFilter:
                    if (isSjeFltSeven) {
                        ll_sjeFilter_Seven_CheckBox.setVisibility(View.GONE);
                        txt_sjeFilter_Seven.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isSjeFltSeven = false;
                    } else {
                        ll_sjeFilter_Seven_CheckBox.setVisibility(View.VISIBLE);
                        txt_sjeFilter_Seven.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isSjeFltSeven = true;
                    }
                    break;
                case R.id.ll_sjeFilter_Eight_Main_FgFilter:
                    if (isSjeFltEight) {
                        ll_sjeFilter_Eight_CheckBox.setVisibility(View.GONE);
                        txt_sjeFilter_Eight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isSjeFltEight = false;
                    } else {
                        ll_sjeFilter_Eight_CheckBox.setVisibility(View.VISIBLE);
                        txt_sjeFilter_Eight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isSjeFltEight = true;
                    }
                    break;
                case R.id.ll_sjeFilter_Nine_Main_FgFilter:
                    if (isSjeFltNine) {
                        ll_sjeFilter_Nine_CheckBox.setVisibility(View.GONE);
                        txt_sjeFilter_Nine.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isSjeFltNine = false;
                    } else {
                        ll_sjeFilter_Nine_CheckBox.setVisibility(View.VISIBLE);
                        txt_sjeFilter_Nine.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isSjeFltNine = true;
                    }
                    break;
                case R.id.ll_sjeFilter_Ten_Main_FgFilter:
                    if (isSjeFltTen) {
                        ll_sjeFilter_Ten_CheckBox.setVisibility(View.GONE);
                        txt_sjeFilter_Ten.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isSjeFltTen = false;
                    } else {
                        ll_sjeFilter_Ten_CheckBox.setVisibility(View.VISIBLE);
                        txt_sjeFilter_Ten.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isSjeFltTen = true;
                    }
                    break;
                case R.id.ll_sjeFilter_Eleven_Main_FgFilter:
                    if (isSjeFltEleven) {
                        ll_sjeFilter_Eleven_CheckBox.setVisibility(View.GONE);
                        txt_sjeFilter_Eleven.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plus_icon, 0);
                        isSjeFltEleven = false;
                    } else {
                        ll_sjeFilter_Eleven_CheckBox.setVisibility(View.VISIBLE);
                        txt_sjeFilter_Eleven.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus_icon, 0);
                        isSjeFltEleven = true;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter callback: actionCode 0 opens the product detail, 1 toggles the cart, 2 toggles the
     * wishlist, and any other value does nothing. Nothing runs without a context.
     */
    @Override
    public void onMethodItemCallback(final int mPos, final int actionCode) {
        try {
            if (getContext() == null)
                return;

            // Without a connection every action code opens NoInternetActivity instead.
            if (NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                if (actionCode == 0) {
                    ProductClass product = productList.get(mPos);
                    // Saved so callFromBack can scroll back to this product after the detail
                    // screen.
                    CommonUtilities.lastClickedPosProductListFrag = mPos;
                    String imageFlag = "1", productCode = "";
                    // imageFlag "1" is sent when the product's group number equals
                    // MainActivity.CategoryNo or it has no multi-view images, otherwise "0"; with
                    // CategoryNo "12" and grpNo 12 it is "1" whatever ImageMultiView holds.
                    if (MainActivity.CategoryNo.equals(String.valueOf(product.getGrpNo())) || product.getImageMultiView().isEmpty()) {
                        imageFlag = "1"; // No Multiple View
                    } else {
                        imageFlag = "0";
                    }

                    // JewelCode is preferred; an empty one falls back to StyleCode.
                    if (product.getJewelCode().isEmpty()) {
                        productCode = product.getStyleCode();
                    } else {
                        productCode = product.getJewelCode();
                    }

                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).openProductDetail(String.valueOf(product.getOrderId()),
                                String.valueOf(product.getOrderItemId()), product.getOrderItemType(), productCode, imageFlag, "", "",
                                "", "", "0", "");
                    }
                } else if (actionCode == 1) {
                    callCartWishListService(mPos, "Cart");
                } else if (actionCode == 2) {
                    callCartWishListService(mPos, "WishList");
                }
            } else {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles one product's cart or wishlist state on the server, type being "Cart" or "WishList",
     * behind its own dialog. mPos indexes productList as it is at call time, and the JSON reaches
     * CommonUtilities.getHeaders as in the other requests.
     */
    private void callCartWishListService(final int mPos, final String type) {
        final ProductClass product = productList.get(mPos);
        JSONObject jsonObj = new JSONObject();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            jsonObj.put("OrderId", product.getOrderId());
            jsonObj.put("OrderItemId", product.getOrderItemId());
            jsonObj.put("UserId", preferences.getString(CommonConstants.KeyUserId, "0"));
            jsonObj.put("Type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = CommonUtilities.url + "App_AddToCart_From_List";
        // A local dialog, separate from the first-page dialog field, so neither request dismisses
        // the other's dialog.
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonRequest = new JsonObjectUTF8(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String responseCode = response.getString(CommonConstants.ResponseCode);
                    switch (responseCode) {
                        case CommonConstants.RespCode111:
                            // Only a row currently laid out has a view; for an off-screen row the
                            // stored flags stay as they were, and notifyItemChanged rebinds it
                            // from the unchanged product.
                            final View view = recycProductList.getLayoutManager().findViewByPosition(mPos);
                            if (view != null) {
                                if (type.equals("Cart")) {
                                    AppCompatImageView imageView = view.findViewById(R.id.imgCartClProductList);
                                    if (imageView != null) {
                                        // The flags are strings compared without case: "true"
                                        // becomes "false" and back, and any other value leaves the
                                        // product unchanged.
                                        if (product.getIsInCart().equalsIgnoreCase("true")) {
                                            imageView.setImageResource(R.drawable.cart_product_icon);
                                            productList.get(mPos).setIsInCart("false");
                                            // The cache holds the same objects as productList, so
                                            // this repeats the change just made; it requires the
                                            // cache to hold at least mPos + 1 items.
                                            CommonUtilities.preLoadProductListFrag.get(mPos).setIsInCart("false");
                                        } else if (product.getIsInCart().equalsIgnoreCase("false")) {
                                            imageView.setImageResource(R.drawable.cart_product_active_icon);
                                            productList.get(mPos).setIsInCart("true");
                                            CommonUtilities.preLoadProductListFrag.get(mPos).setIsInCart("true");
                                        }

                                        // MainActivity reloads its cart count after the change.
                                        if (getActivity() != null) {
                                            ((MainActivity) getActivity()).loadCartCount(((MainActivity) getActivity()).createCartCountJson());
                                        }
                                    }
                                } else if (type.equals("WishList")) {
                                    AppCompatImageView imageView = view.findViewById(R.id.imgWishListClProductList);
                                    if (imageView != null) {
                                        if (product.getIsInWishList().equalsIgnoreCase("true")) {
                                            imageView.setImageResource(R.drawable.wish_list_product_icon);
                                            productList.get(mPos).setIsInWishList("false");
                                            CommonUtilities.preLoadProductListFrag.get(mPos).setIsInWishList("false");
                                        } else if (product.getIsInWishList().equalsIgnoreCase("false")) {
                                            imageView.setImageResource(R.drawable.wish_list_product_active_icon);
                                            productList.get(mPos).setIsInWishList("true");
                                            CommonUtilities.preLoadProductListFrag.get(mPos).setIsInWishList("true");
                                        }

                                        if (getActivity() != null) {
                                            ((MainActivity) getActivity()).loadWishListCount(((MainActivity) getActivity()).createCartCountJson());
                                        }
                                    }
                                }
                            }
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            // Rebinds the row so the adapter draws it from the updated product.
                            adapterProductList.notifyItemChanged(mPos);
                            break;
                        case CommonConstants.RespCode222:
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            CustomToast.toast(getContext(), CommonConstants.MsgSomethingWrong);
                            break;
                        // RespCode333 shows the server's ResponseData text as the message, while
                        // RespCode222 shows a generic one.
                        case CommonConstants.RespCode333:
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            CustomToast.toast(getContext(), response.getString(CommonConstants.ResponseData));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(jsonObj.toString(), "");
            }
        };
        jsonRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Hides the sort and filter bar, marks the panel as showing and swaps the grid for it; filters
     * are fetched only if none were fetched since the last reset.
     */
    public void openFilterPageProductList() {
        hideFilterSortByLayout();
        isProductFilterShowingProductList = true;
        loadFilterJSONHideProductListShowFilter();
    }

    /**
     * Shows the four sort choices in a dialog placed at the sort button's screen position, 15
     * pixels lower. Each choice dismisses the dialog and reloads the list in that order, keeping
     * the current filters.
     */
    public void openSortByOptionsMenu() {
        try {
            final int[] location = new int[2];
            llSortFgPrdctList.getLocationOnScreen(location);

            if (getContext() != null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    View view = inflater.inflate(R.layout.popup_sortby_options_menu, null);
                    // A local dialog; the first-page dialog field is untouched.
                    final Dialog dialog = new Dialog(getContext(), R.style.NewDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(view);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    if (dialog.getWindow() != null) {
                        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                        // TOP|START gravity makes x and y offsets from the screen's top-start
                        // corner, so the dialog lines up with the button's location from
                        // getLocationOnScreen.
                        wmlp.gravity = Gravity.TOP | Gravity.START;
                        wmlp.x = location[0];
                        wmlp.y = location[1] + 15;
                        view.findViewById(R.id.txtSortByPriceHtoL).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                openSortByProductListFromSelectedValue(1);
                            }
                        });
                        view.findViewById(R.id.txtSortByPriceLtoH).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                openSortByProductListFromSelectedValue(2);
                            }
                        });
                        view.findViewById(R.id.txtSortByNewArrival).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                openSortByProductListFromSelectedValue(3);
                            }
                        });
                        view.findViewById(R.id.txtSortByPopularity).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                openSortByProductListFromSelectedValue(4);
                            }
                        });

                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the checked ids and the six range boxes into the request fields and swaps the filter
     * panel back for the grid. Empty category or collection choices fall back to
     * MainActivity.CategoryNo and CollectionNo, keeping the list scoped to the screen's category.
     * Submit has already parsed all six boxes, so the parses here succeed when called from there.
     */
    private void createFilterBundleData() {
        try {
            String subItemIds = CommonUtilities.stringArrListToCommaSeparatedString(strSubItem);
            String categoryIds = CommonUtilities.intArrListToCommaSeparatedString(selectedCategoryIds);
            String collectionIds = CommonUtilities.stringArrListToCommaSeparatedString(strDesignCollection);
            String qlyIds = CommonUtilities.intArrListToCommaSeparatedString(selectedQualityIds);
            String shapeIds = CommonUtilities.intArrListToCommaSeparatedString(selectedShapeIds);
            String sizeIds = CommonUtilities.intArrListToCommaSeparatedString(selectedSizeIds);
            String sjeIds = CommonUtilities.stringArrListToCommaSeparatedString(strSjeFilterList);

            if (categoryIds.isEmpty()) {
                CategoryNo = MainActivity.CategoryNo;
            } else {
                CategoryNo = categoryIds;
            }

            if (collectionIds.isEmpty()) {
                DesgGroupNo = MainActivity.CollectionNo;
            } else {
                DesgGroupNo = collectionIds;
            }

            QualityId = qlyIds;
            DiamondShapeId = shapeIds;
            DiamondSizeId = sizeIds;
            SubItemNo = subItemIds;
            SjeFilterId = sjeIds;
            // A real FromPrice switches createProductListJson from the -1 sentinel to sending all
            // six ranges.
            FromPrice = Integer.parseInt(edtMinPrice.getText().toString());
            ToPrice = Integer.parseInt(edtMaxPrice.getText().toString());
            DiamondWeightFrom = Double.parseDouble(edtMinDiamondWeight.getText().toString());
            DiamondWeightTo = Double.parseDouble(edtMaxDiamondWeight.getText().toString());
            GoldWeightFrom = Double.parseDouble(edtMinGoldWeight.getText().toString());
            GoldWeightTo = Double.parseDouble(edtMaxGoldWeight.getText().toString());
            loadProductListHideFilterShowProductList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only swaps visibility; nothing is reloaded.
     */
    public void loadProductListHideFilterShowProductList() {
        productListLayout.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
    }

    /**
     * The fetch runs once per reset; later openings reuse the views built before, keeping the
     * user's checks.
     */
    public void loadFilterJSONHideProductListShowFilter() {
        if (isFirstTimeInFilterProductList) {
            isFirstTimeInFilterProductList = false;
            callFilterService(createFilterJson());
        }
        productListLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Filter request body. MainGrpNo is always MainActivity.CategoryNo; FilterCategory carries
     * MainActivity.CollectionNo only when MainActivity.isFromOurStyle is set. It carries neither
     * the current selections nor SortBy.
     */
    private String createFilterJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            if (MainActivity.isFromOurStyle) {
                jsonObj.put("MainGrpNo", MainActivity.CategoryNo);
                jsonObj.put("FilterCategory", MainActivity.CollectionNo);
            } else {
                jsonObj.put("FilterCategory", "");
                jsonObj.put("MainGrpNo", MainActivity.CategoryNo);
            }
            // DesgGrpNo and filterCategoryGroupId are always sent as "-1".
            jsonObj.put("DesgGrpNo", "-1");
            jsonObj.put("strSeachParam", "");
            jsonObj.put("CustomerCategoryId", preferences.getString(CommonConstants.KeyCustomerCatId, ""));
            jsonObj.put("filterCategoryGroupId", "-1");
            if (!preferences.getString(CommonConstants.KeyUserId, "0").equals("0")) {
                jsonObj.put("IsShowOnHomePage", "False");
            } else {
                jsonObj.put("IsShowOnHomePage", "True");
            }
            jsonObj.put("IsLatest", "False");
            jsonObj.put("UserId", preferences.getString(CommonConstants.KeyUserId, "0"));
            jsonObj.put("IsGift", "False");
            jsonObj.put("IsEngrave", "False");
            jsonObj.put("IsBestSeller", "False");
            jsonObj.put("CatalogNo", "");
            jsonObj.put("IsCollection", "False");
            jsonObj.put("OrderItemType", "MakeOrder");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(CommonConstants.LogTag, "FilterJson -> " + jsonObj.toString());
        return jsonObj.toString();
    }

    /**
     * Fetches filter options for the current category and builds the panel from them: check boxes
     * for id filters, text links for ready-to-ship and our-style, slider bounds, and up to eleven
     * extra groups through loadSJEFilter. New views are appended to the containers, so callers
     * empty them first when rebuilding.
     */
    private void callFilterService(String jsObj) {
        String url = CommonUtilities.url + "App_GetFilters";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonRequest = new JsonObjectUTF8(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String responseCode = response.getString(CommonConstants.ResponseCode);
                    switch (responseCode) {
                        case CommonConstants.RespCode111:
                            JSONObject jsonObjResponseData = response.getJSONObject(CommonConstants.ResponseData);
                            if (jsonObjResponseData.length() > 0) {
                                // All ten arrays are read before any view is touched; if one key
                                // is missing the catch dismisses the dialog and the panel stays as
                                // it was, with Submit still hidden on a first fetch.
                                JSONArray jsonArrayCategoryList = jsonObjResponseData.getJSONArray("Category");
                                JSONArray jsonArraySubItemList = jsonObjResponseData.getJSONArray("SubItem");
                                JSONArray jsonArrayDesignCollList = jsonObjResponseData.getJSONArray("DesignCollection");
                                JSONArray jsonArrayQlyList = jsonObjResponseData.getJSONArray("MetalQlyBinding");
                                JSONArray jsonArrayShapeList = jsonObjResponseData.getJSONArray("DiamondShape");
                                JSONArray jsonArraySizeList = jsonObjResponseData.getJSONArray("DiamondSize");
                                JSONArray jsonArrayReadyToShip = jsonObjResponseData.getJSONArray("ReadyToShip");
                                JSONArray jsonArrayOurStyle = jsonObjResponseData.getJSONArray("OurStyle");
                                JSONArray jsonArraySummaryOfSlider = jsonObjResponseData.getJSONArray("SummaryOfSlider");
                                JSONArray jsonArraySJEFilter = jsonObjResponseData.getJSONArray("SJEFilter");

                                // New lists drop references to boxes from an earlier build; the
                                // selected-id lists are not reset here, so callers that rebuild
                                // reset them.
                                strCategoryCheckBoxList = new ArrayList<>();
                                strSubItemCheckBoxList = new ArrayList<>();
                                strDesignCollectionCheckBoxList = new ArrayList<>();
                                strQlyCheckBoxList = new ArrayList<>();
                                strShapeCheckBoxList = new ArrayList<>();
                                strSizeCheckBoxList = new ArrayList<>();
                                categoryReadyToShipList = new ArrayList<>();
                                collectionOurStyleList = new ArrayList<>();

                                sjeFilterOneCheckBoxList = new ArrayList<>();
                                sjeFilterTwoCheckBoxList = new ArrayList<>();
                                sjeFilterThreeCheckBoxList = new ArrayList<>();
                                sjeFilterFourCheckBoxList = new ArrayList<>();
                                sjeFilterFiveCheckBoxList = new ArrayList<>();
                                sjeFilterSixCheckBoxList = new ArrayList<>();
                                sjeFilterSevenCheckBoxList = new ArrayList<>();
                                sjeFilterEightCheckBoxList = new ArrayList<>();
                                sjeFilterNineCheckBoxList = new ArrayList<>();
                                sjeFilterTenCheckBoxList = new ArrayList<>();
                                sjeFilterElevenCheckBoxList = new ArrayList<>();

                                // The category filter is offered only when
                                // MainActivity.isFromOurStyle is set; otherwise the sub-item
                                // filter takes its place.
                                if (MainActivity.isFromOurStyle) {
                                    if (jsonArrayCategoryList.length() > 0) {
                                        ll_category.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < jsonArrayCategoryList.length(); i++) {
                                            JSONObject jsonObjCategory = jsonArrayCategoryList.getJSONObject(i);
                                            AppCompatCheckBox categoryCheckBox = new AppCompatCheckBox(getContext());
                                            categoryCheckBox.setText(jsonObjCategory.getString("CountName"));
                                            categoryCheckBox.setTag(jsonObjCategory.getInt("GrpGroupNo"));
                                            // The box is checked before its listener is attached,
                                            // so setChecked does not fire the listener. The id is
                                            // added to selectedCategoryIds by hand, exactly once.
                                            // Attaching the listener first would add the same id
                                            // twice.
                                            if (!CategoryNo.isEmpty()) {
                                                // Commas on both sides make the match exact: with
                                                // CategoryNo "3,17", ",3,17," contains ",3," and
                                                // ",17," but not ",7,", so a box with id 7 stays
                                                // unchecked.
                                                if (("," + CategoryNo + ",").contains("," + jsonObjCategory.getInt("GrpGroupNo") + ",")) {
                                                    categoryCheckBox.setChecked(true);
                                                    selectedCategoryIds.add(jsonObjCategory.getInt("GrpGroupNo"));
                                                }
                                            }
                                            ll_categoryCheckBox.addView(categoryCheckBox);
                                            strCategoryCheckBoxList.add(categoryCheckBox);
                                            categoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                    if (b) {
                                                        selectedCategoryIds.add((int) compoundButton.getTag());
                                                    } else {
                                                        // getTag returns Object, so this calls
                                                        // List.remove(Object) and removes the Integer value;
                                                        // casting to int would select remove(int) and remove
                                                        // by position instead.
                                                        selectedCategoryIds.remove(compoundButton.getTag());
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        ll_category.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (jsonArraySubItemList.length() > 0) {
                                        ll_subItem.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < jsonArraySubItemList.length(); i++) {
                                            JSONObject jsonObjSubItem = jsonArraySubItemList.getJSONObject(i);
                                            AppCompatCheckBox subItemCheckBox = new AppCompatCheckBox(getContext());
                                            subItemCheckBox.setText(jsonObjSubItem.getString("CountName"));
                                            subItemCheckBox.setTag(jsonObjSubItem.getString("OrderCategoryId"));
                                            ll_subItemCheckBox.addView(subItemCheckBox);
                                            strSubItemCheckBoxList.add(subItemCheckBox);
                                            subItemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                    if (b) {
                                                        // String.valueOf on both add and remove yields equal
                                                        // strings, so the remove finds the id added.
                                                        strSubItem.add(String.valueOf(compoundButton.getTag()));
                                                    } else {
                                                        strSubItem.remove(String.valueOf(compoundButton.getTag()));
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        ll_subItem.setVisibility(View.GONE);
                                    }
                                }

                                if (jsonArrayDesignCollList.length() > 0) {
                                    ll_designCollection.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < jsonArrayDesignCollList.length(); i++) {
                                        JSONObject jsonObjDesignColl = jsonArrayDesignCollList.getJSONObject(i);
                                        AppCompatCheckBox designCollCheckBox = new AppCompatCheckBox(getContext());
                                        designCollCheckBox.setText(jsonObjDesignColl.getString("CountName"));
                                        designCollCheckBox.setTag(jsonObjDesignColl.getString("OrderCategoryId"));
                                        ll_designCollectionCheckBox.addView(designCollCheckBox);
                                        strDesignCollectionCheckBoxList.add(designCollCheckBox);
                                        designCollCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                if (b) {
                                                    // Tags are Strings here, so add and remove both work
                                                    // on the id text.
                                                    strDesignCollection.add((String) compoundButton.getTag());
                                                } else {
                                                    strDesignCollection.remove(compoundButton.getTag());
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    ll_designCollection.setVisibility(View.GONE);
                                }


                                if (jsonArrayQlyList.length() > 0) {
                                    ll_quality.setVisibility(View.GONE);
                                    for (int i = 0; i < jsonArrayQlyList.length(); i++) {
                                        JSONObject jsonObjQly = jsonArrayQlyList.getJSONObject(i);
                                        AppCompatCheckBox qlyCheckBox = new AppCompatCheckBox(getContext());
                                        qlyCheckBox.setText(jsonObjQly.getString("CountName"));
                                        qlyCheckBox.setTag(jsonObjQly.getInt("QlyNo"));
                                        ll_qualityCheckBox.addView(qlyCheckBox);
                                        strQlyCheckBoxList.add(qlyCheckBox);
                                        qlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                if (b) {
                                                    // Same value-based remove as the category boxes,
                                                    // since the tag stays an Object.
                                                    selectedQualityIds.add((int) compoundButton.getTag());
                                                } else {
                                                    selectedQualityIds.remove(compoundButton.getTag());
                                                }
                                            }
                                        });
                                    }


                                } else {
                                    ll_quality.setVisibility(View.GONE);
                                }

                                if (jsonArrayShapeList.length() > 0) {
                                    ll_diaShape.setVisibility(View.GONE);
                                    for (int i = 0; i < jsonArrayShapeList.length(); i++) {
                                        JSONObject jsonObjShape = jsonArrayShapeList.getJSONObject(i);
                                        AppCompatCheckBox shapeCheckBox = new AppCompatCheckBox(getActivity());
                                        shapeCheckBox.setText(jsonObjShape.getString("CountName"));
                                        shapeCheckBox.setTag(jsonObjShape.getInt("ShapeNo"));
                                        ll_diaShapeCheckBox.addView(shapeCheckBox);
                                        strShapeCheckBoxList.add(shapeCheckBox);
                                        shapeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                if (b) {
                                                    selectedShapeIds.add((int) compoundButton.getTag());
                                                } else {
                                                    selectedShapeIds.remove(compoundButton.getTag());
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    ll_diaShape.setVisibility(View.GONE);
                                }

                                if (jsonArraySizeList.length() > 0) {
                                    ll_diaSize.setVisibility(View.GONE);
                                    for (int i = 0; i < jsonArraySizeList.length(); i++) {
                                        JSONObject jsonObjSize = jsonArraySizeList.getJSONObject(i);
                                        AppCompatCheckBox sizeCheckBox = new AppCompatCheckBox(getActivity());
                                        sizeCheckBox.setText(jsonObjSize.getString("CountName"));
                                        sizeCheckBox.setTag(jsonObjSize.getInt("SizeNo"));
                                        ll_diaSizeCheckBox.addView(sizeCheckBox);
                                        strSizeCheckBoxList.add(sizeCheckBox);
                                        sizeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                if (b) {
                                                    selectedSizeIds.add((int) compoundButton.getTag());
                                                } else {
                                                    selectedSizeIds.remove(compoundButton.getTag());
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    ll_diaSize.setVisibility(View.GONE);
                                }

                                // Padding and text size are computed once and shared by every
                                // ready-to-ship and our-style text view below.
                                int padding = (int) getContext().getResources().getDimension(R.dimen.four_dp);
                                float fontSize = CommonUtilities.funGetTextSize(getContext());
                                if (jsonArrayReadyToShip.length() > 0) {
                                    ll_readyToShip.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < jsonArrayReadyToShip.length(); i++) {
                                        JSONObject jsonObjRdyToShip = jsonArrayReadyToShip.getJSONObject(i);
                                        TextView txtRdyToShip = new TextView(getActivity());
                                        txtRdyToShip.setPadding(padding, padding, padding, padding);
                                        txtRdyToShip.setTextSize(fontSize);
                                        txtRdyToShip.setText(jsonObjRdyToShip.getString("GrpGroupName"));
                                        ll_readyToShipTextView.addView(txtRdyToShip);

                                        CategoryClass ctPojo = new CategoryClass();
                                        ctPojo.setCategoryNo(jsonObjRdyToShip.getInt("GrpGroupNo"));
                                        ctPojo.setCategoryName(jsonObjRdyToShip.getString("GrpGroupName"));
                                        // The tag is the loop index, which the click handler uses
                                        // to look the category up in categoryReadyToShipList.
                                        txtRdyToShip.setTag(i);
                                        categoryReadyToShipList.add(ctPojo);
                                        txtRdyToShip.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isProductFilterShowingProductList = false;
                                                // Opens the ready-to-ship list for that one
                                                // category, keeping MainActivity.CollectionNo.
                                                CategoryClass category = categoryReadyToShipList.get((int) v.getTag());
                                                ((MainActivity) getActivity()).openRecentlyViewedFragment(CommonConstants.IsFromReadyToShip, MainActivity.CollectionNo, String.valueOf(category.getCategoryNo()), category.getCategoryName(), "");
                                            }
                                        });
                                    }
                                } else {
                                    ll_readyToShip.setVisibility(View.GONE);
                                }

                                if (MainActivity.isFromOurStyle) {
                                    if (jsonArrayOurStyle.length() > 0) {
                                        ll_OurStyle.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < jsonArrayOurStyle.length(); i++) {
                                            JSONObject jsonObjOurStyle = jsonArrayOurStyle.getJSONObject(i);
                                            TextView txtOurStyle = new TextView(getActivity());
                                            txtOurStyle.setPadding(padding, padding, padding, padding);
                                            txtOurStyle.setTextSize(fontSize);
                                            txtOurStyle.setText(jsonObjOurStyle.getString("OrderCategoryName"));
                                            ll_OurStyleTextView.addView(txtOurStyle);

                                            CollectionClass collPojo = new CollectionClass();
                                            collPojo.setCollectionNo(jsonObjOurStyle.getString("OrderCategoryId"));
                                            collPojo.setCollectionName(jsonObjOurStyle.getString("OrderCategoryName"));
                                            txtOurStyle.setTag(i);
                                            collectionOurStyleList.add(collPojo);
                                            txtOurStyle.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    isProductFilterShowingProductList = false;
                                                    // Opens the category screen for the chosen
                                                    // collection number and name.
                                                    CollectionClass collPojo = collectionOurStyleList.get((int) v.getTag());
                                                    ((MainActivity) getActivity()).openCategoryFragment(CommonConstants.IsFromCollection, collPojo.getCollectionName(), collPojo.getCollectionNo());
                                                }
                                            });
                                        }
                                    } else {
                                        ll_OurStyle.setVisibility(View.GONE);
                                    }
                                }

                                // getJSONObject(0) throws on an empty SummaryOfSlider array; the
                                // catch then skips the sliders, the extra groups and the Submit
                                // button.
                                JSONObject jsonObjSummaryOfSlider = jsonArraySummaryOfSlider.getJSONObject(0);
                                if (jsonObjSummaryOfSlider.length() > 0) {

                                    // A zero maximum hides the section. Otherwise the bounds are
                                    // rounded to two decimals before becoming the slider range and
                                    // the Submit limits; a MaxDiaWt of 3.456 becomes 3.46.
                                    if (jsonObjSummaryOfSlider.getDouble("MaxDiaWt") != 0) {
                                        ll_diamondWeight.setVisibility(View.VISIBLE);
                                        maxDiawt = Double.parseDouble(twoDecimalFormat.format(jsonObjSummaryOfSlider.getDouble("MaxDiaWt")));
                                        minDiawt = Double.parseDouble(twoDecimalFormat.format(jsonObjSummaryOfSlider.getDouble("MinDiaWt")));
                                        rangeBarDiamondWeight.setRangeValues(minDiawt, maxDiawt);
                                        rangeBarDiamondWeight.setSelectedMinValue(minDiawt);
                                        rangeBarDiamondWeight.setSelectedMaxValue(maxDiawt);
                                        // The boxes get String.valueOf of the rounded double, such
                                        // as "3.46", which Submit parses back to the same value,
                                        // so the untouched bounds always pass.
                                        edtMinDiamondWeight.setText(String.valueOf(minDiawt));
                                        edtMaxDiamondWeight.setText(String.valueOf(maxDiawt));
                                    } else {
                                        ll_diamondWeight.setVisibility(View.GONE);
                                        // The hidden boxes hold the zero range, so Submit's checks pass.
                                        minDiawt = maxDiawt = 0;
                                        edtMinDiamondWeight.setText("0.0");
                                        edtMaxDiamondWeight.setText("0.0");
                                    }

                                    // For gold, a zero maximum only hides the section, leaving
                                    // minNetwt, maxNetwt and the boxes as they were.
                                    if (jsonObjSummaryOfSlider.getDouble("MaxNetWt") != 0) {
                                        ll_goldWeight.setVisibility(View.VISIBLE);
                                        minNetwt = Double.parseDouble(twoDecimalFormat.format(jsonObjSummaryOfSlider.getDouble("MinNetWt")));
                                        maxNetwt = Double.parseDouble(twoDecimalFormat.format(jsonObjSummaryOfSlider.getDouble("MaxNetWt")));
                                        rangeBarGoldWeight.setRangeValues(minNetwt, maxNetwt);
                                        rangeBarGoldWeight.setSelectedMinValue(minNetwt);
                                        rangeBarGoldWeight.setSelectedMaxValue(maxNetwt);
                                        edtMinGoldWeight.setText(String.valueOf(minNetwt));
                                        edtMaxGoldWeight.setText(String.valueOf(maxNetwt));
                                    } else {
                                        ll_goldWeight.setVisibility(View.GONE);
                                    }

                                    if (jsonObjSummaryOfSlider.getDouble("MaxMRP") != 0) {
                                        ll_price.setVisibility(View.VISIBLE);
                                        // "##" rounds to a whole number and has no grouping, so a
                                        // MinMRP of 1499.4 gives "1499" and 25000.0 gives "25000",
                                        // both readable by Integer.parseInt.
                                        minPrice = Integer.parseInt(wholeNumberFormat.format(jsonObjSummaryOfSlider.getDouble("MinMRP")));
                                        maxPrice = Integer.parseInt(wholeNumberFormat.format(jsonObjSummaryOfSlider.getDouble("MaxMRP")));
                                        rangeBarPrice.setRangeValues(minPrice, maxPrice);
                                        rangeBarPrice.setSelectedMinValue(minPrice);
                                        rangeBarPrice.setSelectedMaxValue(maxPrice);
                                        edtMinPrice.setText(String.valueOf(minPrice));
                                        edtMaxPrice.setText(String.valueOf(maxPrice));
                                    } else {
                                        ll_price.setVisibility(View.GONE);
                                    }
                                }

                                // Extra groups are built only when present; otherwise their
                                // sections keep their current visibility.
                                if (jsonArraySJEFilter.length() > 0) {
                                    loadSJEFilter(jsonArraySJEFilter);
                                }
                                // Submit appears only after the whole reply has been handled
                                // without an exception.
                                txt_SubmitFilter.setVisibility(View.VISIBLE);
                            }
                            dialog.dismiss();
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
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(jsObj, "");
            }
        };
        jsonRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Choices 1 to 4 reload with the current filters kept, while 5 also clears them; any other
     * value does nothing. Without a context or a connection it opens NoInternetActivity instead.
     */
    private void openSortByProductListFromSelectedValue(int sortOption) {
        if (getContext() == null || (NetworkUtil.getConnectivityStatus(getContext()) == NetworkUtil.TYPE_NOT_CONNECTED)) {
            startActivity(new Intent(getContext(), NoInternetActivity.class));
            return;
        }
        if (sortOption == 1) { // Price ( High to Low)
            SortBy = 2;
            fun_resetList();
        } else if (sortOption == 2) { // Price ( Low to High)
            SortBy = 1;
            fun_resetList();
        } else if (sortOption == 3) { // New Arrival
            SortBy = 8;
            fun_resetList();
        } else if (sortOption == 4) { // Popular
            SortBy = 7;
            fun_resetList();
        } else if (sortOption == 5) { // Refresh
            SortBy = 13;
            fun_resetListClearFilter();
        }
    }

    /**
     * Unchecks every filter box and clears the id and range request fields, then shows the grid
     * again. It needs a filter reply to have arrived, since the box lists are created only there.
     * CategoryNo, DesgGroupNo and the grid are left as they are, so the next request built, such
     * as the next page, uses the cleared values under the current results.
     */
    public void clearFilterSelectionOnBack() {
        FromPrice = -1;
        SubItemNo = "";
        DiamondSizeId = "";
        DiamondShapeId = "";
        QualityId = "";
        SjeFilterId = "";

        if (strSubItemCheckBoxList.size() > 0) {
            for (int i = 0; i < strSubItemCheckBoxList.size(); i++) {
                // Unchecking fires each box's listener, which removes its id from the selection
                // list; the list is then replaced anyway.
                strSubItemCheckBoxList.get(i).setChecked(false);
            }
            strSubItem = new ArrayList<>();
        }

        if (strCategoryCheckBoxList.size() > 0) {
            for (int i = 0; i < strCategoryCheckBoxList.size(); i++) {
                strCategoryCheckBoxList.get(i).setChecked(false);
            }
            selectedCategoryIds = new ArrayList<>();
        }

        if (strDesignCollectionCheckBoxList.size() > 0) {
            for (int i = 0; i < strDesignCollectionCheckBoxList.size(); i++) {
                strDesignCollectionCheckBoxList.get(i).setChecked(false);
            }
            strDesignCollection = new ArrayList<>();
        }

        if (strQlyCheckBoxList.size() > 0) {
            for (int i = 0; i < strQlyCheckBoxList.size(); i++) {
                strQlyCheckBoxList.get(i).setChecked(false);
            }
            selectedQualityIds = new ArrayList<>();
        }

        if (strShapeCheckBoxList.size() > 0) {
            for (int i = 0; i < strShapeCheckBoxList.size(); i++) {
                strShapeCheckBoxList.get(i).setChecked(false);
            }
            selectedShapeIds = new ArrayList<>();
        }

        if (strSizeCheckBoxList.size() > 0) {
            for (int i = 0; i < strSizeCheckBoxList.size(); i++) {
                strSizeCheckBoxList.get(i).setChecked(false);
            }
            selectedSizeIds = new ArrayList<>();
        }

        // Replaced before the extra groups are unchecked, so their listeners remove ids from the
        // new empty list, where removing a missing id does nothing.
        strSjeFilterList = new ArrayList<>();

        if (sjeFilterOneCheckBoxList.size() > 0) {
            for (int i = 0; i < sjeFilterOneCheckBoxList.size(); i++) {
                sjeFilterOneCheckBoxList.get(i).setChecked(false);
            }
        }

        if (sjeFilterTwoCheckBoxList.size() > 0) {
            for (int i = 0; i < sjeFilterTwoCheckBoxList.size(); i++) {
                sjeFilterTwoCheckBoxList.get(i).setChecked(false);
            }
        }

        if (sjeFilterThreeCheckBoxList.size() > 0) {
            for (int i = 0; i < sjeFilterThreeCheckBoxList.size(); i++) {
                sjeFilterThreeCheckBoxList.get(i).setChecked(false);
            }
        }

        if (sjeFilterFourCheckBoxList.size() > 0) {
            for (int i = 0; i < sjeFilterFourCheckBoxList.size(); i++) {
                sjeFilterFourCheckBoxList.get(i).setChecked(false);
            }
        }

        if (sjeFilterFiveCheckBoxList.size() > 0) {
            for (int i = 0; i < sjeFilterFiveCheckBoxList.size(); i++) {
                sjeFilterFiveCheckBoxList.get(i).setChecked(false);
            }
        }

        if (sjeFilterSixCheckBoxList.size() > 0) {
            for (int i = 0; i < sjeFilterSixCheckBoxList.size(); i++) {
                sjeFilterSixCheckBoxList.get(i).setChecked(false);
            }
        }

        if (sjeFilterSevenCheckBoxList.size() > 0) {
            for (int i = 0; i < sjeFilterSevenCheckBoxList.size(); i++) {
                sjeFilterSevenCheckBoxList.get(i).setChecked(false);
            }
        }

        if (sjeFilterEightCheckBoxList.size() > 0) {
            for (int i = 0; i < sjeFilterEightCheckBoxList.size(); i++) {
                sjeFilterEightCheckBoxList.get(i).setChecked(false);
            }
        }

        if (sjeFilterNineCheckBoxList.size() > 0) {
            for (int i = 0; i < sjeFilterNineCheckBoxList.size(); i++) {
                sjeFilterNineCheckBoxList.get(i).setChecked(false);
            }
        }

        if (sjeFilterTenCheckBoxList.size() > 0) {
            for (int i = 0; i < sjeFilterTenCheckBoxList.size(); i++) {
                sjeFilterTenCheckBoxList.get(i).setChecked(false);
            }
        }

        if (sjeFilterElevenCheckBoxList.size() > 0) {
            for (int i = 0; i < sjeFilterElevenCheckBoxList.size(); i++) {
                sjeFilterElevenCheckBoxList.get(i).setChecked(false);
            }
        }
        // Only visibility changes here; the list is not reloaded.
        loadProductListHideFilterShowProductList();
    }

    /**
     * Fills the eleven fixed extra-filter slots from the first eleven entries of the array, in
     * order; entries past the eleventh are not shown. Every slot's checked ids go into the single
     * strSjeFilterList, so Submit sends them together as FilterId. Each slot has its own try, so a
     * malformed entry only loses that slot.
     */
    private void loadSJEFilter(JSONArray jsonArraySJEFilter) {
        try {
            if (jsonArraySJEFilter.length() > 0) {
                JSONObject object = jsonArraySJEFilter.getJSONObject(0);
                // The title is set before OrderData is read; a group whose OrderData is empty
                // keeps its section's current visibility.
                txt_sjeFilter_One.setText(object.getString("OrderCategoryGroupName"));
                JSONArray jsonArrayOrderData = object.getJSONArray("OrderData");
                if (jsonArrayOrderData.length() > 0) {
                    ll_sjeFilter_One_Main.setVisibility(View.VISIBLE);
                    // Boxes need a context; without one the section is shown but left empty.
                    if (getContext() != null) {
                        for (int j = 0; j < jsonArrayOrderData.length(); j++) {
                            JSONObject filterOption = jsonArrayOrderData.getJSONObject(j);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getContext());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_One_CheckBox.addView(cb);
                            sjeFilterOneCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        strSjeFilterList.add((String) compoundButton.getTag());
                                    } else {
                                        strSjeFilterList.remove(compoundButton.getTag());
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                // A slot with no matching entry is hidden.
                ll_sjeFilter_One_Main.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The remaining ten blocks repeat the first for indexes 1 to 10, each with its own
            // section, title and box list.
            if (jsonArraySJEFilter.length() > 1) {
                JSONObject object = jsonArraySJEFilter.getJSONObject(1);
                txt_sjeFilter_Two.setText(object.getString("OrderCategoryGroupName"));
                JSONArray jsonArrayOrderData = object.getJSONArray("OrderData");
                if (jsonArrayOrderData.length() > 0) {
                    ll_sjeFilter_Two_Main.setVisibility(View.VISIBLE);
                    if (getContext() != null) {
                        for (int j = 0; j < jsonArrayOrderData.length(); j++) {
                            JSONObject filterOption = jsonArrayOrderData.getJSONObject(j);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getContext());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Two_CheckBox.addView(cb);
                            sjeFilterTwoCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        strSjeFilterList.add((String) compoundButton.getTag());
                                    } else {
                                        strSjeFilterList.remove(compoundButton.getTag());
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                ll_sjeFilter_Two_Main.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (jsonArraySJEFilter.length() > 2) {
                JSONObject object = jsonArraySJEFilter.getJSONObject(2);
                txt_sjeFilter_Three.setText(object.getString("OrderCategoryGroupName"));
                JSONArray jsonArrayOrderData = object.getJSONArray("OrderData");
                if (jsonArrayOrderData.length() > 0) {
                    ll_sjeFilter_Three_Main.setVisibility(View.VISIBLE);
                    if (getContext() != null) {
                        for (int j = 0; j < jsonArrayOrderData.length(); j++) {
                            JSONObject filterOption = jsonArrayOrderData.getJSONObject(j);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getContext());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Three_CheckBox.addView(cb);
                            sjeFilterThreeCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        strSjeFilterList.add((String) compoundButton.getTag());
                                    } else {
                                        strSjeFilterList.remove(compoundButton.getTag());
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                ll_sjeFilter_Three_Main.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (jsonArraySJEFilter.length() > 3) {
                JSONObject object = jsonArraySJEFilter.getJSONObject(3);
                txt_sjeFilter_Four.setText(object.getString("OrderCategoryGroupName"));
                JSONArray jsonArrayOrderData = object.getJSONArray("OrderData");
                if (jsonArrayOrderData.length() > 0) {
                    ll_sjeFilter_Four_Main.setVisibility(View.VISIBLE);
                    if (getContext() != null) {
                        for (int j = 0; j < jsonArrayOrderData.length(); j++) {
                            JSONObject filterOption = jsonArrayOrderData.getJSONObject(j);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getContext());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Four_CheckBox.addView(cb);
                            sjeFilterFourCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        strSjeFilterList.add((String) compoundButton.getTag());
                                    } else {
                                        strSjeFilterList.remove(compoundButton.getTag());
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                ll_sjeFilter_Four_Main.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (jsonArraySJEFilter.length() > 4) {
                JSONObject object = jsonArraySJEFilter.getJSONObject(4);
                txt_sjeFilter_Five.setText(object.getString("OrderCategoryGroupName"));
                JSONArray jsonArrayOrderData = object.getJSONArray("OrderData");
                if (jsonArrayOrderData.length() > 0) {
                    ll_sjeFilter_Five_Main.setVisibility(View.VISIBLE);
                    if (getContext() != null) {
                        for (int j = 0; j < jsonArrayOrderData.length(); j++) {
                            JSONObject filterOption = jsonArrayOrderData.getJSONObject(j);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getContext());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Five_CheckBox.addView(cb);
                            sjeFilterFiveCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        strSjeFilterList.add((String) compoundButton.getTag());
                                    } else {
                                        strSjeFilterList.remove(compoundButton.getTag());
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                ll_sjeFilter_Five_Main.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (jsonArraySJEFilter.length() > 5) {
                JSONObject object = jsonArraySJEFilter.getJSONObject(5);
                txt_sjeFilter_Six.setText(object.getString("OrderCategoryGroupName"));
                JSONArray jsonArrayOrderData = object.getJSONArray("OrderData");
                if (jsonArrayOrderData.length() > 0) {
                    ll_sjeFilter_Six_Main.setVisibility(View.VISIBLE);
                    if (getContext() != null) {
                        for (int j = 0; j < jsonArrayOrderData.length(); j++) {
                            JSONObject filterOption = jsonArrayOrderData.getJSONObject(j);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getContext());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Six_CheckBox.addView(cb);
                            sjeFilterSixCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        strSjeFilterList.add((String) compoundButton.getTag());
                                    } else {
                                        strSjeFilterList.remove(compoundButton.getTag());
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                ll_sjeFilter_Six_Main.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (jsonArraySJEFilter.length() > 6) {
                JSONObject object = jsonArraySJEFilter.getJSONObject(6);
                txt_sjeFilter_Seven.setText(object.getString("OrderCategoryGroupName"));
                JSONArray jsonArrayOrderData = object.getJSONArray("OrderData");
                if (jsonArrayOrderData.length() > 0) {
                    ll_sjeFilter_Seven_Main.setVisibility(View.VISIBLE);
                    if (getContext() != null) {
                        for (int j = 0; j < jsonArrayOrderData.length(); j++) {
                            JSONObject filterOption = jsonArrayOrderData.getJSONObject(j);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getContext());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Seven_CheckBox.addView(cb);
                            sjeFilterSevenCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        strSjeFilterList.add((String) compoundButton.getTag());
                                    } else {
                                        strSjeFilterList.remove(compoundButton.getTag());
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                ll_sjeFilter_Seven_Main.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (jsonArraySJEFilter.length() > 7) {
                JSONObject object = jsonArraySJEFilter.getJSONObject(7);
                txt_sjeFilter_Eight.setText(object.getString("OrderCategoryGroupName"));
                JSONArray jsonArrayOrderData = object.getJSONArray("OrderData");
                if (jsonArrayOrderData.length() > 0) {
                    ll_sjeFilter_Eight_Main.setVisibility(View.VISIBLE);
                    if (getContext() != null) {
                        for (int j = 0; j < jsonArrayOrderData.length(); j++) {
                            JSONObject filterOption = jsonArrayOrderData.getJSONObject(j);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getContext());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Eight_CheckBox.addView(cb);
                            sjeFilterEightCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        strSjeFilterList.add((String) compoundButton.getTag());
                                    } else {
                                        strSjeFilterList.remove(compoundButton.getTag());
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                ll_sjeFilter_Eight_Main.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (jsonArraySJEFilter.length() > 8) {
                JSONObject object = jsonArraySJEFilter.getJSONObject(8);
                txt_sjeFilter_Nine.setText(object.getString("OrderCategoryGroupName"));
                JSONArray jsonArrayOrderData = object.getJSONArray("OrderData");
                if (jsonArrayOrderData.length() > 0) {
                    ll_sjeFilter_Nine_Main.setVisibility(View.VISIBLE);
                    if (getContext() != null) {
                        for (int j = 0; j < jsonArrayOrderData.length(); j++) {
                            JSONObject filterOption = jsonArrayOrderData.getJSONObject(j);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getContext());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Nine_CheckBox.addView(cb);
                            sjeFilterNineCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        strSjeFilterList.add((String) compoundButton.getTag());
                                    } else {
                                        strSjeFilterList.remove(compoundButton.getTag());
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                ll_sjeFilter_Nine_Main.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (jsonArraySJEFilter.length() > 9) {
                JSONObject object = jsonArraySJEFilter.getJSONObject(9);
                txt_sjeFilter_Ten.setText(object.getString("OrderCategoryGroupName"));
                JSONArray jsonArrayOrderData = object.getJSONArray("OrderData");
                if (jsonArrayOrderData.length() > 0) {
                    ll_sjeFilter_Ten_Main.setVisibility(View.VISIBLE);
                    if (getContext() != null) {
                        for (int j = 0; j < jsonArrayOrderData.length(); j++) {
                            JSONObject filterOption = jsonArrayOrderData.getJSONObject(j);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getContext());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Ten_CheckBox.addView(cb);
                            sjeFilterTenCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        strSjeFilterList.add((String) compoundButton.getTag());
                                    } else {
                                        strSjeFilterList.remove(compoundButton.getTag());
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                ll_sjeFilter_Ten_Main.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Index 10 fills the last slot; nothing reads the array past it.
            if (jsonArraySJEFilter.length() > 10) {
                JSONObject object = jsonArraySJEFilter.getJSONObject(10);
                txt_sjeFilter_Eleven.setText(object.getString("OrderCategoryGroupName"));
                JSONArray jsonArrayOrderData = object.getJSONArray("OrderData");
                if (jsonArrayOrderData.length() > 0) {
                    ll_sjeFilter_Eleven_Main.setVisibility(View.VISIBLE);
                    if (getContext() != null) {
                        for (int j = 0; j < jsonArrayOrderData.length(); j++) {
                            JSONObject filterOption = jsonArrayOrderData.getJSONObject(j);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getContext());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Eleven_CheckBox.addView(cb);
                            sjeFilterElevenCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        strSjeFilterList.add((String) compoundButton.getTag());
                                    } else {
                                        strSjeFilterList.remove(compoundButton.getTag());
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                ll_sjeFilter_Eleven_Main.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
