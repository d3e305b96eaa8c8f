/*
 * Shows one row per color stone, each with a quality spinner and a tone spinner, and reports every
 * user change to the AdapterSpinnerItemCallBack given to the constructor. onBindViewHolder fills
 * both spinners from the row's string lists and preselects the entries whose numbers match the
 * item's current quality and tone, using containsQly and containsTone. It also tags both spinners
 * with the row position and makes this adapter their listener. onItemSelected reads that tag to
 * find the item, pairs the chosen entry with the other spinner's current entry, and passes
 * position, quality number, tone number and a change-type constant to the callback. The static
 * CsToneCount is shared by all instances and decides whether tone changes are reported.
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
import com.tornero.pojo.ChangeColorStoneClass;
import com.tornero.pojo.ColorStoneQlyClass;
import com.tornero.pojo.ColorStoneToneClass;

import java.util.ArrayList;

public class AdapterChangeColorStoneList extends RecyclerView.Adapter<AdapterChangeColorStoneList.AdapterViewHolder> implements AdapterView.OnItemSelectedListener {

    private Context context;
    private ArrayList<ChangeColorStoneClass> changeColorStoneList;
    private AdapterSpinnerItemCallBack adapterSpinnerItemCallBack;
    private int CsQlyCount = 0;
    /**
     * Static and public, so one value is shared by every instance of this adapter; onItemSelected
     * reports tone changes only while it is non-zero.
     */
    public static int CsToneCount;

    public AdapterChangeColorStoneList(Context context, ArrayList<ChangeColorStoneClass> changeColorStoneList, AdapterSpinnerItemCallBack adapterSpinnerItemCallBack) {
        this.context = context;
        this.changeColorStoneList = changeColorStoneList;
        this.adapterSpinnerItemCallBack = adapterSpinnerItemCallBack;
        CsQlyCount = 0;
        // Starts at 1, so tone changes are reported straight away; building a new adapter resets
        // the shared counter for all of them.
        CsToneCount = 1;
    }

    /**
     * One handler serves both spinners of every row: the spinner's id picks the branch, and its
     * tag, set in onBindViewHolder, gives the row position.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        try {
            int adapterId = adapterView.getId();
            // The cast relies on the Integer tag written during binding; a null or non-Integer tag
            // throws here, and the catch below absorbs it.
            int position = (Integer) adapterView.getTag();
            ChangeColorStoneClass my = changeColorStoneList.get(position);
            // The paired spinner is the one in the same row as the spinner that changed.
            View row = (View) adapterView.getParent();
            AppCompatSpinner spinnerCSQly = row.findViewById(R.id.spinnerCSQlyClChangeCSList);
            AppCompatSpinner spinnerCSTone = row.findViewById(R.id.spinnerCSToneClChangeCSList);
            switch (adapterId) {
                case R.id.spinnerCSQlyClChangeCSList:
                    if (changeColorStoneList.size() != 0) {
                        // i indexes the quality class list directly, so that list must be in the
                        // same order as the string list the spinner displays; the tone number
                        // comes from whatever the row's tone spinner shows at this moment.
                        int qlyNo = my.getCsQlyClassList().get(i).getQlyNo();
                        int toneNo = my.getCsToneClassList().get(spinnerCSTone.getSelectedItemPosition()).getToneNo();
                        Log.e("Selected Cs Qly", "Position:" + position + ", QlyNo:" + qlyNo + ", ToneNo:" + toneNo + ", Type:" + 2);
                        // 31: color stone quality changed
                        adapterSpinnerItemCallBack.onMethodSpinnerItemCallBack(position, qlyNo, toneNo, CommonConstants.mDiamondCSQly);
                    }
                    break;
                case R.id.spinnerCSToneClChangeCSList:
                    // With the counter at 0, one tone selection is swallowed and the counter
                    // becomes 1; after that, every tone change in any row is reported.
                    if (AdapterChangeColorStoneList.CsToneCount != 0) {
                        // Mirror of the quality branch: the chosen index picks the tone, and the
                        // quality is read from the current position of the paired quality spinner.
                        int qlyNo = my.getCsQlyClassList().get(spinnerCSQly.getSelectedItemPosition()).getQlyNo();
                        int toneNo = my.getCsToneClassList().get(i).getToneNo();
                        Log.e("Selected Cs Qly", "Position:" + position + ", QlyNo:" + qlyNo + ", ToneNo:" + toneNo + ", Type:" + 2);
                        // 32: color stone tone changed
                        adapterSpinnerItemCallBack.onMethodSpinnerItemCallBack(position, qlyNo, toneNo, CommonConstants.mDiamondCSTone);
                    } else {
                        AdapterChangeColorStoneList.CsToneCount++;
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as an index beyond a class list, is only printed, and no callback
            // fires for that selection.
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Holds the row's views so they are looked up once per inflated row rather than on every bind.
     */
    public class AdapterViewHolder extends RecyclerView.ViewHolder {
        AppCompatSpinner spinnerCSQly, spinnerCSTone;
        LinearLayout llChangeColorStone;
        TextView txtColorStoneType;

        public AdapterViewHolder(View view) {
            super(view);
            llChangeColorStone = view.findViewById(R.id.llChangeColorStoneClChangeColorStoneList);
            txtColorStoneType = view.findViewById(R.id.txtColorStoneTypeClChangeColorStoneList);
            spinnerCSQly = view.findViewById(R.id.spinnerCSQlyClChangeCSList);
            spinnerCSTone = view.findViewById(R.id.spinnerCSToneClChangeCSList);
        }
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new AdapterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_change_color_stone_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder adapterViewHolder, int i) {
        try {
            ChangeColorStoneClass my = changeColorStoneList.get(i);
            adapterViewHolder.txtColorStoneType.setText(my.getStrColorStoneName());

            // For Cs Qly
            if (my.getStrCsQlyList().size() != 0) {
                // The spinner shows strings, but the preselection is found by number in the class
                // list, so the two lists must match index for index.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_product_detail_item, my.getStrCsQlyList());
                dataAdapter.setDropDownViewResource(R.layout.spinner_product_detail_item);
                adapterViewHolder.spinnerCSQly.setAdapter(dataAdapter);
                int index = containsQly(my.getCsQlyClassList(), my.getQlyNo()); // by qly no
                // Passing false sets the selection without animation; if the number is not found,
                // containsQly yields 0 and the first entry is shown.
                adapterViewHolder.spinnerCSQly.setSelection(index, false);
            } else {
                // An empty list becomes a single "None" entry so the spinner still shows
                // something; no selection is set for it.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("None");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_product_detail_item, arrayList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_product_detail_item);
                adapterViewHolder.spinnerCSQly.setAdapter(dataAdapter);
            }

            // For Cs Tone
            if (my.getStrCsToneList().size() != 0) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_product_detail_item, my.getStrCsToneList());
                dataAdapter.setDropDownViewResource(R.layout.spinner_product_detail_item);
                adapterViewHolder.spinnerCSTone.setAdapter(dataAdapter);
                int index = containsTone(my.getCsToneClassList(), my.getToneNo()); // by tone no
                adapterViewHolder.spinnerCSTone.setSelection(index, false);
            } else {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("None");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_product_detail_item, arrayList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_product_detail_item);
                adapterViewHolder.spinnerCSTone.setAdapter(dataAdapter);
            }

            // The static flag can only disable spinners here and nothing re-enables them, so a
            // recycled row stays disabled once it has been bound while the flag was set.
            if (ProductDetailFragment.disableSpinner) {
                adapterViewHolder.spinnerCSQly.setEnabled(false);
                adapterViewHolder.spinnerCSTone.setEnabled(false);
            }

            // The adapter itself listens to every spinner in every row, which is why
            // onItemSelected needs the id and the tag to tell them apart.
            adapterViewHolder.spinnerCSQly.setOnItemSelectedListener(this);
            adapterViewHolder.spinnerCSTone.setOnItemSelectedListener(this);

            // The tag is rewritten on every bind because recycled holders move between positions.
            adapterViewHolder.spinnerCSQly.setTag(i);
            adapterViewHolder.spinnerCSTone.setTag(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return changeColorStoneList.size();
    }

    /**
     * Linear search for the first entry whose quality number equals qlyNo. Example: numbers [4, 7,
     * 9] with qlyNo 7 give 1, and qlyNo 5 gives 0, the same result as a match at the front. A null
     * list throws inside the try and also gives 0.
     */
    private int containsQly(ArrayList<ColorStoneQlyClass> changeColorStoneQly, int qlyNo) {
        int a = 0;
        try {
            for (int i = 0; i < changeColorStoneQly.size(); i++) {
                if (changeColorStoneQly.get(i).getQlyNo() == qlyNo) {
                    return i;
                }
            }
        } catch (Exception e) {
            a = 0;
        }
        return a;
    }

    /**
     * The same search by tone number: returns the first matching index, or 0 when nothing matches
     * or the list cannot be read.
     */
    private int containsTone(ArrayList<ColorStoneToneClass> changeColorStoneTone, int toneNo) {
        int a = 0;
        try {
            for (int i = 0; i < changeColorStoneTone.size(); i++) {
                if (changeColorStoneTone.get(i).getToneNo() == toneNo) {
                    return i;
                }
            }
        } catch (Exception e) {
            a = 0;
        }
        return a;
    }
}
