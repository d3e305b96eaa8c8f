/*
 * Turns Firebase Cloud Messaging events into app behaviour. When a new token arrives, it is saved
 * in the default shared preferences and sent to the server under the stored email, or else the
 * stored mobile number. Each incoming data message is shown as one notification that opens
 * MainActivity with extras chosen by NType. Sound, vibration and the on/off switch come from the
 * same preferences. The message fields are instance fields, so each message overwrites the values
 * left by the one before.
 */
package com.tornero.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tornero.R;
import com.tornero.activities.MainActivity;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.volley.JsonObjectUTF8;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        // The token is read again from FirebaseInstanceId rather than taken from the parameter.
        // Nothing is stored or sent when it is null or empty.
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        if (fcmToken != null && !fcmToken.isEmpty()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(CommonConstants.KeyFcmId,fcmToken);
            editor.apply();
            // Email takes priority over mobile number as the server-side key. If neither is
            // stored, the token is only saved locally and is sent on no later call from this file.
            if (!preferences.getString(CommonConstants.KeyEmailId,"").isEmpty()){
                fun_UpdateGCMID(fun_CreateGCMJson(fcmToken
                        ,preferences.getString(CommonConstants.KeyEmailId,"")));
            } else if (!preferences.getString(CommonConstants.KeyMobileNo,"").isEmpty()){
                fun_UpdateGCMID(fun_CreateGCMJson(fcmToken
                        ,preferences.getString(CommonConstants.KeyMobileNo,"")));
            }
            Log.e("<><> FCM ","token refreshed");
        }
    }

    /**
     * Shared per-instance state, overwritten by each call to onMessageReceived. The base channel
     * id is extended with setting suffixes on Android 8 and later.
     */
    String title = "";
    String message = "";
    String notificationImage = "";
    String nType = "";
    String SearchText = "";
    String OrderCategoryId = "";
    String OrderCategoryName = "";
    String GrpGroupNo = "";
    String GrpGroupName = "";
    String CHANNEL_ID = "my_channel_01";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Notifications are on unless the user has turned them off, because the default is
            // true. When they are off, the message is dropped and nothing is posted.
            if (pref.getBoolean(CommonConstants.KeyIsNotificationEnable,true)) {
                this.title = remoteMessage.getData().get("title");
                this.message = remoteMessage.getData().get("body");
                this.nType = remoteMessage.getData().get("NType");
                this.notificationImage = remoteMessage.getData().get("NotificationImage");

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // MULTIPLE_TASK together with NEW_TASK lets the tap start MainActivity in a new
                // task even when one already exists.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra(CommonConstants.IsFrom, "Notification");
                intent.putExtra("NType", this.nType);
                try {
                    // A message without NType makes the switch on a null string throw. The inner
                    // catch absorbs this, so the notification is still shown, but without type
                    // extras.
                    switch (this.nType) {
                        case "0":
                            SearchText = remoteMessage.getData().get("SearchText");
                            intent.putExtra(CommonConstants.CapSearchText, this.SearchText);
                            break;

                        case "1":
                            OrderCategoryId = remoteMessage.getData().get("OrderCategoryId");
                            OrderCategoryName = remoteMessage.getData().get("OrderCategoryName");
                            intent.putExtra("OrderCategoryId", this.OrderCategoryId);
                            intent.putExtra("OrderCategoryName", this.OrderCategoryName);
                            break;

                        case "2":
                            GrpGroupNo = remoteMessage.getData().get("GrpGroupNo");
                            GrpGroupName = remoteMessage.getData().get("GrpGroupName");
                            intent.putExtra("GrpGroupNo", GrpGroupNo);
                            intent.putExtra("GrpGroupName", GrpGroupName);
                            break;

                        default:
                            //NType 3 and any other type carry no extra data
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent. Its extras
            // are replaced by those of the newest message, so an older notification would open
            // with the latest data.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext()
                    , 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                // The title is always the app name. The message's title goes in the content text
                // and its body in the subtext.
                builder.setContentTitle(this.getResources().getString(R.string.app_name));
                builder.setContentText(this.title);
                builder.setContentIntent(pendingIntent);
                builder.setOngoing(false);
                builder.setSmallIcon(R.drawable.m_icon);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setWhen(System.currentTimeMillis());
                builder.setChannelId(CHANNEL_ID);
                builder.setSubText(this.message);
                builder.setAutoCancel(true);

                if (pref.getBoolean(CommonConstants.KeyIsVibrateEnable, true)) {
                    // The pattern alternates off and on durations in milliseconds: wait 100,
                    // vibrate 100, wait 200, vibrate 300.
                    builder.setVibrate(new long[]{100, 100, 200, 300});
                }

                if (pref.getBoolean(CommonConstants.KeyIsSoundEnable, true)) {
                    String SelSoundUri = pref.getString(CommonConstants.KeySoundUri, "");
                    // An empty stored URI means no custom sound was picked, so the system default
                    // sound is used instead.
                    if (!SelSoundUri.isEmpty()) {
                        builder.setSound(Uri.parse(SelSoundUri));
                    } else {
                        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                    }
                }

                try {
                    // The thread policy only logs violations, so the blocking image download below
                    // is reported but not stopped.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
                    StrictMode.setThreadPolicy(policy);

                    // The image name from the message is appended to a fixed base URL. Any
                    // download or decode failure is caught below, and the notification is posted
                    // as plain text.
                    Bitmap bitmap = BitmapFactory.decodeStream(new URL(CommonUtilities.urlNotificationImageList
                            + this.notificationImage).openConnection().getInputStream());
                    if (bitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                        builder.setStyle(style);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String user_id = pref.getString(CommonConstants.KeyUserId,"0");
                if (!user_id.isEmpty() && !user_id.equals("0")) {
                    builder.setContentIntent(pendingIntent);
                }

                NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel id encodes the current settings. For example, vibrate on with sound
                // on and no custom URI gives "my_channel_01_v_s". Vibrate off with sound off gives
                // "my_channel_01", and that channel is created silent because sound is null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android 8 the channel, not the builder, gives the sound and vibration,
                    // and keeps them once created, so each choice of the settings has its channel.
                    boolean vibrate = pref.getBoolean(CommonConstants.KeyIsVibrateEnable, true);
                    String sound = pref.getBoolean(CommonConstants.KeyIsSoundEnable, true) ? pref.getString(CommonConstants.KeySoundUri, "") : null;
                    String channelId = CHANNEL_ID + (vibrate ? "_v" : "") + (sound != null ? "_s" + sound : "");
                    builder.setChannelId(channelId);
                    CharSequence name = getString(R.string.channel_name);
                    NotificationChannel notificationChannel = new NotificationChannel(channelId
                            , name, NotificationManager.IMPORTANCE_HIGH);
                    if (vibrate)
                        notificationChannel.setVibrationPattern(new long[]{100, 100, 200, 300});
                    // An empty URI skips setSound, so the channel keeps the system default sound.
                    // Null sets no sound at all.
                    if (sound == null || !sound.isEmpty())
                        notificationChannel.setSound(sound == null ? null : Uri.parse(sound), notificationChannel.getAudioAttributes());
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                // The fixed id 0 means each new notification replaces the one currently shown
                // instead of stacking.
                notificationManager.notify(0, builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the body for App_UpdateGCMID, for example
     * {"EmailOrContact":"…","GCMID":"<token>","DeviceType":"A"}. Returns "" if building the JSON
     * throws.
     */
    private String fun_CreateGCMJson(String updatedTokenId, String emailOrContact) {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put("EmailOrContact", emailOrContact);
            object.put("GCMID", updatedTokenId);
            object.put("DeviceType", "A");
            result = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts the token JSON to the server with no request body. The JSON travels in a custom "data"
     * header built in getHeaders.
     */
    private void fun_UpdateGCMID(final String GCMJson) {
        String url = CommonUtilities.url + "App_UpdateGCMID";
        JsonObjectUTF8 jsonObjectUTF8 = new JsonObjectUTF8(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String responseCode = response.getString(CommonConstants.ResponseCode);
                            // Only response code RespCode111 is logged as success. Other codes and
                            // error responses are ignored apart from the stack trace.
                            if (responseCode.equals(CommonConstants.RespCode111)){
                                Log.e("<><><>","responseCode - - - "+responseCode+" Token Updated");
                            }
                        } catch (JSONException e) {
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Content-Length", "0");
                params.put("data", GCMJson);
                return params;
            }
        };
        // 50-second timeout with zero retries, so a failed update is not attempted again here.
        jsonObjectUTF8.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectUTF8);
    }

}
