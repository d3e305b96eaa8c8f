/*
 * Mutable pair of an int tone number and a string tone name, with no validation.
 */
package com.tornero.pojo;

public class DiamondToneClass {
    private int ToneNo;
    private String ToneName;

    public int getToneNo() {
        return ToneNo;
    }

    public void setToneNo(int toneNo) {
        ToneNo = toneNo;
    }

    public String getToneName() {
        return ToneName;
    }

    public void setToneName(String toneName) {
        ToneName = toneName;
    }
}
