/*
 * Renders a price break-up for each PriceBreakUpClass item: product name and MRP, gold, diamond
 * and colour-stone weights, and metal, diamond, labour, other-charge and tax amounts.
 * onCreateViewHolder inflates cell_price_break_up_list, and the holder looks up its ten text views
 * once. onBindViewHolder writes every value on each bind, so a recycled row shows none of an
 * earlier item's numbers. The holder registers no click listeners, so the rows are display-only.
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
import com.tornero.pojo.PriceBreakUpClass;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterPriceBreakUpList extends RecyclerView.Adapter<AdapterPriceBreakUpList.AdapterViewHolder> {
    private Context context;
    /**
     * Kept by reference; getItemCount and every bind read its current contents.
     */
    private ArrayList<PriceBreakUpClass> priceBreakUpList;
    private AdapterCallback adapterCallback;

    /*************
     * Constructor For Adapter Starts
     *************/

    public AdapterPriceBreakUpList (Context context, ArrayList  <PriceBreakUpClass> priceBreakUpList, AdapterCallback adapterCallback)
    {
        this.context = context;
        this.priceBreakUpList = priceBreakUpList;
        this.adapterCallback = adapterCallback;
    }
    /*************
     * Constructor For Adapter Ends
     *************/

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_price_break_up_list, parent, false);

        return new AdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, final int position)
    {
        // An out-of-range position or a failing getter is caught and printed. Views set before the
        // failure keep their new text, and the rest keep the previous row's text.
        try
        {
            PriceBreakUpClass pbuc = priceBreakUpList.get(position);

            holder.txtPrdctTitle.setText(pbuc.getProductName()+"");
            // Amounts carry the rupee sign (U+20B9), a space and en-IN digit grouping. For
            // example, an MRP of 250000 becomes ₹ 2,50,000/-. A fresh formatter is built for each
            // field.
            holder.txtPrdctAmt.setText("\u20B9 "+ NumberFormat.getNumberInstance(new Locale("en", "in")).format(pbuc.getMRP())+"/-");
            // Weights appear as raw values with no unit or grouping; appending the empty string
            // only converts them to text.
            holder.txtGoldWeight.setText(pbuc.getGrossWeight()+"");
            holder.txtDiamondWeight.setText(pbuc.getDiamondWeight()+"");
            holder.txtColorStoneWeight.setText(pbuc.getStoneWeight()+"");
            // The gold and diamond prices end with an empty suffix, so they show no trailing /-,
            // unlike the MRP, labour, other and tax amounts.
            holder.txtGoldPrice.setText("\u20B9 "+ NumberFormat.getNumberInstance(new Locale("en", "in")).format(pbuc.getMetalAmount())+"");
            holder.txtDiamondPrice.setText("\u20B9 "+ NumberFormat.getNumberInstance(new Locale("en", "in")).format(pbuc.getDiamondAmount())+"");
            holder.txtLabour.setText("\u20B9 "+ NumberFormat.getNumberInstance(new Locale("en", "in")).format(pbuc.getTotalLabour())+"/-");
            holder.txtOtherPrice.setText("\u20B9 "+ NumberFormat.getNumberInstance(new Locale("en", "in")).format(pbuc.getTotalOtherCharge())+"/-");
            holder.txtTaxPrice.setText("\u20B9 "+ NumberFormat.getNumberInstance(new Locale("en", "in")).format(pbuc.getTaxAmount())+"/-");

            // Each text view gets the current position on every bind, replacing the tag left from
            // the holder's previous row.
            holder.txtPrdctTitle.setTag(position);
            holder.txtPrdctAmt.setTag(position);
            holder.txtGoldWeight.setTag(position);
            holder.txtDiamondWeight.setTag(position);
            holder.txtColorStoneWeight.setTag(position);
            holder.txtGoldPrice.setTag(position);
            holder.txtDiamondPrice.setTag(position);
            holder.txtLabour.setTag(position);
            holder.txtOtherPrice.setTag(position);
            holder.txtTaxPrice.setTag(position);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return priceBreakUpList.size();
    }


    /*************
     * ViewHolder For Adapter Starts
     *************/
    class AdapterViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtPrdctTitle, txtPrdctAmt, txtGoldWeight, txtDiamondWeight, txtColorStoneWeight, txtGoldPrice;
        TextView txtDiamondPrice, txtLabour, txtOtherPrice, txtTaxPrice;

        /**
         * Views are resolved once per holder; a missing id in the layout would leave a null field
         * and make every bind fail inside its try.
         */
        AdapterViewHolder(View itemView)
        {
            super(itemView);

            txtPrdctTitle = itemView.findViewById(R.id.txtPrdctTitleClPriceBrkUp);
            txtPrdctAmt = itemView.findViewById(R.id.txtPrdctAmtClPriceBrkUp);
            txtGoldWeight = itemView.findViewById(R.id.txtGoldWeightClPriceBrkUp);
            txtDiamondWeight = itemView.findViewById(R.id.txtDiamondWeightClPriceBrkUp);
            txtColorStoneWeight = itemView.findViewById(R.id.txtColorStoneWeightClPriceBrkUp);
            txtGoldPrice = itemView.findViewById(R.id.txtGoldPriceClPriceBrkUp);
            txtDiamondPrice = itemView.findViewById(R.id.txtDiamondPriceClPriceBrkUp);
            txtLabour = itemView.findViewById(R.id.txtLabourClPriceBrkUp);
            txtOtherPrice = itemView.findViewById(R.id.txtOtherPriceClPriceBrkUp);
            txtTaxPrice = itemView.findViewById(R.id.txtTaxPriceClPriceBrkUp);
        }
    }
    /*************
     * ViewHolder For Adapter Ends
     *************/
}
