/*
 * Single-method callback carrying four ints: position, expand position, view id, checked flag.
 */
package com.tornero.interfaces;

public interface AdapterSpinnerItemCallBack {
    void onMethodSpinnerItemCallBack(int pos, int expandPos, int viewId, int isChecked);
}
