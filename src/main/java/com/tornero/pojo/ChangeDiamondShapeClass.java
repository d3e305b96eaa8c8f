/*
 * Mutable holder for a diamond-shape choice: shape number and name as strings, selected QlyNo and
 * ToneNo as ints, and option lists kept both as strings and as DiamondQlyClass and
 * DiamondToneClass objects. It has only accessors, with no checks.
 */
package com.tornero.pojo;

import java.util.ArrayList;

public class ChangeDiamondShapeClass {
    /**
     * The shape number is a String, unlike the int QlyNo and ToneNo, so compare it with equals
     * rather than ==.
     */
    private String DiamondShapeNo;
    private String DiamondShapeName;
    private int QlyNo;
    private int ToneNo;

    /**
     * Each list setter stores the given list itself, not a copy, and this class does not keep the
     * string and object lists in step.
     */
    private ArrayList<String> strDiamondQlyList;
    private ArrayList<DiamondQlyClass> diamondQlyList;
    private ArrayList<String> strDiamondToneList;
    private ArrayList<DiamondToneClass> diamondToneList;

    public String getDiamondShapeNo() {
        return DiamondShapeNo;
    }

    public void setDiamondShapeNo(String diamondShapeNo) {
        DiamondShapeNo = diamondShapeNo;
    }

    public String getDiamondShapeName() {
        return DiamondShapeName;
    }

    public void setDiamondShapeName(String diamondShapeName) {
        DiamondShapeName = diamondShapeName;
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

    public ArrayList<DiamondQlyClass> getDiamondQlyList() {
        return diamondQlyList;
    }

    public void setDiamondQlyList(ArrayList<DiamondQlyClass> diamondQlyList) {
        this.diamondQlyList = diamondQlyList;
    }

    public ArrayList<String> getStrDiamondToneList() {
        return strDiamondToneList;
    }

    public void setStrDiamondToneList(ArrayList<String> strDiamondToneList) {
        this.strDiamondToneList = strDiamondToneList;
    }

    public ArrayList<DiamondToneClass> getDiamondToneList() {
        return diamondToneList;
    }

    public void setDiamondToneList(ArrayList<DiamondToneClass> diamondToneList) {
        this.diamondToneList = diamondToneList;
    }
}
