/*
 * Lists billing addresses with single selection. row_index holds the selected position and starts
 * at 0, so the first address is selected before any tap. A tap on a row's main layout sets
 * row_index and calls notifyDataSetChanged, which rebinds every visible row. During binding the
 * selected row is painted medium blue with its check icon shown, while other rows are white with
 * the icon hidden. Each bind of the selected row also reports row_index to the AdapterItemCallback
 * with code 3.
 */
package com.tornero.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.R;
import com.tornero.interfaces.AdapterItemCallback;
import com.tornero.pojo.BillingAddressClass;

import java.util.ArrayList;

public class AdapterBillingAddressList extends RecyclerView.Adapter<AdapterBillingAddressList.AdapterViewHolder> {
    private Context context;
    private ArrayList<BillingAddressClass> billingAddressList;
    private AdapterItemCallback adapterItemCallback;
    /**
     * Index of the selected address. It is 0 at start and is not checked against the list size.
     */
    private int row_index = 0;


    public AdapterBillingAddressList(Context context, ArrayList<BillingAddressClass> billingAddressList, AdapterItemCallback adapterItemCallback) {
        this.context = context;
        this.billingAddressList = billingAddressList;
        this.adapterItemCallback = adapterItemCallback;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_billing_address_list, parent, false);
        return new AdapterViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, final int pos) {
        try {

            final BillingAddressClass bac = billingAddressList.get(pos);

            // The "" + concatenation turns a null name or address into the text "null" instead of
            // throwing.
            holder.txtName.setText("" + bac.getName());
            holder.txtAddress.setText("" + bac.getAddress());
            // City and pin code are joined with " - ", so city X and pin 12345 give "X - 12345".
            // State and country on the next line are joined with ", ".
            holder.txtCityPinCode.setText(bac.getCity() + " - " + bac.getPinCode());
            holder.txtStateCountry.setText(bac.getState() + ", " + bac.getCountry());
            holder.txtContactNo.setText("Contact No : " + bac.getContactNo());
            holder.txtEmailId.setText("Email Id : " + bac.getEmailId());
            holder.llMain.setTag(pos);

            // The listener captures the pos of this bind; since holders are recycled, each bind
            // installs a fresh listener with the current position.
            holder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    row_index = pos;
                    // A full refresh is needed because both the newly selected row and the
                    // previously selected row must repaint.
                    notifyDataSetChanged();
                }
            });

            if (row_index == pos) {
                holder.llMain.setBackgroundColor(context.getResources().getColor(R.color.colorMediumBlue));
                // The callback fires every time the selected row is bound, including on scroll or
                // refresh, not only on a tap. It always passes the fixed code 3.
                adapterItemCallback.onMethodItemCallback(row_index, 3);
                holder.imgChecked.setVisibility(View.VISIBLE);
            } else {
                // Both branches set the background and the icon, so a recycled holder never keeps
                // another row's highlight.
                holder.llMain.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                holder.imgChecked.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return billingAddressList.size();
    }

    public class AdapterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMain;
        ImageView imgChecked;
        TextView txtName, txtAddress, txtCityPinCode, txtStateCountry, txtContactNo, txtEmailId;

        public AdapterViewHolder(View view) {
            super(view);

            try {

                llMain = view.findViewById(R.id.llMain_cl_billing_add_list);
                imgChecked = view.findViewById(R.id.imgChecked_cl_billing_add_list);
                txtName = view.findViewById(R.id.txtName_cl_billing_add_list);
                txtAddress = view.findViewById(R.id.txtAddress_cl_billing_add_list);
                txtCityPinCode = view.findViewById(R.id.txtCityPinCode_cl_billing_add_list);
                txtStateCountry = view.findViewById(R.id.txtStateCountry_cl_billing_add_list);
                txtContactNo = view.findViewById(R.id.txtContactNo_cl_billing_add_list);
                txtEmailId = view.findViewById(R.id.txtEmailId_cl_billing_add_list);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
