/*
 * Mutable holder for one size-selection group: a spinner title, a watch id, and size options kept
 * both as display strings and as ProductItemSizeClass objects.
 */
package com.tornero.pojo;

import java.util.ArrayList;

public class ItemSizeMainClass {
    private String SpinnerTitle;
    private String OrderWatchId;
    /**
     * The two lists are independent fields; the class does not keep them equal in length, and both
     * stay null until set.
     */
    private ArrayList<String> strItemSizeList;
    private ArrayList<ProductItemSizeClass> itemSizeClassList;

    public String getSpinnerTitle() {
        return SpinnerTitle;
    }

    public void setSpinnerTitle(String spinnerTitle) {
        SpinnerTitle = spinnerTitle;
    }

    public String getOrderWatchId() {
        return OrderWatchId;
    }

    public void setOrderWatchId(String orderWatchId) {
        OrderWatchId = orderWatchId;
    }

    public ArrayList<String> getStrItemSizeList() {
        return strItemSizeList;
    }

    public void setStrItemSizeList(ArrayList<String> strItemSizeList) {
        this.strItemSizeList = strItemSizeList;
    }

    public ArrayList<ProductItemSizeClass> getItemSizeClassList() {
        return itemSizeClassList;
    }

    public void setItemSizeClassList(ArrayList<ProductItemSizeClass> itemSizeClassList) {
        this.itemSizeClassList = itemSizeClassList;
    }
}
