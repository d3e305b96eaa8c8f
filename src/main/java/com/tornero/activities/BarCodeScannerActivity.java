/*
 * Scans barcodes with the camera, looks up the first non-email code through a product-list
 * request, then posts the first product returned to a cart endpoint and closes. onResume builds a
 * fresh detector and camera source each time, and onPause releases the source. The surface
 * callback and detector processor read the cameraSource field, so they act on the current pair.
 * The detector's processor runs off the UI thread and hands view and network work to it through
 * runOnUiThread. SearchParam is shared between the detector and the network callbacks: while it is
 * non-empty, further codes are ignored, and the failure paths reset it to empty.
 */
package com.tornero.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.tornero.R;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.custom.CustomToast;
import com.tornero.custom.NetworkUtil;
import com.tornero.pojo.ProductClass;
import com.tornero.volley.JsonObjectUTF8;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class BarCodeScannerActivity extends AppCompatActivity {

    /**
     * Matches the camera permission answer in onRequestPermissionsResult to the request made from
     * surfaceCreated.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    TextView txtBarcodeValue;
    SurfaceView surfaceView;
    Button btnAction;
    /**
     * Last decoded value: an email address, or a code's displayValue.
     */
    String intentData = "";
    /**
     * True when the last code that set intentData carried an email.
     */
    boolean isEmail = false;
    private Dialog dialog;
    /**
     * Rebuilt on every onResume and released in onPause.
     */
    private CameraSource cameraSource;
    private BarcodeDetector barcodeDetector;
    /**
     * Kept so the next initialiseDetectorsAndSources can remove this callback from the holder
     * before adding its replacement.
     */
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Search filters read by createProductListJson; ids start empty and ranges start at -1.
     */
    String CategoryNo = "";
    private int FromPrice = -1;
    private int ToPrice = -1;
    private double DiamondWeightFrom = -1;
    private double DiamondWeightTo = -1;
    private double GoldWeightFrom = -1;
    private double GoldWeightTo = -1;
    private String DesgGroupNo = "";
    private String SubItemNo = "";
    private String QualityId = "";
    private String SjeFilterId = "";
    private String DiamondShapeId = "";
    private String DiamondSizeId = "";
    /**
     * Holds the scanned code being looked up; empty means no lookup is in progress, and the
     * detector starts a new one only then.
     */
    private String SearchParam = "";
    private String OrderItemType = "MakeOrder";
    private String IsGift = "False";
    private String IsLatest = "False";
    /**
     * Sent as PageSize, with pageNo as pageindex, so one request asks for page 1 of 16 items.
     */
    private int visibleThreshold = 16;
    private int pageNo = 1;
    private int itemTotalCount = 0;

    /**
     * Sort order sent as SortBy; being static, it is shared by every instance of this activity.
     */
    public static int SortBy = 13;
    private ProgressBar progressBar;
    /**
     * Replaced with a new list at the start of each product request and on failures;
     * callCartWishListService reads index 0 of it.
     */
    private ArrayList<ProductClass> productList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_code_scanner);

        initViews();
    }

    private void initViews() {
        txtBarcodeValue = findViewById(R.id.txtBarcodeValue);
        surfaceView = findViewById(R.id.surfaceView);
        btnAction = findViewById(R.id.btnAction);
    }

    /**
     * Called from each onResume. Builds a detector for all barcode formats and an autofocus camera
     * source fed by it. It then attaches a surface callback that starts the camera once the
     * surface exists, or asks for the camera permission, and installs the processor that reacts to
     * decoded codes.
     */
    private void initialiseDetectorsAndSources() {

        Toast.makeText(getApplicationContext(), "Barcode scanner started", Toast.LENGTH_SHORT).show();

        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setAutoFocusEnabled(true)
                .build();

        // The callback of the previous resume is replaced, not kept beside the new one.
        surfaceView.getHolder().removeCallback(surfaceCallback);
        surfaceView.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // Without the permission the camera is not started here; the start is made
                    // from onRequestPermissionsResult once the permission is granted.
                    if (ActivityCompat.checkSelfPermission(BarCodeScannerActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(BarCodeScannerActivity.this, new
                                String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    }

                } catch (IOException e) {
                    // A failed start is only logged, so the preview stays blank.
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the preview when the surface goes away; the source itself is released in
                // onPause.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Called on the detector's thread for each processed frame; only the first
                // detected item is examined.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                if (barcodes.size() != 0) {

                    // Email codes only update the text view and never start a product lookup.
                    if (barcodes.valueAt(0).email != null) {
                        txtBarcodeValue.removeCallbacks(null);

                        intentData = barcodes.valueAt(0).email.address;

                        // Views are touched only on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txtBarcodeValue.setText(barcodes.valueAt(0).email.address);
                            }
                        });
                        isEmail = true;
                    } else {

                        // only one scanned code at a time starts a product lookup
                        if (SearchParam.equalsIgnoreCase("")) {
                            isEmail = false;
                            // SearchParam is set here, before the hop to the UI thread, so frames
                            // decoded in between see a non-empty value and are skipped.
                            intentData = barcodes.valueAt(0).displayValue;
                            SearchParam = intentData;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With no connection, the scan is abandoned: this screen
                                    // closes and NoInternetActivity opens.
                                    int status = NetworkUtil.getConnectivityStatus(BarCodeScannerActivity.this);
                                    if (status != NetworkUtil.TYPE_NOT_CONNECTED) {
                                        callProductListService(createProductListJson());
                                    } else {
                                        finish();
                                        startActivity(new Intent(BarCodeScannerActivity.this, NoInternetActivity.class));
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera source; onResume creates a new one, so the released instance is not
        // started again.
        cameraSource.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and after every pause, including the pause around the permission
        // prompt.
        initialiseDetectorsAndSources();
    }

    /**
     * The answer comes while the screen is paused (its camera source released), just before
     * onResume builds a new one, so the camera is started on the existing surface after that.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because only CAMERA is requested.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The surface already exists, so surfaceCreated will not fire again to start the
            // camera; posting defers the start until the pending onResume has built the new
            // source.
            surfaceView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        cameraSource.start(surfaceView.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds the POST body for App_ProductList from the filter fields and default shared
     * preferences. A failing put is caught and logged, and whatever was added so far is still
     * returned as JSON text.
     */
    private String createProductListJson() {

        JSONObject productListJson = new JSONObject();

        try {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BarCodeScannerActivity.this);

            productListJson.put("MainGrpGroupNo", CategoryNo);
            productListJson.put("MainFilterCatId", DesgGroupNo);

            // FromPrice alone picks the branch. At -1, all six range keys go out as the string
            // "-1". Otherwise all six are sent as numbers; for example, FromPrice 500 also sends
            // each weight as it stands, even one still at -1.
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

            productListJson.put("SizeId", DiamondSizeId); //DiamondSizeId
            productListJson.put("ShapeId", DiamondShapeId); //DiamondShapeId
            productListJson.put("QlyId", QualityId);
            // CustomerCatId and UserId fall back to "" and "0" when nothing is stored.
            productListJson.put("CustomerCatId", sp.getString(CommonConstants.KeyCustomerCatId, ""));
            productListJson.put("FilterId", SjeFilterId);

            productListJson.put("SubItemNo", SubItemNo);
            productListJson.put("SearchParam", SearchParam); // SearchParam
            productListJson.put("RawNo", "");
            productListJson.put("BrandNo", "");
            productListJson.put("MetalToneNo", "");
            productListJson.put("DesgGroupNo", "");
            productListJson.put("CatalogNo", "");

            // IsShowOnHome is "False" when a user id other than "0" is stored, and "True" when
            // none is stored or it is "0".
            if (!sp.getString(CommonConstants.KeyUserId, "0").equals("0")) {
                productListJson.put("IsShowOnHome", "False");
            } else {
                productListJson.put("IsShowOnHome", "True");
            }

            productListJson.put("IsEngrave", "False");
            productListJson.put("IsCollection", "False");
            productListJson.put("IsLatest", IsLatest);
            productListJson.put("IsGift", IsGift);

            productListJson.put("pageindex", pageNo);
            productListJson.put("PageSize", visibleThreshold);
            productListJson.put("SortBy", SortBy);
            productListJson.put("UserId", sp.getString(CommonConstants.KeyUserId, "0"));
            productListJson.put("OrderItemType", OrderItemType);

            Log.e(CommonConstants.LogTag, "productListJson -> " + productListJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return productListJson.toString();
    }

    /**
     * Shows a progress dialog and posts jsonData to App_ProductList. On success it parses the
     * products and chains into callCartWishListService for the first one. productList is replaced
     * first, so its size is 0 here and the dialog branch is taken.
     */
    private void callProductListService(final String jsonData) {

        productList = new ArrayList<>();

        if (productList.size() == 0) {
            dialog = CustomProgressDialog.progressDialogShow(BarCodeScannerActivity.this);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        String url = CommonUtilities.url + "App_ProductList";

        // The body argument is null; jsonData is handed to CommonUtilities.getHeaders below
        // instead.
        JsonObjectUTF8 jsonObjReq = new JsonObjectUTF8(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject responseJson) {

                // productList is still empty when the response arrives, so this dismisses the
                // dialog opened above before any branch runs.
                if (productList.size() == 0) {
                    dialog.dismiss();
                } else {
                    progressBar.setVisibility(View.GONE);
                }

                try {
                    // "111" parses the products, "000" closes the dialog and shows the server's
                    // message, and any other code discards the list. Every outcome but products
                    // found clears SearchParam, so the next scanned code starts a lookup.
                    switch (responseJson.getString(CommonConstants.ResponseCode)) {
                        case CommonConstants.RespCode111:

                            JSONObject responseDataObj = responseJson.getJSONObject(CommonConstants.ResponseData);
                            // Each entry is mapped field by field; a missing key or wrong type
                            // throws a JSONException, which the catch below turns into a full
                            // reset.
                            JSONArray productListArray = responseDataObj.getJSONArray("ProductList");

                            for (int i = 0; i < productListArray.length(); i++) {

                                JSONObject jsonObj = productListArray.getJSONObject(i);

                                ProductClass pc = new ProductClass();
                                pc.setGrpNo(jsonObj.getInt("grpno"));
                                pc.setStyleCode(jsonObj.getString("StyleCode"));
                                pc.setJewelCode(jsonObj.getString("JewelCode"));
                                pc.setMRP(jsonObj.getDouble("MRP"));
                                pc.setOrderId(jsonObj.getInt("OrderId"));
                                pc.setOrderItemId(jsonObj.getInt("OrderItemId"));
                                pc.setIsLatest(jsonObj.getString("IsLatest"));
                                pc.setImageMultiView(jsonObj.getString("ImageMultiView"));
                                pc.setOrderItemType(jsonObj.getString("OrderItemType"));
                                pc.setIsInCart(jsonObj.getString("IsCart"));
                                pc.setIsInWishList(jsonObj.getString("IsWishlist"));
                                // The image URL is the list-image base plus ImageName, passed
                                // through removeSpace.
                                pc.setProductImageUrl(CommonUtilities.removeSpace(CommonUtilities.urlProductImageList + jsonObj.getString("ImageName")));

                                productList.add(pc);
                            }

                            // Uses index 0, the first product. When ProductList is empty, get(0)
                            // throws and the catch below resets the screen.
                            callCartWishListService(0, "Cart");

                            break;
                        case CommonConstants.RespCode000:
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            SearchParam = "";
                            CustomToast.toast(BarCodeScannerActivity.this, responseJson.getString(CommonConstants.ResponseData));
                            break;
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
                // jsonData is final and captured, so every call builds headers from the same
                // payload.
                return CommonUtilities.getHeaders(jsonData, "");
            }
        };

        jsonObjReq.setRetryPolicy(CommonUtilities.defaultRetryPolicy);

        // Goes on the app-wide Volley queue, whose listeners run on the main thread, so they can
        // touch the dialog and views.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Closes the progress dialog if it is open, drops any products parsed so far and clears
     * SearchParam, so the next scanned code starts a lookup.
     */
    private void hideDialogUpdateAdapter() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        productList = new ArrayList<>();
        SearchParam = "";
    }

    /**
     * position must be a valid index into productList, or get throws before any request is built.
     * Posts the item's order ids with the given type to App_AddToCart_From_List.
     */
    private void callCartWishListService(final int position, String type) {

        final ProductClass pc = productList.get(position);

        final String serviceType = type;
        final JSONObject jsonObj = new JSONObject();

        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BarCodeScannerActivity.this);

            jsonObj.put("OrderId", pc.getOrderId());
            jsonObj.put("OrderItemId", pc.getOrderItemId());
            jsonObj.put("UserId", sp.getString(CommonConstants.KeyUserId, "0"));
            jsonObj.put("Type", type);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = CommonUtilities.url + "App_AddToCart_From_List";

        final JsonObjectUTF8 jsonObjReq = new JsonObjectUTF8(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject responseJson) {
                try {
                    switch (responseJson.getString(CommonConstants.ResponseCode)) {
                        case CommonConstants.RespCode111:

                            // Flips the item's cart flag: "true" becomes "false" and "false"
                            // becomes "true"; any other value is left unchanged.
                            if (serviceType.equals("Cart")) {
                                if (pc.getIsInCart().equalsIgnoreCase("true")) {
                                    productList.get(position).setIsInCart("false");
                                } else if (pc.getIsInCart().equalsIgnoreCase("false")) {
                                    productList.get(position).setIsInCart("true");
                                }
                            }

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            // Broadcasts an intent that carries only the RequestCodeBarcode
                            // action, then closes this screen.
                            Intent intent = new Intent();
                            intent.setAction(CommonConstants.RequestCodeBarcode);
                            sendBroadcast(intent);

                            finish();

                            break;
                        // 222 closes with a generic message, and 333 closes with the server's own
                        // ResponseData text; other codes match no case and leave the screen open.
                        case CommonConstants.RespCode222:
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            finish();
                            CustomToast.toast(BarCodeScannerActivity.this, CommonConstants.MsgSomethingWrong);

                            break;
                        case CommonConstants.RespCode333:
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            finish();
                            CustomToast.toast(BarCodeScannerActivity.this, responseJson.getString(CommonConstants.ResponseData));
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
                // Clearing SearchParam lets the next scanned code start a new lookup.
                SearchParam = "";
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return CommonUtilities.getHeaders(jsonObj.toString(), "");
            }
        };

        jsonObjReq.setRetryPolicy(CommonUtilities.defaultRetryPolicy);

        AppController.getInstance().addToRequestQueue(jsonObjReq);

        dialog.dismiss();
    }
}
