/*
 * Shows a paged two-column product grid loaded from the App_ProductList service, with a sort menu,
 * a collapsible filter panel built from the App_GetFilters reply, and cart and wish-list toggles
 * on each item. The fragment arguments set the list's category, collection, title and mode; the
 * filter panel copies its choices into request fields, and each reload runs assignDefaultValues
 * and then callProductListService. Every loaded item is mirrored into a static cache in
 * CommonUtilities, so a recreated view can restore the grid without a request. Later pages are
 * requested by a scroll listener as the user nears the end.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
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
 * Implements AdapterItemCallback so the grid adapter reports item taps through
 * onMethodItemCallback, and View.OnClickListener so one onClick serves the sort, filter, refresh
 * and login controls and every filter section header.
 */
public class RecentViewedFragment extends Fragment implements AdapterItemCallback,View.OnClickListener {

    /**
     * Static, so one sort code is shared by every instance and outlives the view; each product
     * request sends it as SortBy, and openSortByProductListFromSelectedValue rewrites it.
     */
    public static int SortBy = 13;
    /**
     * Static flags. The first makes the next opening of the filter panel fetch its options and is
     * cleared once that fetch starts. The second is set when the filter panel opens and cleared
     * when a filter is submitted.
     */
    public static boolean isFirstTimeInFilterRecentView, isProductFilterShowingRecentView;
    View view;
    /**
     * Mode taken from the IsFrom argument. It is passed to every AdapterProductList built here and
     * picks the just-launch, ready-to-ship and recently-viewed branches in loadDataFromBundle.
     */
    String isFrom = "";
    private String PageTitle = "";
    private LinearLayout productListLayout, loginLayout, filterLayout;
    LinearLayout llSortFgPrdctList, llFilterFgPrdctList;
    private RecyclerView recycProductList;
    private AppCompatImageView imgBannerJustLaunch;
    private LinearLayout llFilterSortByMain;
    TextView txtCategoryName, txtLogin;
    ImageView imgRefresh;
    private ProgressBar progressBar;
    private AdapterProductList adapterProductList;
    LinearLayout llFooter, llReadyToShip, llRecentlyViewed;
    private Dialog dialog;
    /**
     * productList is handed to the adapter by reference and grows one page at a time;
     * productListTemp holds only the items parsed from the latest reply.
     */
    private ArrayList<ProductClass> productList, productListTemp;
    /**
     * Size of the last page received. The no-products branch compares it with visibleThreshold to
     * tell the end of a list that filled its last page apart from a list with no products.
     */
    private int itemTotalCount = 0;
    /**
     * CollectionNo and CategoryNo come from the arguments. FilterCollectionNo and FilterCategoryNo
     * keep those original values, so resets and empty selections can fall back to them while
     * CategoryNo and DesgGroupNo take filter choices.
     */
    String CollectionNo = "";
    String CategoryNo = "";
    String FilterCollectionNo = "";
    String FilterCategoryNo = "";
    /**
     * -1 means no range filter: createProductListJson then sends -1 for all six price and weight
     * bounds and ignores the five fields below. Submitting the filter sets it from the min price
     * box, which switches all six bounds on together.
     */
    private int FromPrice = -1;
    private int ToPrice = -1;
    private double DiamondWeightFrom = -1.0;
    private double DiamondWeightTo = -1.0;
    private double GoldWeightFrom = -1.0;
    private double GoldWeightTo = -1.0;
    /**
     * These id fields hold the strings that createFilterBundleData builds from the ticked boxes;
     * resets set them back to empty strings.
     */
    private String DesgGroupNo = "";
    private String SubItemNo = "";
    private String QualityId = "";
    private String SjeFilterId = "";
    private String DiamondShapeId = "";
    private String DiamondSizeId = "";
    private String SearchParam = "";
    /**
     * Sent as OrderItemType with both the product and the filter request; the ready-to-ship mode
     * changes it to ReadyToShip.
     */
    private String OrderItemType = "MakeOrder";
    /**
     * IsGift and IsLatest go out as the strings True or False, not as booleans; loadDataFromBundle
     * switches them on for the recently-viewed and just-launch modes.
     */
    private String IsGift = "False";
    private String IsLatest = "False";
    private DecimalFormat wholeNumberFormat, twoDecimalFormat;
    /**
     * Paging state, reset by assignDefaultValues. loading holds back the scroll listener until the
     * item count first grows. isMore blocks a second request while one is out or after a short
     * page. previousTotal is the item count seen at that growth. visibleThreshold is both the page
     * size sent and the distance from the end that triggers the next request. pageNo is sent as
     * pageindex and starts at 1.
     */
    private boolean loading = true;
    private boolean isMore = true;
    private int previousTotal = 0;
    private int visibleThreshold = 16;
    private int pageNo = 1;
    /**
     * The shared cache list this screen's own requests fill. Another list on the back stack may
     * fill the cache after it, and then this screen does not restore from it.
     */
    private ArrayList<ProductClass> preLoadOwnList;
    // Filter
    LinearLayout ll_subItem;
    /**
     * Each filter section has a header row that toggles it and a body container for the generated
     * checkboxes, range controls or links. Both start hidden and are shown only when the filter
     * reply has entries for that section.
     */
    LinearLayout ll_subItemCheckBox;
    LinearLayout ll_category;
    LinearLayout ll_categoryCheckBox;
    LinearLayout ll_designCollection;
    LinearLayout ll_designCollectionCheckBox;
    LinearLayout ll_quality;
    LinearLayout ll_qualityCheckBox;
    LinearLayout ll_price;
    LinearLayout ll_priceRange;
    LinearLayout ll_goldWeight;
    LinearLayout ll_goldWeightRange;
    LinearLayout ll_diamondWeight;
    LinearLayout ll_diamondWeightRange;
    LinearLayout ll_diaShape;
    LinearLayout ll_diaShapeCheckBox;
    LinearLayout ll_diaSize;
    LinearLayout ll_diaSizeCheckBox;
    LinearLayout ll_readyToShip;
    LinearLayout ll_readyToShipTextView;
    LinearLayout ll_OurStyle;
    LinearLayout ll_OurStyleTextView;

    /**
     * Eleven numbered sections for server-defined filter groups. loadSJEFilter fills section k
     * from element k-1 of the SJEFilter array, so groups after the eleventh are not shown.
     */
    LinearLayout ll_sjeFilter_One_Main;
    LinearLayout ll_sjeFilter_One_CheckBox;
    LinearLayout ll_sjeFilter_Two_Main;
    LinearLayout ll_sjeFilter_Two_CheckBox;
    LinearLayout ll_sjeFilter_Three_Main;
    LinearLayout ll_sjeFilter_Three_CheckBox;
    LinearLayout ll_sjeFilter_Four_Main;
    LinearLayout ll_sjeFilter_Four_CheckBox;
    LinearLayout ll_sjeFilter_Five_Main;
    LinearLayout ll_sjeFilter_Five_CheckBox;
    LinearLayout ll_sjeFilter_Six_Main;
    LinearLayout ll_sjeFilter_Six_CheckBox;
    LinearLayout ll_sjeFilter_Seven_Main;
    LinearLayout ll_sjeFilter_Seven_CheckBox;
    LinearLayout ll_sjeFilter_Eight_Main;
    LinearLayout ll_sjeFilter_Eight_CheckBox;
    LinearLayout ll_sjeFilter_Nine_Main;
    LinearLayout ll_sjeFilter_Nine_CheckBox;
    LinearLayout ll_sjeFilter_Ten_Main;
    LinearLayout ll_sjeFilter_Ten_CheckBox;
    LinearLayout ll_sjeFilter_Eleven_Main;
    LinearLayout ll_sjeFilter_Eleven_CheckBox;

    /**
     * Section titles. onClick swaps their right-hand drawable between the plus and minus icons to
     * mark a section as collapsed or open.
     */
    TextView txt_subItemTitle, txt_categoryTitle, txt_designCollectionTitle, txt_qualityTitle,
            txt_diaShapeTitle, txt_diaSizeTitle, txtPriceTitle, txtGoldWtTitle, txtDiamondWtTitle,
            txt_readyToShipTitle,txt_OurStyleTitle,txt_SubmitFilter,
            txt_sjeFilter_One, txt_sjeFilter_Two, txt_sjeFilter_Three, txt_sjeFilter_Four, txt_sjeFilter_Five,
            txt_sjeFilter_Six,txt_sjeFilter_Seven,txt_sjeFilter_Eight,
            txt_sjeFilter_Nine, txt_sjeFilter_Ten, txt_sjeFilter_Eleven;
    ImageView img_refreshFilter;
    /**
     * Each range bar is paired with the two edit boxes below it: dragging the bar rewrites both
     * boxes, and the validators move the bar to match the boxes.
     */
    RangeSeekBar rangeBarPrice, rangeBarGoldWeight, rangeBarDiamondWeight;
    EditText edtMinPrice, edtMaxPrice, edtMinGoldWeight, edtMaxGoldWeight,
            edtMinDiamondWeight, edtMaxDiamondWeight;
    /**
     * Ids from the ticked boxes. Checkbox listeners add and remove entries, and
     * createFilterBundleData turns each list into a request string. String lists hold ids read as
     * strings and Integer lists hold ids read as ints, matching the tag each box was given.
     */
    ArrayList<String> strSubItem;
    ArrayList<Integer> selectedCategoryIds;
    ArrayList<String> strDesignCollection;
    ArrayList<Integer> selectedQualityIds;
    ArrayList<Integer> selectedShapeIds;
    ArrayList<Integer> selectedSizeIds;
    ArrayList<String> strSjeFilterList;
    /**
     * The generated checkboxes of each section, kept so clearFilterSelectionOnBack can untick
     * them. Each filter reply builds them again.
     */
    ArrayList<AppCompatCheckBox> strSubItemCheckBoxList;
    ArrayList<AppCompatCheckBox> strCategoryCheckBoxList;
    ArrayList<AppCompatCheckBox> strDesignCollectionCheckBoxList;
    ArrayList<AppCompatCheckBox> strQlyCheckBoxList;
    ArrayList<AppCompatCheckBox> strShapeCheckBoxList;
    ArrayList<AppCompatCheckBox> strSizeCheckBoxList;
    /**
     * Ready-to-ship categories and our-style collections from the filter reply. The link at
     * position i carries i as its tag and reads entry i of these lists when tapped.
     */
    ArrayList<CategoryClass> categoryReadyToShipList;
    ArrayList<CollectionClass> collectionOurStyleList;
    ArrayList<AppCompatCheckBox> sjeFilterOneCheckBoxList;
    ArrayList<AppCompatCheckBox> sjeFilterTwoCheckBoxList;
    ArrayList<AppCompatCheckBox> sjeFilterThreeCheckBoxList;
    ArrayList<AppCompatCheckBox> sjeFilterFourCheckBoxList;
    ArrayList<AppCompatCheckBox> sjeFilterFiveCheckBoxList;
    ArrayList<AppCompatCheckBox> sjeFilterSixCheckBoxList;
    ArrayList<AppCompatCheckBox> sjeFilterSevenCheckBoxList;
    ArrayList<AppCompatCheckBox> sjeFilterEightCheckBoxList;
    ArrayList<AppCompatCheckBox> sjeFilterNineCheckBoxList;
    ArrayList<AppCompatCheckBox> sjeFilterTenCheckBoxList;
    ArrayList<AppCompatCheckBox> sjeFilterElevenCheckBoxList;
    /**
     * Open or closed state of each filter section, flipped by onClick.
     */
    boolean isFltSubItem = false, isFltCategory = false, isFltDesignCollection = false,
            isFltQuality = false, isFltPrice = false, isFltGoldWeight = false,
            isFtlDiamondWeight = false, isFltDiaShape = false, isFltDiaSize = false,
            isFltReadyToShip = false,isFltOurStyle = false,
            isSjeFltOne = false,isSjeFltTwo = false,isSjeFltThree = false,
            isSjeFltFour = false,isSjeFltFive = false,isSjeFltSix = false,
            isSjeFltSeven = false,isSjeFltEight = false,isSjeFltNine = false,
            isSjeFltTen = false,isSjeFltEleven = false;
    /**
     * Bounds from the SummaryOfSlider part of the filter reply, after rounding. They stay zero
     * until that reply arrives, and Submit and the validators accept only values inside them.
     */
    int maxPrice = 0, minPrice = 0;
    double maxNetwt = 0, minNetwt = 0, maxDiawt = 0, minDiawt = 0;
    Animation slideRightToLeftJustLaunch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated from the activity's context, with the container used only for layout
        // parameters; the fragment manager attaches the view itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_product_list, container, false);

        // Closes any keyboard left open by the previous screen and sets the window to resize,
        // rather than pan, when a keyboard opens.
        CommonUtilities.hideSoftKeyboard(getActivity());
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // initValues must run first: checkForLoginStatus and callFromBack both use views it looks
        // up, and callFromBack may send a request whose reply writes to those views.
        initValues(view);
        checkForLoginStatus();
        callFromBack();
        return view;
    }

    /**
     * Either restores the grid from the static cache or starts a fresh load from the fragment
     * arguments.
     */
    private void callFromBack() {
        // The cache is non-empty after an earlier successful load, since callProductListService
        // refills it. Restoring from it skips the request, reuses the cached title and scrolls
        // back to the last opened product. Only the cache this screen filled is restored.
        if (CommonUtilities.preLoadProductListRecentView.size()>0 && CommonUtilities.preLoadProductListRecentView == preLoadOwnList) {

            // The cache is copied into a new list, so later pages added to productList do not also
            // grow the cache through a shared object.
            productList = new ArrayList<>();
            productList.addAll(CommonUtilities.preLoadProductListRecentView);
            isMore = true;
            itemTotalCount = 16;
            // The title is the text saved by the last successful reply, count included, not the
            // bare PageTitle from the arguments.
            txtCategoryName.setText(CommonUtilities.itemCountProductListRecentViewFrag);
            adapterProductList = new AdapterProductList(getContext(), productList, isFrom, RecentViewedFragment.this);
            recycProductList.setAdapter(adapterProductList);
            // pageNo and the sort fields live on the fragment instance, so the next downward
            // scroll asks for the page after the last one fetched.
            recycProductList.addOnScrollListener(listScroll);
            // lastClickedPosRecentViewFrag is written when a product is opened, so coming back
            // from the detail screen lands on that item.
            recycProductList.getLayoutManager().scrollToPosition(CommonUtilities.lastClickedPosRecentViewFrag);
        } else {
            // assignDefaultValues must run before loadDataFromBundle, which may send the first
            // request and needs non-null lists and paging at page 1. A new list starts unsorted; a
            // restored one keeps its sort and collection for later pages.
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
        String user_id = preferences.getString(CommonConstants.KeyUserId, "0");
        // A stored user id of "0", which is also the default when none is stored, means nobody is
        // signed in. For a signed-in user the recalculation is requested on every resume,
        // including the resume that follows a cache restore.
        if (!preferences.getString(CommonConstants.KeyUserId, "0").equals("0")) {
            callRecalculateMRPService(createRecalculateMRPJson(user_id));
        }
    }

    /**
     * Looks up every view, hides every filter section until a filter reply fills it, and attaches
     * the listeners for sort, filter, refresh, Submit, the range bars and the range boxes. It runs
     * once per view creation, before any request.
     */
    private void initValues(View v) {

        // These statics outlive the fragment, so each new view resets them: filter data is fetched
        // on the first opening.
        isFirstTimeInFilterRecentView = true;
        isProductFilterShowingRecentView = false;

        // Loaded once here and used by runJustLaunchAnimation for the banner slide.
        slideRightToLeftJustLaunch = AnimationUtils.loadAnimation(getContext(), R.anim.translate_just_launch_product_filter_right_to_left);

        imgBannerJustLaunch = v.findViewById(R.id.imgBannerJustLaunch_FgProductList);

        llFilterSortByMain = v.findViewById(R.id.llFilterSortByMain);
        llFilterFgPrdctList = v.findViewById(R.id.llFilterFgPrdctList);
        llSortFgPrdctList = v.findViewById(R.id.llSortFgPrdctList);
        imgRefresh = v.findViewById(R.id.imgRefreshFgPrdctList);
        productListLayout = v.findViewById(R.id.productListLayoutFgProductList);
        loginLayout = v.findViewById(R.id.loginLayoutProductListFgProductList);
        txtLogin = v.findViewById(R.id.txtLoginFgProductList);
        llFooter = v.findViewById(R.id.llFooterFgPrdctList);
        filterLayout = v.findViewById(R.id.filterLayoutFgProductList);
        progressBar = v.findViewById(R.id.progressBarFgPrdctList);
        txtCategoryName = v.findViewById(R.id.txtCategoryNameFgPrdctList);
        recycProductList = v.findViewById(R.id.recycProductFgPrdctList);
        // Two columns. The scroll listener casts this manager to LinearLayoutManager, which works
        // because GridLayoutManager extends it.
        recycProductList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recycProductList.addItemDecoration(new GridSpacingItemDecoration(5, 0, true));

        llReadyToShip = v.findViewById(R.id.llReadyToShipFgPrdctList);
        llRecentlyViewed = v.findViewById(R.id.llRecentlyViewedFgPrdctList);

        // These four controls and the section headers registered further down all lead to this
        // fragment's onClick.
        llSortFgPrdctList.setOnClickListener(this);
        llFilterFgPrdctList.setOnClickListener(this);
        imgRefresh.setOnClickListener(this);
        txtLogin.setOnClickListener(this);

        // The footer, ready-to-ship and recently-viewed strips are hidden here, and nothing in
        // this class shows them again.
        llFooter.setVisibility(View.GONE);
        llReadyToShip.setVisibility(View.GONE);
        llRecentlyViewed.setVisibility(View.GONE);
        // "##" gives whole numbers for price bounds and "##.##" at most two decimals for weights;
        // both round half-even. The weights are written with a '.' in every locale, as
        // Double.parseDouble reads them.
        wholeNumberFormat = new DecimalFormat("##");
        twoDecimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

        // Filter
        strSubItem = new ArrayList<>();
        selectedCategoryIds = new ArrayList<>();
        strDesignCollection = new ArrayList<>();
        selectedQualityIds = new ArrayList<>();
        selectedShapeIds = new ArrayList<>();
        selectedSizeIds = new ArrayList<>();
        strSjeFilterList = new ArrayList<>();

        img_refreshFilter = v.findViewById(R.id.img_refresh_FgFilter);
        txt_subItemTitle = v.findViewById(R.id.txt_subItem_title_FgFilter);
        ll_subItem = v.findViewById(R.id.ll_subItem_FgFilter);
        ll_subItemCheckBox = v.findViewById(R.id.ll_subItem_checkBox_FgFilter);

        txt_categoryTitle = v.findViewById(R.id.txt_category_title_FgFilter);
        ll_category = v.findViewById(R.id.ll_category_FgFilter);
        ll_categoryCheckBox = v.findViewById(R.id.ll_category_checkBox_FgFilter);

        txt_designCollectionTitle = v.findViewById(R.id.txt_designCollectionTitle_FgFilter);
        ll_designCollection = v.findViewById(R.id.ll_designCollection_FgFilter);
        ll_designCollectionCheckBox = v.findViewById(R.id.ll_designCollectionCheckBox_FgFilter);

        txt_qualityTitle = v.findViewById(R.id.txt_quality_title_FgFilter);
        ll_quality = v.findViewById(R.id.ll_quality_FgFilter);
        ll_qualityCheckBox = v.findViewById(R.id.ll_quality_checkBox_FgFilter);

        txtPriceTitle = v.findViewById(R.id.txt_price_title_FgFilter);
        ll_price = v.findViewById(R.id.ll_price_FgFilter);
        ll_priceRange = v.findViewById(R.id.ll_rangePrice_FgFilter);
        rangeBarPrice = v.findViewById(R.id.rangeBar_price_FgFilter);
        edtMinPrice = v.findViewById(R.id.edt_minPrice_FgFilter);
        edtMaxPrice = v.findViewById(R.id.edt_maxPrice_FgFilter);

        txtGoldWtTitle = v.findViewById(R.id.txt_goldWeight_title_FgFilter);
        ll_goldWeight = v.findViewById(R.id.ll_gold_FgFilter);
        ll_goldWeightRange = v.findViewById(R.id.ll_rangeGold_FgFilter);
        rangeBarGoldWeight = v.findViewById(R.id.rangeBar_goldWeight_FgFilter);
        edtMinGoldWeight = v.findViewById(R.id.edt_minGoldWeight_FgFilter);
        edtMaxGoldWeight = v.findViewById(R.id.edt_maxGoldWeight_FgFilter);

        txtDiamondWtTitle = v.findViewById(R.id.txt_diamondWeight_title_FgFilter);
        ll_diamondWeight = v.findViewById(R.id.ll_diamond_FgFilter);
        ll_diamondWeightRange = v.findViewById(R.id.ll_rangeDiamond_FgFilter);
        rangeBarDiamondWeight = v.findViewById(R.id.rangeBar_diamondWeight_FgFilter);
        edtMinDiamondWeight = v.findViewById(R.id.edt_minDiamondWeight_FgFilter);
        edtMaxDiamondWeight = v.findViewById(R.id.edt_maxDiamondWeight_FgFilter);

        txt_diaShapeTitle = v.findViewById(R.id.txt_diaShapeTitle_FgFilter);
        ll_diaShape = v.findViewById(R.id.ll_diaShape_FgFilter);
        ll_diaShapeCheckBox = v.findViewById(R.id.ll_diaShapeCheckBox_FgFilter);

        txt_diaSizeTitle = v.findViewById(R.id.txt_diaSizeTitle_FgFilter);
        ll_diaSize = v.findViewById(R.id.ll_diaSize_FgFilter);
        ll_diaSizeCheckBox = v.findViewById(R.id.ll_diaSizeCheckBox_FgFilter);

        txt_readyToShipTitle = v.findViewById(R.id.txt_readyToShipTitle_FgFilter);
        ll_readyToShip = v.findViewById(R.id.ll_readyToShip_FgFilter);
        ll_readyToShipTextView = v.findViewById(R.id.ll_readyToShipTextView_FgFilter);

        txt_OurStyleTitle = v.findViewById(R.id.txt_OurStyleTitle_FgFilter);
        ll_OurStyle = v.findViewById(R.id.ll_OurStyle_FgFilter);
        ll_OurStyleTextView = v.findViewById(R.id.ll_OurStyleTextView_FgFilter);

        ll_sjeFilter_One_Main = v.findViewById(R.id.ll_sjeFilter_One_Main_FgFilter);
        ll_sjeFilter_Two_Main = v.findViewById(R.id.ll_sjeFilter_Two_Main_FgFilter);
        ll_sjeFilter_Three_Main = v.findViewById(R.id.ll_sjeFilter_Three_Main_FgFilter);
        ll_sjeFilter_Four_Main = v.findViewById(R.id.ll_sjeFilter_Four_Main_FgFilter);
        ll_sjeFilter_Five_Main = v.findViewById(R.id.ll_sjeFilter_Five_Main_FgFilter);
        ll_sjeFilter_Six_Main = v.findViewById(R.id.ll_sjeFilter_Six_Main_FgFilter);
        ll_sjeFilter_Seven_Main = v.findViewById(R.id.ll_sjeFilter_Seven_Main_FgFilter);
        ll_sjeFilter_Eight_Main = v.findViewById(R.id.ll_sjeFilter_Eight_Main_FgFilter);
        ll_sjeFilter_Nine_Main = v.findViewById(R.id.ll_sjeFilter_Nine_Main_FgFilter);
        ll_sjeFilter_Ten_Main = v.findViewById(R.id.ll_sjeFilter_Ten_Main_FgFilter);
        ll_sjeFilter_Eleven_Main = v.findViewById(R.id.ll_sjeFilter_Eleven_Main_FgFilter);

        txt_sjeFilter_One = v.findViewById(R.id.txt_sjeFilter_One_FgFilter);
        txt_sjeFilter_Two = v.findViewById(R.id.txt_sjeFilter_Two_FgFilter);
        txt_sjeFilter_Three = v.findViewById(R.id.txt_sjeFilter_Three_FgFilter);
        txt_sjeFilter_Four = v.findViewById(R.id.txt_sjeFilter_Four_FgFilter);
        txt_sjeFilter_Five = v.findViewById(R.id.txt_sjeFilter_Five_FgFilter);
        txt_sjeFilter_Six = v.findViewById(R.id.txt_sjeFilter_Six_FgFilter);
        txt_sjeFilter_Seven = v.findViewById(R.id.txt_sjeFilter_Seven_FgFilter);
        txt_sjeFilter_Eight = v.findViewById(R.id.txt_sjeFilter_Eight_FgFilter);
        txt_sjeFilter_Nine = v.findViewById(R.id.txt_sjeFilter_Nine_FgFilter);
        txt_sjeFilter_Ten = v.findViewById(R.id.txt_sjeFilter_Ten_FgFilter);
        txt_sjeFilter_Eleven = v.findViewById(R.id.txt_sjeFilter_Eleven_FgFilter);

        ll_sjeFilter_One_CheckBox = v.findViewById(R.id.ll_sjeFilter_One_CheckBox_FgFilter);
        ll_sjeFilter_Two_CheckBox = v.findViewById(R.id.ll_sjeFilter_Two_CheckBox_FgFilter);
        ll_sjeFilter_Three_CheckBox = v.findViewById(R.id.ll_sjeFilter_Three_CheckBox_FgFilter);
        ll_sjeFilter_Four_CheckBox = v.findViewById(R.id.ll_sjeFilter_Four_CheckBox_FgFilter);
        ll_sjeFilter_Five_CheckBox = v.findViewById(R.id.ll_sjeFilter_Five_CheckBox_FgFilter);
        ll_sjeFilter_Six_CheckBox = v.findViewById(R.id.ll_sjeFilter_Six_CheckBox_FgFilter);
        ll_sjeFilter_Seven_CheckBox = v.findViewById(R.id.ll_sjeFilter_Seven_CheckBox_FgFilter);
        ll_sjeFilter_Eight_CheckBox = v.findViewById(R.id.ll_sjeFilter_Eight_CheckBox_FgFilter);
        ll_sjeFilter_Nine_CheckBox = v.findViewById(R.id.ll_sjeFilter_Nine_CheckBox_FgFilter);
        ll_sjeFilter_Ten_CheckBox = v.findViewById(R.id.ll_sjeFilter_Ten_CheckBox_FgFilter);
        ll_sjeFilter_Eleven_CheckBox = v.findViewById(R.id.ll_sjeFilter_Eleven_CheckBox_FgFilter);

        txt_SubmitFilter = v.findViewById(R.id.txt_Submit_FgFilter);

        // Every section header and body starts hidden, and so does Submit. callFilterService shows
        // the sections its reply has data for, and shows Submit last.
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

        // Clears every ticked selection and generated option and fetches the filter data again,
        // without reloading products. Request fields such as CategoryNo keep the last submitted
        // values until the next Submit, and FromPrice goes back to -1, so ranges stay off unless
        // Submit sets them again.
        img_refreshFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared because the fetch below takes the place of the one the next panel
                // opening would otherwise start.
                isFirstTimeInFilterRecentView = false;
                FromPrice = -1;
                strSubItem = new ArrayList<>();
                selectedCategoryIds = new ArrayList<>();
                strDesignCollection = new ArrayList<>();
                selectedQualityIds = new ArrayList<>();
                selectedShapeIds = new ArrayList<>();
                selectedSizeIds = new ArrayList<>();
                strSjeFilterList = new ArrayList<>();

                // The containers must be emptied before the fetch, because callFilterService
                // appends its new views without clearing them.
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

        // Submit checks the price, gold weight and diamond weight boxes in that order. Each pair
        // must be filled and inside the bounds from the filter reply, and the message names the
        // first pair that fails. Only when all three pass are the selections copied into the
        // request fields and page 1 reloaded.
        txt_SubmitFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both price boxes must hold text; an empty one goes straight to the price
                    // message in the outer else.
                    if (!edtMinPrice.getText().toString().isEmpty() && !edtMaxPrice.getText().toString().isEmpty()) {

                        // Inside this block these locals shadow the minPrice and maxPrice fields,
                        // so the checks and the message below reach the fields through
                        // RecentViewedFragment.this.
                        int minPrice = Integer.parseInt(edtMinPrice.getText().toString());
                        int maxPrice = Integer.parseInt(edtMaxPrice.getText().toString());

                        // Each end is checked against the bounds on its own, and the two ends are
                        // not compared with each other. With bounds 500 and 20000, entries 800 and
                        // 15000 pass, while 800 and 25000 fail on the upper end.
                        if ((minPrice >= RecentViewedFragment.this.minPrice && minPrice <= RecentViewedFragment.this.maxPrice) &&
                                (maxPrice >= RecentViewedFragment.this.minPrice && maxPrice <= RecentViewedFragment.this.maxPrice)) {

                            if (!edtMinGoldWeight.getText().toString().isEmpty() && !edtMaxGoldWeight.getText().toString().isEmpty()) {

                                double minGoldWeight = Double.parseDouble(edtMinGoldWeight.getText().toString());
                                double maxGoldWeight = Double.parseDouble(edtMaxGoldWeight.getText().toString());

                                // The entered gold weights are checked against the bounds minNetwt
                                // and maxNetwt from the filter reply.
                                if ((minGoldWeight >= RecentViewedFragment.this.minNetwt && minGoldWeight <= RecentViewedFragment.this.maxNetwt) &&
                                        (maxGoldWeight >= RecentViewedFragment.this.minNetwt && maxGoldWeight <= RecentViewedFragment.this.maxNetwt)) {

                                    if (!edtMinDiamondWeight.getText().toString().isEmpty() && !edtMaxDiamondWeight.getText().toString().isEmpty()) {

                                        double minDiamondWeight = Double.parseDouble(edtMinDiamondWeight.getText().toString());
                                        double maxDiamondWeight = Double.parseDouble(edtMaxDiamondWeight.getText().toString());

                                        // No qualifier is needed here: no local shadows minDiawt and
                                        // maxDiawt, the fields from the filter reply.
                                        if ((minDiamondWeight >= minDiawt && minDiamondWeight <= maxDiawt) && (maxDiamondWeight >= minDiawt && maxDiamondWeight <= maxDiawt)) {

                                            // Cleared because the panel is about to close; the
                                            // filter-open flag is static, so a stale true value
                                            // would outlive this view.
                                            isProductFilterShowingRecentView = false;

                                            // Zeroed so that, if the first filtered page returns
                                            // no products, the RespCode000 branch treats the list
                                            // as empty rather than as the end of a full list.
                                            itemTotalCount = 0;

                                            // Must come before the request. It empties
                                            // productList, so callProductListService shows the
                                            // blocking dialog and the reply builds a new adapter,
                                            // and it sets pageNo back to 1.
                                            assignDefaultValues();

                                            // Copies the selections and box values into the
                                            // request fields before createProductListJson reads
                                            // them, and switches from the filter panel back to the
                                            // grid.
                                            RecentViewedFragment.this.createFilterBundleData();

                                            // Shows the sort and filter bar again, which matters
                                            // in the just-launch mode, where loadDataFromBundle
                                            // hid it.
                                            RecentViewedFragment.this.showFilterSortByLayout();

                                            callProductListService(createProductListJson());
                                        } else {
                                            CustomToast.toast(RecentViewedFragment.this.getContext(), "Enter Diamond Weight between " + minDiawt + " and " + maxDiawt);
                                        }
                                    } else {
                                        // An empty diamond box gets the same message as an
                                        // out-of-range one.
                                        CustomToast.toast(RecentViewedFragment.this.getContext(), "Enter Diamond Weight between " + minDiawt + " and " + maxDiawt);
                                    }
                                } else {
                                    CustomToast.toast(RecentViewedFragment.this.getContext(), "Enter Gold Weight between " + RecentViewedFragment.this.minNetwt + " and " + RecentViewedFragment.this.maxNetwt);
                                }
                            } else {
                                CustomToast.toast(RecentViewedFragment.this.getContext(), "Enter Gold Weight between " + minNetwt + " and " + maxNetwt);
                            }
                        } else {
                            CustomToast.toast(RecentViewedFragment.this.getContext(), "Enter Price between " + RecentViewedFragment.this.minPrice + " and " + RecentViewedFragment.this.maxPrice);
                        }
                    } else {
                        // Here minPrice and maxPrice are the fields, because the locals exist only
                        // inside the if block.
                        CustomToast.toast(RecentViewedFragment.this.getContext(), "Enter Price between " + minPrice + " and " + maxPrice);
                    }
                } catch (NumberFormatException e) {
                    // A box that holds no number, such as a lone decimal point, is refused
                    // with a message instead of ending the app.
                    CustomToast.toast(RecentViewedFragment.this.getContext(), "Enter Correct Range Values.");
                }
            }
        });

        // Dragging a thumb rewrites both boxes of its pair with the bar's current values, so after
        // a drag the boxes match the bar.
        rangeBarPrice.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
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

        // Validation runs on every focus change, both when the box gains focus and when it loses
        // it, because hasFocus is not checked.
        edtMinPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                validateMinPrice();
            }
        });
        // Returning false leaves the action unconsumed, so the text view still performs its
        // default handling for Done or Previous after the check.
        edtMinPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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

        // The gold and diamond weight boxes follow the same pattern as the price boxes, each
        // calling its own validator.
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
     * Moves the lower price thumb to the typed value when that value lies inside the price bounds.
     * An empty box or an out-of-range value puts the thumb back on the lower bound and shows the
     * allowed range, and the box itself is not rewritten. For example, with bounds 500 and 20000,
     * typing 300 sets the thumb to 500 while the box still reads 300.
     */
    private void validateMinPrice() {
        try {
            if (!edtMinPrice.getText().toString().isEmpty()) {
                // A value that is not a whole number throws NumberFormatException, which the catch
                // only logs, leaving the bar where it was.
                int val = Integer.parseInt(edtMinPrice.getText().toString());
                if (!(val >= minPrice && val <= maxPrice)) {
                    rangeBarPrice.setSelectedMinValue(minPrice);
                    CustomToast.toast(getContext(), "Enter Price between " + minPrice + " and " + maxPrice);
                } else
                    rangeBarPrice.setSelectedMinValue(val);
            } else {
                rangeBarPrice.setSelectedMinValue(minPrice);
                CustomToast.toast(getContext(), "Enter Price between " + minPrice + " and " + maxPrice);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Mirror of validateMinPrice for the upper thumb, falling back to maxPrice.
     */
    private void validateMaxPrice() {
        try {
            if (!edtMaxPrice.getText().toString().isEmpty()) {
                int val = Integer.parseInt(edtMaxPrice.getText().toString());
                if (!(val >= minPrice && val <= maxPrice)) {
                    rangeBarPrice.setSelectedMaxValue(maxPrice);
                    CustomToast.toast(getContext(), "Enter Price between " + minPrice + " and " + maxPrice);
                } else
                    rangeBarPrice.setSelectedMaxValue(val);
            } else {
                rangeBarPrice.setSelectedMaxValue(maxPrice);
                CustomToast.toast(getContext(), "Enter Price between " + minPrice + " and " + maxPrice);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Gold weight version: the text is parsed as a double and checked against minNetwt and
     * maxNetwt, so a value such as 2.5 is accepted where the price boxes would throw.
     */
    private void validateMinGoldWt() {
        try {
            if (!edtMinGoldWeight.getText().toString().isEmpty()) {
                double val = Double.parseDouble(edtMinGoldWeight.getText().toString());
                if (!(val >= minNetwt && val <= maxNetwt)) {
                    rangeBarGoldWeight.setSelectedMinValue(minNetwt);
                    CustomToast.toast(getContext(), "Enter Gold Weight between " + minNetwt + " and " + maxNetwt);
                } else
                    rangeBarGoldWeight.setSelectedMinValue(val);
            } else {
                rangeBarGoldWeight.setSelectedMinValue(minNetwt);
                CustomToast.toast(getContext(), "Enter Gold Weight between " + minNetwt + " and " + maxNetwt);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Upper gold thumb; falls back to maxNetwt on empty or out-of-range input.
     */
    private void validateMaxGoldWt() {
        try {
            if (!edtMaxGoldWeight.getText().toString().isEmpty()) {
                double val = Double.parseDouble(edtMaxGoldWeight.getText().toString());
                if (!(val >= minNetwt && val <= maxNetwt)) {
                    rangeBarGoldWeight.setSelectedMaxValue(maxNetwt);
                    CustomToast.toast(getContext(), "Enter Gold Weight between " + minNetwt + " and " + maxNetwt);
                } else
                    rangeBarGoldWeight.setSelectedMaxValue(val);
            } else {
                rangeBarGoldWeight.setSelectedMaxValue(maxNetwt);
                CustomToast.toast(getContext(), "Enter Gold Weight between " + minNetwt + " and " + maxNetwt);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Diamond weight version, checked against minDiawt and maxDiawt, which both stay 0 when the
     * reply has no diamond range.
     */
    private void validateMinDiaWt() {
        try {
            if (!edtMinDiamondWeight.getText().toString().isEmpty()) {
                double val = Double.parseDouble(edtMinDiamondWeight.getText().toString());
                if (!(val >= minDiawt && val <= maxDiawt)) {
                    rangeBarDiamondWeight.setSelectedMinValue(minDiawt);
                    CustomToast.toast(getContext(), "Enter Diamond Weight between " + minDiawt + " and " + maxDiawt);
                } else
                    rangeBarDiamondWeight.setSelectedMinValue(val);
            } else {
                rangeBarDiamondWeight.setSelectedMinValue(minDiawt);
                CustomToast.toast(getContext(), "Enter Diamond Weight between " + minDiawt + " and " + maxDiawt);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Upper diamond thumb; falls back to maxDiawt on empty or out-of-range input.
     */
    private void validateMaxDiaWt() {
        try {
            if (!edtMaxDiamondWeight.getText().toString().isEmpty()) {
                double val = Double.parseDouble(edtMaxDiamondWeight.getText().toString());
                if (!(val >= minDiawt && val <= maxDiawt)) {
                    rangeBarDiamondWeight.setSelectedMaxValue(maxDiawt);
                    CustomToast.toast(getContext(), "Enter Diamond Weight between " + minDiawt + " and " + maxDiawt);
                } else
                    rangeBarDiamondWeight.setSelectedMaxValue(val);
            } else {
                rangeBarDiamondWeight.setSelectedMaxValue(maxDiawt);
                CustomToast.toast(getContext(), "Enter Diamond Weight between " + minDiawt + " and " + maxDiawt);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shows the sign-in strip only to a guest, using the same "0" user id test as the requests.
     */
    private void checkForLoginStatus() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (!preferences.getString(CommonConstants.KeyUserId, "0").equals("0")) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The App_RecalculateData body carries only the user id. If put fails, the error is printed
     * and the text of the empty object is returned.
     */
    private String createRecalculateMRPJson(String user_id) {
        JSONObject object = new JSONObject();
        try {
            object.put("UserId", user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Posts the recalculation request. On RespCode111 with a true status it runs the default-sort
     * reset, which clears every filter and reloads page 1. On RespCode222 it asks MainActivity for
     * its default fragment, and other codes and network errors are only logged.
     */
    private void callRecalculateMRPService(final String jsonData) {
        String url = CommonUtilities.url + "App_RecalculateData";
        JsonObjectUTF8 request = new JsonObjectUTF8(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resCode = response.getString(CommonConstants.ResponseCode);
                            String resStatus = response.getString(CommonConstants.ResponseStatus);
                            switch (resCode) {
                                case CommonConstants.RespCode111:
                                    if (resStatus.equalsIgnoreCase("true")) {
                                        openSortByProductListFromSelectedValue(5);
                                    }
                                    break;
                                case CommonConstants.RespCode222:
                                    // The activity check covers a reply that arrives after the
                                    // fragment has been detached.
                                    if (getActivity() != null)
                                        ((MainActivity) getActivity()).openDefaultFragment();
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
                return CommonUtilities.getHeaders(jsonData, "");
            }
        };
        // A 50 second timeout with zero retries, so a slow server is not asked twice; the backoff
        // multiplier has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Puts paging back to the start: page 1, new empty lists and no adapter. The page size comes
     * from the visible_threshold integer resource and replaces the field's initial 16. The null
     * adapter makes the next successful reply build and attach a new one, which is needed because
     * productList is now a different object from the one the old adapter holds.
     */
    private void assignDefaultValues() {
        pageNo = 1;
        visibleThreshold = getResources().getInteger(R.integer.visible_threshold);
        previousTotal = 0;
        loading = true;
        isMore = true;
        adapterProductList = null;
        productList = new ArrayList<>();
        productListTemp = new ArrayList<>();
    }

    /**
     * Reads the launch arguments and starts the first load. Nothing is sent when the arguments are
     * missing, lack IsFrom or hold an empty IsFrom, and the grid then stays empty. Any exception
     * is logged and swallowed.
     */
    private void loadDataFromBundle() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey(CommonConstants.IsFrom)) {
                    isFrom = bundle.getString(CommonConstants.IsFrom);
                    if (isFrom != null && !isFrom.isEmpty()) {
                        // A newly opened list starts with the ranges off.
                        FromPrice = -1;
                        CollectionNo = bundle.getString(CommonConstants.CapCollectionNo);
                        CategoryNo = bundle.getString(CommonConstants.CapCategoryNo);
                        PageTitle = bundle.getString(CommonConstants.CapPageTitle);
                        SearchParam = bundle.getString(CommonConstants.CapSearchText);
                        // The first request is filtered to the argument collection, while the
                        // Filter copies keep the original values for resets.
                        DesgGroupNo = CollectionNo;
                        FilterCollectionNo = CollectionNo;
                        FilterCategoryNo = CategoryNo;
                        txtCategoryName.setText(PageTitle);
                        // The just-launch mode hides sort and filter, sends IsLatest True, shows a
                        // banner and waits for the banner's slide to end before the first request.
                        // The other modes send the request at once.
                        if (isFrom.equalsIgnoreCase(CommonConstants.IsFromJustLaunch)) {
                            hideFilterSortByLayout();
                            IsLatest = "True";
                            imgBannerJustLaunch.setVisibility(View.VISIBLE);
                            if (getContext() != null) {
                                // Skipped when the fragment has no context, but the animation
                                // below still runs and still triggers the request.
                                Glide.with(getContext()).setDefaultRequestOptions(CommonUtilities.glideReqOptBanner)
                                        .load(CommonUtilities.JustLaunchDefaultImg)
                                        .transition(new DrawableTransitionOptions().crossFade())
                                        .into(imgBannerJustLaunch);
                            }
                            runJustLaunchAnimation();
                        } else {
                            // Ready-to-ship and recently-viewed are separate checks, so each
                            // changes only its own field, and any other mode keeps MakeOrder and
                            // False.
                            if (isFrom.equalsIgnoreCase(CommonConstants.IsFromReadyToShip)) {
                                OrderItemType = "ReadyToShip";
                            }
                            if (isFrom.equalsIgnoreCase(CommonConstants.IsFromRecentlyViewed)) {
                                IsGift = "True";
                            }
                            callProductListService(createProductListJson());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first request is sent from onAnimationEnd, so page 1 is not asked for until the banner
     * has finished its slide and been hidden.
     */
    private void runJustLaunchAnimation() {
        imgBannerJustLaunch.setAnimation(slideRightToLeftJustLaunch);
        slideRightToLeftJustLaunch.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgBannerJustLaunch.setVisibility(View.GONE);
                callProductListService(createProductListJson());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Hides the sort and filter bar while the filter panel is open and in the just-launch mode.
     */
    public void hideFilterSortByLayout() {
        llFilterSortByMain.setVisibility(View.GONE);
    }

    /**
     * Shown again after a filter is submitted.
     */
    public void showFilterSortByLayout() {
        llFilterSortByMain.setVisibility(View.VISIBLE);
    }

    /**
     * Full reset: clears every filter id and the range switch, empties the option containers,
     * marks the filter data for refetch and reloads page 1. Category and collection return to
     * this list's own ones.
     */
    public void fun_resetListClearFilter() {
        FromPrice = -1;
        DesgGroupNo = FilterCollectionNo;
        CategoryNo = FilterCategoryNo;
        SubItemNo = "";
        DiamondSizeId = "";
        DiamondShapeId = "";
        QualityId = "";
        SjeFilterId = "";

        isFirstTimeInFilterRecentView = true;

        strSubItem = new ArrayList<>();
        selectedCategoryIds = new ArrayList<>();
        strDesignCollection = new ArrayList<>();
        selectedQualityIds = new ArrayList<>();
        selectedShapeIds = new ArrayList<>();
        selectedSizeIds = new ArrayList<>();
        strSjeFilterList = new ArrayList<>();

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

        // fun_resetList keeps the current SortBy; the refresh path sets it to the default before
        // calling this method.
        fun_resetList();
    }

    /**
     * Reloads page 1 with the current request fields and SortBy. The sort menu goes through here,
     * so filters stay in place when the sort changes.
     */
    public void fun_resetList() {
        assignDefaultValues();
        callProductListService(createProductListJson());
    }

    /**
     * Builds the product list body from the current fields. RawNo, BrandNo, MetalToneNo,
     * DesgGroupNo and CatalogNo are always sent empty, and the collection choice travels as
     * MainFilterCatId. If a put fails, the error is logged and the keys already set are still
     * returned.
     */
    private String createProductListJson() {
        JSONObject productListJson = new JSONObject();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            productListJson.put("MainGrpGroupNo", CategoryNo);
            productListJson.put("MainFilterCatId", DesgGroupNo);

            // One switch controls all six bounds. With no range they go out as the string "-1";
            // with a range they go out as numbers, so the JSON types differ between the two cases.
            if (FromPrice == -1) {
                productListJson.put("fromPrice", "-1");
                productListJson.put("toPrice", "-1");
                productListJson.put("dmndwtfrom", "-1");
                productListJson.put("dmndwtto", "-1");
                productListJson.put("goldwtfrom", "-1");
                productListJson.put("goldwtto", "-1");
            } else {
                productListJson.put("fromPrice", FromPrice);
                productListJson.put("toPrice", ToPrice);
                productListJson.put("dmndwtfrom", DiamondWeightFrom);
                productListJson.put("dmndwtto", DiamondWeightTo);
                productListJson.put("goldwtfrom", GoldWeightFrom);
                productListJson.put("goldwtto", GoldWeightTo);
            }

            productListJson.put("SizeId", DiamondSizeId);
            productListJson.put("ShapeId", DiamondShapeId);
            productListJson.put("QlyId", QualityId);
            // Customer category and user id come from shared preferences, with an empty string and
            // "0" as the defaults when nothing is stored.
            productListJson.put("CustomerCatId", preferences.getString(CommonConstants.KeyCustomerCatId, ""));
            productListJson.put("FilterId", SjeFilterId);
            productListJson.put("SubItemNo", SubItemNo);
            productListJson.put("SearchParam", SearchParam);
            productListJson.put("RawNo", "");
            productListJson.put("BrandNo", "");
            productListJson.put("MetalToneNo", "");
            productListJson.put("DesgGroupNo", "");
            productListJson.put("CatalogNo", "");

            // Guests send IsShowOnHome True and signed-in users send False; the filter request
            // uses the same rule for IsShowOnHomePage.
            if (!preferences.getString(CommonConstants.KeyUserId, "0").equals("0")) {
                productListJson.put("IsShowOnHome", "False");
            } else {
                productListJson.put("IsShowOnHome", "True");
            }

            productListJson.put("IsEngrave", "False");
            productListJson.put("IsCollection", "False");
            productListJson.put("IsLatest", IsLatest);
            productListJson.put("IsGift", IsGift);
            productListJson.put("pageindex", pageNo);
            // PageSize is the same visibleThreshold that the reply handler compares against, so a
            // reply shorter than this marks the last page.
            productListJson.put("PageSize", visibleThreshold);
            productListJson.put("SortBy", SortBy);    //Default 13
            productListJson.put("UserId", preferences.getString(CommonConstants.KeyUserId, "0"));
            productListJson.put("OrderItemType", OrderItemType);
            // The whole request body is written to the log at error level on every call.
            Log.e(CommonConstants.LogTag, "productListJson -> " + productListJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productListJson.toString();
    }

    /**
     * Sends one page request. A success appends to productList and refills the static cache. A
     * failure or an unexpected code clears the grid through hideDialogUpdateAdapter.
     */
    private void callProductListService(String jsonData) {
        // A new cache list per request. Until the reply arrives the cache is empty, so a view
        // recreated in that window loads from the arguments instead of restoring.
        CommonUtilities.preLoadProductListRecentView = new ArrayList<>();
        preLoadOwnList = CommonUtilities.preLoadProductListRecentView;
        // An empty list selects the blocking dialog (first page); otherwise the footer progress
        // bar is used (later pages). onResponse repeats the same test to hide the matching one, so
        // productList must not change between sending and receiving.
        // A new list also drops a page request still out, with its dialog or progress bar, so
        // that reply neither lands in the new list nor leaves its indicator up.
        if (productList.size() == 0) {
            AppController.getInstance().getRequestQueue().cancelAll(RecentViewedFragment.this);
            progressBar.setVisibility(View.GONE);
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            // Kept in the field so onResponse and hideDialogUpdateAdapter can close it.
            dialog = CustomProgressDialog.progressDialogShow(getContext());
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        String url = CommonUtilities.url + "App_ProductList";
        JsonObjectUTF8 request = new JsonObjectUTF8(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (productList.size() == 0) {
                            dialog.dismiss();
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }

                        try {
                            productListTemp = new ArrayList<>();
                            String responseCode = response.getString(CommonConstants.ResponseCode);
                            switch (responseCode) {
                                case CommonConstants.RespCode111:
                                    JSONObject responseData = response.getJSONObject(CommonConstants.ResponseData);
                                    // Appends the server's CountPageSize to the page title; a
                                    // title of Rings and a count of 48 give "Rings (48) " with a
                                    // trailing space. The same text is saved for cache restores.
                                    String titleText = PageTitle + " (" + responseData.getInt("CountPageSize") + ") ";
                                    txtCategoryName.setText(titleText);
                                    CommonUtilities.itemCountProductListRecentViewFrag = PageTitle + " (" + responseData.getInt("CountPageSize") + ") ";
                                    JSONArray productArray = responseData.getJSONArray("ProductList");
                                    // Each product is read from fixed keys. A missing key throws
                                    // JSONException, and the catch then empties the grid and drops
                                    // the whole page.
                                    for (int i = 0; i < productArray.length(); i++) {
                                        JSONObject object = productArray.getJSONObject(i);
                                        ProductClass pc = new ProductClass();
                                        pc.setGrpNo(object.getInt("grpno"));
                                        pc.setStyleCode(object.getString("StyleCode"));
                                        pc.setJewelCode(object.getString("JewelCode"));
                                        pc.setMRP(object.getDouble("MRP"));
                                        pc.setOrderId(object.getInt("OrderId"));
                                        pc.setOrderItemId(object.getInt("OrderItemId"));
                                        pc.setIsLatest(object.getString("IsLatest"));
                                        pc.setImageMultiView(object.getString("ImageMultiView"));
                                        pc.setOrderItemType(object.getString("OrderItemType"));
                                        pc.setIsInCart(object.getString("IsCart"));
                                        pc.setIsInWishList(object.getString("IsWishlist"));
                                        pc.setProductImageUrl(CommonUtilities.removeSpace(CommonUtilities.urlProductImageList + object.getString("ImageName")));
                                        productListTemp.add(pc);
                                    }

                                    // An empty ProductList under RespCode111 changes nothing: no
                                    // adapter is built and the paging flags stay as they are, so
                                    // isMore stays false after a request started by scrolling.
                                    if (productListTemp.size() > 0) {
                                        itemTotalCount = productListTemp.size();
                                        productList.addAll(productListTemp);
                                        // The cache receives the whole productList, not only this
                                        // page, so after each success it holds every loaded item
                                        // in the same order, and one index mPos addresses both
                                        // lists.
                                        CommonUtilities.preLoadProductListRecentView.addAll(productList);
                                        // On the first page the adapter is built around
                                        // productList itself, so later pages need only addAll and
                                        // a notify.
                                        if (adapterProductList == null) {
                                            adapterProductList = new AdapterProductList(getContext(), productList, isFrom, RecentViewedFragment.this);
                                            recycProductList.setAdapter(adapterProductList);
                                            // A page of at least visibleThreshold items means more
                                            // may follow, so the scroll listener is attached; a
                                            // shorter page is the last one, so it is removed. With
                                            // a threshold of 16, a page of 16 keeps paging going
                                            // and a page of 9 ends it.
                                            if (productListTemp.size() >= visibleThreshold)
                                                recycProductList.addOnScrollListener(listScroll);
                                            else
                                                recycProductList.removeOnScrollListener(listScroll);
                                        } else {
                                            if (productListTemp.size() >= visibleThreshold) {
                                                isMore = true;
                                                recycProductList.addOnScrollListener(listScroll);
                                            } else {
                                                // Setting isMore to false also stops requests from a
                                                // listener that has not yet been removed.
                                                isMore = false;
                                                recycProductList.removeOnScrollListener(listScroll);
                                            }
                                            // The first fully visible position is read before the
                                            // notify and scrolled back to after it, so the grid
                                            // does not jump when the new page is bound.
                                            int firstVisiblePosition = ((LinearLayoutManager) recycProductList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                                            adapterProductList.notifyDataSetChanged();
                                            recycProductList.getLayoutManager().scrollToPosition(firstVisiblePosition);
                                        }
                                    }
                                    break;
                                // No products. When the last page received was exactly a full
                                // page, this reply only marks the end of the list: the grid stays
                                // and isMore stays false. Otherwise the list counts as empty: the
                                // title loses its count, a message shows and the grid is cleared.
                                // With a threshold of 16, a second page answered this way after a
                                // first page of 16 leaves the 16 items on screen.
                                case CommonConstants.RespCode000:
                                    //No Product available
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    if (itemTotalCount != visibleThreshold) {
                                        txtCategoryName.setText(PageTitle);
                                        CustomToast.toast(getContext(), CommonConstants.MsgNoProductsAvailable);
                                        hideDialogUpdateAdapter();
                                    }
                                    break;
                                // Any other code clears the grid, as do a parse failure and a
                                // network error below.
                                default:
                                    hideDialogUpdateAdapter();
                                    break;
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
                hideDialogUpdateAdapter();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The JSON string is handed to CommonUtilities.getHeaders; the body argument of
                // the request is null.
                return CommonUtilities.getHeaders(jsonData, "");
            }
        };
        // The tag ties the request to this fragment, so the cancelAll above can drop it. The
        // filter, cart and recalculation requests set no tag here and are not cancelled that way.
        request.setTag(RecentViewedFragment.this);
        request.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Closes the blocking dialog if it is up and shows an empty grid through a new adapter on a
     * new list. With productList empty, the next request counts as a first page and uses the
     * dialog.
     */
    private void hideDialogUpdateAdapter() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        productList = new ArrayList<>();
        adapterProductList = new AdapterProductList(getContext(), productList, isFrom, RecentViewedFragment.this);
        recycProductList.setAdapter(adapterProductList);
    }

    /**
     * Handles the bar controls first, then the filter sections. Every section is collapsed and
     * given a plus icon before the clicked header is looked at, so at most one section is open at
     * a time.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.llSortFgPrdctList:
                    openSortByOptionsMenu();
                    break;

                case R.id.llFilterFgPrdctList:
                    openFilterPageProductList();
                    break;

                case R.id.imgRefreshFgPrdctList:
                    // The refresh icon resets sort and filters and reloads page 1.
                    openSortByProductListFromSelectedValue(5);
                    break;

                case R.id.txtLoginFgProductList:
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).openLoginFragment();
                    break;
            }

            // This collapse also runs after the bar controls above, so using sort, filter, refresh
            // or login closes any open section.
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

            // Each header flips only its own flag. Its body was just hidden above, so the flag
            // decides whether it is shown again.
            switch (v.getId()) {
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
                // The numbered groups use the same toggle pattern as the fixed sections.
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
     * The adapter calls this with an item position and an action code. Nothing happens without a
     * context, and with no connection the no-internet screen opens instead.
     */
    @Override
    public void onMethodItemCallback(int mPos, int actionCode) {
        try {
            if (getContext()!=null) {
                if (NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                    // mPos indexes productList, the list the adapter was built around, so
                    // positions match while that list is unchanged.
                    ProductClass pc = productList.get(mPos);
                    // actionCode 0 opens the product, 1 toggles the cart, and 2 toggles the wish
                    // list; other values do nothing.
                    if (actionCode == 0) {
                        // Saved before the detail screen opens, so a later cache restore scrolls
                        // back to this item.
                        CommonUtilities.lastClickedPosRecentViewFrag = mPos;
                        String isOnlyMainImage;
                        // The group number is turned into text before it is compared with
                        // MainActivity.CategoryNo; a match always asks for the main image only.
                        if (MainActivity.CategoryNo.equals(String.valueOf(pc.getGrpNo())))
                            isOnlyMainImage = "1";
                        else
                            isOnlyMainImage = pc.getImageMultiView().isEmpty() ? "1" : "0";

                        // A product with an empty jewel code is opened by its style code.
                        String code = pc.getJewelCode().isEmpty() ? pc.getStyleCode() : pc.getJewelCode();

                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).openProductDetail(String.valueOf(pc.getOrderId()),
                                    String.valueOf(pc.getOrderItemId()), pc.getOrderItemType(),
                                    code, isOnlyMainImage, "", "", "", "",
                                    "0", "");

                        }

                    } else if (actionCode == 1) {
                        callCartWishListService(mPos, "Cart");
                    } else if (actionCode == 2) {
                        callCartWishListService(mPos, "WishList");
                    }
                } else {
                    startActivity(new Intent(getActivity(), NoInternetActivity.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one item to the cart or wish list, or takes it out. The request names the item by order
     * id and order item id and the list by Type. On RespCode111 the item's flag is flipped from
     * its state before the call, in both productList and the cache, its icon is swapped and
     * MainActivity refreshes its count. Only the reply's code is read.
     */
    private void callCartWishListService(final int mPos, final String serviceType) {
        final ProductClass product = productList.get(mPos);
        JSONObject jsonObj = new JSONObject();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            jsonObj.put("OrderId", product.getOrderId());
            jsonObj.put("OrderItemId", product.getOrderItemId());
            jsonObj.put("UserId", preferences.getString(CommonConstants.KeyUserId, "0"));
            jsonObj.put("Type", serviceType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = CommonUtilities.url + "App_AddToCart_From_List";
        // A dialog local to this call, separate from the list's dialog field.
        final Dialog progressDialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 req = new JsonObjectUTF8(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String responseCode = response.getString(CommonConstants.ResponseCode);

                    switch (responseCode) {
                        case CommonConstants.RespCode111:
                            // findViewByPosition returns the item view on screen, so its icon
                            // changes at once; notifyItemChanged below also rebinds the item from
                            // the flipped flag.
                            View view = recycProductList.getLayoutManager().findViewByPosition(mPos);
                            if (serviceType.equals("Cart")) {
                                AppCompatImageView imgCart = view.findViewById(R.id.imgCartClProductList);
                                // A flag that is neither true nor false, in any case, changes
                                // nothing apart from the later notify.
                                if (product.getIsInCart().equalsIgnoreCase("true")) {
                                    imgCart.setImageResource(R.drawable.cart_product_icon);
                                    productList.get(mPos).setIsInCart("false");
                                    CommonUtilities.preLoadProductListRecentView.get(mPos).setIsInCart("false");
                                    ((MainActivity) getActivity()).loadCartCount(((MainActivity) getActivity()).createCartCountJson());
                                } else if (product.getIsInCart().equalsIgnoreCase("false")) {
                                    imgCart.setImageResource(R.drawable.cart_product_active_icon);
                                    productList.get(mPos).setIsInCart("true");
                                    CommonUtilities.preLoadProductListRecentView.get(mPos).setIsInCart("true");
                                    ((MainActivity) getActivity()).loadCartCount(((MainActivity) getActivity()).createCartCountJson());
                                }
                            } else if (serviceType.equals("WishList")) {
                                AppCompatImageView imgWishList = view.findViewById(R.id.imgWishListClProductList);
                                if (product.getIsInWishList().equalsIgnoreCase("true")) {
                                    imgWishList.setImageResource(R.drawable.wish_list_product_icon);
                                    productList.get(mPos).setIsInWishList("false");
                                    CommonUtilities.preLoadProductListRecentView.get(mPos).setIsInWishList("false");
                                    ((MainActivity) getActivity()).loadWishListCount(((MainActivity) getActivity()).createCartCountJson());
                                } else if (product.getIsInWishList().equalsIgnoreCase("false")) {
                                    imgWishList.setImageResource(R.drawable.wish_list_product_active_icon);
                                    productList.get(mPos).setIsInWishList("true");
                                    CommonUtilities.preLoadProductListRecentView.get(mPos).setIsInWishList("true");
                                    ((MainActivity) getActivity()).loadWishListCount(((MainActivity) getActivity()).createCartCountJson());
                                }
                            }

                            // The dialog closes before the rebind; codes 222 and 333 only close
                            // it.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                            adapterProductList.notifyItemChanged(mPos);

                            break;
                        case CommonConstants.RespCode222:
                        case CommonConstants.RespCode333:
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(jsonObj.toString(), "");
            }
        };
        // The product list and cart calls share CommonUtilities.defaultRetryPolicy, while the
        // filter and recalculation calls set their own policy.
        req.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Opens the filter panel in place of the grid; the panel fetches its options only on the first
     * opening or after a reset.
     */
    public void openFilterPageProductList() {

        hideFilterSortByLayout();

        isProductFilterShowingRecentView = true;

        loadFilterJSONHideProductListShowFilter();
    }

    /**
     * Shows the four sort choices in a small dialog placed at the sort button's screen position,
     * 15 pixels lower. Each choice closes the dialog and reloads page 1 with the new sort, keeping
     * the filters.
     */
    public void openSortByOptionsMenu() {
        try {
            int[] locForMenu = new int[2];
            llSortFgPrdctList.getLocationOnScreen(locForMenu);

            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = layoutInflater.inflate(R.layout.popup_sortby_options_menu, null);
            final Dialog dialog = new Dialog(getContext(), R.style.NewDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            // With gravity TOP|START, x and y are offsets from the top-left corner, so the
            // dialog's corner sits at the button's position on screen.
            wmlp.gravity = Gravity.TOP | Gravity.START;
            wmlp.x = locForMenu[0];
            wmlp.y = locForMenu[1] + 15;

            layout.findViewById(R.id.txtSortByPriceHtoL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openSortByProductListFromSelectedValue(1);
                }
            });
            layout.findViewById(R.id.txtSortByPriceLtoH).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openSortByProductListFromSelectedValue(2);
                }
            });
            layout.findViewById(R.id.txtSortByNewArrival).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openSortByProductListFromSelectedValue(3);
                }
            });
            layout.findViewById(R.id.txtSortByPopularity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openSortByProductListFromSelectedValue(4);
                }
            });

            if (!dialog.isShowing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the panel state into request fields: the ticked ids become strings through the
     * CommonUtilities helpers, and the six range boxes become numbers. If a box holds no number,
     * the parse throws and the catch logs it; the fields after it stay unchanged and the panel
     * stays on screen.
     */
    private void createFilterBundleData() {
        try {
            String subItemIds = CommonUtilities.stringArrListToCommaSeparatedString(strSubItem);
            String categoryIds = CommonUtilities.intArrListToCommaSeparatedString(selectedCategoryIds);
            String designCollectionIds = CommonUtilities.stringArrListToCommaSeparatedString(strDesignCollection);
            String qualityIds = CommonUtilities.intArrListToCommaSeparatedString(selectedQualityIds);
            String shapeIds = CommonUtilities.intArrListToCommaSeparatedString(selectedShapeIds);
            String sizeIds = CommonUtilities.intArrListToCommaSeparatedString(selectedSizeIds);
            String sjeFilterIds = CommonUtilities.stringArrListToCommaSeparatedString(strSjeFilterList);

            // With no category ticked, the request falls back to this list's own category; with
            // no collection ticked, to its own collection.
            if (categoryIds.isEmpty()) {
                CategoryNo = FilterCategoryNo;
            } else {
                CategoryNo = categoryIds;
            }

            if (designCollectionIds.isEmpty()) {
                DesgGroupNo = FilterCollectionNo;
            } else {
                DesgGroupNo = designCollectionIds;
            }

            QualityId = qualityIds;
            DiamondShapeId = shapeIds;
            DiamondSizeId = sizeIds;
            SubItemNo = subItemIds;
            SjeFilterId = sjeFilterIds;

            // These six values come from the boxes, not the bars. FromPrice stops being -1 here,
            // which turns on all six bounds in the next request.
            FromPrice = Integer.parseInt(edtMinPrice.getText().toString());
            ToPrice = Integer.parseInt(edtMaxPrice.getText().toString());
            DiamondWeightFrom = Double.parseDouble(edtMinDiamondWeight.getText().toString());
            DiamondWeightTo = Double.parseDouble(edtMaxDiamondWeight.getText().toString());
            GoldWeightFrom = Double.parseDouble(edtMinGoldWeight.getText().toString());
            GoldWeightTo = Double.parseDouble(edtMaxGoldWeight.getText().toString());

            // Switches back to the grid before the caller sends the request.
            loadProductListHideFilterShowProductList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadProductListHideFilterShowProductList() {
        productListLayout.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
    }

    public void loadFilterJSONHideProductListShowFilter() {

        // The static flag limits this fetch to the first opening per view or reset. Later openings
        // reuse the options already built, so the boxes stay ticked.
        if (isFirstTimeInFilterRecentView) {
            isFirstTimeInFilterRecentView = false;
            callFilterService(createFilterJson());
        }

        productListLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the App_GetFilters body from the list's original category and collection,
     * FilterCategoryNo and FilterCollectionNo, not from the current selection. An empty category
     * is sent as MainGrpNo -1, and a failure returns an empty string.
     */
    private String createFilterJson() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        String filterJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FilterCategory", FilterCollectionNo);
            if (FilterCategoryNo.isEmpty()) {
                jsonObject.put("MainGrpNo", "-1");
            } else {
                jsonObject.put("MainGrpNo", FilterCategoryNo);
            }

            jsonObject.put("DesgGrpNo", "-1");
            jsonObject.put("strSeachParam", SearchParam);
            jsonObject.put("CustomerCategoryId", preferences.getString(CommonConstants.KeyCustomerCatId, ""));
            jsonObject.put("filterCategoryGroupId", "-1");

            if (!preferences.getString(CommonConstants.KeyUserId, "0").equals("0")) {
                jsonObject.put("IsShowOnHomePage", "False");
            } else {
                jsonObject.put("IsShowOnHomePage", "True");
            }
            jsonObject.put("UserId", preferences.getString(CommonConstants.KeyUserId, "0"));
            jsonObject.put("IsLatest", IsLatest);
            jsonObject.put("IsGift", IsGift);
            jsonObject.put("IsEngrave", "False");
            jsonObject.put("IsBestSeller", "False");
            jsonObject.put("CatalogNo", "");
            jsonObject.put("IsCollection", "False");
            jsonObject.put("OrderItemType", OrderItemType);

            filterJson = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return filterJson;
    }

    /**
     * Fetches the filter options, builds a checkbox or link for each, sets the three range bars
     * from the slider summary and shows Submit. New views are appended to containers that the
     * callers have emptied or that are still empty on a new view. Every outcome closes this call's
     * own dialog.
     */
    private void callFilterService(final String jsonData) {
        String url = CommonUtilities.url + "App_GetFilters";

        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());

        JsonObjectUTF8 request = new JsonObjectUTF8(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resCode = response.getString(CommonConstants.ResponseCode);
                    switch (resCode) {
                        case CommonConstants.RespCode111:
                            JSONObject ResponseData = response.getJSONObject(CommonConstants.ResponseData);
                            // An empty ResponseData object skips the building step, so Submit
                            // stays hidden.
                            if (ResponseData.length() > 0) {
                                // All ten array keys must be present; a missing one throws before
                                // any view is built, and the catch only closes the dialog.
                                JSONArray categoryArray = ResponseData.getJSONArray("Category");
                                JSONArray subItemArray = ResponseData.getJSONArray("SubItem");
                                JSONArray designCollectionArray = ResponseData.getJSONArray("DesignCollection");
                                JSONArray metalQlyBindingArray = ResponseData.getJSONArray("MetalQlyBinding");
                                JSONArray diamondShapeArray = ResponseData.getJSONArray("DiamondShape");
                                JSONArray diamondSizeArray = ResponseData.getJSONArray("DiamondSize");
                                JSONArray readyToShipArray = ResponseData.getJSONArray("ReadyToShip");
                                JSONArray OurStyleArray = ResponseData.getJSONArray("OurStyle");
                                JSONArray summaryOfSliderArray = ResponseData.getJSONArray("SummaryOfSlider");
                                JSONArray sjeFilterArray = ResponseData.getJSONArray("SJEFilter");

                                // The checkbox lists are replaced for this reply;
                                // clearFilterSelectionOnBack walks them later.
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

                                // Category
                                if (categoryArray.length() > 0) {
                                    ll_category.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < categoryArray.length(); i++) {
                                        JSONObject object = categoryArray.getJSONObject(i);
                                        AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                                        cb.setText(object.getString("CountName"));
                                        cb.setTag(object.getInt("GrpGroupNo"));
                                        // The matching box is checked before its listener is set
                                        // below, so the listener does not fire for it. That is why
                                        // the id is added to selectedCategoryIds by hand here.
                                        if (!CategoryNo.isEmpty()) {
                                            // Wrapping both sides in commas makes the match exact
                                            // per id. With CategoryNo "12,5" the text becomes
                                            // ",12,5,", which contains ",5," and ",12," but not
                                            // ",1," or ",2,".
                                            if (("," + CategoryNo + ",").contains("," + object.getInt("GrpGroupNo") + ",")) {
                                                cb.setChecked(true);
                                                selectedCategoryIds.add(object.getInt("GrpGroupNo"));
                                            }
                                        }
                                        ll_categoryCheckBox.addView(cb);
                                        strCategoryCheckBoxList.add(cb);
                                        // Listeners write to the selectedCategoryIds field at click time.
                                        // Replacing the field with a new list, as the reset paths
                                        // do, redirects every existing box to the new list.
                                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                if (isChecked) {
                                                    // The tag holds the Integer set above, so the cast
                                                    // matches.
                                                    selectedCategoryIds.add((Integer) buttonView.getTag());
                                                } else {
                                                    // The tag is passed to remove as an Object, so the
                                                    // matching id value is removed; passing a plain int
                                                    // would remove by index instead.
                                                    selectedCategoryIds.remove(buttonView.getTag());
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    ll_category.setVisibility(View.GONE);
                                }

                                // Sub Item
                                if (subItemArray.length() > 0) {
                                    ll_subItem.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < subItemArray.length(); i++) {
                                        JSONObject object = subItemArray.getJSONObject(i);
                                        AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                                        cb.setText(object.getString("CountName"));
                                        // Sub-item ids are kept as strings. String.valueOf of the
                                        // tag gives the same text for add and remove, so remove
                                        // finds the entry by equals.
                                        cb.setTag(object.getString("OrderCategoryId"));
                                        ll_subItemCheckBox.addView(cb);
                                        strSubItemCheckBoxList.add(cb);
                                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                if (isChecked)
                                                    strSubItem.add(String.valueOf(buttonView.getTag()));
                                                else
                                                    strSubItem.remove(String.valueOf(buttonView.getTag()));
                                            }
                                        });
                                    }
                                } else {
                                    ll_subItem.setVisibility(View.GONE);
                                }

                                // Design Collection
                                if (designCollectionArray.length() > 0) {
                                    ll_designCollection.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < designCollectionArray.length(); i++) {
                                        JSONObject object = designCollectionArray.getJSONObject(i);
                                        AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                                        cb.setText(object.getString("CountName"));
                                        cb.setTag(object.getString("OrderCategoryId"));

                                        ll_designCollectionCheckBox.addView(cb);
                                        strDesignCollectionCheckBoxList.add(cb);

                                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                if (isChecked)
                                                    strDesignCollection.add(String.valueOf(buttonView.getTag()));
                                                else
                                                    strDesignCollection.remove(String.valueOf(buttonView.getTag()));
                                            }
                                        });
                                    }
                                } else {
                                    ll_designCollection.setVisibility(View.GONE);
                                }

                                // Quality
                                if (metalQlyBindingArray.length() > 0) {
                                    ll_quality.setVisibility(View.GONE);
                                    for (int i = 0; i < metalQlyBindingArray.length(); i++) {
                                        JSONObject object = metalQlyBindingArray.getJSONObject(i);
                                        AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                                        cb.setText(object.getString("CountName"));
                                        // Quality ids are ints, handled like category ids but with
                                        // no preselection.
                                        cb.setTag(object.getInt("QlyNo"));

                                        ll_qualityCheckBox.addView(cb);
                                        strQlyCheckBoxList.add(cb);

                                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                if (isChecked)
                                                    selectedQualityIds.add((Integer) buttonView.getTag());
                                                else
                                                    selectedQualityIds.remove(buttonView.getTag());
                                            }
                                        });
                                    }
                                } else {
                                    ll_quality.setVisibility(View.GONE);
                                }

                                // Diamond Shape
                                if (diamondShapeArray.length() > 0) {
                                    ll_diaShape.setVisibility(View.GONE);
                                    for (int i = 0; i < diamondShapeArray.length(); i++) {
                                        JSONObject object = diamondShapeArray.getJSONObject(i);
                                        AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                                        cb.setText(object.getString("CountName"));
                                        cb.setTag(object.getInt("ShapeNo"));

                                        ll_diaShapeCheckBox.addView(cb);
                                        strShapeCheckBoxList.add(cb);

                                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                if (isChecked)
                                                    selectedShapeIds.add((Integer) buttonView.getTag());
                                                else
                                                    selectedShapeIds.remove(buttonView.getTag());
                                            }
                                        });
                                    }
                                } else {
                                    ll_diaShape.setVisibility(View.GONE);
                                }

                                // Diamond Size
                                if (diamondSizeArray.length() > 0) {
                                    ll_diaSize.setVisibility(View.GONE);
                                    for (int i = 0; i < diamondSizeArray.length(); i++) {
                                        JSONObject object = diamondSizeArray.getJSONObject(i);
                                        AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                                        cb.setText(object.getString("CountName"));
                                        cb.setTag(object.getInt("SizeNo"));

                                        ll_diaSizeCheckBox.addView(cb);
                                        strSizeCheckBoxList.add(cb);

                                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                if (isChecked)
                                                    selectedSizeIds.add((Integer) buttonView.getTag());
                                                else
                                                    selectedSizeIds.remove(buttonView.getTag());
                                            }
                                        });
                                    }
                                } else {
                                    ll_diaSize.setVisibility(View.GONE);
                                }


                                // Ready To Ship
                                int padding = (int) getContext().getResources().getDimension(R.dimen.four_dp);
                                float textSize = CommonUtilities.funGetTextSize(getContext());
                                if (readyToShipArray.length() > 0) {
                                    ll_readyToShip.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < readyToShipArray.length(); i++) {
                                        JSONObject object = readyToShipArray.getJSONObject(i);
                                        TextView txt = new TextView(getActivity());
                                        // The same padding on all four sides of each entry.
                                        txt.setPadding(padding, padding, padding, padding);
                                        txt.setTextSize(textSize);
                                        txt.setText(object.getString("GrpGroupName"));

                                        ll_readyToShipTextView.addView(txt);

                                        CategoryClass cc = new CategoryClass();
                                        cc.setCategoryNo(object.getInt("GrpGroupNo"));
                                        cc.setCategoryName(object.getString("GrpGroupName"));

                                        // The tag is the link's index in categoryReadyToShipList,
                                        // which grows in step with the links.
                                        txt.setTag(i);
                                        categoryReadyToShipList.add(cc);

                                        txt.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens a ready-to-ship list through MainActivity,
                                                // passing this list's FilterCollectionNo along with
                                                // the tapped category's number and name.
                                                CategoryClass cc = categoryReadyToShipList.get((Integer) v.getTag());
                                                ((MainActivity) getActivity()).openRecentlyViewedFragment(CommonConstants.IsFromReadyToShip, FilterCollectionNo, String.valueOf(cc.getCategoryNo()), cc.getCategoryName(), "");
                                            }
                                        });
                                    }
                                } else {
                                    ll_readyToShip.setVisibility(View.GONE);
                                }

                                // Our Style
                                if (MainActivity.isFromOurStyle) {
                                    if (OurStyleArray.length() > 0) {
                                        ll_OurStyle.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < OurStyleArray.length(); i++) {
                                            JSONObject object = OurStyleArray.getJSONObject(i);
                                            TextView txt = new TextView(getActivity());
                                            txt.setPadding(padding, padding, padding, padding);
                                            txt.setTextSize(textSize);
                                            txt.setText(object.getString("OrderCategoryName"));

                                            ll_OurStyleTextView.addView(txt);

                                            CollectionClass cc = new CollectionClass();
                                            cc.setCollectionNo(object.getString("OrderCategoryId"));
                                            cc.setCollectionName(object.getString("OrderCategoryName"));

                                            txt.setTag(i);
                                            collectionOurStyleList.add(cc);

                                            txt.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    CollectionClass cc = collectionOurStyleList.get((Integer) v.getTag());
                                                    ((MainActivity) getActivity()).openCategoryFragment(CommonConstants.IsFromCollection, cc.getCollectionName(), cc.getCollectionNo());
                                                }
                                            });
                                        }
                                    } else {
                                        ll_OurStyle.setVisibility(View.GONE);
                                    }
                                }

                                // Summary Of Slider
                                JSONObject object = summaryOfSliderArray.getJSONObject(0);
                                // An empty summary object leaves all three ranges as they were.
                                if (object.length() > 0) {
                                    // A range section is shown only when its maximum is nonzero.
                                    if (object.getDouble("MaxDiaWt") != 0.0) {
                                        ll_diamondWeight.setVisibility(View.VISIBLE);
                                        // twoDecimalFormat rounds to at most two decimals before the
                                        // value becomes a bound; for example, 3.14159 becomes
                                        // 3.14. The bar, the edit fields and the validators all
                                        // use the rounded number.
                                        maxDiawt = Double.parseDouble(twoDecimalFormat.format(object.getDouble("MaxDiaWt")));
                                        minDiawt = Double.parseDouble(twoDecimalFormat.format(object.getDouble("MinDiaWt")));
                                        rangeBarDiamondWeight.setRangeValues(minDiawt, maxDiawt);
                                        rangeBarDiamondWeight.setSelectedMinValue(minDiawt);
                                        rangeBarDiamondWeight.setSelectedMaxValue(maxDiawt);

                                        edtMinDiamondWeight.setText(String.valueOf(minDiawt));
                                        edtMaxDiamondWeight.setText(String.valueOf(maxDiawt));
                                    } else {
                                        ll_diamondWeight.setVisibility(View.GONE);
                                        // The hidden boxes hold the zero range, so Submit's checks pass.
                                        minDiawt = maxDiawt = 0;
                                        edtMinDiamondWeight.setText("0.0");
                                        edtMaxDiamondWeight.setText("0.0");
                                    }


                                    if (object.getDouble("MaxNetWt") != 0.0) {
                                        ll_goldWeight.setVisibility(View.VISIBLE);
                                        // Gold bounds are rounded the same way as the diamond
                                        // bounds.
                                        minNetwt = Double.parseDouble(twoDecimalFormat.format(object.getDouble("MinNetWt")));
                                        maxNetwt = Double.parseDouble(twoDecimalFormat.format(object.getDouble("MaxNetWt")));
                                        rangeBarGoldWeight.setRangeValues(minNetwt, maxNetwt);
                                        rangeBarGoldWeight.setSelectedMinValue(minNetwt);
                                        rangeBarGoldWeight.setSelectedMaxValue(maxNetwt);

                                        edtMinGoldWeight.setText(String.valueOf(minNetwt));
                                        edtMaxGoldWeight.setText(String.valueOf(maxNetwt));
                                    } else {
                                        ll_goldWeight.setVisibility(View.GONE);
                                    }


                                    if (object.getDouble("MaxMRP") != 0.0) {
                                        ll_price.setVisibility(View.VISIBLE);
                                        // wholeNumberFormat rounds to a whole number using
                                        // DecimalFormat's default half-even mode, so the price
                                        // bounds are ints. For example, 15499.6 becomes 15500, 2.5
                                        // becomes 2 and 3.5 becomes 4.
                                        minPrice = Integer.parseInt(wholeNumberFormat.format(object.getDouble("MinMRP")));
                                        maxPrice = Integer.parseInt(wholeNumberFormat.format(object.getDouble("MaxMRP")));
                                        rangeBarPrice.setRangeValues(minPrice, maxPrice);
                                        rangeBarPrice.setSelectedMinValue(minPrice);
                                        rangeBarPrice.setSelectedMaxValue(maxPrice);


                                        // The boxes start at the full range, so Submit passes its
                                        // checks unless the user edits them.
                                        edtMinPrice.setText(String.valueOf(minPrice));
                                        edtMaxPrice.setText(String.valueOf(maxPrice));
                                    } else {
                                        ll_price.setVisibility(View.GONE);
                                    }
                                }

                                // The numbered groups are built only when the reply has at least
                                // one.
                                if (sjeFilterArray.length() > 0){
                                    loadSJEFilter(sjeFilterArray);
                                }

                                // Submit appears only after the whole reply has been parsed.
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
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(jsonData, "");
            }
        };
        // Same 50 second, no-retry policy as the recalculation request, so a slow filter reply
        // ends in the error listener and is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Maps menu choices 1 to 5 to the server sort codes noted inline and reloads. Choices 1 to 4
     * keep the filters through fun_resetList, while 5 clears them through
     * fun_resetListClearFilter. Other values do nothing, and with no connection the no-internet
     * screen opens.
     */
    private void openSortByProductListFromSelectedValue(int sortBy) {
        if (getContext() != null && NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
            if (sortBy == 1) {
                SortBy = 2;//Price High To Low
                fun_resetList();
            } else if (sortBy == 2) {
                SortBy = 1;//Price Low To High
                fun_resetList();
            } else if (sortBy == 3) {
                SortBy = 8;//New Arrival
                fun_resetList();
            } else if (sortBy == 4) {
                SortBy = 7;//Popularity
                fun_resetList();
            } else if (sortBy == 5) {
                SortBy = 13;//Default
                fun_resetListClearFilter();
            }
        } else {
            startActivity(new Intent(getContext(), NoInternetActivity.class));
        }
    }

    /**
     * Requests the next page while the user scrolls down, once the end of the grid is within
     * visibleThreshold items.
     */
    RecyclerView.OnScrollListener listScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls count; scrolling up never sends a request.
            if (dy > 0) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                // loading starts true and drops to false once the item count first exceeds
                // previousTotal. Nothing here sets it true again, so after the first page isMore
                // alone gates requests until assignDefaultValues runs.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Example with a threshold of 16: 16 items loaded, 6 views laid out, first visible
                // position 0. Then 16 - 6 = 10 and 10 <= 0 + 16, so the first downward scroll asks
                // for page 2. isMore drops to false first, so later scroll events send nothing
                // until a full page sets it back to true.
                if (!loading && (totalItemCount - visibleItemCount) <= (pastVisibleItems + visibleThreshold) && isMore) {
                    isMore = false;
                    pageNo++;
                    callProductListService(createProductListJson());
                }
            }
        }
    };

    /**
     * Unticks every generated box, clears the id fields and the range switch, then shows the grid
     * again without reloading. CategoryNo and DesgGroupNo keep their last submitted values here.
     * The checkbox lists it walks are created by a successful filter reply.
     */
    public void clearFilterSelectionOnBack() {
        FromPrice = -1;
        SubItemNo = "";
        DiamondSizeId = "";
        DiamondShapeId = "";
        QualityId = "";
        SjeFilterId = "";

        if (strSubItemCheckBoxList.size() > 0) {
            for (int i=0; i<strSubItemCheckBoxList.size(); i++) {
                // Unticking fires each box's listener, which removes its id from the current list;
                // the list is then replaced anyway.
                strSubItemCheckBoxList.get(i).setChecked(false);
            }
            strSubItem = new ArrayList<>();
        }

        if (strCategoryCheckBoxList.size() > 0) {
            for (int i=0; i<strCategoryCheckBoxList.size(); i++) {
                strCategoryCheckBoxList.get(i).setChecked(false);
            }
            selectedCategoryIds = new ArrayList<>();
        }

        if (strDesignCollectionCheckBoxList.size() > 0) {
            for (int i=0; i<strDesignCollectionCheckBoxList.size(); i++) {
                strDesignCollectionCheckBoxList.get(i).setChecked(false);
            }
            strDesignCollection = new ArrayList<>();
        }

        if (strQlyCheckBoxList.size() > 0) {
            for (int i=0; i<strQlyCheckBoxList.size(); i++) {
                strQlyCheckBoxList.get(i).setChecked(false);
            }
            selectedQualityIds = new ArrayList<>();
        }

        if (strShapeCheckBoxList.size() > 0) {
            for (int i=0; i<strShapeCheckBoxList.size(); i++) {
                strShapeCheckBoxList.get(i).setChecked(false);
            }
            selectedShapeIds = new ArrayList<>();
        }

        if (strSizeCheckBoxList.size() > 0) {
            for (int i=0; i<strSizeCheckBoxList.size(); i++) {
                strSizeCheckBoxList.get(i).setChecked(false);
            }
            selectedSizeIds = new ArrayList<>();
        }

        // strSjeFilterList is replaced before the numbered boxes are unticked, so their listeners
        // remove from the new, empty list and find nothing.
        strSjeFilterList = new ArrayList<>();
        if (sjeFilterOneCheckBoxList.size() > 0) {
            for (int i=0; i<sjeFilterOneCheckBoxList.size(); i++) {
                sjeFilterOneCheckBoxList.get(i).setChecked(false);
            }

        }
        if (sjeFilterTwoCheckBoxList.size() > 0) {
            for (int i=0; i<sjeFilterTwoCheckBoxList.size(); i++) {
                sjeFilterTwoCheckBoxList.get(i).setChecked(false);
            }

        }
        if (sjeFilterThreeCheckBoxList.size() > 0) {
            for (int i=0; i<sjeFilterThreeCheckBoxList.size(); i++) {
                sjeFilterThreeCheckBoxList.get(i).setChecked(false);
            }

        }
        if (sjeFilterFourCheckBoxList.size() > 0) {
            for (int i=0; i<sjeFilterFourCheckBoxList.size(); i++) {
                sjeFilterFourCheckBoxList.get(i).setChecked(false);
            }

        }
        if (sjeFilterFiveCheckBoxList.size() > 0) {
            for (int i=0; i<sjeFilterFiveCheckBoxList.size(); i++) {
                sjeFilterFiveCheckBoxList.get(i).setChecked(false);
            }

        }
        if (sjeFilterSixCheckBoxList.size() > 0) {
            for (int i=0; i<sjeFilterSixCheckBoxList.size(); i++) {
                sjeFilterSixCheckBoxList.get(i).setChecked(false);
            }

        }
        if (sjeFilterSevenCheckBoxList.size() > 0) {
            for (int i=0; i<sjeFilterSevenCheckBoxList.size(); i++) {
                sjeFilterSevenCheckBoxList.get(i).setChecked(false);
            }

        }

        if (sjeFilterEightCheckBoxList.size() > 0) {
            for (int i=0; i<sjeFilterEightCheckBoxList.size(); i++) {
                sjeFilterEightCheckBoxList.get(i).setChecked(false);
            }

        }

        if (sjeFilterNineCheckBoxList.size() > 0) {
            for (int i=0; i<sjeFilterNineCheckBoxList.size(); i++) {
                sjeFilterNineCheckBoxList.get(i).setChecked(false);
            }

        }

        if (sjeFilterTenCheckBoxList.size() > 0) {
            for (int i=0; i<sjeFilterTenCheckBoxList.size(); i++) {
                sjeFilterTenCheckBoxList.get(i).setChecked(false);
            }

        }

        if (sjeFilterElevenCheckBoxList.size() > 0) {
            for (int i=0; i<sjeFilterElevenCheckBoxList.size(); i++) {
                sjeFilterElevenCheckBoxList.get(i).setChecked(false);
            }

        }
        // Returns from the filter panel to the grid already on screen.
        loadProductListHideFilterShowProductList();
    }

    /**
     * Fills the eleven numbered sections from the first eleven groups in the array. Group k sets
     * title k and, if it has options, shows section k with one checkbox per option. Each section
     * is built in its own try, so a malformed group is logged and the others still build. Every
     * box adds to and removes from the one strSjeFilterList.
     */
    private void loadSJEFilter(JSONArray sjeFilterArray) {
            try {
                if (sjeFilterArray.length() > 0) {
                    // callFilterService calls this only with a non-empty array, so the else branch
                    // of this first block does not run from there.
                    JSONObject object = sjeFilterArray.getJSONObject(0);
                    // The title is set even when the group has no options; the section then stays
                    // hidden.
                    txt_sjeFilter_One.setText(object.getString("OrderCategoryGroupName"));
                    JSONArray OrderDataArray = object.getJSONArray("OrderData");
                    if (OrderDataArray.length() > 0) {
                        ll_sjeFilter_One_Main.setVisibility(View.VISIBLE);
                        for (int i=0;i<OrderDataArray.length();i++) {
                            JSONObject filterOption = OrderDataArray.getJSONObject(i);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                            cb.setText(filterOption.getString("CountName"));
                            // Option ids are strings: add casts the tag to String and remove
                            // passes it as an Object, so both match by equals.
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_One_CheckBox.addView(cb);
                            sjeFilterOneCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked)
                                        strSjeFilterList.add((String) buttonView.getTag());
                                    else
                                        strSjeFilterList.remove(buttonView.getTag());
                                }
                            });
                        }
                    }
                } else {
                    ll_sjeFilter_One_Main.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // Second group, at index 1; a shorter array hides this section.
                if (sjeFilterArray.length() > 1) {
                    JSONObject object = sjeFilterArray.getJSONObject(1);
                    txt_sjeFilter_Two.setText(object.getString("OrderCategoryGroupName"));
                    JSONArray OrderDataArray = object.getJSONArray("OrderData");
                    if (OrderDataArray.length() > 0) {
                        ll_sjeFilter_Two_Main.setVisibility(View.VISIBLE);
                        for (int i=0;i<OrderDataArray.length();i++) {
                            JSONObject filterOption = OrderDataArray.getJSONObject(i);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Two_CheckBox.addView(cb);
                            sjeFilterTwoCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked)
                                        strSjeFilterList.add((String) buttonView.getTag());
                                    else
                                        strSjeFilterList.remove(buttonView.getTag());
                                }
                            });
                        }
                    }
                } else {
                    ll_sjeFilter_Two_Main.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // Third group, at index 2; built the same way into the third section.
                if (sjeFilterArray.length() > 2) {
                    JSONObject object = sjeFilterArray.getJSONObject(2);
                    txt_sjeFilter_Three.setText(object.getString("OrderCategoryGroupName"));
                    JSONArray OrderDataArray = object.getJSONArray("OrderData");
                    if (OrderDataArray.length() > 0) {
                        ll_sjeFilter_Three_Main.setVisibility(View.VISIBLE);
                        for (int i=0;i<OrderDataArray.length();i++) {
                            JSONObject filterOption = OrderDataArray.getJSONObject(i);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Three_CheckBox.addView(cb);
                            sjeFilterThreeCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked)
                                        strSjeFilterList.add((String) buttonView.getTag());
                                    else
                                        strSjeFilterList.remove(buttonView.getTag());
                                }
                            });
                        }
                    }
                } else {
                    ll_sjeFilter_Three_Main.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // Fourth group, at index 3.
                if (sjeFilterArray.length() > 3) {
                    JSONObject object = sjeFilterArray.getJSONObject(3);
                    txt_sjeFilter_Four.setText(object.getString("OrderCategoryGroupName"));
                    JSONArray OrderDataArray = object.getJSONArray("OrderData");
                    if (OrderDataArray.length() > 0) {
                        ll_sjeFilter_Four_Main.setVisibility(View.VISIBLE);
                        for (int i=0;i<OrderDataArray.length();i++) {
                            JSONObject filterOption = OrderDataArray.getJSONObject(i);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Four_CheckBox.addView(cb);
                            sjeFilterFourCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked)
                                        strSjeFilterList.add((String) buttonView.getTag());
                                    else
                                        strSjeFilterList.remove(buttonView.getTag());
                                }
                            });
                        }
                    }
                } else {
                    ll_sjeFilter_Four_Main.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // Fifth group, at index 4.
                if (sjeFilterArray.length() > 4) {
                    JSONObject object = sjeFilterArray.getJSONObject(4);
                    txt_sjeFilter_Five.setText(object.getString("OrderCategoryGroupName"));
                    JSONArray OrderDataArray = object.getJSONArray("OrderData");
                    if (OrderDataArray.length() > 0) {
                        ll_sjeFilter_Five_Main.setVisibility(View.VISIBLE);
                        for (int i=0;i<OrderDataArray.length();i++) {
                            JSONObject filterOption = OrderDataArray.getJSONObject(i);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Five_CheckBox.addView(cb);
                            sjeFilterFiveCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked)
                                        strSjeFilterList.add((String) buttonView.getTag());
                                    else
                                        strSjeFilterList.remove(buttonView.getTag());
                                }
                            });
                        }
                    }
                } else {
                    ll_sjeFilter_Five_Main.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // Sixth group, at index 5.
                if (sjeFilterArray.length() > 5) {
                    JSONObject object = sjeFilterArray.getJSONObject(5);
                    txt_sjeFilter_Six.setText(object.getString("OrderCategoryGroupName"));
                    JSONArray OrderDataArray = object.getJSONArray("OrderData");
                    if (OrderDataArray.length() > 0) {
                        ll_sjeFilter_Six_Main.setVisibility(View.VISIBLE);
                        for (int i=0;i<OrderDataArray.length();i++) {
                            JSONObject filterOption = OrderDataArray.getJSONObject(i);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Six_CheckBox.addView(cb);
                            sjeFilterSixCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked)
                                        strSjeFilterList.add((String) buttonView.getTag());
                                    else
                                        strSjeFilterList.remove(buttonView.getTag());
                                }
                            });
                        }
                    }
                } else {
                    ll_sjeFilter_Six_Main.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // Seventh group, at index 6.
                if (sjeFilterArray.length() > 6) {
                    JSONObject object = sjeFilterArray.getJSONObject(6);
                    txt_sjeFilter_Seven.setText(object.getString("OrderCategoryGroupName"));
                    JSONArray OrderDataArray = object.getJSONArray("OrderData");
                    if (OrderDataArray.length() > 0) {
                        ll_sjeFilter_Seven_Main.setVisibility(View.VISIBLE);
                        for (int i=0;i<OrderDataArray.length();i++) {
                            JSONObject filterOption = OrderDataArray.getJSONObject(i);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Seven_CheckBox.addView(cb);
                            sjeFilterSevenCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked)
                                        strSjeFilterList.add((String) buttonView.getTag());
                                    else
                                        strSjeFilterList.remove(buttonView.getTag());
                                }
                            });
                        }
                    }
                } else {
                    ll_sjeFilter_Seven_Main.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // Eighth group, at index 7.
                if (sjeFilterArray.length() > 7) {
                    JSONObject object = sjeFilterArray.getJSONObject(7);
                    txt_sjeFilter_Eight.setText(object.getString("OrderCategoryGroupName"));
                    JSONArray OrderDataArray = object.getJSONArray("OrderData");
                    if (OrderDataArray.length() > 0) {
                        ll_sjeFilter_Eight_Main.setVisibility(View.VISIBLE);
                        for (int i=0;i<OrderDataArray.length();i++) {
                            JSONObject filterOption = OrderDataArray.getJSONObject(i);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Eight_CheckBox.addView(cb);
                            sjeFilterEightCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked)
                                        strSjeFilterList.add((String) buttonView.getTag());
                                    else
                                        strSjeFilterList.remove(buttonView.getTag());
                                }
                            });
                        }
                    }
                } else {
                    ll_sjeFilter_Eight_Main.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // Ninth group, at index 8.
                if (sjeFilterArray.length() > 8) {
                    JSONObject object = sjeFilterArray.getJSONObject(8);
                    txt_sjeFilter_Nine.setText(object.getString("OrderCategoryGroupName"));
                    JSONArray OrderDataArray = object.getJSONArray("OrderData");
                    if (OrderDataArray.length() > 0) {
                        ll_sjeFilter_Nine_Main.setVisibility(View.VISIBLE);
                        for (int i=0;i<OrderDataArray.length();i++) {
                            JSONObject filterOption = OrderDataArray.getJSONObject(i);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Nine_CheckBox.addView(cb);
                            sjeFilterNineCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked)
                                        strSjeFilterList.add((String) buttonView.getTag());
                                    else
                                        strSjeFilterList.remove(buttonView.getTag());
                                }
                            });
                        }
                    }
                } else {
                    ll_sjeFilter_Nine_Main.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // Tenth group, at index 9.
                if (sjeFilterArray.length() > 9) {
                    JSONObject object = sjeFilterArray.getJSONObject(9);
                    txt_sjeFilter_Ten.setText(object.getString("OrderCategoryGroupName"));
                    JSONArray OrderDataArray = object.getJSONArray("OrderData");
                    if (OrderDataArray.length() > 0) {
                        ll_sjeFilter_Ten_Main.setVisibility(View.VISIBLE);
                        for (int i=0;i<OrderDataArray.length();i++) {
                            JSONObject filterOption = OrderDataArray.getJSONObject(i);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Ten_CheckBox.addView(cb);
                            sjeFilterTenCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked)
                                        strSjeFilterList.add((String) buttonView.getTag());
                                    else
                                        strSjeFilterList.remove(buttonView.getTag());
                                }
                            });
                        }
                    }
                } else {
                    ll_sjeFilter_Ten_Main.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // Eleventh and last group handled, at index 10; array entries after it are not
                // read.
                if (sjeFilterArray.length() > 10) {
                    JSONObject object = sjeFilterArray.getJSONObject(10);
                    txt_sjeFilter_Eleven.setText(object.getString("OrderCategoryGroupName"));
                    JSONArray OrderDataArray = object.getJSONArray("OrderData");
                    if (OrderDataArray.length() > 0) {
                        ll_sjeFilter_Eleven_Main.setVisibility(View.VISIBLE);
                        for (int i=0;i<OrderDataArray.length();i++) {
                            JSONObject filterOption = OrderDataArray.getJSONObject(i);
                            AppCompatCheckBox cb = new AppCompatCheckBox(getActivity());
                            cb.setText(filterOption.getString("CountName"));
                            cb.setTag(filterOption.getString("OrderCategoryId"));
                            ll_sjeFilter_Eleven_CheckBox.addView(cb);
                            sjeFilterElevenCheckBoxList.add(cb);
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked)
                                        strSjeFilterList.add((String) buttonView.getTag());
                                    else
                                        strSjeFilterList.remove(buttonView.getTag());
                                }
                            });
                        }
                    }
                } else {
                    ll_sjeFilter_Eleven_Main.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
    }
}
