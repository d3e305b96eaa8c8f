/*
 * Shared constants with no state. They cover the rupee symbol and zero-value display texts, user
 * messages, broadcast action names, server response codes and JSON keys, SharedPreferences keys,
 * Intent extra keys, screen-origin tags and two package-private regexes. CommonUtilities reads the
 * preference keys, response keys, RespCode111 and RequestCodeLogout when it syncs the push token
 * and checks login. Its OTP and password helpers read the two regexes.
 */
package com.tornero.common;

public class CommonConstants {

    public static final String Space = " ";
    /**
     * Unicode escape for the Indian rupee sign. CommonUtilities declares its own copy, so changing
     * this one does not change amounts from formattedCurrency.
     */
    public static final String Currency = "\u20b9";
    public static final String Msg = "";
    public static final int RequestCode = 100;
    /**
     * Log tag used by CommonUtilities for push-token and user id messages. It is also concatenated
     * with " UserId " to form a longer tag.
     */
    public static final String LogTag = "<><> ";

    /**
     * Zero-value display fallbacks, each with a leading space: carats for stones and diamonds,
     * grams for gold, and a price suffix.
     */
    public static final String strDefaultColorStone = " 0 ct";
    public static final String strDefaultDiamondWt = " 0 ct";
    public static final String strDefaultGoldWt = " 0 gms";
    public static final String strDefaultPrice = " 0 /-";

    public static final String strSpaceSlash = " /";

    // Messages
    public static final String MsgErrorInLogin = "Error in Login Please Try Again.";
    /**
     * Text shown to the user. MsgThanksForShopping holds a newline, so it shows on two lines.
     */
    public static final String MsgLoginToContinue = "Please Login to continue.";
    public static final String MsgLoginToSeeDetail = "Please Login to view it's Detail.";
    public static final String MsgSomethingWrong = "Something went wrong. Please try again.";
    public static final String MsgProductAddedCart = "Product Added to Cart";
    public static final String MsgThanksForShopping = "Thank You! \nFor Shopping With Us.";
    public static final String MsgErrorPlacingOrder = "Error in Placing order! Please try Again!.";
    public static final String MsgProductDeleted = "Product Deleted Successfully!.";
    public static final String MsgNoProductsAvailable = "No Products Available";

    // RequestCode For Broadcast
    public static final String RequestCodeLogout = "RequestCodeLogout";
    /**
     * Broadcast action names. CommonUtilities sends RequestCodeLogout when the token update
     * answers with any code other than 111.
     */
    public static final String RequestCodeBarcode = "RequestCodeBarcode";

    // Response Status Code
    public static final String RespCode000 = "000";
    /**
     * CommonUtilities compares only this code, treating it as success for the token update. Any
     * other value in ResponseCode leads to a logout broadcast.
     */
    public static final String RespCode111 = "111";
    public static final String RespCode222 = "222";
    public static final String RespCode333 = "333";


    public static final String UpdateAppPlayStoreCheckUrl = "https://play.google.com/store/apps/details?id=com.tornero";

    // SharedPreference Keys
    public static final String KeyFcmId = "fcm_id";
    /**
     * checkLogin treats a missing value or the string "0" under this key as logged out. A
     * successful token update overwrites it with the server's User_Id.
     */
    public static final String KeyUserId = "user_id";
    public static final String KeyFirstName = "first_name";
    /**
     * The token update stores User_FullName under KeyFirstName and User_LastName under this key.
     */
    public static final String KeyLastName = "last_name";
    public static final String KeyCity = "city";
    public static final String KeyEmailId = "email_id";
    public static final String KeyMobileNo = "mobile_no";
    /**
     * These two are written with putBoolean, so they must be read with getBoolean, not getString.
     */
    public static final String KeyIsVerified = "verify";
    public static final String KeyIsActive = "is_active";
    public static final String KeyCompanyName = "company_name";
    public static final String KeyCustomerCatId = "customer_category_id";
    public static final String KeyIsSoundEnable = "is_sound_enable";
    public static final String KeyIsVibrateEnable = "is_vibrate_enable";
    public static final String KeyIsNotificationEnable = "is_notification_enable";
    public static final String KeySoundUri = "uri";
    public static final String KeyNotificationTone = "notification_tone";

    // Response Keys
    public static final String ResponseCode = "ResponseCode";
    /**
     * The token update reads ResponseData as a JSON array and uses its first element as the user
     * record.
     */
    public static final String ResponseData = "ResponseData";
    public static final String ResponseStatus = "ResponseStatus";

    // Intent Keys
    public static final String CapCart = "Cart";
    /**
     * Intent extra keys and values are matched as exact strings. Several contain spaces, such as
     * "Completed Order" and "Shipping Details", which must match too.
     */
    public static final String CapWishList = "WishList";
    public static final String CapUpdate = "Update";
    public static final String CapPayment = "Payment";
    public static final String CapIsGroup = "IsGroup";
    public static final String CapNotification = "Notification";
    public static final String CapTabName = "TabName";
    public static final String CapAll = "All";
    public static final String CapCompletedOrder = "Completed Order";
    public static final String CapPendingOrder = "Pending Order";
    public static final String CapOrderSessionId = "OrderSessionId";
    public static final String CapShoppingDetails = "Shopping Details";
    public static final String CapShippingDetails = "Shipping Details";
    public static final String CapBillingDetails = "Billing Details";
    public static final String CapProductSizeId = "ProductSizeId";
    public static final String CapOrderItemId = "OrderItemId";
    /**
     * Holds the same text, "ReadyToShip", as IsFromReadyToShip, so the same string serves as an
     * extra key and as an origin value.
     */
    public static final String CapReadyToShip = "ReadyToShip";
    public static final String CapOrderId = "OrderId";
    public static final String CapEmailORContact = "EmailORContact";
    public static final String CapOTPVal = "OTPVal";
    public static final String CapOrderItemType = "OrderItemType";
    public static final String CapProductCode = "ProductCode";
    public static final String CapProductSizeName = "ProductSizeName";
    public static final String CapQuantity = "Quantity";
    public static final String CapOrderWishListId = "OrderWishListId";
    public static final String CapSearchText = "SearchText";
    public static final String CapPageTitle = "PageTitle";

    public static final String CapCategoryNo = "CategoryNo";
    public static final String CapCategoryName = "CategoryName";
    public static final String CapCollectionNo = "CollectionNo";
    public static final String CapCollectionName = "CollectionName";

    // Diamond settings
    public static final int mDiamondShapeTone = 12;
    public static final int mDiamondWtRangeTone = 22;
    public static final int mDiamondCSTone = 32;

    public static final int mDiamondShapeQly = 11;
    public static final int mDiamondWtRangeQly = 21;
    public static final int mDiamondCSQly = 31;


    // Already Verified
    public static final String MsgUserNotVerfied = "User is not Verified";
    /**
     * Ends with a space so an email or phone number can be appended directly.
     */
    public static final String OtpHintEmailORContact = "A text message with a verification code was just sent to ";

    // Forget Password
    public static final String KeyVCode = "verification_code";

    // Regex
    static final String RegexOTPDigits = "[^0-9]";
    /**
     * The pattern passwordValidation checks.
     */
    static final String RegexPassword = "^(?=.*?[0-9])(?=.*[a-zA-Z]).{6,21}$";

    /**
     * IsFrom is the extra key, and the values below name the screen that started the next one.
     * They are compared as plain strings, so a typo silently fails to match.
     */
    public static final String IsFrom = "IsFrom";
    public static final String IsFromSplash = "Splash";
    public static final String IsFromRegistration = "Registration";
    public static final String IsFromForgetPwd = "ForgetPwd";
    public static final String IsFromLogin = "Login";
    public static final String IsFromResetPwd = "ResetPwd";
    public static final String IsFromMain = "Main";
    public static final String IsFromReadyToShip = "ReadyToShip";
    public static final String IsFromCategory = "Category";
    public static final String IsFromCollection = "Collection";
    public static final String IsFromRecentlyViewed = "RecentlyViewed";
    public static final String IsFromJustLaunch = "JustLaunch";

}
