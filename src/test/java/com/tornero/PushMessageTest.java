/*
 * Feeds MyFirebaseMessagingService data messages and new-token events through Robolectric. It
 * checks the notification posted, the channel it used, and the intent its tap carries into
 * MainActivity. settings writes the preference keys for enable, sound, vibrate and sound uri, and
 * receive builds the messaging intent from alternating key and value strings. posted and channel
 * read the shadowed NotificationManager, while the token test checks the stored fcm_id and the
 * gcmId the server holds for user "42".
 */
package com.tornero;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.tornero.activities.MainActivity;
import com.tornero.common.AppController;
import com.tornero.firebase.MyFirebaseMessagingService;
import com.tornero.fragments.MainFragment;
import com.tornero.fragments.RecentViewedFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push service: a data message becomes a notification (as the notification settings say)
 * whose tap opens MainActivity routed as a launch from a notification; a new token is stored
 * and sent to the server.
 */
public class PushMessageTest extends AppTestBase {

    /** The notification settings, as the My Account screen stores them. */
    private void settings(boolean notify, boolean sound, boolean vibrate, String uri) {
        // commit writes the values at once, before the service that follows reads them.
        prefs().edit().putBoolean("is_notification_enable", notify).putBoolean("is_sound_enable", sound)
                .putBoolean("is_vibrate_enable", vibrate).putString("uri", uri).commit();
    }

    /** Hands the service a data message as the host does. */
    private void receive(String... keys) {
        // Arguments alternate key, value: ("title", "Hi", "NType", "3") gives two extras. An odd
        // count throws on keys[i + 1].
        Bundle data = new Bundle();
        for (int i = 0; i < keys.length; i += 2)
            data.putString(keys[i], keys[i + 1]);
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(data);
        // A new service instance is created for each message and given the intent through
        // startCommand, as a delivered event.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private void newToken(String token) {
        // The token rides in the "token" extra; settle lets any request to the server finish
        // before the caller asserts.
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        settle();
    }

    private NotificationManager manager() {
        return (NotificationManager) AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Notification> posted() {
        return shadowOf(manager()).getAllNotifications();
    }

    /** The channel the notification went to: from Android 8 it gives the sound and vibration. */
    private NotificationChannel channel(Notification n) {
        return manager().getNotificationChannel(n.getChannelId());
    }

    @Test
    public void messagePostsNotificationWhoseTapOpensTheGroup() {
        // The message title shows as the notification text, the body as the sub text and the app
        // name as the title. The channel carries high importance, the vibration pattern and the
        // stored sound uri.
        settings(true, true, true, "content://media/internal/audio/media/7");
        receive("title", "New rings", "body", "Solitaires in stock", "NType", "2", "GrpGroupNo", "1",
                "GrpGroupName", "Rings", "NotificationImage", "rings.jpg");

        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals("Tornero", n.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("New rings", n.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertEquals("Solitaires in stock", n.extras.getString(NotificationCompat.EXTRA_SUB_TEXT));
        assertEquals("Tornero notifications", channel(n).getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel(n).getImportance());
        assertArrayEquals(new long[]{100, 100, 200, 300}, channel(n).getVibrationPattern());
        assertEquals("content://media/internal/audio/media/7", String.valueOf(channel(n).getSound()));
        assertTrue(n.extras.containsKey(NotificationCompat.EXTRA_PICTURE));
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Launching the saved tap intent with NType "2" routes to the group's list, with the group
        // number and name in its arguments.
        launch(tap);
        assertTrue(screen() instanceof RecentViewedFragment);
        assertEquals("Main", screen().getArguments().getString("IsFrom"));
        assertEquals("1", screen().getArguments().getString("CategoryNo"));
        assertEquals("Rings", screen().getArguments().getString("PageTitle"));
        assertTrue(posted().isEmpty());  // the app cancels its notifications when it comes forward
    }

    @Test
    public void settingsDecideSoundVibrationAndWhetherToPost() {
        // Sound on with an empty uri falls back to the default notification sound, and vibration
        // follows its own switch.
        settings(true, true, false, "");
        receive("title", "Bridal edit", "body", "", "NType", "1", "OrderCategoryId", "7", "OrderCategoryName", "Bridal");
        Notification n = posted().get(0);
        assertFalse(channel(n).shouldVibrate());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, channel(n).getSound());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("7", tap.getStringExtra("OrderCategoryId"));
        assertEquals("Bridal", tap.getStringExtra("OrderCategoryName"));

        settings(true, false, true, "content://media/internal/audio/media/7");
        receive("title", "Just launched", "NType", "3");
        n = posted().get(0);
        // Every notification uses id 0, so each one replaces the last: one stays posted with the
        // newer text.
        assertEquals(1, posted().size());  // id 0: the new one replaces the last
        assertEquals("Just launched", n.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertTrue(channel(n).shouldVibrate());
        assertNull(channel(n).getSound());

        // With notifications switched off nothing new is posted, so the older notification's text
        // remains.
        settings(false, true, true, "");
        receive("title", "Quiet", "NType", "3");
        assertEquals("Just launched", posted().get(0).extras.getString(NotificationCompat.EXTRA_TEXT));
    }

    @Test
    public void messageWithoutTypeOpensHome() {
        // A message without NType marks its tap as from "Notification", which opens the home
        // screen.
        receive("title", "Hello");
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertEquals("Notification", tap.getStringExtra("IsFrom"));
        launch(tap);
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void newTokenIsStoredAndSentByEmailOrMobile() {
        // An empty token is not stored. Before login a token is stored but the server's gcmId
        // stays empty; after login it is sent with device type "A", and still sent once the email
        // is cleared.
        newToken("");
        assertEquals("", prefs().getString("fcm_id", ""));

        newToken("token-1");
        assertEquals("token-1", prefs().getString("fcm_id", ""));
        assertEquals("", server.state().user("42").gcmId);

        storeLogin();
        newToken("token-2");
        assertEquals("token-2", prefs().getString("fcm_id", ""));
        assertEquals("token-2", server.state().user("42").gcmId);
        assertEquals("A", server.state().user("42").deviceType);

        prefs().edit().putString("email_id", "").commit();
        newToken("token-3");
        assertEquals("token-3", server.state().user("42").gcmId);
    }
}
