/*
 * Lays categories out in a zig-zag: each cell holds two blocks, and even positions show the first
 * while odd positions show the second. Each bind loads the category image with Glide and the grid
 * options, sets the name in the visible block, and stores the position as a tag on both blocks,
 * both images and both names. Clicks on the whole cell and on either block go to the view holder,
 * which reads the clicked view's plain tag and passes it as an Integer to the AdapterCallback.
 */
package com.tornero.adapter;

import android.content.Context;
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
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.CategoryClass;

import java.util.ArrayList;

/**
 * Category List
 */
public class AdapterCategoryList extends RecyclerView.Adapter<AdapterCategoryList.AdapterViewHolder> {

    private Context context;
    /**
     * Held by reference; getItemCount reads its size directly.
     */
    private ArrayList<CategoryClass> categoryList;
    private AdapterCallback adapterCallback;

    //////////////// Constructor Of This Class /////////////////
    public AdapterCategoryList(Context context, ArrayList<CategoryClass> categoryList, AdapterCallback adapterCallback) {
        this.context = context;
        this.categoryList = categoryList;
        this.adapterCallback = adapterCallback;
    }//constructor end

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_category_list, parent, false);
        return new AdapterViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        try {
            // Parity picks the block. Position 4 gives 4 % 2 = 0, so the first block is visible
            // and the second is GONE; position 3 gives 1, the reverse. Both visibility calls run
            // on each bind, so a recycled cell never shows both blocks.
            if (position % 2 == 0) {
                holder.llCategory1.setVisibility(View.VISIBLE);
                holder.llCategory2.setVisibility(View.GONE);

                // The image and name are bound only into the visible block; the hidden block keeps
                // whatever it last held.
                Glide.with(context)
                        .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                        .load(categoryList.get(position).getCategoryImageUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.imgCategory1);

                holder.txtCategoryName1.setText(categoryList.get(position).getCategoryName());
            } else {
                holder.llCategory1.setVisibility(View.GONE);
                holder.llCategory2.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                        .load(categoryList.get(position).getCategoryImageUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.imgCategory2);

                holder.txtCategoryName2.setText(categoryList.get(position).getCategoryName());
            }

            // Both images get keyed tags under R.string.str_category_adapter_key. The blocks and
            // names get plain tags, which are what onClick reads.
            holder.imgCategory1.setTag(R.string.str_category_adapter_key, position);
            holder.imgCategory2.setTag(R.string.str_category_adapter_key, position);

            holder.llCategory1.setTag(position);
            holder.llCategory2.setTag(position);
            holder.txtCategoryName1.setTag(position);
            holder.txtCategoryName2.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }


    ////////////////////////////// View Holder And Initialization /////////////////////////////////
    class AdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llCategory1;
        LinearLayout llCategory2;
        SquareImageView imgCategory1;
        SquareImageView imgCategory2;
        TextView txtCategoryName1;
        TextView txtCategoryName2;

        AdapterViewHolder(View itemView) {
            super(itemView);

            llCategory1 = itemView.findViewById(R.id.llCategoryClCatList1);
            llCategory2 = itemView.findViewById(R.id.llCategoryClCatList2);
            imgCategory1 = itemView.findViewById(R.id.imgCategoryClCatList1);
            imgCategory2 = itemView.findViewById(R.id.imgCategoryClCatList2);
            txtCategoryName1 = itemView.findViewById(R.id.txtCategoryName1);
            txtCategoryName2 = itemView.findViewById(R.id.txtCategoryName2);

            // The item view and both blocks route their clicks to this holder.
            itemView.setOnClickListener(this);
            llCategory1.setOnClickListener(this);
            llCategory2.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
//              ----------------------------------------- Recycler Item Click -------------------------------------------
                if (v.getId() == v.getId() || v.getId() == R.id.llCategoryClCatList1 || v.getId() == R.id.llCategoryClCatList2) {
                    // The position comes from the plain tag that onBindViewHolder set on the
                    // clicked view. Any exception from the cast or the callback is printed.
                    adapterCallback.onMethodCallback((Integer) v.getTag());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }//onClick End
    }//class viewHolder end
}
