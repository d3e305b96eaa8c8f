/*
 * Mutable pair of an int item id and a string item name, with no validation on either.
 */
package com.tornero.pojo;

public class CertifyByClass {
    private int ItemId;
    private String ItemName;

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }
}
