/*
 * Shows one row per diamond weight range, each with a quality spinner and a tone spinner, and
 * reports user changes to the callback passed to the constructor. A report carries the row, the
 * quality number, the tone number and a kind constant. Binding fills both spinners from the row's
 * string lists and preselects the entries whose numbers match the row's stored quality and tone,
 * using containsQly and containsTone. The adapter is itself the selection listener of every
 * spinner. onItemSelected finds the row through the spinner's tag and reads the other spinner in
 * the same row, so both numbers are sent together. A static counter gates tone reports, and a
 * static flag in ProductDetailFragment can disable the spinners.
 */
package com.tornero.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.R;
import com.tornero.common.CommonConstants;
import com.tornero.fragments.ProductDetailFragment;
import com.tornero.interfaces.AdapterSpinnerItemCallBack;
import com.tornero.pojo.ChangeDiamondWtRange;
import com.tornero.pojo.DiamondQlyClass;
import com.tornero.pojo.DiamondToneClass;

import java.util.ArrayList;

public class AdapterDiamondWtRange extends RecyclerView.Adapter<AdapterDiamondWtRange.AdapterViewHolder> implements AdapterView.OnItemSelectedListener {
    /**
     * Static, so it is shared by all instances and open to other code: while it is 0, the next
     * tone selection sends no callback and only raises it to 1. The constructor sets it to 1, so
     * tone reports start enabled.
     */
    public static int DiamondWtToneCount;
    private ArrayList<ChangeDiamondWtRange> changeDiamondWtRangeArrayList;
    private Context context;
    /**
     * Receives one call for each reported spinner change, with a constant that tells a quality
     * change from a tone change.
     */
    private AdapterSpinnerItemCallBack adapterSpinnerItemCallBack;

    private int DiamondWtQlyCount = 0;

    public AdapterDiamondWtRange(Context context, ArrayList<ChangeDiamondWtRange> changeDiamondWtRangeArrayList, AdapterSpinnerItemCallBack adapterSpinnerItemCallBack) {
        this.context = context;
        this.changeDiamondWtRangeArrayList = changeDiamondWtRangeArrayList;
        this.adapterSpinnerItemCallBack = adapterSpinnerItemCallBack;

        DiamondWtQlyCount = 0;
        DiamondWtToneCount = 1;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        try {
            int viewId = parent.getId();
            // The row index comes from the tag written in onBindViewHolder. By contrast, pos is an
            // index into that row's option list, not a quality or tone number.
            int position = (int) parent.getTag();

            ChangeDiamondWtRange cdwr = changeDiamondWtRangeArrayList.get(position);
            // The paired spinner is the one in the same row as the spinner that changed.
            View row = (View) parent.getParent();
            AppCompatSpinner spinnerQly = row.findViewById(R.id.spinnerQlyClDiamondWtRange);
            AppCompatSpinner spinnerTone = row.findViewById(R.id.spinnerToneClDiamondWtRange);
            if (viewId == R.id.spinnerQlyClDiamondWtRange) {
                if (changeDiamondWtRangeArrayList.size() != 0) {
                    // The spinner's string list and the row's class list are used as parallel
                    // lists, so pos picks the class entry whose number is sent. E.g. with quality
                    // numbers [5, 7, 9], choosing the second item sends qlyNo 7 along with the
                    // tone number at the tone spinner's current index.
                    int qlyNo = cdwr.getDiamondQlyClassArrayList().get(pos).getQlyNo();
                    // If the row's tone class list has no entry at the tone spinner's selected
                    // index, get throws, the catch prints it and no callback is sent.
                    int toneNo = cdwr.getDiamondToneClassArrayList().get(spinnerTone.getSelectedItemPosition()).getToneNo();

                    Log.e("Selected Diamond Qly", "Position:" + position + ", QlyNo:" + qlyNo + ", ToneNo:" + toneNo + ", Type:" + 2);

                    adapterSpinnerItemCallBack.onMethodSpinnerItemCallBack(position, qlyNo, toneNo, CommonConstants.mDiamondWtRangeQly);
                }
            } else if (viewId == R.id.spinnerToneClDiamondWtRange) {
                // A tone change is reported only while the shared counter is nonzero; a zero
                // counter absorbs exactly one selection.
                if (DiamondWtToneCount != 0) {
                    int qlyNo = cdwr.getDiamondQlyClassArrayList().get(spinnerQly.getSelectedItemPosition()).getQlyNo();
                    int toneNo = cdwr.getDiamondToneClassArrayList().get(pos).getToneNo();

                    Log.e("Selected Diamond Qly", "Position:" + position + ", QlyNo:" + qlyNo + ", ToneNo:" + toneNo + ", Type:" + 2);

                    adapterSpinnerItemCallBack.onMethodSpinnerItemCallBack(position, qlyNo, toneNo, CommonConstants.mDiamondWtRangeTone);
                } else {
                    DiamondWtToneCount = DiamondWtToneCount + 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nothing is reported, since no option is selected to take a number from.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_diamond_weight_range, parent, false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        try {
            ChangeDiamondWtRange cdwr = changeDiamondWtRangeArrayList.get(position);

            holder.tvWtRange.setText(cdwr.getDiamondWtRange());

            // A row with quality options gets a spinner over its strings, and the selection is
            // then moved, without animation, to the entry matching the row's stored quality
            // number.
            if (cdwr.getStrDiamondQlyList().size() != 0) {
                ArrayAdapter dataAdapter = new ArrayAdapter(context, R.layout.spinner_product_detail_item, cdwr.getStrDiamondQlyList());
                dataAdapter.setDropDownViewResource(R.layout.spinner_product_detail_item);
                holder.spinnerQly.setAdapter(dataAdapter);

                int indexQly = containsQly(cdwr.getDiamondQlyClassArrayList(), cdwr.getQlyNo());
                holder.spinnerQly.setSelection(indexQly, false);
            } else {
                // A row without options shows a single None entry so the spinner is not blank, and
                // no selection lookup is made for it.
                ArrayList<String> arraySpinner = new ArrayList<String>();
                arraySpinner.add("None");
                ArrayAdapter dataAdapter = new ArrayAdapter(context, R.layout.spinner_product_detail_item, arraySpinner);
                dataAdapter.setDropDownViewResource(R.layout.spinner_product_detail_item);
                holder.spinnerQly.setAdapter(dataAdapter);
            }

            if (cdwr.getStrDiamondToneList().size() != 0) {
                ArrayAdapter dataAdapter = new ArrayAdapter(context, R.layout.spinner_product_detail_item, cdwr.getStrDiamondToneList());
                dataAdapter.setDropDownViewResource(R.layout.spinner_product_detail_item);
                holder.spinnerTone.setAdapter(dataAdapter);

                int indexTone = containsTone(cdwr.getDiamondToneClassArrayList(), cdwr.getToneNo());
                holder.spinnerTone.setSelection(indexTone, false);
            } else {
                ArrayList<String> arraySpinner = new ArrayList<String>();
                arraySpinner.add("None");
                ArrayAdapter dataAdapter = new ArrayAdapter(context, R.layout.spinner_product_detail_item, arraySpinner);
                dataAdapter.setDropDownViewResource(R.layout.spinner_product_detail_item);

                holder.spinnerTone.setAdapter(dataAdapter);
            }

            // The flag is a static field of ProductDetailFragment, read on every bind; this step
            // only disables the spinners.
            if (ProductDetailFragment.disableSpinner) {
                holder.spinnerQly.setEnabled(false);
                holder.spinnerTone.setEnabled(false);
            }

            // One listener serves every spinner, and onItemSelected tells quality from tone by the
            // spinner's view id.
            holder.spinnerQly.setOnItemSelectedListener(this);
            holder.spinnerTone.setOnItemSelectedListener(this);

            // onItemSelected casts these tags back to int to find the row a spinner belongs to.
            holder.spinnerQly.setTag(position);
            holder.spinnerTone.setTag(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return changeDiamondWtRangeArrayList.size();
    }

    /**
     * Linear search for the first entry with the given quality number. It returns that index, or 0
     * when nothing matches or the list access throws; e.g. numbers [5, 7, 9] give 1 for 7 and 0
     * for 4.
     */
    private int containsQly(ArrayList<DiamondQlyClass> diamondQlyClassArrayList, int qlyNo) {
        try {
            for (int i = 0; i < diamondQlyClassArrayList.size(); i++) {
                if (diamondQlyClassArrayList.get(i).getQlyNo() == qlyNo) {
                    return i;
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The same search over tone numbers, so an unknown tone falls back to selecting the first
     * option.
     */
    private int containsTone(ArrayList<DiamondToneClass> diamondToneClassArrayList, int toneNo) {
        try {
            for (int i = 0; i < diamondToneClassArrayList.size(); i++) {
                if (diamondToneClassArrayList.get(i).getToneNo() == toneNo) {
                    return i;
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The constructor keeps the row's views in the holder, so each row is bound into its own views.
     */
    public class AdapterViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llMain;
        TextView tvWtRange;
        AppCompatSpinner spinnerTone, spinnerQly;

        public AdapterViewHolder(View itemView) {
            super(itemView);

            llMain = itemView.findViewById(R.id.llMainClDiamondWtRange);
            tvWtRange = itemView.findViewById(R.id.tvWtRangeClDiamondWtRange);
            spinnerTone = itemView.findViewById(R.id.spinnerToneClDiamondWtRange);
            spinnerQly = itemView.findViewById(R.id.spinnerQlyClDiamondWtRange);
        }
    }
}
