/*
 * Mutable holder for one banner record: a navigation type and group number as ints, plus image
 * URL, order-category id and name, group name and style code as strings. It has only getters and
 * setters with no validation, so unset ints read 0 and unset strings read null.
 */
package com.tornero.pojo;

public class BannerClass {
    private int NavigationType;
    private int GrpGroupNo;
    private String BannerImageUrl;
    private String OrderCategoryId;
    private String OrderCategoryName;
    private String GrpGroupName;
    private String StyleCode;

    public int getNavigationType() {
        return NavigationType;
    }

    /**
     * The parameter differs from the field only by case, which is why the bare assignment reaches
     * the field.
     */
    public void setNavigationType(int navigationType) {
        NavigationType = navigationType;
    }

    public int getGrpGroupNo() {
        return GrpGroupNo;
    }

    public void setGrpGroupNo(int grpGroupNo) {
        GrpGroupNo = grpGroupNo;
    }

    public String getBannerImageUrl() {
        return BannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        BannerImageUrl = bannerImageUrl;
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
