package com.tornero.custom;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * The cart screen's app bar. CartBagFragment expands it and listens to its offset through the
 * plain AppBarLayout calls; it is declared in XML as a direct child of a CoordinatorLayout.
 */
public class ControllableAppBarLayout extends AppBarLayout {

    public ControllableAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
