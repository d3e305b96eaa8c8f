/*
 * Mutable id-name pair: an int item id and a string item name, set and read without checks.
 */
package com.tornero.pojo;

public class CertificateClass {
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
