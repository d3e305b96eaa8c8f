/*
 * Exercises the product detail screen through the launched activity and checks both what it shows
 * and what reaches the server. It covers the image pager and zoom popup, set-item check boxes with
 * their price and weight totals, quantity limits, sizes, metal, diamond, colour-stone, certificate
 * and hallmark choices, and related and similar products. Most choices are checked twice: once on
 * screen and once in the configuration the server keeps for the open detail, which session()
 * finds. Spinner picks follow a tap's single selection. drawFrames moves the main looper's clock
 * while drawing, so a drawer slide finishes before it is asserted.
 */
package com.tornero;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tornero.fragments.MainFragment;
import com.tornero.fragments.ProductDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopState;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product detail: images, set items, quantity, sizes, options, related and similar picks. */
public class ProductDetailTest extends AppTestBase {

    /** Drawer "Our Products", Necklaces, then the Rani bridal set's necklace: the whole set opens. */
    private void openBridalSet() {
        click(R.id.nav_txtOurProducts);
        click(HomeAndCategoriesTest.row(list(R.id.recycCategoryFgCatList), 2).findViewById(R.id.llCategoryClCatList1));
        click(HomeAndCategoriesTest.row(list(R.id.recycProductFgPrdctList), 0).findViewById(R.id.rlMainClProductList));
        // Fails at once if the tap did not open a detail.
        assertTrue(screen() instanceof ProductDetailFragment);
    }

    /** Searches the code from the toolbar and opens the first result. */
    private void open(String code) {
        EditText search = (EditText) activity.findViewById(R.id.edtSearch);
        search.setText(code);
        // The search key action runs the search. settle lets the result list fill before row 0 is
        // read.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        click(HomeAndCategoriesTest.row(list(R.id.recycProductFgPrdctList), 0).findViewById(R.id.rlMainClProductList));
    }

    private RecyclerView list(int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private long price() {
        // Drops every non-digit, so " 0 /-" reads as 0 and grouping separators do not matter.
        return Long.parseLong(text(R.id.txtProductPriceFgDetail).replaceAll("[^0-9]", ""));
    }

    private String weights() {
        // Joins the three totals with " |". The texts carry their own spacing, for example "6.2
        // gms |0.68 ct |0.8 ct".
        return text(R.id.txtTotalGoldWtFgDetail) + " |" + text(R.id.txtTotalDiamondWtFgDetail) + " |"
                + text(R.id.txtTotalColorStoneFgDetail);
    }

    /** Picks an item of a spinner as a tap in its drop-down does (one selection, reported on layout). */
    private void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                // With animate false there is one selection, and settle lets its callback and any
                // repricing run.
                spinner.setSelection(i, false);
                settle();
                return;
            }
        throw new AssertionError(item + " not offered");
    }

    private Spinner spinner(int id) {
        return (Spinner) activity.findViewById(id);
    }

    private Spinner rowSpinner(int listId, int row, int spinnerId) {
        // Uses the child index, so the row must be on screen and laid out from position 0 for the
        // index to match the adapter position.
        return (Spinner) list(listId).getChildAt(row).findViewById(spinnerId);
    }

    private CheckBox style(String label) {
        // Looks through both check-box rows in order and returns the first box whose label
        // matches.
        for (int id : new int[]{R.id.llOneStyleCheckBoxFgDetail, R.id.llTwoStyleCheckBoxFgDetail}) {
            ViewGroup box = (ViewGroup) activity.findViewById(id);
            for (int i = 0; i < box.getChildCount(); i++)
                if (((CheckBox) box.getChildAt(i)).getText().toString().equals(label))
                    return (CheckBox) box.getChildAt(i);
        }
        throw new AssertionError(label);
    }


    /** The configuration the server keeps for the open detail. */
    private ShopState.Config session() {
        ShopState.Config last = null;
        // Keeps the last configuration in the map's iteration order. This relies on the open
        // detail's session being last.
        for (ShopState.Config c : server.state().sessions.values())
            last = c;
        return last;
    }

    /** Draws the window frame by frame, as a device does, with the clock moving: a drawer slides only while drawn. */
    private void drawFrames() {
        View window = activity.getWindow().getDecorView();
        // The bitmap is the size of the laid-out decor view, so this needs a window that has
        // already been measured.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms move the clock about a second, long enough for a drawer slide.
        for (int frame = 0; frame < 60; frame++) {
            window.draw(canvas);
            // Moves the main looper's clock and runs what falls due, so animation steps advance
            // between draws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        settle();
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.viewPagerMainImageFgDetail);
    }

    @Test
    public void detailShowsImagesZoomSetItemsQuantityAndSizes() {
        storeLogin();
        launch();
        openBridalSet();
        // The header lists each set item's style code, with " /" after all but the last.
        assertEquals(Arrays.asList("ST1001-NK /", "ST1001-ER /", "ST1001-RG"), texts(activity.findViewById(R.id.llHeaderSubOneFgDetail)));
        // Opening the set records its product once in the customer's recently viewed list.
        assertEquals(Arrays.asList(5501), server.state().user("42").recentlyViewed);

        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgNextMainImageFgDetail).getVisibility());
        click(R.id.imgNextMainImageFgDetail);
        assertEquals(1, pager().getCurrentItem());
        click(R.id.imgPrevMainImageFgDetail);
        click(R.id.imgNextMainImageFgDetail);
        // Pager pages are found by a tag equal to their position.
        View page = pager().findViewWithTag(1);
        click(page.findViewById(R.id.imgProductClFgDetailPrdctList));
        Dialog zoom = ShadowDialog.getLatestDialog();
        ViewPager zoomPager = (ViewPager) zoom.findViewById(R.id.viewPagerZoomImagePopUpFgProductDetail);
        assertEquals(2, zoomPager.getAdapter().getCount());
        // The zoom popup opens on the page that was tapped, not on the first.
        assertEquals(1, zoomPager.getCurrentItem());
        click(zoom.findViewById(R.id.imgClosePopUpFgProductDetail));
        assertFalse(zoom.isShowing());

        // This is the price with all items ticked, used as the baseline for the checks below.
        long set = price();
        assertEquals("All", texts(activity.findViewById(R.id.llOneStyleCheckBoxFgDetail)).get(0));
        assertTrue(style("All").isChecked());
        click(style("All"));
        // With nothing ticked, the price and all three weights drop to zero.
        assertEquals(" 0 /-", text(R.id.txtProductPriceFgDetail));
        assertEquals(" 0 gms | 0 ct | 0 ct", weights());
        click(style("Earrings"));
        // One item prices above zero but below the whole set.
        assertTrue(price() > 0 && price() < set);
        assertEquals("6.2 gms |0.68 ct |0.8 ct", weights());
        click(style("Earrings"));
        assertEquals(" 0 /-", text(R.id.txtProductPriceFgDetail));
        click(style("All"));
        assertEquals(set, price());

        click(R.id.imgQtyPlusFgDetail);
        assertEquals("2", text(R.id.edtQtyFgDetail));
        // The shown price is the unit price times the quantity.
        assertEquals(2 * set, price());
        typeDone(R.id.edtQtyFgDetail, "9999");
        // 9999 is accepted, and 10000 is rejected in the quantity test, so 9999 is the highest
        // quantity allowed.
        assertEquals(9999 * set, price());
        click(R.id.imgQtyMinusFgDetail);
        assertEquals("9998", text(R.id.edtQtyFgDetail));
        assertEquals(9998 * set, price());

        View sizeRow = ((ViewGroup) activity.findViewById(R.id.llMainProductSizeFgDetail)).getChildAt(0);
        assertEquals("Rings Size", ((TextView) sizeRow.findViewById(R.id.txtProductSizeFgDetail)).getText().toString());
        Spinner sizes = (Spinner) sizeRow.findViewById(R.id.spinnerProductSizeFgDetail);
        assertEquals(5, sizes.getCount());
        assertEquals("14", sizes.getSelectedItem().toString()); // the item's default size, as priced
    }

    @Test
    public void metalDiamondStoneCertificateAndHallmarkRepriceAndStampingGoesWithTheCartEntry() {
        storeLogin();
        launch();
        openBridalSet();
        long price = price();
        // 14K prices lower, and the session's quality becomes 1.
        select(spinner(R.id.spinnerMetalQlyFgDetail), "14K");
        assertTrue(price() < price);
        assertEquals(1, session().qly);
        price = price();
        select(spinner(R.id.spinnerMetalToneFgDetail), "Rose");
        assertEquals(3, session().tone);
        assertNotEquals(price, price());

        click(R.id.txtChangeDiamondFgDetail);
        price = price();
        // the Round row's quality, then its tone (Fancy Yellow is offered in SI-IJ only)
        select(rowSpinner(R.id.recyclerViewDiamondShapeFgDetail, 0, R.id.spinnerDmndQlyClChangeDmndList), "SI-IJ");
        // The summary lists each diamond row's quality and tone, separated by commas.
        assertEquals("Diamond : SI-IJ White, VS-GH White", text(R.id.txtChangeDiamondFgDetail));
        assertTrue(price() < price);
        select(rowSpinner(R.id.recyclerViewDiamondShapeFgDetail, 0, R.id.spinnerDmndToneClChangeDmndList), "Fancy Yellow");
        assertEquals("Diamond : SI-IJ Fancy Yellow, VS-GH White", text(R.id.txtChangeDiamondFgDetail));
        // The session's first item records the Round row's choice as a pair under that stone key.
        assertArrayEquals(new int[]{3, 3}, session().items.get(0).stones.get(9002));

        click(R.id.txtChangeColorStoneFgDetail);
        price = price();
        select(rowSpinner(R.id.recViewChangeColorStoneFgDetail, 0, R.id.spinnerCSQlyClChangeCSList), "AAA");
        assertEquals("Color Stone : Ruby AAA Pinkish Red, Ruby AA Pinkish Red", text(R.id.txtChangeColorStoneFgDetail));
        // AAA on the first stone row raises the price.
        assertTrue(price() > price);

        price = price();
        select(spinner(R.id.spinnerCertificationFgDetail), "IGI");
        assertEquals(1, session().certificateId);
        select(spinner(R.id.spinnerHallMarkFgDetail), "BIS Hallmark");
        assertEquals(1, session().hallmarkId);
        // Adding the certificate and the hallmark together raises the price.
        assertTrue(price() > price);

        ((EditText) activity.findViewById(R.id.edtStampingFgDetail)).setText("A & R");
        ((EditText) activity.findViewById(R.id.edtRemarkFgDetail)).setText("Gift box");
        ViewGroup sizeRow = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.llMainProductSizeFgDetail)).getChildAt(0);
        select((Spinner) sizeRow.findViewById(R.id.spinnerProductSizeFgDetail), "14");
        click(R.id.txtAddToCartProductDetail);
        List<ShopState.Line> cart = server.state().cartOf("42");
        // One line per ticked set item. Each carries the shared stamping, remark and options.
        assertEquals(3, cart.size());
        for (ShopState.Line line : cart) {
            assertEquals("A & R", line.stamping);
            assertEquals("Gift box", line.remark);
            assertEquals(1, line.cfg.qly);
            assertEquals(1, line.cfg.certificateId);
        }
        // Only the third line, the ring, carries the chosen size, as size id 13.
        assertEquals(13, cart.get(2).ci().sizeId);
    }

    @Test
    public void aDiamondOrColourStoneRowBoundIntoAnotherRowsHolderShowsItsOwnShapeAndOptions() {
        storeLogin();
        launch();
        openBridalSet();
        click(R.id.txtChangeDiamondFgDetail);
        click(R.id.txtChangeColorStoneFgDetail);
        // both stone rows are Ruby Oval AA Pinkish Red until the first takes AAA
        select(rowSpinner(R.id.recViewChangeColorStoneFgDetail, 0, R.id.spinnerCSQlyClChangeCSList), "AAA");
        for (int id : new int[]{R.id.recyclerViewDiamondShapeFgDetail, R.id.recViewChangeColorStoneFgDetail}) {
            RecyclerView rows = list(id);
            // Each panel has two rows.
            assertEquals(2, rows.getAdapter().getItemCount());
            List<String> second = texts(rows.getChildAt(1));
            RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
            // The rows start different, so the rebind below can show whether the holder takes row
            // 1's values.
            assertNotEquals(second, texts(first.itemView));
            rows.getAdapter().bindViewHolder(first, 1); // the first row's holder reused for the second row
            // A rebound holder must show every value of its new row, with none kept from the
            // previous one.
            assertEquals(second, texts(first.itemView));
        }
    }

    @Test
    public void diamondWeightRangeRowsReprice() {
        storeLogin();
        launch();
        open("RG1002");
        click(R.id.txtChangeDiamondFgDetail);
        RecyclerView ranges = list(R.id.recyclerViewDiamondWtRangeFgDetail);
        // This ring shows two weight-range rows instead of diamond shape rows.
        assertEquals(2, ranges.getAdapter().getItemCount());
        assertEquals("Diamond : VVS-EF White", text(R.id.txtChangeDiamondFgDetail));
        long price = price();
        select(rowSpinner(R.id.recyclerViewDiamondWtRangeFgDetail, 0, R.id.spinnerQlyClDiamondWtRange), "SI-IJ");
        select(rowSpinner(R.id.recyclerViewDiamondWtRangeFgDetail, 0, R.id.spinnerToneClDiamondWtRange), "Champagne");
        assertEquals("Diamond : SI-IJ Champagne, VVS-EF White", text(R.id.txtChangeDiamondFgDetail));
        assertTrue(price() < price);
        // The flattened texts list each range, then its quality, then its tone, in row order.
        assertEquals(Arrays.asList("0.300 - 0.699 ct", "SI-IJ", "Champagne", "0.001 - 0.099 ct", "VVS-EF", "White"), texts(ranges));
        RecyclerView.ViewHolder first = ranges.findViewHolderForAdapterPosition(0);
        ranges.getAdapter().bindViewHolder(first, 1); // the first row's holder reused for the second range
        assertEquals(Arrays.asList("0.001 - 0.099 ct", "VVS-EF", "White"), texts(first.itemView));
    }

    @Test
    public void relatedProductsAndSimilarPicksOpenTheirProduct() {
        storeLogin();
        launch();
        openBridalSet();
        RecyclerView related = list(R.id.recycViewRelatedProductsFgDetail);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llRelatedProductsFgDetail).getVisibility());
        // The related list holds five products, and row 1 opens RG1012.
        assertEquals(5, related.getAdapter().getItemCount());
        click(HomeAndCategoriesTest.row(related, 1).findViewById(R.id.rlProductClRelated));
        assertEquals(Arrays.asList("RG1012"), texts(activity.findViewById(R.id.llHeaderSubOneFgDetail)));
        // Back returns to the set's detail before the similar-picks check.
        activity.onBackPressed();
        settle();

        click(R.id.imgSimiliarPicksFgDetail);
        // The drawer only slides while frames are drawn, so it must be drawn before asserting that
        // it is open.
        drawFrames();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        RecyclerView similar = list(R.id.recycViewSimilarPicksMainAct);
        assertEquals(Arrays.asList("NK3005"), texts(similar));
        click(HomeAndCategoriesTest.row(similar, 0).findViewById(R.id.rlProductClSimiliarProduct));
        // Picking a product closes the drawer and opens that product's detail.
        drawFrames();
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertEquals(Arrays.asList("NK3005"), texts(activity.findViewById(R.id.llHeaderSubOneFgDetail)));
        // Each opened product is added to the customer's recently viewed list on the server.
        assertEquals(Arrays.asList(5541, 5501, 5601), server.state().user("42").recentlyViewed);
    }

    @Test
    public void quantityRulesAndADetailLoadsOnlyAfterTheRecalculation() {
        storeLogin();
        launch();
        open("RG1002");
        long unit = price();
        typeDone(R.id.edtQtyFgDetail, "");
        assertEquals("Enter Quantity.", toast());
        typeDone(R.id.edtQtyFgDetail, "0");
        // Zero and 10000 get the same message, and the price stays at one unit.
        assertEquals("Enter Correct Quantity.", toast());
        typeDone(R.id.edtQtyFgDetail, "10000");
        assertEquals("Enter Correct Quantity.", toast());
        assertEquals(unit, price());
        typeDone(R.id.edtQtyFgDetail, "");
        click(R.id.imgQtyMinusFgDetail);
        // The minus button never goes below 1, even from an empty field.
        assertEquals("1", text(R.id.edtQtyFgDetail));
        click(R.id.imgQtyMinusFgDetail);
        assertEquals("1", text(R.id.edtQtyFgDetail));
        assertEquals(unit, price());

        activity.onBackPressed();
        settle();
        server.state().users.remove(server.state().user("42")); // the recalculation now answers 222
        click(HomeAndCategoriesTest.row(list(R.id.recycProductFgPrdctList), 0).findViewById(R.id.rlMainClProductList));
        // With the recalculation failing, the detail never opens and the screen stays on
        // MainFragment.
        assertTrue(screen() instanceof MainFragment);
    }
}
