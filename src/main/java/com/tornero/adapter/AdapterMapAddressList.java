/*
 * Lists office addresses, each row showing a title, address, contact number and email. A section
 * heading appears above the first two rows only. All rows come from the list given to the
 * constructor, read by index on each bind.
 */
package com.tornero.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornero.R;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.MapAddressClass;

import java.util.ArrayList;

public class AdapterMapAddressList extends RecyclerView.Adapter<AdapterMapAddressList.AdapterViewHolder> {

    private ArrayList<MapAddressClass> mapAddressList;
    private Context context;
    private AdapterCallback adapterCallback;

    public AdapterMapAddressList(Context context, ArrayList<MapAddressClass> mapAddressList, AdapterCallback adapterCallback) {
        this.context = context;
        this.mapAddressList = mapAddressList;
        this.adapterCallback = adapterCallback;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_map_address_list, parent, false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        try {
            MapAddressClass mac = mapAddressList.get(position);

            // Headings depend on position alone: row 0 gets Head Office and row 1 gets Branch
            // Offices, so the list has to hold the head office first and the branches after it.
            // With four entries, headings appear above rows 0 and 1, and rows 2 and 3 hide theirs.
            if (position == 0) {
                holder.txtMain.setVisibility(View.VISIBLE);
                holder.txtMain.setText("Head Office");
            } else if (position == 1) {
                holder.txtMain.setVisibility(View.VISIBLE);
                holder.txtMain.setText("Branch Offices");
            } else {
                // GONE has to be set for the other positions, since a holder reused from row 0 or
                // 1 would otherwise still show its heading.
                holder.txtMain.setVisibility(View.GONE);
            }

            // Concatenating with "" turns each value into text, so a null field shows as the word
            // null instead of failing.
            holder.txtTitle.setText("" + mac.getTitle());
            holder.txtAddress.setText("" + mac.getAddress());
            holder.txtContactNo.setText("" + mac.getContactNo());
            holder.txtEmailId.setText("" + mac.getEmail());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mapAddressList.size();
    }

    public class AdapterViewHolder extends RecyclerView.ViewHolder {

        TextView txtMain, txtTitle, txtAddress, txtContactNo, txtEmailId;

        public AdapterViewHolder(View itemView) {
            super(itemView);

            // A failure here is only printed, and any field not yet assigned stays null; binding
            // that row then fails inside onBindViewHolder's own catch.
            try {
                txtMain = itemView.findViewById(R.id.txtMain_cl_map_add_list);
                txtTitle = itemView.findViewById(R.id.txtTitle_cl_map_add_list);
                txtAddress = itemView.findViewById(R.id.txtAddress_cl_map_add_list);
                txtContactNo = itemView.findViewById(R.id.txtContactNo_cl_map_add_list);
                txtEmailId = itemView.findViewById(R.id.txtEmailId_cl_map_add_list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
