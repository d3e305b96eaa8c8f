/*
 * Drives the cart screen end to end against the replacement shop server. Each test seeds user 42's
 * cart with inCart and opens it with openCart, then clicks through the bag, billing, shipping and
 * payment phases, checking both the views and the server's ShopState. The app and the assertions
 * share that state, so a change a test makes there (stock, customer category, saved addresses) is
 * what the app sees on its next request. The private helpers look up a field, select a spinner
 * entry, press back and check that no dialog stays open; select and back settle so the work they
 * start has run before the caller asserts.
 */
package com.tornero.cart;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.tornero.R;
import com.tornero.activities.NoInternetActivity;
import com.tornero.common.AppController;
import com.tornero.common.CommonUtilities;
import com.tornero.fragments.CartBagFragment;
import com.tornero.fragments.CcAvenueFragment;
import com.tornero.fragments.MainFragment;
import com.tornero.fragments.MyOrdersMainFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Builds on CartTestBase for seeding and the phase steps; its server-side checks read the cart of
 * user "42", the user inCart fills.
 */
public class CartCheckoutTest extends CartTestBase {

    /**
     * The billing form's field ids in the order the form validates them;
     * billingFormChecksItsFieldsInOrder indexes its good values and error texts by the same
     * positions, so reordering one array means reordering all three.
     */
    private static final int[] BILLING = {R.id.etUsernameBillingFgCart, R.id.etEmailIdBillingFgCart, R.id.etAddBillingFgCart,
            R.id.etPinCodeBillingFgCart, R.id.etMobileBillingFgCart, R.id.etCityBillingFgCart, R.id.etStateBillingFgCart};

    /**
     * Searches the whole activity, so it finds the field of whichever phase is showing;
     * findViewById gives null when no such view is present.
     */
    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Settles after setSelection so work posted by the spinner's listener, such as an update
     * request and its toast, has run before the caller asserts.
     */
    private void select(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        settle();
    }

    /**
     * Settling lets the phase or fragment change that back triggers be visible to the next
     * assertion.
     */
    private void back() {
        activity.onBackPressed();
        settle();
    }

    /**
     * Every dialog Robolectric recorded as shown must be closed again, so a step that leaves one
     * open, such as a waiting dialog around a request, fails here.
     */
    private void assertNoDialogShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void cartShowsItemsAndSummary() {
        inCart(5511, 1);
        inCart(5531, 2);
        openCart();
        assertEquals("Shopping Details", text(R.id.tvTitlePhaseFgCart));
        assertEquals(2, rows(R.id.rvCartItemListCartFgCart));
        // Expected figures are rebuilt from the server's lines, each line's MRP and weights
        // multiplied by its quantity; with 5511 x1 and 5531 x2 the shown quantity is 1 + 2 = 3.
        long total = 0;
        double gold = 0, dia = 0;
        for (ShopState.Line l : server.state().cartOf("42")) {
            total += server.state().lineMrp(l) * l.qty;
            gold += server.state().price(l.cfg, l.ci()).optDouble("NetWt") * l.qty;
            dia += server.state().price(l.cfg, l.ci()).optDouble("DiaWt") * l.qty;
        }
        // Formatting through the app's own CommonUtilities makes the comparison independent of how
        // the currency is written.
        assertEquals(CommonUtilities.formattedCurrency((double) total), text(R.id.tvAmtCartFgCart));
        assertEquals("3", text(R.id.tvTotalQtyCartFgCart));
        // Gold weight is compared at three decimals: 4.5678 times 1000 is 4567.8, rounded 4568, so
        // 4.568.
        assertEquals(Math.round(gold * 1000) / 1000.0, Double.parseDouble(text(R.id.tvGoldWtCartFgCart)), 0.0001);
        // the carats keep their decimals
        assertEquals(Math.round(dia * 100) / 100.0, Double.parseDouble(text(R.id.tvDiaCtCartFgCart)), 0.0001);
        List<String> first = texts(row(R.id.rvCartItemListCartFgCart, 0));
        assertTrue(first.toString(), first.contains("RG1002") && first.contains("0.62 ct"));
        assertNoDialogShowing();
    }

    @Test
    public void deleteFollowsBadgeAndSummaryAndTheLastReturnsHome() {
        inCart(5511, 1);
        inCart(5531, 2);
        openCart();
        assertEquals("2", text(R.id.txtCartCountToolbar));
        // Deleting row 0 removes the 5511 line on the server, leaving the single line whose jewel
        // code is JW-24031.
        click(row(R.id.rvCartItemListCartFgCart, 0).findViewById(R.id.img_deleteitem_cartitem_celllist));
        assertEquals("Product Deleted Successfully!.", toast());
        assertEquals(1, server.state().cartOf("42").size());
        assertEquals("JW-24031", server.state().cartOf("42").get(0).item().jewelCode);
        // The toolbar badge counts cart lines, not pieces: it drops from 2 to 1 while the quantity
        // drops from 3 to 2.
        assertEquals("1", text(R.id.txtCartCountToolbar));
        assertEquals(1, rows(R.id.rvCartItemListCartFgCart));
        assertEquals("2", text(R.id.tvTotalQtyCartFgCart));

        // Deleting the last line empties the cart, which sends the app back to MainFragment with a
        // badge of 0.
        click(row(R.id.rvCartItemListCartFgCart, 0).findViewById(R.id.img_deleteitem_cartitem_celllist));
        assertTrue(server.state().cartOf("42").isEmpty());
        assertTrue(screen() instanceof MainFragment);
        assertEquals("0", text(R.id.txtCartCountToolbar));
        assertNoDialogShowing();
    }

    @Test
    public void aLongCartLoadsItsLaterPagesOnScrollAlsoAfterADelete() {
        // Thirty-five one-piece lines; the cart loads 30 rows first, so the last five come only
        // with a later page.
        for (int i = 0; i < 35; i++) inCart(5511, 1);
        openCart();
        RecyclerView rv = activity.findViewById(R.id.rvCartItemListCartFgCart);
        assertEquals(30, rows(R.id.rvCartItemListCartFgCart));
        List<String> inserted = new ArrayList<>();
        // Records each insert notification as "start+count", so the test can see the adapter
        // announced a range insert; a full data-set change would record nothing.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        // Scrolling far past the end asks for the next page; settle lets that request finish.
        rv.scrollBy(0, 100000);
        settle();
        assertEquals(35, rows(R.id.rvCartItemListCartFgCart));
        // the list is told of the five rows where they were added
        assertEquals(List.of("30+5"), inserted);

        rv.scrollToPosition(0);
        settle();
        // After a delete the list starts again from its first page: 34 lines on the server but 30
        // rows until scrolling loads the other 4.
        click(row(R.id.rvCartItemListCartFgCart, 0).findViewById(R.id.img_deleteitem_cartitem_celllist));
        assertEquals(34, server.state().cartOf("42").size());
        assertEquals(30, rows(R.id.rvCartItemListCartFgCart));
        rv.scrollBy(0, 100000);
        settle();
        assertEquals(34, rows(R.id.rvCartItemListCartFgCart));
    }

    @Test
    public void certificateHallmarkAndStampingAreSaved() {
        inCart(5511, 1);
        inCart(5503, 1);
        openCart();
        select(R.id.spnCertificateCartFgCart, 3); // Select Certificate, NONE, IGI, GIA
        assertEquals("Detail Updated Successfully ", toast());
        // The cart-wide spinner updates every line, not one: both lines carry certificateId 2 for
        // the entry at position 3.
        for (ShopState.Line l : server.state().cartOf("42")) assertEquals(2, l.cfg.certificateId);
        assertNoDialogShowing();
        assertTrue(texts(row(R.id.rvCartItemListCartFgCart, 0)).contains("GIA"));

        // Hallmark position 1 is saved as hallmarkId 1 on every line and is shown on the row as
        // "BIS Hallmark".
        select(R.id.spnHallmarkCartFgCart, 1);
        for (ShopState.Line l : server.state().cartOf("42")) assertEquals(1, l.cfg.hallmarkId);
        assertNoDialogShowing();
        assertTrue(texts(row(R.id.rvCartItemListCartFgCart, 0)).contains("BIS Hallmark"));

        // Stamping is sent only with the submit, which also moves the cart on to Billing.
        type(R.id.etStampingCartFgCart, "AR 18K");
        click(R.id.tvSubmitCartFgCart);
        for (ShopState.Line l : server.state().cartOf("42")) assertEquals("AR 18K", l.stamping);
        assertEquals("Billing Details", text(R.id.tvTitlePhaseFgCart));
        assertNoDialogShowing();
    }

    @Test
    public void theChosenSavedAddressesAreUsed() throws JSONException {
        // A second billing and shipping address is made by copying user 42's first and replacing
        // its street and city, so only the chosen entry carries the new values.
        ShopState.User u = server.state().user("42");
        u.billing.add(new JSONObject(u.billing.get(0).toString().replace("21 Marine Drive", "5 Park Street")
                .replace("Mumbai", "Kolkata")));
        u.shipping.add(new JSONObject(u.shipping.get(0).toString().replace("21 Marine Drive", "9 Lake Road")));
        inCart(5511, 1);
        openCart();
        click(R.id.tvSubmitCartFgCart);
        assertEquals("Billing Details", text(R.id.tvTitlePhaseFgCart));
        assertEquals(2, rows(R.id.rvBillingAddListBillingFgCart));
        assertTrue(texts(row(R.id.rvBillingAddListBillingFgCart, 1)).contains("5 Park Street"));
        // Picking row 1 and submitting copies that address into the form fields, which are read
        // back below.
        click(row(R.id.rvBillingAddListBillingFgCart, 1).findViewById(R.id.llMain_cl_billing_add_list));
        click(R.id.tvSubmitBillingListBillingFgCart);
        assertEquals("5 Park Street", field(R.id.etAddBillingFgCart).getText().toString());
        assertEquals("Kolkata", field(R.id.etCityBillingFgCart).getText().toString());

        assertEquals("Shipping Details", text(R.id.tvTitlePhaseFgCart));
        // Shipping works the same way; submitting the picked address moves on to Payment.
        click(row(R.id.rvShippingAddListShippingFgCart, 1).findViewById(R.id.llMain_cl_shipping_add_list));
        click(R.id.tvSubmitShippingListShippingFgCart);
        assertEquals("9 Lake Road", field(R.id.etAddShippingFgCart).getText().toString());
        assertEquals("Payment", text(R.id.tvTitlePhaseFgCart));
    }

    @Test
    public void billingFormChecksItsFieldsInOrder() {
        inCart(5511, 1);
        openCart();
        click(R.id.tvSubmitCartFgCart);
        click(R.id.tvAddNewBillingListBillingFgCart);
        // prefilled from the stored profile
        assertEquals("Asha", field(R.id.etUsernameBillingFgCart).getText().toString());
        assertEquals("asha@example.com", field(R.id.etEmailIdBillingFgCart).getText().toString());
        assertEquals("9876543210", field(R.id.etMobileBillingFgCart).getText().toString());
        assertEquals("Mumbai", field(R.id.etCityBillingFgCart).getText().toString());
        assertEquals("India", ((Spinner) activity.findViewById(R.id.spnCountryBillingFgCart)).getSelectedItem());

        String[] good = {"Asha Rao", "asha@example.com", "7 Hill Road", "400050", "9876543210", "Mumbai", "Maharashtra"};
        String[] errors = {"Enter Name", "Enter Email Id", "Enter Area", "Enter Pin Code.", "Confirm Your Mobile No.",
                "Enter City", "Enter State"};
        // All seven fields are cleared first so the first submit fails on the name.
        for (int id : BILLING) type(id, "");
        // Each pass submits with fields i onward empty, expects the error on field i and still
        // Billing, then fills field i; at i = 3 name, email and area are filled and "Enter Pin
        // Code." appears.
        for (int i = 0; i < BILLING.length; i++) {
            if (i == 2) { // the email's form is checked right after the email
                // An address with nothing after its host part gets its own error before the area
                // is checked; the good email is then restored so the loop goes on.
                type(BILLING[1], "asha@example");
                click(R.id.tvSubmitFormBillingFgCart);
                assertEquals("Enter Correct Email Id", String.valueOf(field(BILLING[1]).getError()));
                type(BILLING[1], good[1]);
            }
            click(R.id.tvSubmitFormBillingFgCart);
            assertEquals(errors[i], String.valueOf(field(BILLING[i]).getError()));
            assertEquals("Billing Details", text(R.id.tvTitlePhaseFgCart));
            type(BILLING[i], good[i]);
        }
        // With every field good, country position 0 is refused by a toast, not a field error;
        // position 1 lets the form move to Shipping.
        select(R.id.spnCountryBillingFgCart, 0);
        click(R.id.tvSubmitFormBillingFgCart);
        assertEquals("Select Country", toast());
        assertEquals("Billing Details", text(R.id.tvTitlePhaseFgCart));
        select(R.id.spnCountryBillingFgCart, 1);
        click(R.id.tvSubmitFormBillingFgCart);
        assertEquals("Shipping Details", text(R.id.tvTitlePhaseFgCart));
    }

    @Test
    public void refilledAddressFormsKeepTheCountryTheyShow() {
        // as on a device, selecting the entry already shown tells no listener
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            fillTheFormsTwice();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /**
     * No saved addresses, so billing opens on the form; going back and submitting the bag refills
     * it, and the country must still read India even though selecting the entry already shown
     * tells no listener.
     */
    private void fillTheFormsTwice() {
        server.state().user("42").billing.clear();
        server.state().user("42").shipping.clear();
        inCart(5511, 1);
        openCart();
        click(R.id.tvSubmitCartFgCart);
        back();
        click(R.id.tvSubmitCartFgCart); // the form is filled from the profile once more
        assertEquals("India", ((Spinner) activity.findViewById(R.id.spnCountryBillingFgCart)).getSelectedItem());
        type(R.id.etAddBillingFgCart, "7 Hill Road");
        type(R.id.etPinCodeBillingFgCart, "400050");
        type(R.id.etStateBillingFgCart, "Maharashtra");
        click(R.id.tvSubmitFormBillingFgCart);
        assertEquals("Shipping Details", text(R.id.tvTitlePhaseFgCart));

        // Ticking copies billing into shipping; unticking refills from the profile, which supplies
        // no street, so the address is empty while the country stays India.
        click(R.id.chkSameAsBillingShippingFgCart);
        click(R.id.chkSameAsBillingShippingFgCart); // unticked: filled from the profile
        assertEquals("", field(R.id.etAddShippingFgCart).getText().toString());
        assertEquals("India", ((Spinner) activity.findViewById(R.id.spnCountryShippingFgCart)).getSelectedItem());
        type(R.id.etAddShippingFgCart, "9 Lake Road");
        type(R.id.etPinCodeShippingFgCart, "400001");
        type(R.id.etStateShippingFgCart, "Maharashtra");
        click(R.id.tvSubmitFormShippingFgCart);
        assertEquals("Payment", text(R.id.tvTitlePhaseFgCart));
    }

    @Test
    public void paymentPhaseShowsTheAdvanceAndBackStepsThroughThePhases() {
        inCart(5511, 1);
        openCart();
        toPayment();
        assertEquals("Payment", text(R.id.tvTitlePhaseFgCart));
        // One line of quantity 1, so the total is that line's MRP.
        long total = server.state().lineMrp(server.state().cartOf("42").get(0));
        assertEquals("Total Amount : " + CommonUtilities.formattedCurrency((double) total), text(R.id.tvTotalAmtPaymentFgCart));
        // The advance is 25% with the fraction dropped: a total of 10001 gives 2500.25, and the
        // long cast makes it 2500.
        assertEquals("Advanced Amount : " + CommonUtilities.formattedCurrency((double) (long) (total * 25 / 100.0)),
                text(R.id.tvAdvancedAmtPaymentFgCart));
        assertTrue(activity.findViewById(R.id.imgCcAvenuePaymentFgCart).isShown());

        // Previous and back each go one phase back; back from the bag leaves the cart for
        // MainFragment.
        click(R.id.tvPrevPaymentFgCart);
        assertEquals("Shipping Details", text(R.id.tvTitlePhaseFgCart));
        back();
        assertEquals("Billing Details", text(R.id.tvTitlePhaseFgCart));
        back();
        assertEquals("Shopping Details", text(R.id.tvTitlePhaseFgCart));
        back();
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void theAdvanceIsDueWhereDecimalsAreWrittenWithACommaToo() {
        inCart(5511, 1);
        openCart();
        toPayment();
        assertTrue(activity.findViewById(R.id.tvAdvancedAmtPaymentFgCart).isShown());
        assertTrue(activity.findViewById(R.id.imgCcAvenuePaymentFgCart).isShown());
        click(R.id.tvPlaceOrderPaymentFgCart);
        // the order goes to the payment screen for its advance and is not placed unpaid
        assertTrue(screen() instanceof CcAvenueFragment);
        // The newest order is last in the server's list; it stays in Checkout and unpaid, and the
        // cart keeps its line until the advance is paid.
        ShopState.Order o = server.state().orders.get(server.state().orders.size() - 1);
        assertEquals("Checkout", o.status);
        assertEquals(0, o.isAdvPaid);
        assertEquals(1, server.state().cartOf("42").size());
    }

    @Test
    public void phaseIconsJumpBackOnly() {
        inCart(5511, 1);
        openCart();
        // Phase icons ahead of the current phase are not clickable; from Payment the billing icon
        // jumps back, after which Shipping, now ahead, is not clickable.
        assertFalse(activity.findViewById(R.id.imgBillingPhaseFgCart).isClickable());
        assertFalse(activity.findViewById(R.id.imgPaymentPhaseFgCart).isClickable());
        toPayment();
        assertFalse(activity.findViewById(R.id.imgPaymentPhaseFgCart).isClickable());
        click(R.id.imgBillingPhaseFgCart);
        assertEquals("Billing Details", text(R.id.tvTitlePhaseFgCart));
        assertFalse(activity.findViewById(R.id.imgShippingPhaseFgCart).isClickable());
        back();
        assertEquals("Shopping Details", text(R.id.tvTitlePhaseFgCart));
    }

    @Test
    public void placeOrderWithoutAdvance() {
        server.state().user("42").customerCategoryId = "1"; // payment terms: no advance
        server.state().user("42").billing.clear();
        inCart(5511, 1);
        inCart(5531, 1);
        openCart();
        click(R.id.tvSubmitCartFgCart);
        // no saved address: the form, filled in by the user
        assertTrue(activity.findViewById(R.id.llBillingNewAddFgCart).isShown());
        type(R.id.etAddBillingFgCart, "7 Hill Road");
        type(R.id.etPinCodeBillingFgCart, "400050");
        type(R.id.etStateBillingFgCart, "Maharashtra");
        click(R.id.tvSubmitFormBillingFgCart);
        // Ticking same-as-billing copies the billing address into the shipping form.
        click(R.id.chkSameAsBillingShippingFgCart);
        assertEquals("7 Hill Road", field(R.id.etAddShippingFgCart).getText().toString());
        click(R.id.tvSubmitFormShippingFgCart);
        assertEquals("Payment", text(R.id.tvTitlePhaseFgCart));
        // With these terms no advance line shows, and placing the order goes straight to Pending
        // without the payment screen.
        assertFalse(activity.findViewById(R.id.tvAdvancedAmtPaymentFgCart).isShown());

        click(R.id.tvPlaceOrderPaymentFgCart);
        ShopState.Order o = server.state().orders.get(server.state().orders.size() - 1);
        assertEquals("Pending", o.status);
        assertEquals(0, o.isAdvPaid);
        assertEquals("7 Hill Road", o.checkout.optString("BillingAddress"));
        assertEquals("7 Hill Road", o.checkout.optString("ShippingAddress"));
        // The checkout's shipping country is read with optInt, so it must have been sent as the
        // numeric id 101.
        assertEquals(101, o.checkout.optInt("ShippingCountryId"));
        assertEquals("Thank You! \nFor Shopping With Us.", toast());
        assertTrue(screen() instanceof MyOrdersMainFragment);
        assertTrue(texts(screen().getView()).contains(o.number));
        assertTrue(server.state().cartOf("42").isEmpty());
        assertEquals("0", text(R.id.txtCartCountToolbar));
        back();
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void placeOrderErrorsStayOnThePaymentPhase() {
        server.state().user("42").customerCategoryId = "1";
        inCart(5531, 1);
        openCart();
        toPayment();
        // Stock is dropped after reaching Payment, so the server's check fails only when the order
        // is placed; the message gives the count and jewel code and the phase stays.
        server.state().item(5531).stock = 0;
        click(R.id.tvPlaceOrderPaymentFgCart);
        assertEquals("Only 0 piece(s) of JW-24031 in stock.", toast());
        assertEquals("Payment", text(R.id.tvTitlePhaseFgCart));
        assertNoDialogShowing();

        ConnectivityManager cm = AppController.getInstance().getSystemService(ConnectivityManager.class);
        // With no active network the app starts NoInternetActivity instead of sending; the server
        // keeps only its two seeded orders, so neither attempt made one.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.tvPlaceOrderPaymentFgCart);
        assertEquals(NoInternetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, server.state().orders.size()); // the seed's two
    }

    @Test
    public void theCartButtonNeedsALoginAndItems() {
        launch();
        // Without a stored login the cart button only shows a toast.
        click(R.id.rlCartToolbar);
        assertEquals("Please Login to Continue!.", toast());
        // The first activity is torn down before storeLogin, so the second launch starts with the
        // stored login.
        controller.pause().stop().destroy();
        storeLogin();
        launch();
        click(R.id.rlCartToolbar);
        // Logged in with an empty cart, the button shows a toast and does not open
        // CartBagFragment.
        assertEquals("No Items in Cart!.", toast());
        assertFalse(screen() instanceof CartBagFragment);
    }
}
