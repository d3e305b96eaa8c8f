/*
 * Robolectric tests that drive MainActivity through its shell. They cover the first screen, the
 * left drawer, the toolbar buttons, the profile popup, routing from a notification intent, logout
 * after a refused token update, redirection to NoInternetActivity while offline, the separate
 * BarCodeScannerActivity, and the back key. The helpers find views, draw the window so the
 * drawer's slide advances, and put lines into user "42"'s cart or wishlist on the shop server.
 * They also switch the shadow ConnectivityManager's active network and feed the scanner a code
 * through the "camera.barcode" system property, calling the surface callbacks by hand. Server
 * seeding and storeLogin() come before launch() wherever the start is meant to see them. Several
 * checks read MainActivity's static fields isFromOurStyle and CategoryNo right after the tap that
 * sets them.
 */
package com.tornero;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.activities.BarCodeScannerActivity;
import com.tornero.activities.MainActivity;
import com.tornero.activities.NoInternetActivity;
import com.tornero.common.AppController;
import com.tornero.fragments.CartBagFragment;
import com.tornero.fragments.CategoryListFragment;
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
import com.tornero.fragments.LoginFragment;
import com.tornero.fragments.MainFragment;
import com.tornero.fragments.MyAccountMainFragment;
import com.tornero.fragments.MyOrdersMainFragment;
import com.tornero.fragments.OurCertificationsFragment;
import com.tornero.fragments.OurLegacyFragment;
import com.tornero.fragments.PreciousMetalsFragment;
import com.tornero.fragments.PrivacyPolicyFragment;
import com.tornero.fragments.ProductListFragment;
import com.tornero.fragments.ProfileFragment;
import com.tornero.fragments.RecentViewedFragment;
import com.tornero.fragments.RegistrationFragment;
import com.tornero.fragments.ScheduleAppointmentFragment;
import com.tornero.fragments.TermsAndConditionFragment;
import com.tornero.fragments.WishListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's shell: the start, the left drawer, the toolbar, the profile menu, the launch
 * from a notification, forced logout, the no-connection screen, the barcode scanner and back.
 */
public class MainActivityShellTest extends AppTestBase {

    /**
     * The return type is inferred from the assignment target, so a wrong target type fails with a
     * ClassCastException at the caller, not here.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }


    /**
     * Reads a string argument of the fragment that screen() returns; each call site only uses it
     * right after a tap that opened a screen with arguments.
     */
    private String arg(String key) {
        return screen().getArguments().getString(key);
    }

    /**
     * Looked up again on each call, so it always reflects the current activity's layout.
     */
    private DrawerLayout drawer() {
        return view(R.id.drawer_layout);
    }

    /** Taps the toolbar's drawer button; frames are drawn until the drawer has slid open. */
    private void openDrawer() {
        // The drawer toggle is found by type: every ImageButton child of the toolbar is clicked,
        // so another ImageButton added to the toolbar would also be tapped here.
        Toolbar toolbar = view(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                click(toolbar.getChildAt(i));
        // A tap only starts the slide; the drawer counts as open once enough frames have been
        // drawn and enough looper time has passed.
        drawUntil(() -> drawer().isDrawerOpen(GravityCompat.START));
    }

    /** Draws frames (the drawer slides as it is drawn) until the condition holds, for at most five seconds. */
    private void drawUntil(BooleanSupplier condition) {
        // The bitmap's size does not matter; drawing the decor view into any canvas runs a draw
        // pass, and that pass moves the drawer's slide forward.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The deadline is wall-clock time, while each round also lets the main looper run 20 ms of
        // its own clock, so timed callbacks get their turn between draws.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more after the loop, so a timeout fails the test instead of returning
        // quietly with the condition still false.
        assertTrue(condition.getAsBoolean());
    }

    private void drawerClosed() {
        // isDrawerVisible stays true while any part of the drawer is still on screen during the
        // closing slide, so this waits until the drawer is fully gone rather than merely past the
        // open state.
        drawUntil(() -> !drawer().isDrawerVisible(GravityCompat.START));
    }

    /** Puts the product item in user 42's cart or wishlist on the server. */
    private void serverAdd(int orderItemId, boolean cart) {
        // Builds a configuration of the item's product that holds only that one item, then adds a
        // new line with a fresh session label for user "42" to the chosen list. The order item id
        // must already exist in the server state, as 5501 to 5503 do in these tests.
        ShopState st = server.state();
        ShopState.Item item = st.item(orderItemId);
        ShopState.Config c = st.newConfig(item.product, List.of(item), false);
        (cart ? st.cart : st.wishlist).add(st.newLine("42", st.newSessionLabel(), c, c.items.get(0), 0, 1));
    }

    private void setOnline(boolean online, NetworkInfo network) {
        // Taken from the application so that this and network() act on the same
        // ConnectivityManager shadow.
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline. Coming back online needs the NetworkInfo saved by
        // network() beforehand, because once offline network() returns null.
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    private NetworkInfo network() {
        return ((ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** Settles until the condition holds, for at most ten seconds. */
    private void settleUntil(BooleanSupplier condition) {
        // Same pattern as drawUntil but without drawing: each round calls settle(), and the final
        // assert fails the test on timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            settle();
        assertTrue(condition.getAsBoolean());
    }

    // ---------------------------------------------------------------- 1. start

    @Test
    public void startShowsBannersAndLoggedOutToolbar() {
        // launch() here starts with no stored login, so the toolbar must show the login and
        // register links and hide the welcome block.
        launch();
        assertTrue(screen() instanceof MainFragment);
        RecyclerView banners = screen().getView().findViewById(R.id.recycBannerFgMain);
        // Four banners is the count the test server serves for the home banner list.
        assertEquals(4, banners.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.llLoginRegister).getVisibility());
        assertEquals(View.GONE, view(R.id.llUserWelComeToolbar).getVisibility());
    }

    @Test
    public void startWithLoginShowsWelcomeAndServerBadges() {
        // Seeded before launch(), so the counts loaded at start are two cart lines and one
        // wishlist line, which the badge assertions below expect as "2" and "1".
        serverAdd(5501, true);
        serverAdd(5502, true);
        serverAdd(5503, false);
        // Stores the login before the activity starts, so onCreate sees a logged-in user; "Asha"
        // is the name the welcome text then shows.
        storeLogin();
        launch();
        assertEquals(View.GONE, view(R.id.llLoginRegister).getVisibility());
        assertEquals("Asha", text(R.id.txtUserWelComeToolbar));
        assertEquals("2", text(R.id.txtCartCountToolbar));
        assertEquals("1", text(R.id.txtWishListCountToolbar));
    }

    // ---------------------------------------------------------------- 2. left drawer

    @Test
    public void drawerEntriesOpenTheirScreens() {
        launch();
        // Each row holds the drawer item's id, the fragment class it should open and, for items
        // inside a collapsible section, that section's header id.
        Object[][] entries = {
                {R.id.nav_txtOurLegacy, OurLegacyFragment.class},
                {R.id.nav_txtOurStyle, CollectionFragment.class},
                {R.id.nav_txtOurProducts, CategoryListFragment.class},
                {R.id.nav_txtSolitaireCollection, CategoryListFragment.class},
                {R.id.nav_txtJustLaunch, RecentViewedFragment.class},
                {R.id.nav_txtContactUs, ContactUsFragment.class},
                {R.id.nav_txtExhibition, ExhibitionsEventsMainFragment.class},
                {R.id.nav_scheduleAppointment, ScheduleAppointmentFragment.class},
                {R.id.nav_txtDesignAndCraftsmanshipAboutUs, DesignCraftsmanShipFragment.class, R.id.nav_txtAboutUs},
                {R.id.nav_txtTermsAndConditionsPolicies, TermsAndConditionFragment.class, R.id.nav_txtPolicies},
                {R.id.nav_txtPrivacyPolicyPolicies, PrivacyPolicyFragment.class, R.id.nav_txtPolicies},
                {R.id.nav_txtDisclaimerPolicies, DisclaimerFragment.class, R.id.nav_txtPolicies},
                {R.id.nav_txtOurCertificationsShopWith, OurCertificationsFragment.class, R.id.nav_txtShopWith},
                {R.id.nav_txtConflictFreeDiamondsShopWith, ConflictFreeDiamondsFragment.class, R.id.nav_txtShopWith},
                {R.id.nav_txtEthicsAndMoralShopWith, EthicsMoralFragment.class, R.id.nav_txtShopWith},
                {R.id.nav_txtDiamondEducationEducation, DiamondEducationFragment.class, R.id.nav_txtEducation},
                {R.id.nav_txtPreciousMetalsEducation, PreciousMetalsFragment.class, R.id.nav_txtEducation},
        };
        // Rows are checked in order, and the Our Products row comes after Our Style, so the
        // isFromOurStyle check also shows that Our Products resets the flag Our Style set.
        for (Object[] entry : entries) {
            // Each tap on an entry closes the drawer, so it is reopened for every row.
            openDrawer();
            View item = view((Integer) entry[0]);
            // The header is tapped only when the item is hidden. After the first row of a section
            // expands it, that section stays open, and a second tap would collapse it again.
            if (entry.length > 2 && !item.isShown())
                click((Integer) entry[2]);
            click(item);
            assertEquals(entry[1], screen().getClass());
            // Waiting for the close to finish means the next row's openDrawer starts from a fully
            // closed drawer.
            drawerClosed();
            if (entry[0].equals(R.id.nav_txtOurStyle))
                assertTrue(MainActivity.isFromOurStyle);
            if (entry[0].equals(R.id.nav_txtOurProducts)) {
                assertFalse(MainActivity.isFromOurStyle);
                assertEquals("Category", arg("IsFrom"));
                // Our Products opens the category list with an empty collection number, in
                // contrast to the Solitaires collection entry just below.
                assertEquals("", arg("CollectionNo"));
            }
            if (entry[0].equals(R.id.nav_txtSolitaireCollection)) {
                assertEquals("Collection", arg("IsFrom"));
                assertEquals("Solitaires", arg("CollectionName"));
            }
            if (entry[0].equals(R.id.nav_txtJustLaunch)) {
                assertEquals("JustLaunch", arg("IsFrom"));
                assertEquals("Just Launch", arg("PageTitle"));
            }
        }
    }

    @Test
    public void drawerSectionsExpandAndCollapse() {
        launch();
        openDrawer();
        // Each pair is a header id and the layout it shows or hides; each layout starts GONE after
        // launch.
        int[][] sections = {{R.id.nav_txtAboutUs, R.id.nav_llAboutUs}, {R.id.nav_txtPolicies, R.id.nav_llPolicies},
                {R.id.nav_txtShopWith, R.id.nav_llShopWith}, {R.id.nav_txtEducation, R.id.nav_llEducation}};
        for (int[] section : sections) {
            assertEquals(View.GONE, view(section[1]).getVisibility());
            click(section[0]);
            assertEquals(View.VISIBLE, view(section[1]).getVisibility());
            // Expanding a section must not close the drawer, unlike a tap on an entry.
            assertTrue(drawer().isDrawerOpen(GravityCompat.START));
            // The second tap collapses the section again, so every section is left as it started
            // before the next pair is tried.
            click(section[0]);
            assertEquals(View.GONE, view(section[1]).getVisibility());
        }
    }

    @Test
    public void socialIconsHandTheirLinksToTheSystem() {
        launch();
        // The expected links come from string resources, so the test follows whatever URL the
        // resource holds.
        int[][] icons = {{R.id.nav_img_fb, R.string.nav_fb_url}, {R.id.nav_img_instagram, R.string.nav_instagram_url},
                {R.id.nav_img_pinterest, R.string.nav_pinterest_url}};
        for (int[] icon : icons) {
            openDrawer();
            click(icon[0]);
            // getNextStartedActivity removes the recorded intent, so each round reads only the
            // intent its own tap started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(activity.getString(icon[1]), intent.getDataString());
        }
    }

    // ---------------------------------------------------------------- 3. toolbar

    @Test
    public void toolbarLogoPhoneSearchAndCustomise() {
        launch();
        // Customise first, so the logo tap that follows has a different screen to return from and
        // the MainFragment check is meaningful.
        click(R.id.imgCustomiseJewellery);
        assertTrue(screen() instanceof CustomiseJewelleryFragment);
        click(R.id.imgLogoToolbar);
        assertTrue(screen() instanceof MainFragment);

        click(R.id.imgPhoneToolbar);
        // The phone icon hands a dial intent to the system rather than placing a call; the number
        // is the one the app builds in.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:915550100000", dial.getDataString());

        // With the search box still empty, the search button leaves the home screen in place.
        click(R.id.imgSearchActMain);
        assertTrue(screen() instanceof MainFragment);
        EditText search = view(R.id.edtSearch);
        search.setText("Rani");
        // With text present, the same button opens RecentViewedFragment, passing the text as both
        // SearchText and PageTitle and "Main" as IsFrom.
        click(R.id.imgSearchActMain);
        assertTrue(screen() instanceof RecentViewedFragment);
        assertEquals("Main", arg("IsFrom"));
        assertEquals("Rani", arg("SearchText"));
        assertEquals("Rani", arg("PageTitle"));

        // Back to home, then the keyboard's search action is sent straight to the EditText;
        // settle() lets the fragment change it starts run before the check.
        click(R.id.imgLogoToolbar);
        search.setText("Ring");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(screen() instanceof RecentViewedFragment);
        assertEquals("Ring", arg("SearchText"));
    }

    @Test
    public void shopByListsServerCategoriesAndOpensTheChosenOne() {
        launch();
        // Shop By opens a dialog whose rows are the server's categories in server order; texts()
        // collects their labels.
        click(R.id.txtShopBy);
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.llShopBy);
        assertEquals(List.of("Rings", "Earrings", "Necklaces", "Bangles", "Pendants"), texts(rows));
        // The second row is "Earrings", which carries category number "2". The tap dismisses the
        // dialog, opens the product list and also stores the number in the static
        // MainActivity.CategoryNo.
        click(rows.getChildAt(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen() instanceof ProductListFragment);
        assertEquals("Category", arg("IsFrom"));
        assertEquals("2", arg("CategoryNo"));
        assertEquals("Earrings", arg("CategoryName"));
        assertEquals("2", MainActivity.CategoryNo);
    }

    @Test
    public void cartAndWishlistButtonsNeedLoginAndItems() {
        launch();
        // While logged out, both cart and wishlist taps only show the login toast and do not
        // change screens.
        click(R.id.rlCartToolbar);
        assertEquals("Please Login to Continue!.", toast());
        click(R.id.rlWishListToolbar);
        assertEquals("Please Login to Continue!.", toast());
        click(R.id.txtLoginToolbar);
        assertTrue(screen() instanceof LoginFragment);
        click(R.id.txtRegisterToolbar);
        assertTrue(screen() instanceof RegistrationFragment);
        // The first activity is torn down so the next launch() starts a fresh one that reads the
        // login stored just below.
        controller.pause().stop().destroy();

        storeLogin();
        launch();
        click(R.id.rlCartToolbar);
        // Logged in with an empty server cart and wishlist, each tap shows its own empty message;
        // the wishlist's message calls it the Catalogue.
        assertEquals("No Items in Cart!.", toast());
        click(R.id.rlWishListToolbar);
        assertEquals("No Items in Catalogue!.", toast());

        // Added on the server after launch(), so the badges still read the start-up counts of zero
        // until a tap reloads them.
        serverAdd(5501, true);
        serverAdd(5502, false);
        click(R.id.rlCartToolbar);  // the "No Items" tap reloaded the badge
        assertEquals("1", text(R.id.txtCartCountToolbar));
        // Once the badge shows one item, the same button opens the cart instead of toasting.
        click(R.id.rlCartToolbar);
        assertTrue(screen() instanceof CartBagFragment);
        // Same two-tap sequence for the wishlist: the first tap refreshes its badge to "1", the
        // second opens WishListFragment.
        click(R.id.rlWishListToolbar);
        assertEquals("1", text(R.id.txtWishListCountToolbar));
        click(R.id.rlWishListToolbar);
        assertTrue(screen() instanceof WishListFragment);
    }

    // ---------------------------------------------------------------- 4. profile menu

    private Dialog profileMenu() {
        // Tapping the welcome name opens the profile popup; the latest dialog is taken to be that
        // popup.
        click(R.id.txtUserWelComeToolbar);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void profileMenuOpensAccountScreensAtTheNamesPosition() {
        storeLogin();
        launch();
        Dialog menu = profileMenu();
        int[] location = new int[2];
        // The name's on-screen position is where the popup is expected to appear.
        view(R.id.txtUserWelComeToolbar).getLocationOnScreen(location);
        // With x and y distinct, a popup that swapped its coordinates would fail the two checks
        // below instead of passing by coincidence.
        assertTrue(location[0] != location[1]);
        assertEquals(location[0], menu.getWindow().getAttributes().x);
        // The popup's window is placed at the name's x and 35 pixels below its y.
        assertEquals(location[1] + 35, menu.getWindow().getAttributes().y);

        Object[][] items = {{R.id.txtMyProfilePopupProfile, ProfileFragment.class},
                {R.id.txtMyAccountPopupProfile, MyAccountMainFragment.class},
                {R.id.txtMyOrderPopupProfile, MyOrdersMainFragment.class},
                {R.id.txtChangePasswordPopupProfile, ChangePasswordFragment.class}};
        for (Object[] item : items) {
            // Each item tap dismisses the popup, so it is opened again for every row.
            menu = profileMenu();
            click(menu.findViewById((Integer) item[0]));
            assertFalse(menu.isShowing());
            assertEquals(item[1], screen().getClass());
        }
    }

    @Test
    public void logoutClearsUserAndBadges() {
        // One cart line gives a badge of "1" before logout, so the reset to "0" afterwards is
        // visible.
        serverAdd(5501, true);
        storeLogin();
        launch();
        assertEquals("1", text(R.id.txtCartCountToolbar));
        // Moves away from home first, so the logout's return to MainFragment can be observed.
        click(R.id.imgCustomiseJewellery);
        click(profileMenu().findViewById(R.id.txtLogoutPopupProfile));
        assertTrue(screen() instanceof MainFragment);
        // Logout writes "0" as user_id and an empty email instead of removing the keys. The
        // defaults "" and "x" tell a removed key apart from the written value.
        assertEquals("0", prefs().getString("user_id", ""));
        assertEquals("", prefs().getString("email_id", "x"));
        assertEquals("0", text(R.id.txtCartCountToolbar));
        assertEquals("0", text(R.id.txtWishListCountToolbar));
        assertEquals(View.VISIBLE, view(R.id.llLoginRegister).getVisibility());
        assertEquals(View.GONE, view(R.id.llUserWelComeToolbar).getVisibility());
    }

    // ---------------------------------------------------------------- 5. launch from a notification

    private Fragment launchFromNotification(String nType, String... extras) {
        // The extras come as key and value pairs, so an odd count would throw
        // ArrayIndexOutOfBoundsException on the last key.
        Intent intent = new Intent(AppController.getInstance(), MainActivity.class);
        intent.putExtra("IsFrom", "Notification");
        intent.putExtra("NType", nType);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        launch(intent);
        Fragment shown = screen();
        // Teardown and clearing controller after reading the screen let the next call launch a
        // fresh activity; the returned fragment still holds its arguments for the assertions.
        controller.pause().stop().destroy();
        controller = null;
        return shown;
    }

    @Test
    public void notificationLaunchRoutesByType() {
        // NType "0" opens a search with the given text, "1" opens a collection, "2" opens a
        // product group list with an empty search text, and "3" opens the Just Launch list.
        Fragment search = launchFromNotification("0", "SearchText", "ST1001");
        assertTrue(search instanceof RecentViewedFragment);
        assertEquals("Main", search.getArguments().getString("IsFrom"));
        assertEquals("ST1001", search.getArguments().getString("SearchText"));

        Fragment collection = launchFromNotification("1", "OrderCategoryId", "7", "OrderCategoryName", "Bridal");
        assertTrue(collection instanceof CategoryListFragment);
        assertEquals("Collection", collection.getArguments().getString("IsFrom"));
        assertEquals("7", collection.getArguments().getString("CollectionNo"));
        assertEquals("Bridal", collection.getArguments().getString("CollectionName"));

        Fragment group = launchFromNotification("2", "GrpGroupNo", "1", "GrpGroupName", "Rings");
        assertTrue(group instanceof RecentViewedFragment);
        assertEquals("1", group.getArguments().getString("CategoryNo"));
        assertEquals("Rings", group.getArguments().getString("PageTitle"));
        assertEquals("", group.getArguments().getString("SearchText"));

        Fragment justLaunch = launchFromNotification("3");
        assertEquals("JustLaunch", justLaunch.getArguments().getString("IsFrom"));

        // An unknown type and an empty type both fall back to the home screen.
        assertTrue(launchFromNotification("9") instanceof MainFragment);
        assertTrue(launchFromNotification("") instanceof MainFragment);
    }

    @Test
    public void newIntentFromNotificationRoutesTheRunningActivity() {
        launch();
        // Sent to the running activity through onNewIntent rather than a fresh launch; settle()
        // lets the routed fragment change run.
        Intent intent = new Intent(activity, MainActivity.class).putExtra("IsFrom", "Notification").putExtra("NType", "3");
        controller.newIntent(intent);
        settle();
        assertEquals("JustLaunch", arg("IsFrom"));
    }

    // ---------------------------------------------------------------- 7. forced logout

    @Test
    public void tokenUpdateRefusedLogsTheUserOut() {
        // With user "42" gone from the server, the token update made at start is refused, and the
        // app must clear the stored login and the badges.
        server.state().users.remove(server.state().user("42"));
        storeLogin();
        launch();
        assertEquals("0", prefs().getString("user_id", ""));
        assertEquals(View.VISIBLE, view(R.id.llLoginRegister).getVisibility());
        assertEquals("0", text(R.id.txtCartCountToolbar));
    }

    @Test
    public void tokenUpdateAcceptedKeepsTheUserAndStoresTheToken() {
        storeLogin();
        launch();
        assertEquals("42", prefs().getString("user_id", ""));
        // When accepted, the server keeps the app's stored fcm_id as the user's gcmId and "A" as
        // the device type.
        assertEquals(prefs().getString("fcm_id", ""), server.state().user("42").gcmId);
        assertEquals("A", server.state().user("42").deviceType);
        assertEquals(View.VISIBLE, view(R.id.llUserWelComeToolbar).getVisibility());
    }

    // ---------------------------------------------------------------- 8. no connection

    @Test
    public void offlineTapOpensNoConnectionScreenUntilRetryFindsNetwork() {
        launch();
        // The current NetworkInfo is saved before going offline, because setOnline(true, ...)
        // needs it to restore the connection.
        NetworkInfo network = network();
        setOnline(false, network);
        // While offline, even a tap on the logo starts NoInternetActivity instead of changing the
        // fragment.
        click(R.id.imgLogoToolbar);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoInternetActivity.class.getName(), next.getComponent().getClassName());

        // The offline screen is built from the very intent MainActivity started.
        ActivityController<NoInternetActivity> offline = Robolectric.buildActivity(NoInternetActivity.class, next).setup();
        NoInternetActivity screen = offline.get();
        // Back is swallowed on this screen, so the user cannot leave it while offline.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // A retry while still offline shows a progress dialog, which closes again without
        // finishing the activity.
        screen.findViewById(R.id.txtRetry).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        settleUntil(() -> !progress.isShowing());
        assertFalse(screen.isFinishing());

        // Once the network is restored, a retry finishes the screen.
        setOnline(true, network);
        screen.findViewById(R.id.txtRetry).performClick();
        settleUntil(screen::isFinishing);
        offline.pause().stop().destroy();
    }

    @Test
    public void offlineDrawerEntryAndSearchAreDropped() {
        launch();
        NetworkInfo network = network();
        setOnline(false, network);
        openDrawer();
        // Offline, the drawer entry still closes the drawer, but the screen stays MainFragment and
        // NoInternetActivity is started instead.
        click(R.id.nav_txtContactUs);
        drawerClosed();
        assertTrue(screen() instanceof MainFragment);
        assertEquals(NoInternetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((EditText) view(R.id.edtSearch)).setText("Rani");
        ((EditText) view(R.id.edtSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(screen() instanceof MainFragment);
        assertEquals(NoInternetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Restores the active network taken at the start of the test.
        setOnline(true, network);
    }

    // ---------------------------------------------------------------- 9. barcode scanner

    /** The window system creates the camera preview's surface (Robolectric's holder never does). */
    private void surfaceCreated(BarCodeScannerActivity scanner) {
        // Calls surfaceCreated on every callback registered on the fake holder; the scanner's
        // camera waits for this call before it starts.
        SurfaceView surface = scanner.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
    }

    /** Starts the scanner (its own launcher entry) with the camera seeing the barcode. */
    private BarCodeScannerActivity scan(String barcode) {
        // The camera permission is granted up front, so setup() goes straight to the camera
        // instead of asking.
        shadowOf((Application) AppController.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        // The property carries the code the camera sees. It is cleared in finally once the surface
        // exists, so a later scanner in the same JVM does not see this code.
        System.setProperty("camera.barcode", barcode);
        try {
            BarCodeScannerActivity scanner = Robolectric.buildActivity(BarCodeScannerActivity.class).setup().get();
            surfaceCreated(scanner);
            return scanner;
        } finally {
            System.clearProperty("camera.barcode");
        }
    }

    @Test
    public void barcodeScanAddsFirstProductToCartAndReloadsBadge() {
        storeLogin();
        launch();
        assertEquals("0", text(R.id.txtCartCountToolbar));
        // "JW-24031" maps to the server product whose order id is 104. The scanner finishes after
        // adding it, and the extra settle() lets MainActivity reload its badge.
        BarCodeScannerActivity scanner = scan("JW-24031");
        settleUntil(scanner::isFinishing);
        settle();
        assertEquals(1, server.state().cartOf("42").size());
        assertEquals(104, server.state().cartOf("42").get(0).item().product.orderId);
        assertEquals("1", text(R.id.txtCartCountToolbar));

        // the camera not yet allowed: the scanner asks, the system's question pauses it, and the
        // answer comes just before it resumes; the camera then starts on the same surface
        Application app = (Application) AppController.getInstance();
        // Here the permission is denied first, so setup() makes the scanner ask for it. pause()
        // stands for the system's question covering the screen, and the grant arrives before
        // resume().
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        System.setProperty("camera.barcode", "JW-24107");
        ActivityController<BarCodeScannerActivity> asking = Robolectric.buildActivity(BarCodeScannerActivity.class).setup();
        // The surface is created before the permission is granted, and no second surfaceCreated
        // call follows, so the camera must start on this same surface once resumed.
        surfaceCreated(asking.get());
        ShadowActivity.PermissionsRequest request = shadowOf(asking.get()).getLastRequestedPermission();
        asking.pause();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        asking.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        asking.resume();
        settleUntil(asking.get()::isFinishing);
        System.clearProperty("camera.barcode");
        // The second scan adds a second line, giving two in user "42"'s cart.
        assertEquals(2, server.state().cartOf("42").size());
    }

    @Test
    public void barcodeWithoutProductOrLoginGivesServersMessage() {
        // An unknown code shows the server's message and leaves the scanner open for another try.
        BarCodeScannerActivity unknown = scan("XX-0000");
        settleUntil(() -> "No Products Available".equals(toast()));
        assertFalse(unknown.isFinishing());

        // Without storeLogin() the scanner still looks the code up but finishes with the login
        // message, and nothing reaches the server cart.
        BarCodeScannerActivity guest = scan("JW-24031");
        settleUntil(guest::isFinishing);
        assertEquals("Please login to continue.", toast());
        assertTrue(server.state().cart.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emailBarcodeIsShownWithoutALookup() {
        // NATIVE graphics mode gives real text measurement, so the long address wraps to two lines
        // as on a device.
        shadowOf((Application) AppController.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        BarCodeScannerActivity scanner = Robolectric.buildActivity(BarCodeScannerActivity.class).setup().get();
        // the screen is laid out and drawn when the camera delivers its frame (a long address takes
        // two lines); a crash on the camera's thread ends the app
        settle();
        // The screen has been laid out and drawn once before the camera's frame arrives.
        scanner.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on the camera's thread reaches the default handler; capturing it here lets the
        // test fail on it, and the old handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        System.setProperty("camera.barcode", "mailto:appointments.and.custom.orders@jewellery-shop.example");
        try {
            surfaceCreated(scanner);
            TextView shown = scanner.findViewById(R.id.txtBarcodeValue);
            // The "mailto:" prefix is dropped for display and no product lookup follows, so the
            // scanner does not finish.
            settleUntil(() -> "appointments.and.custom.orders@jewellery-shop.example".contentEquals(shown.getText()));
            settle();
        } finally {
            System.clearProperty("camera.barcode");
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // No exception reached the default handler on any thread while the code was shown.
        assertEquals(null, crash[0]);
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void afterABarcodeWithoutProductTheNextIsLookedUp() {
        storeLogin();
        Application app = (Application) AppController.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        System.setProperty("camera.barcode", "XX-0000");
        // The unknown code is seen first and the scanner stays open after the server's message.
        ActivityController<BarCodeScannerActivity> scanner = Robolectric.buildActivity(BarCodeScannerActivity.class).setup();
        surfaceCreated(scanner.get());
        settleUntil(() -> "No Products Available".equals(toast()));

        // the user leaves the scanner and comes back to it with another code in view
        System.setProperty("camera.barcode", "JW-24031");
        // A full lifecycle round trip replaces the surface, so surfaceCreated is called again for
        // the new one.
        scanner.pause().stop().restart().start().resume();
        surfaceCreated(scanner.get());
        // The scanner finishes only if the second code was looked up and added, showing that the
        // earlier unknown code does not block later lookups.
        settleUntil(scanner.get()::isFinishing);
        System.clearProperty("camera.barcode");
        assertEquals(1, server.state().cartOf("42").size());
    }

    // ---------------------------------------------------------------- 10. back

    @Test
    public void backClosesDrawerThenStepsBackThenEndsTheApp() {
        // Back is pressed three times: the first only closes the drawer, the second steps back to
        // home, and the third ends the app.
        launch();
        openDrawer();
        click(R.id.nav_txtContactUs);
        drawerClosed();
        openDrawer();
        activity.onBackPressed();
        drawerClosed();
        assertTrue(screen() instanceof ContactUsFragment);
        activity.onBackPressed();
        settle();
        assertTrue(screen() instanceof MainFragment);

        final int[] exit = {-1};
        // System.exit is intercepted: checkExit records the status and throws so the JVM keeps
        // running, and the empty checkPermission allows every other check, including the restore
        // in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.onBackPressed();
        } finally {
            System.setSecurityManager(before);
        }
        // The app exits with status 0 and its activity is finishing.
        assertEquals(0, exit[0]);
        assertTrue(activity.isFinishing());
    }
}
