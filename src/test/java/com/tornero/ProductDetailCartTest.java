/*
 * Drives the product detail screen under Robolectric and checks what its cart, wishlist and
 * buy-now buttons send, reading each result back from server.state() after the click that caused
 * it. The detail is reached in one of three ways: by toolbar search, by the drawer's category
 * list, or from a cart or wishlist row's edit icon. The last case puts the screen into its update
 * mode. inWishlist writes a line straight into the server's wishlist, so a test can shape it
 * before launch. The tests cover the badge counts, field validation, the price break-up, the
 * certificate popup, and the messages shown when the server refuses a request or the entry has
 * gone.
 */
package com.tornero;

import android.app.Dialog;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tornero.cart.CartTestBase;
import com.tornero.common.CommonUtilities;
import com.tornero.fragments.CartBagFragment;
import com.tornero.fragments.ProductDetailFragment;
import com.tornero.fragments.WishListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product detail's cart, wishlist and buy-now buttons, editing a cart or wishlist entry, the price break-up and certificate. */
public class ProductDetailCartTest extends CartTestBase {

    /** Searches the code from the toolbar and opens the first result, as ProductDetailTest does. */
    private void open(String code) {
        EditText search = (EditText) activity.findViewById(R.id.edtSearch);
        search.setText(code);
        // Firing IME_ACTION_SEARCH runs the search as the keyboard's search key would. settle lets
        // the result list fill, so the row 0 lookup below finds the first hit.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        click(HomeAndCategoriesTest.row((RecyclerView) activity.findViewById(R.id.recycProductFgPrdctList), 0)
                .findViewById(R.id.rlMainClProductList));
        // Fails at once if the tap did not open a detail, rather than failing later on a missing
        // detail view.
        assertTrue(screen() instanceof ProductDetailFragment);
    }

    private void openLoggedIn(String code) {
        storeLogin();
        launch();
        // open searches from the launched activity's toolbar, so launch must run first.
        open(code);
    }

    /** Drawer "Our Products", Necklaces, then the Rani bridal set: the whole set opens. */
    private void openBridalSet() {
        storeLogin();
        launch();
        click(R.id.nav_txtOurProducts);
        // Both picks go by row position. This assumes the server lists the wanted category third
        // and the set first within it. Unlike open, this helper does not assert that the detail
        // opened.
        click(HomeAndCategoriesTest.row((RecyclerView) activity.findViewById(R.id.recycCategoryFgCatList), 2).findViewById(R.id.llCategoryClCatList1));
        click(HomeAndCategoriesTest.row((RecyclerView) activity.findViewById(R.id.recycProductFgPrdctList), 0).findViewById(R.id.rlMainClProductList));
    }

    /** Picks a spinner item as a tap in its drop-down does. */
    private void select(int spinnerId, String item) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                // With animate false, setSelection only records the position. settle then lets the
                // selection callback run before the caller reads the screen.
                spinner.setSelection(i, false);
                settle();
                return;
            }
        // Throwing here makes a missing option fail at the pick instead of at a later, less
        // telling assertion.
        throw new AssertionError(item + " not offered");
    }

    private boolean heartFilled() {
        ImageView heart = (ImageView) activity.findViewById(R.id.imgWishListFgDetail);
        // Reads the resource the heart's current drawable was made from. Only heart_fill counts as
        // filled, and any other icon reads as not in the wishlist.
        return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.heart_fill;
    }

    private CheckBox style(String label) {
        ViewGroup box = (ViewGroup) activity.findViewById(R.id.llOneStyleCheckBoxFgDetail);
        // Searches only the first check-box row, and casts every child there to CheckBox.
        for (int i = 0; i < box.getChildCount(); i++)
            if (((CheckBox) box.getChildAt(i)).getText().toString().equals(label))
                return (CheckBox) box.getChildAt(i);
        throw new AssertionError(label);
    }

    private void assertNoDialogShowing() {
        // Walks every dialog shown during the test, not just the latest, so a dialog left open by
        // any earlier step fails the check.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d.isShowing());
    }

    private ShopState.Line inWishlist(int orderItemId) {
        ShopState st = server.state();
        ShopState.Item it = st.item(orderItemId);
        // Builds a configuration for the item's product that holds only this item.
        ShopState.Config c = st.newConfig(it.product, List.of(it), false);
        // The line is filed under the customer key "42", which the tests' cartOf and wishlistOf
        // lookups also use.
        ShopState.Line l = st.newLine("42", st.newSessionLabel(), c, c.items.get(0), 0, 1);
        // Appending to the server's list directly means the app only sees the line on its next
        // load of the wishlist. That is why callers plant it before launch or before opening the
        // list.
        st.wishlist.add(l);
        return l;
    }

    @Test
    public void addToCartKeepsTheOptionsStampingAndRemarkAndTheBadgeFollows() {
        openLoggedIn("RG1002");
        // Starting at 0 means the "1" checked after the tap counts exactly one added line.
        assertEquals("0", text(R.id.txtCartCountToolbar));
        select(R.id.spinnerMetalQlyFgDetail, "PT950");
        select(R.id.spinnerCertificationFgDetail, "IGI");
        select(R.id.spinnerProductSizeFgDetail, "18");
        type(R.id.edtQtyFgDetail, "2");
        type(R.id.edtStampingFgDetail, "AR");
        type(R.id.edtRemarkFgDetail, "Gift box");
        click(R.id.txtAddToCartProductDetail);
        assertEquals("Product Added to Cart.", toast());
        // A successful add closes the detail.
        assertFalse(screen() instanceof ProductDetailFragment);
        assertEquals("1", text(R.id.txtCartCountToolbar));
        List<ShopState.Line> cart = server.state().cartOf("42");
        assertEquals(1, cart.size());
        ShopState.Line line = cart.get(0);
        assertEquals("RG1002", line.item().styleCode);
        assertEquals(2, line.qty);
        // The picks above are expected on the line as server ids: PT950 as quality 4, IGI as
        // certificate 1, and size 18 as size id 15.
        assertEquals(4, line.cfg.qly);
        assertEquals(1, line.cfg.certificateId);
        assertEquals(15, line.ci().sizeId);
        assertEquals("AR", line.stamping);
        assertEquals("Gift box", line.remark);
    }

    @Test
    public void theHeartAddsToAndRemovesFromTheWishlistAndTheBadgeFollows() {
        openLoggedIn("RG1002");
        assertFalse(heartFilled());
        click(R.id.imgWishListFgDetail);
        assertTrue(heartFilled());
        assertEquals("1", text(R.id.txtWishListCountToolbar));
        // The wishlist line is checked by style code only, through its item.
        assertEquals("RG1002", server.state().wishlistOf("42").get(0).item().styleCode);
        click(R.id.imgWishListFgDetail);
        assertFalse(heartFilled());
        assertEquals("0", text(R.id.txtWishListCountToolbar));
        // The second tap on the same heart removes the line it added.
        assertTrue(server.state().wishlistOf("42").isEmpty());
    }

    @Test
    public void buyNowAddsToTheCartAndOpensIt() {
        openLoggedIn("RG1002");
        // Keeps only the digits of the shown price, so a text such as " 12,500 /-" becomes "12500"
        // and can be compared with the server's figure.
        String shown = text(R.id.txtProductPriceFgDetail).replaceAll("[^0-9]", "");
        click(R.id.txtBuyNowProductDetail);
        assertTrue(screen() instanceof CartBagFragment);
        assertEquals("1", text(R.id.txtCartCountToolbar));
        assertEquals(shown, String.valueOf(server.state().lineMrp(server.state().cartOf("42").get(0)))); // the size left alone
        assertEquals(1, rows(R.id.rvCartItemListCartFgCart));
        assertTrue(texts(row(R.id.rvCartItemListCartFgCart, 0)).contains("RG1002"));

        // Back from the cart returns to the same detail, whose options are still set.
        activity.onBackPressed();
        settle();
        assertTrue(screen() instanceof ProductDetailFragment);
        click(R.id.txtAddToCartProductDetail);
        assertEquals("Product Added to Cart.", toast());
        // Unlike buy now, a plain add leaves the cart closed and only bumps the badge, here to 2.
        assertFalse(screen() instanceof CartBagFragment);
        assertEquals("2", text(R.id.txtCartCountToolbar));
    }

    @Test
    public void editingACartEntryUpdatesItsLine() {
        inCart(5511, 3);
        openCart();
        // The pencil on the cart row opens the detail for that line instead of a fresh product.
        click(row(R.id.rvCartItemListCartFgCart, 0).findViewById(R.id.img_edititem_cartitem_celllist));
        assertTrue(screen() instanceof ProductDetailFragment);
        assertEquals("Update", text(R.id.txtAddToCartProductDetail));
        // In update mode the main button reads Update and the buy-now block is hidden, so only the
        // one save path exists.
        assertEquals(View.GONE, activity.findViewById(R.id.llBuyNowFgDetail).getVisibility());
        assertEquals("3", text(R.id.edtQtyFgDetail));
        // The size spinner comes up on the line's stored size, not a default.
        assertEquals("14", ((Spinner) activity.findViewById(R.id.spinnerProductSizeFgDetail)).getSelectedItem().toString());
        select(R.id.spinnerMetalQlyFgDetail, "PT950");
        select(R.id.spinnerProductSizeFgDetail, "16");
        type(R.id.edtRemarkFgDetail, "Matte");
        click(R.id.txtAddToCartProductDetail);
        assertEquals("Product Updated.", toast());
        assertTrue(screen() instanceof CartBagFragment);
        List<ShopState.Line> cart = server.state().cartOf("42");
        assertEquals(1, cart.size());
        assertEquals(4, cart.get(0).cfg.qly);
        assertEquals(14, cart.get(0).ci().sizeId);
        // The quantity is unchanged at 3 and the badge stays at 1, so the update replaced the line
        // rather than adding a second one.
        assertEquals(3, cart.get(0).qty);
        assertEquals("Matte", cart.get(0).remark);
        assertEquals("1", text(R.id.txtCartCountToolbar));
        List<String> shown = texts(row(R.id.rvCartItemListCartFgCart, 0));
        assertTrue(shown.toString(), shown.contains("Platinum PT950") && shown.contains("16") && shown.contains("Matte"));
    }

    @Test
    public void editingAWishlistEntryUpdatesItsLine() {
        ShopState.Line old = inWishlist(5511);
        // These values are changed before launch, so the edit screen must load them from the
        // server's line.
        old.cfg.certificateId = 2;
        old.cfg.hallmarkId = 1;
        old.remark = "Gift";
        storeLogin();
        launch();
        click(R.id.rlWishListToolbar);
        click(row(R.id.rvWishListFgWishList, 0).findViewById(R.id.img_edit_cl_wish_list));
        assertTrue(screen() instanceof ProductDetailFragment);
        assertEquals("Update", text(R.id.txtAddToCartProductDetail));
        assertEquals(View.GONE, activity.findViewById(R.id.llBuyNowFgDetail).getVisibility());
        // Certificate id 2 should show as GIA, and hallmark id 1 as BIS Hallmark.
        assertEquals("GIA", ((Spinner) activity.findViewById(R.id.spinnerCertificationFgDetail)).getSelectedItem().toString());
        assertEquals("BIS Hallmark", ((Spinner) activity.findViewById(R.id.spinnerHallMarkFgDetail)).getSelectedItem().toString());
        assertEquals("Gift", text(R.id.edtRemarkFgDetail));
        select(R.id.spinnerMetalToneFgDetail, "Rose");
        click(R.id.txtAddToCartProductDetail);
        assertEquals("Product Updated.", toast());
        assertTrue(screen() instanceof WishListFragment);
        List<ShopState.Line> wishlist = server.state().wishlistOf("42");
        assertEquals(1, wishlist.size());
        // The update replaces the old line object with a new one rather than editing it in place.
        assertFalse(wishlist.contains(old));
        // Rose is stored as tone 3, and the fields left alone (certificate and remark) carry over.
        assertEquals(3, wishlist.get(0).cfg.tone);
        assertEquals(2, wishlist.get(0).cfg.certificateId);
        assertEquals("Gift", wishlist.get(0).remark);
        assertEquals("1", text(R.id.txtWishListCountToolbar));
    }

    /** Each row of the open break-up shows its item's figures as the server prices the session. */
    private void assertBreakUpAsTheServerPricesIt() {
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recycViewPriceBackUpFgDetail);
        // One row per set item, three in all.
        assertEquals(3, rows.getAdapter().getItemCount());
        ShopState.Config c = null;
        // Keeps the last configuration in the map's iteration order. This relies on that being the
        // session of the open detail.
        for (ShopState.Config s : server.state().sessions.values()) c = s;
        // Figures are formatted with the en-IN locale, so the expected strings group digits the
        // way the rows do.
        NumberFormat in = NumberFormat.getNumberInstance(new Locale("en", "in"));
        String[] names = {"Necklaces", "Earrings", "Rings"};
        for (int i = 0; i < 3; i++) {
            JSONObject p = server.state().price(c, c.items.get(i));
            // MRP and the labour, other-charge and tax amounts end in "/-", while the metal and
            // diamond amounts do not. The weights are plain double strings, for example 6.2 gives
            // "6.2".
            List<String> expected = List.of(names[i], "\u20B9 " + in.format(p.optLong("MRP")) + "/-",
                    p.optDouble("GrossWt") + "", p.optDouble("DiaWt") + "", p.optDouble("StoneWt") + "",
                    "\u20B9 " + in.format(p.optDouble("MetalAmt")), "\u20B9 " + in.format(p.optDouble("DiaAmt")),
                    "\u20B9 " + in.format(p.optDouble("TotalLabour")) + "/-", "\u20B9 " + in.format(p.optDouble("TotalOtherCharge")) + "/-",
                    "\u20B9 " + in.format(p.optDouble("TaxAmount")) + "/-");
            List<String> shown = texts(HomeAndCategoriesTest.row(rows, i));
            // containsAll ignores order and extra texts in the row. The message prints both lists
            // for diagnosis.
            assertTrue(shown + " " + expected, shown.containsAll(expected));
        }
    }

    @Test
    public void thePriceBreakUpShowsTheServersRowsAndFollowsAnOption() {
        openBridalSet();
        View panel = activity.findViewById(R.id.llViewPriceBackUpFgDetail);
        assertEquals(View.GONE, panel.getVisibility());
        click(R.id.txtViewPriceBackUpFgDetail);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The server's prices are recomputed by the helper on each call.
        assertBreakUpAsTheServerPricesIt();
        select(R.id.spinnerMetalQlyFgDetail, "14K");
        // After the metal change, the rows must match the server's new prices, not the ones first
        // shown.
        assertBreakUpAsTheServerPricesIt();
        // The same link toggles the panel shut.
        click(R.id.txtViewPriceBackUpFgDetail);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void aReadyToShipItemShowsItsCertificate() {
        // The policy is set before opening, so the check below can see whether loading the item
        // changed it.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        openLoggedIn("JW-24031");
        // the image is fetched off the main thread, whose policy is left as it was
        assertEquals(StrictMode.ThreadPolicy.LAX.toString(), StrictMode.getThreadPolicy().toString());
        // For this item the certification block is hidden and the metal spinner is disabled, but
        // the certificate link is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.llMainCertificationFgDetail).getVisibility());
        assertFalse(activity.findViewById(R.id.spinnerMetalQlyFgDetail).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llViewCertificateFgDetail).getVisibility());
        click(R.id.txtViewCertificateFgDetail);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // A non-null drawable shows the certificate image was loaded into the popup.
        assertNotNull(((ImageView) popup.findViewById(R.id.imgCertificateViewCertificatePopUp)).getDrawable());
        click(popup.findViewById(R.id.imgCloseViewCertificatePopUp));
        assertFalse(popup.isShowing());
    }

    @Test
    public void theButtonsNeedAQuantityAndATickedSetItem() {
        openBridalSet();
        type(R.id.edtQtyFgDetail, "");
        click(R.id.txtAddToCartProductDetail);
        // An empty quantity is caught before anything is sent.
        assertEquals("Enter Quantity.", toast());
        type(R.id.edtQtyFgDetail, "0");
        click(R.id.imgWishListFgDetail);
        // The wishlist path rejects zero with a message that has no final period, unlike the
        // quantity field's own check.
        assertEquals("Enter Correct Quantity", toast());
        type(R.id.edtQtyFgDetail, "1");
        // All starts ticked, so this tap leaves no set item ticked.
        click(style("All"));
        // Each of the three buttons must refuse, and none may leave the detail.
        for (int button : new int[]{R.id.txtAddToCartProductDetail, R.id.txtBuyNowProductDetail, R.id.imgWishListFgDetail}) {
            click(button);
            assertEquals("Please Select At Least One Style.", toast());
            assertTrue(screen() instanceof ProductDetailFragment);
        }
        // No refused tap reached the server.
        assertTrue(server.state().cartOf("42").isEmpty());
        assertTrue(server.state().wishlistOf("42").isEmpty());

        click(style("Earrings"));
        click(R.id.txtAddToCartProductDetail);
        assertEquals("Product Added to Cart.", toast());
        assertEquals(1, server.state().cartOf("42").size());
        // With only Earrings ticked, just that set item is added.
        assertEquals("ST1001-ER", server.state().cartOf("42").get(0).item().styleCode);
    }

    @Test
    public void theServersRefusalsAreShownAndTheScreenCloses() {
        openLoggedIn("JW-24031");
        type(R.id.edtQtyFgDetail, "2");
        click(R.id.txtAddToCartProductDetail);
        // Asking for 2 when the server holds 1 shows the server's own message, and the detail
        // closes.
        assertEquals("Only 1 piece(s) of JW-24031 in stock.", toast());
        assertFalse(screen() instanceof ProductDetailFragment);

        // The search results are still listed behind the closed detail, so row 0 reopens the same
        // item.
        click(HomeAndCategoriesTest.row((RecyclerView) activity.findViewById(R.id.recycProductFgPrdctList), 0)
                .findViewById(R.id.rlMainClProductList));
        // Clearing the sessions makes the buy-now request fail, and the generic message is shown.
        server.state().sessions.clear();
        click(R.id.txtBuyNowProductDetail);
        assertEquals("Something went wrong!", toast());
        assertFalse(screen() instanceof ProductDetailFragment);

        click(HomeAndCategoriesTest.row((RecyclerView) activity.findViewById(R.id.recycProductFgPrdctList), 0)
                .findViewById(R.id.rlMainClProductList));
        server.state().users.remove(server.state().user("42")); // the server now sees a guest
        click(R.id.imgWishListFgDetail);
        assertEquals("Please login to continue.", toast());
        // The wishlist refusal leaves the detail open.
        assertTrue(screen() instanceof ProductDetailFragment);
        click(R.id.txtAddToCartProductDetail);
        assertEquals("Please login to continue.", toast());
        // The add-to-cart refusal shows the same message but closes the detail.
        assertFalse(screen() instanceof ProductDetailFragment);
        // Checks the raw lists across all customers, so nothing was stored under any key.
        assertTrue(server.state().cart.isEmpty());
        assertTrue(server.state().wishlist.isEmpty());
        assertNoDialogShowing();
    }

    @Test
    public void updatingAnEntryThatWasRemovedMeanwhileSaysSo() {
        inCart(5511, 1);
        inCart(5531, 1);
        inWishlist(5511);
        openCart();
        click(row(R.id.rvCartItemListCartFgCart, 0).findViewById(R.id.img_edititem_cartitem_celllist));
        // The first cart line is removed on the server while its edit screen is open.
        server.state().cart.remove(0);
        click(R.id.txtAddToCartProductDetail);
        assertEquals("This product is no longer in your cart.", toast());
        // The screen goes back to the cart, which reloads and shows only the remaining line.
        assertTrue(screen() instanceof CartBagFragment);
        assertEquals(1, rows(R.id.rvCartItemListCartFgCart));

        click(R.id.rlWishListToolbar);
        click(row(R.id.rvWishListFgWishList, 0).findViewById(R.id.img_edit_cl_wish_list));
        // The wishlist is emptied while the wishlist line is being edited.
        server.state().wishlist.clear();
        click(R.id.txtAddToCartProductDetail);
        assertEquals("This product is no longer in your wishlist.", toast());
        assertNoDialogShowing();
    }

    @Test
    public void aWishlistUpdateThatCannotReachTheServerClosesItsDialog() {
        inWishlist(5511);
        storeLogin();
        launch();
        click(R.id.rlWishListToolbar);
        click(row(R.id.rvWishListFgWishList, 0).findViewById(R.id.img_edit_cl_wish_list));
        // CommonUtilities.url is a static field, so every later request in this test goes to this
        // address.
        CommonUtilities.url = "http://127.0.0.1:1/RESTServices/"; // nothing answers there
        click(R.id.txtAddToCartProductDetail);
        // The failed update keeps the detail open and leaves no dialog showing.
        assertTrue(screen() instanceof ProductDetailFragment);
        assertNoDialogShowing();
    }
}
