/*
 * Mutable record of an item id, an int sort order number and a text label. Any sorting by
 * SortOrderNo is left to callers, and equal numbers are allowed.
 */
package com.tornero.pojo;

public class DiamondEditClass {
    private int ItemId;
    private int SortOrderNo;
    private String Text;

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public int getSortOrderNo() {
        return SortOrderNo;
    }

    public void setSortOrderNo(int sortOrderNo) {
        SortOrderNo = sortOrderNo;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
