package com.tornero.pojo;

/**
 * Carries one notification's values. It has no logic beyond storing and returning each field, and
 * nothing links the fields, so any combination may be set.
 */
public class NotificationClass {
    /**
     * NtfId and NType are primitive ints and read as 0 until their setters run.
     */
    private int NtfId;
    private String Title;
    private String Description;
    /**
     * Date is stored as the String it was given, and nothing here parses it or checks its format.
     */
    private String Date;
    private String ImageUrl;
    private int NType;

    /**
     * These five fields are independent of the six above. GrpGroupNo is an int that defaults to 0,
     * while OrderCategoryId is a String that defaults to null, so the two ids differ in type.
     */
    private int GrpGroupNo;
    private String OrderCategoryId;
    private String OrderCategoryName;
    private String GrpGroupName;
    private String StyleCode;

    public int getNtfId() {
        return NtfId;
    }

    public void setNtfId(int ntfId) {
        NtfId = ntfId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getNType() {
        return NType;
    }

    /**
     * Any int is accepted, and no range of values for NType is enforced here.
     */
    public void setNType(int nType) {
        NType = nType;
    }

    public int getGrpGroupNo() {
        return GrpGroupNo;
    }

    public void setGrpGroupNo(int grpGroupNo) {
        GrpGroupNo = grpGroupNo;
    }

    public String getOrderCategoryId() {
        return OrderCategoryId;
    }

    public void setOrderCategoryId(String orderCategoryId) {
        OrderCategoryId = orderCategoryId;
    }

    public String getOrderCategoryName() {
        return OrderCategoryName;
    }

    public void setOrderCategoryName(String orderCategoryName) {
        OrderCategoryName = orderCategoryName;
    }

    public String getGrpGroupName() {
        return GrpGroupName;
    }

    public void setGrpGroupName(String grpGroupName) {
        GrpGroupName = grpGroupName;
    }

    public String getStyleCode() {
        return StyleCode;
    }

    public void setStyleCode(String styleCode) {
        StyleCode = styleCode;
    }
}
