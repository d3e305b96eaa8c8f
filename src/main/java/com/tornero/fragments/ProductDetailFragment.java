/*
 * Shows the detail screen of one ordered product, lets the user change its options, and then adds
 * it to the cart or wishlist or buys it now. onCreateView binds the views and shows a one-page
 * placeholder pager. A stored user id other than "0" first posts App_RecalculateData and reaches
 * loadDataFromBundle only on RespCode111, while a guest goes there directly. loadDataFromBundle
 * reads the fragment arguments and fires separate requests for zoom images, related products,
 * similar products, the product detail and, for ReadyToShip items, the certificate. The detail
 * response sets MRP and builds the size spinners, style codes, style checkboxes and option
 * controls; option changes end in a post to callPriceBreakUpUpdateService, whose response rebuilds
 * the codes and checkboxes. MRP, OrderSessionId, the parallel per-style lists and itemSizeCartList
 * are shared state that the cart and wishlist request reads when it is built.
 */
package com.tornero.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.tornero.R;
import com.tornero.activities.MainActivity;
import com.tornero.activities.NoInternetActivity;
import com.tornero.adapter.AdapterChangeColorStoneList;
import com.tornero.adapter.AdapterChangeDiamondList;
import com.tornero.adapter.AdapterDiamondWtRange;
import com.tornero.adapter.AdapterPriceBreakUpList;
import com.tornero.adapter.AdapterRelatedImageList;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.custom.CustomToast;
import com.tornero.custom.GravitySnapHelper;
import com.tornero.custom.HeightWrappingViewPager;
import com.tornero.custom.NetworkUtil;
import com.tornero.custom.SpeedyLinearLayoutManager;
import com.tornero.custom.SquareImageView;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.interfaces.AdapterSpinnerItemCallBack;
import com.tornero.pojo.CertifyByClass;
import com.tornero.pojo.ChangeColorStoneClass;
import com.tornero.pojo.ChangeDiamondShapeClass;
import com.tornero.pojo.ChangeDiamondWtRange;
import com.tornero.pojo.ColorStoneQlyClass;
import com.tornero.pojo.ColorStoneToneClass;
import com.tornero.pojo.DiamondQlyClass;
import com.tornero.pojo.DiamondToneClass;
import com.tornero.pojo.HallMarkClass;
import com.tornero.pojo.ItemSizeMainClass;
import com.tornero.pojo.MetalQlyClass;
import com.tornero.pojo.MetalToneClass;
import com.tornero.pojo.PriceBreakUpClass;
import com.tornero.pojo.ProductItemSizeClass;
import com.tornero.pojo.RelatedProductClass;
import com.tornero.pojo.SimilarProductClass;
import com.tornero.volley.JsonObjectUTF8;
import com.tornero.volley.TouchImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for four kinds of event: every button click comes to onClick, the
 * related-products adapter calls onMethodCallback, the diamond and colour stone adapters call
 * onMethodSpinnerItemCallBack, and the quantity field's keyboard action comes to onEditorAction.
 */
@SuppressWarnings("WeakerAccess")
public class ProductDetailFragment extends Fragment
        implements View.OnClickListener, AdapterCallback, AdapterSpinnerItemCallBack, TextView.OnEditorActionListener {
    /**
     * The two header sub-rows hold the clickable style codes that loadPriceBreakUpCheckBox builds;
     * they replace the single product name once the detail arrives.
     */
    LinearLayout llHeader, llHeaderSubOne, llHeaderSubTwo;
    TextView txtProductName;
    ImageView imgWishList, imgPrevMainImg, imgNextMainImg,imgBrandDetail;
    ImageView imgQtyPlus, imgQtyMinus, imgSimiliarPicks, imgPrevRelatedProducts, imgNextRelatedProducts;
    TextView txtCurrency, txtProductPrice, txtAddToCart, txtBuyNow, txtViewCertificate, txtViewDetails;
    TextView txtTotalGoldWt, txtTotalDiamondWt, txtTotalColorStone, txtChangeDiamond, txtChangeColorStone, txtViewPriceBackUp;
    EditText edtQty, edtRemark, edtStamping;
    Spinner spinnerCertifyBy, spinnerHallMark, spinnerMetalQly, spinnerMetalTone;
    /**
     * The llMain containers are whole sections whose visibility follows the detail response (empty
     * option lists hide them, and ReadyToShip hides certification and hallmark); the other
     * containers are the collapsible bodies toggled from onClick.
     */
    LinearLayout llAddToCart, llBuyNow, llViewCertificate, llMainCertification, llMainStampHallMark, llMainProductSize;
    LinearLayout llOneStyleCheckBox, llTwoStyleCheckBox, llViewDetails, llMetalQly, llMetalTone;
    LinearLayout llMainChangeDiamond, llChangeDiamond, llViewPriceBackUp;
    LinearLayout llMainChangeColorStone, llChangeColorStone, llRelatedProducts;
    /**
     * The first four lists use vertical LinearLayoutManagers and the related-products list scrolls
     * horizontally; each gets its adapter only after the matching response is parsed.
     */
    RecyclerView recyclerViewDiamondShape, recyclerViewDiamondWtRange, recViewChangeColorStone, recycViewPriceBackUp, recycViewRelatedProducts;
    /**
     * The main image pager; its adapter is replaced whole whenever a new image list arrives
     * instead of being notified of changes.
     */
    HeightWrappingViewPager viewPagerMainImage;
    /**
     * The progress dialog shared by the cart and wishlist request through a field; every other
     * request creates and dismisses its own local dialog.
     */
    Dialog dialog;

    /**
     * The "All" box exists only when the detail holds more than one style row; code that reads it
     * first checks that watchIdsSelectedChkBoxList is non-empty, which is true only in that same
     * case.
     */
    AppCompatCheckBox checkBoxSubItemAll;

    /**
     * Adapters for the option lists; the diamond, colour stone, weight-range and related adapters
     * receive this fragment as their callback target.
     */
    AdapterChangeDiamondList adapterChangeDiamondList;
    AdapterChangeColorStoneList adapterChangeColorStoneList;
    AdapterPriceBreakUpList adapterPriceBreakUpList;
    AdapterDiamondWtRange adapterDiamondWtRange;
    AdapterRelatedImageList adapterRelatedImageList;

    /**
     * Pager adapter over productZoomImageList, recreated by loadTempMainZoomImages and by each
     * image response.
     */
    MainImageViewPagerAdapter
            mainImageViewPagerAdapter;

    /**
     * showMainImgItemPos remembers the page the arrows last left, and a newly loaded image list
     * reopens at it; defaultSizeCommonId and defaultSizeCommonName come from the arguments and
     * preselect the saved size when an item is edited from the cart or wishlist.
     */
    int showMainImgItemPos = 0, defaultSizeCommonId = 0, showRelatedProductsItemPos = 0;
    /**
     * Compared against the size spinner entries by name with ArrayAdapter.getPosition, so it must
     * match a CommonMasterCode exactly.
     */
    String defaultSizeCommonName = "";

    /**
     * Identifiers copied from the arguments; IsFrom set to "Cart" or "WishList" switches the
     * screen to edit mode, IsGroup is sent with the image and detail requests, and OrderSessionId
     * and OrderWatchIds are filled later from the detail rows.
     */
    String OrderId = "", OrderItemId = "", IsGroup = "1", OrderSessionId = "", OrderWatchIds = "",
            IsFrom = "", OrderItemType = "", OrderWishListId = "";
    /**
     * Unit price from the latest detail, price-update or checkbox response; the shown price is
     * always recomputed as MRP times the quantity, for example 12500 times 3 formatted for en-IN
     * gives "37,500/-".
     */
    double MRP = 0.0;
    /**
     * Current certificate, hallmark, metal quality and metal tone ids; the spinner listeners
     * overwrite them, and the metal pair is read back when a quality change rebuilds the tone
     * list.
     */
    int defaultCertificateNo = 0, defaultHallMarkNo = 0, defaultMetalQlyNo = 0, defaultMetalToneNo = 0;
    /**
     * Names used to reselect the same entry by text when a spinner's adapter is rebuilt.
     */
    String defaultCertificateName = "", defaultHallMarkName= "", defaultMetalQlyName = "", defaultMetalToneName = "";

    /**
     * The four str lists are the display strings for the spinners and run parallel to the matching
     * class lists below; watchIdsSelectedChkBoxList and orderItemIdsSelectedChkBoxList hold one id
     * per style row in row order.
     */
    ArrayList<String> strCertifyByList, strHallMarkList, strMetalQlyList, strMetalToneList, productZoomImageList,
            watchIdsSelectedChkBoxList, orderItemIdsSelectedChkBoxList;
    /**
     * Option records whose index matches the spinner position, except for hallmarks, where the
     * spinner carries an extra placeholder at position 0.
     */
    ArrayList<CertifyByClass> certifyByClassList;
    ArrayList<HallMarkClass> hallMarkClassList;
    ArrayList<MetalQlyClass> metalQlyClassList;
    ArrayList<MetalToneClass> metalToneClassList;
    /**
     * Created once in initValues and appended to by the loaders, while
     * callChangeDiamondShapeService, callChangeDiamondWtRangeService and
     * callChangeColorStoneToneService rewrite single entries in place by adapter position.
     */
    ArrayList<ChangeDiamondShapeClass> changeDiamondGroupList;
    ArrayList<ChangeDiamondWtRange> changeDiamondWtRangeArrayList;
    ArrayList<ChangeColorStoneClass> changeColorStoneList;
    ArrayList<PriceBreakUpClass> priceBreakUpList;
    ArrayList<RelatedProductClass> relatedProductsImgList;
    /**
     * One checkbox per style row; index i lines up with index i of the two id lists, and
     * createStylesDataOnCheckBoxSelectionJson and createAddToCartJson read them together by index.
     */
    ArrayList<AppCompatCheckBox> selectedChkBoxList;

    /**
     * itemSizeMainList has one entry per style row in OrderDetails order; the temp list is the
     * filtered copy built for one cart or wishlist request.
     */
    ArrayList<ItemSizeMainClass> itemSizeMainList, tempItemSizeMainList;
    /**
     * The chosen size CommonMasterId per style row, starting at 0 and kept in step with
     * itemSizeMainList by index.
     */
    ArrayList<Integer> itemSizeCartList, tempItemSizeCartList;

    /**
     * Static, so the value is shared by every instance of this fragment; it is true for
     * ReadyToShip items, where it locks the metal spinners and the size spinners created
     * afterwards.
     */
    public static boolean disableSpinner;

    /**
     * isBuyNowClicked tells the cart response to open the cart page instead of going back;
     * isAnyChkBoxSelected tells the "All" listener whether clearing it should restore default
     * figures; isInWishList drives the heart icon.
     */
    boolean isLogin = false, isBuyNowClicked = false, isAnyChkBoxSelected = false, isInWishList = false;

    /**
     * Stays null until the certificate image request returns a bitmap, which is also when the
     * view-certificate link becomes visible.
     */
    Bitmap certificateImg = null;

    public ProductDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Steps run in a fixed order: views are bound before the placeholder pager is set, and both
     * come before any request whose response writes to those views; an exception is printed and
     * the inflated view is still returned.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        try {
            // The keyboard is hidden on entry, and adjust-resize makes the window shrink above the
            // keyboard so the quantity, remark and stamping fields stay reachable.
            CommonUtilities.hideSoftKeyboard(getActivity());
            if (getActivity() != null)
                getActivity().getWindow().setSoftInputMode
                        (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Must come first, because every later step and response handler writes to the views
            // and lists bound here.
            initValues(view);

            // Gives the pager one page before the image service answers, so it is never shown
            // without an adapter.
            loadTempMainZoomImages();

            // "0" is the preference default, so a missing user id and a stored "0" both count as a
            // guest.
            String userId = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(CommonConstants.KeyUserId, "0");
            if (userId.equals("0")) {
                loadDataFromBundle();
            } else {
                // A signed-in user's data is recalculated on the server before the product is
                // loaded; loadDataFromBundle then runs from that response.
                callRecalculateMRPService(createRecalculateMRPJson(userId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Binds every view, creates the lists that listeners may touch before any response arrives,
     * and routes all clickable views to this fragment; a failure part-way leaves the remaining
     * views unbound.
     */
    private void initValues(View view) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            isInWishList = false;
            // Computed the same way as the guest check in onCreateView.
            isLogin = !prefs.getString(CommonConstants.KeyUserId, "0").equals("0");

            // Fresh empty lists so the checkbox and add-to-cart code finds them non-null even when
            // the detail has a single style.
            productZoomImageList = new ArrayList<>();
            watchIdsSelectedChkBoxList = new ArrayList<>();
            selectedChkBoxList = new ArrayList<>();
            orderItemIdsSelectedChkBoxList = new ArrayList<>();

            tempItemSizeMainList = new ArrayList<>();
            tempItemSizeCartList = new ArrayList<>();

            // These three lists are created only here, so later loader calls append to them rather
            // than replacing them.
            changeDiamondGroupList = new ArrayList<>();
            changeDiamondWtRangeArrayList = new ArrayList<>();
            changeColorStoneList = new ArrayList<>();

            llHeader = view.findViewById(R.id.llHeaderFgDetail);

            txtProductName = view.findViewById(R.id.txtProductNameFgPrdctDetail);

            llHeaderSubOne = view.findViewById(R.id.llHeaderSubOneFgDetail);
            llHeaderSubTwo = view.findViewById(R.id.llHeaderSubTwoFgDetail);

            imgWishList = view.findViewById(R.id.imgWishListFgDetail);

            imgPrevMainImg = view.findViewById(R.id.imgPrevMainImageFgDetail);
            imgNextMainImg = view.findViewById(R.id.imgNextMainImageFgDetail);
            viewPagerMainImage = view.findViewById(R.id.viewPagerMainImageFgDetail);

            imgBrandDetail = view.findViewById(R.id.imgBrandDetail);

            imgQtyPlus = view.findViewById(R.id.imgQtyPlusFgDetail);
            edtQty = view.findViewById(R.id.edtQtyFgDetail);
            imgQtyMinus = view.findViewById(R.id.imgQtyMinusFgDetail);

            txtCurrency = view.findViewById(R.id.txtCurrencyFgDetail);
            txtProductPrice = view.findViewById(R.id.txtProductPriceFgDetail);

            spinnerCertifyBy = view.findViewById(R.id.spinnerCertificationFgDetail);
            spinnerHallMark = view.findViewById(R.id.spinnerHallMarkFgDetail);

            llViewCertificate = view.findViewById(R.id.llViewCertificateFgDetail);
            txtViewCertificate = view.findViewById(R.id.txtViewCertificateFgDetail);
            llMainCertification = view.findViewById(R.id.llMainCertificationFgDetail);
            llMainStampHallMark = view.findViewById(R.id.llMainStampHallMarkFgDetail);

            edtRemark = view.findViewById(R.id.edtRemarkFgDetail);
            edtStamping = view.findViewById(R.id.edtStampingFgDetail);

            llAddToCart = view.findViewById(R.id.llAddToCartFgDetail);
            txtBuyNow = view.findViewById(R.id.txtBuyNowProductDetail);

            llBuyNow = view.findViewById(R.id.llBuyNowFgDetail);
            txtAddToCart = view.findViewById(R.id.txtAddToCartProductDetail);

            llMainProductSize = view.findViewById(R.id.llMainProductSizeFgDetail);

            llOneStyleCheckBox = view.findViewById(R.id.llOneStyleCheckBoxFgDetail);
            llTwoStyleCheckBox = view.findViewById(R.id.llTwoStyleCheckBoxFgDetail);
            llViewDetails = view.findViewById(R.id.llViewDetailsFgDetail);
            txtViewDetails = view.findViewById(R.id.txtViewDetailsFgDetail);

            txtTotalGoldWt = view.findViewById(R.id.txtTotalGoldWtFgDetail);
            txtTotalDiamondWt = view.findViewById(R.id.txtTotalDiamondWtFgDetail);
            txtTotalColorStone = view.findViewById(R.id.txtTotalColorStoneFgDetail);

            llMetalQly = view.findViewById(R.id.llMetalQlyFgDetail);
            spinnerMetalQly = view.findViewById(R.id.spinnerMetalQlyFgDetail);

            llMetalTone = view.findViewById(R.id.llMetalToneFgDetail);
            spinnerMetalTone = view.findViewById(R.id.spinnerMetalToneFgDetail);

            llMainChangeDiamond = view.findViewById(R.id.llMainChangeDiamondFgDetail);
            txtChangeDiamond = view.findViewById(R.id.txtChangeDiamondFgDetail);
            llChangeDiamond = view.findViewById(R.id.llChangeDiamondFgDetail);

            recyclerViewDiamondShape = view.findViewById(R.id.recyclerViewDiamondShapeFgDetail);
            // Diamond-shape, weight-range, colour stone and price-breakup lists all scroll
            // vertically within the page.
            recyclerViewDiamondShape.setLayoutManager(new LinearLayoutManager(
                    getActivity(), LinearLayoutManager.VERTICAL, false));

            recyclerViewDiamondWtRange = view.findViewById(R.id.recyclerViewDiamondWtRangeFgDetail);
            recyclerViewDiamondWtRange.setLayoutManager(new LinearLayoutManager(
                    getActivity(), LinearLayoutManager.VERTICAL, false));

            llMainChangeColorStone = view.findViewById(R.id.llMainChangeColorStoneFgDetail);
            txtChangeColorStone = view.findViewById(R.id.txtChangeColorStoneFgDetail);
            llChangeColorStone = view.findViewById(R.id.llChangeColorStoneFgDetail);

            recViewChangeColorStone = view.findViewById(R.id.recViewChangeColorStoneFgDetail);
            recViewChangeColorStone.setLayoutManager(new LinearLayoutManager(
                    getActivity(), LinearLayoutManager.VERTICAL, false));

            llViewPriceBackUp = view.findViewById(R.id.llViewPriceBackUpFgDetail);
            txtViewPriceBackUp = view.findViewById(R.id.txtViewPriceBackUpFgDetail);

            recycViewPriceBackUp = view.findViewById(R.id.recycViewPriceBackUpFgDetail);
            recycViewPriceBackUp.setLayoutManager(new LinearLayoutManager(
                    getActivity(), LinearLayoutManager.VERTICAL, false));

            imgSimiliarPicks = view.findViewById(R.id.imgSimiliarPicksFgDetail);
            llRelatedProducts = view.findViewById(R.id.llRelatedProductsFgDetail);
            imgPrevRelatedProducts = view.findViewById(R.id.imgPrevRelatedProductsFgDetail);
            imgNextRelatedProducts = view.findViewById(R.id.imgNextRelatedProductsFgDetail);
            recycViewRelatedProducts = view.findViewById(R.id.recycViewRelatedProductsFgDetail);
            // Related products scroll horizontally; the prev and next arrows query this manager
            // for fully visible positions.
            recycViewRelatedProducts.setLayoutManager(new SpeedyLinearLayoutManager(
                    getContext(), SpeedyLinearLayoutManager.HORIZONTAL, false));

            // Attached to the related-products row with Gravity.START.
            GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
            gravitySnapHelper.attachToRecyclerView(recycViewRelatedProducts);

            // Every click is handled in onClick, which switches on the view id.
            imgWishList.setOnClickListener(this);
            imgPrevMainImg.setOnClickListener(this);
            imgNextMainImg.setOnClickListener(this);
            imgQtyPlus.setOnClickListener(this);
            imgQtyMinus.setOnClickListener(this);
            // The quantity field reports keyboard actions to onEditorAction, which recomputes the
            // price when typing ends.
            edtQty.setOnEditorActionListener(this);
            txtBuyNow.setOnClickListener(this);
            txtAddToCart.setOnClickListener(this);
            txtViewCertificate.setOnClickListener(this);
            txtViewDetails.setOnClickListener(this);
            txtChangeDiamond.setOnClickListener(this);
            txtViewPriceBackUp.setOnClickListener(this);
            txtChangeColorStone.setOnClickListener(this);
            imgSimiliarPicks.setOnClickListener(this);
            imgPrevRelatedProducts.setOnClickListener(this);
            imgNextRelatedProducts.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the pager to a single empty entry so getCount returns 1 until real image URLs arrive.
     */
    private void loadTempMainZoomImages() {
        productZoomImageList = new ArrayList<>();
        productZoomImageList.add("");
        mainImageViewPagerAdapter = new MainImageViewPagerAdapter(getActivity(), productZoomImageList);
        viewPagerMainImage.setAdapter(mainImageViewPagerAdapter);
    }

    /**
     * Builds {"UserId": id} for the recalculate call; if building fails the empty string is
     * returned and sent as is.
     */
    private String createRecalculateMRPJson(final String userId) {
        String data = "";
        try {
            JSONObject jsonObjectTop = new JSONObject();
            jsonObjectTop.put("UserId", userId);
            data = jsonObjectTop.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Posts App_RecalculateData with a null body and the JSON handed to
     * CommonUtilities.getHeaders. RespCode111 continues to loadDataFromBundle, RespCode222 makes
     * MainActivity open its default fragment, and any other code or an error only closes the
     * progress dialog, so the placeholder page stays.
     */
    private void callRecalculateMRPService(final String jsonData) {
        String url = CommonUtilities.url + "App_RecalculateData";

        // Shown before the request is queued and closed on every path of the response and error
        // listeners.
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 recalculateMRPServiceRequestVolley = new JsonObjectUTF8
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resCode = response.getString(CommonConstants.ResponseCode);
                            switch (resCode) {
                                case CommonConstants.RespCode111:
                                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                                    loadDataFromBundle();
                                    break;
                                case CommonConstants.RespCode222:
                                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                                    if (getActivity() != null) ((MainActivity) getActivity()).openDefaultFragment();
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
                return CommonUtilities.getHeaders(jsonData, "");
            }
        };


        // Uses the shared retry policy from CommonUtilities, while the option-change requests
        // further down build their own.
        recalculateMRPServiceRequestVolley.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(recalculateMRPServiceRequestVolley);
    }

    /**
     * Runs only when the arguments contain "IsFrom". It copies the order identifiers, shows the
     * product code as a title and starts the image, related, similar and detail requests;
     * ReadyToShip items also fetch their certificate and lose the certification and hallmark
     * sections.
     */
    private void loadDataFromBundle() {
        try {
            Bundle args = getArguments();

            String productCode = "";
            // Without an "IsFrom" key nothing is loaded and the screen keeps its placeholder
            // image.
            if (args != null && args.containsKey("IsFrom")) {
                OrderId = args.getString("OrderId");
                OrderItemId = args.getString("OrderItemId");
                IsGroup = args.getString("IsGroup");
                IsFrom = args.getString("IsFrom");
                OrderItemType = args.getString("OrderItemType");
                // ProductSizeId must be a decimal integer string; otherwise parseInt throws, the
                // catch prints it and none of the requests below are sent.
                defaultSizeCommonId = Integer.parseInt(args.getString("ProductSizeId"));
                defaultSizeCommonName = args.getString("ProductSizeName");

                productCode = args.getString("ProductCode");

                // All three identifiers must be present and non-empty before anything is
                // requested, since every request body is built from them.
                if ((OrderItemId != null && productCode != null && OrderId != null) &&
                        (!OrderItemId.isEmpty() && !productCode.isEmpty() && !OrderId.isEmpty())) {

                    // A temporary title; loadPriceBreakUpCheckBox hides it once the style codes
                    // from the detail response are in place.
                    txtProductName.setVisibility(View.VISIBLE);
                    txtProductName.setText(productCode);

                    // These three requests run independently and their responses may arrive in any
                    // order.
                    callProductDetailImagesService(createProductDetailImagesJson(), "App_GetZoomImage");
                    callRelatedProductsImagesService(createRelatedSimiliarImagesJson());
                    callSimiliarProductsImagesService(createRelatedSimiliarImagesJson());

                    // Edit mode: the saved quantity is filled in, Buy Now is removed, Add to Cart
                    // is centred and relabelled Update, and the saved wishlist id is kept for the
                    // detail and cart bodies.
                    if (!IsFrom.isEmpty() && (IsFrom.equals("Cart") || IsFrom.equals("WishList"))) {
                        OrderWishListId = args.getString("OrderWishListId");

                        // Filled before the detail response arrives, because that response parses
                        // this text as the quantity that multiplies MRP.
                        edtQty.setText(args.getString("Quantity"));
                        llBuyNow.setVisibility(View.GONE);
                        llAddToCart.setGravity(Gravity.CENTER);
                        txtAddToCart.setText("Update");
                    }
                    // Session and wishlist ids are read from the arguments here;
                    // createProductDetailJson sends them only in edit mode.
                    callProductDetailService(createProductDetailJson(
                            args.getString("OrderSessionId"), args.getString("OrderWishListId")));

                    // The flag is set before the detail response builds the size spinners, which
                    // read it to disable themselves.
                    if (OrderItemType.equals("ReadyToShip")) {
                        disableSpinner = true;
                        // Reuses the {"OrderItemId"} body built for related and similar products.
                        callCertificateService(createRelatedSimiliarImagesJson());
                        llMainCertification.setVisibility(View.GONE);
                        llMainStampHallMark.setVisibility(View.GONE);

                        if (disableSpinner) {
                            spinnerMetalQly.setEnabled(false);
                            spinnerMetalTone.setEnabled(false);
                        }
                    } else {
                        // Clears the static flag so a ReadyToShip screen shown earlier does not
                        // lock this product's spinners.
                        disableSpinner = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Body {"OrderItemId", "IsGroup"} for the first zoom-image request.
     */
    private String createProductDetailImagesJson() {
        JSONObject jsonObjectTop = new JSONObject();
        try {
            jsonObjectTop.put("OrderItemId", OrderItemId);
            jsonObjectTop.put("IsGroup", IsGroup);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectTop.toString();
    }

    /**
     * Body {"OrderItemId"} shared by the related, similar and certificate requests.
     */
    private String createRelatedSimiliarImagesJson() {
        JSONObject jsonObjectTop = new JSONObject();
        try {
            jsonObjectTop.put("OrderItemId", OrderItemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectTop.toString();
    }

    /**
     * Serves both the first image load (App_GetZoomImage with an OrderItemId) and checkbox changes
     * (App_ChangeZoomImageonCheckbox_Change with comma-joined OrderItemIds); urlFunName picks the
     * endpoint and jsonData must match it.
     */
    private void callProductDetailImagesService(final String jsonData, final String urlFunName) {
        String url = CommonUtilities.url + urlFunName;

        JsonObjectUTF8 productDetailImagesServiceRequestVolley = new JsonObjectUTF8
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The field is replaced before parsing; the current pager adapter
                            // keeps its own reference to the previous list, so a response with
                            // another code leaves the shown pages unchanged.
                            productZoomImageList = new ArrayList<>();
                            String resCode = response.getString(CommonConstants.ResponseCode);
                            switch (resCode) {
                                // Only RespCode111 rebuilds the pager; other codes and parse
                                // failures keep the current pages.
                                case CommonConstants.RespCode111:
                                    JSONArray resDataArray = response.getJSONArray(CommonConstants.ResponseData);
                                    for (int j = 0; j < resDataArray.length(); j++) {
                                        JSONObject jsonObjNode = resDataArray.getJSONObject(j);
                                        // Each page URL is the detail-image base plus the returned
                                        // ImageName, passed through CommonUtilities.removeSpace.
                                        String url = CommonUtilities.urlProductDetailImageList +
                                                jsonObjNode.getString("ImageName");
                                        url = CommonUtilities.removeSpace(url);
                                        productZoomImageList.add(url);
                                    }

                                    // The arrows hide when there is a single image and show again
                                    // for several.
                                    if (productZoomImageList.size() == 1) {
                                        imgPrevMainImg.setVisibility(View.INVISIBLE);
                                        imgNextMainImg.setVisibility(View.INVISIBLE);
                                    } else {
                                        imgPrevMainImg.setVisibility(View.VISIBLE);
                                        imgNextMainImg.setVisibility(View.VISIBLE);
                                    }
                                    // A new adapter is built because the old one holds the
                                    // previous list object and is never told about changes.
                                    mainImageViewPagerAdapter = new MainImageViewPagerAdapter
                                            (getActivity(), productZoomImageList);
                                    viewPagerMainImage.setAdapter(mainImageViewPagerAdapter);
                                    // Reopens at the page the arrows last reached; ViewPager
                                    // clamps an index past the end to the last page, so a shorter
                                    // new list lands on its final image.
                                    viewPagerMainImage.setCurrentItem(showMainImgItemPos);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network or server errors are only printed, and the previous pages stay in place.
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


        productDetailImagesServiceRequestVolley.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(productDetailImagesServiceRequestVolley);
    }

    /**
     * Two steps: the service returns a record whose first element names the certificate image,
     * then a Volley ImageRequest downloads that image and fills certificateImg. The link is hidden
     * for any code other than RespCode111 and when the image fails.
     */
    private void callCertificateService(final String jsonData) {
        String url = CommonUtilities.url + "App_Get_CertificateImage";
        JsonObjectUTF8 certificateServiceRequestVolley = new JsonObjectUTF8
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resCode = response.getString(CommonConstants.ResponseCode);
                            switch (resCode) {
                                case CommonConstants.RespCode111:
                                    JSONArray resDataArray = response.getJSONArray(CommonConstants.ResponseData);
                                    // An empty data array makes getJSONObject(0) throw, and the
                                    // empty catch leaves the link's visibility as it was.
                                    JSONObject jsonObjNode = resDataArray.getJSONObject(0);
                                    // The image is downloaded and decoded on Volley's threads, not
                                    // on the main thread. An image that fails to load or decode
                                    // arrives as an error, so the link shows only for a decoded
                                    // certificate.
                                    ImageRequest certificateImageRequest = new ImageRequest(CommonUtilities.urlProductDetailImageList +
                                            jsonObjNode.getString("ImageName"), new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap bitmap) {
                                            certificateImg = bitmap;
                                            llViewCertificate.setVisibility(View.VISIBLE);
                                        }
                                    }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            llViewCertificate.setVisibility(View.GONE);
                                        }
                                    });
                                    // Max width and height of 0 ask Volley to decode at full size,
                                    // and ARGB_8888 keeps full colour for the popup.
                                    certificateImageRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
                                    AppController.getInstance().addToRequestQueue(certificateImageRequest);
                                    break;
                                // Any code other than RespCode111 means no certificate, so the
                                // link is hidden.
                                default:
                                    llViewCertificate.setVisibility(View.GONE);
                                    break;
                            }
                        } catch (Exception e) {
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

        certificateServiceRequestVolley.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(certificateServiceRequestVolley);
    }

    /**
     * Opens a centred, title-less, cancelable dialog that shows the decoded bitmap; the close icon
     * dismisses it, and back or cancel also close it.
     */
    private void OpenCertificatePopUp(Bitmap certificateImg) {
        try {
            if (getContext() != null) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    dialogWindow.setGravity(Gravity.CENTER);
                    dialogWindow.setAttributes(lp);

                    dialog.setContentView(R.layout.popup_view_certificate);
                    dialog.setCancelable(true);
                    // The transparent window background lets the popup layout's own background
                    // shape show.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    SquareImageView imgCertificateViewCertificatePopUp = dialog.findViewById(R.id.imgCertificateViewCertificatePopUp);
                    ImageView imgCloseViewCertificatePopUp = dialog.findViewById(R.id.imgCloseViewCertificatePopUp);

                    imgCertificateViewCertificatePopUp.setImageBitmap(certificateImg);

                    imgCloseViewCertificatePopUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Guards against calling show on a dialog that is already visible.
                    if (!dialog.isShowing()) dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One handler for every clickable view. The connectivity check runs first for all of them,
     * even the local expand and collapse toggles, and without a connection only NoInternetActivity
     * is opened.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        try {
            if (getContext() == null || NetworkUtil.getConnectivityStatus(getContext()) == NetworkUtil.TYPE_NOT_CONNECTED) {
                startActivity(new Intent(getContext(), NoInternetActivity.class));
            } else {
                // Add to cart, Buy Now and the heart share one quantity check; non-digit text
                // makes parseInt throw into the outer catch, so nothing is sent.
                if (id == R.id.txtAddToCartProductDetail || id == R.id.txtBuyNowProductDetail || id == R.id.imgWishListFgDetail) {
                    if (edtQty.getText().toString().isEmpty()) {
                        CustomToast.toast(getContext(), "Enter Quantity.");
                    } else {
                        // A quantity outside 1 to 9999, the range the plus, minus and Done paths
                        // keep to, is rejected here; any other text is sent as Qty as typed.
                        int qty = Integer.parseInt(edtQty.getText().toString());
                        if (qty < 1 || qty >= 10000) {
                            CustomToast.toast(getContext(), "Enter Correct Quantity");
                        } else {
                            // The heart flips at once, before the request is sent; the wishlist
                            // response sets it again from the server message, and the early return
                            // keeps a heart tap from touching isBuyNowClicked or the cart path.
                            if (id == R.id.imgWishListFgDetail) {
                                if (isInWishList) {
                                    isInWishList = false;
                                    imgWishList.setImageResource(R.drawable.heart_blank);
                                } else {
                                    isInWishList = true;
                                    imgWishList.setImageResource(R.drawable.heart_fill);
                                }
                                createAddToCartJson("wishlist");
                                return;
                            }

                            // Read by the cart response, which opens the cart page instead of
                            // going back.
                            if (id == R.id.txtBuyNowProductDetail) {
                                isBuyNowClicked = true;
                            }
                            // In edit mode the request goes to the list the item came from; from
                            // the normal page it always goes to the cart. A non-empty IsFrom other
                            // than those two values sends nothing.
                            if (!IsFrom.isEmpty()) {
                                if (IsFrom.equals("WishList")) createAddToCartJson("wishlist");
                                else if (IsFrom.equals("Cart")) createAddToCartJson("cart");
                            } else {
                                createAddToCartJson("cart");
                            }
                        }
                    }
                } else if (id == R.id.imgQtyMinusFgDetail || id == R.id.imgQtyPlusFgDetail) {
                    // An empty or "0" quantity is reset to 1 and the price to one unit, so the
                    // first plus or minus tap from that state lands on 1 whichever button was
                    // pressed.
                    if (edtQty.getText().toString().isEmpty() || edtQty.getText().toString().equals("0")) {
                        edtQty.setText("1");
                        String currencyString = NumberFormat.getNumberInstance(new Locale("en", "in")).format(MRP);
                        currencyString += "/-";
                        txtProductPrice.setText(currencyString);
                    } else {
                        // A value outside 1 to 9999 is refused with a toast and left unchanged.
                        int qty = Integer.parseInt(edtQty.getText().toString());
                        if (qty < 1 || qty >= 10000) {
                            CustomToast.toast(getContext(), "Enter Correct Quantity.");
                        } else {
                            // Minus stops at 1: with quantity 1 nothing changes, and with 4 it
                            // drops to 3.
                            if (id == R.id.imgQtyMinusFgDetail) {
                                if (qty != 1) {
                                    qty -= 1;
                                    // Example: MRP 2500.5 and a new quantity of 3 gives 7501.5,
                                    // shown as "7,501.5/-".
                                    double totalPrice = qty * MRP;
                                    String currencyString = NumberFormat.getNumberInstance(new Locale("en", "in")).format(totalPrice);
                                    currencyString += "/-";
                                    txtProductPrice.setText(currencyString);
                                    edtQty.setText(String.valueOf(qty));
                                }
                            } else {
                                // Plus raises the quantity by one and reprices it; the result is
                                // checked only on the next tap or submit.
                                qty += 1;
                                double totalPrice = qty * MRP;
                                String currencyString = NumberFormat.getNumberInstance(new Locale("en", "in")).format(totalPrice);
                                currencyString += "/-";
                                txtProductPrice.setText(currencyString);
                                edtQty.setText(String.valueOf(qty));
                            }
                        }
                    }
                } else if (id == R.id.imgPrevMainImageFgDetail) {
                    // Reads the live page first, because the user may have swiped since the last
                    // arrow tap, and does not move before page 0.
                    showMainImgItemPos = viewPagerMainImage.getCurrentItem();
                    if (showMainImgItemPos > 0)
                        viewPagerMainImage.setCurrentItem(showMainImgItemPos - 1);
                } else if (id == R.id.imgNextMainImageFgDetail) {
                    // Also reads the live page; ViewPager itself stops at the last page.
                    showMainImgItemPos = viewPagerMainImage.getCurrentItem();
                    if (showMainImgItemPos <= productZoomImageList.size())
                        viewPagerMainImage.setCurrentItem(showMainImgItemPos + 1);
                } else if (id == R.id.txtViewCertificateFgDetail) {
                    // Shows certificateImg in the popup.
                    OpenCertificatePopUp(certificateImg);
                } else if (id == R.id.txtViewDetailsFgDetail) {
                    // The four toggles below follow one pattern: a visible body is hidden and its
                    // title gets the down arrow, a hidden body is shown and gets the up arrow.
                    if (llViewDetails.getVisibility() == View.VISIBLE) {
                        llViewDetails.setVisibility(View.GONE);
                        txtViewDetails.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.downarrow, 0);
                    } else {
                        llViewDetails.setVisibility(View.VISIBLE);
                        txtViewDetails.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.uparrow, 0);
                    }
                } else if (id == R.id.txtViewPriceBackUpFgDetail) {
                    if (llViewPriceBackUp.getVisibility() == View.VISIBLE) {
                        llViewPriceBackUp.setVisibility(View.GONE);
                        txtViewPriceBackUp.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.downarrow, 0);
                    } else {
                        llViewPriceBackUp.setVisibility(View.VISIBLE);
                        txtViewPriceBackUp.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.uparrow, 0);
                    }
                } else if (id == R.id.txtChangeDiamondFgDetail) {
                    if (llChangeDiamond.getVisibility() == View.VISIBLE) {
                        llChangeDiamond.setVisibility(View.GONE);
                        txtChangeDiamond.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.downarrow, 0);
                    } else {
                        llChangeDiamond.setVisibility(View.VISIBLE);
                        txtChangeDiamond.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.uparrow, 0);
                    }
                } else if (id == R.id.txtChangeColorStoneFgDetail) {
                    if (llChangeColorStone.getVisibility() == View.VISIBLE) {
                        llChangeColorStone.setVisibility(View.GONE);
                        txtChangeColorStone.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.downarrow, 0);
                    } else {
                        llChangeColorStone.setVisibility(View.VISIBLE);
                        txtChangeColorStone.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.uparrow, 0);
                    }
                } else if (id == R.id.imgSimiliarPicksFgDetail) {
                    // Opens MainActivity's right drawer, which callSimiliarProductsImagesService
                    // filled with the similar products.
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).openRightNavigationDrawer();
                    }
                } else if (id == R.id.imgPrevRelatedProductsFgDetail) {
                    // Scrolls to one item before the first fully visible one; at index 0 nothing
                    // happens.
                    showRelatedProductsItemPos = ((LinearLayoutManager) recycViewRelatedProducts.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();

                    if (showRelatedProductsItemPos < relatedProductsImgList.size()) {
                        if (showRelatedProductsItemPos != 0)
                            recycViewRelatedProducts.smoothScrollToPosition(showRelatedProductsItemPos - 1);
                    }
                } else if (id == R.id.imgNextRelatedProductsFgDetail) {
                    // Scrolls to one item past the last fully visible one, stopping once the final
                    // item is fully visible.
                    showRelatedProductsItemPos = ((LinearLayoutManager) recycViewRelatedProducts.getLayoutManager())
                            .findLastCompletelyVisibleItemPosition();

                    if (showRelatedProductsItemPos < relatedProductsImgList.size() - 1)
                        recycViewRelatedProducts.smoothScrollToPosition(showRelatedProductsItemPos + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the price when the keyboard's Done or Previous action is used on the quantity
     * field. Returning false lets the default handling run, which for Done closes the keyboard.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        try {
            if (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_PREVIOUS) {
                if (edtQty.getText().toString().isEmpty()) {
                    CustomToast.toast(getContext(), "Enter Quantity.");
                } else {
                    // A literal "0" gets the same message as any out-of-range number before
                    // parsing is tried.
                    if (edtQty.getText().toString().equals("0")) {
                        CustomToast.toast(getContext(), "Enter Correct Quantity.");
                    } else {
                        int qty = Integer.parseInt(edtQty.getText().toString());
                        if (qty < 1 || qty >= 10000) {
                            CustomToast.toast(getContext(), "Enter Correct Quantity.");
                        } else {
                            // Example: quantity 2 and MRP 18999 gives 37998, shown as "37,998/-".
                            double totalPrice = qty * MRP;
                            String currencyString = NumberFormat.getNumberInstance(new Locale("en", "in")).format(totalPrice);
                            currencyString += "/-";
                            txtProductPrice.setText(currencyString);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens a full-screen, title-less dialog with a pinch-zoom pager over the given URLs, starting
     * at pos; tapping outside, back, or the close icon dismisses it.
     */
    private void openZoomImageDialog(final ArrayList<String> zoomImageList, int pos) {
        try {
            if (getContext() != null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    // Theme_Light with FLAG_FULLSCREEN covers the whole screen and status bar, and
                    // the zoom in/out animation style plays on open and close.
                    final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Light);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    Window dialogWindow = dialog.getWindow();

                    if (dialogWindow != null) {
                        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialogWindow.setGravity(Gravity.CENTER);
                        dialogWindow.setWindowAnimations(R.style.CustomAnimationZoomInOut);
                        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        View layout = inflater.inflate(R.layout.popup_zoom_image_detail, null);
                        dialog.setContentView(layout);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);

                        ViewPager viewPagerZoomImagePopUpFgProductDetail = layout.findViewById(R.id.viewPagerZoomImagePopUpFgProductDetail);
                        // Receives the list held by the main pager adapter, so the zoom pages
                        // match the pages shown behind them.
                        PopUpMainImageViewPagerAdapter popUpMainImageViewPagerAdapter = new PopUpMainImageViewPagerAdapter(getActivity(), zoomImageList);
                        viewPagerZoomImagePopUpFgProductDetail.setAdapter(popUpMainImageViewPagerAdapter);
                        // Opens on the same image the user tapped in the main pager.
                        viewPagerZoomImagePopUpFgProductDetail.setCurrentItem(pos);

                        View viewClose = layout.findViewById(R.id.imgClosePopUpFgProductDetail);
                        viewClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                    if (!dialog.isShowing()) dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches products related to OrderItemId and shows them in the horizontal row. The list field
     * is replaced before the request is sent, so onMethodCallback positions always index the
     * latest list.
     */
    private void callRelatedProductsImagesService(final String jsonData) {
        relatedProductsImgList = new ArrayList<>();
        String url = CommonUtilities.url + "App_GetRelatedProduct";

        JsonObjectUTF8 relatedProductImagesServiceRequestVolley = new JsonObjectUTF8
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resCode = response.getString(CommonConstants.ResponseCode);
                            switch (resCode) {
                                // Each element becomes one RelatedProductClass, keeping the order
                                // and item ids that onMethodCallback needs to open it.
                                case CommonConstants.RespCode111:
                                    JSONArray resDataArray = response.getJSONArray(CommonConstants.ResponseData);
                                    for (int i = 0; i < resDataArray.length(); i++) {
                                        RelatedProductClass relatedProductClass = new RelatedProductClass();
                                        JSONObject jsonObjNode = resDataArray.getJSONObject(i);
                                        relatedProductClass.setStyleCode(jsonObjNode.getString("StyleCode"));
                                        relatedProductClass.setJewelCode(jsonObjNode.getString("JewelCode"));
                                        relatedProductClass.setOrderId(jsonObjNode.getInt("OrderId"));
                                        relatedProductClass.setOrderItemId(jsonObjNode.getInt("OrderItemId"));
                                        relatedProductClass.setOrderItemType(jsonObjNode.getString("OrderItemType"));

                                        // Thumbnails use the product-list image base, not the
                                        // detail-image base used for the main pager.
                                        String url = CommonUtilities.urlProductImageList +
                                                jsonObjNode.getString("ImageName");
                                        relatedProductClass.setProductImageUrl(CommonUtilities.removeSpace(url));
                                        relatedProductsImgList.add(relatedProductClass);
                                    }
                                    // An empty list hides the whole row instead of showing empty
                                    // space.
                                    if (relatedProductsImgList.size() > 0) {
                                        llRelatedProducts.setVisibility(View.VISIBLE);
                                        adapterRelatedImageList = new AdapterRelatedImageList(
                                                getContext(), relatedProductsImgList, ProductDetailFragment.this);
                                        recycViewRelatedProducts.setAdapter(adapterRelatedImageList);
                                    } else llRelatedProducts.setVisibility(View.GONE);
                                    break;
                                // These three codes also hide the row; any other code leaves its
                                // visibility as it was.
                                case CommonConstants.RespCode000:
                                case CommonConstants.RespCode222:
                                case CommonConstants.RespCode333:
                                    llRelatedProducts.setVisibility(View.GONE);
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


        relatedProductImagesServiceRequestVolley.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(relatedProductImagesServiceRequestVolley);
    }

    /**
     * Fetches similar products, which are not shown in this fragment: they go to MainActivity's
     * drawer, and this screen only shows or hides the icon that opens it.
     */
    private void callSimiliarProductsImagesService(final String jsonData) {
        String url = CommonUtilities.url + "App_GetSimilarProduct";

        // A second progress dialog, separate from the one the detail request shows.
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 similiarProductImagesServiceRequestVolley = new JsonObjectUTF8
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resCode = response.getString(CommonConstants.ResponseCode);
                            switch (resCode) {
                                case CommonConstants.RespCode111:
                                    ArrayList<SimilarProductClass> similarProductClassArrayList = new ArrayList<>();
                                    JSONArray resDataArray = response.getJSONArray(CommonConstants.ResponseData);
                                    for (int i = 0; i < resDataArray.length(); i++) {
                                        JSONObject jsonObjNode = resDataArray.getJSONObject(i);

                                        SimilarProductClass similiarProductClass = new SimilarProductClass();
                                        similiarProductClass.setStyleCode(jsonObjNode.getString("StyleCode"));
                                        similiarProductClass.setJewelCode(jsonObjNode.getString("JewelCode"));
                                        similiarProductClass.setOrderId(jsonObjNode.getInt("OrderId"));
                                        similiarProductClass.setOrderItemId(jsonObjNode.getInt("OrderItemId"));
                                        similiarProductClass.setOrderItemType(jsonObjNode.getString("OrderItemType"));

                                        String url = CommonUtilities.urlProductImageList + jsonObjNode.getString("ImageName");
                                        similiarProductClass.setProductImageUrl(CommonUtilities.removeSpace(url));

                                        similarProductClassArrayList.add(similiarProductClass);
                                    }
                                    // The icon appears only when there is at least one similar
                                    // product to show in the drawer.
                                    if (similarProductClassArrayList.size() > 0) {
                                        if (getActivity() != null) {
                                            ((MainActivity) getActivity()).bindSimilarProductsImages(
                                                    similarProductClassArrayList);
                                        }
                                        imgSimiliarPicks.setVisibility(View.VISIBLE);
                                    } else imgSimiliarPicks.setVisibility(View.GONE);
                                    break;
                                case CommonConstants.RespCode222:
                                case CommonConstants.RespCode333:
                                case CommonConstants.RespCode000:
                                    imgSimiliarPicks.setVisibility(View.GONE);
                                    break;
                            }
                            // Without a null check here, unlike the catch below.
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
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
                return CommonUtilities.getHeaders(jsonData, "");
            }
        };


        similiarProductImagesServiceRequestVolley.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(similiarProductImagesServiceRequestVolley);
    }

    /**
     * Body for the detail request: OrderId, OrderItemId, IsGroup and the stored UserId, plus
     * OrderSessionId and OrderWishlistId in edit mode only.
     */
    private String createProductDetailJson(String OrderSessionId, String OrderWishListId) {
        JSONObject jsonObjectTop = new JSONObject();
        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

            jsonObjectTop.put("OrderId", OrderId);
            jsonObjectTop.put("OrderItemId", OrderItemId);
            jsonObjectTop.put("IsGroup", IsGroup);

            jsonObjectTop.put("UserId", prefs.getString(CommonConstants.KeyUserId, "0"));
            // Same edit-mode test as callProductDetailService, so the body always matches the
            // endpoint chosen there.
            if (!IsFrom.isEmpty() && (IsFrom.equals("Cart") || IsFrom.equals("WishList"))) {
                jsonObjectTop.put("OrderSessionId", OrderSessionId);
                jsonObjectTop.put("OrderWishlistId", OrderWishListId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("<><><> DetailJson", "" + jsonObjectTop.toString());

        return jsonObjectTop.toString();
    }

    /**
     * Loads the full product detail; edit mode calls App_ProductDetail_Update_WishlistCart so the
     * saved choices come back, otherwise App_ProductDetail. Only RespCode111 fills the screen, and
     * each section is filled in turn, so a parse failure part-way leaves the later sections
     * unfilled.
     */
    private void callProductDetailService(final String jsonData) {
        String url;
        if (!IsFrom.isEmpty() && (IsFrom.equals("Cart") || IsFrom.equals("WishList")))
            url = CommonUtilities.url + "App_ProductDetail_Update_WishlistCart";
        else url = CommonUtilities.url + "App_ProductDetail";

        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 productDetailServiceRequestVolley = new JsonObjectUTF8
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resCode = response.getString(CommonConstants.ResponseCode);
                            if (resCode.equals(CommonConstants.RespCode111)) {
                                JSONObject resDataObj = response.getJSONObject(CommonConstants.ResponseData);

                                // The collection icon appears only when the response names one.
                                String collectionIcon = resDataObj.getString("CollectionIcon");

                                if (!collectionIcon.isEmpty()){
                                    String imgUrl = CommonUtilities.urlCollectionImageList + collectionIcon;
                                    imgUrl = CommonUtilities.removeSpace(imgUrl);

                                    imgBrandDetail.setVisibility(View.VISIBLE);
                                    if (getContext() != null) {
                                        Glide.with(getContext())
                                                .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                                                .load(imgUrl).into(imgBrandDetail);
                                    }
                                }else{
                                    imgBrandDetail.setVisibility(View.GONE);
                                }

                                // Read as text: "true" or "false" in any case sets the heart, and
                                // any other value leaves it as it was.
                                String wishListStatus = resDataObj.getString("isWishList");
                                if (wishListStatus.equalsIgnoreCase("true")) {
                                    isInWishList = true;
                                    imgWishList.setImageResource(R.drawable.heart_fill);
                                } else if (wishListStatus.equalsIgnoreCase("false")) {
                                    isInWishList = false;
                                    imgWishList.setImageResource(R.drawable.heart_blank);
                                }

                                // The currency symbol comes from CommonConstants here, while the
                                // price-update and checkbox responses set the literal rupee sign.
                                txtCurrency.setText(CommonConstants.Currency);

                                // Only the first DefaultValues element is read; TotalMRP becomes
                                // the unit price for every later quantity change.
                                JSONObject resDefaultArrObj = resDataObj.getJSONArray("DefaultValues").getJSONObject(0);
                                MRP = resDefaultArrObj.getDouble("TotalMRP");

                                // The quantity field must hold an integer here; otherwise parseInt
                                // throws, the catch closes the dialog, and nothing below is
                                // filled.
                                double totalPrice = MRP * Integer.parseInt(edtQty.getText().toString());
                                String currencyString = NumberFormat.getNumberInstance(new Locale("en", "in")).format(totalPrice);
                                currencyString += "/-";
                                txtProductPrice.setText(" "+currencyString);//set Product Price

                                // Weights are appended as Java doubles, so 5 shows as "5.0 gms"
                                // and 0.35 as "0.35 ct".
                                txtTotalGoldWt.setText(resDefaultArrObj.getDouble("TotalMetalWt") + " gms");
                                txtTotalDiamondWt.setText(resDefaultArrObj.getDouble("TotalDiamondWt") + " ct");
                                txtTotalColorStone.setText(resDefaultArrObj.getDouble("TotalColorStoneWt") + " ct");

                                txtChangeDiamond.setText("Diamond : "+resDefaultArrObj.getString("DmndQly"));
                                txtChangeColorStone.setText("Color Stone : "+resDefaultArrObj.getString("ColorStoneQly"));

                                // One OrderDetails array feeds three builders in the same row
                                // order, so itemSizeMainList, the header codes and the checkbox
                                // lists share indices.
                                JSONArray resOrdDetailArray = resDataObj.getJSONArray("OrderDetails");
                                loadSizeDropDowns(resOrdDetailArray);
                                loadPriceBreakUpCheckBox(resOrdDetailArray);
                                loadStyleCheckBox(resOrdDetailArray);

                                // Both arrays are read before the branch so that each path fills
                                // the two spinners from the same data.
                                JSONArray resCertifiedByArray = resDataObj.getJSONArray("CertifiedBy");
                                JSONArray resHallMarkArray = resDataObj.getJSONArray("HallMark");

                                // Edit mode restores the saved stamping, remarks, certificate and
                                // hallmark; a new item gets "NONE" and the hallmark placeholder
                                // with id 0.
                                if (!IsFrom.isEmpty() && (IsFrom.equals("Cart") || IsFrom.equals("WishList"))) {
                                    JSONObject resDefaultCertificationNode = resDataObj
                                            .getJSONArray("DefaultCertificateValues").getJSONObject(0);
                                    edtStamping.setText(""+resDefaultCertificationNode.getString("StampInstruction"));
                                    edtRemark.setText(""+resDefaultCertificationNode.getString("SpecialRemarks"));

                                    loadCertificationSpinner(resCertifiedByArray,
                                            resDefaultCertificationNode.getString("CertificateName"),
                                            resDefaultCertificationNode.getInt("CertificateId"));

                                    // An empty saved hallmark name falls back to the placeholder
                                    // text, which is position 0 of the hallmark spinner.
                                    if (resDefaultCertificationNode.getString("HallmarkName").isEmpty())
                                        loadHallMarkSpinner(resHallMarkArray, "Select Hallmark",
                                                resDefaultCertificationNode.getInt("HallmarkId"));
                                    else
                                        loadHallMarkSpinner(resHallMarkArray,
                                            resDefaultCertificationNode.getString("HallmarkName"),
                                            resDefaultCertificationNode.getInt("HallmarkId"));
                                } else {
                                    // Selects the certification entry named "NONE" when the server
                                    // list contains that name.
                                    loadCertificationSpinner(resCertifiedByArray,"NONE", 0);
                                    loadHallMarkSpinner(resHallMarkArray,"Select Hallmark", 0);
                                }

                                // Metal quality and metal tone each appear only when the server
                                // sends options for them; the defaults select the current values
                                // by name.
                                JSONArray resMetalQlyArray = resDataObj.getJSONArray("MetalQly");
                                if (resMetalQlyArray.length() > 0) {
                                    llMetalQly.setVisibility(View.VISIBLE);
                                    loadMetalQlySpinner(resMetalQlyArray,
                                            resDefaultArrObj.getString("MetalQlyName"),
                                            resDefaultArrObj.getInt("MetalQlyNo"));
                                } else llMetalQly.setVisibility(View.GONE);

                                JSONArray resMetalToneArray = resDataObj.getJSONArray("MetalTone");
                                if (resMetalToneArray.length() > 0) {
                                    llMetalTone.setVisibility(View.VISIBLE);
                                    loadMetalToneSpinner(resMetalToneArray,
                                            resDefaultArrObj.getString("MetalToneName"),
                                            resDefaultArrObj.getInt("MetalToneNo"));
                                } else llMetalTone.setVisibility(View.GONE);

                                // The diamond section appears if either shapes or weight ranges
                                // exist; both loaders then run, and an empty array gives its list
                                // an empty adapter.
                                JSONArray resDiamondShapeArray = resDataObj.getJSONArray("DmndShape");
                                JSONArray resDiamondWtRangeArray = resDataObj.getJSONArray("DmndWtRange");
                                if (resDiamondShapeArray.length() > 0 || resDiamondWtRangeArray.length() > 0) {
                                    llMainChangeDiamond.setVisibility(View.VISIBLE);
                                    loadChangeDiamondShape(resDiamondShapeArray);
                                    loadChangeDiamondWtRange(resDiamondWtRangeArray);
                                } else llMainChangeDiamond.setVisibility(View.GONE);

                                // Colour stone options are built only when the array has entries.
                                JSONArray resColorStoneArray = resDataObj.getJSONArray("ColorStone");
                                if (resColorStoneArray.length() > 0) {
                                    llMainChangeColorStone.setVisibility(View.VISIBLE);
                                    loadChangeColorStone(resColorStoneArray);
                                } else llMainChangeColorStone.setVisibility(View.GONE);

                            }
                            // Closes the dialog after every code; only RespCode111 changed the
                            // screen.
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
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
                return CommonUtilities.getHeaders(jsonData, "");
            }
        };


        productDetailServiceRequestVolley.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(productDetailServiceRequestVolley);
    }

    /**
     * Builds one ItemSizeMainClass per style row and starts one size id per row at 0. Rows with
     * sizes get an inflated label-and-spinner added to llMainProductSize; rows without get a
     * single placeholder size with id 0. Example: rows Ring (sizes 7, 8) and Chain (none) give two
     * entries and itemSizeCartList [0, 0].
     */
    private void loadSizeDropDowns(JSONArray jsonArray) {
        try {
            itemSizeMainList = new ArrayList<>();
            itemSizeCartList = new ArrayList<>();
            int i;
            for (i = 0; i < jsonArray.length(); i++) {
                // Added before anything else in the row, so the index exists even when parsing
                // that row fails later.
                itemSizeCartList.add(i, 0);

                JSONObject jsonObjectNode = jsonArray.getJSONObject(i);

                ItemSizeMainClass itemSizeMainClass = new ItemSizeMainClass();

                JSONArray jsonArrayItemSize = jsonObjectNode.getJSONArray("ProductItemSize");

                // Without a Context no spinner is built and the row falls through to the
                // placeholder branch.
                if (getContext() != null && jsonArrayItemSize.length() > 0) {
                    LayoutInflater inflater = (LayoutInflater)
                            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (inflater != null) {
                        @SuppressLint("InflateParams")
                        View layout = inflater.inflate(R.layout.spinner_item_size_product_detail, null);

                        TextView txtProductSizeFgDetail = layout.findViewById(R.id.txtProductSizeFgDetail);
                        Spinner spinnerProductSizeFgDetail = layout.findViewById(R.id.spinnerProductSizeFgDetail);

                        // The label is the row's group name followed by " Size".
                        txtProductSizeFgDetail.setText(jsonObjectNode.getString("GrpGroupName") + " Size");

                        ArrayList<String> itemSizes = new ArrayList<>();
                        ArrayList<ProductItemSizeClass> productItemSizeClassArrayList = new ArrayList<>();

                        // Display codes and size records are collected in one loop so that spinner
                        // position j maps to size record j.
                        for (int j = 0; j < jsonArrayItemSize.length(); j++) {
                            JSONObject jsonObjectSubNode = jsonArrayItemSize.getJSONObject(j);

                            ProductItemSizeClass productItemSizeClass = new ProductItemSizeClass();
                            productItemSizeClass.setCommonMasterId(jsonObjectSubNode.getInt("CommonMasterId"));
                            productItemSizeClass.setCommonMasterCode(jsonObjectSubNode.getString("CommonMasterCode"));

                            itemSizes.add(jsonObjectSubNode.getString("CommonMasterCode"));

                            productItemSizeClassArrayList.add(productItemSizeClass);
                        }
                        itemSizeMainClass.setItemSizeClassList(productItemSizeClassArrayList);
                        itemSizeMainClass.setStrItemSizeList(itemSizes);

                        ArrayAdapter<String> adapterProductSizeList = new ArrayAdapter<>(getContext(),
                                R.layout.spinner_product_detail_item, itemSizes);
                        adapterProductSizeList.setDropDownViewResource(R.layout.spinner_product_detail_item);
                        spinnerProductSizeFgDetail.setAdapter(adapterProductSizeList);

                        // Edit mode writes the saved size id into the first entry and preselects
                        // the saved size by its code.
                        if (!IsFrom.isEmpty() && (IsFrom.equals("Cart") || IsFrom.equals("WishList"))) {
                            itemSizeCartList.set(0, defaultSizeCommonId);
                            spinnerProductSizeFgDetail.setSelection(adapterProductSizeList
                                    .getPosition(defaultSizeCommonName));
                        }
                        // The tag carries the row index into the shared listener so one anonymous
                        // class can serve every row.
                        spinnerProductSizeFgDetail.setTag(i);
                        // ReadyToShip items keep their size fixed.
                        if (disableSpinner)
                            spinnerProductSizeFgDetail.setEnabled(false);

                        spinnerProductSizeFgDetail.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                                // Stores the chosen CommonMasterId at the row's index. A Spinner
                                // also reports its initial selection once laid out, so the entry
                                // usually ends up holding the shown size instead of 0.
                                itemSizeCartList.set((Integer) adapterView.getTag(),
                                        itemSizeMainList.get((Integer) adapterView.getTag()).getItemSizeClassList()
                                                .get(pos).getCommonMasterId());
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });

                        // Spinners are appended and this container is not cleared here, so each
                        // call adds a new set.
                        llMainProductSize.addView(layout);
                    }
                } else {
                    // The placeholder keeps itemSizeMainList aligned with the rows even for items
                    // without sizes.
                    ArrayList<String> itemSizes = new ArrayList<>();
                    ArrayList<ProductItemSizeClass> productItemSizeClassArrayList = new ArrayList<>();

                    ProductItemSizeClass productItemSizeClass = new ProductItemSizeClass();
                    productItemSizeClass.setCommonMasterId(0);
                    productItemSizeClass.setCommonMasterCode("");
                    itemSizes.add("");
                    productItemSizeClassArrayList.add(productItemSizeClass);

                    itemSizeMainClass.setItemSizeClassList(productItemSizeClassArrayList);
                    itemSizeMainClass.setStrItemSizeList(itemSizes);
                }
                // Set on both paths: createAddToCartJson reads the watch id from every entry to
                // build OrderWatchIds.
                itemSizeMainClass.setSpinnerTitle(jsonObjectNode.getString("GrpGroupName"));
                itemSizeMainClass.setOrderWatchId(jsonObjectNode.getString("OrderWatchID"));

                itemSizeMainList.add(itemSizeMainClass);
                Log.e(i + "<><><>", "" + jsonObjectNode.getString("OrderWatchID"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the title for one clickable code per style row and rebuilds the price-breakup list.
     * Each code shows JewelCode when present, otherwise StyleCode; rows 0 to 2 go in the first
     * header line and the rest in the second, so five rows split three and two. Tapping a code
     * opens that row as its own product.
     */
    private void loadPriceBreakUpCheckBox(JSONArray jsonArray) {
        try {
            txtProductName.setVisibility(View.GONE);

            // Cleared first, because price updates call this again and would otherwise duplicate
            // the codes.
            llHeaderSubOne.removeAllViews();
            llHeaderSubTwo.removeAllViews();

            int padding = (int) getResources().getDimension(R.dimen.two_dp);
            // Rebuilt on every call, so position tags from older header views never point past the
            // end.
            priceBreakUpList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectNode = jsonArray.getJSONObject(i);

                PriceBreakUpClass priceBreakUpClass = new PriceBreakUpClass();

                priceBreakUpClass.setStyleCode(jsonObjectNode.getString("StyleCode"));
                priceBreakUpClass.setJewelCode(jsonObjectNode.getString("JewelCode"));
                priceBreakUpClass.setProductName(jsonObjectNode.getString("GrpGroupName"));
                priceBreakUpClass.setGrossWeight(jsonObjectNode.getDouble("GrossWt"));
                priceBreakUpClass.setDiamondWeight(jsonObjectNode.getDouble("DiaWt"));
                priceBreakUpClass.setStoneWeight(jsonObjectNode.getDouble("StoneWt"));
                priceBreakUpClass.setMetalAmount(jsonObjectNode.getDouble("MetalAmt"));
                priceBreakUpClass.setDiamondAmount(jsonObjectNode.getDouble("DiaAmt"));
                priceBreakUpClass.setMRP(jsonObjectNode.getDouble("MRP"));
                priceBreakUpClass.setTaxAmount(jsonObjectNode.getDouble("TaxAmount"));

                priceBreakUpClass.setTotalLabour(jsonObjectNode.getDouble("TotalLabour"));
                priceBreakUpClass.setTotalOtherCharge(jsonObjectNode.getDouble("TotalOtherCharge"));

                priceBreakUpClass.setOrderId(jsonObjectNode.getInt("OrderId"));
                priceBreakUpClass.setOrderItemId(jsonObjectNode.getInt("OrderItemId"));
                priceBreakUpClass.setOrderWatchID(jsonObjectNode.getString("OrderWatchID"));
                priceBreakUpClass.setOrderItemType(jsonObjectNode.getString("OrderItemType"));

                priceBreakUpList.add(priceBreakUpClass);

                // Text size comes from CommonUtilities.funGetTextSize so the codes scale with the
                // device setting it uses.
                TextView textView = new TextView(getContext());
                float textSize = CommonUtilities.funGetTextSize(getContext());
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(textSize);
                // The last code gets no trailing separator
                if(i == jsonArray.length() - 1)
                {
                    if (jsonObjectNode.getString("JewelCode").isEmpty())
                        textView.setText(jsonObjectNode.getString("StyleCode"));
                    else
                        textView.setText(jsonObjectNode.getString("JewelCode"));
                }else{
                    if (jsonObjectNode.getString("JewelCode").isEmpty())
                        textView.setText(jsonObjectNode.getString("StyleCode") + " /");
                    else
                        textView.setText(jsonObjectNode.getString("JewelCode") + " /");
                }

                // The row index tag lets the shared click handler find its PriceBreakUpClass.
                textView.setTag(i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            int position = (int) view.getTag();
                            if (getActivity() == null || NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
                                startActivity(new Intent(getActivity(), NoInternetActivity.class));
                            } else {
                                // The tapped row's record supplies the order ids and item type for
                                // the new screen.
                                PriceBreakUpClass tappedPriceBreakUp = priceBreakUpList.get(position);

                                // Same rule as the header text: JewelCode, falling back to
                                // StyleCode.
                                String productCode = tappedPriceBreakUp.getJewelCode();
                                if (productCode.isEmpty()) productCode = tappedPriceBreakUp.getStyleCode();

                                // Passes "0" in the argument where the related-products callback
                                // passes "1", and empty or "0" values for the remaining arguments.
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).openProductDetail(String.valueOf(tappedPriceBreakUp.getOrderId()),
                                            String.valueOf(tappedPriceBreakUp.getOrderItemId()),
                                            tappedPriceBreakUp.getOrderItemType(), productCode, "0", "", "", "", "", "0", "");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Indices above 2 go to the second line, so the first line holds at most three
                // codes.
                if (i > 2) llHeaderSubTwo.addView(textView);
                else llHeaderSubOne.addView(textView);
            }

            // The adapter receives this fragment as its callback target.
            adapterPriceBreakUpList = new AdapterPriceBreakUpList(getContext(), priceBreakUpList, this);
            recycViewPriceBackUp.setAdapter(adapterPriceBreakUpList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the style checkboxes from the detail rows. Two or more rows give a checked "All"
     * box plus one box per row; "All" and rows 0 and 1 go on the first line and later rows on the
     * second, so four rows split three and two. One row (or none) gives no boxes and takes its
     * session and watch id directly.
     */
    private void loadStyleCheckBox(JSONArray jsonArray) {
        try {
            // Cleared because price updates call this again; selections therefore return to "All"
            // after every option change.
            llOneStyleCheckBox.removeAllViews();
            llTwoStyleCheckBox.removeAllViews();

            // Reset before the loops so each rebuild takes the session id from the current rows.
            OrderSessionId = "";
            isAnyChkBoxSelected = false;

            watchIdsSelectedChkBoxList = new ArrayList<>();
            selectedChkBoxList = new ArrayList<>();
            orderItemIdsSelectedChkBoxList = new ArrayList<>();

            if (getContext() != null && jsonArray.length() > 1) {
                checkBoxSubItemAll = new AppCompatCheckBox(getContext());
                checkBoxSubItemAll.setText("All");
                checkBoxSubItemAll.setTag(0);
                // Checked before its listener is attached, so the initial state sends no request.
                checkBoxSubItemAll.setChecked(true);

                llOneStyleCheckBox.addView(checkBoxSubItemAll);

                // Checking "All" unchecks each row box and requests figures for all rows.
                // Unchecking it restores the default figures unless some row box is marked
                // selected. A row box being checked clears "All" first, which runs this listener's
                // unchecked branch before that box's own request is built.
                checkBoxSubItemAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // An empty or "0" quantity becomes 1 so the price computed by the coming
                        // response has a valid multiplier.
                        if (edtQty.getText().toString().equals("0") || edtQty.getText().toString().isEmpty()) {
                            edtQty.setText("1");
                        }
                        if (isChecked) {
                            for (AppCompatCheckBox iSingCheckBox : selectedChkBoxList) {
                                iSingCheckBox.setChecked(false);
                            }
                            isAnyChkBoxSelected = false;
                            createStylesDataOnCheckBoxSelectionJson();
                        } else {
                            checkBoxSubItemAll.setChecked(false);
                            // Leaves the last figures in place when the box was cleared because a
                            // row box was picked.
                            if (!isAnyChkBoxSelected)
                                setDefaultsPriceGoldWtDiamondWt();
                        }
                    }
                });

                // Each row adds one box, its item id, its watch id and the box itself to the
                // parallel lists at the same index.
                for (int i = 0; i < jsonArray.length(); i++) {
                    AppCompatCheckBox iSingCheckBox = new AppCompatCheckBox(getContext());

                    JSONObject jsonObjectNode = jsonArray.getJSONObject(i);
                    iSingCheckBox.setText(jsonObjectNode.getString("GrpGroupName"));
                    iSingCheckBox.setTag(i);

                    // Indices above 1 go to the second line, so the first line holds "All" plus
                    // two row boxes.
                    if (i > 1) llTwoStyleCheckBox.addView(iSingCheckBox);
                    else llOneStyleCheckBox.addView(iSingCheckBox);

                    orderItemIdsSelectedChkBoxList.add(jsonObjectNode.getString("OrderItemId"));

                    // Overwritten on every row, so the last row's session id is the one used by
                    // later bodies.
                    OrderSessionId = jsonObjectNode.getString("OrderSessionId");
                    watchIdsSelectedChkBoxList.add(jsonObjectNode.getString("OrderWatchID"));

                    selectedChkBoxList.add(iSingCheckBox);
                    // Checking a row box clears "All" and marks a row as selected; every change,
                    // check or uncheck, then requests figures for the current selection.
                    iSingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            if (edtQty.getText().toString().equals("0") || edtQty.getText().toString().isEmpty()) {
                                edtQty.setText("1");
                            }
                            if (isChecked) {
                                checkBoxSubItemAll.setChecked(false);
                                isAnyChkBoxSelected = true;
                                selectedChkBoxList.get((Integer) compoundButton.getTag()).setChecked(true);
                            } else {
                                selectedChkBoxList.get((Integer) compoundButton.getTag()).setSelected(false);
                            }
                            createStylesDataOnCheckBoxSelectionJson();
                        }
                    });
                }
            } else {
                // Single style: no checkboxes, so the add-to-cart path reads OrderWatchIds and the
                // first size entry instead of the lists.
                if (jsonArray.length() > 0) {
                    JSONObject jsonObjectNode = jsonArray.getJSONObject(0);
                    OrderSessionId = jsonObjectNode.getString("OrderSessionId");
                    OrderWatchIds = jsonObjectNode.getString("OrderWatchID");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the certification spinner from the CertifiedBy array, selects the given name, and
     * posts App_ChangeCertificate with the chosen ItemId each time a choice is reported. Spinner
     * position maps directly to certifyByClassList.
     */
    private void loadCertificationSpinner(JSONArray jsonArray, final String setCertificateName,
                                          final int setCertificateId) {
        try {
            strCertifyByList = new ArrayList<>();
            certifyByClassList = new ArrayList<>();
            // Stored before parsing so the name used for selection does not depend on the array
            // parsing.
            defaultCertificateName = setCertificateName;
            defaultCertificateNo = setCertificateId;

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectNode = jsonArray.getJSONObject(i);

                    CertifyByClass certifyByClass = new CertifyByClass();
                    certifyByClass.setItemName(jsonObjectNode.getString("ItemName"));
                    certifyByClass.setItemId(jsonObjectNode.getInt("ItemId"));

                    certifyByClassList.add(certifyByClass);
                    strCertifyByList.add(jsonObjectNode.getString("ItemName"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A second try, so the spinner is still built from whatever entries parsed before a
        // failure.
        try {
            if (getContext() != null) {
                ArrayAdapter<String> adapterCertifyBy = new ArrayAdapter<>(getContext(),
                        R.layout.spinner_certification_item, strCertifyByList);
                adapterCertifyBy.setDropDownViewResource(R.layout.spinner_certification_item);
                spinnerCertifyBy.setAdapter(adapterCertifyBy);
                // Selects by display text without animation, before the listener is attached.
                spinnerCertifyBy.setSelection(adapterCertifyBy.getPosition(defaultCertificateName), false);
                spinnerCertifyBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                        defaultCertificateNo = certifyByClassList.get(pos).getItemId();
                        callPriceBreakUpUpdateService(createChangeCertificateOrHallMarkJson(defaultCertificateNo),
                                "App_ChangeCertificate");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the hallmark spinner with the placeholder "Select Hallmark" at position 0 followed by
     * the server entries, so position p maps to hallMarkClassList[p - 1]. Example: server entries
     * A (id 5) and B (id 9) give ["Select Hallmark", "A", "B"], and choosing B at position 2 posts
     * id 9.
     */
    private void loadHallMarkSpinner(JSONArray jsonArray, final String setHallMarkName, final int setHallMarkId) {
        try {
            defaultHallMarkName = setHallMarkName;
            defaultHallMarkNo = setHallMarkId;
            strHallMarkList = new ArrayList<>();
            // The placeholder is always first, so an empty server list leaves only it and no
            // change can be posted.
            strHallMarkList.add("Select Hallmark");

            if (getContext() != null) {
                ArrayAdapter<String> adapterHallMarkBy = new ArrayAdapter<>(getContext(),
                        R.layout.spinner_certification_item, strHallMarkList);
                adapterHallMarkBy.setDropDownViewResource(R.layout.spinner_certification_item);
                spinnerHallMark.setAdapter(adapterHallMarkBy);

                // The class list exists only when the server sends entries, which also is the only
                // case in which a position above 0 can be chosen.
                if (jsonArray.length() > 0) {
                    hallMarkClassList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectNode = jsonArray.getJSONObject(i);

                        HallMarkClass hallMarkClass = new HallMarkClass();
                        hallMarkClass.setItemName(jsonObjectNode.getString("ItemName"));
                        hallMarkClass.setItemId(jsonObjectNode.getInt("ItemId"));

                        hallMarkClassList.add(hallMarkClass);
                        strHallMarkList.add(jsonObjectNode.getString("ItemName"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getContext() != null) {
                // Replaces the adapter set above with one whose drop-down rows are black and
                // centred; both wrap the same strHallMarkList.
                ArrayAdapter<String> adapterHallMarkBy = new ArrayAdapter<String>(getContext(), R.layout.spinner_certification_item,
                        strHallMarkList) {
                    @NonNull
                    @Override
                    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        tv.setTextColor(Color.BLACK);
                        tv.setGravity(Gravity.CENTER);
                        return view;
                    }
                };
                adapterHallMarkBy.setDropDownViewResource(R.layout.spinner_certification_item);
                spinnerHallMark.setAdapter(adapterHallMarkBy);
                // Selects the saved hallmark by name, or the placeholder when the name is the
                // placeholder text.
                spinnerHallMark.setSelection(adapterHallMarkBy.getPosition(defaultHallMarkName), false);
                spinnerHallMark.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                        // Only a real hallmark posts App_ChangeHallMark.
                        if (pos > 0) {
                            defaultHallMarkName = adapterView.getItemAtPosition(pos).toString();
                            defaultHallMarkNo = hallMarkClassList.get(pos - 1).getItemId();
                            callPriceBreakUpUpdateService(createChangeCertificateOrHallMarkJson(defaultHallMarkNo),
                                    "App_ChangeHallMark");
                        } else {
                            // Choosing the placeholder clears the name and sends nothing.
                            if (pos == 0) defaultHallMarkName = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the metal quality spinner; a reported choice both reloads the tone list for that
     * quality and posts App_ChangeMetal with the current tone. The two requests run independently.
     */
    private void loadMetalQlySpinner(JSONArray jsonArray, String setMetalQlyName, int setMetalQlyNo) {
        try {
            metalQlyClassList = new ArrayList<>();
            strMetalQlyList = new ArrayList<>();
            defaultMetalQlyName = setMetalQlyName;
            defaultMetalQlyNo = setMetalQlyNo;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectNode = jsonArray.getJSONObject(i);

                MetalQlyClass metalQlyClass = new MetalQlyClass();
                metalQlyClass.setQlyNo(jsonObjectNode.getInt("QlyNo"));
                metalQlyClass.setQlyCode(jsonObjectNode.getString("QlyName"));

                metalQlyClassList.add(metalQlyClass);
                strMetalQlyList.add(jsonObjectNode.getString("QlyName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getContext() != null) {
                ArrayAdapter<String> adapterMetalQly = new ArrayAdapter<>(getContext(),
                        R.layout.spinner_product_detail_item, strMetalQlyList);
                adapterMetalQly.setDropDownViewResource(R.layout.spinner_product_detail_item);
                spinnerMetalQly.setAdapter(adapterMetalQly);
                // Selects by the saved name; an unknown name gives -1 from getPosition.
                spinnerMetalQly.setSelection(adapterMetalQly.getPosition(setMetalQlyName), false);
                spinnerMetalQly.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                        // Position maps directly to metalQlyClassList, which runs parallel to
                        // strMetalQlyList.
                        defaultMetalQlyNo = metalQlyClassList.get(pos).getQlyNo();
                        callChangeMetalTone(createChangeMetalToneSpinnerJson(defaultMetalQlyNo));
                        // Uses the tone id held before the tone list reload answers.
                        callPriceBreakUpUpdateService(createChangeMetalJson(defaultMetalQlyNo,
                                defaultMetalToneNo, OrderSessionId),
                                "App_ChangeMetal");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the metal tone spinner; a reported choice posts App_ChangeMetal with the current
     * quality and the chosen tone. It is also called from callChangeMetalTone when a quality
     * change brings a new tone list.
     */
    private void loadMetalToneSpinner(JSONArray jsonArray, String setMetalToneName, int setMetalToneNo) {
        try {
            metalToneClassList = new ArrayList<>();
            strMetalToneList = new ArrayList<>();
            defaultMetalToneName = setMetalToneName;
            defaultMetalToneNo = setMetalToneNo;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectNode = jsonArray.getJSONObject(i);

                MetalToneClass metalToneClass = new MetalToneClass();
                metalToneClass.setToneNo(jsonObjectNode.getInt("ToneNo"));
                metalToneClass.setToneName(jsonObjectNode.getString("ToneName"));

                metalToneClassList.add(metalToneClass);
                strMetalToneList.add(jsonObjectNode.getString("ToneName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getContext() != null) {
                ArrayAdapter<String> adapterMetalTone = new ArrayAdapter<>(getContext(),
                        R.layout.spinner_product_detail_item, strMetalToneList);
                adapterMetalTone.setDropDownViewResource(R.layout.spinner_product_detail_item);
                spinnerMetalTone.setAdapter(adapterMetalTone);
                // Reselects by name, so after a quality change the same tone stays chosen when the
                // new list still contains it.
                spinnerMetalTone.setSelection(adapterMetalTone.getPosition(setMetalToneName), false);
                spinnerMetalTone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                        // Position maps directly to metalToneClassList.
                        defaultMetalToneNo = metalToneClassList.get(pos).getToneNo();
                        callPriceBreakUpUpdateService(createChangeMetalJson(defaultMetalQlyNo,
                                defaultMetalToneNo, OrderSessionId),
                                "App_ChangeMetal");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the checkbox state into comma-joined watch and item ids. "All" takes every row;
     * otherwise checked rows are joined in row order, so rows W1, W2, W3 with 1 and 3 checked give
     * "W1,W3". No selection restores the default figures; otherwise one request updates price and
     * weights and another reloads the images for those items.
     */
    private void createStylesDataOnCheckBoxSelectionJson() {
        String orderWatchIds = "", orderItemIds = "";
        // Only called from listeners that exist in the multi-style case, so checkBoxSubItemAll is
        // set here.
        if (checkBoxSubItemAll.isChecked()) {
            for (int i = 0; i < watchIdsSelectedChkBoxList.size(); i++) {
                orderWatchIds = CommonUtilities.stringArrListToCommaSeparatedString(
                        watchIdsSelectedChkBoxList);

                orderItemIds = CommonUtilities.stringArrListToCommaSeparatedString(
                        orderItemIdsSelectedChkBoxList);
            }
        } else {
            for (int i = 0; i < watchIdsSelectedChkBoxList.size(); i++) {
                if (selectedChkBoxList.get(i).isChecked()) {
                    if (orderWatchIds.isEmpty()) {
                        orderWatchIds = watchIdsSelectedChkBoxList.get(i);
                        orderItemIds = orderItemIdsSelectedChkBoxList.get(i);
                    } else {
                        orderWatchIds += "," + watchIdsSelectedChkBoxList.get(i);
                        orderItemIds += "," + orderItemIdsSelectedChkBoxList.get(i);
                    }
                }
            }
        }
        // With nothing selected no request is sent and the default figures come back.
        if (orderWatchIds.isEmpty()) {
            setDefaultsPriceGoldWtDiamondWt();
        } else {
            String jsonData = "";
            try {
                JSONObject jsonObjectTop = new JSONObject();
                // The price request takes watch ids and the image request takes item ids, both
                // from the same checked rows.
                jsonObjectTop.put("OrderWatchIds", orderWatchIds);
                jsonData = jsonObjectTop.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            callStyleCheckBoxUpdateService(jsonData);

            String imagesJsonData = "";
            try {
                JSONObject jsonObjectTop = new JSONObject();
                jsonObjectTop.put("OrderItemIds", orderItemIds);
                imagesJsonData = jsonObjectTop.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Replaced before the image request; the pager keeps showing its own list until that
            // response arrives.
            productZoomImageList = new ArrayList<>();
            callProductDetailImagesService(imagesJsonData, "App_ChangeZoomImageonCheckbox_Change");
        }
    }

    /**
     * Shows the placeholder price and weight texts from CommonConstants, used when no style is
     * selected.
     */
    private void setDefaultsPriceGoldWtDiamondWt() {
        txtCurrency.setText(CommonConstants.Currency);
        txtProductPrice.setText(CommonConstants.strDefaultPrice);
        txtTotalGoldWt.setText(CommonConstants.strDefaultGoldWt);
        txtTotalDiamondWt.setText(CommonConstants.strDefaultDiamondWt);
        txtTotalColorStone.setText(CommonConstants.strDefaultColorStone);
    }

    /**
     * Posts App_GetDataFromCheckbox with the body in a "data" header and sets MRP, the price and
     * the three weights from the first result; other codes only close the dialog.
     */
    private void callStyleCheckBoxUpdateService(final String jsonData) {
        String url = CommonUtilities.url + "App_GetDataFromCheckbox";

        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 styleCheckBoxServiceRequestVolley = new JsonObjectUTF8
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resCode = response.getString(CommonConstants.ResponseCode);
                            switch (resCode) {
                                case CommonConstants.RespCode111:
                                    dialog.dismiss();
                                    JSONObject jsonObjNode = response.getJSONArray(CommonConstants.ResponseData).getJSONObject(0);
                                    // MRP becomes the combined unit price of the selected styles,
                                    // which later quantity changes multiply.
                                    MRP = jsonObjNode.getDouble("MRP");

                                    // The quantity text must parse here; otherwise the catch
                                    // closes the dialog and no figures change.
                                    double totalPrice = jsonObjNode.getDouble("MRP") * Integer.parseInt(edtQty.getText().toString());
                                    String currencyString = NumberFormat.getNumberInstance(new Locale("en", "in")).format(totalPrice);
                                    currencyString += "/-";
                                    txtCurrency.setText(" ₹ ");
                                    txtProductPrice.setText(" "+currencyString);//set Product Price


                                    // Gross weight of the selection fills the gold-weight text,
                                    // shown as for example "7.5 gms".
                                    double grossWt = jsonObjNode.getDouble("GrossWt");
                                    txtTotalGoldWt.setText(grossWt + " gms");

                                    double diaWt = jsonObjNode.getDouble("DiaWt");
                                    txtTotalDiamondWt.setText(diaWt + " ct");

                                    double ColorStoneWt = jsonObjNode.getDouble("TotalColorStoneWt");
                                    txtTotalColorStone.setText(ColorStoneWt + " ct");
                                    break;
                                case CommonConstants.RespCode222:
                                    dialog.dismiss();
                                    break;
                                case CommonConstants.RespCode333:
                                    dialog.dismiss();
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                        } catch (Exception e) {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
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
            // The body JSON is sent in a "data" header with a null request body; the price, metal
            // and diamond services below use the same header set.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Content-Length", "0");
                params.put("data", jsonData);
                return params;
            }
        };


        // 50-second timeout with zero retries, so a slow server produces one error and no repeated
        // posts.
        styleCheckBoxServiceRequestVolley.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(styleCheckBoxServiceRequestVolley);
    }

    /**
     * Builds the cart or wishlist body and sends it. With no selected style it shows a toast and
     * clears isBuyNowClicked. The body carries UserId, Qty as typed, fixed ProductSize and
     * MetalTone "0", OrderSessionId, Remark, StampingInstruction (empty for wishlist),
     * OrderWishlistId in edit mode, and an OrderWatchIds array of {OrderWatchId, ItemSize}.
     */
    private void createAddToCartJson(String cartType) {
        String orderWatchIds = "";
        try {
            // The joined string built here only decides whether any style is selected; the body's
            // OrderWatchIds is the array built below.
            if (watchIdsSelectedChkBoxList.size() > 0) {
                if (checkBoxSubItemAll.isChecked()) {
                    for (int i = 0; i < watchIdsSelectedChkBoxList.size(); i++) {
                        orderWatchIds = CommonUtilities.stringArrListToCommaSeparatedString(
                                watchIdsSelectedChkBoxList);
                    }
                } else {
                    for (int i = 0; i < watchIdsSelectedChkBoxList.size(); i++) {
                        if (selectedChkBoxList.get(i).isChecked())
                            orderWatchIds = CommonUtilities.stringArrListToCommaSeparatedString(
                                    watchIdsSelectedChkBoxList);
                    }
                }
            } else {
                orderWatchIds = OrderWatchIds;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing isBuyNowClicked here keeps a refused Buy Now from affecting a later Add to
        // Cart.
        if (orderWatchIds.isEmpty()) {
            CustomToast.toast(getContext(), "Please Select At Least One Style.");
            isBuyNowClicked = false;
        } else {
            // Fresh temp lists per request so entries from an earlier tap are not resent.
            tempItemSizeMainList = new ArrayList<>();
            tempItemSizeCartList = new ArrayList<>();

            String jsonData = "";
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

            try {
                JSONObject jsonObjectTop = new JSONObject();
                jsonObjectTop.put("UserId", prefs.getString(CommonConstants.KeyUserId, "0"));
                // Sent as the raw field text, which the callers checked lies between 1 and 9999.
                jsonObjectTop.put("Qty", edtQty.getText().toString());

                jsonObjectTop.put("ProductSize", "0");
                jsonObjectTop.put("MetalTone", "0");

                jsonObjectTop.put("OrderSessionId", OrderSessionId);
                jsonObjectTop.put("Remark", edtRemark.getText().toString());
                // The wishlist body always carries an empty stamping instruction.
                if (cartType.equals("cart")) {
                    jsonObjectTop.put("StampingInstruction", edtStamping.getText().toString());
                } else if (cartType.equals("wishlist")) {
                    jsonObjectTop.put("StampingInstruction", "");
                }

                // Outside edit mode OrderWishlistId is sent as an empty string.
                if (!IsFrom.isEmpty() && (IsFrom.equals("Cart") || IsFrom.equals("WishList")))
                    jsonObjectTop.put("OrderWishlistId", OrderWishListId);
                else jsonObjectTop.put("OrderWishlistId", "");

                JSONArray jsonArrayWatchIds = new JSONArray();
                if (watchIdsSelectedChkBoxList.size() > 0) {
                    // With "All", every row's watch id is paired with its own size by index.
                    // Example: W1 with size 41 and W2 without sizes give
                    // [{"OrderWatchId":"W1","ItemSize":41},{"OrderWatchId":"W2","ItemSize":0}].
                    if (checkBoxSubItemAll.isChecked()) {
                        for (int i = 0; i < watchIdsSelectedChkBoxList.size(); i++) {
                            tempItemSizeMainList.add(itemSizeMainList.get(i));
                            tempItemSizeCartList.add(itemSizeCartList.get(i));
                        }
                    } else {
                        // Without "All", each row's watch id is looked up in itemSizeMainList and
                        // kept only if its box is checked, so the array holds just the checked
                        // rows.
                        for (int i = 0; i < watchIdsSelectedChkBoxList.size(); i++) {
                            int containsIndex = contains(itemSizeMainList, watchIdsSelectedChkBoxList.get(i));
                            if (containsIndex != -1) {
                                if (selectedChkBoxList.get(i).isChecked()) {
                                    tempItemSizeMainList.add(itemSizeMainList.get(containsIndex));
                                    tempItemSizeCartList.add(itemSizeCartList.get(containsIndex));
                                }
                            }
                        }
                    }

                    // The two temp lists were filled together, so index i pairs a row with its own
                    // size.
                    for (int i = 0; i < tempItemSizeMainList.size(); i++) {
                        JSONObject jsonObjectTemp = new JSONObject();
                        jsonObjectTemp.put("OrderWatchId", tempItemSizeMainList.get(i).getOrderWatchId());
                        jsonObjectTemp.put("ItemSize", tempItemSizeCartList.get(i));
                        jsonArrayWatchIds.put(jsonObjectTemp);
                    }
                } else {
                    // Single style: one entry with the stored watch id and the first size entry.
                    JSONObject jsonObjectTemp = new JSONObject();
                    jsonObjectTemp.put("OrderWatchId", OrderWatchIds);
                    jsonObjectTemp.put("ItemSize", itemSizeCartList.get(0));
                    jsonArrayWatchIds.put(jsonObjectTemp);
                }

                jsonObjectTop.put("OrderWatchIds", jsonArrayWatchIds);
                jsonData = jsonObjectTop.toString();

                Log.e("<><><>", "" + jsonArrayWatchIds.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty body from a failed build is still sent.
            callAddToCartService(jsonData, cartType);
        }
    }

    /**
     * Returns the index of the first entry whose watch id equals orderWatchId, or -1 when none
     * matches or an exception occurs.
     */
    private int contains(ArrayList<ItemSizeMainClass> itemSizeMainClassesArrayList, String orderWatchId) {
        try {
            for (int i = 0; i < itemSizeMainClassesArrayList.size(); i++) {
                if (itemSizeMainClassesArrayList.get(i).getOrderWatchId().equals(orderWatchId))
                    return i;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * cartType must be "cart" or "wishlist"; any other value leaves the URL empty.
     */
    private void callAddToCartService(final String jsonData, final String cartType) {
        String url = "";
        // The cart always shows progress; the wishlist shows it only when editing from the
        // wishlist, so heart taps elsewhere run without a dialog.
        if (cartType.equals("cart")) {
            url = CommonUtilities.url + "App_AddToCart";
            dialog = CustomProgressDialog.progressDialogShow(getContext());
        } else if (cartType.equals("wishlist")) {
            if (!IsFrom.isEmpty() && IsFrom.equals("WishList"))
                dialog = CustomProgressDialog.progressDialogShow(getContext());
            url = CommonUtilities.url + "App_AddToWishlist";
        }

        JsonObjectUTF8 addToCartRequestVolley = new JsonObjectUTF8
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resCode = response.getString(CommonConstants.ResponseCode);
                            switch (resCode) {
                                // In edit mode a RespCode111 refreshes the matching count in
                                // MainActivity, shows "Product Updated." and returns to the
                                // previous screen.
                                case CommonConstants.RespCode111:
                                    if (!IsFrom.isEmpty()) {
                                        if (cartType.equals("cart")) {
                                            dialog.dismiss();
                                            if (getActivity() != null)
                                                ((MainActivity) getActivity()).loadCartCount(
                                                        ((MainActivity) getActivity()).createCartCountJson());
                                        } else if (cartType.equals("wishlist")) {
                                            if (!IsFrom.isEmpty() && IsFrom.equals("WishList"))
                                                dialog.dismiss();
                                            if (getActivity() != null)
                                                ((MainActivity) getActivity()).loadWishListCount(
                                                        ((MainActivity) getActivity()).createCartCountJson());
                                        }
                                        CustomToast.toast(getContext(), "Product Updated.");
                                        getActivity().onBackPressed();
                                    } else {
                                        // From the normal page, Buy Now opens the cart page and
                                        // plain Add to Cart shows a toast and goes back; either
                                        // way the cart count is refreshed.
                                        if (cartType.equals("cart")) {
                                            dialog.dismiss();
                                            if (isBuyNowClicked) {
                                                isBuyNowClicked = false;
                                                if (getActivity() != null)
                                                    ((MainActivity) getActivity()).openCartBagPageFragment();
                                            } else {
                                                CustomToast.toast(getContext(), "Product Added to Cart.");
                                                if (getActivity() != null)
                                                    getActivity().onBackPressed();
                                            }
                                            ((MainActivity) getActivity()).loadCartCount(
                                                    ((MainActivity) getActivity()).createCartCountJson());
                                        } else if (cartType.equals("wishlist")) {
                                            // The heart follows the server's message text: the
                                            // added message fills it, the removed message empties
                                            // it, and any other text leaves it as set by the tap.
                                            String wishListString = response.getString(CommonConstants.ResponseData);
                                            if(wishListString.equalsIgnoreCase("Style Successfully Added to Wishlist.")){
                                                isInWishList = true;
                                                imgWishList.setImageResource(R.drawable.heart_fill);
                                            }else if(wishListString.equalsIgnoreCase("Wishlist Removed")){
                                                isInWishList = false;
                                                imgWishList.setImageResource(R.drawable.heart_blank);
                                            }

                                            if (getActivity() != null)
                                                ((MainActivity) getActivity()).loadWishListCount(
                                                        ((MainActivity) getActivity()).createCartCountJson());
                                        }
                                    }
                                    break;
                                // RespCode222 and RespCode333 both clear isBuyNowClicked; the cart
                                // path also goes back, while the wishlist path stays on the page.
                                case CommonConstants.RespCode222:
                                    isBuyNowClicked = false;
                                    CustomToast.toast(getContext(), "Something went wrong!");
                                    if (cartType.equals("cart")) {
                                        dialog.dismiss();
                                        if (getActivity() != null)
                                            getActivity().onBackPressed();
                                    } else if (IsFrom.equals("WishList")) dialog.dismiss();
                                    break;
                                // Shows the server's own message from ResponseData.
                                case CommonConstants.RespCode333:
                                    isBuyNowClicked = false;
                                    String error = response.getString(CommonConstants.ResponseData);
                                    CustomToast.toast(getContext(), error);
                                    if (cartType.equals("cart")) {
                                        dialog.dismiss();
                                        if (getActivity() != null)
                                            getActivity().onBackPressed();
                                    } else if (IsFrom.equals("WishList")) dialog.dismiss();
                                    break;
                                // The same condition used to show the dialog decides whether one
                                // is dismissed.
                                default:
                                    if (cartType.equals("cart") || IsFrom.equals("WishList"))
                                        dialog.dismiss();
                                    break;
                            }
                        } catch (Exception e) {
                            if (cartType.equals("cart") || IsFrom.equals("WishList")) {
                                if (dialog.isShowing()) dialog.dismiss();
                                e.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (cartType.equals("cart") || IsFrom.equals("WishList")) dialog.dismiss();
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Content-Length", "0");
                params.put("data", jsonData);
                return params;
            }
        };


        // 50-second timeout and no retries, so one tap posts at most once.
        addToCartRequestVolley.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(addToCartRequestVolley);
    }

    /**
     * Called by the related-products adapter with a list position; opens that product through
     * MainActivity using JewelCode, or StyleCode when JewelCode is empty.
     */
    @Override
    public void onMethodCallback(int listPosition) {
        try {
            if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            } else {
                // The position indexes the list the adapter was built from, which the related
                // response set.
                RelatedProductClass relatedProductClass = relatedProductsImgList.get(listPosition);

                String productCode = relatedProductClass.getJewelCode();
                if (productCode.isEmpty()) productCode = relatedProductClass.getStyleCode();

                if (getActivity() != null) {
                    ((MainActivity) getActivity()).openProductDetail(String.valueOf(relatedProductClass.getOrderId()),
                            String.valueOf(relatedProductClass.getOrderItemId()), relatedProductClass.getOrderItemType(),
                            productCode, "1", "", "", "", "", "0", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Body {"QlyNo"} for the tone lookup after a metal quality change.
     */
    private String createChangeMetalToneSpinnerJson(int QlyNo) {
        String data = "";
        try {
            JSONObject jsonObjectTop = new JSONObject();
            jsonObjectTop.put("QlyNo", QlyNo);
            data = jsonObjectTop.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Sends a GET to App_ChangeTone with the quality in the "data" header; a non-empty result
     * rebuilds the metal tone spinner keeping the previous tone name and id, and an empty one
     * hides the tone row.
     */
    private void callChangeMetalTone(final String jsonData) {
        String url = CommonUtilities.url + "App_ChangeTone";

        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 changeMetalToneServiceRequestVolley = new JsonObjectUTF8
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resCode = response.getString(CommonConstants.ResponseCode);
                            switch (resCode) {
                                case CommonConstants.RespCode111:
                                    dialog.dismiss();
                                    JSONArray resDataArray = response.getJSONArray(CommonConstants.ResponseData);

                                    if (resDataArray.length() > 0) {
                                        // The old listener is removed before the adapter is
                                        // swapped; loadMetalToneSpinner attaches a new one.
                                        spinnerMetalTone.setOnItemSelectedListener(null);
                                        llMetalTone.setVisibility(View.VISIBLE);
                                        loadMetalToneSpinner(resDataArray, defaultMetalToneName, defaultMetalToneNo);
                                    } else llMetalTone.setVisibility(View.GONE);
                                    break;
                                // RespCode222 shows a generic error toast and RespCode333 shows
                                // the server's message.
                                case CommonConstants.RespCode222:
                                    dialog.dismiss();
                                    CustomToast.toast(getContext(), "Error in updating detail.");
                                    break;
                                case CommonConstants.RespCode333:
                                    dialog.dismiss();
                                    String responseData = response.getString(CommonConstants.ResponseData);
                                    CustomToast.toast(getContext(), responseData + "");
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                        } catch (Exception e) {
                            if (dialog.isShowing()) dialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Content-Length", "0");
                params.put("data", jsonData);
                return params;
            }
        };


        changeMetalToneServiceRequestVolley.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(changeMetalToneServiceRequestVolley);
    }

    /**
     * Turns each diamond shape into a ChangeDiamondShapeClass with its current QlyNo and ToneNo
     * and its quality and tone option lists, then hands the list to the shape adapter with this
     * fragment as callback.
     */
    private void loadChangeDiamondShape(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectNode = jsonArray.getJSONObject(i);
                ChangeDiamondShapeClass changeDiamondShape = new ChangeDiamondShapeClass();
                changeDiamondShape.setDiamondShapeNo(jsonObjectNode.getString("ShapeNo"));
                changeDiamondShape.setDiamondShapeName(jsonObjectNode.getString("ShapeName"));

                // The current quality and tone are kept so a later tone reload can reselect the
                // same tone.
                changeDiamondShape.setQlyNo(jsonObjectNode.getInt("QlyNo"));
                changeDiamondShape.setToneNo(jsonObjectNode.getInt("ToneNo"));

                ArrayList<String> diamondQlyStrings = new ArrayList<>();
                ArrayList<DiamondQlyClass> diamondQlyClassList = new ArrayList<>();

                // Names come from QlyAliasName; the string and class lists are filled in the same
                // order so a spinner position indexes both.
                JSONArray jsonArrayDiamondQly = jsonObjectNode.getJSONArray("DiamondQly");
                for (int j = 0; j < jsonArrayDiamondQly.length(); j++) {
                    JSONObject jsonObjectDiamondQly = jsonArrayDiamondQly.getJSONObject(j);
                    DiamondQlyClass diamondQlyClass = new DiamondQlyClass();
                    diamondQlyClass.setQlyNo(jsonObjectDiamondQly.getInt("QlyNo"));
                    diamondQlyClass.setQlyName(jsonObjectDiamondQly.getString("QlyAliasName"));

                    diamondQlyClassList.add(diamondQlyClass);
                    diamondQlyStrings.add(jsonObjectDiamondQly.getString("QlyAliasName"));
                }
                changeDiamondShape.setStrDiamondQlyList(diamondQlyStrings);
                changeDiamondShape.setDiamondQlyList(diamondQlyClassList);

                ArrayList<String> diamondToneStrings = new ArrayList<>();
                ArrayList<DiamondToneClass> diamondToneClassList = new ArrayList<>();

                JSONArray jsonArrayDiamondTone = jsonObjectNode.getJSONArray("DiamondTone");
                for (int j = 0; j < jsonArrayDiamondTone.length(); j++) {
                    JSONObject jsonObjectDiamondTone = jsonArrayDiamondTone.getJSONObject(j);
                    DiamondToneClass diamondToneClass = new DiamondToneClass();
                    diamondToneClass.setToneNo(jsonObjectDiamondTone.getInt("ToneNo"));
                    diamondToneClass.setToneName(jsonObjectDiamondTone.getString("ToneName"));

                    diamondToneClassList.add(diamondToneClass);
                    diamondToneStrings.add(jsonObjectDiamondTone.getString("ToneName"));
                }

                changeDiamondShape.setStrDiamondToneList(diamondToneStrings);
                changeDiamondShape.setDiamondToneList(diamondToneClassList);

                // Appended to the list created once in initValues.
                changeDiamondGroupList.add(changeDiamondShape);
            }
            adapterChangeDiamondList = new AdapterChangeDiamondList(getContext(),
                    changeDiamondGroupList, this);
            recyclerViewDiamondShape.setAdapter(adapterChangeDiamondList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the shape loader but per weight range; the MaxWt and MinWt strings are kept because
     * the price update identifies the range by them.
     */
    private void loadChangeDiamondWtRange(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectNode = jsonArray.getJSONObject(i);
                ChangeDiamondWtRange changeDiamondWtRange = new ChangeDiamondWtRange();
                // The range label shown by the adapter.
                changeDiamondWtRange.setDiamondWtRange(jsonObjectNode.getString("DmndWtRange"));
                changeDiamondWtRange.setMaxWt(jsonObjectNode.getString("MaxWt"));
                changeDiamondWtRange.setMinWt(jsonObjectNode.getString("MinWt"));

                changeDiamondWtRange.setQlyNo(jsonObjectNode.getInt("QlyNo"));
                changeDiamondWtRange.setToneNo(jsonObjectNode.getInt("ToneNo"));

                ArrayList<String> diamondQlyStrings = new ArrayList<>();
                ArrayList<DiamondQlyClass> diamondQlyClassList = new ArrayList<>();

                JSONArray jsonArrayDiamondQly = jsonObjectNode.getJSONArray("DiamondQly");
                for (int j = 0; j < jsonArrayDiamondQly.length(); j++) {
                    JSONObject jsonObjectDiamondQly = jsonArrayDiamondQly.getJSONObject(j);
                    DiamondQlyClass diamondQlyClass = new DiamondQlyClass();
                    diamondQlyClass.setQlyNo(jsonObjectDiamondQly.getInt("QlyNo"));
                    diamondQlyClass.setQlyName(jsonObjectDiamondQly.getString("QlyAliasName"));

                    diamondQlyClassList.add(diamondQlyClass);
                    diamondQlyStrings.add(jsonObjectDiamondQly.getString("QlyAliasName"));
                }
                changeDiamondWtRange.setStrDiamondQlyList(diamondQlyStrings);
                changeDiamondWtRange.setDiamondQlyClassArrayList(diamondQlyClassList);

                ArrayList<String> diamondToneStrings = new ArrayList<>();
                ArrayList<DiamondToneClass> diamondToneClassList = new ArrayList<>();

                JSONArray jsonArrayDiamondTone = jsonObjectNode.getJSONArray("DiamondTone");
                for (int j = 0; j < jsonArrayDiamondTone.length(); j++) {
                    JSONObject jsonObjectDiamondTone = jsonArrayDiamondTone.getJSONObject(j);
                    DiamondToneClass diamondToneClass = new DiamondToneClass();
                    diamondToneClass.setToneNo(jsonObjectDiamondTone.getInt("ToneNo"));
                    diamondToneClass.setToneName(jsonObjectDiamondTone.getString("ToneName"));

                    diamondToneClassList.add(diamondToneClass);
                    diamondToneStrings.add(jsonObjectDiamondTone.getString("ToneName"));
                }

                changeDiamondWtRange.setStrDiamondToneList(diamondToneStrings);
                changeDiamondWtRange.setDiamondToneClassArrayList(diamondToneClassList);

                // Appended to the list created once in initValues.
                changeDiamondWtRangeArrayList.add(changeDiamondWtRange);
            }
            adapterDiamondWtRange = new AdapterDiamondWtRange(getContext(),
                    changeDiamondWtRangeArrayList, this);
            recyclerViewDiamondWtRange.setAdapter(adapterDiamondWtRange);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one ChangeColorStoneClass per colour stone with the ItemId, RawNo, ShapeNo and
     * OrderWatchId needed by the change requests, the current quality and tone, and option lists
     * from ColorStoneQly and Tone.
     */
    private void loadChangeColorStone(JSONArray jsonArrayMain) {
        try {
            for (int mainLoop = 0; mainLoop < jsonArrayMain.length(); mainLoop++) {
                JSONObject jsonObjectMain = jsonArrayMain.getJSONObject(mainLoop);
                ChangeColorStoneClass changeColorStoneClass = new ChangeColorStoneClass();
                changeColorStoneClass.setStrColorStoneName(jsonObjectMain.getString("ItemName"));

                // These identifiers are sent back unchanged by createChangeStoneToneJson and
                // createChangeColorStoneJson.
                changeColorStoneClass.setItemId(jsonObjectMain.getInt("ItemId"));
                changeColorStoneClass.setRawNo(jsonObjectMain.getInt("RawNo"));
                changeColorStoneClass.setShapeNo(jsonObjectMain.getInt("ShapeNo"));
                changeColorStoneClass.setOrderWatchId(jsonObjectMain.getString("OrderWatchId"));
                changeColorStoneClass.setQlyNo(jsonObjectMain.getInt("QlyNo"));
                changeColorStoneClass.setQlyName(jsonObjectMain.getString("QlyName"));
                changeColorStoneClass.setToneNo(jsonObjectMain.getInt("ToneNo"));
                changeColorStoneClass.setToneName(jsonObjectMain.getString("ToneName"));

                ArrayList<String> strCSQly = new ArrayList<>();
                ArrayList<ColorStoneQlyClass> colorStoneQlyClassList = new ArrayList<>();

                JSONArray jsonArrayColorStoneQly = jsonObjectMain.getJSONArray("ColorStoneQly");
                for (int a = 0; a < jsonArrayColorStoneQly.length(); a++) {
                    ColorStoneQlyClass colorStoneQlyClass = new ColorStoneQlyClass();
                    JSONObject jsonObjectMainNode = jsonArrayColorStoneQly.getJSONObject(a);
                    colorStoneQlyClass.setQlyNo(jsonObjectMainNode.getInt("QlyNo"));
                    colorStoneQlyClass.setQlyName(jsonObjectMainNode.getString("QlyAliasName"));

                    colorStoneQlyClassList.add(colorStoneQlyClass);
                    strCSQly.add(jsonObjectMainNode.getString("QlyAliasName"));
                }
                changeColorStoneClass.setStrCsQlyList(strCSQly);
                changeColorStoneClass.setCsQlyClassList(colorStoneQlyClassList);

                ArrayList<String> strCSTone = new ArrayList<>();
                ArrayList<ColorStoneToneClass> csToneClassList = new ArrayList<>();

                // Tone options come from the "Tone" key, unlike the diamond loaders, which read
                // "DiamondTone".
                JSONArray jsonArrayColorStoneTone = jsonObjectMain.getJSONArray("Tone");
                for (int a = 0; a < jsonArrayColorStoneTone.length(); a++) {
                    ColorStoneToneClass colorStoneToneClass = new ColorStoneToneClass();
                    JSONObject jsonObjectMainNode = jsonArrayColorStoneTone.getJSONObject(a);
                    colorStoneToneClass.setToneNo(jsonObjectMainNode.getInt("ToneNo"));
                    colorStoneToneClass.setToneName(jsonObjectMainNode.getString("ToneName"));

                    csToneClassList.add(colorStoneToneClass);
                    strCSTone.add(jsonObjectMainNode.getString("ToneName"));
                }
                changeColorStoneClass.setStrCsToneList(strCSTone);
                changeColorStoneClass.setCsToneClassList(csToneClassList);
                // Appended to the list created once in initValues.
                changeColorStoneList.add(changeColorStoneClass);
            }
            adapterChangeColorStoneList = new AdapterChangeColorStoneList(getContext(), changeColorStoneList, this);
            recViewChangeColorStone.setAdapter(adapterChangeColorStoneList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches spinner changes from the diamond-shape, weight-range and colour stone adapters by
     * callType. A quality change first fetches that quality's tones and then posts the price; a
     * tone change posts the price directly with the given quality and tone. position indexes the
     * list for that callType.
     */
    @Override
    public void onMethodSpinnerItemCallBack(int position, int selectedNo, int selectedTone, int callType) {
        try {
            if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            } else {
                // Shape quality goes through App_ChangeDiamondTone, then App_ChangeDiamond.
                if (callType == CommonConstants.mDiamondShapeQly) callChangeDiamondShapeService(
                        createChangeDiamondToneJson(selectedNo), selectedNo, position);
                else if (callType == CommonConstants.mDiamondShapeTone)
                    callPriceBreakUpUpdateService(createChangeDiamondShapeJson(
                            changeDiamondGroupList.get(position), selectedNo, selectedTone),
                            "App_ChangeDiamond");

                else if (callType == CommonConstants.mDiamondWtRangeQly) callChangeDiamondWtRangeService(
                        createChangeDiamondToneJson(selectedNo), selectedNo, position);
                else if (callType == CommonConstants.mDiamondWtRangeTone)
                    callPriceBreakUpUpdateService(createChangeDiamondWtRangeJson(
                            changeDiamondWtRangeArrayList.get(position), selectedNo, selectedTone),
                            "App_ChangeDiamond_RateWtRange");

                else if (callType == CommonConstants.mDiamondCSQly) callChangeColorStoneToneService(
                        createChangeStoneToneJson(selectedNo, changeColorStoneList.get(position)),
                        selectedNo, position);
                else if (callType == CommonConstants.mDiamondCSTone)
                    callPriceBreakUpUpdateService(createChangeColorStoneJson(selectedNo, selectedTone,
                            changeColorStoneList.get(position)), "App_ChangeColorStone");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Body {"UserId", "QlyNo"} shared by the shape and weight-range tone lookups.
     */
    private String createChangeDiamondToneJson(int QlyNo) {
        String data = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        try {
            JSONObject jsonObjectTop = new JSONObject();
            jsonObjectTop.put("UserId", prefs.getString(CommonConstants.KeyUserId, "0"));
            jsonObjectTop.put("QlyNo", QlyNo);
            data = jsonObjectTop.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * After a shape quality change, loads that quality's tones into the shape row and reprices.
     * The row's tone lists are replaced, the current ToneNo is looked up (index 0 when absent),
     * the row's tone spinner gets a new adapter at that index, and App_ChangeDiamond is posted
     * with the new quality and that tone.
     */
    private void callChangeDiamondShapeService(final String jsonData, final int selectedNo, final int position) {
        String url = CommonUtilities.url + "App_ChangeDiamondTone";

        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 changeDiamondToneServiceRequestVolley = new JsonObjectUTF8
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resCode = response.getString(CommonConstants.ResponseCode);
                            switch (resCode) {
                                case CommonConstants.RespCode111:
                                    dialog.dismiss();
                                    JSONArray resDataArray = response.getJSONArray(CommonConstants.ResponseData);
                                    ArrayList<String> diamondTone = new ArrayList<>();
                                    ArrayList<DiamondToneClass> diamondToneClassArrayList = new ArrayList<>();

                                    for (int i = 0; i < resDataArray.length(); i++) {
                                        DiamondToneClass diamondToneClass = new DiamondToneClass();
                                        JSONObject jsonObjectTone = resDataArray.getJSONObject(i);
                                        diamondToneClass.setToneNo(jsonObjectTone.getInt("ToneNo"));
                                        diamondToneClass.setToneName(jsonObjectTone.getString("ToneName"));

                                        diamondToneClassArrayList.add(diamondToneClass);
                                        diamondTone.add(jsonObjectTone.getString("ToneName"));
                                    }
                                    // Updates the model so the adapter sees the new options when
                                    // it rebinds this row.
                                    changeDiamondGroupList.get(position).setStrDiamondToneList(diamondTone);
                                    changeDiamondGroupList.get(position).setDiamondToneList(diamondToneClassArrayList);

                                    // Static counter on AdapterChangeDiamondList, set to 0 before
                                    // the row's spinner is rebuilt.
                                    AdapterChangeDiamondList.DiamondShapeToneCount = 0;
                                    // Example: new tones (3, A) and (7, B) with current tone 7
                                    // give index 1 and ToneNo 7; a current tone 9 gives index 0
                                    // and ToneNo 3.
                                    int containsIndex = containsDiamondTone(diamondToneClassArrayList,
                                            changeDiamondGroupList.get(position).getToneNo());

                                    if (getContext() != null) {
                                        ArrayAdapter<String> adapterDiamondTone = new ArrayAdapter<>(getContext(),
                                                R.layout.spinner_product_detail_item, diamondTone);
                                        adapterDiamondTone.setDropDownViewResource(R.layout.spinner_product_detail_item);

                                        // The spinner is taken from the RecyclerView's child view
                                        // at this position.
                                        View view = recyclerViewDiamondShape.getChildAt(position);
                                        Spinner spinnerDmndToneClChangeDmndList = view.findViewById(R.id.spinnerDmndToneClChangeDmndList);
                                        spinnerDmndToneClChangeDmndList.setAdapter(adapterDiamondTone);
                                        spinnerDmndToneClChangeDmndList.setSelection(containsIndex);

                                        ChangeDiamondShapeClass changeDiamondShapeClass =
                                                changeDiamondGroupList.get(position);
                                        // An empty tone list makes this get throw into the catch,
                                        // so no price update is sent.
                                        int ToneNo = changeDiamondGroupList.get(position).getDiamondToneList()
                                                .get(containsIndex).getToneNo();

                                        callPriceBreakUpUpdateService(createChangeDiamondShapeJson(changeDiamondShapeClass,
                                                selectedNo, ToneNo), "App_ChangeDiamond");
                                    }
                                    break;
                                case CommonConstants.RespCode222:
                                    dialog.dismiss();
                                    break;
                                case CommonConstants.RespCode333:
                                    dialog.dismiss();
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                        } catch (Exception e) {
                            if (dialog.isShowing()) dialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Content-Length", "0");
                params.put("data", jsonData);
                return params;
            }
        };


        changeDiamondToneServiceRequestVolley.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(changeDiamondToneServiceRequestVolley);
    }

    /**
     * Same sequence as the shape version for a weight-range row: replace its tone lists, reselect
     * the current tone or the first one, rebuild the row's spinner and post
     * App_ChangeDiamond_RateWtRange.
     */
    private void callChangeDiamondWtRangeService(final String jsonData, final int selectedNo, final int position) {
        String url = CommonUtilities.url + "App_ChangeDiamondTone";

        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 changeDiamondWtRangeToneServiceRequestVolley = new JsonObjectUTF8
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resCode = response.getString(CommonConstants.ResponseCode);
                            switch (resCode) {
                                case CommonConstants.RespCode111:
                                    dialog.dismiss();
                                    JSONArray resDataArray = response.getJSONArray(CommonConstants.ResponseData);
                                    ArrayList<String> diamondTone = new ArrayList<>();
                                    ArrayList<DiamondToneClass> diamondToneClassArrayList = new ArrayList<>();

                                    for (int i = 0; i < resDataArray.length(); i++) {
                                        DiamondToneClass diamondToneClass = new DiamondToneClass();
                                        JSONObject jsonObjectTone = resDataArray.getJSONObject(i);
                                        diamondToneClass.setToneNo(jsonObjectTone.getInt("ToneNo"));
                                        diamondToneClass.setToneName(jsonObjectTone.getString("ToneName"));

                                        diamondToneClassArrayList.add(diamondToneClass);
                                        diamondTone.add(jsonObjectTone.getString("ToneName"));
                                    }
                                    // Updates the model so the adapter sees the new options when
                                    // it rebinds this row.
                                    changeDiamondWtRangeArrayList.get(position).setStrDiamondToneList(diamondTone);
                                    changeDiamondWtRangeArrayList.get(position)
                                            .setDiamondToneClassArrayList(diamondToneClassArrayList);

                                    // Static counter on AdapterDiamondWtRange, set to 0 before the
                                    // spinner is rebuilt.
                                    AdapterDiamondWtRange.DiamondWtToneCount = 0;
                                    int containsIndex = containsDiamondTone(diamondToneClassArrayList,
                                            changeDiamondWtRangeArrayList.get(position).getToneNo());

                                    if (getContext() != null) {
                                        ArrayAdapter<String> adapterDiamondTone = new ArrayAdapter<>(getContext(),
                                                R.layout.spinner_product_detail_item, diamondTone);
                                        adapterDiamondTone.setDropDownViewResource(R.layout.spinner_product_detail_item);

                                        // Child view at this position in the weight-range
                                        // RecyclerView.
                                        View view = recyclerViewDiamondWtRange.getChildAt(position);
                                        Spinner spinnerToneClDiamondWtRange = view.findViewById(R.id.spinnerToneClDiamondWtRange);
                                        spinnerToneClDiamondWtRange.setAdapter(adapterDiamondTone);
                                        spinnerToneClDiamondWtRange.setSelection(containsIndex);

                                        ChangeDiamondWtRange changeDiamondWtRange =
                                                changeDiamondWtRangeArrayList.get(position);
                                        int ToneNo = changeDiamondWtRangeArrayList.get(position).getDiamondToneClassArrayList()
                                                .get(containsIndex).getToneNo();

                                        // The price update identifies the range by its MaxWt and
                                        // MinWt.
                                        callPriceBreakUpUpdateService(createChangeDiamondWtRangeJson(changeDiamondWtRange,
                                                selectedNo, ToneNo), "App_ChangeDiamond_RateWtRange");
                                    }
                                    break;
                                case CommonConstants.RespCode222:
                                    dialog.dismiss();
                                    break;
                                case CommonConstants.RespCode333:
                                    dialog.dismiss();
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                        } catch (Exception e) {
                            if (dialog.isShowing()) dialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Content-Length", "0");
                params.put("data", jsonData);
                return params;
            }
        };


        changeDiamondWtRangeToneServiceRequestVolley.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(changeDiamondWtRangeToneServiceRequestVolley);
    }

    /**
     * Returns the index of the first tone with the given ToneNo, or 0 when none matches, so
     * callers fall back to the first tone instead of receiving -1.
     */
    private int containsDiamondTone(ArrayList<DiamondToneClass> diamondToneClasses, int ToneNo) {
        try {
            for (int i = 0; i < diamondToneClasses.size(); i++) {
                if (diamondToneClasses.get(i).getToneNo() == ToneNo) return i;
            }
        } catch (Exception e) {
        }
        // Also reached when the list is empty, where index 0 does not exist.
        return 0;
    }

    /**
     * Colour stone version of the same lookup, with the same fallback to 0.
     */
    private int containsColorStoneTone(ArrayList<ColorStoneToneClass> colorStoneToneClasses, int ToneNo) {
        try {
            for (int i = 0; i < colorStoneToneClasses.size(); i++) {
                if (colorStoneToneClasses.get(i).getToneNo() == ToneNo) return i;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Body {"QlyNo", "ShapeNo", "RawNo"} for the colour stone tone lookup.
     */
    private String createChangeStoneToneJson(int QlyNo, ChangeColorStoneClass changeColorStoneClass) {
        String data = "";
        try {
            JSONObject jsonObjectTop = new JSONObject();
            jsonObjectTop.put("QlyNo", QlyNo);
            jsonObjectTop.put("ShapeNo", changeColorStoneClass.getShapeNo());
            jsonObjectTop.put("RawNo", changeColorStoneClass.getRawNo());
            data = jsonObjectTop.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * After a colour stone quality change, loads the tones for that stone, reselects its current
     * tone or the first one, rebuilds the row's tone spinner and posts App_ChangeColorStone.
     */
    private void callChangeColorStoneToneService(final String jsonData, final int QlyNo, final int position) {
        String url = CommonUtilities.url + "App_ChangeColorStoneTone";

        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 changeColorStoneToneServiceRequestVolley = new JsonObjectUTF8
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resCode = response.getString(CommonConstants.ResponseCode);
                            switch (resCode) {
                                case CommonConstants.RespCode111:
                                    dialog.dismiss();
                                    JSONArray resDataArray = response.getJSONArray(CommonConstants.ResponseData);
                                    ArrayList<String> CSTone = new ArrayList<>();
                                    ArrayList<ColorStoneToneClass> colorStoneToneClasses = new ArrayList<>();

                                    for (int i = 0; i < resDataArray.length(); i++) {
                                        ColorStoneToneClass colorStoneToneClass = new ColorStoneToneClass();
                                        JSONObject jsonObjectTone = resDataArray.getJSONObject(i);
                                        colorStoneToneClass.setToneNo(jsonObjectTone.getInt("ToneNo"));
                                        colorStoneToneClass.setToneName(jsonObjectTone.getString("ToneName"));

                                        colorStoneToneClasses.add(colorStoneToneClass);
                                        CSTone.add(jsonObjectTone.getString("ToneName"));
                                    }
                                    // Updates the model so the adapter sees the new options when
                                    // it rebinds this row.
                                    changeColorStoneList.get(position).setStrCsToneList(CSTone);
                                    changeColorStoneList.get(position).setCsToneClassList(colorStoneToneClasses);

                                    // Static counter on AdapterChangeColorStoneList, set to 0
                                    // before the spinner is rebuilt.
                                    AdapterChangeColorStoneList.CsToneCount = 0;
                                    int containsIndex = containsColorStoneTone(colorStoneToneClasses,
                                            changeColorStoneList.get(position).getToneNo());

                                    if (getContext() != null) {
                                        ArrayAdapter<String> adapterColorStoneTone = new ArrayAdapter<>(getContext(),
                                                R.layout.spinner_product_detail_item, CSTone);
                                        adapterColorStoneTone.setDropDownViewResource(R.layout.spinner_product_detail_item);

                                        // Child view at this position in the colour stone
                                        // RecyclerView.
                                        View view = recViewChangeColorStone.getChildAt(position);
                                        Spinner spinnerCSToneClChangeCSList = view.findViewById(R.id.spinnerCSToneClChangeCSList);
                                        spinnerCSToneClChangeCSList.setAdapter(adapterColorStoneTone);
                                        spinnerCSToneClChangeCSList.setSelection(containsIndex);

                                        // An empty tone list makes this get throw into the catch,
                                        // so no price update is sent.
                                        int ToneNo = changeColorStoneList.get(position).getCsToneClassList().get(containsIndex).getToneNo();
                                        ChangeColorStoneClass changeColorStoneClass = changeColorStoneList.get(position);

                                        callPriceBreakUpUpdateService(createChangeColorStoneJson(QlyNo,
                                                ToneNo, changeColorStoneClass), "App_ChangeColorStone");
                                    }
                                    break;
                                case CommonConstants.RespCode222:
                                    dialog.dismiss();
                                    break;
                                case CommonConstants.RespCode333:
                                    dialog.dismiss();
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                        } catch (Exception e) {
                            if (dialog.isShowing()) dialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Content-Length", "0");
                params.put("data", jsonData);
                return params;
            }
        };


        changeColorStoneToneServiceRequestVolley.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(changeColorStoneToneServiceRequestVolley);
    }

    /**
     * Body for App_ChangeMetal: quality and tone ids plus the session and user.
     */
    private String createChangeMetalJson(int qlyNo, int toneNo, String OrderSessionId) {
        JSONObject jsonObjectTop = new JSONObject();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            jsonObjectTop.put("QlyNo", qlyNo);
            jsonObjectTop.put("ToneNo", toneNo);

            jsonObjectTop.put("OrderSessionId", OrderSessionId);
            jsonObjectTop.put("UserId", prefs.getString(CommonConstants.KeyUserId, "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectTop.toString();
    }

    /**
     * One body for both certificate and hallmark changes; the endpoint name tells the server which
     * one ItemId belongs to.
     */
    private String createChangeCertificateOrHallMarkJson(int itemId) {
        JSONObject jsonObjectTop = new JSONObject();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            jsonObjectTop.put("ItemId", itemId);

            jsonObjectTop.put("OrderSessionId", OrderSessionId);
            jsonObjectTop.put("UserId", prefs.getString(CommonConstants.KeyUserId, "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectTop.toString();
    }

    /**
     * Body for App_ChangeDiamond; the shape is identified by ShapeNo.
     */
    private String createChangeDiamondShapeJson(ChangeDiamondShapeClass changeDiamondShapeClass, int qlyNo, int toneNo) {
        JSONObject jsonObjectTop = new JSONObject();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Always sent as an empty string.
            jsonObjectTop.put("GSizeAliasName", "");
            jsonObjectTop.put("ShapeNo", changeDiamondShapeClass.getDiamondShapeNo());
            jsonObjectTop.put("QlyNo", qlyNo);
            jsonObjectTop.put("ToneNo", toneNo);
            jsonObjectTop.put("OrderSessionId", OrderSessionId);
            jsonObjectTop.put("UserId", prefs.getString(CommonConstants.KeyUserId, "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectTop.toString();
    }

    /**
     * Body for App_ChangeDiamond_RateWtRange; the range is identified by its MaxWt and MinWt
     * strings.
     */
    private String createChangeDiamondWtRangeJson(ChangeDiamondWtRange changeDiamondWtRange, int qlyNo, int toneNo) {
        JSONObject jsonObjectTop = new JSONObject();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            jsonObjectTop.put("MaxWt", changeDiamondWtRange.getMaxWt());
            jsonObjectTop.put("MinWt", changeDiamondWtRange.getMinWt());

            jsonObjectTop.put("QlyNo", qlyNo);
            jsonObjectTop.put("ToneNo", toneNo);

            jsonObjectTop.put("OrderSessionId", OrderSessionId);
            jsonObjectTop.put("UserId", prefs.getString(CommonConstants.KeyUserId, "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectTop.toString();
    }

    /**
     * Body for App_ChangeColorStone; the stone is identified by ItemId, ShapeNo, RawNo and its
     * watch id.
     */
    private String createChangeColorStoneJson(int qlyNo, int toneNo, ChangeColorStoneClass changeColorStoneClass) {
        JSONObject jsonObjectTop = new JSONObject();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            jsonObjectTop.put("QlyNo", qlyNo);
            jsonObjectTop.put("ToneNo", toneNo);

            jsonObjectTop.put("ItemId", changeColorStoneClass.getItemId());
            jsonObjectTop.put("ShapeNo", changeColorStoneClass.getShapeNo());
            jsonObjectTop.put("RawNo", changeColorStoneClass.getRawNo());

            jsonObjectTop.put("OrderSessionId", OrderSessionId);
            // The stone's watch id is sent under the plural key.
            jsonObjectTop.put("OrderWatchIds", changeColorStoneClass.getOrderWatchId());
            jsonObjectTop.put("UserId", prefs.getString(CommonConstants.KeyUserId, "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectTop.toString();
    }

    /**
     * Shared target of the certificate, hallmark, metal, diamond, weight-range and colour stone
     * changes; urlFunName picks the endpoint. RespCode111 sets MRP, the price, weights and diamond
     * and colour stone labels, then rebuilds the style codes and checkboxes; size spinners and
     * option controls are left as they are.
     */
    private void callPriceBreakUpUpdateService(final String jsonData, final String urlFunName) {
        String url = CommonUtilities.url + urlFunName;

        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 priceBreakUpUpdateServiceRequestVolley = new JsonObjectUTF8
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resCode = response.getString(CommonConstants.ResponseCode);
                            switch (resCode) {
                                case CommonConstants.RespCode111:
                                    dialog.dismiss();

                                    // Same structure as the detail response, so the shared fields
                                    // are read the same way.
                                    JSONObject resDataObj = response.getJSONObject(CommonConstants.ResponseData);
                                    JSONObject resDefaultArrObj = resDataObj.getJSONArray("DefaultValues").getJSONObject(0);
                                    // The new unit price; the shown total multiplies it by the
                                    // quantity text, which must parse.
                                    MRP = resDefaultArrObj.getDouble("TotalMRP");

                                    double totalPrice = resDefaultArrObj.getDouble("TotalMRP")
                                            * Integer.parseInt(edtQty.getText().toString());
                                    String currencyString = NumberFormat.getNumberInstance(new Locale("en", "in")).format(totalPrice);
                                    currencyString += "/-";
                                    txtCurrency.setText(" ₹ ");
                                    txtProductPrice.setText(" "+currencyString);//set Product Price

                                    txtTotalGoldWt.setText(resDefaultArrObj.getDouble("TotalMetalWt") + " gms");
                                    txtTotalDiamondWt.setText(resDefaultArrObj.getDouble("TotalDiamondWt") + " ct");
                                    txtTotalColorStone.setText(resDefaultArrObj.getDouble("TotalColorStoneWt") + " ct");

                                    txtChangeDiamond.setText("Diamond : "+resDefaultArrObj.getString("DmndQly"));
                                    txtChangeColorStone.setText("Color Stone : "+resDefaultArrObj.getString("ColorStoneQly"));

                                    // Rebuilding the checkboxes resets the selection to "All" and
                                    // takes OrderSessionId again from the returned rows.
                                    JSONArray resOrdDetailArray = resDataObj.getJSONArray("OrderDetails");
                                    loadPriceBreakUpCheckBox(resOrdDetailArray);
                                    loadStyleCheckBox(resOrdDetailArray);

                                    break;
                                case CommonConstants.RespCode222:
                                    dialog.dismiss();
                                    break;
                                case CommonConstants.RespCode333:
                                    dialog.dismiss();
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                        } catch (Exception e) {
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Content-Length", "0");
                params.put("data", jsonData);
                return params;
            }
        };

        priceBreakUpUpdateServiceRequestVolley.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(priceBreakUpUpdateServiceRequestVolley);
    }

    /**
     * Main pager adapter: each page inflates an image cell, loads its URL with Glide and a
     * cross-fade, and opens the zoom dialog on tap. The list is held by reference, so replacing
     * the images needs a new adapter.
     */
    private class MainImageViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
        Activity activity;
        ArrayList<String> productZoomImageList;

        /**
         * Keeps the list object it was given; later reassignments of the fragment field do not
         * change it.
         */
        MainImageViewPagerAdapter(Activity activity, ArrayList<String> productZoomImageList) {
            this.productZoomImageList = productZoomImageList;
            this.activity = activity;
        }

        /**
         * One page per URL, including the single empty placeholder entry.
         */
        @Override
        public int getCount() {
            return productZoomImageList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(activity).inflate(R.layout.cell_product_img_list_fg_detail, container, false);

            SquareImageView imgProductClFgDetailPrdctList = view.findViewById(R.id.imgProductClFgDetailPrdctList);
            // Skipped when the fragment has no Context, leaving the cell's own default image.
            if (getContext() != null)
                Glide.with(getContext())
                        .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                        .load(productZoomImageList.get(position))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imgProductClFgDetailPrdctList);

            // The position tag is set but the click handler reads the pager's current item
            // instead.
            view.setTag(position);
            imgProductClFgDetailPrdctList.setOnClickListener(this);
            // Index 0 places the page first among the pager's children.
            container.addView(view, 0);
            return view;
        }

        /**
         * Identity works because instantiateItem returns the page view itself.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Removes the page view that instantiateItem returned.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Returning null means the pager saves no adapter state.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Opens the zoom dialog at the page currently shown, or NoInternetActivity when offline or
         * without a Context.
         */
        @Override
        public void onClick(View view) {
            // Passes this adapter's own list, so the dialog shows exactly the pages behind it.
            if (getContext() != null && NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED)
                openZoomImageDialog(productZoomImageList, viewPagerMainImage.getCurrentItem());
            else startActivity(new Intent(getContext(), NoInternetActivity.class));
        }
    }

    /**
     * Pager adapter for the zoom dialog: same paging and Glide loading as the main adapter but
     * with a pinch-zoom TouchImageView and no click handling.
     */
    private class PopUpMainImageViewPagerAdapter extends PagerAdapter {
        Activity activity;
        ArrayList<String> productZoomImageList;

        PopUpMainImageViewPagerAdapter(Activity activity, ArrayList<String> productZoomImageList) {
            this.productZoomImageList = productZoomImageList;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return productZoomImageList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflates the zoom cell instead of the main-pager cell.
            View view = LayoutInflater.from(activity).inflate(R.layout.cell_exhibitions_events_zoom_image, container, false);

            // Skipped when the fragment has no Context, leaving the view unloaded.
            TouchImageView imgZoomImgClEvents = view.findViewById(R.id.imgZoomImgClEvents);
            if (getContext() != null)
                Glide.with(getContext())
                        .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                        .load(productZoomImageList.get(position))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imgZoomImgClEvents);

            view.setTag(position);
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
