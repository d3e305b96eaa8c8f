/*
 * Lists related products as RecyclerView cells, each with a Glide-loaded image and a product code.
 * onCreateViewHolder inflates cell_related_product_list and sizes each cell to half the parent's
 * width, so two cells fill the visible width. onBindViewHolder loads the image, picks which code
 * to display and tags the views with the row position. A click reads the tag from the clicked view
 * and reports that position to the AdapterCallback.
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
import com.tornero.pojo.RelatedProductClass;

import java.util.ArrayList;

public class AdapterRelatedImageList extends RecyclerView.Adapter<AdapterRelatedImageList.AdapterViewHolder> {
    private Context context;
    /**
     * Kept by reference; each bind reads the owner's current contents by position.
     */
    private ArrayList<RelatedProductClass> relatedProductsImgList;
    private AdapterCallback adapterCallback;

    /*************
     * Constructor For Adapter Starts
     *************/

    public AdapterRelatedImageList (Context context, ArrayList  <RelatedProductClass> relatedProductsImgList, AdapterCallback adapterCallback)
    {
        this.context = context;
        this.relatedProductsImgList = relatedProductsImgList;
        this.adapterCallback = adapterCallback;
    }
    /*************
     * Constructor For Adapter Ends
     *************/

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_related_product_list, parent, false);

        int parentWidth = parent.getWidth(); //getting parent width
        // The width is read from the parent at creation time. A 1080-pixel RecyclerView gives
        // 540-pixel cells, and an odd width such as 1081 truncates to 540 by integer division. If
        // the parent has not been laid out yet, its width is 0, and so is the cell's.
        itemView.getLayoutParams().width = parentWidth/2;//each item takes half of the parent width

        return new AdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, final int position)
    {
        // A failure during binding is printed, and views not yet set keep the holder's previous
        // row content.
        try
        {
            /* Load image using Glide starts */
            Glide.with(context)
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                    .load(relatedProductsImgList.get(position).getProductImageUrl())
                    .transition(new DrawableTransitionOptions().crossFade()).into(holder.imgProduct);
            /* Load image using Glide ends */

            if(relatedProductsImgList.get(position).getJewelCode().isEmpty())
            {
                // Reached only when the jewel code is empty, so the style code is shown instead. A
                // null jewel code throws on isEmpty and is caught below.
                holder.txtProductCode.setText(relatedProductsImgList.get(position).getStyleCode());
            }
            else
            {
                holder.txtProductCode.setText(relatedProductsImgList.get(position).getJewelCode());
            }

            // The image stores its position under a resource key, while the layout and code text
            // get plain tags; all are rewritten on every bind because holders are reused.
            holder.imgProduct.setTag(R.string.str_related_adapter_key, position);
            holder.rlProduct.setTag(position);
            holder.txtProductCode.setTag(position);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return relatedProductsImgList.size();
    }


    /*************
     * ViewHolder For Adapter Starts
     *************/
    class AdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        RelativeLayout rlProduct;
        SquareImageView imgProduct;
        TextView txtProductCode;

        AdapterViewHolder(View itemView)
        {
            super(itemView);

            rlProduct = itemView.findViewById(R.id.rlProductClRelated);
            imgProduct = itemView.findViewById(R.id.imgProductClRelated);
            txtProductCode = itemView.findViewById(R.id.txtProductCodeClRelated);

            // Both the root item view and rlProduct forward clicks here. The handler reads the
            // plain tag of whichever view was clicked, so that view needs a position tag from
            // onBindViewHolder.
            itemView.setOnClickListener(this);
            rlProduct.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            try
            {
                int id = v.getId();
                if (id == v.getId() || id == R.id.rlProductClRelated)
                {
                    // The cast unboxes the Integer tag; a view without one throws, the catch below
                    // prints it, and no callback runs.
                    adapterCallback.onMethodCallback((int)v.getTag());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /*************
     * ViewHolder For Adapter Ends
     *************/
}
