/*
 * Spinner adapter that lists EMI options by gateway name, using the spinner_cc_avenue row layout
 * for the closed spinner and its drop-down alike. getView returns what getDropDownView builds;
 * that method reuses a recycled row if one is given, or else inflates one without attaching it to
 * the parent, then shows getGtwName of the EMIOptionDTOClass at that position in item_value.
 */
package com.tornero.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tornero.R;
import com.tornero.pojo.EMIOptionDTOClass;

import java.util.ArrayList;

public class EMIAdapter extends ArrayAdapter<EMIOptionDTOClass> {

    private Activity context;
    /**
     * The same list passed to the base ArrayAdapter; getDropDownView reads entries from it
     * directly by position.
     */
    ArrayList<EMIOptionDTOClass> data = null;

    public EMIAdapter(Activity context, int resource, ArrayList<EMIOptionDTOClass> data) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view returned by the base class is discarded, so both states share one layout and
        // one binding path.
        super.getView(position,convertView,parent);
        return getDropDownView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.spinner_cc_avenue, parent, false);
        }

        EMIOptionDTOClass emiodtoc = data.get(position);
        // For a null entry the text is left as it was, so a recycled row keeps the gateway name it
        // showed before.
        if (emiodtoc != null) {
            TextView txtSpinItem = rowView.findViewById(R.id.item_value);
            txtSpinItem.setText(emiodtoc.getGtwName());
        }

        return rowView;
    }
}
