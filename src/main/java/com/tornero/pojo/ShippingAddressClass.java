package com.tornero.pojo;

/**
 * Stores one shipping address as eight Strings and one int, with plain accessors. Nothing checks
 * the values or keeps them consistent with each other.
 */
public class ShippingAddressClass {
    /**
     * PinCode and ContactNo are Strings, so leading zeros and symbols such as a plus sign survive;
     * stored as numbers, 007 would become 7.
     */
    private String Name, Address, City, PinCode, State, Country, ContactNo, EmailId;
    /**
     * CountryIndex is kept separately from Country and defaults to 0, so setting one does not
     * update the other.
     */
    private int CountryIndex;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getPinCode() {
        return PinCode;
    }

    public void setPinCode(String pinCode) {
        PinCode = pinCode;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public int getCountryIndex() {
        return CountryIndex;
    }

    public void setCountryIndex(int countryIndex) {
        CountryIndex = countryIndex;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }
}
