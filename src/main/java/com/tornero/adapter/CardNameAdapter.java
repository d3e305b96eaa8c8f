/*
 * Spinner adapter for plain strings, drawn with the spinner_country_item row layout in both the
 * closed spinner and the drop-down list. getView returns the row built by getDropDownView, which
 * reuses a recycled row when one is given and otherwise inflates a new one without attaching it to
 * the parent, then writes the string at that position into item_value.
 */
package com.tornero.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tornero.R;

import java.util.ArrayList;

public class CardNameAdapter extends ArrayAdapter<String> {

    private Activity context;
    /**
     * The same list handed to the base ArrayAdapter; rows read their text from it directly by
     * position.
     */
    ArrayList<String> data = null;

    public CardNameAdapter(Activity context, int resource, ArrayList<String> data) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class view built here is discarded; the returned row is the drop-down row.
        super.getView(position, convertView, parent);
        return getDropDownView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.spinner_country_item, parent, false);
        }

        String s = data.get(position);
        // A null string leaves the text unchanged, so a recycled row shows the text it was last
        // given.
        if (s != null) {
            TextView txtSpinItem = rowView.findViewById(R.id.item_value);
            txtSpinItem.setText(s);
        }
        return rowView;
    }
}
