/*
 * Holds one product entry's codes, image values, ids, MRP and two flags kept as Strings, with a
 * getter and setter for each field and no other logic.
 */
package com.tornero.pojo;

public class ProductClass {
    private int GrpNo, OrderId, OrderItemId;
    private String StyleCode, JewelCode, ProductImageUrl, ImageMultiView, IsLatest, OrderItemType;
    private double MRP;
    /**
     * Both flags start as the String "false" rather than null, so a fresh object reads as not in
     * the wish list and not in the cart. Because they are Strings, callers compare text, and any
     * other value such as "true" or "yes" is stored unchanged.
     */
    private String isInWishList = "false", isInCart = "false";

    public int getGrpNo() {
        return GrpNo;
    }

    public void setGrpNo(int grpNo) {
        GrpNo = grpNo;
    }

    public String getStyleCode() {
        return StyleCode;
    }

    public void setStyleCode(String styleCode) {
        StyleCode = styleCode;
    }

    public String getJewelCode() {
        return JewelCode;
    }

    public void setJewelCode(String jewelCode) {
        JewelCode = jewelCode;
    }

    public String getProductImageUrl() {
        return ProductImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        ProductImageUrl = productImageUrl;
    }

    public String getIsLatest() {
        return IsLatest;
    }

    /**
     * IsLatest is also a String, but it has no default, so it stays null until set, unlike the two
     * flags.
     */
    public void setIsLatest(String isLatest) {
        IsLatest = isLatest;
    }

    public double getMRP() {
        return MRP;
    }

    /**
     * The this. prefix is required because the parameter shares the field's name.
     */
    public void setMRP(double MRP) {
        this.MRP = MRP;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public int getOrderItemId() {
        return OrderItemId;
    }

    public void setOrderItemId(int orderItemId) {
        OrderItemId = orderItemId;
    }

    public String getImageMultiView() {
        return ImageMultiView;
    }

    public void setImageMultiView(String imageMultiView) {
        ImageMultiView = imageMultiView;
    }

    public String getOrderItemType() {
        return OrderItemType;
    }

    public void setOrderItemType(String orderItemType) {
        OrderItemType = orderItemType;
    }

    public String getIsInWishList() {
        return isInWishList;
    }

    public void setIsInWishList(String isInWishList) {
        this.isInWishList = isInWishList;
    }

    public String getIsInCart() {
        return isInCart;
    }

    public void setIsInCart(String isInCart) {
        this.isInCart = isInCart;
    }
}
