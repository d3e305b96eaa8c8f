/*
 * Shows similar products as image tiles with a code caption and reports which tile was tapped.
 * onBindViewHolder loads each product image through Glide with the shared grid request options and
 * a cross-fade. It captions the tile with the jewel code, or the style code when the jewel code is
 * empty, and stores the position in view tags. The holder's click handler reads the clicked view's
 * tag back and passes it to AdapterCallback.onMethodCallback, so the position stored at bind time
 * is the only link between a tap and the product list.
 */
package com.tornero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.tornero.R;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.SquareImageView;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.SimilarProductClass;

import java.util.ArrayList;

public class AdapterSimilarImageList extends RecyclerView.Adapter<AdapterSimilarImageList.AdapterViewHolder> {

    private Context context;
    private ArrayList<SimilarProductClass> similarProductCallArrayList;
    private AdapterCallback adapterCallback;

    public AdapterSimilarImageList(Context context, ArrayList<SimilarProductClass> similarProductCallArrayList,
                                   AdapterCallback adapterCallback) {
        this.context = context;
        this.similarProductCallArrayList = similarProductCallArrayList;
        this.adapterCallback = adapterCallback;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_similiar_product_list, parent, false);
        return new AdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterViewHolder holder, final int position) {

       try {
           Glide
                   .with(context)
                   .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                   .load(similarProductCallArrayList.get(position).getProductImageUrl())
                   .transition(DrawableTransitionOptions.withCrossFade())
                   .into(holder.imgProduct);

           // The jewel code wins whenever it is non-empty; e.g. jewel code "" with style code
           // "S12" shows "S12". A null jewel code throws here, the catch below logs it, and the
           // tags that follow are then not set for this bind.
           if (similarProductCallArrayList.get(position).getJewelCode().isEmpty()){
               holder.txtProductCode.setText(similarProductCallArrayList.get(position).getStyleCode());
           }else {
               holder.txtProductCode.setText(similarProductCallArrayList.get(position).getJewelCode());
           }

           // The image's position is stored under a key resource, so its plain tag stays free; the
           // plain tag set on rlProduct is the one the click handler reads.
           holder.imgProduct.setTag(R.string.str_similar_adapter_key, position);
           holder.rlProduct.setTag(position);
           holder.txtProductCode.setTag(position);

       }catch (Exception e){
           e.printStackTrace();
       }
    }

    @Override
    public int getItemCount() {
        return similarProductCallArrayList.size();
    }

    /**
     * Built once per row view and reused across binds, so its listeners cannot capture a position
     * and instead read the tag written on each bind.
     */
    class AdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rlProduct;
        SquareImageView imgProduct;
        TextView txtProductCode;

        AdapterViewHolder(View itemView) {
            super(itemView);

            rlProduct = itemView.findViewById(R.id.rlProductClSimiliarProduct);
            imgProduct = itemView.findViewById(R.id.imgProductClSimiliarProduct);
            txtProductCode = itemView.findViewById(R.id.txtProductCodeClSimiliarProduct);

            // Clicks on the row root and on rlProduct go to the same handler; the position it
            // reports is whatever plain tag the clicked view carries.
            itemView.setOnClickListener(this);
            rlProduct.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {

                if (view.getId()==view.getId() || view.getId()==R.id.rlProductClSimiliarProduct){
                    // The tag is cast to Integer; a tag of any other type throws
                    // ClassCastException, which the catch logs, and no callback is made.
                    adapterCallback.onMethodCallback((Integer) view.getTag());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
