/*
 * Drives the wishlist and My Orders screens through the app's UI, then checks the results on
 * screen and in the shop server's state. Each test first seeds server.state() for user "42",
 * either with wishlist lines through inWishlist or through the orders list. It then logs in,
 * launches the activity and clicks through to the screen. Assertions read the current screen
 * fragment and its arguments, toasts, toolbar badges, list rows and Robolectric's latest dialog,
 * plus the server-side cart and wishlist afterwards.
 */
package com.tornero.cart;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tornero.R;
import com.tornero.common.CommonUtilities;
import com.tornero.fragments.MyOrdersMainFragment;
import com.tornero.fragments.MyOrdersTabFragment;
import com.tornero.fragments.ProductDetailFragment;
import com.tornero.fragments.WishListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WishListAndOrdersTest extends CartTestBase {

    /** Puts an item in user 42's wishlist as the product screens' App_AddToWishlist would have. */
    private ShopState.Line inWishlist(int orderItemId) {
        // Each call adds a new line, even for an item id already listed, so 45 calls with 5511
        // give 45 rows. Tests seed these lines before openWishlist so the first load lists them.
        ShopState st = server.state();
        ShopState.Item it = st.item(orderItemId);
        ShopState.Config c = st.newConfig(it.product, List.of(it), false);
        // The line belongs to user "42", whose cart and wishlist the tests read back. Its id is
        // what the detail screen's OrderWishListId and the cart line's fromWishlistId are compared
        // against.
        ShopState.Line l = st.newLine("42", st.newSessionLabel(), c, c.items.get(0), 0, 1);
        st.wishlist.add(l);
        return l;
    }

    private void openWishlist() {
        // Login is stored before launch; without it the toolbar button only shows a login toast,
        // as theWishlistButtonNeedsALoginAndItems checks.
        storeLogin();
        launch();
        click(R.id.rlWishListToolbar);
    }

    private View wishButton(int id) {
        // Always row 0: after a delete, the next item moves into that position.
        return row(R.id.rvWishListFgWishList, 0).findViewById(id);
    }

    @Test
    public void wishlistListsTheItems() {
        inWishlist(5511);
        inWishlist(5531);
        openWishlist();
        assertTrue(screen() instanceof WishListFragment);
        // The badge counts the two seeded lines, and the first row is item 5511, whose product
        // code is RG1002.
        assertEquals("2", text(R.id.txtWishListCountToolbar));
        assertEquals(2, rows(R.id.rvWishListFgWishList));
        List<String> first = texts(row(R.id.rvWishListFgWishList, 0));
        assertTrue(first.toString(), first.contains("RG1002"));
    }

    @Test
    public void editOpensTheProductDetail() {
        ShopState.Line l = inWishlist(5511);
        openWishlist();
        click(wishButton(R.id.img_edit_cl_wish_list));
        assertTrue(screen() instanceof ProductDetailFragment);
        // The detail screen learns where it was opened from, and which wishlist line it edits,
        // from these arguments.
        assertEquals("WishList", screen().getArguments().getString("IsFrom"));
        assertEquals(l.id, screen().getArguments().getString("OrderWishListId"));
        assertEquals("RG1002", screen().getArguments().getString("ProductCode"));
    }

    @Test
    public void moveToCartOnce() {
        ShopState.Line l = inWishlist(5511);
        openWishlist();
        assertEquals("0", text(R.id.txtCartCountToolbar));
        // The badge goes from 0 to 1, and the new cart line points back at the wishlist line it
        // came from.
        click(wishButton(R.id.img_cart_cl_wish_list));
        assertEquals("Product Added to Cart", toast());
        assertEquals("1", text(R.id.txtCartCountToolbar));
        assertEquals(l.id, server.state().cartOf("42").get(0).fromWishlistId);
        // the wishlist keeps it
        assertEquals(1, rows(R.id.rvWishListFgWishList));

        // Moving the same line a second time is refused with a toast, and the server's cart still
        // holds one line.
        click(wishButton(R.id.img_cart_cl_wish_list));
        assertEquals("This product is already in your cart.", toast());
        assertEquals(1, server.state().cartOf("42").size());
    }

    @Test
    public void deleteFollowsTheBadge() {
        inWishlist(5511);
        inWishlist(5531);
        openWishlist();
        // Deletes row 0, item 5511, so the row count, the badge and the server all drop to one
        // line, leaving item 5531's JW-24031.
        click(wishButton(R.id.img_delete_cl_wish_list));
        assertEquals("Product Deleted Successfully!.", toast());
        assertEquals(1, rows(R.id.rvWishListFgWishList));
        assertEquals("1", text(R.id.txtWishListCountToolbar));
        assertEquals("JW-24031", server.state().wishlistOf("42").get(0).item().jewelCode);
    }

    @Test
    public void aLongWishlistPagesAgainAfterAProductIsOpened() {
        for (int i = 0; i < 45; i++) inWishlist(5511);
        openWishlist();
        RecyclerView list = activity.findViewById(R.id.rvWishListFgWishList);
        // Only 30 of the 45 rows load at first; scrolling far past the end and settling loads the
        // remaining 15.
        assertEquals(30, rows(R.id.rvWishListFgWishList));
        list.scrollBy(0, 10000);
        settle();
        assertEquals(45, rows(R.id.rvWishListFgWishList));

        // Brings row 0 back on screen before wishButton reads it.
        list.scrollToPosition(0);
        settle();
        click(wishButton(R.id.img_edit_cl_wish_list));
        assertTrue(screen() instanceof ProductDetailFragment);
        activity.onBackPressed();
        settle();
        assertTrue(screen() instanceof WishListFragment);
        // Looked up again so the checks use the list on screen after going back, which starts over
        // at 30 rows and pages again.
        list = activity.findViewById(R.id.rvWishListFgWishList);
        assertEquals(30, rows(R.id.rvWishListFgWishList));
        list.scrollBy(0, 10000);
        settle();
        assertEquals(45, rows(R.id.rvWishListFgWishList));
    }

    @Test
    public void theWishlistRowsWorkInADeviceLanguageWithItsOwnDigits() {
        Locale before = Locale.getDefault();
        // Marathi (India), a locale with its own digits; the default locale is JVM-wide, so
        // finally restores it for later tests.
        Locale.setDefault(new Locale("mr", "IN"));
        try {
            inWishlist(5511);
            inWishlist(5531);
            openWishlist();
            List<String> first = texts(row(R.id.rvWishListFgWishList, 0));
            // Prices still start with the rupee sign and a space, and deleting still removes the
            // right line on the server.
            assertTrue(first.toString(), first.stream().anyMatch(t -> t.startsWith("\u20B9 ")));
            click(wishButton(R.id.img_delete_cl_wish_list));
            assertEquals("Product Deleted Successfully!.", toast());
            assertEquals(1, rows(R.id.rvWishListFgWishList));
            assertEquals("JW-24031", server.state().wishlistOf("42").get(0).item().jewelCode);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void theWishlistButtonNeedsALoginAndItems() {
        launch();
        click(R.id.rlWishListToolbar);
        assertEquals("Please Login to Continue!.", toast());
        // Tears down the first activity so openWishlist can log in and launch again.
        controller.pause().stop().destroy();
        openWishlist();
        // Logged in but with nothing seeded, the wishlist is refused with a toast and its screen
        // is not opened.
        assertEquals("No Items in Catalogue!.", toast());
        assertFalse(screen() instanceof WishListFragment);
    }

    private MyOrdersTabFragment tab(String name) {
        // Only a visible MyOrdersTabFragment whose TabName argument matches counts, so a page that
        // exists but is not shown is skipped. If none matches, an AssertionError names the tab.
        for (Fragment f : screen().getChildFragmentManager().getFragments())
            if (f instanceof MyOrdersTabFragment && f.isVisible() && name.equals(f.getArguments().getString("TabName")))
                return (MyOrdersTabFragment) f;
        throw new AssertionError("no tab " + name);
    }

    private void openMyOrders() {
        storeLogin();
        launch();
        // The welcome text opens the profile popup as a dialog, and its My Order entry opens the
        // screen.
        click(R.id.txtUserWelComeToolbar);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txtMyOrderPopupProfile));
    }

    @Test
    public void myOrdersShowsPendingAndCompletedAndTheDetail() {
        // The seeded orders list holds the completed order at index 0 and the pending one at index
        // 1.
        ShopState.Order pending = server.state().orders.get(1), done = server.state().orders.get(0);
        openMyOrders();
        assertTrue(screen() instanceof MyOrdersMainFragment);
        TabLayout tabs = activity.findViewById(R.id.tab_layoutFgMyOrder);
        assertEquals("Pending Order", tabs.getTabAt(0).getText());
        assertEquals("Completed Order", tabs.getTabAt(1).getText());
        List<String> row = texts(tab("Pending Order").getView());
        assertTrue(row.toString(), row.contains(pending.number) && row.contains("2"));

        // Selecting the second tab and settling makes the Completed Order page the visible one
        // that tab() finds.
        tabs.getTabAt(1).select();
        settle();
        View doneView = tab("Completed Order").getView();
        assertTrue(texts(doneView).contains(done.number));

        click(doneView.findViewById(R.id.llMainClMyOrder));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertEquals(done.number, ((TextView) detail.findViewById(R.id.tvOrderNoFgMyOrder)).getText().toString());
        // The detail prints the total in formattedCurrency's format followed by "/-"; total is
        // cast to double for that call.
        assertEquals(CommonUtilities.formattedCurrency((double) done.total) + "/-",
                ((TextView) detail.findViewById(R.id.tvTotalPriceFgMyOrder)).getText().toString());
        android.support.v7.widget.RecyclerView items = detail.findViewById(R.id.rvOrderDetailFgMyOrder);
        // The completed order's detail lists two items, and its close icon hides the dialog.
        assertEquals(2, items.getAdapter().getItemCount());
        click(detail.findViewById(R.id.imgCloseFgMyOrder));
        assertFalse(detail.isShowing());
    }

    @Test
    public void myOrdersWithNoOrdersShowsNoData() {
        // With no orders at all, the Pending Order tab shows its no-data text.
        server.state().orders.clear();
        openMyOrders();
        assertTrue(tab("Pending Order").getView().findViewById(R.id.txtNoDataFgMyOrdersList).isShown());
    }
}
