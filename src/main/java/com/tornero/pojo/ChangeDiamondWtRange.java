/*
 * Mutable holder for a diamond weight-range choice: a range label, min and max weights as strings,
 * selected QlyNo and ToneNo, and option lists as strings and as DiamondQlyClass and
 * DiamondToneClass objects. It has only accessors, with no checks.
 */
package com.tornero.pojo;

import java.util.ArrayList;

public class ChangeDiamondWtRange {
    private String DiamondWtRange;
    /**
     * MaxWt and MinWt start as empty strings rather than null, so their getters return non-null
     * until a setter passes null; DiamondWtRange has no initializer and starts null.
     */
    private String MaxWt="";
    private String MinWt="";
    private int QlyNo;
    private int ToneNo;
    /**
     * The lists start null, and their setters keep the caller's reference.
     */
    private ArrayList<String> strDiamondQlyList;
    private ArrayList<DiamondQlyClass> diamondQlyClassArrayList;
    private ArrayList<String> strDiamondToneList;
    private ArrayList<DiamondToneClass> diamondToneClassArrayList;

    public String getDiamondWtRange() {
        return DiamondWtRange;
    }

    public void setDiamondWtRange(String diamondWtRange) {
        DiamondWtRange = diamondWtRange;
    }

    public String getMaxWt() {
        return MaxWt;
    }

    /**
     * Weights are text, so a string compare orders "10" before "9"; parse them before comparing
     * numerically. Nothing checks that MaxWt is at least MinWt.
     */
    public void setMaxWt(String maxWt) {
        MaxWt = maxWt;
    }

    public String getMinWt() {
        return MinWt;
    }

    public void setMinWt(String minWt) {
        MinWt = minWt;
    }

    public int getQlyNo() {
        return QlyNo;
    }

    public void setQlyNo(int qlyNo) {
        QlyNo = qlyNo;
    }

    public int getToneNo() {
        return ToneNo;
    }

    public void setToneNo(int toneNo) {
        ToneNo = toneNo;
    }

    public ArrayList<String> getStrDiamondQlyList() {
        return strDiamondQlyList;
    }

    public void setStrDiamondQlyList(ArrayList<String> strDiamondQlyList) {
        this.strDiamondQlyList = strDiamondQlyList;
    }

    public ArrayList<DiamondQlyClass> getDiamondQlyClassArrayList() {
        return diamondQlyClassArrayList;
    }

    public void setDiamondQlyClassArrayList(ArrayList<DiamondQlyClass> diamondQlyClassArrayList) {
        this.diamondQlyClassArrayList = diamondQlyClassArrayList;
    }

    public ArrayList<String> getStrDiamondToneList() {
        return strDiamondToneList;
    }

    public void setStrDiamondToneList(ArrayList<String> strDiamondToneList) {
        this.strDiamondToneList = strDiamondToneList;
    }

    public ArrayList<DiamondToneClass> getDiamondToneClassArrayList() {
        return diamondToneClassArrayList;
    }

    public void setDiamondToneClassArrayList(ArrayList<DiamondToneClass> diamondToneClassArrayList) {
        this.diamondToneClassArrayList = diamondToneClassArrayList;
    }
}
