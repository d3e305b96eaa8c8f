package com.tornero.pojo;

/**
 * Pairs an int id with a String code for one size entry, defaulting to 0 and null, through a plain
 * getter and setter for each.
 */
public class ProductItemSizeClass  {
    private int CommonMasterId;
    private String CommonMasterCode;

    public int getCommonMasterId() {
        return CommonMasterId;
    }

    public void setCommonMasterId(int commonMasterId) {
        CommonMasterId = commonMasterId;
    }

    public String getCommonMasterCode() {
        return CommonMasterCode;
    }

    public void setCommonMasterCode(String commonMasterCode) {
        CommonMasterCode = commonMasterCode;
    }
}
