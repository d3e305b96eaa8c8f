/*
 * Binds each order line item to one row of the order-detail list. Glide loads the product image,
 * and text views show the item code, metal, diamond, lab and the price formatted as currency. Four
 * optional sections (size, hallmark, certificate and stamping instruction) are shown only when
 * their value is non-empty. The adapter reads the constructor's list directly for both binding and
 * getItemCount. Each row's views are found once in the holder and reused by every later bind of
 * that holder.
 */
package com.tornero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.tornero.R;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.SquareImageView;
import com.tornero.pojo.OrderDetailClass;

import java.util.ArrayList;

public class AdapterDetailOrderList extends RecyclerView.Adapter<AdapterDetailOrderList.AdapterViewHolder> {

    /**
     * Kept by reference, not copied, so changes the caller makes to this list show up in later
     * counts and binds once the RecyclerView is told to refresh.
     */
    private ArrayList<OrderDetailClass> orderDetailList;
    /**
     * Passed to Glide.with, which ties the image requests to this context.
     */
    private Context context;

    public AdapterDetailOrderList(Context context, ArrayList<OrderDetailClass> orderDetailList) {
        this.context = context;
        this.orderDetailList = orderDetailList;
    }

    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets layout params from it, but attachToRoot is false
        // because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_detail_order_list, parent, false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {
        // Any exception inside this block is only printed, and the views after the failing step
        // are left as they were.
        try {
            OrderDetailClass odc = orderDetailList.get(position);

            // Glide cancels any earlier request still running on this image view before starting
            // this one, so a reused row does not receive the previous item's image; the grid
            // options serve as default request options.
            Glide.with(context)
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                    .load(odc.getImageUrl())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(holder.imgProduct);

            // A non-empty jewel code is preferred; otherwise the style code is shown, e.g. an
            // empty jewel code with style code R12 displays R12.
            if (odc.getJewelCode().isEmpty()) {
                holder.txtItemCode.setText(odc.getStyleCode());
            } else {
                holder.txtItemCode.setText(odc.getJewelCode());
            }

            holder.txtMetalQly.setText(odc.getMetalQly());
            holder.txtMetalTone.setText(odc.getMetalTone());
            // Weights are turned into text with a unit appended, e.g. a metal weight of 4.5 shows
            // as "4.5 gms" and a diamond weight of 0.3 as "0.3 ct".
            holder.txtMetalWt.setText(String.valueOf(odc.getMetalWeight()).concat(" gms"));

            holder.txtDiaWt.setText(String.valueOf(odc.getDiamondWeight()).concat(" ct"));
            holder.txtDiaQly.setText(odc.getDiamondQly());

            holder.txtLab.setText(odc.getLabStockTypeName());
            // The price goes through Double.valueOf before CommonUtilities formats it as a
            // currency string.
            holder.txtItemPrice.setText(CommonUtilities.formattedCurrency(Double.valueOf(odc.getPrice())));

            // An empty value hides its section with GONE so it takes no space, and its text is
            // cleared so a reused holder does not keep the previous item's value in the hidden
            // view.
            if (!odc.getSize().isEmpty()) {
                holder.llSize.setVisibility(View.VISIBLE);
                holder.txtSize.setText(odc.getSize());
            } else {
                holder.llSize.setVisibility(View.GONE);
                holder.txtSize.setText("");
            }

            if (!odc.getHallMark().isEmpty()) {
                holder.llHallmark.setVisibility(View.VISIBLE);
                holder.txtHallmark.setText(odc.getHallMark());
            } else {
                holder.llHallmark.setVisibility(View.GONE);
                holder.txtHallmark.setText("");
            }

            if (!odc.getCertificate().isEmpty()) {
                holder.llCertificate.setVisibility(View.VISIBLE);
                holder.txtCertificate.setText(odc.getCertificate());
            } else {
                holder.llCertificate.setVisibility(View.GONE);
                holder.txtCertificate.setText("");
            }

            if (!odc.getStampingInstruction().isEmpty()) {
                holder.llInstruction.setVisibility(View.VISIBLE);
                holder.txtInstruction.setText(odc.getStampingInstruction());
            } else {
                holder.llInstruction.setVisibility(View.GONE);
                holder.txtInstruction.setText("");
            }


            // The image view gets a keyed tag rather than the plain one, because Glide keeps its
            // own request in a target view's plain tag.
            holder.imgProduct.setTag(R.string.str_order_detail_adapter_key, position);

            // The bound position is written into each view's tag on every bind, since holders move
            // between positions and code reading a tag later must get the row it currently shows.
            holder.txtItemCode.setTag(position);
            holder.txtMetalTone.setTag(position);
            holder.txtMetalWt.setTag(position);
            holder.txtDiaWt.setTag(position);
            holder.txtDiaQly.setTag(position);
            holder.txtLab.setTag(position);
            holder.txtItemPrice.setTag(position);

            holder.llHallmark.setTag(position);
            holder.txtHallmark.setTag(position);
            holder.llCertificate.setTag(position);
            holder.txtCertificate.setTag(position);
            holder.llInstruction.setTag(position);
            holder.txtInstruction.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return orderDetailList.size();
    }

    /**
     * Holds the views of one inflated row, found once in the constructor so that binds need no
     * repeated lookups.
     */
    class AdapterViewHolder extends RecyclerView.ViewHolder {
        SquareImageView imgProduct;
        TextView txtItemCode, txtMetalQly, txtMetalTone, txtMetalWt, txtDiaWt, txtDiaQly, txtLab, txtItemPrice, txtSize;
        LinearLayout llSize;

        LinearLayout llHallmark;
        TextView txtHallmark;
        LinearLayout llCertificate;
        TextView txtCertificate;
        LinearLayout llInstruction;
        TextView txtInstruction;

        AdapterViewHolder(View itemView) {
            super(itemView);

            imgProduct = itemView.findViewById(R.id.imgProductClOrderDetail);
            txtItemCode = itemView.findViewById(R.id.txtItemCodeClOrderDetail);
            txtMetalQly = itemView.findViewById(R.id.txtMetalQlyClOrderDetail);
            txtMetalTone = itemView.findViewById(R.id.txtMetalToneClOrderDetail);
            txtMetalWt = itemView.findViewById(R.id.txtMetalWtClOrderDetail);

            txtDiaWt = itemView.findViewById(R.id.txtDiaWtClOrderDetail);
            txtDiaQly = itemView.findViewById(R.id.txtDiaQlyClOrderDetail);
            txtLab = itemView.findViewById(R.id.txtLabClOrderDetail);

            txtItemPrice = itemView.findViewById(R.id.txtItemPriceClOrderDetail);

            llSize = itemView.findViewById(R.id.llSizeClOrderDetail);
            txtSize = itemView.findViewById(R.id.txtSizeClOrderDetail);

            llHallmark = itemView.findViewById(R.id.llHallmarkClOrderDetail);
            txtHallmark = itemView.findViewById(R.id.txtHallmarkClOrderDetail);
            llCertificate = itemView.findViewById(R.id.llCertificateClOrderDetail);
            txtCertificate = itemView.findViewById(R.id.txtCertificateClOrderDetail);
            llInstruction = itemView.findViewById(R.id.llInstructionClOrderDetail);
            txtInstruction = itemView.findViewById(R.id.txtInstructionClOrderDetail);
        }
    }
}
