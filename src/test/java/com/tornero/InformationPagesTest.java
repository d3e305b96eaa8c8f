/*
 * Checks the exhibitions screen and the drawer's information pages by tapping through a launched
 * activity. The events test records today's date before launching, so that assertEvent can measure
 * the dates the server returns as a day offset from it. shownList picks the RecyclerView of the
 * pager page that is currently selected, and the zoom popup is read as ShadowDialog's latest
 * dialog. The second test expands four collapsed drawer sections. It then taps each of the ten
 * page links and checks both the fragment class and the first text shown.
 */
package com.tornero;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tornero.fragments.ConflictFreeDiamondsFragment;
import com.tornero.fragments.DesignCraftsmanShipFragment;
import com.tornero.fragments.DiamondEducationFragment;
import com.tornero.fragments.DisclaimerFragment;
import com.tornero.fragments.EthicsMoralFragment;
import com.tornero.fragments.ExhibitionsEventsMainFragment;
import com.tornero.fragments.OurCertificationsFragment;
import com.tornero.fragments.OurLegacyFragment;
import com.tornero.fragments.PreciousMetalsFragment;
import com.tornero.fragments.PrivacyPolicyFragment;
import com.tornero.fragments.TermsAndConditionFragment;
import com.tornero.volley.TouchImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Exhibitions and events (future and past tabs, the zoom popup of an event's images) and the ten
 * information pages of the drawer.
 */
public class InformationPagesTest extends AppTestBase {

    /**
     * Set at the start of the events test and read by assertEvent. It stays null in the other
     * test, which never calls assertEvent.
     */
    private LocalDate today;

    @Test
    public void eventsShowInTheirTabsAndATapOpensTheirImages() {
        // Taken before the launch, so a date the server works out soon afterwards falls on this
        // day or, if midnight passes in between, on the next one.
        today = LocalDate.now();
        launch();
        click(R.id.nav_txtExhibition);
        assertTrue(screen() instanceof ExhibitionsEventsMainFragment);
        TabLayout tabs = activity.findViewById(R.id.tab_layoutFgExhibitionsEvents);
        assertEquals("Future Events", tabs.getTabAt(0).getText().toString());
        assertEquals("Past Events", tabs.getTabAt(1).getText().toString());

        RecyclerView future = shownList();
        // getChildCount counts laid-out rows, not adapter items, so this holds only while both
        // events fit in the list's height.
        assertEquals(2, future.getChildCount());
        assertEvent(future.getChildAt(0), "IIJS Premiere Mumbai", 30, "Hall 3, Stall 12, Bombay Exhibition Centre");
        assertEquals("Bridal Preview Evening", texts(future.getChildAt(1)).get(0));

        click(future.getChildAt(0));
        // ShadowDialog keeps the dialog created most recently, which here is the popup the tap has
        // just opened.
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        ViewPager images = zoom.findViewById(R.id.viewPagerZoomImageFgExhibitionsEvents);
        assertEquals(2, images.getAdapter().getCount());
        // The first page of the zoom pager holds the zoomable TouchImageView.
        assertTrue(images.getChildAt(0).findViewById(R.id.imgZoomImgClEvents) instanceof TouchImageView);
        click(zoom.findViewById(R.id.imgCloseFgExhibitionsEvents));
        assertFalse(zoom.isShowing());

        // The tab layout's first child holds the tab views, so its child 1 is the past events tab.
        // Tapping it switches the pager page.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        RecyclerView past = shownList();
        assertEquals(2, past.getChildCount());
        assertEvent(past.getChildAt(0), "JCK Las Vegas", -45, "Venetian Expo, booth 4417");
        assertEquals("Diwali Trunk Show", texts(past.getChildAt(1)).get(0));

        click(past.getChildAt(0));
        zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertEquals(2, ((ViewPager) zoom.findViewById(R.id.viewPagerZoomImageFgExhibitionsEvents)).getAdapter().getCount());
        // The popup is dismissed directly so the next check can tell whether another tap opens a
        // new dialog.
        zoom.dismiss();

        // an event without images opens nothing
        click(past.getChildAt(1));
        // No new dialog was created, so the latest one is still the popup dismissed above.
        assertSame(zoom, ShadowDialog.getLatestDialog());
        assertFalse(zoom.isShowing());
    }

    @Test
    public void theTenInformationPagesOpenFromTheDrawer() {
        launch();
        // the sections open on a tap of their headings
        for (int[] section : new int[][]{{R.id.nav_txtAboutUs, R.id.nav_llAboutUs}, {R.id.nav_txtPolicies, R.id.nav_llPolicies},
                {R.id.nav_txtShopWith, R.id.nav_llShopWith}, {R.id.nav_txtEducation, R.id.nav_llEducation}}) {
            // Each section's link list starts hidden, and a tap on its heading shows it. The page
            // links below sit inside these lists, so every section is opened first.
            assertEquals(View.GONE, activity.findViewById(section[1]).getVisibility());
            click(section[0]);
            assertEquals(View.VISIBLE, activity.findViewById(section[1]).getVisibility());
        }
        // Each entry holds the drawer link id, the fragment class expected, and the first text
        // that fragment's view shows.
        Object[][] pages = {
                {R.id.nav_txtOurLegacy, OurLegacyFragment.class, "Our Legacy"},
                {R.id.nav_txtDesignAndCraftsmanshipAboutUs, DesignCraftsmanShipFragment.class, "Design and Craftsmanship"},
                {R.id.nav_txtTermsAndConditionsPolicies, TermsAndConditionFragment.class, "Terms and Conditions"},
                {R.id.nav_txtPrivacyPolicyPolicies, PrivacyPolicyFragment.class, "Privacy Policy"},
                {R.id.nav_txtDisclaimerPolicies, DisclaimerFragment.class, "Disclaimer"},
                {R.id.nav_txtOurCertificationsShopWith, OurCertificationsFragment.class, "Our Certifications"},
                {R.id.nav_txtConflictFreeDiamondsShopWith, ConflictFreeDiamondsFragment.class, "Conflict-Free Diamonds"},
                {R.id.nav_txtEthicsAndMoralShopWith, EthicsMoralFragment.class, "Ethics and Morals"},
                {R.id.nav_txtDiamondEducationEducation, DiamondEducationFragment.class, "Diamond Education"},
                {R.id.nav_txtPreciousMetalsEducation, PreciousMetalsFragment.class, "Precious Metals"}};
        for (Object[] page : pages) {
            click((int) page[0]);
            // assertSame on the Class object requires the exact class; a subclass would fail.
            assertSame(page[1], screen().getClass());
            // The first of the page's texts is taken as its heading.
            assertEquals(page[2], texts(screen().getView()).get(0));
        }
    }

    /** The list of the tab page the pager shows (or scrolls to: nothing draws here, so its scroll does not run). */
    private RecyclerView shownList() {
        ViewPager pager = activity.findViewById(R.id.viewPagerFgExhibitionsEvents);
        // Pages sit side by side at multiples of the pager width, so the selected page is the
        // child whose left edge equals currentItem times width. For example, item 1 in a 480-wide
        // pager starts at 480. Other children are neighbour pages kept by the pager.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
                return pager.getChildAt(i).findViewById(R.id.recycViewFgTabEvents);
        // No child at that offset means the selected page has not been laid out.
        throw new AssertionError("no page shown");
    }

    /** A row: title, the date the server gives (days from the day the test began, or the next), description. */
    private void assertEvent(View row, String title, int days, String description) {
        List<String> shown = texts(row);
        assertEquals(title, shown.get(0));
        // Parses the second text with a day, abbreviated English month and year pattern, and
        // counts days from today. A past event gives a negative count, so -45 means forty-five
        // days before.
        long from = ChronoUnit.DAYS.between(today, LocalDate.parse(shown.get(1), DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
        // The shown date is the failure message. Allowing days + 1 covers midnight falling between
        // taking today and the server working out its date.
        assertTrue(shown.get(1), from == days || from == days + 1);
        assertEquals(description, shown.get(2));
        // Exactly three texts are allowed, so any extra field in the row fails the check.
        assertEquals(3, shown.size());
    }
}
