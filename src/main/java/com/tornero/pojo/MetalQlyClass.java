/*
 * Mutable pair of an int QlyNo and a string QlyCode, with no checks on either.
 */
package com.tornero.pojo;

public class MetalQlyClass {
    private int QlyNo;
    private String QlyCode;

    public int getQlyNo() {
        return QlyNo;
    }

    public void setQlyNo(int qlyNo) {
        QlyNo = qlyNo;
    }

    public String getQlyCode() {
        return QlyCode;
    }

    public void setQlyCode(String qlyCode) {
        QlyCode = qlyCode;
    }
}
