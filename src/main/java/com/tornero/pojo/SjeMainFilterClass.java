package com.tornero.pojo;

import java.util.ArrayList;

/**
 * Groups a title with a list of SjeSubFilterClass entries.
 */
public class SjeMainFilterClass {
    private String FilterTitle;
    private ArrayList<SjeSubFilterClass> sjeSubFilterArrayList;

    public String getFilterTitle() {
        return FilterTitle;
    }

    public void setFilterTitle(String filterTitle) {
        FilterTitle = filterTitle;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object. It is null until the setter runs.
     */
    public ArrayList<SjeSubFilterClass> getSjeSubFilterArrayList() {
        return sjeSubFilterArrayList;
    }

    public void setSjeSubFilterArrayList(ArrayList<SjeSubFilterClass> sjeSubFilterArrayList) {
        this.sjeSubFilterArrayList = sjeSubFilterArrayList;
    }


}
