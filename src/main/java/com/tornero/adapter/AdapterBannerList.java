/*
 * Shows banner images in a RecyclerView and reports which banner was tapped. onBindViewHolder
 * loads each banner's image URL through Glide with the shared banner request options and stores
 * the row position on the image view under a resource-keyed tag. The view holder's click listener
 * reads that tag back and passes the position to the AdapterCallback supplied at construction.
 */
package com.tornero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.tornero.R;
import com.tornero.common.CommonUtilities;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.BannerClass;

import java.util.ArrayList;

/**
 * Banner List
 */
public class AdapterBannerList extends RecyclerView.Adapter<AdapterBannerList.AdapterViewHolder> {

    private Context context;
    /**
     * Held by reference, so getItemCount reflects changes the owner makes to this list, but the
     * owner must call a notify method for the rows to update.
     */
    private ArrayList<BannerClass> bannerList;
    private AdapterCallback adapterCallback;

    //////////////// Constructor Of This Class /////////////////
    public AdapterBannerList(Context context, ArrayList<BannerClass> bannerList, AdapterCallback adapterCallback) {
        this.context = context;
        this.bannerList = bannerList;
        this.adapterCallback = adapterCallback;
    }//constructor end

    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_banner_list, parent, false);
        return new AdapterViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {
        try {
            // Loads the banner URL for this position, applying CommonUtilities.glideReqOptBanner
            // as defaults and cross-fading the image in.
            Glide.with(context)
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptBanner)
                    .load(bannerList.get(position).getBannerImageUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imgBanner);

            // The position is stored under the R.string.str_banner_adapter_key tag key so onClick
            // can recover it. It is rewritten on every bind because holders are recycled to other
            // rows.
            holder.imgBanner.setTag(R.string.str_banner_adapter_key, position);

        } catch (Exception e) {
            // Any exception during binding is only printed, and the row is left as it was.
            e.printStackTrace();
        }
    }//onBindView Holder end

    @Override
    public int getItemCount() {
        return bannerList.size();
    }//getItemCount end


    ////////////////////////////// View Holder And Initialization /////////////////////////////////
    class AdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView imgBanner;

        AdapterViewHolder(View itemView) {
            super(itemView);

            imgBanner = itemView.findViewById(R.id.imgBannerClBannerList);
            // Only the image is clickable, and the holder itself is the listener, so one holder
            // serves whichever row it is currently bound to.
            imgBanner.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
//              ----------------------------------------- Recycler Item Click -------------------------------------------
                if (v.getId() == R.id.imgBannerClBannerList) {
                    // The tag must already have been set by onBindViewHolder; the callback
                    // receives the position the row had when it was last bound.
                    adapterCallback.onMethodCallback((Integer) v.getTag(R.string.str_banner_adapter_key));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }//onClick End
    }//class viewHolder end
}
