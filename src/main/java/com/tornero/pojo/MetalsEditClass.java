/*
 * Mutable record of an item id, a sort order number and a text label. It has the same shape as
 * DiamondEditClass but is a separate type, so the two are not interchangeable.
 */
package com.tornero.pojo;

public class MetalsEditClass {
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
