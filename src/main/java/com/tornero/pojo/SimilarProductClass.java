package com.tornero.pojo;

/**
 * Holds the ids, codes, image URL and item type of one similar product, with plain accessors. Each
 * setter stores its argument and each getter returns it unchanged.
 */
public class SimilarProductClass {
    private int OrderId, OrderItemId;
    /**
     * These four Strings start as null and the two int ids above start at 0, so a newly built
     * object has no codes or image URL until its setters run.
     */
    private String StyleCode, JewelCode, ProductImageUrl, OrderItemType;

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

    public String getOrderItemType() {
        return OrderItemType;
    }

    public void setOrderItemType(String orderItemType) {
        OrderItemType = orderItemType;
    }
}
