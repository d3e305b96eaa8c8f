/*
 * Mutable holder for a billing contact: name, address, city, pin code, state, country, contact
 * number and email, all stored as strings. Setters store values as given with no checks, so unset
 * fields stay null.
 */
package com.tornero.pojo;

public class BillingAddressClass {
    private String Name;
    private String Address;
    private String City;
    private String PinCode;
    private String State;
    private String Country;
    private String ContactNo;
    private String EmailId;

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

    /**
     * Stored as text, so a value like 040012 keeps its leading zero; no format or length check is
     * made.
     */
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
