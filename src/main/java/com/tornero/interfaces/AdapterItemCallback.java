/*
 * Single-method callback passing a position and an id as two ints.
 */
package com.tornero.interfaces;

public interface AdapterItemCallback {
    void onMethodItemCallback(int pos, int id);
}
