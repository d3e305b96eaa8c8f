/*
 * Mutable holder for one colour-stone choice: int ids for item, raw, shape, QlyNo and tone, the
 * stone name and a watch id, the chosen QlyName and tone name, and option lists held both as
 * strings and as objects. Lists stay null until set.
 */
package com.tornero.pojo;

import java.util.ArrayList;

public class ChangeColorStoneClass {
    private int ItemId;
    private int RawNo;
    private int ShapeNo;
    /**
     * Selected ids default to 0 until a setter runs.
     */
    private int QlyNo;
    private int ToneNo;

    private String strColorStoneName;
    private String OrderWatchId;

    /**
     * Names are kept apart from QlyNo and ToneNo; setting one does not update the other.
     */
    private String QlyName;
    private String ToneName;
    /**
     * The string and object lists are separate fields, and nothing here keeps them the same size
     * or order, so any pairing by index depends on whoever fills both.
     */
    private ArrayList<String> strCsQlyList;
    private ArrayList<ColorStoneQlyClass> CsQlyClassList;
    private ArrayList<String> strCsToneList;
    private ArrayList<ColorStoneToneClass> CsToneClassList;

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public int getRawNo() {
        return RawNo;
    }

    public void setRawNo(int rawNo) {
        RawNo = rawNo;
    }

    public int getShapeNo() {
        return ShapeNo;
    }

    public void setShapeNo(int shapeNo) {
        ShapeNo = shapeNo;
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

    public String getStrColorStoneName() {
        return strColorStoneName;
    }

    public void setStrColorStoneName(String strColorStoneName) {
        this.strColorStoneName = strColorStoneName;
    }

    public String getOrderWatchId() {
        return OrderWatchId;
    }

    public void setOrderWatchId(String orderWatchId) {
        OrderWatchId = orderWatchId;
    }

    public String getQlyName() {
        return QlyName;
    }

    public void setQlyName(String qlyName) {
        QlyName = qlyName;
    }

    public String getToneName() {
        return ToneName;
    }

    public void setToneName(String toneName) {
        ToneName = toneName;
    }

    public ArrayList<String> getStrCsQlyList() {
        return strCsQlyList;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through the getter.
     */
    public void setStrCsQlyList(ArrayList<String> strCsQlyList) {
        this.strCsQlyList = strCsQlyList;
    }

    public ArrayList<ColorStoneQlyClass> getCsQlyClassList() {
        return CsQlyClassList;
    }

    public void setCsQlyClassList(ArrayList<ColorStoneQlyClass> csQlyClassList) {
        CsQlyClassList = csQlyClassList;
    }

    public ArrayList<String> getStrCsToneList() {
        return strCsToneList;
    }

    public void setStrCsToneList(ArrayList<String> strCsToneList) {
        this.strCsToneList = strCsToneList;
    }

    public ArrayList<ColorStoneToneClass> getCsToneClassList() {
        return CsToneClassList;
    }

    public void setCsToneClassList(ArrayList<ColorStoneToneClass> csToneClassList) {
        CsToneClassList = csToneClassList;
    }
}
