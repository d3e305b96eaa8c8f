/*
 * Mutable holder for one location entry: title, address, contact number, email, coordinates and an
 * int display order. Latitude and longitude are strings, so they must be parsed, for example with
 * Double.parseDouble, before being used as numbers.
 */
package com.tornero.pojo;

public class MapAddressClass {
    private String Title;
    private String Address;
    private String ContactNo;
    private String Email;
    private String Latitude;
    private String Longitude;
    /**
     * A plain int with no uniqueness check, so two entries may share the same display order.
     */
    private int DisplayOrder;

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        DisplayOrder = displayOrder;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }
}
