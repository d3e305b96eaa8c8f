/*
 * Drives the home screen, the collections list and the category lists through real taps in a
 * launched activity, checking which fragment each tap shows and what its rows read. Each test
 * starts with the inherited launch(), moves around with click() and back(), and reads the current
 * fragment with screen(). The row() helper forces a layout pass so that a RecyclerView row exists
 * before it is read or tapped. rows() builds on row() to flatten every row's texts in adapter
 * order. The offline test sets the shadowed ConnectivityManager's active network to null around a
 * tap, then puts the saved one back.
 */
package com.tornero;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tornero.activities.NoInternetActivity;
import com.tornero.fragments.CategoryListFragment;
import com.tornero.fragments.CollectionFragment;
import com.tornero.fragments.MainFragment;
import com.tornero.fragments.ProductListFragment;
import com.tornero.fragments.RecentViewedFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home banners and their taps, the collections ("Our Style") and the category lists. */
public class HomeAndCategoriesTest extends AppTestBase {

    /** The row at position of a list, scrolled into view as the user would. */
    static View row(RecyclerView list, int position) {
        // Scrolling only records the target position. The measure and layout that follow lay out
        // the children at the list's current size, so that findViewHolderForAdapterPosition can
        // find a bound holder for that position.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // If no holder is bound at the position, this returns null. A position outside the
        // adapter's range therefore ends in a NullPointerException here, not in an assertion
        // failure.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView list(int id) {
        // The list is looked up again on each call, so after a navigation it finds the list of the
        // fragment shown now. The cast throws ClassCastException if the id names some other kind
        // of view.
        return (RecyclerView) activity.findViewById(id);
    }

    /** The shown texts of every row of a list. */
    private List<String> rows(int listId) {
        List<String> out = new ArrayList<>();
        // Each row is scrolled into view before it is read, so lists longer than the screen are
        // still read in full. A row with several text views adds several entries, in the order
        // texts() gives them.
        for (int i = 0; i < list(listId).getAdapter().getItemCount(); i++)
            out.addAll(texts(row(list(listId), i)));
        return out;
    }

    private void tapBanner(int position) {
        // The tap goes to the banner image inside the row, not to the row view itself.
        click(row(list(R.id.recycBannerFgMain), position).findViewById(R.id.imgBannerClBannerList));
    }

    private void back() {
        // settle() follows the back press so the next tapBanner starts from the main screen again.
        activity.onBackPressed();
        settle();
    }

    @Test
    public void bannersOpenStyleSearchCollectionGroupAndJustLaunch() {
        launch();
        assertTrue(screen() instanceof MainFragment);
        // The four banners are tapped in order below, with a return to the main screen after each
        // one.
        assertEquals(4, list(R.id.recycBannerFgMain).getAdapter().getItemCount());

        tapBanner(0); // style code RG1002
        assertTrue(screen() instanceof RecentViewedFragment);
        // The header gives the name, then the match count in parentheses, then a trailing space,
        // so the expected string must include that space.
        assertEquals("RG1002 (1) ", text(R.id.txtCategoryNameFgPrdctList));
        back();
        tapBanner(1); // collection Bridal
        assertTrue(screen() instanceof CategoryListFragment);
        assertEquals("Bridal", text(R.id.txtColletionNameFgCatList));
        assertEquals(Arrays.asList("Rings", "Earrings", "Necklaces"), rows(R.id.recycCategoryFgCatList));
        back();
        tapBanner(2); // group Rings
        assertTrue(screen() instanceof RecentViewedFragment);
        assertEquals("Rings (20) ", text(R.id.txtCategoryNameFgPrdctList));
        back();
        tapBanner(3);
        assertTrue(screen() instanceof RecentViewedFragment);
        assertEquals("Just Launch (7) ", text(R.id.txtCategoryNameFgPrdctList));
    }

    @Test
    public void ourStyleListsCollectionsAndOpensOnesCategories() {
        launch();
        click(R.id.nav_txtOurStyle);
        assertTrue(screen() instanceof CollectionFragment);
        assertEquals(Arrays.asList("Bridal", "Solitaires", "Everyday Elegance", "Temple Heritage"),
                rows(R.id.recycCollectionFgClList));

        click(row(list(R.id.recycCollectionFgClList), 3).findViewById(R.id.llCollectionClList2));
        assertTrue(screen() instanceof CategoryListFragment);
        assertEquals("Temple Heritage", text(R.id.txtColletionNameFgCatList));
        assertEquals(Arrays.asList("Rings", "Necklaces"), rows(R.id.recycCategoryFgCatList));
    }

    @Test
    public void categoriesAllOfACollectionAndSolitairesOpenTheProductList() {
        // This test logs in before launching, unlike the others in this file.
        storeLogin();
        launch();
        click(R.id.nav_txtOurProducts);
        // With no collection chosen, the collection name header is hidden and all five categories
        // show. Choosing the solitaire link narrows the list to that collection's three.
        assertEquals(View.GONE, activity.findViewById(R.id.txtColletionNameFgCatList).getVisibility());
        assertEquals(Arrays.asList("Rings", "Earrings", "Necklaces", "Bangles", "Pendants"),
                rows(R.id.recycCategoryFgCatList));

        click(R.id.nav_txtSolitaireCollection);
        assertEquals("Solitaires", text(R.id.txtColletionNameFgCatList));
        assertEquals(Arrays.asList("Rings", "Earrings", "Pendants"), rows(R.id.recycCategoryFgCatList));

        // Row 2 is the third category, so the product list header names that category with its
        // single match.
        click(row(list(R.id.recycCategoryFgCatList), 2).findViewById(R.id.llCategoryClCatList1));
        assertTrue(screen() instanceof ProductListFragment);
        assertEquals("Pendants (1) ", text(R.id.txtCategoryNameFgPrdctList));
    }

    @Test
    public void offlineBannerAndCategoryTapsOpenTheNoConnectionScreen() {
        launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the category list is opened;
        // only the banner tap and the row tap run offline.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapBanner(0);
        // Offline, the banner tap leaves the main fragment in place and starts the no-connection
        // activity instead. Robolectric records that as the next started activity and does not run
        // it.
        assertTrue(screen() instanceof MainFragment);
        assertEquals(NoInternetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(R.id.nav_txtOurProducts);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(row(list(R.id.recycCategoryFgCatList), 0).findViewById(R.id.llCategoryClCatList1));
        // As with the banner, the offline row tap keeps the category list showing and starts the
        // no-connection activity.
        assertTrue(screen() instanceof CategoryListFragment);
        assertEquals(NoInternetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
