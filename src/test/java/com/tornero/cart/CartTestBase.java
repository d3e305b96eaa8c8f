package com.tornero.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tornero.AppTestBase;
import com.tornero.R;

import java.util.List;

import shopserver.ShopState;

/** The cart's starting state on the server, and the steps through the cart's phases. */
public abstract class CartTestBase extends AppTestBase {

    /** Puts an item in user 42's cart as the product detail screen's App_AddToCart would have. */
    protected void inCart(int orderItemId, int qty) {
        ShopState st = server.state();
        ShopState.Item it = st.item(orderItemId);
        ShopState.Config c = st.newConfig(it.product, List.of(it), false);
        st.cart.add(st.newLine("42", st.newSessionLabel(), c, c.items.get(0), 0, qty));
    }

    /** Logs user 42 in, starts the app and opens the cart from the toolbar's cart button. */
    protected void openCart() {
        storeLogin();
        launch();
        click(R.id.rlCartToolbar);
    }

    /** Bag, then the first saved billing and shipping addresses: the payment phase. */
    protected void toPayment() {
        click(R.id.tvSubmitCartFgCart);
        click(R.id.tvSubmitBillingListBillingFgCart);
        click(R.id.tvSubmitShippingListShippingFgCart);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected View row(int recyclerId, int position) {
        RecyclerView rv = activity.findViewById(recyclerId);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected int rows(int recyclerId) {
        RecyclerView rv = activity.findViewById(recyclerId);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }
}
