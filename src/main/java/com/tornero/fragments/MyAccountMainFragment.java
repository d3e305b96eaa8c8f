/*
 * Shows the user's notification list and a popup of notification preferences. onCreateView wires
 * the views, builds a JSON string holding the stored user id and posts it to the
 * App_ShowNotification service. The response fills notificationList, sets the adapter and switches
 * between the list and a no-data label. The settings icon opens a dialog whose three switches read
 * and write SharedPreferences flags, and whose tone label launches the system ringtone picker.
 * onActivityResult stores the picked tone and updates that label through the txtNotiTone field,
 * and taps on a notification arrive in onMethodCallback, which opens a MainActivity screen chosen
 * by the notification type.
 */
package com.tornero.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tornero.R;
import com.tornero.activities.MainActivity;
import com.tornero.activities.NoInternetActivity;
import com.tornero.adapter.AdapterNotificationList;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.custom.NetworkUtil;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.NotificationClass;
import com.tornero.volley.JsonObjectUTF8;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AdapterCallback delivers taps on notification rows; the OnClickListener side is registered only
 * on the settings icon.
 */
public class MyAccountMainFragment extends Fragment implements AdapterCallback, View.OnClickListener{

    RecyclerView recyNotification;
    TextView txtNoData;
    /**
     * Created once in initValues and only appended to, so every response handled by this view adds
     * to the same list.
     */
    ArrayList<NotificationClass> notificationList;
    AdapterNotificationList adapternotificationList;
    ImageView imgSettings;
    /**
     * Tone label of the most recently opened popup. onActivityResult writes the picked title here,
     * and it stays null until the popup has been opened.
     */
    TextView txtNotiTone = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_account_main, container, false);
        // The catch covers view setup and starting the request; a failure is only logged, and the
        // inflated view is still returned.
        try {
            CommonUtilities.hideSoftKeyboard(getActivity());
            if(getActivity() != null)
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            initValues(view);
            // initValues must run first, because the response handler writes into notificationList
            // and the views it looks up.
            loadNotificationList(createNotificationJson());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    private void initValues(View view) {
        notificationList = new ArrayList<>();
        imgSettings = view.findViewById(R.id.imgSettingsNotifFgNotification);
        recyNotification = view.findViewById(R.id.recyNotifFgNotification);
        // Vertical, non-reversed list of notifications.
        recyNotification.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        txtNoData = view.findViewById(R.id.txtNoDataNotifFgNotification);
        imgSettings.setOnClickListener(this);
    }

    private String createNotificationJson() {
        SharedPreferences sharePrefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        JSONObject jReq = new JSONObject();
        try {
            // "0" is sent when no user id has been stored.
            jReq.put("UserId", sharePrefs.getString(CommonConstants.KeyUserId, "0"));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The returned text is not sent as a body; loadNotificationList passes it as a request
        // header.
        return jReq.toString();
    }

    /**
     * Posts with a null body; the JSON string travels in the data header built in getHeaders
     * below.
     */
    private void loadNotificationList(final String notificationJson) {
        String url = CommonUtilities.url + "App_ShowNotification";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 request = new JsonObjectUTF8(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    // RespCode111 parses the rows. RespCode000, 222 and 333 only refresh whether
                    // the list or the no-data label shows, and any other code just closes the
                    // dialog.
                    switch (object.getString(CommonConstants.ResponseCode)){
                        case CommonConstants.RespCode111:
                            // The dialog is closed before parsing, so if parsing fails the catch
                            // finds it no longer showing.
                            dialog.dismiss();
                            JSONArray jsonarray = object.getJSONArray(CommonConstants.ResponseData);

                            // A missing key throws to the catch, leaving rows already parsed in
                            // notificationList but no new adapter set.
                            for (int i=0; i<jsonarray.length(); i++) {
                                JSONObject obj = jsonarray.getJSONObject(i);
                                NotificationClass nc = new NotificationClass();
                                nc.setNType(obj.getInt("NotificationType"));  //0 StyleCode ,1 OrderCategory 2 Group Name 3 for just launch
                                nc.setStyleCode(obj.getString("StyleCode"));
                                nc.setGrpGroupNo(obj.getInt("GrpGroupNo"));
                                nc.setGrpGroupName(obj.getString("GrpGroupName"));
                                nc.setOrderCategoryId(obj.getString("OrderCategoryId"));
                                nc.setOrderCategoryName(obj.getString("OrderCategoryName"));
                                nc.setNtfId(obj.getInt("NotificationId"));
                                nc.setTitle(obj.getString("NotificationTitle"));
                                nc.setDescription(obj.getString("NotificationDescription"));
                                nc.setDate(obj.getString("CreatedDate"));
                                // The image name is appended to the notification image base URL,
                                // then passed through removeSpace.
                                String urls = CommonUtilities.removeSpace(CommonUtilities.urlNotificationImageList + obj.getString("NotificationImage"));
                                nc.setImageUrl(urls);
                                notificationList.add(nc);
                            }
                            // A new adapter is built on each success rather than notifying an
                            // existing one.
                            adapternotificationList = new AdapterNotificationList(getContext(), notificationList,MyAccountMainFragment.this);
                            recyNotification.setAdapter(adapternotificationList);

                            // An empty array hides the list and shows the no-data label.
                            if(notificationList.size() > 0){
                                recyNotification.setVisibility(View.VISIBLE);
                                txtNoData.setVisibility(View.GONE);
                            }
                            else {
                                recyNotification.setVisibility(View.GONE);
                                txtNoData.setVisibility(View.VISIBLE);
                            }
                            break;

                        case CommonConstants.RespCode000:
                        case CommonConstants.RespCode222:
                        case CommonConstants.RespCode333:
                            dialog.dismiss();
                            // No new rows arrive here, so on the first load notificationList is
                            // empty and the no-data label shows.
                            if(notificationList.size() > 0){
                                recyNotification.setVisibility(View.VISIBLE);
                                txtNoData.setVisibility(View.GONE);
                            }
                            else {
                                recyNotification.setVisibility(View.GONE);
                                txtNoData.setVisibility(View.VISIBLE);
                            }
                            break;
                        default:
                            dialog.dismiss();
                            break;
                    }
                }
                catch (Exception e){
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
        }){
            // Volley reads these headers when sending. The data header carries the JSON from
            // createNotificationJson, and Content-Length is 0 because the request has no body.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Content-Length", "0");
                params.put("data", notificationJson);

                return params;
            }
        };
        // 50000 ms timeout with 0 retries, so a timed-out request goes once to the error listener
        // and is not resent.
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onClick(View view) {
        // Only the settings icon registers this listener, so any click arriving here opens the
        // popup.
        openNotificationSettingsPopup();
    }

    /**
     * Builds a new dialog on every call, inflating its view with no parent because the Dialog
     * takes it as its content. The switches are set from stored preferences before their listeners
     * are attached, so these first setChecked calls write nothing back. Flags default to true when
     * never stored, and the tone label defaults to "Default".
     */
    private void openNotificationSettingsPopup() {
        try {
            if(getContext() != null) {
                LayoutInflater infalInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (infalInflater != null) {
                    final View view = infalInflater.inflate(R.layout.popup_notifications_settings, null);
                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(view);
                    dialog.setCancelable(true);

                    if (dialog.getWindow() != null) {
                        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                        wmlp.gravity = Gravity.CENTER;

                        final SwitchCompat switchNotification = view.findViewById(R.id.switchNotification);
                        final SwitchCompat switchSound = view.findViewById(R.id.switchSound);
                        final SwitchCompat switchVibrate = view.findViewById(R.id.switchVibrate);
                        txtNotiTone = view.findViewById(R.id.txtNotiTone);
                        final RelativeLayout notiSoundLayout = view.findViewById(R.id.notiSoundLayout);

                        // One editor is shared by all three switch listeners; each listener calls
                        // apply after its own puts.
                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        final SharedPreferences.Editor editor = prefs.edit();

                        String noti = prefs.getString(CommonConstants.KeyNotificationTone, "Default");
                        txtNotiTone.setText(noti);

                        boolean notificationEnable = prefs.getBoolean(CommonConstants.KeyIsNotificationEnable, true);

                        // A true value checks the notification and vibrate switches; a false value
                        // leaves them as the layout defines them.
                        if (notificationEnable) {
                            SwitchCompat switchCompat = view.findViewById(R.id.switchNotification);
                            switchCompat.setChecked(true);
                        }

                        boolean vibrateEnable = prefs.getBoolean(CommonConstants.KeyIsVibrateEnable, true);
                        if (vibrateEnable) {
                            SwitchCompat switchCompat = view.findViewById(R.id.switchVibrate);
                            switchCompat.setChecked(true);
                        }

                        boolean soundEnable = prefs.getBoolean(CommonConstants.KeyIsSoundEnable, true);
                        // Sound, unlike the other two switches, is set in both directions. The
                        // tone row is shown only while sound is on.
                        if (soundEnable) {
                            SwitchCompat switchCompat = view.findViewById(R.id.switchSound);
                            switchCompat.setChecked(true);
                            notiSoundLayout.setVisibility(View.VISIBLE);
                        } else {
                            SwitchCompat switchCompat = view.findViewById(R.id.switchSound);
                            switchCompat.setChecked(false);
                            notiSoundLayout.setVisibility(View.GONE);
                        }

                        txtNotiTone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Parses an empty string when no tone has been saved, so the
                                // picker receives an empty Uri as its current selection.
                                Uri currentTone = Uri.parse(prefs.getString(CommonConstants.KeySoundUri,""));

                                Intent tone = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                                tone.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                                tone.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
                                tone.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentTone);
                                // No silent entry is offered. Request code 1 is the code
                                // onActivityResult checks for.
                                tone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                                startActivityForResult(tone, 1);
                            }
                        });

                        SwitchCompat switchCompat = view.findViewById(R.id.switchNotification);
                        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                // Turning notifications on sets only that flag; sound and vibrate
                                // stay off until they are switched on separately.
                                if (isChecked) {
                                    switchNotification.setText("Turn off Notification");
                                    editor.putBoolean(CommonConstants.KeyIsNotificationEnable, true);
                                } else {
                                    switchNotification.setText("Turn on Notification");
                                    editor.putBoolean(CommonConstants.KeyIsNotificationEnable, false);
                                    // Turning off clears all three flags and unchecks the sound
                                    // and vibrate switches. Those unchecks fire their own
                                    // listeners, which write false again and update their labels.
                                    editor.putBoolean(CommonConstants.KeyIsVibrateEnable, false);
                                    editor.putBoolean(CommonConstants.KeyIsSoundEnable, false);
                                    ((SwitchCompat)view.findViewById(R.id.switchSound)).setChecked(false);
                                    ((SwitchCompat)view.findViewById(R.id.switchVibrate)).setChecked(false);
                                    notiSoundLayout.setVisibility(View.GONE);
                                }
                                editor.apply();
                            }
                        });

                        switchCompat = view.findViewById(R.id.switchSound);
                        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                // Sound on also reveals the tone row; sound off hides it.
                                if (isChecked) {
                                    switchSound.setText("Turn off Sound");
                                    notiSoundLayout.setVisibility(View.VISIBLE);
                                    editor.putBoolean(CommonConstants.KeyIsSoundEnable, true);
                                } else {
                                    switchSound.setText("Turn on Sound");
                                    editor.putBoolean(CommonConstants.KeyIsSoundEnable, false);
                                    notiSoundLayout.setVisibility(View.GONE);
                                }
                                editor.apply();
                            }
                        });

                        switchCompat = view.findViewById(R.id.switchVibrate);
                        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if (isChecked) {
                                    switchVibrate.setText("Turn off Vibrate");
                                    editor.putBoolean(CommonConstants.KeyIsVibrateEnable, true);
                                } else {
                                    switchVibrate.setText("Turn on Vibrate");
                                    editor.putBoolean(CommonConstants.KeyIsVibrateEnable, false);
                                }
                                editor.apply();
                            }
                        });

                        view.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        if (!dialog.isShowing())
                            dialog.show();
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Acts only on a successful result for request code 1, the tone picker. The picked Uri is
     * saved together with its title, which is cut to 10 characters, so "Notification Chime"
     * becomes "Notificati". A null or empty Uri changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            try {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null && !uri.toString().isEmpty()) {
                    Ringtone ringtone = RingtoneManager.getRingtone(getContext(), uri);
                    String title = ringtone.getTitle(getContext());
                    if (title.length() > 10) {
                        title = title.substring(0, 10);
                    }
                    // The label exists only if the popup has been opened in this fragment
                    // instance.
                    if(txtNotiTone != null) {
                        txtNotiTone.setText(title);
                    }
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = prefs.edit();
                    // KeyNotificationTone holds the shortened title shown in the popup, and
                    // KeySoundUri holds the full Uri that the picker reopens with.
                    editor.putString(CommonConstants.KeyNotificationTone, title);
                    editor.putString(CommonConstants.KeySoundUri, uri.toString());
                    editor.apply();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps types the same way as banner taps, with the position indexing notificationList. Type 0
     * needs a non-empty style code, passed twice. Type 1 opens the category screen, type 2 passes
     * the group number as text along with the group name, type 3 opens the just-launch list, and
     * other values do nothing. With no context nothing happens, and with no connection it opens
     * NoInternetActivity.
     */
    @Override
    public void onMethodCallback(int position) {
        try {
            if (getContext() != null) {
                if (NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                    NotificationClass nl = notificationList.get(position);

                    if (getActivity() != null) {
                        if (nl.getNType() == 0) //StyleCode
                        {
                            if (!nl.getStyleCode().isEmpty())
                                ((MainActivity) getActivity()).openRecentlyViewedFragment(CommonConstants.IsFromMain, "", "", nl.getStyleCode(), nl.getStyleCode());
                        } else if (nl.getNType() == 1) // OrderCategory
                        {
                            String orderCategoryId = nl.getOrderCategoryId();
                            String orderCategoryName = nl.getOrderCategoryName();
                            ((MainActivity) getActivity()).openCategoryFragment(CommonConstants.IsFromCollection, orderCategoryName, orderCategoryId);
                        } else if (nl.getNType() == 2) // group Name
                        {
                            // The integer group number is passed on as its decimal text, for
                            // example 12 becomes "12".
                            String grpGroupNo = String.valueOf(nl.getGrpGroupNo());
                            String grpGroupName = nl.getGrpGroupName();
                            ((MainActivity) getActivity()).openRecentlyViewedFragment(CommonConstants.IsFromMain, "", grpGroupNo, grpGroupName, "");
                        } else if (nl.getNType() == 3) // just launch
                        {
                            ((MainActivity) getActivity()).openRecentlyViewedFragment(CommonConstants.IsFromJustLaunch, "", "", "Just Launch", "");
                        }
                    }
                } else {
                    startActivity(new Intent(getActivity(), NoInternetActivity.class));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
