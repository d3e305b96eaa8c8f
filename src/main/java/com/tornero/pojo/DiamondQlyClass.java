/*
 * Mutable pair of an int QlyNo and a string QlyName, stored without any checks.
 */
package com.tornero.pojo;

public class DiamondQlyClass {
    private int QlyNo;
    private String QlyName;

    public int getQlyNo() {
        return QlyNo;
    }

    public void setQlyNo(int qlyNo) {
        QlyNo = qlyNo;
    }

    public String getQlyName() {
        return QlyName;
    }

    public void setQlyName(String qlyName) {
        QlyName = qlyName;
    }
}
