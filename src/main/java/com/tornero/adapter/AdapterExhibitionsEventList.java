/*
 * Shows exhibition and event entries as rows with a Glide-loaded image, title, date and
 * description. A tap on a row becomes a call to the AdapterCallback given in the constructor.
 * onBindViewHolder fills the views and writes the bound position into their tags. The holder
 * registers itself as the click listener of the row and of its main layout, and onClick reads the
 * position back from the tapped view's tag.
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
import com.tornero.pojo.ExhibitionEventClass;

import java.util.ArrayList;

public class AdapterExhibitionsEventList extends RecyclerView.Adapter<AdapterExhibitionsEventList.AdapterViewHolder> {

    private ArrayList<ExhibitionEventClass> eventTabList;
    private Context context;
    private AdapterCallback adapterCallback;

    public AdapterExhibitionsEventList(Context context, ArrayList<ExhibitionEventClass> eventTabList, AdapterCallback adapterCallback) {
        this.context = context;
        this.eventTabList = eventTabList;
        this.adapterCallback = adapterCallback;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_exhibitions_events_list, parent, false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        try {
            // Every field is read straight from the list at this position, and Glide replaces any
            // request still running on this image view.
            Glide.with(context)
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                    .load(eventTabList.get(position).getEventImageUrl())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(holder.imgMain);

            holder.txtTitle.setText(eventTabList.get(position).getEventTitle());
            holder.txtDate.setText(eventTabList.get(position).getEventDate());
            holder.txtDescription.setText(eventTabList.get(position).getEventDescription());

            // The main layout's tag is the value onClick passes to the callback, so it is
            // rewritten on each bind as holders move between positions.
            holder.txtLayoutMain.setTag(position);

            holder.txtTitle.setTag(position);
            holder.txtDate.setTag(position);
            holder.txtDescription.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return eventTabList.size();
    }

    public class AdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout txtLayoutMain;
        SquareImageView imgMain;
        TextView txtTitle, txtDate, txtDescription;

        public AdapterViewHolder(View itemView) {
            super(itemView);

            txtLayoutMain = itemView.findViewById(R.id.txtLayoutMainClEvents);
            imgMain = itemView.findViewById(R.id.imgMainClEvents);

            txtTitle = itemView.findViewById(R.id.txtTitleClEvents);
            txtDate = itemView.findViewById(R.id.txtDateClEvents);
            txtDescription = itemView.findViewById(R.id.txtDescriptionClEvents);

            // Listeners are set once per holder rather than on each bind; the position is not
            // captured here but read from the tag when the click happens.
            itemView.setOnClickListener(this);
            txtLayoutMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // Both branches send the same value, the Integer in the tapped view's tag unboxed
                // by the cast. Any exception, such as a tag that is not an Integer, is printed and
                // no callback is made.
                if (view.getId() == itemView.getId()) {
                    adapterCallback.onMethodCallback((int) view.getTag());
                } else if (view.getId() == R.id.txtLayoutMainClEvents) {
                    adapterCallback.onMethodCallback((int) view.getTag());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
