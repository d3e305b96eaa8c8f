/*
 * Drives the account screens end to end through AppTestBase. Each test launches MainActivity
 * against the replacement server, logs in with the real login fields, then opens a screen from the
 * popup under the toolbar's welcome name. Assertions read both the UI (the fragment in the
 * container, field errors, toasts, view visibility) and the server's ShopState, so a check passes
 * only when the app's request reached the server and its answer came back. The notification tests
 * also feed in what Robolectric controls: a dropped network, a ringtone picker result, and the
 * Tones provider that gives the picked tone its title.
 */
package com.tornero;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.tornero.activities.NoInternetActivity;
import com.tornero.fragments.ChangePasswordFragment;
import com.tornero.fragments.MainFragment;
import com.tornero.fragments.MyAccountMainFragment;
import com.tornero.fragments.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password, my profile, my account (notifications) and the notification settings, after a login through the toolbar. */
public class AccountScreensTest extends AppTestBase {

    /** The welcome name's popup, then one of its entries. */
    private void profileMenu(int entry) {
        // click settles before it returns, so on the next line the popup is the latest dialog. The
        // entry is looked up in that dialog and not in the activity, because a dialog's views live
        // in their own window.
        click(R.id.txtUserWelComeToolbar);
        click(ShadowDialog.getLatestDialog().findViewById(entry));
    }

    @Test
    public void changePasswordGoesBackAndNewPasswordLogsIn() {
        launch();
        // This test logs in by e-mail and the next one by mobile number, both with the seed user's
        // password.
        logIn("asha@example.com", "abc123");
        profileMenu(R.id.txtChangePasswordPopupProfile);
        assertTrue(screen() instanceof ChangePasswordFragment);

        type(R.id.etOldPwdFgChangePassword, "abc123");
        type(R.id.etNewPwdFgChangePassword, "gold2024");
        type(R.id.etConfirmPwdFgChangePassword, "gold2024");
        click(R.id.txtUpdateFgChangePassword);
        // A successful change is checked three ways: the toast, the password in the server's
        // record for user "42" (the id storeLogin also writes), and the return to MainFragment.
        assertEquals("Password Changed Successfully.", toast());
        assertEquals("gold2024", server.state().user("42").password);
        assertTrue(screen() instanceof MainFragment);

        profileMenu(R.id.txtLogoutPopupProfile);
        // Logout writes "0" into user_id instead of removing the key, so the "" default of
        // getString would not match.
        assertEquals("0", prefs().getString("user_id", ""));
        // The old password must now be refused. The test then retypes only the password, so it
        // relies on the login screen staying open with the e-mail still filled in.
        logIn("asha@example.com", "abc123");
        assertEquals("Invalid Email / Contact No or Password.", toast());
        type(R.id.etPasswordFgLogin, "gold2024");
        click(R.id.txtSubmitFgLogin);
        assertEquals("42", prefs().getString("user_id", ""));
    }

    @Test
    public void changePasswordChecksAndServerAnswers() {
        launch();
        logIn("9876543210", "abc123");
        profileMenu(R.id.txtChangePasswordPopupProfile);

        // An empty submit reports only the first missing field. Each later step fills one more
        // field and expects the previous error to be cleared (assertNull) and the next one to
        // appear, so the checks run in field order and stop at the first failure.
        click(R.id.txtUpdateFgChangePassword);
        assertEquals("Enter Old Password", error(R.id.etOldPwdFgChangePassword).toString());
        // "abc124" is wrong but passes every client check, so whether it is right is decided only
        // by the server once all three fields pass.
        type(R.id.etOldPwdFgChangePassword, "abc124");
        click(R.id.txtUpdateFgChangePassword);
        assertNull(error(R.id.etOldPwdFgChangePassword));
        assertEquals("Enter New Password", error(R.id.etNewPwdFgChangePassword).toString());
        // "gold" has four characters, under the six the message asks for, so it fails. "gold2024"
        // (eight characters, letters and digits) passes.
        type(R.id.etNewPwdFgChangePassword, "gold");
        click(R.id.txtUpdateFgChangePassword);
        assertEquals("Password must be 6 char long & contain atleast 1 alphanumeric character.",
                error(R.id.etNewPwdFgChangePassword).toString());
        type(R.id.etNewPwdFgChangePassword, "gold2024");
        click(R.id.txtUpdateFgChangePassword);
        assertNull(error(R.id.etNewPwdFgChangePassword));
        assertEquals("Retype New Password", error(R.id.etConfirmPwdFgChangePassword).toString());
        type(R.id.etConfirmPwdFgChangePassword, "gold2025");
        click(R.id.txtUpdateFgChangePassword);
        // A mismatched confirmation comes back as a toast, not as a field error.
        assertEquals("These passwords don't match. Try again", toast());

        type(R.id.etConfirmPwdFgChangePassword, "gold2024");
        click(R.id.txtUpdateFgChangePassword);
        // All fields are valid, so the wrong old password is refused by the server. On that answer
        // the app empties all three fields, which is why the next attempt retypes them.
        assertEquals("Your old password is not correct.", toast());
        assertEquals("", text(R.id.etOldPwdFgChangePassword));
        assertEquals("", text(R.id.etNewPwdFgChangePassword));
        assertEquals("", text(R.id.etConfirmPwdFgChangePassword));

        // a user record without an email makes the server's lookup fail, which it answers with 222
        ShopState.User asha = server.state().user("42");
        // asha is taken before the blank user is inserted at index 0, so it still refers to the
        // seed record. The blank user becomes the first entry of users.
        server.state().users.add(0, new ShopState.User());
        type(R.id.etOldPwdFgChangePassword, "abc123");
        type(R.id.etNewPwdFgChangePassword, "gold2024");
        type(R.id.etConfirmPwdFgChangePassword, "gold2024");
        click(R.id.txtUpdateFgChangePassword);
        assertEquals("Error in Updating Password", toast());
        // On the failure answer the screen stays put and the seed user's stored password is
        // unchanged.
        assertTrue(screen() instanceof ChangePasswordFragment);
        assertEquals("abc123", asha.password);
    }

    @Test
    public void myProfileShowsStoredDetails() {
        launch();
        logIn("asha@example.com", "abc123");
        profileMenu(R.id.txtMyProfilePopupProfile);
        assertTrue(screen() instanceof ProfileFragment);
        ShopState.User asha = server.state().user("42");
        // Only the e-mail and mobile are written out literally. The other values are read from the
        // server's record, and the "Label : " prefix is part of the shown text.
        assertEquals("First Name : " + asha.firstName, text(R.id.txtFirstNameFgProfile));
        assertEquals("Last Name : " + asha.lastName, text(R.id.txtLastNameFgProfile));
        assertEquals("Email Id : asha@example.com", text(R.id.txtEmailIdFgProfile));
        assertEquals("Mobile No : 9876543210", text(R.id.txtMobileNoFgProfile));
        assertEquals("City : " + asha.city, text(R.id.txtCityFgProfile));
        assertEquals("Company : " + asha.company, text(R.id.txtCompanyNameFgProfile));
    }

    private RecyclerView notificationList() {
        // This is looked up afresh on each call, because the loop below leaves this screen and
        // comes back after each tap, and a list found earlier may not be the one now shown.
        return activity.findViewById(R.id.recyNotifFgNotification);
    }

    /** The title the opened screen shows: a product list's heading or a collection's name. */
    private String shownTitle() {
        // A product list and a collection list use different heading views, so whichever is
        // present decides which text is read. If neither is present, v stays null and the cast's
        // getText throws, which fails the test.
        View v = activity.findViewById(R.id.txtCategoryNameFgPrdctList);
        if (v == null)
            v = activity.findViewById(R.id.txtColletionNameFgCatList);
        // trim keeps surrounding whitespace in the heading out of the comparison.
        return ((TextView) v).getText().toString().trim();
    }

    @Test
    public void myAccountListsNotificationsAndTapsOpenWhatTheyName() {
        launch();
        logIn("asha@example.com", "abc123");
        profileMenu(R.id.txtMyAccountPopupProfile);
        assertTrue(screen() instanceof MyAccountMainFragment);
        // The adapter must hold one row per notification on the server, and the empty-data text
        // stays hidden while there are rows.
        assertEquals(server.state().notifications.size(), notificationList().getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoDataNotifFgNotification).getVisibility());

        // newest first: type 3 just launch, 2 group, 1 collection, 0 style code
        String[][] expected = {
                {"Just launched", "RecentViewedFragment", "IsFrom", "JustLaunch", "Just Launch (7)"},
                {"New rings every week", "RecentViewedFragment", "CategoryNo", "1", "Rings (21)"},
                {"The Bridal edit is here", "CategoryListFragment", "CollectionNo", "7", "Bridal"},
                {"Meet the Aura Solitaire", "RecentViewedFragment", "SearchText", "RG1002", "RG1002 (1)"}};
        // Each expected row holds the title, fragment class, argument key, argument value and
        // shown heading. For example, i = 1 taps imgProductClNotification (1 % 2 is odd) on "New
        // rings every week" and expects RecentViewedFragment with CategoryNo "1" under the heading
        // "Rings (21)".
        for (int i = 0; i < expected.length; i++) {
            // scrollToPosition plus settle makes the list lay out row i.
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, and
            // the next line would then throw.
            notificationList().scrollToPosition(i);
            settle();
            View row = notificationList().findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.txtTitleClNotification)).getText().toString());
            // the row and its image both take the tap
            click(row.findViewById(i % 2 == 0 ? R.id.llMainClNotification : R.id.imgProductClNotification));
            assertEquals(expected[i][1], screen().getClass().getSimpleName());
            assertEquals(expected[i][3], screen().getArguments().getString(expected[i][2]));
            assertEquals(expected[i][4], shownTitle());
            // Back must return to MyAccountMainFragment so the next pass finds the list again.
            activity.onBackPressed();
            settle();
        }

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the device reads as offline. A tap then starts
        // NoInternetActivity instead of opening a screen, and the container keeps
        // MyAccountMainFragment.
        shadowOf(cm).setActiveNetworkInfo(null);
        notificationList().scrollToPosition(0);
        settle();
        click(notificationList().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llMainClNotification));
        assertEquals(NoInternetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen() instanceof MyAccountMainFragment);
    }

    @Test
    public void myAccountWithoutNotificationsShowsEmptyText() {
        launch();
        logIn("asha@example.com", "abc123");
        // The notifications are cleared after login but before My account opens, so whatever the
        // screen fetches on opening is empty.
        server.state().notifications.clear();
        profileMenu(R.id.txtMyAccountPopupProfile);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoDataNotifFgNotification).getVisibility());
        assertEquals(View.GONE, notificationList().getVisibility());
    }

    @Test
    public void notificationSettingsAreStoredAtOnceAndToneIsPicked() {
        launch();
        logIn("asha@example.com", "abc123");
        profileMenu(R.id.txtMyAccountPopupProfile);
        click(R.id.imgSettingsNotifFgNotification);
        // The settings popup is a dialog, so its views are found through it. Every later check
        // reads these same view references.
        Dialog settings = ShadowDialog.getLatestDialog();
        SwitchCompat notification = settings.findViewById(R.id.switchNotification);
        SwitchCompat sound = settings.findViewById(R.id.switchSound);
        SwitchCompat vibrate = settings.findViewById(R.id.switchVibrate);
        TextView tone = settings.findViewById(R.id.txtNotiTone);
        // Before anything is stored, all three switches start on and the tone reads "Default".
        assertTrue(notification.isChecked() && sound.isChecked() && vibrate.isChecked());
        assertEquals("Default", tone.getText().toString());

        // Each switch tap writes its preference at once. Reading with the opposite default proves
        // the value was actually stored, not merely absent.
        click(vibrate);
        assertFalse(prefs().getBoolean("is_vibrate_enable", true));
        click(vibrate);
        assertTrue(prefs().getBoolean("is_vibrate_enable", false));

        // Turning notifications off also turns sound and vibrate off, in the preferences and on
        // the switches, and hides the sound section.
        click(notification);
        assertFalse(prefs().getBoolean("is_notification_enable", true));
        assertFalse(prefs().getBoolean("is_sound_enable", true));
        assertFalse(prefs().getBoolean("is_vibrate_enable", true));
        assertFalse(sound.isChecked() || vibrate.isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.notiSoundLayout).getVisibility());

        // Turning notifications back on restores neither sound nor vibrate. Sound stays false
        // until its own switch is tapped, and that tap also shows the sound section again.
        click(notification);
        assertTrue(prefs().getBoolean("is_notification_enable", false));
        assertFalse(prefs().getBoolean("is_sound_enable", true));
        click(sound);
        assertTrue(prefs().getBoolean("is_sound_enable", false));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.notiSoundLayout).getVisibility());

        // The tone label starts the ringtone picker. Its intent is kept so the picker's result can
        // be delivered back for it.
        click(tone);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // The id at the end of this Uri matches the _id of the single row Tones returns.
        Uri picked = Uri.parse("content://media/internal/audio/media/12");
        // the device's tone: a sound the media player can open, and its title in the media store
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, picked), new ShadowMediaPlayer.MediaInfo(900, 0));
        Robolectric.buildContentProvider(Tones.class).create("media");
        // This delivers RESULT_OK with the picked Uri as if the picker had returned it. settle
        // then lets the app read the title and store it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        settle();
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        // The test expects only the first ten characters of the title "Crystal Chime" to be shown
        // and stored, with the Uri's string stored under "uri".
        assertEquals("Crystal Ch", tone.getText().toString());
        assertEquals("Crystal Ch", prefs().getString("notification_tone", ""));
        assertEquals(picked.toString(), prefs().getString("uri", ""));

        // opened again, the popup shows what is stored
        click(R.id.imgSettingsNotifFgNotification);
        // Reopening shows a new dialog set from the preferences. Vibrate reads off because it was
        // turned off with notifications and never turned back on.
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("Crystal Ch", ((TextView) again.findViewById(R.id.txtNotiTone)).getText().toString());
        assertTrue(((SwitchCompat) again.findViewById(R.id.switchNotification)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.switchSound)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.switchVibrate)).isChecked());
    }

    /** The media store's one notification tone. */
    public static class Tones extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same one-row cursor with the columns _id and title, whatever
            // its Uri, projection or selection. A caller asking for any other column will not find
            // it.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "title"});
            c.addRow(new Object[]{12, "Crystal Chime"});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the same type.
            return "audio/ogg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert gives null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
