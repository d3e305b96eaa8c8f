/*
 * Builds a read-only profile card: onCreateView inflates the layout, hides the keyboard and then
 * passes the fresh view to initValues, which copies six saved values into labelled TextViews. The
 * values are read once each time the view is created, so a change in the preferences shows only
 * when the view is built again.
 */
package com.tornero.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornero.R;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;

/**
 * Shows the profile stored at login (first_name holds User_FullName). Nothing is fetched or
 * edited here.
 */
public class ProfileFragment extends Fragment {

    /**
     * The framework recreates fragments through this empty public constructor, so it must stay.
     */
    public ProfileFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_profile, container, false);
        CommonUtilities.hideSoftKeyboard(getActivity());
        // Runs after inflation because it looks up the rows inside this view.
        initValues(view);
        return view;
    }

    /**
     * A key that was never stored reads as the empty string, so the row shows just its label, as
     * in "City : ".
     */
    private void initValues(View view) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());

        ((TextView) view.findViewById(R.id.txtFirstNameFgProfile)).setText("First Name : " + pref.getString(CommonConstants.KeyFirstName, ""));
        ((TextView) view.findViewById(R.id.txtLastNameFgProfile)).setText("Last Name : " + pref.getString(CommonConstants.KeyLastName, ""));
        ((TextView) view.findViewById(R.id.txtEmailIdFgProfile)).setText("Email Id : " + pref.getString(CommonConstants.KeyEmailId, ""));
        ((TextView) view.findViewById(R.id.txtMobileNoFgProfile)).setText("Mobile No : " + pref.getString(CommonConstants.KeyMobileNo, ""));
        ((TextView) view.findViewById(R.id.txtCityFgProfile)).setText("City : " + pref.getString(CommonConstants.KeyCity, ""));
        ((TextView) view.findViewById(R.id.txtCompanyNameFgProfile)).setText("Company : " + pref.getString(CommonConstants.KeyCompanyName, ""));
    }
}
