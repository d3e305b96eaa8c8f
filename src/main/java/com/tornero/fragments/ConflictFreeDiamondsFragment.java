/*
 * Shows the static fragment_conflict_free_diamonds layout and loads no data. onCreateView inflates
 * it, closes the soft keyboard using the activity's decor view window token, then calls
 * initValues, which has no body.
 */
package com.tornero.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.tornero.R;

public class ConflictFreeDiamondsFragment extends Fragment {
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_conflict_free_diamonds, container, false);

        InputMethodManager imm = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

        initValues();

        return view;
    }

    /**
     * Empty, so no view from the layout is looked up or bound.
     */
    private void initValues() {

    }
}
