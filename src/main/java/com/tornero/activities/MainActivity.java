/*
 * Runs the app's main screen as a shell: a toolbar, a left navigation drawer, a right drawer
 * locked closed, and one container (frameLayoutMain) whose content each fragment-opening method
 * replaces. onCreate registers a broadcast receiver, stores the Firebase messaging token, wires
 * every clickable view to this activity, picks the first fragment from the launch intent, and
 * queues GET requests on the shared Volley queue. Those requests fill CommonUtilities statics, the
 * toolbar badges and the Shop By list. Most taps pass through one onClick switch, which first
 * checks connectivity and empties the shared preload lists. onBackPressed closes drawers, lets
 * filter panels and the cart handle back, reports a payment page left by back, and pops the stack.
 * The public statics CategoryNo, CollectionNo, WebMfgOrderId and isFromOurStyle are the state it
 * shares with other classes.
 */
package com.tornero.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tornero.R;
import com.tornero.adapter.AdapterSimilarImageList;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomToast;
import com.tornero.custom.NetworkUtil;
import com.tornero.fragments.CartBagFragment;
import com.tornero.fragments.CategoryListFragment;
import com.tornero.fragments.CcAvenueFragment;
import com.tornero.fragments.ChangePasswordFragment;
import com.tornero.fragments.CollectionFragment;
import com.tornero.fragments.ConflictFreeDiamondsFragment;
import com.tornero.fragments.ContactUsFragment;
import com.tornero.fragments.CustomiseJewelleryFragment;
import com.tornero.fragments.DesignCraftsmanShipFragment;
import com.tornero.fragments.DiamondEducationFragment;
import com.tornero.fragments.DisclaimerFragment;
import com.tornero.fragments.EthicsMoralFragment;
import com.tornero.fragments.ExhibitionsEventsMainFragment;
import com.tornero.fragments.ForgotPasswordFragment;
import com.tornero.fragments.LoginFragment;
import com.tornero.fragments.MainFragment;
import com.tornero.fragments.MyAccountMainFragment;
import com.tornero.fragments.MyOrdersMainFragment;
import com.tornero.fragments.OtpVerifyFragment;
import com.tornero.fragments.OurCertificationsFragment;
import com.tornero.fragments.OurLegacyFragment;
import com.tornero.fragments.PreciousMetalsFragment;
import com.tornero.fragments.PrivacyPolicyFragment;
import com.tornero.fragments.ProductDetailFragment;
import com.tornero.fragments.ProductListFragment;
import com.tornero.fragments.ProfileFragment;
import com.tornero.fragments.RecentViewedFragment;
import com.tornero.fragments.RegistrationFragment;
import com.tornero.fragments.ResetPasswordFragment;
import com.tornero.fragments.ScheduleAppointmentFragment;
import com.tornero.fragments.TermsAndConditionFragment;
import com.tornero.fragments.WishListFragment;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.CardTypeClass;
import com.tornero.pojo.CategoryClass;
import com.tornero.pojo.SimilarProductClass;
import com.tornero.volley.JsonObjectUTF8;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements four callbacks: drawer menu items, view clicks for the toolbar and drawer entries,
 * onMethodCallback from the similar-picks adapter, and the keyboard action of the search box.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, AdapterCallback, TextView.OnEditorActionListener {

    /**
     * Filled only by the App_Categories response in loadDataForShopBy. While it is empty, a Shop
     * By tap starts a new fetch and opens no popup.
     */
    ArrayList<CategoryClass> categoryList;
    /**
     * Set to true when openShopByCategoryOptionsMenu starts and back to false right after the
     * dialog's show(). onClick opens no popup while it is true.
     */
    boolean isShopByShowing = false;
    Toolbar toolbar;
    ImageView imgLogoToolbar, imgPhoneToolbar, imgCustomiseJewellery;
    ImageView nav_img_fb, nav_img_instagram, nav_img_pinterest;
    LinearLayout llLoginRegister, llUserWelCome;
    LinearLayout nav_llAboutUs, nav_llPolicies, nav_llShopWith, nav_llEducation;
    RelativeLayout rlCartToolbar, rlWishListToolbar;
    NavigationView navigationViewLeft, navigationViewRight;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    SharedPreferences pref;
    TextView txtShopBy, txtUserWelCome, txtLogin, txtRegister, txtCartCountToolbar, txtWishListCountToolbar;
    TextView nav_txtOurLegacy, nav_txtOurStyle, nav_txtSolitaire, nav_txtJustLaunch, nav_txtOurProducts, nav_txtContactUs;
    TextView nav_txtAboutUs, nav_txtDesignAndCraftsmanship;
    TextView nav_txtPolicies, nav_txtTermsAndConditions, nav_txtPrivacyPolicy, nav_txtDisclaimer;
    TextView nav_txtShopWith, nav_txtOurCertifications, nav_txtConflictFreeDiamonds, nav_txtEthicsAndMoral;
    TextView nav_txtEducation, nav_txtDiamondEducation, nav_txtPreciousMetals;
    TextView nav_txtExhibition;
    LinearLayout nav_scheduleAppointment;
    /**
     * The similar-picks adapter and list are set together in bindSimilarProductsImages.
     * onMethodCallback reads similarProductsImgList by adapter position, so it must be the same
     * list the adapter shows.
     */
    AdapterSimilarImageList adapterSimilarImageList;
    ImageView imgSimilarPicks;
    RecyclerView recycViewSimilarPicks;
    ArrayList<SimilarProductClass> similarProductsImgList;
    /**
     * Holds the last text read from edtSearch by openSearchResults.
     */
    String SearchText;
    ImageView imgSearch;
    EditText edtSearch;

    /**
     * Public statics for the current category and collection numbers. The drawer shop entries
     * reset both to empty, and a Shop By pick sets CategoryNo to the chosen number and clears
     * CollectionNo.
     */
    public static String CategoryNo = "", CollectionNo = "";
    /**
     * Only read in this class. createPaymentFailureJson sends it when back leaves the payment
     * fragment.
     */
    public static String WebMfgOrderId = "";
    /**
     * Set to true after the Our Style entry, and to false after Our Products or a Shop By category
     * pick.
     */
    public static boolean isFromOurStyle = false;
    /**
     * Set to "checkout" only by openMyOrdersClearBackStackFragment. While it is non-empty, the
     * next back press clears it instead of popping a fragment. For "checkout" that press also goes
     * home.
     */
    String IsFromMyOrdersClearBackStack = "";

    /**
     * "RequestCodeLogout" (App_UpdateGCMID answered other than 111) logs the user out;
     * "RequestCodeBarcode" (the scanner added to the cart) reloads the cart badge.
     */
    BroadcastReceiver requestCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the logout and barcode actions are in the filter, so the else branch runs for
            // the barcode broadcast.
            if (CommonConstants.RequestCodeLogout.equals(intent.getAction())) {
                openBannerAndClearLoginData();
            } else {
                loadCartCount(createCartCountJson());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registered in onCreate and unregistered in onDestroy. Broadcasts therefore still reach
        // the activity while it is paused or stopped, as long as it is not destroyed.
        IntentFilter requestCodeFilter = new IntentFilter(CommonConstants.RequestCodeLogout);
        requestCodeFilter.addAction(CommonConstants.RequestCodeBarcode);
        registerReceiver(requestCodeReceiver, requestCodeFilter);

        // Auto-init is turned on before the token is requested. getInstanceId is asynchronous, and
        // the listener runs later on completion, after the rest of onCreate.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        try {
                            // A failed lookup is logged and returns early, so the token stored
                            // earlier, if any, stays as it was.
                            if (!task.isSuccessful()) {
                                Log.w("FCM", "getInstanceId failed", task.getException());
                                return;
                            }
                            String token = task.getResult().getToken();
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext()).edit();
                            editor.putString(CommonConstants.KeyFcmId, token);
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background. checkForUpdatedFCMId on the next line therefore
                            // already sees the new token under KeyFcmId.
                            editor.apply();
                            CommonUtilities.checkForUpdatedFCMId(MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        CommonUtilities.initRequestOptions();

        // All view setup and the first requests share one try block. An exception part way through
        // skips the remaining steps, for example the first fragment, and is only printed.
        try {
            toolbar = findViewById(R.id.toolbar);
            drawer = findViewById(R.id.drawer_layout);
            navigationViewLeft = findViewById(R.id.nav_view_left);
            navigationViewRight = findViewById(R.id.nav_view_right);

            setSupportActionBar(toolbar);

            toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close) {
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }

                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }
            };
            // Registering the toggle as a drawer listener lets the toolbar's drawer icon follow
            // drawer slides. syncState() sets the icon to the drawer's current state.
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            // Users cannot swipe the right drawer open. openRightNavigationDrawer and
            // onMethodCallback still open and close it from code, which DrawerLayout allows while
            // it is locked.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, findViewById(R.id.nav_view_right));

            // initValues must run first because the later steps read pref and the views it looks
            // up. checkBundleData puts the first fragment into frameLayoutMain. The three requests
            // answer later, on the main thread.
            initValues();
            loadDataDigit();
            checkForLoginStatusOfUser();
            checkBundleData();
            loadDataForShopBy();
            callJustLaunchDefaultImgService();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches one value and stores it in CommonUtilities.JustLaunchDefaultImg when the response
     * code is 111. Any other code, a parse error or a network error leaves the old value, and
     * nothing is shown to the user.
     */
    private void callJustLaunchDefaultImgService() {
        String url = CommonUtilities.url + "App_JustLaunch_DefaultImg";

        JsonObjectUTF8 jsonObjReq = new JsonObjectUTF8(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString(CommonConstants.ResponseCode).equals(CommonConstants.RespCode111)) {
                        CommonUtilities.JustLaunchDefaultImg = response.getString(CommonConstants.ResponseData);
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
        });

        // Every request in this activity uses the same shared retry policy and the AppController
        // queue.
        jsonObjReq.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Looks up the toolbar and drawer views and makes this activity the click listener of each, so
     * one onClick switch on view id handles them all. edtSearch gets the editor-action listener so
     * that the keyboard's Search key also runs a search.
     */
    private void initValues() {
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        imgLogoToolbar = findViewById(R.id.imgLogoToolbar);
        rlWishListToolbar = findViewById(R.id.rlWishListToolbar);
        txtWishListCountToolbar = findViewById(R.id.txtWishListCountToolbar);
        rlCartToolbar = findViewById(R.id.rlCartToolbar);
        txtCartCountToolbar = findViewById(R.id.txtCartCountToolbar);
        imgPhoneToolbar = findViewById(R.id.imgPhoneToolbar);
        llLoginRegister = findViewById(R.id.llLoginRegister);
        llUserWelCome = findViewById(R.id.llUserWelComeToolbar);
        txtUserWelCome = findViewById(R.id.txtUserWelComeToolbar);
        txtLogin = findViewById(R.id.txtLoginToolbar);
        txtRegister = findViewById(R.id.txtRegisterToolbar);
        imgCustomiseJewellery = findViewById(R.id.imgCustomiseJewellery);
        txtShopBy = findViewById(R.id.txtShopBy);
        edtSearch = findViewById(R.id.edtSearch);
        imgSearch = findViewById(R.id.imgSearchActMain);

        //SIDE MENU
        nav_txtOurLegacy = findViewById(R.id.nav_txtOurLegacy);
        nav_txtOurStyle = findViewById(R.id.nav_txtOurStyle);
        nav_txtOurProducts = findViewById(R.id.nav_txtOurProducts);
        nav_txtSolitaire = findViewById(R.id.nav_txtSolitaireCollection);
        nav_txtJustLaunch = findViewById(R.id.nav_txtJustLaunch);
        nav_txtContactUs = findViewById(R.id.nav_txtContactUs);
        nav_txtAboutUs = findViewById(R.id.nav_txtAboutUs);
        nav_llAboutUs = findViewById(R.id.nav_llAboutUs);
        nav_txtDesignAndCraftsmanship = findViewById(R.id.nav_txtDesignAndCraftsmanshipAboutUs);
        nav_txtPolicies = findViewById(R.id.nav_txtPolicies);
        nav_llPolicies = findViewById(R.id.nav_llPolicies);
        nav_txtTermsAndConditions = findViewById(R.id.nav_txtTermsAndConditionsPolicies);
        nav_txtPrivacyPolicy = findViewById(R.id.nav_txtPrivacyPolicyPolicies);
        nav_txtDisclaimer = findViewById(R.id.nav_txtDisclaimerPolicies);
        nav_txtShopWith = findViewById(R.id.nav_txtShopWith);
        nav_llShopWith = findViewById(R.id.nav_llShopWith);
        nav_txtOurCertifications = findViewById(R.id.nav_txtOurCertificationsShopWith);
        nav_txtConflictFreeDiamonds = findViewById(R.id.nav_txtConflictFreeDiamondsShopWith);
        nav_txtEthicsAndMoral = findViewById(R.id.nav_txtEthicsAndMoralShopWith);
        nav_txtEducation = findViewById(R.id.nav_txtEducation);
        nav_llEducation = findViewById(R.id.nav_llEducation);
        nav_txtDiamondEducation = findViewById(R.id.nav_txtDiamondEducationEducation);
        nav_txtPreciousMetals = findViewById(R.id.nav_txtPreciousMetalsEducation);
        nav_txtExhibition = findViewById(R.id.nav_txtExhibition);
        nav_scheduleAppointment = findViewById(R.id.nav_scheduleAppointment);
        nav_img_fb = findViewById(R.id.nav_img_fb);
        nav_img_instagram = findViewById(R.id.nav_img_instagram);
        nav_img_pinterest = findViewById(R.id.nav_img_pinterest);
        imgSimilarPicks = findViewById(R.id.imgSimilarPicksMainAct);

        recycViewSimilarPicks = findViewById(R.id.recycViewSimilarPicksMainAct);
        // The similar-picks list in the right drawer scrolls vertically and is not reversed. Its
        // adapter is set later by bindSimilarProductsImages.
        recycViewSimilarPicks.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        imgLogoToolbar.setOnClickListener(this);
        rlWishListToolbar.setOnClickListener(this);
        rlCartToolbar.setOnClickListener(this);
        imgPhoneToolbar.setOnClickListener(this);
        txtUserWelCome.setOnClickListener(this);
        txtLogin.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
        imgCustomiseJewellery.setOnClickListener(this);
        txtShopBy.setOnClickListener(this);
        edtSearch.setOnEditorActionListener(this);
        imgSearch.setOnClickListener(this);

        nav_txtOurLegacy.setOnClickListener(this);
        nav_txtOurStyle.setOnClickListener(this);
        nav_txtSolitaire.setOnClickListener(this);
        nav_txtJustLaunch.setOnClickListener(this);
        nav_txtOurProducts.setOnClickListener(this);
        nav_txtContactUs.setOnClickListener(this);
        nav_txtAboutUs.setOnClickListener(this);
        nav_txtDesignAndCraftsmanship.setOnClickListener(this);
        nav_txtPolicies.setOnClickListener(this);
        nav_txtTermsAndConditions.setOnClickListener(this);
        nav_txtPrivacyPolicy.setOnClickListener(this);
        nav_txtDisclaimer.setOnClickListener(this);
        nav_txtShopWith.setOnClickListener(this);
        nav_txtOurCertifications.setOnClickListener(this);
        nav_txtConflictFreeDiamonds.setOnClickListener(this);
        nav_txtEthicsAndMoral.setOnClickListener(this);
        nav_txtEducation.setOnClickListener(this);
        nav_txtDiamondEducation.setOnClickListener(this);
        nav_txtPreciousMetals.setOnClickListener(this);
        nav_txtExhibition.setOnClickListener(this);
        nav_scheduleAppointment.setOnClickListener(this);
        nav_img_fb.setOnClickListener(this);
        nav_img_instagram.setOnClickListener(this);
        nav_img_pinterest.setOnClickListener(this);
        imgSimilarPicks.setOnClickListener(this);
    }

    /**
     * Reads, on response code 111, the number of decimal places used for amounts, diamond weights
     * and metal weights. They are stored as strings in CommonUtilities statics. On failure the
     * statics keep their previous values.
     */
    private void loadDataDigit() {
        String url = CommonUtilities.url + "App_SetSoftwareConfiguration";

        JsonObjectUTF8 jsonObjReq = new JsonObjectUTF8(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString(CommonConstants.ResponseCode).equals(CommonConstants.RespCode111)) {
                                JSONObject jsonObject = response.getJSONObject(CommonConstants.ResponseData);
                                CommonUtilities.AmountDigit = jsonObject.getString("DecimalForAmt");
                                CommonUtilities.DiamondWtDigit = jsonObject.getString("DecimalForDiamondWt");
                                CommonUtilities.MetalWtDigit = jsonObject.getString("DecimalForMetalWt");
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
        });

        jsonObjReq.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Chooses the first fragment from the launch intent's extras. A specific screen is opened only
     * when IsFrom is "Notification" and NType is non-empty; every other path, including an unknown
     * NType, opens the default fragment. onNewIntent calls this again with the new intent's
     * extras.
     */
    private void checkBundleData() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey(CommonConstants.IsFrom)) {
                    String isFrom = bundle.getString(CommonConstants.IsFrom);
                    if (isFrom != null && isFrom.equals("Notification")) {
                        String nType = bundle.getString("NType");
                        if (nType != null && !nType.isEmpty()) {
                            switch (nType) {
                                // NType "0" opens search results, with the notification's search
                                // text used as both page title and search text, like a typed
                                // search in openSearchResults.
                                case "0":
                                    String searchText = bundle.getString(CommonConstants.CapSearchText);
                                    openRecentlyViewedFragment(CommonConstants.IsFromMain, "", "", searchText, searchText);
                                    Log.e("NType 0", "" + searchText);
                                    break;
                                // NType "1" opens the category list in collection mode. The
                                // notification's order category id and name are passed as the
                                // collection number and collection name.
                                case "1":
                                    String categoryNo = bundle.getString("OrderCategoryId");
                                    String categoryName = bundle.getString("OrderCategoryName");
                                    openCategoryFragment(CommonConstants.IsFromCollection, categoryName, categoryNo);
                                    break;
                                // NType "2" passes the group number as the category number and the
                                // group name as the page title. For example, GrpGroupNo "14" and
                                // GrpGroupName "Rings" give openRecentlyViewedFragment(IsFromMain,
                                // "", "14", "Rings", "").
                                case "2":
                                    String grpGroupNo = bundle.getString("GrpGroupNo");
                                    String grpGroupName = bundle.getString("GrpGroupName");
                                    openRecentlyViewedFragment(CommonConstants.IsFromMain, "", grpGroupNo, grpGroupName, "");
                                    Log.e("NType 2", grpGroupNo + " " + grpGroupName);
                                    break;
                                // NType "3" opens the Just Launch list with a fixed title and no
                                // search text, as the drawer entry does.
                                case "3":
                                    openRecentlyViewedFragment(CommonConstants.IsFromJustLaunch, "", "", "Just Launch", "");
                                    break;
                                default:
                                    openDefaultFragment();
                                    break;
                            }
                        } else {
                            openDefaultFragment();
                            Log.e("else", "1");
                        }
                    } else {
                        openDefaultFragment();
                    }
                } else {
                    openDefaultFragment();
                }
            } else {
                openDefaultFragment();
                Log.e("else", "4");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A logged-in user gets the welcome text and both badge requests, which share one UserId JSON
     * string. Otherwise the login and register links are shown and no count is requested.
     */
    private void checkForLoginStatusOfUser() {
        if (CommonUtilities.checkLogin(this)) {
            hideLoginRegisterShowUserWelcome();
            String json = createCartCountJson();
            loadCartCount(json);
            loadWishListCount(json);
        } else {
            showLoginRegisterHideUserWelcome();
        }
    }

    private void loadDataForShopBy() {
        // The list is emptied before the request is queued. Until the response arrives, a Shop By
        // tap sees size 0 and starts another fetch.
        categoryList = new ArrayList<>();

        String url = CommonUtilities.url + "App_Categories";

        JsonObjectUTF8 jsonObjReq = new JsonObjectUTF8(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString(CommonConstants.ResponseCode).equals(CommonConstants.RespCode111)) {

                                // A fresh list is built only on response code 111. A parse error
                                // part way through the array stops the loop and keeps the
                                // categories added before it.
                                categoryList = new ArrayList<>();

                                JSONArray jsonArray = response.getJSONArray(CommonConstants.ResponseData);
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    CategoryClass categoryClass = new CategoryClass();

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    categoryClass.setCategoryNo(jsonObject.getInt("GrpGroupNo"));
                                    categoryClass.setCategoryName(jsonObject.getString("GrpGroupName"));
                                    // The image URL is the category image base URL followed by
                                    // ImageName, passed through removeSpace before it is stored.
                                    String imageUrl = CommonUtilities.removeSpace(CommonUtilities.urlCategoryImageList + jsonObject.getString("ImageName"));
                                    categoryClass.setCategoryImageUrl(imageUrl);

                                    categoryList.add(categoryClass);
                                }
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
        });

        jsonObjReq.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Pops back to and including the latest "main" entry, then pushes a new MainFragment under
     * "main". For example, [main, category_list, product_list] becomes [main]. The pop is queued
     * before this transaction's commit, so it runs first.
     */
    public void openDefaultFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment frag = new MainFragment();
        fragmentManager.popBackStack("main", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("main");
        fragmentTransaction.commit();
    }

    /**
     * Builds {"UserId": id}, using "0" when no id is stored; clearPreferencesData writes the same
     * "0" on logout. The one string serves both the cart and the wishlist count requests.
     */
    public String createCartCountJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", pref.getString(CommonConstants.KeyUserId, "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * GET with a null body. The JSON string reaches the server only through
     * CommonUtilities.getHeaders in the overridden getHeaders.
     */
    public void loadCartCount(final String json) {
        String url = CommonUtilities.url + "App_AddToCart_Count";

        JsonObjectUTF8 jsonObjReq = new JsonObjectUTF8(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString(CommonConstants.ResponseCode).equals(CommonConstants.RespCode111)) {

                                // The badge shows ResponseData as raw text. The cart tap in
                                // onClick later parses this text with Integer.parseInt, so only a
                                // whole number lets the cart open. Any other text throws there,
                                // and the catch ignores the tap.
                                String cartCount = response.getString(CommonConstants.ResponseData);
                                txtCartCountToolbar.setText(cartCount);
                                Log.e("txtCartCountToolbar", "" + cartCount);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("ERROR", e.getMessage());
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
                return CommonUtilities.getHeaders(json, "");
            }
        };

        jsonObjReq.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Same flow as loadCartCount, but for the wishlist endpoint. On code 111 the wishlist badge
     * text is set to ResponseData.
     */
    public void loadWishListCount(final String json) {
        String url = CommonUtilities.url + "App_Wishlist_Count";

        JsonObjectUTF8 jsonObjReq = new JsonObjectUTF8(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString(CommonConstants.ResponseCode).equals(CommonConstants.RespCode111)) {
                                // As with the cart badge, the wishlist tap parses this text as an
                                // int to decide whether the list opens.
                                String wishListCount = response.getString(CommonConstants.ResponseData);
                                txtWishListCountToolbar.setText(wishListCount);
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
                return CommonUtilities.getHeaders(json, "");
            }
        };

        jsonObjReq.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onClick(View view) {

        // The keyboard is hidden before the connectivity check, so it also closes on taps that do
        // nothing while offline.
        CommonUtilities.hideSoftKeyboard(this);

        // Offline, the left drawer is closed and NoInternetActivity is started, and the tapped
        // item's action does not run.
        if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            drawer.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, NoInternetActivity.class));

        } else {

            // Both shared preload lists are replaced with empty ones before any branch runs, even
            // for taps that open no list, such as the dialer or a drawer group header.
            CommonUtilities.preLoadProductListFrag = new ArrayList<>();
            CommonUtilities.preLoadProductListRecentView = new ArrayList<>();

            try {
                switch (view.getId()) {

                    case R.id.imgPhoneToolbar:

                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL opens the dialer with a fixed number filled in. The user
                        // still has to place the call.
                        phoneIntent.setData(Uri.parse("tel:915550100000"));
                        startActivity(phoneIntent);

                        break;

                    case R.id.imgLogoToolbar:
                        openDefaultFragment();
                        break;

                    // For a logged-in user, a badge above 0 opens the wishlist. A badge of 0 shows
                    // a toast and asks for the count again, so a stale 0 is corrected before the
                    // next tap. For example, "3" opens the list, and "0" refreshes the badge.
                    case R.id.rlWishListToolbar:
                        if (CommonUtilities.checkLogin(this)) {
                            int wishListCount = Integer.parseInt(txtWishListCountToolbar.getText().toString());
                            if (wishListCount > 0) {
                                openWishListFragment();
                            } else {
                                CustomToast.toast(this, "No Items in Catalogue!.");
                                String json = createCartCountJson();
                                loadWishListCount(json);
                            }
                        } else {
                            CustomToast.toast(this, "Please Login to Continue!.");
                        }
                        break;

                    // Same rule as the wishlist: a count above 0 opens the cart, and 0 shows a
                    // toast and reloads the cart badge.
                    case R.id.rlCartToolbar:
                        if (CommonUtilities.checkLogin(this)) {
                            int cartCount = Integer.parseInt(txtCartCountToolbar.getText().toString());
                            if (cartCount > 0) {
                                openCartBagPageFragment();
                            } else {
                                CustomToast.toast(this, "No Items in Cart!.");
                                String json = createCartCountJson();
                                loadCartCount(json);
                            }
                        } else {
                            CustomToast.toast(this, "Please Login to Continue!.");
                        }
                        break;

                    case R.id.txtUserWelComeToolbar:
                        openProfileOptionsMenu();
                        break;

                    case R.id.txtLoginToolbar:
                        openLoginFragment();
                        break;

                    case R.id.txtRegisterToolbar:
                        openRegistrationFragment();
                        break;

                    case R.id.imgCustomiseJewellery:
                        openCustomiseJewelleryFragment();
                        break;

                    // The first tap while the categories are not loaded only starts the fetch. A
                    // later tap, after the response, opens the popup.
                    case R.id.txtShopBy:
                        if (categoryList.size() > 0) {
                            if (!isShopByShowing) {
                                openShopByCategoryOptionsMenu(categoryList);
                                Log.e("categoryList size", categoryList.size() + "");
                            }
                        } else {
                            loadDataForShopBy();
                        }
                        break;

                    case R.id.imgSimilarPicksMainAct:
                        closeRightNavigationDrawer();
                        break;

                    case R.id.nav_txtOurLegacy:
                        drawer.closeDrawer(GravityCompat.START);
                        openOurLegacyFragment();
                        break;

                    // The transaction commits asynchronously, so the flag and the cleared numbers
                    // are already set before the new fragment is created.
                    case R.id.nav_txtOurStyle:
                        drawer.closeDrawer(GravityCompat.START);
                        openOurStyleFragment();
                        isFromOurStyle = true;
                        CollectionNo = "";
                        CategoryNo = "";
                        break;

                    // Our Products opens the category list in category mode, with an empty
                    // collection name and number.
                    case R.id.nav_txtOurProducts:
                        drawer.closeDrawer(GravityCompat.START);
                        openCategoryFragment(CommonConstants.IsFromCategory, "", "");
                        isFromOurStyle = false;
                        CollectionNo = "";
                        CategoryNo = "";
                        break;

                    // Solitaires opens the category list in collection mode, with a fixed name and
                    // an empty collection number.
                    case R.id.nav_txtSolitaireCollection:
                        drawer.closeDrawer(GravityCompat.START);
                        openCategoryFragment(CommonConstants.IsFromCollection, "Solitaires", "");
                        CollectionNo = "";
                        CategoryNo = "";
                        break;

                    // The numbers are cleared before the Just Launch list opens. The call passes
                    // the same arguments as NType "3" in checkBundleData.
                    case R.id.nav_txtJustLaunch:
                        drawer.closeDrawer(GravityCompat.START);
                        CollectionNo = "";
                        CategoryNo = "";
                        openRecentlyViewedFragment(CommonConstants.IsFromJustLaunch, "", "", "Just Launch", "");
                        break;

                    case R.id.nav_txtContactUs:
                        drawer.closeDrawer(GravityCompat.START);
                        openContactUsFragment();
                        break;

                    // Group headers (About Us, Policies, Shop With, Education) only expand or
                    // collapse their sub-list and leave the drawer open. The sub-entries close the
                    // drawer first and then open a fragment.
                    case R.id.nav_txtAboutUs:
                        hideShowAboutUsExpandableView();
                        break;

                    case R.id.nav_txtDesignAndCraftsmanshipAboutUs:
                        drawer.closeDrawer(GravityCompat.START);
                        openDesignAndCraftsmanshipFragment();
                        break;

                    case R.id.nav_txtPolicies:
                        hideShowPoliciesExpandableView();
                        break;

                    case R.id.nav_txtTermsAndConditionsPolicies:
                        drawer.closeDrawer(GravityCompat.START);
                        openTermsAndConditionsFragment();
                        break;

                    case R.id.nav_txtPrivacyPolicyPolicies:
                        drawer.closeDrawer(GravityCompat.START);
                        openPrivacyPolicyFragment();
                        break;

                    case R.id.nav_txtDisclaimerPolicies:
                        drawer.closeDrawer(GravityCompat.START);
                        openDisclaimerFragment();
                        break;

                    case R.id.nav_txtShopWith:
                        hideShowShopWithExpandableView();
                        break;

                    case R.id.nav_txtOurCertificationsShopWith:
                        drawer.closeDrawer(GravityCompat.START);
                        openOurCertificationsFragment();
                        break;

                    case R.id.nav_txtConflictFreeDiamondsShopWith:
                        drawer.closeDrawer(GravityCompat.START);
                        openConflictFreeDiamondsFragment();
                        break;

                    case R.id.nav_txtEthicsAndMoralShopWith:
                        drawer.closeDrawer(GravityCompat.START);
                        openEthicsAndMoralFragment();
                        break;

                    case R.id.nav_txtEducation:
                        hideShowEducationExpandableView();
                        break;

                    case R.id.nav_txtDiamondEducationEducation:
                        drawer.closeDrawer(GravityCompat.START);
                        openDiamondEducationFragment();
                        break;

                    case R.id.nav_txtPreciousMetalsEducation:
                        drawer.closeDrawer(GravityCompat.START);
                        openPreciousMetalsFragment();
                        break;

                    case R.id.nav_txtExhibition:
                        drawer.closeDrawer(GravityCompat.START);
                        openExhibitionFragment();
                        break;

                    case R.id.nav_scheduleAppointment:
                        drawer.closeDrawer(GravityCompat.START);
                        openScheduleAppointmentFragment();
                        break;

                    // The three social icons open URLs taken from string resources, through
                    // openSocialPages.
                    case R.id.nav_img_fb:
                        drawer.closeDrawer(GravityCompat.START);
                        openSocialPages(getResources().getString(R.string.nav_fb_url));
                        break;

                    case R.id.nav_img_instagram:
                        drawer.closeDrawer(GravityCompat.START);
                        openSocialPages(getResources().getString(R.string.nav_instagram_url));
                        break;

                    case R.id.nav_img_pinterest:
                        drawer.closeDrawer(GravityCompat.START);
                        openSocialPages(getResources().getString(R.string.nav_pinterest_url));
                        break;

                    // The search icon runs the same search as the keyboard's Search key in
                    // onEditorAction.
                    case R.id.imgSearchActMain:
                        openSearchResults();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW. If none does, startActivity throws
     * ActivityNotFoundException, which the catch absorbs.
     */
    private void openSocialPages(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the categories in a dialog anchored under the Shop By text. Each row's tag holds its
     * list index, and the row's listener uses that index to open the product list for that
     * category.
     */
    private void openShopByCategoryOptionsMenu(final ArrayList<CategoryClass> categoryList) {
        try {
            isShopByShowing = true;

            int location[] = new int[2];

            float textSize = CommonUtilities.funGetTextSize(this);
            // getLocationOnScreen fills location with the view's screen x and y. The dialog's
            // offsets are taken from these.
            txtShopBy.getLocationOnScreen(location);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View v = inflater.inflate(R.layout.popup_shop_by, null);

                final Dialog dialog = new Dialog(this, R.style.NewDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(v);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                if (dialog.getWindow() != null) {
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    // START|TOP makes x and y offsets from the top-left of the screen. For
                    // example, location (40, 120) puts the dialog at x 40 and y 135, 15 pixels
                    // lower than the Shop By text's top.
                    wmlp.gravity = Gravity.START | Gravity.TOP;
                    wmlp.x = location[0];
                    wmlp.y = location[1] + 15;

                    final LinearLayout llShopBy = v.findViewById(R.id.llShopBy);

                    for (int i = 0; i < categoryList.size(); i++) {
                        TextView textView = new TextView(this);
                        textView.setText(categoryList.get(i).getCategoryName());
                        textView.setTextSize(textSize);
                        textView.setPadding(10, 10, 10, 10);
                        textView.setEms(10);
                        // The tag is the row's index in categoryList. The listener reads it back
                        // and casts it to int to find the category.
                        textView.setTag(i);

                        llShopBy.addView(textView);

                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (NetworkUtil.getConnectivityStatus(MainActivity.this) == NetworkUtil.TYPE_NOT_CONNECTED) {
                                    startActivity(new Intent(MainActivity.this, NoInternetActivity.class));
                                } else {

                                    // The lookup uses the list passed in as a parameter, not the
                                    // field, so a later reload of the field does not change which
                                    // category a row opens.
                                    int opt = (int) view.getTag();

                                    CommonUtilities.preLoadProductListFrag = new ArrayList<>();
                                    CommonUtilities.preLoadProductListRecentView = new ArrayList<>();
                                    isFromOurStyle = false;

                                    CategoryClass categoryClass = categoryList.get(opt);
                                    Bundle bundle = new Bundle();

                                    // Sets CategoryNo and clears CollectionNo before the product
                                    // list opens. The bundle carries category mode, the number as
                                    // a string and the name.
                                    CollectionNo = "";
                                    CategoryNo = String.valueOf(categoryClass.getCategoryNo());

                                    bundle.putString(CommonConstants.IsFrom, CommonConstants.IsFromCategory);
                                    bundle.putString(CommonConstants.CapCategoryNo, categoryClass.getCategoryNo() + "");
                                    bundle.putString(CommonConstants.CapCategoryName, categoryClass.getCategoryName());
                                    openProductList(bundle);
                                }
                            }
                        });
                    }

                    // The dialog is shown only when it is not already showing, and isShopByShowing
                    // goes back to false right after show() returns.
                    if (!dialog.isShowing()) {
                        dialog.show();
                        isShopByShowing = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the profile menu dialog 35 pixels below the top of the welcome text. Its five entries
     * pass codes 1 to 5 to openProfileMenuSelectedFragment.
     */
    public void openProfileOptionsMenu() {
        try {
            final int location[] = new int[2];

            txtUserWelCome.getLocationOnScreen(location);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View v = inflater.inflate(R.layout.popup_profile_options_menu, null);

                final Dialog dialog = new Dialog(this, R.style.NewDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(v);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                if (dialog.getWindow() != null) {
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    // Only TOP is set, with no start or end gravity, so the dialog's horizontal
                    // position does not follow the start-edge rule used by the Shop By popup.
                    wmlp.gravity = Gravity.TOP;
                    wmlp.x = location[0];
                    wmlp.y = location[1] + 35;

                    v.findViewById(R.id.txtMyProfilePopupProfile).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            openProfileMenuSelectedFragment(1);
                        }
                    });

                    v.findViewById(R.id.txtMyAccountPopupProfile).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            openProfileMenuSelectedFragment(2);
                        }
                    });

                    v.findViewById(R.id.txtMyOrderPopupProfile).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            openProfileMenuSelectedFragment(3);
                        }
                    });

                    v.findViewById(R.id.txtChangePasswordPopupProfile).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            openProfileMenuSelectedFragment(4);
                        }
                    });

                    v.findViewById(R.id.txtLogoutPopupProfile).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            openProfileMenuSelectedFragment(5);
                        }
                    });

                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the menu codes: 1 profile, 2 account, 3 orders, 4 change password, 5 logout. Any other
     * value does nothing. Offline, NoInternetActivity opens instead.
     */
    public void openProfileMenuSelectedFragment(int opt) {
        if (NetworkUtil.getConnectivityStatus(MainActivity.this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            startActivity(new Intent(MainActivity.this, NoInternetActivity.class));
        } else {
            if (opt == 1) {
                openProfileFragment();
            } else if (opt == 2) {
                openMyAccountFragment();
            } else if (opt == 3) {
                openMyOrdersFragment();
            } else if (opt == 4) {
                openChangePasswordFragment();
            } else if (opt == 5) {
                openBannerAndClearLoginData();
            }
        }
    }

    /**
     * Switches the About Us sub-list between GONE and VISIBLE. The up-arrow drawable marks the
     * expanded state and the down arrow the collapsed one, and the left icon stays the same. The
     * next three methods do the same for their groups.
     */
    public void hideShowAboutUsExpandableView() {
        if (nav_llAboutUs.getVisibility() == View.GONE) {
            nav_llAboutUs.setVisibility(View.VISIBLE);
            nav_txtAboutUs.setCompoundDrawablesWithIntrinsicBounds(R.drawable.about_icon, 0, R.drawable.menu_up_arrow, 0);
        } else {
            nav_llAboutUs.setVisibility(View.GONE);
            nav_txtAboutUs.setCompoundDrawablesWithIntrinsicBounds(R.drawable.about_icon, 0, R.drawable.menu_down_arrow, 0);
        }
    }

    public void hideShowPoliciesExpandableView() {
        if (nav_llPolicies.getVisibility() == View.GONE) {
            nav_llPolicies.setVisibility(View.VISIBLE);
            nav_txtPolicies.setCompoundDrawablesWithIntrinsicBounds(R.drawable.policy_icon, 0, R.drawable.menu_up_arrow, 0);
        } else {
            nav_llPolicies.setVisibility(View.GONE);
            nav_txtPolicies.setCompoundDrawablesWithIntrinsicBounds(R.drawable.policy_icon, 0, R.drawable.menu_down_arrow, 0);
        }
    }

    public void hideShowShopWithExpandableView() {
        if (nav_llShopWith.getVisibility() == View.GONE) {
            nav_llShopWith.setVisibility(View.VISIBLE);
            nav_txtShopWith.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopwithconfidence, 0, R.drawable.menu_up_arrow, 0);
        } else {
            nav_llShopWith.setVisibility(View.GONE);
            nav_txtShopWith.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopwithconfidence, 0, R.drawable.menu_down_arrow, 0);
        }
    }

    public void hideShowEducationExpandableView() {
        if (nav_llEducation.getVisibility() == View.GONE) {
            nav_llEducation.setVisibility(View.VISIBLE);
            nav_txtEducation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.education_icon, 0, R.drawable.menu_up_arrow, 0);
        } else {
            nav_llEducation.setVisibility(View.GONE);
            nav_txtEducation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.education_icon, 0, R.drawable.menu_down_arrow, 0);
        }
    }

    /**
     * Pops any earlier "login" entry and the entries above it before pushing a new one. For
     * example, [main, login, registration] becomes [main, login] with the new login screen, and
     * repeated taps do not stack login screens.
     */
    public void openLoginFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment frag = new LoginFragment();
        fragmentManager.popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("login");
        fragmentTransaction.commit();
    }

    /**
     * Same pop-then-push rule as login, under the "registration" name.
     */
    public void openRegistrationFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment frag = new RegistrationFragment();
        fragmentManager.popBackStack("registration", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("registration");
        fragmentTransaction.commit();
    }

    /**
     * No earlier entry is popped, so each tap adds another "customise_jewellery" entry to the back
     * stack.
     */
    public void openCustomiseJewelleryFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new CustomiseJewelleryFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("customise_jewellery");
        fragmentTransaction.commit();
    }

    public void hideLoginRegisterShowUserWelcome() {
        llLoginRegister.setVisibility(View.GONE);
        llUserWelCome.setVisibility(View.VISIBLE);

        // An empty stored first name leaves the welcome text as it was.
        String firstName = pref.getString(CommonConstants.KeyFirstName, "");
        if (!firstName.isEmpty()) {
            txtUserWelCome.setText(firstName);
        }
    }

    public void showLoginRegisterHideUserWelcome() {
        llLoginRegister.setVisibility(View.VISIBLE);
        llUserWelCome.setVisibility(View.GONE);
    }

    /**
     * Opens the right drawer from code. Swiping cannot open it, because onCreate locks it closed.
     */
    public void openRightNavigationDrawer() {
        drawer.openDrawer(GravityCompat.END);
    }

    public void closeRightNavigationDrawer() {
        drawer.closeDrawer(GravityCompat.END);
    }

    /**
     * Drawer menu items only close the left drawer. The drawer's entries are plain views handled
     * in onClick.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens the category list in the mode given by isFrom. In collection mode the collection name
     * and number come from the caller.
     */
    public void openCategoryFragment(String isFrom, String collectionName, String collectionNo) {
        Bundle bundle = new Bundle();
        bundle.putString(CommonConstants.IsFrom, isFrom);
        bundle.putString(CommonConstants.CapCollectionName, collectionName);
        bundle.putString(CommonConstants.CapCollectionNo, collectionNo);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new CategoryListFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        // Arguments are set after replace() but before commit(). The fragment is not attached
        // until the transaction runs, so it still reads them when created.
        frag.setArguments(bundle);
        fragmentTransaction.addToBackStack("category_list");
        fragmentTransaction.commit();
    }

    /**
     * The caller builds the bundle. The Shop By popup passes category mode, the number and the
     * name.
     */
    public void openProductList(Bundle bundle) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new ProductListFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        frag.setArguments(bundle);
        fragmentTransaction.addToBackStack("product_list");
        fragmentTransaction.commit();
    }

    /**
     * The pageTitle value is stored under "PageTitle". Callers pass a title here, or the search
     * text for searches.
     */
    public void openRecentlyViewedFragment(String isFrom, String collectionNo, String categoryNo, String pageTitle, String searchText) {
        // Empties the shared recent-view preload list before each new list is opened.
        CommonUtilities.preLoadProductListRecentView = new ArrayList<>();

        Bundle bundle = new Bundle();
        bundle.putString(CommonConstants.IsFrom, isFrom);
        bundle.putString(CommonConstants.CapCollectionNo, collectionNo);
        bundle.putString(CommonConstants.CapCategoryNo, categoryNo);
        bundle.putString(CommonConstants.CapPageTitle, pageTitle);
        bundle.putString(CommonConstants.CapSearchText, searchText);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new RecentViewedFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        frag.setArguments(bundle);
        fragmentTransaction.addToBackStack("recently_viewed");
        fragmentTransaction.commit();
    }

    public void openProductDetail(String orderId, String orderItemId, String orderItemType, String productCode, String isGroup, String orderSessionId, String orderWishListId, String isFrom, String quantity, String SizeId, String SizeName) {
        // Clears the search box and both filter flags. Otherwise onBackPressed could treat the
        // detail screen as an open filter panel and cast it to the list fragment type.
        edtSearch.setText("");
        ProductListFragment.isProductFilterShowingProductList = false;
        RecentViewedFragment.isProductFilterShowingRecentView = false;

        Bundle bundle = new Bundle();
        bundle.putString(CommonConstants.IsFrom, isFrom);
        bundle.putString(CommonConstants.CapOrderId, orderId);
        bundle.putString(CommonConstants.CapOrderItemId, orderItemId);
        bundle.putString(CommonConstants.CapOrderItemType, orderItemType);
        bundle.putString(CommonConstants.CapProductCode, productCode);
        bundle.putString(CommonConstants.CapOrderSessionId, orderSessionId);
        bundle.putString(CommonConstants.CapOrderWishListId, orderWishListId);
        bundle.putString(CommonConstants.CapProductSizeId, SizeId);
        bundle.putString(CommonConstants.CapProductSizeName, SizeName);
        bundle.putString(CommonConstants.CapIsGroup, isGroup);
        bundle.putString(CommonConstants.CapQuantity, quantity);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new ProductDetailFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        frag.setArguments(bundle);
        fragmentTransaction.addToBackStack("product_detail");
        fragmentTransaction.commit();
    }

    public void openOurLegacyFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new OurLegacyFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("legacy");
        fragmentTransaction.commit();
    }

    /**
     * Pops any earlier "collection_list" entry and the entries above it, then pushes a new
     * CollectionFragment under that name.
     */
    public void openOurStyleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentManager.popBackStack("collection_list", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment frag = new CollectionFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("collection_list");
        fragmentTransaction.commit();
    }

    public void openContactUsFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new ContactUsFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("contact");
        fragmentTransaction.commit();
    }

    public void openDesignAndCraftsmanshipFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new DesignCraftsmanShipFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("design_craftsmanship");
        fragmentTransaction.commit();
    }

    public void openTermsAndConditionsFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new TermsAndConditionFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("terms_condition");
        fragmentTransaction.commit();
    }

    public void openPrivacyPolicyFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new PrivacyPolicyFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("privacy_policy");
        fragmentTransaction.commit();
    }

    public void openDisclaimerFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new DisclaimerFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("disclaimer");
        fragmentTransaction.commit();
    }

    public void openOurCertificationsFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new OurCertificationsFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("our_certifications");
        fragmentTransaction.commit();
    }

    public void openConflictFreeDiamondsFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new ConflictFreeDiamondsFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("conflict_free_diamonds");
        fragmentTransaction.commit();

    }

    public void openEthicsAndMoralFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new EthicsMoralFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("ethics_moral");
        fragmentTransaction.commit();
    }

    public void openDiamondEducationFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new DiamondEducationFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("diamond_education");
        fragmentTransaction.commit();
    }

    public void openPreciousMetalsFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new PreciousMetalsFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("precious_metals");
        fragmentTransaction.commit();
    }

    private void openExhibitionFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new ExhibitionsEventsMainFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("exhibition");
        fragmentTransaction.commit();
    }

    public void openScheduleAppointmentFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new ScheduleAppointmentFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("schedule_appointment");
        fragmentTransaction.commit();
    }

    public void openProfileFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ProfileFragment frag = new ProfileFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("profile");
        fragmentTransaction.commit();
    }

    public void openMyAccountFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MyAccountMainFragment frag = new MyAccountMainFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("my_account");
        fragmentTransaction.commit();
    }

    public void openWishListFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        WishListFragment frag = new WishListFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("wishlist");
        fragmentTransaction.commit();
    }

    public void openMyOrdersFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MyOrdersMainFragment frag = new MyOrdersMainFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("my_orders");
        fragmentTransaction.commit();
    }

    /**
     * Pops every back-stack entry, because a null name with the inclusive flag pops to the bottom,
     * and pushes My Orders under "main". The flag set here makes the next back press go home
     * instead of popping. onActivityResult calls this for result code 1.
     */
    public void openMyOrdersClearBackStackFragment() {
        IsFromMyOrdersClearBackStack = "checkout";
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment frag = new MyOrdersMainFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("main");
        fragmentTransaction.commit();
    }

    public void openChangePasswordFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new ChangePasswordFragment();
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("change_password");
        fragmentTransaction.commit();
    }

    /**
     * Goes home first, then clears the stored user data and resets the toolbar. The receiver's
     * logout action and profile menu code 5 both end here.
     */
    private void openBannerAndClearLoginData() {
        try {
            openDefaultFragment();
            clearPreferencesData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * KeyUserId is reset to "0", the same default createCartCountJson uses for a logged-out user.
     * Both badges are set to "0" locally without a request, and the header switches back to the
     * login and register links.
     */
    private void clearPreferencesData() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(CommonConstants.KeyUserId, "0");
        editor.putString(CommonConstants.KeyFirstName, "");
        editor.putString(CommonConstants.KeyLastName, "");
        editor.putString(CommonConstants.KeyEmailId, "");
        editor.putString(CommonConstants.KeyCity, "");
        editor.putString(CommonConstants.KeyMobileNo, "");
        editor.putBoolean(CommonConstants.KeyIsVerified, false);
        editor.putBoolean(CommonConstants.KeyIsActive, false);
        editor.putString(CommonConstants.KeyCompanyName, "");
        editor.putString(CommonConstants.KeyCustomerCatId, "");
        editor.apply();

        txtCartCountToolbar.setText("0");
        txtWishListCountToolbar.setText("0");

        showLoginRegisterHideUserWelcome();
    }

    /**
     * Same pop-then-push rule as login, under the "forgot_password" name.
     */
    public void openForgotPasswordFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment frag = new ForgotPasswordFragment();
        fragmentManager.popBackStack("forgot_password", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("forgot_password");
        fragmentTransaction.commit();
    }

    /**
     * Pops any earlier OTP entry, then opens a new one. Its arguments are the caller's mode, the
     * OTP value and the email or contact.
     */
    public void openOtpVerifyFragment(String isFrom, String otpVal, String emailORContact) {
        Bundle bundle = new Bundle();
        bundle.putString(CommonConstants.IsFrom, isFrom);
        bundle.putString(CommonConstants.CapOTPVal, otpVal);
        bundle.putString(CommonConstants.CapEmailORContact, emailORContact);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment frag = new OtpVerifyFragment();
        fragmentManager.popBackStack("otp_verify", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        frag.setArguments(bundle);
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("otp_verify");
        fragmentTransaction.commit();
    }

    /**
     * Always sends IsFrom "forgot_password", whatever screen calls it, and pops any earlier
     * "Password_Reset" entry first.
     */
    public void openResetPasswordFragment(String emailORContact) {
        Bundle bundle = new Bundle();
        bundle.putString(CommonConstants.IsFrom, "forgot_password");
        bundle.putString(CommonConstants.CapEmailORContact, emailORContact);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment frag = new ResetPasswordFragment();
        fragmentManager.popBackStack("Password_Reset", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        frag.setArguments(bundle);
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("Password_Reset");
        fragmentTransaction.commit();
    }

    /**
     * Pops any earlier "cart_bag" entry before pushing. onBackPressed looks for this name on the
     * top entry to send back presses to the cart.
     */
    public void openCartBagPageFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment frag = new CartBagFragment();
        fragmentManager.popBackStack("cart_bag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("cart_bag");
        fragmentTransaction.commit();
    }

    /**
     * Opens the payment fragment with the caller's bundle under "cc_avenue". onBackPressed checks
     * for that name to report a payment left by back.
     */
    public void openCcAvenueFragment(Bundle bundle) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new CcAvenueFragment();
        frag.setArguments(bundle);
        fragmentTransaction.replace(R.id.frameLayoutMain, frag);
        fragmentTransaction.addToBackStack("cc_avenue");
        fragmentTransaction.commit();
    }

    /**
     * The list reference is kept so that onMethodCallback can find the tapped product by position.
     * The adapter gets this activity as both context and callback.
     */
    public void bindSimilarProductsImages(ArrayList<SimilarProductClass> similarProducts) {
        similarProductsImgList = new ArrayList<>();
        similarProductsImgList = similarProducts;
        adapterSimilarImageList = new AdapterSimilarImageList(MainActivity.this, similarProducts, MainActivity.this);
        recycViewSimilarPicks.setAdapter(adapterSimilarImageList);
    }

    @Override
    public void onBackPressed() {

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();

            // Back first closes an open left drawer, then an open right drawer. Only when neither
            // is open does it act on the fragment stack.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);

            } else if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);

            } else {
                // Offline, back opens NoInternetActivity and does not pop anything.
                if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
                    startActivity(new Intent(this, NoInternetActivity.class));
                } else {
                    if (IsFromMyOrdersClearBackStack.isEmpty()) {

                        // The filter flags are static and set by the list fragments. Back closes
                        // the open filter panel and clears its selection, instead of leaving the
                        // list. Each flag is cleared first, and the current fragment is cast to
                        // the matching type.
                        if (RecentViewedFragment.isProductFilterShowingRecentView) {
                            RecentViewedFragment.isProductFilterShowingRecentView = false;
                            RecentViewedFragment recentviewedFrag = (RecentViewedFragment) getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain);
                            recentviewedFrag.showFilterSortByLayout();
                            recentviewedFrag.clearFilterSelectionOnBack();

                        } else if (ProductListFragment.isProductFilterShowingProductList) {
                            ProductListFragment.isProductFilterShowingProductList = false;
                            ProductListFragment productListFrag = (ProductListFragment) getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain);
                            productListFrag.showFilterSortByLayout();
                            productListFrag.clearFilterSelectionOnBack();

                        } else {
                            // The search box is cleared on every back press that reaches the back
                            // stack.
                            edtSearch.setText("");

                            // The top entry's name chooses the action. On "cart_bag", a
                            // cartBackCount of "1" pops, and any other value lets the cart
                            // fragment step back inside itself.
                            if (fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName().equals("cart_bag")) {
                                if (CartBagFragment.cartBackCount.equals("1")) {
                                    popBackStack();
                                } else {
                                    CartBagFragment cartBagFrag = (CartBagFragment) getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain);
                                    cartBagFrag.maintainCartBackPressed();
                                }

                            } else {
                                // Leaving the payment fragment by back reports a failed payment
                                // for WebMfgOrderId and then pops. The report's result is only
                                // logged.
                                if (fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName().equals("cc_avenue")) {
                                    String json = createPaymentFailureJson();
                                    callPaymentFailureService(json);
                                }
                                popBackStack();
                            }
                        }
                    } else {
                        // "checkout" sends the user home with a fresh main entry. Any other
                        // non-empty value is only cleared, and that back press does nothing else.
                        if (IsFromMyOrdersClearBackStack.equalsIgnoreCase("checkout")) {
                            IsFromMyOrdersClearBackStack = "";
                            openDefaultFragment();
                        } else {
                            IsFromMyOrdersClearBackStack = "";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * popBackStack() is queued rather than run at once, so the count read next is still the count
     * before this pop. A count of 1 means the last entry is being popped, and the activity then
     * exits.
     */
    private void popBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack();
        if (fragmentManager.getBackStackEntryCount() == 1) {
            super.onBackPressed();
            System.exit(0);
            finish();
        }
    }

    /**
     * Starts the payment web view for a result, with request code 1. data_accept is "Y" when the
     * card's accepted-at value equals the fixed string, "N" when it differs, and null when it is
     * absent. onActivityResult handles the outcome.
     */
    public void openWebViewActivity(Bundle bundle, String enc_val, String PaymentOption, CardTypeClass ccAvenueCard,
                                    String RandomOrderId) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("enc_val", enc_val);
        intent.putExtra("payment_option", PaymentOption);
        intent.putExtra("card_type", ccAvenueCard.getCardType());
        intent.putExtra("card_name", ccAvenueCard.getCardName());
        intent.putExtra("data_accept", ccAvenueCard.getDataAcceptedAt() != null ?
                (ccAvenueCard.getDataAcceptedAt().equals("CCAvenue") ? "Y" : "N") : null);
        intent.putExtra("RandomOrderId", RandomOrderId);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("REQUESTCODE", "" + requestCode);
        try {
            // Result codes are compared as raw numbers and the request code is not checked. 1
            // opens My Orders with a cleared stack, 2 reopens the cart, and RESULT_OK (-1) or
            // RESULT_CANCELED (0) open nothing.
            if (resultCode == 1) {
                openMyOrdersClearBackStackFragment();
            } else if (resultCode == 2) {
                openCartBagPageFragment();
            }

            // The cart badge is refreshed for a logged-in user whatever the result, since the
            // payment may have changed the cart.
            if (CommonUtilities.checkLogin(this)) {
                String json = createCartCountJson();
                loadCartCount(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"WebMfgOrderId": value} from the public static. If nothing set it, the value is its
     * initial empty string.
     */
    private String createPaymentFailureJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("WebMfgOrderId", WebMfgOrderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * POST with a null body. The JSON reaches the server through getHeaders. Success and failure
     * are only logged, and nothing in the UI changes.
     */
    private void callPaymentFailureService(String json) {

        String url = CommonUtilities.url + "App_Failure_Payment";

        JsonObjectUTF8 jsonObjReq = new JsonObjectUTF8(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        String ResponseCode = "";
                        try {
                            ResponseCode = response.getString(CommonConstants.ResponseCode);
                            switch (ResponseCode) {
                                case CommonConstants.RespCode111:
                                    Log.e("<><><> Success", "App_Failure_Payment");
                                    break;
                                default:
                                    Log.e("<><><> Failure", "App_Failure_Payment");
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("<><><> Failure", "App_Failure_Payment");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("<><><> Failure", "App_Failure_Payment");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(json, "");
            }
        };

        jsonObjReq.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onMethodCallback(int position) {
        try {
            // A similar-pick tap closes the right drawer first, even when offline and no product
            // opens.
            if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);
            }
            if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
                startActivity(new Intent(this, NoInternetActivity.class));
            } else {
                SimilarProductClass similarProductClass = similarProductsImgList.get(position);
                // The jewel code is used when it is non-empty, otherwise the style code. For
                // example, jewel "" and style "ST12" give "ST12".
                String productCode = similarProductClass.getJewelCode().isEmpty() ? similarProductClass.getStyleCode() : similarProductClass.getJewelCode();
                // Opens product detail with isGroup "1", SizeId "0" and empty session, wishlist,
                // isFrom, quantity and size name.
                openProductDetail(String.valueOf(similarProductClass.getOrderId()), String.valueOf(similarProductClass.getOrderItemId()), similarProductClass.getOrderItemType(), productCode, "1", "", "", "", "", "0", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the Search action is consumed. Returning false lets the system handle any other
        // editor action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            CommonUtilities.hideSoftKeyboard(this);
            openSearchResults();
            return true;
        }
        return false;
    }

    public void openSearchResults() {
        try {
            if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
                startActivity(new Intent(this, NoInternetActivity.class));
            } else {
                SearchText = edtSearch.getText().toString();
                // Empty text does nothing. Otherwise both preload lists are emptied and the text
                // is used as the page title and the search text.
                if (!SearchText.isEmpty()) {
                    CommonUtilities.preLoadProductListFrag = new ArrayList<>();
                    CommonUtilities.preLoadProductListRecentView = new ArrayList<>();
                    openRecentlyViewedFragment(CommonConstants.IsFromMain, "", "", SearchText, SearchText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the intent that getIntent returns. Without it, checkBundleData would
        // read the old extras when an existing instance gets a new intent.
        setIntent(intent);
        checkBundleData();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate. It runs before super.onDestroy while the
        // receiver is still registered.
        unregisterReceiver(requestCodeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each time the activity comes to the foreground, cancelAll removes every notification
        // this app has posted.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancelAll();
        }
    }

}
