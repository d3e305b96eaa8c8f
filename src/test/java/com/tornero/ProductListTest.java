/*
 * Drives the app's product-list screens through Robolectric against a local test shop server. The
 * tests cover paging, sorting, refresh, the filter panel's checks and narrowing, the cart and
 * wishlist icons, and the search, Just Launch, Ready To Ship and Recently Viewed lists. Small
 * helpers read the grid, its title, row cells and icon resources, and navigation helpers click
 * through the drawer and category rows before each assertion. Expected values come from
 * server.state(), so ringPrices rebuilds a first page with a comparator and compares it with the
 * prices parsed from the rows. slowFirstPage repoints CommonUtilities.url at a relay, which the
 * caller must stop.
 */
package com.tornero;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tornero.common.CommonUtilities;
import com.tornero.fragments.CategoryListFragment;
import com.tornero.fragments.LoginFragment;
import com.tornero.fragments.ProductListFragment;
import com.tornero.fragments.RecentViewedFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product list (paging, sort, refresh, filters, cart and wishlist icons) and the other lists. */
public class ProductListTest extends AppTestBase {

    /**
     * Looked up on each call rather than cached, so it finds the grid of whichever list fragment
     * is showing at that moment.
     */
    private RecyclerView grid() {
        return (RecyclerView) activity.findViewById(R.id.recycProductFgPrdctList);
    }

    /**
     * The title reads "name (total) " with a trailing space, e.g. "Rings (21) ". After an empty
     * filter result it is just "Rings".
     */
    private String title() {
        return text(R.id.txtCategoryNameFgPrdctList);
    }

    /**
     * Counts only the rows loaded so far, not the total in the title: the first page of Rings
     * gives 16 here while the title says 21.
     */
    private int count() {
        return grid().getAdapter().getItemCount();
    }

    /**
     * Takes the row view that HomeAndCategoriesTest.row gives for this adapter position, then the
     * child with the given id inside that row.
     */
    private View cell(int position, int id) {
        return HomeAndCategoriesTest.row(grid(), position).findViewById(id);
    }

    private int icon(int position, int id) {
        // The Robolectric shadow records the resource id the drawable was created from, so callers
        // compare it with constants such as R.drawable.cart_product_active_icon.
        return shadowOf(((ImageView) cell(position, id)).getDrawable()).getCreatedFromResId();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The prices of the loaded rows, in rupees. */
    private List<Long> prices() {
        // Built anew on each call, so it reflects the rows loaded at that moment, in grid order.
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < count(); i++)
            out.add(Long.parseLong(((TextView) cell(i, R.id.tvPriceClProductList)).getText().toString().replaceAll("[^0-9]", "")));
        return out;
    }

    /** The first page of Rings as the server orders it. */
    private List<Long> ringPrices(Comparator<ShopState.Item> order) {
        // Keeps only group 1, which the doc comment names as Rings.
        List<ShopState.Item> rings = new ArrayList<>();
        for (ShopState.Item it : server.state().allItems())
            if (it.grpNo == 1)
                rings.add(it);
        // List.sort is stable, so a comparator that ties every item, such as comparing(i -> 0),
        // keeps allItems() order, and ties in price keep that order as well.
        rings.sort(order);
        List<Long> out = new ArrayList<>();
        // 16 matches the size of the first page the grid loads. subList throws if the group has
        // fewer than 16 items.
        for (ShopState.Item it : rings.subList(0, 16))
            out.add(server.state().listPrice(it));
        return out;
    }

    /** Drawer "Our Products", then the category in that row. */
    private void openCategory(int row) {
        // Opens the category list from the drawer; the category row is only present after this
        // click.
        click(R.id.nav_txtOurProducts);
        // Even rows are tapped through llCategoryClCatList1 and odd rows through
        // llCategoryClCatList2, so row 0 uses List1 and row 1 uses List2.
        click(HomeAndCategoriesTest.row((RecyclerView) activity.findViewById(R.id.recycCategoryFgCatList), row)
                .findViewById(row % 2 == 0 ? R.id.llCategoryClCatList1 : R.id.llCategoryClCatList2));
    }

    /** Drawer "Our Style", the collection in that row, then the category in that row. */
    private void openCollection(int row, int categoryRow) {
        // The same parity rule picks the collection cell, and then the category cell in the
        // category list that the collection opens.
        click(R.id.nav_txtOurStyle);
        click(HomeAndCategoriesTest.row((RecyclerView) activity.findViewById(R.id.recycCollectionFgClList), row)
                .findViewById(row % 2 == 0 ? R.id.llCollectionClList1 : R.id.llCollectionClList2));
        click(HomeAndCategoriesTest.row((RecyclerView) activity.findViewById(R.id.recycCategoryFgCatList), categoryRow)
                .findViewById(categoryRow % 2 == 0 ? R.id.llCategoryClCatList1 : R.id.llCategoryClCatList2));
    }

    /**
     * Fires IME_ACTION_SEARCH on the box as the keyboard's search key would, then settles so the
     * result list is in place before the caller asserts.
     */
    private void search(String text) {
        EditText search = (EditText) activity.findViewById(R.id.edtSearch);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /**
     * The sort options live in a dialog, so the option is found in ShadowDialog's latest dialog.
     * This is the one just opened by the sort bar click.
     */
    private void sortBy(int option) {
        click(R.id.llSortFgPrdctList);
        click(ShadowDialog.getLatestDialog().findViewById(option));
    }

    /** Types into a filter box and presses the keyboard's Done. */

    /** Drags a thumb of a range bar from one fraction of its width to another. */
    private void drag(int id, float from, float to) {
        // Touches run along the bar's vertical centre. The x values are fractions of the width:
        // from 0 to 0.25 on a 400 px bar moves the thumb from x 0 to x 100.
        View bar = activity.findViewById(id);
        float y = bar.getHeight() / 2f;
        // The down, move and up events carry times 0, 10 and 20 ms, so the bar sees one ordered
        // gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() * from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
        settle();
    }

    /** The checkbox or link in a filter section whose label starts with label. */
    private TextView option(int containerId, String label) {
        // Every child is cast to TextView, so a section holding any other view type would fail
        // here.
        ViewGroup box = (ViewGroup) activity.findViewById(containerId);
        // Matches by prefix, so "Rings" finds a label such as "Rings (6)" whose count is appended.
        // The first match wins.
        for (int i = 0; i < box.getChildCount(); i++)
            if (((TextView) box.getChildAt(i)).getText().toString().startsWith(label))
                return (TextView) box.getChildAt(i);
        // The message lists the section's texts, which shows what labels were there when the
        // lookup fails.
        throw new AssertionError(label + " not in " + texts(box));
    }

    /** Submit shows the message and keeps the panel. */
    private void submitRefused(String message) {
        click(R.id.txt_Submit_FgFilter);
        // Exactly one toast must be counted by ShadowToast at this point, which rules out a second
        // message raised by the submit.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(message, toast());
        // The panel staying VISIBLE is what shows the submit was refused rather than applied.
        assertEquals(View.VISIBLE, visibility(R.id.filterLayoutFgProductList));
    }

    private void back() {
        // Calls onBackPressed directly and then settles, so a panel close or fragment pop has
        // finished before the next assertion.
        activity.onBackPressed();
        settle();
    }

    private void assertNoDialogShowing() {
        // Checks every dialog Robolectric recorded as shown, not only the latest, so one left open
        // beneath a newer dialog still fails.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d.isShowing());
    }

    /**
     * Puts a relay before the server's REST calls that holds its first product page's reply until
     * the app asks for a page again (5 s at most), as a slow reply does. Stop it when done.
     */
    private HttpServer slowFirstPage() throws IOException {
        // Counts App_ProductList requests across the relay's threads, which is why it is atomic.
        AtomicInteger pages = new AtomicInteger();
        // Released by the second product-list request, which is the signal to let the first reply
        // go.
        CountDownLatch askedAgain = new CountDownLatch(1);
        // Port 0 takes a free loopback port; the real one is read back from getAddress() when the
        // URL is set.
        HttpServer relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets later requests run while the first reply is held. A single thread
        // would block them until the 5 s wait ran out.
        relay.setExecutor(Executors.newCachedThreadPool());
        relay.createContext("/", ex -> {
            String path = ex.getRequestURI().toString();
            // Thanks to the short-circuit &&, only product-list requests increment the counter, so
            // other REST calls never take the "first" slot.
            boolean first = path.endsWith("/App_ProductList") && pages.incrementAndGet() == 1;
            // Each later list request counts down; extra countDowns after the latch reaches zero
            // have no effect.
            if (path.endsWith("/App_ProductList") && !first)
                askedAgain.countDown();
            // The leading slash of the request path is dropped before appending it to
            // server.baseUrl(), so "/RESTServices/App_ProductList" is forwarded as baseUrl +
            // "RESTServices/App_ProductList".
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path.substring(1)).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            // Only these three request headers are copied across; any other header the app sends
            // stops at the relay.
            for (String h : new String[]{"Content-Type", "data", "header"})
                if (ex.getRequestHeaders().containsKey(h))
                    c.setRequestProperty(h, ex.getRequestHeaders().getFirst(h));
            // A body is sent only when one arrived. It must be written before getInputStream,
            // because reading the input sends the request.
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            // The real server has already answered at this point; only delivery to the app is held
            // back.
            byte[] reply = c.getInputStream().readAllBytes();
            try {
                if (first)
                    askedAgain.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the pool thread can see it, and the reply is
                // still sent.
                Thread.currentThread().interrupt();
            }
            ex.getResponseHeaders().set("Content-Type", c.getContentType());
            // The status and exact body length come from the real reply, so the app sees that
            // server's answer unchanged apart from timing.
            ex.sendResponseHeaders(c.getResponseCode(), reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        relay.start();
        // From here every app call goes through the relay. Stopping the relay does not change this
        // URL back.
        CommonUtilities.url = "http://127.0.0.1:" + relay.getAddress().getPort() + "/RESTServices/";
        return relay;
    }

    @Test
    public void categoryListPagesOnScrollWithTheCountInItsTitle() {
        storeLogin();
        launch();
        openCategory(0);
        assertTrue(screen() instanceof ProductListFragment);
        assertEquals("Rings (21) ", title());
        assertEquals(16, count());
        assertEquals(View.VISIBLE, visibility(R.id.llFooterFgPrdctList));
        assertEquals(View.GONE, visibility(R.id.loginLayoutProductListFgProductList));

        // The first scroll to the end loads the remaining 5 rows. The second finds nothing more,
        // so the count stays at 21.
        grid().scrollBy(0, 10000);
        settle();
        assertEquals(21, count());
        grid().scrollBy(0, 10000);
        settle();
        assertEquals(21, count());
        // With a comparator that ties everything, ringPrices keeps the server's own order, which
        // must match the first 16 rows.
        assertEquals(ringPrices(Comparator.comparing(i -> 0)), prices().subList(0, 16));
    }

    @Test
    public void sortOptionsAndRefreshReloadTheList() {
        storeLogin();
        launch();
        openCategory(0);
        List<Long> catalogue = prices();

        sortBy(R.id.txtSortByPriceHtoL);
        assertEquals(16, count());
        // Negating the price gives a descending sort; equal prices keep catalogue order because
        // the sort is stable.
        assertEquals(ringPrices(Comparator.comparing(i -> -server.state().listPrice(i))), prices());
        sortBy(R.id.txtSortByPriceLtoH);
        assertEquals(ringPrices(Comparator.comparing(i -> server.state().listPrice(i))), prices());
        sortBy(R.id.txtSortByNewArrival);
        assertEquals(ringPrices(Comparator.comparing(i -> i.product.daysSinceAdded)), prices());
        sortBy(R.id.txtSortByPopularity);
        assertEquals(ringPrices(Comparator.comparing(i -> -i.product.popularity)), prices());

        click(R.id.imgRefreshFgPrdctList);
        assertEquals("Rings (21) ", title());
        assertEquals(catalogue, prices());
    }

    @Test
    public void guestGetsTheLoginPromptNoFooterAndLoginMessages() {
        // Without storeLogin the same category shows 20 rings, no footer and the login prompt.
        launch();
        openCategory(0);
        assertEquals("Rings (20) ", title());
        assertEquals(View.GONE, visibility(R.id.llFooterFgPrdctList));
        assertEquals(View.VISIBLE, visibility(R.id.loginLayoutProductListFgProductList));

        // Row, cart and wishlist taps only show a login message: the screen stays put and nothing
        // reaches the server's cart or wishlist.
        click(cell(0, R.id.rlMainClProductList));
        assertEquals("Please Login to view it's Detail.", toast());
        click(cell(0, R.id.imgCartClProductList));
        assertEquals("Please Login to continue.", toast());
        click(cell(1, R.id.imgWishListClProductList));
        assertEquals("Please Login to continue.", toast());
        assertTrue(screen() instanceof ProductListFragment);
        assertTrue(server.state().cart.isEmpty() && server.state().wishlist.isEmpty());

        click(R.id.txtLoginFgProductList);
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    public void listIconsAddAndRemoveAndTheBadgesFollow() {
        storeLogin();
        launch();
        openCategory(0);
        click(cell(0, R.id.imgCartClProductList));
        assertEquals(1, server.state().cartOf("42").size());
        assertEquals(5503, server.state().cartOf("42").get(0).item().orderItemId);
        assertEquals("1", text(R.id.txtCartCountToolbar));
        assertEquals(R.drawable.cart_product_active_icon, icon(0, R.id.imgCartClProductList));
        click(cell(0, R.id.imgWishListClProductList));
        assertEquals(1, server.state().wishlistOf("42").size());
        assertEquals("1", text(R.id.txtWishListCountToolbar));
        assertEquals(R.drawable.wish_list_product_active_icon, icon(0, R.id.imgWishListClProductList));

        click(cell(0, R.id.imgCartClProductList));
        assertTrue(server.state().cartOf("42").isEmpty());
        assertEquals("0", text(R.id.txtCartCountToolbar));
        assertEquals(R.drawable.cart_product_icon, icon(0, R.id.imgCartClProductList));
        click(cell(0, R.id.imgWishListClProductList));
        assertTrue(server.state().wishlistOf("42").isEmpty());
        assertEquals("0", text(R.id.txtWishListCountToolbar));
        assertEquals(R.drawable.wish_list_product_icon, icon(0, R.id.imgWishListClProductList));
    }

    @Test
    public void filterPanelSnapsBackNarrowsTheListRefreshesAndCloses() {
        storeLogin();
        launch();
        openCategory(0);
        click(R.id.llFilterFgPrdctList);
        assertEquals(View.GONE, visibility(R.id.llFilterSortByMain));
        assertEquals(View.GONE, visibility(R.id.productListLayoutFgProductList));
        assertEquals(Arrays.asList("Sub Item", "Design Collection", "Price", "Gold Weight", "Diamond Weight",
                "Occasion", "Gender", "Ready To Ship", "Submit"), texts(activity.findViewById(R.id.filterLayoutFgProductList)));

        click(R.id.ll_price_FgFilter);
        // The price boxes open at the range the panel offers for this list; out-of-range input is
        // answered with that range.
        assertEquals("15424", text(R.id.edt_minPrice_FgFilter));
        assertEquals("108819", text(R.id.edt_maxPrice_FgFilter));
        typeDone(R.id.edt_maxPrice_FgFilter, "999999");
        assertEquals("Enter Price between 15424 and 108819", toast());
        drag(R.id.rangeBar_price_FgFilter, 0f, 0.25f); // the bar writes both boxes: the max snapped back
        assertEquals("108819", text(R.id.edt_maxPrice_FgFilter));
        // The minimum is read after the drag, and the drag must have raised it above the lower
        // bound.
        int min = Integer.parseInt(text(R.id.edt_minPrice_FgFilter));
        assertTrue(min > 15424);

        click(R.id.ll_subItem_FgFilter);
        click(option(R.id.ll_subItem_checkBox_FgFilter, "Engagement"));
        click(R.id.ll_sjeFilter_One_Main_FgFilter);
        assertEquals("Occasion", text(R.id.txt_sjeFilter_One_FgFilter));
        click(option(R.id.ll_sjeFilter_One_CheckBox_FgFilter, "Wedding"));
        click(R.id.txt_Submit_FgFilter);
        assertEquals(View.VISIBLE, visibility(R.id.productListLayoutFgProductList));
        assertEquals(View.GONE, visibility(R.id.filterLayoutFgProductList));
        // The expected count is rebuilt from server state with the same group, sub item, occasion
        // and minimum price the panel submitted.
        long shown = server.state().allItems().stream().filter(i -> i.grpNo == 1 && i.subItem.equals("21")
                && i.product.sje.contains("31") && server.state().listPrice(i) >= min).count();
        assertTrue(shown > 0 && shown < 5); // Engagement rings of the Wedding occasion from the minimum price
        assertEquals("Rings (" + shown + ") ", title());
        // Title total and loaded rows match, so every result fits on the first page.
        assertEquals(shown, count());

        click(R.id.llFilterFgPrdctList);
        // Reopening keeps the submitted choices. The panel's refresh clears them and returns the
        // price max to its bound.
        assertTrue(((CheckBox) option(R.id.ll_subItem_checkBox_FgFilter, "Engagement")).isChecked());
        click(R.id.img_refresh_FgFilter);
        assertFalse(((CheckBox) option(R.id.ll_subItem_checkBox_FgFilter, "Engagement")).isChecked());
        assertEquals("108819", text(R.id.edt_maxPrice_FgFilter));
        // Back closes the open panel and brings the bar back, while the list fragment stays on
        // screen.
        back();
        assertEquals(View.GONE, visibility(R.id.filterLayoutFgProductList));
        assertEquals(View.VISIBLE, visibility(R.id.llFilterSortByMain));
        assertTrue(screen() instanceof ProductListFragment);

        click(R.id.llFilterFgPrdctList);
        click(R.id.ll_readyToShip_FgFilter);
        // A Ready To Ship link leaves this list for a RecentViewedFragment holding the two
        // ready-to-ship rings.
        click(option(R.id.ll_readyToShipTextView_FgFilter, "Rings"));
        assertTrue(screen() instanceof RecentViewedFragment);
        assertEquals("Rings (2) ", title());
    }

    @Test
    public void filterRejectsOutOfRangeValuesAndReportsAnEmptyResult() {
        storeLogin();
        launch();
        openCategory(0);
        click(R.id.llFilterFgPrdctList);
        typeDone(R.id.edt_minPrice_FgFilter, "100");
        assertEquals("Enter Price between 15424 and 108819", toast());
        submitRefused("Enter Price between 15424 and 108819");
        typeDone(R.id.edt_minPrice_FgFilter, "15424");
        typeDone(R.id.edt_maxGoldWeight_FgFilter, "99");
        assertEquals("Enter Gold Weight between 2.1 and 8.4", toast());
        submitRefused("Enter Gold Weight between 2.1 and 8.4");
        type(R.id.edt_maxGoldWeight_FgFilter, ".");
        submitRefused("Enter Correct Range Values.");
        typeDone(R.id.edt_maxGoldWeight_FgFilter, "8.4");
        typeDone(R.id.edt_maxDiamondWeight_FgFilter, "");
        assertEquals("Enter Diamond Weight between 0.0 and 0.62", toast());
        submitRefused("Enter Diamond Weight between 0.0 and 0.62");

        // With every bound valid, the Band and Wedding choices match no ring. The result is a
        // toast, a title without a count and an empty grid.
        typeDone(R.id.edt_maxDiamondWeight_FgFilter, "0.62");
        click(R.id.ll_subItem_FgFilter);
        click(option(R.id.ll_subItem_checkBox_FgFilter, "Band"));
        click(R.id.ll_sjeFilter_One_Main_FgFilter);
        click(option(R.id.ll_sjeFilter_One_CheckBox_FgFilter, "Wedding"));
        click(R.id.txt_Submit_FgFilter);
        assertEquals("No Products Available", toast());
        assertEquals("Rings", title());
        assertEquals(0, count());
    }

    @Test
    public void filtersSubmitWithoutADiamondSectionAndStyleLinksOpenACollection() {
        storeLogin();
        launch();
        openCollection(3, 1); // Temple Heritage, Necklaces: one necklace, without diamonds
        assertEquals("Necklaces (1) ", title());
        click(R.id.llFilterFgPrdctList);
        click(R.id.ll_category_FgFilter);
        assertTrue(((CheckBox) option(R.id.ll_category_checkBox_FgFilter, "Necklaces")).isChecked());
        click(R.id.txt_Submit_FgFilter);
        assertEquals(View.GONE, visibility(R.id.filterLayoutFgProductList));
        assertEquals("Necklaces (1) ", title());

        click(R.id.llFilterFgPrdctList);
        click(R.id.ll_OurStyle_FgFilter);
        // Our Style links open the chosen collection's category list rather than filtering this
        // one.
        click(option(R.id.ll_OurStyleTextView_FgFilter, "Bridal"));
        assertTrue(screen() instanceof CategoryListFragment);
        assertEquals("Bridal", text(R.id.txtColletionNameFgCatList));
        click(HomeAndCategoriesTest.row((RecyclerView) activity.findViewById(R.id.recycCategoryFgCatList), 0)
                .findViewById(R.id.llCategoryClCatList1)); // Bridal, Rings
        click(R.id.llFilterFgPrdctList);
        click(R.id.ll_category_FgFilter);
        assertEquals(Arrays.asList("Rings (6)", "Earrings (1)", "Necklaces (1)"), texts(activity.findViewById(R.id.ll_category_checkBox_FgFilter)));
        assertTrue(((CheckBox) option(R.id.ll_category_checkBox_FgFilter, "Rings")).isChecked());
        click(option(R.id.ll_category_checkBox_FgFilter, "Earrings"));
        click(R.id.txt_Submit_FgFilter);
        // Ticking Earrings beside Rings merges both categories: 6 rings plus 1 earring gives 7.
        assertEquals("Rings (7) ", title()); // Bridal's rings and earrings
        assertEquals(7, count());
        click(R.id.llFilterFgPrdctList);
        click(R.id.img_refresh_FgFilter); // the panel is rebuilt for the submitted categories
        assertTrue(((CheckBox) option(R.id.ll_category_checkBox_FgFilter, "Earrings")).isChecked());
        back();
        // The list's own refresh drops the filter and brings back Bridal's 6 rings.
        click(R.id.imgRefreshFgPrdctList);
        assertEquals("Rings (6) ", title());
        click(R.id.llFilterFgPrdctList);
        assertEquals(Arrays.asList("Category", "Design Collection", "Price", "Gold Weight", "Diamond Weight",
                "Occasion", "Gender", "Ready To Ship", "Our Style", "Submit"), texts(activity.findViewById(R.id.filterLayoutFgProductList)));

        // A search result without diamonds hides the diamond section, and submit still succeeds
        // without it.
        search("NK3005");
        click(R.id.llFilterFgPrdctList);
        assertEquals(View.GONE, visibility(R.id.ll_diamond_FgFilter));
        click(R.id.txt_Submit_FgFilter);
        assertEquals(View.GONE, visibility(R.id.filterLayoutFgProductList));
        assertEquals("NK3005 (1) ", title());
    }

    @Test
    public void searchJustLaunchReadyToShipAndRecentlyViewedLists() {
        storeLogin();
        launch();
        search("Emerald");
        // Search results use RecentViewedFragment, titled with the query, and show no footer.
        assertTrue(screen() instanceof RecentViewedFragment);
        assertEquals("Emerald (2) ", title());
        assertEquals(View.GONE, visibility(R.id.llFooterFgPrdctList));

        // performClick without settle, then only the pending fragment transaction, captures the
        // first frame before loading: banner shown, bar hidden and no adapter yet.
        activity.findViewById(R.id.nav_txtJustLaunch).performClick();
        activity.getSupportFragmentManager().executePendingTransactions(); // its first frame: the banner
        assertEquals(View.VISIBLE, visibility(R.id.imgBannerJustLaunch_FgProductList));
        assertEquals(View.GONE, visibility(R.id.llFilterSortByMain));
        assertNull(grid().getAdapter());
        settle();
        assertEquals(View.GONE, visibility(R.id.imgBannerJustLaunch_FgProductList));
        assertEquals("Just Launch (7) ", title());
        // In Just Launch rows the cart icon is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, cell(0, R.id.imgCartClProductList).getVisibility());

        openCategory(0);
        click(cell(1, R.id.rlMainClProductList)); // RG1002, into the recently viewed
        back();
        click(R.id.llReadyToShipFgPrdctList);
        assertEquals("Rings (2) ", title());
        // Sorting ready-to-ship items first, with the stable order inside each half, gives the
        // rows this list should show, here the first two.
        assertEquals(ringPrices(Comparator.comparing(i -> i.product.readyToShip() ? 0 : 1)).subList(0, 2), prices());
        back();
        click(R.id.llRecentlyViewedFgPrdctList);
        assertEquals("Recently Viewed (1) ", title());
        // The one recently viewed row must carry the list price of item 5511.
        assertEquals((Long) server.state().listPrice(server.state().item(5511)), prices().get(0));
    }

    @Test
    public void searchListFilterKeepsToItsOwnResultsAndRefreshRestoresThem() {
        storeLogin();
        launch();
        openCategory(0); // Rings, which the search below is not about
        search("Bridal");
        assertEquals("Bridal (8) ", title());
        click(R.id.llFilterFgPrdctList);
        String minWeight = text(R.id.edt_minDiamondWeight_FgFilter);
        // A lone "." in the weight box refuses the submit. Restoring the box's original text lets
        // the same submit pass with the title unchanged.
        type(R.id.edt_minDiamondWeight_FgFilter, ".");
        submitRefused("Enter Correct Range Values.");
        type(R.id.edt_minDiamondWeight_FgFilter, minWeight);
        click(R.id.txt_Submit_FgFilter);
        assertEquals("Bridal (8) ", title());

        click(R.id.llFilterFgPrdctList);
        click(R.id.ll_category_FgFilter);
        click(option(R.id.ll_category_checkBox_FgFilter, "Rings"));
        click(option(R.id.ll_category_checkBox_FgFilter, "Earrings"));
        click(R.id.txt_Submit_FgFilter);
        assertEquals("Bridal (7) ", title());

        click(R.id.llFilterFgPrdctList);
        // The panel's refresh rebuilds it for the submitted categories, so Earrings stays ticked
        // and Submit stays visible.
        click(R.id.img_refresh_FgFilter);
        assertTrue(((CheckBox) option(R.id.ll_category_checkBox_FgFilter, "Earrings")).isChecked());
        assertEquals(View.VISIBLE, visibility(R.id.txt_Submit_FgFilter));
        back();
        // The list refresh brings back all 8 search results.
        click(R.id.imgRefreshFgPrdctList);
        assertEquals("Bridal (8) ", title());
    }

    @Test
    public void aListReturnedToAfterAnotherListShowsItsOwnItems() {
        storeLogin();
        launch();
        search("Emerald");
        search("Bridal");
        back();
        assertEquals("Emerald (2) ", title());
        assertEquals(2, count());

        openCollection(3, 1); // Temple Heritage, Necklaces
        click(R.id.llFilterFgPrdctList);
        click(R.id.ll_OurStyle_FgFilter);
        click(option(R.id.ll_OurStyleTextView_FgFilter, "Bridal"));
        click(HomeAndCategoriesTest.row((RecyclerView) activity.findViewById(R.id.recycCategoryFgCatList), 0)
                .findViewById(R.id.llCategoryClCatList1)); // Bridal, Rings
        assertEquals("Rings (6) ", title());
        back();
        back();
        assertEquals("Necklaces (1) ", title());
        assertEquals(1, count());
    }

    @Test
    public void aRecalculationWhileTheFirstPageLoadsShowsThatPageOnce() throws IOException {
        storeLogin();
        launch();
        server.state().changeMetalRate(3, 6200); // the list's recalculation then reloads it
        HttpServer relay = slowFirstPage();
        try {
            search("Emerald");
            assertEquals("Emerald (2) ", title());
            assertEquals(2, count());
            assertNoDialogShowing();
        } finally {
            // Stopped in finally so a failed assertion still frees the port; the next round starts
            // a new relay.
            relay.stop(0);
        }
        // A rate different from the first round's, so the list's recalculation happens again for
        // the category list.
        server.state().changeMetalRate(3, 6250);
        relay = slowFirstPage();
        try {
            openCategory(0);
            assertEquals("Rings (21) ", title());
            assertEquals(16, count());
            assertNoDialogShowing();
        } finally {
            relay.stop(0);
        }
    }

    @Test
    public void filterBoundsAreReadUnderACommaDecimalLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            storeLogin();
            launch();
            openCategory(0);
            click(R.id.llFilterFgPrdctList);
            assertEquals("8.4", text(R.id.edt_maxGoldWeight_FgFilter));
            click(R.id.txt_Submit_FgFilter);
            assertEquals(View.GONE, visibility(R.id.filterLayoutFgProductList));
            assertEquals("Rings (21) ", title());

            search("Bridal");
            click(R.id.llFilterFgPrdctList);
            click(R.id.txt_Submit_FgFilter);
            assertEquals(View.GONE, visibility(R.id.filterLayoutFgProductList));
            assertEquals("Bridal (8) ", title());
        } finally {
            // The default locale is shared by the whole JVM, so it is put back even when an
            // assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void readyToShipListKeepsItsCollectionAndItsBadgesFollow() {
        storeLogin();
        launch();
        openCollection(0, 0); // Bridal rings
        click(R.id.llReadyToShipFgPrdctList);
        assertEquals("Rings (1) ", title());
        click(cell(0, R.id.imgCartClProductList));
        assertEquals("1", text(R.id.txtCartCountToolbar));
        click(cell(0, R.id.imgWishListClProductList));
        assertEquals("1", text(R.id.txtWishListCountToolbar));
        click(cell(0, R.id.imgCartClProductList));
        click(cell(0, R.id.imgWishListClProductList));
        assertTrue(server.state().cartOf("42").isEmpty() && server.state().wishlistOf("42").isEmpty());
        assertEquals("0", text(R.id.txtCartCountToolbar));
        assertEquals("0", text(R.id.txtWishListCountToolbar));

        click(R.id.imgRefreshFgPrdctList);
        assertEquals("Rings (1) ", title());
    }

    @Test
    public void aListRestoredAfterADetailKeepsItsSortForLaterPages() {
        storeLogin();
        launch();
        openCategory(0);
        sortBy(R.id.txtSortByPriceLtoH);
        click(cell(0, R.id.rlMainClProductList));
        back();
        grid().scrollBy(0, 10000);
        settle();
        List<Long> sorted = new ArrayList<>(prices());
        // sort(null) uses natural order, ascending for Long. The copy keeps prices() itself
        // untouched for the comparison.
        sorted.sort(null);
        assertEquals(21, count());
        assertEquals(sorted, prices());

        click(R.id.imgLogoToolbar);
        // Banner 2 opens the Rings group through the other list. The same 21 prices must then come
        // out in descending order after High to Low.
        click(HomeAndCategoriesTest.row((RecyclerView) activity.findViewById(R.id.recycBannerFgMain), 2)
                .findViewById(R.id.imgBannerClBannerList)); // the Rings group, in the other list
        sortBy(R.id.txtSortByPriceHtoL);
        click(cell(0, R.id.rlMainClProductList));
        back();
        grid().scrollBy(0, 10000);
        settle();
        sorted.sort(Comparator.reverseOrder());
        assertEquals(sorted, prices());
    }
}
