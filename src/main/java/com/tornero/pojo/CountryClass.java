/*
 * Mutable pair of an int country id and a country name string; an unset id reads 0.
 */
package com.tornero.pojo;

public class CountryClass {
    private int CountryId;
    private String CountryName;

    public int getCountryId() {
        return CountryId;
    }

    public void setCountryId(int countryId) {
        CountryId = countryId;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }
}
