/*
 * Mutable pair of an int QlyNo and a string QlyName, read and written without checks.
 */
package com.tornero.pojo;

public class ColorStoneQlyClass {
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
