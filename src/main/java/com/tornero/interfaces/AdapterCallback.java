/*
 * Single-method callback that hands one int position to its implementer.
 */
package com.tornero.interfaces;

public interface AdapterCallback {
    void onMethodCallback(int pos);
}
