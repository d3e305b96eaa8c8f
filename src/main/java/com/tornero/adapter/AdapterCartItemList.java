/*
 * Shows cart lines with the product image, codes, metal and diamond details, optional size,
 * hallmark and stamping rows, quantity and prices, plus edit and delete buttons. onBindViewHolder
 * fills each row from a CartClass and writes the row position into the edit and delete icons'
 * tags. The view holder listens on those two icons and forwards the position to the
 * AdapterItemCallback, with code 1 for edit and 2 for delete. Any exception while binding is
 * printed, and the fields not yet reached for that row are not updated.
 */
package com.tornero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.tornero.pojo.CartClass;

import java.util.ArrayList;

/**
 * Cart Item List
 */
public class AdapterCartItemList extends RecyclerView.Adapter<AdapterCartItemList.AdapterViewHolder> {

    private Context context;
    /**
     * Held by reference; the owner must notify the adapter after changing it.
     */
    private ArrayList<CartClass> cartItemList;
    private AdapterItemCallback adapterItemCallback;

    //////////////// Constructor Of This Class /////////////////
    public AdapterCartItemList(Context context, ArrayList<CartClass> cartItemList, AdapterItemCallback adapterItemCallback) {
        this.context = context;
        this.cartItemList = cartItemList;
        this.adapterItemCallback = adapterItemCallback;
    }//constructor end

    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_cart_item_list, parent, false);
        return new AdapterViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {
        try {
            CartClass cc = cartItemList.get(position);

            // Loads the product image with the grid request options and cross-fades it in.
            Glide.with(context)
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                    .load(cc.getImgUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imgCartProduct);

            // The jewel code wins over the style code, and an empty jewel code falls back to the
            // style code. A null jewel code would throw here and end this bind.
            if (cc.getJewelCode().isEmpty()) {
                holder.txtItemCode.setText(cc.getStyleCode());
            } else {
                holder.txtItemCode.setText(cc.getJewelCode());
            }

            // Joins the raw name and metal quality with one space, so "X" and "Y" give "X Y".
            holder.txtMetalQly.setText(cc.getRawName().concat(" ").concat(cc.getMetalQly()));
            // Weights get a unit suffix: a metal weight of 4.5 shows as "4.5 gms", and the diamond
            // weight below gets " ct" the same way.
            holder.txtMetalWt.setText(String.valueOf(cc.getMetalGrossWt()).concat(" gms"));
            holder.txtDiamondQly.setText(cc.getDiamondClarity());
            holder.txtDiamondWt.setText(String.valueOf(cc.getDiamondWt()).concat(" ct"));
            holder.txtType.setText(cc.getItemType());
            holder.txtRemarks.setText(cc.getRemarks());
            // Remarks are shown read-only in the cart row.
            holder.txtRemarks.setEnabled(false);
            holder.txtCertificate.setText(cc.getCertificate());
            holder.txtMetalTone.setText(cc.getMetalToneName());
            // MRP is converted with Double.valueOf and formatted by
            // CommonUtilities.formattedCurrency; the line total below is handled the same way.
            holder.txtItemPrice.setText(CommonUtilities.formattedCurrency(Double.valueOf(cc.getMRP())));

            // The size, hallmark and stamping rows collapse with GONE when empty. Their text is
            // also cleared, so a recycled holder never shows another item's value.
            if (cc.getMaterialSize().isEmpty()) {
                holder.ll_item_size.setVisibility(View.GONE);
                holder.txtSize.setText("");
            } else {
                holder.ll_item_size.setVisibility(View.VISIBLE);
                holder.txtSize.setText(cc.getMaterialSize());
            }

            if (cc.getHallMark().isEmpty()) {
                holder.ll_hallmark.setVisibility(View.GONE);
                holder.txt_hallmark.setText("");
            } else {
                holder.ll_hallmark.setVisibility(View.VISIBLE);
                holder.txt_hallmark.setText(cc.getHallMark());
            }

            if (cc.getStamping().isEmpty()) {
                holder.ll_stamping.setVisibility(View.GONE);
                holder.txt_stamping.setText("");
            } else {
                holder.ll_stamping.setVisibility(View.VISIBLE);
                holder.txt_stamping.setText(cc.getStamping());
            }

            // Quantity is shown as plain text from its numeric value.
            holder.txtItemQty.setText(String.valueOf(cc.getQty()));
            holder.txtTotalPrice.setText(CommonUtilities.formattedCurrency(Double.valueOf(cc.getTotal())));

            // A case-insensitive match against CommonConstants.CapReadyToShip swaps the edit icon
            // for the ready-to-ship image. The view keeps its click listener, so a tap on it still
            // reports code 1.
            if (cc.getOrderItemType().equalsIgnoreCase(CommonConstants.CapReadyToShip)) {
                holder.imgEditCartProduct.setImageResource(R.drawable.readytoship);
            } else {
                holder.imgEditCartProduct.setImageResource(R.drawable.edit_icon);
            }

            holder.imgDeleteCartProduct.setImageResource(R.drawable.delete_icon);

            // The image gets a keyed tag, while the edit and delete icons get the plain tag that
            // onClick reads. All three are reset on each bind because holders are recycled.
            holder.imgCartProduct.setTag(R.string.str_cart_adapter_key, position);
            holder.imgEditCartProduct.setTag(position);
            holder.imgDeleteCartProduct.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//onBindView Holder end

    @Override
    public int getItemCount() {
        return cartItemList.size();
    }

    ////////////////////////////// View Holder And Initialization /////////////////////////////////
    class AdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SquareImageView imgCartProduct;
        private TextView txtItemCode, txtMetalQly, txtMetalWt, txtDiamondWt;
        private TextView txtDiamondQly, txtType, txtRemarks, txtItemPrice, txtCertificate;
        private TextView txtMetalTone;
        LinearLayout ll_item_size;
        TextView txtSize;
        LinearLayout ll_hallmark;
        TextView txt_hallmark;
        LinearLayout ll_stamping;
        TextView txt_stamping;
        private TextView txtItemQty, txtTotalPrice;
        private ImageView imgEditCartProduct;
        private ImageView imgDeleteCartProduct;

        AdapterViewHolder(View itemView) {
            super(itemView);

            imgCartProduct = itemView.findViewById(R.id.img_cartitem_celllist);
            txtItemCode = itemView.findViewById(R.id.txt_itemcode_cartitem_celllist);
            txtMetalQly = itemView.findViewById(R.id.txt_metalqly_cartitem_celllist);
            txtMetalWt = itemView.findViewById(R.id.txt_metalwt_cartitem_celllist);
            txtDiamondWt = itemView.findViewById(R.id.txt_diawt_cartitem_celllist);
            txtDiamondQly = itemView.findViewById(R.id.txt_diaqly_cartitem_celllist);
            txtType = itemView.findViewById(R.id.txt_type_cartitem_celllist);
            txtRemarks = itemView.findViewById(R.id.txt_remarks_cartitem_celllist);
            txtItemPrice = itemView.findViewById(R.id.txt_itemprice_cartitem_celllist);
            txtCertificate = itemView.findViewById(R.id.txt_certificate_cartitem_celllist);
            txtMetalTone = itemView.findViewById(R.id.txt_metalTone_cartitem_celllist);
            ll_item_size = itemView.findViewById(R.id.ll_item_size_cart_item_celllist);
            txtSize = itemView.findViewById(R.id.txt_size_cartitem_celllist);
            ll_hallmark = itemView.findViewById(R.id.ll_hallmark_cart_item_celllist);
            txt_hallmark = itemView.findViewById(R.id.txt_hallmark_cartitem_celllist);
            ll_stamping = itemView.findViewById(R.id.ll_stamping_cart_item_celllist);
            txt_stamping = itemView.findViewById(R.id.txt_stamping_cartitem_celllist);
            txtItemQty = itemView.findViewById(R.id.edt_itemQty_cartitem_celllist);
            txtTotalPrice = itemView.findViewById(R.id.txt_totalprice_cartitem_celllist);
            imgEditCartProduct = itemView.findViewById(R.id.img_edititem_cartitem_celllist);
            imgDeleteCartProduct = itemView.findViewById(R.id.img_deleteitem_cartitem_celllist);


            // Only the two icons are clickable; the product image and row body get no listener
            // here.
            imgEditCartProduct.setOnClickListener(this);
            imgDeleteCartProduct.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
//              ----------------------------------------- Recycler Item Click -------------------------------------------
                if (v.getId() == R.id.img_edititem_cartitem_celllist) {
                    // Reports code 1 with the bound position.
                    adapterItemCallback.onMethodItemCallback((Integer) v.getTag(), 1);

                } else if (v.getId() == R.id.img_deleteitem_cartitem_celllist) {
                    // Reports code 2 with the bound position.
                    adapterItemCallback.onMethodItemCallback((Integer) v.getTag(), 2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }//onClick End
    }//class viewHolder end
}
