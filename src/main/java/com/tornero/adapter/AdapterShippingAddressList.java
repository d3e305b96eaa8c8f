/*
 * Shows a list of shipping addresses as rows where one row at a time is highlighted as selected.
 * Each bind copies a ShippingAddressClass from the supplied list into a cell_shipping_address_list
 * row. Tapping a row stores its position in row_index and rebinds every row. The bind of the
 * selected row paints it blue, shows its check mark and reports its position to the callback with
 * code 4. Selection starts at position 0, so the first row is highlighted and reported as soon as
 * it is bound.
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
import com.tornero.pojo.ShippingAddressClass;

import java.util.ArrayList;

public class AdapterShippingAddressList extends RecyclerView.Adapter<AdapterShippingAddressList.AdapterViewHolder> {

    /**
     * Position of the highlighted row, shared by the click listener, which is the only code that
     * changes it, and onBindViewHolder, which compares each bound position against it; if it is
     * past the end of the list, no row matches.
     */
    private int row_index = 0;
    private Context context;
    private ArrayList<ShippingAddressClass> shippingAddressList;
    private AdapterItemCallback adapterItemCallback;

    public class AdapterViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llMain;
        ImageView imgChecked;
        TextView txtName, txtAddress, txtCityPinCode, txtStateCountry, txtContactNo, txtEmailId;

        public AdapterViewHolder(View view) {
            super(view);
            try {
                llMain = view.findViewById(R.id.llMain_cl_shipping_add_list);
                imgChecked = view.findViewById(R.id.imgChecked_cl_shipping_add_list);
                txtName = view.findViewById(R.id.txtName_cl_shipping_add_list);
                txtAddress = view.findViewById(R.id.txtAddress_cl_shipping_add_list);
                txtCityPinCode = view.findViewById(R.id.txtCityPinCode_cl_shipping_add_list);
                txtStateCountry = view.findViewById(R.id.txtStateCountry_cl_shipping_add_list);
                txtContactNo = view.findViewById(R.id.txtContactNo_cl_shipping_add_list);
                txtEmailId = view.findViewById(R.id.txtEmailId_cl_shipping_add_list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public AdapterShippingAddressList(Context context, ArrayList<ShippingAddressClass> shippingAddressList, AdapterItemCallback adapterItemCallback) {
        this.context = context;
        this.shippingAddressList = shippingAddressList;
        this.adapterItemCallback = adapterItemCallback;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_shipping_address_list, parent, false);
        return new AdapterViewHolder(vi);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, final int pos) {
        try {
            ShippingAddressClass sac = shippingAddressList.get(pos);
            // Concatenating with "" turns a null value into the text "null" instead of throwing;
            // the composed lines below do the same, e.g. a null city with pin "400001" shows "null
            // - 400001".
            holder.txtName.setText("" + sac.getName());
            holder.txtAddress.setText("" + sac.getAddress());
            holder.txtCityPinCode.setText(sac.getCity() + " - " + sac.getPinCode());
            holder.txtStateCountry.setText(sac.getState() + ", " + sac.getCountry());
            holder.txtContactNo.setText("Contact No : " + sac.getContactNo());
            holder.txtEmailId.setText("Email Id : " + sac.getEmailId());

            holder.llMain.setTag(pos);
            holder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    row_index = pos;
                    // Rebinding every row is what clears the highlight on the previous selection
                    // and applies it to the new one, and that rebind is also what triggers the
                    // callback for the new row.
                    notifyDataSetChanged();
                }
            });

            // The callback fires on every bind of the selected row, not only on a tap, e.g. also
            // when that row scrolls back into view or the list is refreshed.
            if (row_index == pos) {
                holder.llMain.setBackgroundColor(context.getResources().getColor(R.color.colorMediumBlue));
                adapterItemCallback.onMethodItemCallback(row_index, 4);
                holder.imgChecked.setVisibility(View.VISIBLE);
            } else {
                holder.llMain.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                holder.imgChecked.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Any failure during binding is only logged, so the row keeps whatever text and
            // colours it had from its previous bind.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return shippingAddressList.size();
    }
}
