/*
 * Binds wish-list entries into cards that show an image, item code, metal and diamond details, an
 * optional size and a formatted price. The edit, cart and delete icons all report to one
 * AdapterItemCallback. Each bind reads a WishListClass, formats the metal and diamond weights to
 * the number of decimals set in CommonUtilities.MetalWtDigit and DiamondWtDigit, and stores the
 * position as the tag of each clickable view. The holder's click handler reads that tag back and
 * calls onMethodItemCallback with action code 1 for edit, 2 for cart or 3 for delete, and the
 * screen that owns the callback decides what each action does.
 */
package com.tornero.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.tornero.R;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.SquareImageView;
import com.tornero.interfaces.AdapterItemCallback;
import com.tornero.pojo.WishListClass;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterWishList extends RecyclerView.Adapter<AdapterWishList.AdapterViewHolder> {

    private Context context;
    private ArrayList<WishListClass> wishListClassList;
    private AdapterItemCallback adapterItemCallback;

    /**
     * Created once per row view and reused across binds, so the icon listeners set in its
     * constructor take the position from the view tag written on each bind rather than from a
     * captured variable.
     */
    class AdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SquareImageView img_product;
        TextView txt_itemCode, txt_metalQly, txt_metalWt, txt_diaWt, txt_diaQly, txt_size, txt_price;
        LinearLayout ll_product_size;
        ImageView img_edit, img_cart, img_delete;

        public AdapterViewHolder(View itemView) {
            super(itemView);
            img_product = itemView.findViewById(R.id.img_product_cl_wish_list);
            txt_itemCode = itemView.findViewById(R.id.txt_itemCode_cl_wish_list);
            txt_metalQly = itemView.findViewById(R.id.txt_metalQly_cl_wish_list);
            txt_metalWt = itemView.findViewById(R.id.txt_metalWt_cl_wish_list);
            txt_diaWt = itemView.findViewById(R.id.txt_diaWt_cl_wish_list);
            txt_diaQly = itemView.findViewById(R.id.txt_diaQly_cl_wish_list);
            txt_size = itemView.findViewById(R.id.txt_size_cl_wish_list);
            txt_price = itemView.findViewById(R.id.txt_price_cl_wish_list);
            ll_product_size = itemView.findViewById(R.id.ll_product_size_cl_wish_list);
            img_edit = itemView.findViewById(R.id.img_edit_cl_wish_list);
            img_cart = itemView.findViewById(R.id.img_cart_cl_wish_list);
            img_delete = itemView.findViewById(R.id.img_delete_cl_wish_list);
            img_edit.setOnClickListener(this);
            img_cart.setOnClickListener(this);
            img_delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // The position passed on is the tag from the most recent bind of this row; a tag
                // that is not an Integer throws ClassCastException, which is caught and logged,
                // and no callback is made.
                if (view.getId() == R.id.img_edit_cl_wish_list) {
                    adapterItemCallback.onMethodItemCallback((Integer) view.getTag(), 1);
                } else if (view.getId() == R.id.img_cart_cl_wish_list) {
                    adapterItemCallback.onMethodItemCallback((Integer) view.getTag(), 2);
                } else if (view.getId() == R.id.img_delete_cl_wish_list) {
                    adapterItemCallback.onMethodItemCallback((Integer) view.getTag(), 3);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public AdapterWishList(Context context, ArrayList<WishListClass> wishListClassList, AdapterItemCallback adapterItemCallback) {
        this.context = context;
        this.wishListClassList = wishListClassList;
        this.adapterItemCallback = adapterItemCallback;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_wish_list, parent, false);
        return new AdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        try {
            WishListClass wlc = wishListClassList.get(position);

            Glide
                    .with(context)
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                    .load(wlc.getImgUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.img_product);

            // The jewel code wins whenever it is non-empty; otherwise the style code is shown. A
            // null jewel code throws here, and the catch skips the rest of the bind, so a recycled
            // card keeps its earlier values and tags.
            if (wlc.getJewelCode().isEmpty()) {
                holder.txt_itemCode.setText("" + wlc.getStyleCode());
            } else {
                holder.txt_itemCode.setText("" + wlc.getJewelCode());
            }

            holder.txt_metalQly.setText("" + wlc.getMetalQly());

            // The setting is a string: "1", "2" or "3" picks a pattern with that many decimals,
            // rounded half-even by DecimalFormat, e.g. 12.3456 with "2" shows "12.35 gms". Any
            // other value falls to the default branch, which prints the raw number, e.g. "12.3456
            // gms". These patterns use the device locale's symbols, so the decimal separator can
            // be a comma.
            switch (CommonUtilities.MetalWtDigit) {
                case "1":
                    DecimalFormat df1 = new DecimalFormat("0.0");
                    holder.txt_metalWt.setText(df1.format(wlc.getMetalGrossWt()) + " gms");
                    break;
                case "2":
                    DecimalFormat df2 = new DecimalFormat("0.00");
                    holder.txt_metalWt.setText(df2.format(wlc.getMetalGrossWt()) + " gms");
                    break;
                case "3":
                    DecimalFormat df3 = new DecimalFormat("0.000");
                    holder.txt_metalWt.setText(df3.format(wlc.getMetalGrossWt()) + " gms");
                    break;
                default:
                    holder.txt_metalWt.setText("" + wlc.getMetalGrossWt() + " gms");
                    break;
            }

            // Same rule as the metal weight but with its own setting and the "ct" unit, e.g. 0.456
            // with "1" shows "0.5 ct"; the two settings can differ, so metal and diamond weights
            // may show different precision on the same card.
            switch (CommonUtilities.DiamondWtDigit) {
                case "1":
                    DecimalFormat df1 = new DecimalFormat("0.0");
                    holder.txt_diaWt.setText(df1.format(wlc.getDiamondWt()) + " ct");
                    break;
                case "2":
                    DecimalFormat df2 = new DecimalFormat("0.00");
                    holder.txt_diaWt.setText(df2.format(wlc.getDiamondWt()) + " ct");
                    break;
                case "3":
                    DecimalFormat df3 = new DecimalFormat("0.000");
                    holder.txt_diaWt.setText(df3.format(wlc.getDiamondWt()) + " ct");
                    break;
                default:
                    holder.txt_diaWt.setText("" + wlc.getDiamondWt() + " ct");
                    break;
            }

            holder.txt_diaQly.setText("" + wlc.getDiamondQly());

            // Both branches set the visibility explicitly because cards are recycled; without the
            // VISIBLE branch, a card that once hid its size row would keep it hidden for an item
            // that has a size.
            if (wlc.getMaterialSize().isEmpty()) {
                holder.ll_product_size.setVisibility(View.GONE);
            } else {
                holder.ll_product_size.setVisibility(View.VISIBLE);
                holder.txt_size.setText("" +  wlc.getMaterialSize());
            }

            // Price is rounded to a whole number with half-even rounding, in ASCII digits whatever the
            // device's language, reparsed, then grouped for the en-IN locale after the rupee sign:
            // 1234.5 becomes "1234" and shows as "₹ 1,234". The pattern's two-digit minimum is lost
            // on reparsing, so 5 shows as "₹ 5".
            DecimalFormat dfPrice = new DecimalFormat("00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            Locale localeIN = new Locale("en", "in");
            NumberFormat formatterIn = NumberFormat.getNumberInstance(localeIN);
            holder.txt_price.setText(CommonConstants.Currency + " " + formatterIn.format(Double.parseDouble(dfPrice.format(wlc.getPrice()))));

            // The image keeps its position under a key resource; the edit, cart and delete icons
            // get plain tags, and those are the tags the click handler reads.
            holder.img_product.setTag(R.string.str_wishlist_adapter_key, position);
            holder.txt_itemCode.setTag(position);
            holder.txt_metalQly.setTag(position);
            holder.txt_metalWt.setTag(position);
            holder.txt_diaWt.setTag(position);
            holder.txt_diaQly.setTag(position);
            holder.txt_size.setTag(position);
            holder.img_edit.setTag(position);
            holder.img_cart.setTag(position);
            holder.img_delete.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return wishListClassList.size();
    }
}
