/*
 * Shows a list of MyOrdersClass orders as numbered RecyclerView rows with order number, date,
 * quantity and a total formatted with en-IN grouping after CommonConstants.Currency.
 * onCreateViewHolder inflates cell_my_order_list, and the holder caches its views and listens for
 * clicks. onBindViewHolder fills each row and tags its views with the row position. onClick reads
 * the clicked view's tag and passes that position to the AdapterCallback, whose owner then looks
 * the order up in its own list.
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
import com.tornero.common.CommonConstants;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.MyOrdersClass;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterOrderList extends RecyclerView.Adapter<AdapterOrderList.AdapterViewHolder> {
    private Context context;
    private ArrayList<MyOrdersClass> orderList;
    /**
     * Receives the zero-based row position of a clicked order.
     */
    private AdapterCallback adapterCallback;

    /*************
     * Constructor For Adapter Starts
     *************/

    public AdapterOrderList (Context context, ArrayList  <MyOrdersClass> orderList, AdapterCallback adapterCallback)
    {
        this.context = context;
        this.orderList = orderList;
        this.adapterCallback = adapterCallback;
    }
    /*************
     * Constructor For Adapter Ends
     *************/

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_my_order_list, parent, false);

        return new AdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, final int position)
    {
        try
        {
            MyOrdersClass moc = orderList.get(position);

            // The serial number is one-based while the tags stay zero-based. The + operators bind
            // left to right, so position+1 is added before conversion to text: position 4 shows
            // "5", not "41".
            holder.txtSrNo.setText(position+1+"");
            // Appending an empty string only turns the value into text; if the getter returns an
            // object, null shows as "null" instead of failing.
            holder.txtOrderNo.setText(moc.getOrderNo()+"");
            holder.txtDate.setText(moc.getOrderDate()+"");
            holder.txtQty.setText(moc.getQty()+"");
            // Android's en-IN NumberFormat groups by lakhs, so a total of 1234567 renders as the
            // currency text, a space, then 12,34,567/-.
            holder.txtTotalAmt.setText(CommonConstants.Currency + " " + NumberFormat.getNumberInstance(new Locale("en", "in")).format(moc.getTotal())+"/-");
            // The approval image and label are hidden on every bind, so recycled rows never show
            // them; INVISIBLE keeps their space in the layout.
            holder.imgAppUnApp.setVisibility(View.INVISIBLE);
            holder.txtAppUnApp.setVisibility(View.INVISIBLE);

            // Tags are rewritten on each bind because holders are reused; a stale tag would send
            // the previous order's position.
            holder.llMain.setTag(position);
            holder.txtSrNo.setTag(position);
            holder.txtOrderNo.setTag(position);
            holder.txtDate.setTag(position);
            holder.txtQty.setTag(position);
            holder.txtTotalAmt.setTag(position);
            holder.imgAppUnApp.setTag(position);
            holder.txtAppUnApp.setTag(position);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }


    /*************
     * ViewHolder For Adapter Starts
     *************/
    class AdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        LinearLayout llMain;
        TextView txtSrNo, txtOrderNo, txtDate, txtQty, txtTotalAmt;
        ImageView imgAppUnApp;
        TextView txtAppUnApp;

        AdapterViewHolder(View itemView)
        {
            super(itemView);

            llMain = itemView.findViewById(R.id.llMainClMyOrder);
            txtSrNo = itemView.findViewById(R.id.txtSrNoClMyOrder);
            txtOrderNo = itemView.findViewById(R.id.txtOrderNoClMyOrder);
            txtDate = itemView.findViewById(R.id.txtDateClMyOrder);
            txtQty = itemView.findViewById(R.id.txtQtyClMyOrder);
            txtTotalAmt = itemView.findViewById(R.id.txtTotalAmtClMyOrder);
            imgAppUnApp = itemView.findViewById(R.id.imgAppUnAppClMyOrder);
            txtAppUnApp = itemView.findViewById(R.id.txtAppUnAppClMyOrder);

            // Both the whole item view and the main layout forward clicks here. onClick reads the
            // tag of whichever view was clicked, so that view needs a position tag from
            // onBindViewHolder.
            itemView.setOnClickListener(this);
            llMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            try
            {
                int id = v.getId();
                if (id == v.getId() || id == R.id.llMainClMyOrder)
                {
                    // The cast unboxes the Integer tag; a view with no tag throws, the catch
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
