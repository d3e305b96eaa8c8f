/*
 * Static helpers shared across the app: Volley request headers, Glide image options, currency and
 * text formatting, input validation, login checks, a progress dialog, keyboard hiding and
 * push-token syncing. Endpoints, CCAvenue settings, a retry policy and product list state sit in
 * public mutable static fields that any caller can change. checkForUpdatedFCMId picks a token and
 * a user identifier from default SharedPreferences and builds JSON with createUpdateFcmIdJson.
 * callUpdateFcmIdService then sends that JSON as a header and on code 111 writes the returned
 * profile back to the same preferences, otherwise broadcasting logout. initRequestOptions must run
 * before the Glide option fields are used, because they start null.
 */
package com.tornero.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatTextView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tornero.R;
import com.tornero.custom.NetworkUtil;
import com.tornero.customBlueProgressDialog.Circle;
import com.tornero.pojo.ProductClass;
import com.tornero.volley.JsonObjectUTF8;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CommonUtilities {

    public static final String Currency = "\u20b9";
    /**
     * 50000 ms initial timeout, 0 retries and backoff multiplier 1, so a request gets one attempt
     * of up to 50 seconds.
     */
    public static final DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(
            50000,
            0, 1);
    public static String MetalWtDigit = "1", DiamondWtDigit = "1", AmountDigit = "1";
    // Live
    public static String url = "https://api.shop.example/RESTServices/";
    public static String urlBannerImageList = "https://www.shop.example/Banner/";
    public static String urlEventImageList = "https://www.shop.example/Event/";
    public static String urlNotificationImageList = "https://www.shop.example/NotificationImage/";
    public static String urlProductDetailImageList = "https://www.shop.example/StyleImages/";
    public static String urlProductImageList = "https://www.shop.example/Thumbnail/";
    public static String urlCategoryImageList = "https://www.shop.example/MainProduct/";
    public static String urlCollectionImageList = "https://www.shop.example/Collection/";
    // CCAvenue Live
    public static String CcAvenueMerchantId = "YOUR_CCAVENUE_MERCHANT_ID";
    public static String CcAvenueAccessCode = "YOUR_CCAVENUE_ACCESS_CODE";
    public static String CcAvenueCurrency = "INR";
    public static String CcAvenueRedirectUrl = "https://api.shop.example/ccavResponseHandler.aspx";
    public static String CcAvenueCancelUrl = "https://api.shop.example/ccavResponseHandler.aspx";
    public static String CcAvenueCustomerIdentifier = "ExampleShop";
    public static String CcAvenueTransactionUrl = "https://secure.ccavenue.com/transaction/initTrans";
    public static String CcAvenueJsonUrl = "https://secure.ccavenue.com/transaction/transaction.do";


    public static String JustLaunchDefaultImg = "";

    // Lists for Product List Frag
    public static ArrayList<ProductClass> preLoadProductListFrag;
    public static String itemCountProductListRecentViewFrag = "";
    public static String itemTitleCountProductListFrag = "";
    public static int lastClickedPosProductListFrag = 0;

    public static ArrayList<ProductClass> preLoadProductListRecentView;
    public static int lastClickedPosRecentViewFrag = 0;

    /**
     * Stay null until initRequestOptions assigns them.
     */
    public static RequestOptions glideReqOptGrid = null, glideReqOptBanner = null;

    /**
     * Both arguments must be non-null, and an empty string leaves that header out. For example,
     * getHeaders(json, "") yields Content-Type, Content-Length "0" and data only.
     * callUpdateFcmIdService sends its JSON through the data header and passes null as the request
     * object.
     */
    public static Map<String, String> getHeaders(final String data, final String header) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Content-Length", "0");

        if (!data.isEmpty())
            headers.put("data", data);

        if (!header.isEmpty())
            headers.put("header", header);
        return headers;
    }

    /**
     * Only spaces are encoded, so "Gold Ring.jpg" becomes "Gold%20Ring.jpg". Other characters that
     * are special in URLs pass through unchanged.
     */
    public static String removeSpace(String str) {
        return str.replace(" ", "%20");
    }

    /**
     * Both option sets use high priority, cache decoded resources on disk, and show one drawable
     * both while loading and on error. The grid uses default_img and the banner uses
     * banner_default.
     */
    public static void initRequestOptions() {
        glideReqOptGrid = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img);

        glideReqOptBanner = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.banner_default)
                .error(R.drawable.banner_default);

    }

    @SuppressLint("DefaultLocale")
    public static String formattedCurrency(Double amount) {
        // Uses en-IN number formatting, which by default keeps up to three fraction digits and
        // drops trailing zeros. For example, 1500.0 formats as "1,500" and the method returns the
        // rupee sign, a space, then "1,500".
        String formattedAmount = NumberFormat.getNumberInstance(new Locale("en", "in")).format(amount);
        return Currency.concat(CommonConstants.Space).concat(formattedAmount);
    }

    /**
     * Total length must be 6 to 21, with at least one digit and one letter anywhere, so "a12345"
     * and "1a2345" both pass.
     */
    public static boolean passwordValidation(final String password) {

        String password_pattern = CommonConstants.RegexPassword;

        // String.matches needs the whole string to fit the pattern, and a null password throws
        // NullPointerException.
        return password.matches(password_pattern);

        // ^ represents starting character of the string.
        // (?=.*?[0-9]) string contain at least one digit
        // (?=.*[a-zA-Z]) string contain any letter
        // . represents anything
        // {6,21} 6 to 21 characters
        // $ represents the end of the string
    }

    /**
     * The input is trimmed before matching, so an address with surrounding spaces still passes. A
     * null target throws NullPointerException.
     */
    public static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS
                .matcher(target.toString().trim())
                .matches();

    }

    /**
     * Width in inches is pixel width divided by horizontal dpi. For example, 1080 px at 420 dpi
     * gives about 2.57 inches, which skips the first branch and returns 14. Widths of 2 inches or
     * less also return 14, because the first branch needs more than 2. Anything over 5.5 returns
     * 18, and 14 is returned if reading the metrics throws.
     */
    public static float funGetTextSize(Context _context) {

        float fontSize = 14;
        try {
            DisplayMetrics displayMetrics = _context.getResources().getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            float widthDpi = displayMetrics.xdpi;
            // An int divided by a float is float division, so fractional inches are kept for the
            // comparisons below.
            float widthInches = widthPixels / widthDpi;

            double decWidthInches = widthInches;

            if (decWidthInches <= 2.5 && widthInches > 2) {
                return 12;
            } else if (widthInches <= 3) {
                return 14;
            } else if (widthInches <= 4) {
                return 16;
            } else if (widthInches <= 5) {
                return 16;
            } else if (decWidthInches <= 5.5) {
                return 16;
            } else {
                return 18;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fontSize;
    }

    /**
     * A stored token is preferred, and Firebase is asked for its current token only when none is
     * stored. Email wins over mobile number as the identifier. Nothing is sent when offline or
     * when both identifiers are empty.
     */
    public static void checkForUpdatedFCMId(final Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String fcmId = pref.getString(CommonConstants.KeyFcmId, "");
        if (!fcmId.isEmpty()) {
            String emailId = pref.getString(CommonConstants.KeyEmailId, "");
            String contactNo = pref.getString(CommonConstants.KeyMobileNo, "");
            // 0 means no network connection
            if (NetworkUtil.getConnectivityStatus(context) != NetworkUtil.TYPE_NOT_CONNECTED) {
                if (!emailId.isEmpty())// Email Id
                {
                    callUpdateFcmIdService(context, createUpdateFcmIdJson(fcmId, emailId));
                } else if (!contactNo.isEmpty())  // Contact No
                {
                    callUpdateFcmIdService(context, createUpdateFcmIdJson(fcmId, contactNo));
                }
            }
        } else {
            // getToken returns null until a token has been generated, and then nothing is sent.
            String token = FirebaseInstanceId.getInstance().getToken();
            if (token != null && !token.isEmpty()) {
                String emailId = pref.getString(CommonConstants.KeyEmailId, "");
                String contactNo = pref.getString(CommonConstants.KeyMobileNo, "");
                if (NetworkUtil.getConnectivityStatus(context) != NetworkUtil.TYPE_NOT_CONNECTED) {
                    if (!emailId.isEmpty())// Email Id
                    {
                        callUpdateFcmIdService(context, createUpdateFcmIdJson(token, emailId));
                    } else if (!contactNo.isEmpty())  // Contact No
                    {
                        callUpdateFcmIdService(context, createUpdateFcmIdJson(token, contactNo));
                    }
                }
            }
        }
    }

    private static String createUpdateFcmIdJson(String gcmId, String emailOrContact) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmailOrContact", emailOrContact);
            jsonObject.put("GCMID", gcmId);
            jsonObject.put("DeviceType", "A");
            Log.e(CommonConstants.LogTag, gcmId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Posts to url plus "App_UpdateGCMID", with the JSON carried in the data header. Response
     * handling runs later on Volley's callback, after this method has returned.
     */
    private static void callUpdateFcmIdService(final Context context, final String jsonData) {
        String api = url.concat("App_UpdateGCMID");
        JsonObjectUTF8 jsonObjectRequest = new JsonObjectUTF8(Request.Method.POST, api
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString(CommonConstants.ResponseCode).equals(CommonConstants.RespCode111)) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        // Any missing profile field makes getString or getBoolean throw
                        // JSONException. That exception is only printed, so a 111 reply with
                        // incomplete data saves nothing and sends no logout.
                        JSONObject obj = response.getJSONArray(CommonConstants.ResponseData).getJSONObject(0);

                        Log.e(CommonConstants.LogTag + " UserId ", obj.getString("User_Id"));

                        editor.putString(CommonConstants.KeyUserId, obj.getString("User_Id"));
                        editor.putString(CommonConstants.KeyFirstName, obj.getString("User_FullName"));
                        editor.putString(CommonConstants.KeyLastName, obj.getString("User_LastName"));
                        editor.putString(CommonConstants.KeyEmailId, obj.getString("User_Email"));
                        editor.putString(CommonConstants.KeyCity, obj.getString("User_City"));
                        editor.putString(CommonConstants.KeyMobileNo, obj.getString("User_ContactNo"));
                        editor.putBoolean(CommonConstants.KeyIsVerified, obj.getBoolean("User_IsVerified"));
                        editor.putBoolean(CommonConstants.KeyIsActive, obj.getBoolean("User_IsActive"));
                        editor.putString(CommonConstants.KeyCompanyName, obj.getString("User_Company"));
                        editor.putString(CommonConstants.KeyCustomerCatId, obj.getString("CustomerCategoryID"));

                        // apply runs only after every field has been read, so stored values change
                        // all together or not at all.
                        editor.apply();

                    } else {
                        // User Is Deleted / Inactivated
                        Intent intent = new Intent(CommonConstants.RequestCodeLogout);
                        // Registered receivers for this action do the logout. A missing
                        // ResponseCode throws before this point instead, so no broadcast is sent
                        // in that case.
                        context.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and network errors are only printed, so stored profile and login state
                // stay as they were.
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for headers when it sends, and they are rebuilt each time from the
                // captured JSON.
                return CommonUtilities.getHeaders(jsonData, "");
            }

        };
        // Same settings as defaultRetryPolicy: one attempt with a 50 second timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0F));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Deletes every non-digit, so "Your code is 4821." becomes "4821". Digits elsewhere in the
     * message would be joined onto the code.
     */
    public static String getVerificationCode(String message) {
        String regEx = CommonConstants.RegexOTPDigits;

        return message.replaceAll(regEx, "");
    }

    /**
     * ["a","b","c"] gives "a,b,c", and an empty list gives "". The first-item test checks for an
     * empty result, so leading empty strings are dropped: ["","b"] gives "b". A null element
     * becomes the text "null".
     */
    public static String stringArrListToCommaSeparatedString(ArrayList<String> stringArrayList) {
        String comma_separated_str = "";
        for (String num : stringArrayList) {
            if (comma_separated_str.isEmpty())
                comma_separated_str = "" + num;
            else
                comma_separated_str = comma_separated_str.concat(",") + num;
        }
        return comma_separated_str;
    }

    /**
     * [3, 7] gives "3,7", and an empty list gives "". A null element throws NullPointerException
     * when it is unboxed to int.
     */
    public static String intArrListToCommaSeparatedString(ArrayList<Integer> integerArrayList) {
        String comma_separated_str = "";
        for (int num : integerArrayList) {
            if (comma_separated_str.isEmpty())
                comma_separated_str = comma_separated_str.concat(String.valueOf(num));
            else
                comma_separated_str = comma_separated_str.concat(",").concat(String.valueOf(num));
        }
        return comma_separated_str;
    }

    /**
     * Logged in means a stored user id other than "0". A missing key defaults to "0" and counts as
     * logged out.
     */
    public static boolean checkLogin(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String userId = pref.getString(CommonConstants.KeyUserId, "0");
        return !userId.equals("0");
    }

    /**
     * Builds a non-cancelable, full-screen dialog with a transparent window whose text view shows
     * a Circle drawable tinted colorTheme, but does not show it. If an exception occurs before the
     * Dialog is constructed, null is returned, so callers need a null check before show.
     */
    @SuppressLint("InflateParams")
    public static Dialog generateDialog(Context context) {
        Dialog mDialog = null;
        try {
            Circle mProgressBar;
            LayoutInflater inflater = LayoutInflater.from(context);
            View custom_dialog = inflater.inflate(R.layout.custom_progress_dialog, null, false);

            AppCompatTextView tv = custom_dialog.findViewById(R.id.tvPrgBarClCustomDialog);
            mProgressBar = new Circle();
            mProgressBar.setColor(context.getResources().getColor(R.color.colorTheme));
            tv.setBackground(mProgressBar);
            mProgressBar.start();

            mDialog = new Dialog(context, R.style.MyTheme);

            // requestWindowFeature must be called before setContentView, or Android throws.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window mDialogWindow = mDialog.getWindow();
            if (mDialogWindow != null) {
                mDialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mDialogWindow.setGravity(Gravity.CENTER);
                mDialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            mDialog.setCancelable(false);

            mDialog.setContentView(custom_dialog);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDialog;
    }

    /**
     * When nothing has focus, a new unattached View stands in so that a window token can still be
     * read for the hide call. Any failure is printed rather than thrown.
     */
    public static void hideSoftKeyboard(Activity _Activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) _Activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                View currentFocusView = _Activity.getCurrentFocus();
                if (currentFocusView == null)
                    currentFocusView = new View(_Activity);
                inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
