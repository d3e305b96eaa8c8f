/*
 * Shows one row per diamond shape, each with a quality spinner and a tone spinner, and reports
 * every user change to the AdapterSpinnerItemCallBack given to the constructor. Binding fills both
 * spinners from the shape's string lists and preselects the entries whose numbers match its
 * current quality and tone, using containsQly and containsTone. Each spinner is tagged with its
 * row position and uses this adapter as its listener. On a selection, onItemSelected looks up the
 * shape by tag, reads the other spinner in the same row, and sends position, quality number, tone
 * number and a change-type constant to the callback. The shared static DiamondShapeToneCount
 * controls whether tone changes are sent.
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
import com.tornero.pojo.ChangeDiamondShapeClass;
import com.tornero.pojo.DiamondQlyClass;
import com.tornero.pojo.DiamondToneClass;

import java.util.ArrayList;

public class AdapterChangeDiamondList extends RecyclerView.Adapter<AdapterChangeDiamondList.AdapterViewHolder> implements AdapterView.OnItemSelectedListener {

    private Context context;
    private ArrayList<ChangeDiamondShapeClass> changeDiamondList;
    private AdapterSpinnerItemCallBack adapterSpinnerItemCallBack;
    private int DiamondShapeQlyCount = 0;
    /**
     * Public and static, so it is shared by all instances and visible outside this class; a value
     * of 0 suppresses the next tone callback.
     */
    public static int DiamondShapeToneCount;

    public AdapterChangeDiamondList(Context context, ArrayList<ChangeDiamondShapeClass> changeDiamondList, AdapterSpinnerItemCallBack adapterSpinnerItemCallBack) {
        this.context = context;
        this.changeDiamondList = changeDiamondList;
        this.adapterSpinnerItemCallBack = adapterSpinnerItemCallBack;
        DiamondShapeQlyCount = 0;
        // Set to 1 so tone changes are reported at once; every new adapter resets this shared
        // value.
        DiamondShapeToneCount = 1;
    }

    /**
     * Handles both spinners in all rows: the view id selects quality or tone, and the tag set
     * during binding selects the row.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        try {
            int adapterId = adapterView.getId();
            // The tag must be the Integer stored in onBindViewHolder; anything else fails the cast
            // and ends up in the catch block.
            int position = (int) adapterView.getTag();
            ChangeDiamondShapeClass dq = changeDiamondList.get(position);
            // The paired spinner is the one in the same row as the spinner that changed.
            View row = (View) adapterView.getParent();
            AppCompatSpinner spinnerDmndQly = row.findViewById(R.id.spinnerDmndQlyClChangeDmndList);
            AppCompatSpinner spinnerDmndTone = row.findViewById(R.id.spinnerDmndToneClChangeDmndList);

            switch (adapterId) {
                case R.id.spinnerDmndQlyClChangeDmndList:
                    if (changeDiamondList.size() != 0) {
                        // The selected index i is used on the class list, so the class list and
                        // the displayed string list must share their order; the tone is whatever
                        // the paired tone spinner currently shows.
                        int qlyNo = dq.getDiamondQlyList().get(i).getQlyNo();
                        int toneNo = dq.getDiamondToneList().get(spinnerDmndTone.getSelectedItemPosition()).getToneNo();
                        Log.e("Selected Diamond Qly", "Position:" + position + ", QlyNo:" + qlyNo + ", ToneNo:" + toneNo + ", Type:" + 2);
                        // 11: diamond quality changed
                        adapterSpinnerItemCallBack.onMethodSpinnerItemCallBack(position, qlyNo, toneNo, CommonConstants.mDiamondShapeQly);
                    }
                    break;
                case R.id.spinnerDmndToneClChangeDmndList:
                    // When the counter is 0, this selection is dropped and the counter becomes 1,
                    // so only that one tone change goes unreported.
                    if (AdapterChangeDiamondList.DiamondShapeToneCount != 0) {
                        // The quality is taken from the paired quality spinner's current position,
                        // and the tone from the chosen index.
                        int qlyNo = dq.getDiamondQlyList().get(spinnerDmndQly.getSelectedItemPosition()).getQlyNo();
                        int toneNo = dq.getDiamondToneList().get(i).getToneNo();
                        Log.e("Selected Diamond Qly", "Position:" + position + ", QlyNo:" + qlyNo + ", ToneNo:" + toneNo + ", Type:" + 2);
                        // 12: diamond tone changed
                        adapterSpinnerItemCallBack.onMethodSpinnerItemCallBack(position, qlyNo, toneNo, CommonConstants.mDiamondShapeTone);
                    } else {
                        AdapterChangeDiamondList.DiamondShapeToneCount++;
                    }
                    break;
            }
        } catch (Exception e) {
            // A failed lookup, for example an index outside a class list, is printed and no
            // callback is made.
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Keeps references to the row's views so each is found only once per inflated row.
     */
    public class AdapterViewHolder extends RecyclerView.ViewHolder {
        AppCompatSpinner spinnerDmndQly, spinnerDmndTone;
        LinearLayout llChangeDiamond;
        TextView txtDmndType;

        public AdapterViewHolder(View view) {
            super(view);
            llChangeDiamond = view.findViewById(R.id.llChangeDiamondClChangeDmndList);
            txtDmndType = view.findViewById(R.id.txtDmndTypeClChangeDmndList);
            spinnerDmndQly = view.findViewById(R.id.spinnerDmndQlyClChangeDmndList);
            spinnerDmndTone = view.findViewById(R.id.spinnerDmndToneClChangeDmndList);
        }
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false; RecyclerView adds the row to the list itself.
        return new AdapterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_change_diamond_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder adapterViewHolder, int i) {
        try {
            ChangeDiamondShapeClass dq = changeDiamondList.get(i);
            adapterViewHolder.txtDmndType.setText(dq.getDiamondShapeName());

            // For Diamond Qly
            if (dq.getStrDiamondQlyList().size() != 0) {
                // The string list feeds the spinner, while the preselected index comes from the
                // class list by number, so the two lists must line up.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_product_detail_item, dq.getStrDiamondQlyList());
                dataAdapter.setDropDownViewResource(R.layout.spinner_product_detail_item);
                adapterViewHolder.spinnerDmndQly.setAdapter(dataAdapter);
                int index = containsQly(dq.getDiamondQlyList(), dq.getQlyNo()); // by qly no
                // false means no selection animation; an unknown quality number falls back to
                // index 0, the first entry.
                adapterViewHolder.spinnerDmndQly.setSelection(index, false);
            } else {
                // With no qualities, a single "None" entry keeps the spinner from being blank, and
                // no selection is set for it.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("None");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_product_detail_item, arrayList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_product_detail_item);
                adapterViewHolder.spinnerDmndQly.setAdapter(dataAdapter);
            }

            // For Diamond Tone
            if (dq.getStrDiamondToneList().size() != 0) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_product_detail_item, dq.getStrDiamondToneList());
                dataAdapter.setDropDownViewResource(R.layout.spinner_product_detail_item);
                adapterViewHolder.spinnerDmndTone.setAdapter(dataAdapter);
                int index = containsTone(dq.getDiamondToneList(), dq.getToneNo()); // by tone no
                // As with quality, a tone number that is not in the list falls back to the first
                // entry.
                adapterViewHolder.spinnerDmndTone.setSelection(index, false);
            } else {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("None");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_product_detail_item, arrayList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_product_detail_item);
                adapterViewHolder.spinnerDmndTone.setAdapter(dataAdapter);
            }

            // Spinners are only ever disabled here, so a recycled row bound while the flag was set
            // stays disabled.
            if (ProductDetailFragment.disableSpinner) {
                adapterViewHolder.spinnerDmndQly.setEnabled(false);
                adapterViewHolder.spinnerDmndTone.setEnabled(false);
            }

            // This adapter is the listener for every spinner, which is why the handler relies on
            // the id and the tag.
            adapterViewHolder.spinnerDmndQly.setOnItemSelectedListener(this);
            adapterViewHolder.spinnerDmndTone.setOnItemSelectedListener(this);

            // The tags are refreshed on each bind because a recycled holder may now show a
            // different position.
            adapterViewHolder.spinnerDmndQly.setTag(i);
            adapterViewHolder.spinnerDmndTone.setTag(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return changeDiamondList.size();
    }

    /**
     * Returns the index of the first entry whose quality number equals qlyNo. Example: numbers [2,
     * 5] with qlyNo 5 give 1, and qlyNo 8 gives 0. A null list throws inside the try and also
     * gives 0, so "not found" and "first entry" look the same to the caller.
     */
    private int containsQly(ArrayList<DiamondQlyClass> diamondQlyClasssList, int qlyNo) {
        int a = 0;
        try {
            for (int i = 0; i < diamondQlyClasssList.size(); i++) {
                if (diamondQlyClasssList.get(i).getQlyNo() == qlyNo) {
                    return i;
                }
            }
        } catch (Exception e) {
            a = 0;
        }
        return a;
    }

    /**
     * The same search by tone number: the first matching index, or 0 when there is no match or the
     * list cannot be read.
     */
    private int containsTone(ArrayList<DiamondToneClass> diamondToneClassList, int toneNo) {
        int a = 0;
        try {
            for (int i = 0; i < diamondToneClassList.size(); i++) {
                if (diamondToneClassList.get(i).getToneNo() == toneNo) {
                    return i;
                }
            }
        } catch (Exception e) {
            a = 0;
        }
        return a;
    }
}
