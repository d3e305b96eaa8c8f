/*
 * Shows collections in a list where each row holds two alternative cells, and reports taps by
 * position through AdapterCallback. onBindViewHolder shows the first cell on even positions and
 * the second on odd positions, loading the collection image with Glide and setting its name, so
 * consecutive rows switch between the two cells. The row and both cells get the position as their
 * tag, and the holder's onClick passes that tag to onMethodCallback.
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
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.CollectionClass;

import java.util.ArrayList;

public class AdapterCollectionList extends RecyclerView.Adapter<AdapterCollectionList.AdapterViewHolder> {

    private Context context;
    private ArrayList<CollectionClass> collectionList;
    private AdapterCallback adapterCallback;

    public AdapterCollectionList(Context context, ArrayList<CollectionClass> collectionList, AdapterCallback adapterCallback) {
        this.context = context;
        this.collectionList = collectionList;
        this.adapterCallback = adapterCallback;
    }

    /**
     * Listens on the row view and on both cells, so a tap on any of them reports the same
     * position.
     */
    class AdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llCollection1, llCollection2;
        SquareImageView imgCollection1, imgCollection2;
        TextView txtCollectionName1, txtCollectionName2;

        AdapterViewHolder(View view) {
            super(view);
            llCollection1 = view.findViewById(R.id.llCollectionClList1);
            llCollection2 = view.findViewById(R.id.llCollectionClList2);
            imgCollection1 = view.findViewById(R.id.imgCollectionClList1);
            imgCollection2 = view.findViewById(R.id.imgCollectionClList2);
            txtCollectionName1 = view.findViewById(R.id.txtCollectionName1);
            txtCollectionName2 = view.findViewById(R.id.txtCollectionName2);
            view.setOnClickListener(this);
            llCollection1.setOnClickListener(this);
            llCollection2.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // Only the row and the two cells are handled. The position is read from the tapped
                // view's tag; a tag that is not an Integer fails the cast, which is printed and
                // otherwise ignored.
                if (view.getId() == itemView.getId() || view.getId() == R.id.llCollectionClList1 || view.getId() == R.id.llCollectionClList2) {
                    adapterCallback.onMethodCallback((Integer)view.getTag());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AdapterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_collection_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder adapterViewHolder, int i) {
        try {
            // Even positions use cell 1 and odd positions use cell 2, and the unused cell is set
            // to GONE so it takes no space. For example, positions 0, 1 and 2 show cells 1, 2 and
            // 1.
            if (i % 2 == 0) {
                adapterViewHolder.llCollection1.setVisibility(View.VISIBLE);
                adapterViewHolder.llCollection2.setVisibility(View.GONE);

                // Glide loads the image asynchronously with the shared grid request options and a
                // cross-fade; loading into the same view replaces any earlier request left from a
                // recycled row.
                Glide.with(context)
                        .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                        .load(collectionList.get(i).getCollectionImageUrl())
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(adapterViewHolder.imgCollection1);
                adapterViewHolder.txtCollectionName1.setText(collectionList.get(i).getCollectionName());
            } else {
                adapterViewHolder.llCollection1.setVisibility(View.GONE);
                adapterViewHolder.llCollection2.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                        .load(collectionList.get(i).getCollectionImageUrl())
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(adapterViewHolder.imgCollection2);
                adapterViewHolder.txtCollectionName2.setText(collectionList.get(i).getCollectionName());
            }
            // The image views store the position under a resource key, which is separate from the
            // plain tag that onClick reads.
            adapterViewHolder.imgCollection1.setTag(R.string.str_collection_adapter_key, i);
            adapterViewHolder.imgCollection2.setTag(R.string.str_collection_adapter_key, i);
            // The position goes on the row and both cells so whichever one is tapped reports it.
            adapterViewHolder.itemView.setTag(i);
            // The cells carry the plain tag that onClick reads, and it is refreshed on every bind
            // because holders are reused.
            adapterViewHolder.llCollection1.setTag(i);
            adapterViewHolder.llCollection2.setTag(i);
            adapterViewHolder.txtCollectionName1.setTag(i);
            adapterViewHolder.txtCollectionName2.setTag(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return collectionList.size();
    }
}
