/*
 * Spinner adapter that lists payment options by name, drawing each one with the spinner_cc_avenue
 * row layout in both the closed spinner and the open list. getView defers to getDropDownView,
 * which takes the recycled row if one is given or else inflates a new one without attaching it to
 * the parent, then sets item_value to getPayOptName of the PaymentOptionDTOClass at that position.
 */
package com.tornero.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tornero.R;
import com.tornero.pojo.PaymentOptionDTOClass;

import java.util.ArrayList;

public class PayOptAdapter extends ArrayAdapter<PaymentOptionDTOClass> {

    private Activity context;
    /**
     * The same list given to the base ArrayAdapter; entries are read from it by position when each
     * row is bound.
     */
    ArrayList<PaymentOptionDTOClass> data = null;

    public PayOptAdapter(Activity context, int resource, ArrayList<PaymentOptionDTOClass> data) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class's view is built and thrown away; the row actually shown is the one from
        // getDropDownView.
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

        PaymentOptionDTOClass podtoc = data.get(position);
        // A null option skips the text update, so a reused row still shows the payment option name
        // it held before.
        if (podtoc != null) {
            TextView txtSpinItem = rowView.findViewById(R.id.item_value);
            txtSpinItem.setText(podtoc.getPayOptName());
        }

        return rowView;
    }
}
