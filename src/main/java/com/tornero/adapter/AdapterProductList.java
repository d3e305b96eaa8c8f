/*
 * Shows a grid of ProductClass items, each with a Glide-loaded image, an optional new-product
 * badge, a formatted MRP, and cart and wish-list icons. The isFrom string set at construction
 * decides whether the cart and wish-list icons appear: for CommonConstants.IsFromJustLaunch they
 * are hidden, and otherwise they reflect the item's cart and wish-list flags. onBindViewHolder
 * stores the row position as view tags. The holder's onClick reads the position back, checks the
 * stored user id in the default SharedPreferences, and passes it with an action code to
 * AdapterItemCallback: 0 opens the row, 1 is cart, 2 is wish list.
 */
package com.tornero.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.tornero.R;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomToast;
import com.tornero.custom.SquareImageView;
import com.tornero.interfaces.AdapterItemCallback;
import com.tornero.pojo.ProductClass;

import java.util.ArrayList;

public class AdapterProductList extends RecyclerView.Adapter<AdapterProductList.AdapterViewHolder>
{
    private Context context;
    private ArrayList<ProductClass> productClassArrayList;
    /**
     * Compared case-insensitively with CommonConstants.IsFromJustLaunch on every bind; a null
     * value throws there, and the bind's catch prints it.
     */
    private String isFrom;
    /**
     * Receives the row position and the action code from onClick.
     */
    private AdapterItemCallback adapterItemCallback;

    /*************
     * Constructor For Adapter Starts
     *************/

    public AdapterProductList (Context context, ArrayList<ProductClass> productClassArrayList, String isFrom, AdapterItemCallback adapterItemCallback)
    {
        this.context = context;
        this.productClassArrayList = productClassArrayList;
        this.isFrom = isFrom;
        this.adapterItemCallback = adapterItemCallback;
    }
    /*************
     * Constructor For Adapter Ends
     *************/

    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_product_list, parent, false);

        return new AdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position)
    {
        try
        {
            // The latest, cart and wish-list flags are strings compared case-insensitively with
            // "true" and "false". Any other value matches neither branch, so the badge or icon
            // keeps whatever state it had for the holder's previous row.
            ProductClass pc = productClassArrayList.get(position);

            /* Load image using Glide starts */
            Glide.with(context)
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                    .load(pc.getProductImageUrl())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(holder.imgProduct);
            /* Load image using Glide ends */

            /* Show hide New Product ImageView starts */
            if (pc.getIsLatest().equalsIgnoreCase("true"))
            {
                holder.imgNewProductLogo.setVisibility(View.VISIBLE);
            }
            else if (pc.getIsLatest().equalsIgnoreCase("false"))
            {
                holder.imgNewProductLogo.setVisibility(View.GONE);
            }
            /* Show hide New Product ImageView ends */

            String MRP = CommonUtilities.formattedCurrency((pc.getMRP())) + "/-";

            // The price text is the result of CommonUtilities.formattedCurrency for the MRP, with
            // /- appended.
            holder.tvPrice.setText(MRP);

            if (isFrom.equalsIgnoreCase(CommonConstants.IsFromJustLaunch))
            {
                // INVISIBLE rather than GONE keeps the icons' space, so the cell layout matches
                // lists that show them.
                holder.imgCart.setVisibility(View.INVISIBLE);
                holder.imgWishList.setVisibility(View.INVISIBLE);
            }
            else
            {
                // VISIBLE is set explicitly instead of relying on the layout default, so the
                // icons' state always follows isFrom.
                holder.imgCart.setVisibility(View.VISIBLE);
                holder.imgWishList.setVisibility(View.VISIBLE);
                /* show hide Cart Product or Cart blank  starts */
                if (pc.getIsInCart().equalsIgnoreCase("true"))
                {
                    // An item already in the cart gets the active icon; the wish-list icon below
                    // follows the same pattern.
                    holder.imgCart.setImageResource(R.drawable.cart_product_active_icon);
                }
                else if (pc.getIsInCart().equalsIgnoreCase("false"))
                {
                    holder.imgCart.setImageResource(R.drawable.cart_product_icon);
                }
                /* show hide Cart Product or Cart blank ends */

                /* show hide Wish List Product or blank starts */
                if (pc.getIsInWishList().equalsIgnoreCase("true"))
                {
                    holder.imgWishList.setImageResource(R.drawable.wish_list_product_active_icon);
                }
                else if (pc.getIsInWishList().equalsIgnoreCase("false"))
                {
                    holder.imgWishList.setImageResource(R.drawable.wish_list_product_icon);
                }
                /* show hide Wish List Product or blank ends */
            }

            // The image stores its position under a resource key, separate from the plain tags
            // used below.
            holder.imgProduct.setTag(R.string.str_product_adapter_key, position);

            // Plain tags are rewritten on every bind because holders are reused. onClick reads the
            // tag of the clicked row, cart or wish-list view to name the item.
            holder.rlMain.setTag(position);
            holder.imgNewProductLogo.setTag(position);
            holder.tvPrice.setTag(position);
            holder.imgCart.setTag(position);
            holder.imgWishList.setTag(position);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return productClassArrayList.size();
    }

    /*************
     * ViewHolder For Adapter Starts
     *************/
    class AdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        RelativeLayout rlMain;
        SquareImageView imgProduct;
        AppCompatImageView imgNewProductLogo;
        AppCompatTextView tvPrice;
        AppCompatImageView imgCart, imgWishList;

        AdapterViewHolder(View itemView)
        {
            super(itemView);

            rlMain = itemView.findViewById(R.id.rlMainClProductList);
            imgProduct = itemView.findViewById(R.id.imgProductClProductList);
            imgNewProductLogo = itemView.findViewById(R.id.imgNewLogoClProductList);
            tvPrice = itemView.findViewById(R.id.tvPriceClProductList);
            imgCart = itemView.findViewById(R.id.imgCartClProductList);
            imgWishList = itemView.findViewById(R.id.imgWishListClProductList);

            // Three views share this handler, and onClick tells them apart by view id.
            rlMain.setOnClickListener(this);
            imgCart.setOnClickListener(this);
            imgWishList.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            try
            {
                // Preferences are read on each click, so a login or logout takes effect without
                // rebinding. A stored user id of "0", or no id, which defaults to "0", counts as
                // logged out.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                int id = v.getId();
                if (id == R.id.rlMainClProductList)
                {
                    if (!sp.getString(CommonConstants.KeyUserId, "0").equals("0"))
                    {
                        // Action code 0 marks a tap on the row itself; codes 1 and 2 below mark
                        // cart and wish list.
                        adapterItemCallback.onMethodItemCallback((int)v.getTag(), 0);
                    }
                    else
                    {
                        // Logged-out row taps show the login-to-see-detail message and never reach
                        // the callback.
                        CustomToast.toast(context, CommonConstants.MsgLoginToSeeDetail);
                    }
                }
                else
                {
                    // Reached only from the cart or wish-list icon, because those are the only
                    // other views registered with this listener.
                    if (!sp.getString(CommonConstants.KeyUserId, "0").equals("0"))
                    {
                        if (id == R.id.imgCartClProductList)
                        {
                            adapterItemCallback.onMethodItemCallback((int) v.getTag(), 1);
                        }
                        else if (id == R.id.imgWishListClProductList)
                        {
                            adapterItemCallback.onMethodItemCallback((int) v.getTag(), 2);
                        }
                    }
                    else
                    {
                        // Logged-out cart or wish-list taps get a different message than row taps,
                        // and the callback is not called.
                        CustomToast.toast(context,CommonConstants.MsgLoginToContinue);
                    }
                }
            }
            catch (Exception e)
            {
                // A missing or non-Integer tag fails in the cast and is printed here, with no
                // callback.
                e.printStackTrace();
            }
        }
    }
    /*************
     * ViewHolder For Adapter ends
     *************/
}
