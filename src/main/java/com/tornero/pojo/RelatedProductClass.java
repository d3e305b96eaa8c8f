package com.tornero.pojo;

/**
 * Holds the ids, codes, image URL and item type of one related product, with plain accessors. Its
 * fields and accessors match SimilarProductClass, but the two types are unrelated, so one cannot
 * be passed where the other is expected.
 */
public class RelatedProductClass {
    /**
     * Both ids default to 0 and the four Strings default to null until they are set.
     */
    private int OrderId, OrderItemId;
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
