package com.tornero.pojo;

/**
 * Holds one wish-list entry: ids, session and cart keys, product codes, qualities, size and
 * measured values, each with a plain getter and setter. Some ids are ints and others are Strings,
 * and nothing keeps them consistent.
 */
public class WishListClass {
    /**
     * The three int ids default to 0, so an unset ItemSizeId cannot be told apart from a real 0.
     */
    private int OrderId, OrderItemId, ItemSizeId;
    /**
     * OrderWishListId, OrderSessionId and CartUniqueId are Strings that default to null. They hold
     * any text key, and they must be compared by content with equals rather than with ==.
     */
    private String OrderWishListId, OrderSessionId, CartUniqueId, OrderItemType;

    /**
     * Unlike its neighbours, imgUrl starts with a lowercase letter. Its accessors are getImgUrl
     * and setImgUrl, and its setter needs this. to reach the field.
     */
    private String StyleCode, JewelCode, imgUrl, MetalQly, DiamondQly, MaterialSize;
    /**
     * MetalGrossWt, DiamondWt and Price are doubles that start at 0.0, with no unit recorded and
     * no sign or range check.
     */
    private double MetalGrossWt, DiamondWt, Price;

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

    public String getMaterialSize() {
        return MaterialSize;
    }

    public void setMaterialSize(String materialSize) {
        MaterialSize = materialSize;
    }

    public String getMetalQly() {
        return MetalQly;
    }

    public void setMetalQly(String metalQly) {
        MetalQly = metalQly;
    }

    public String getDiamondQly() {
        return DiamondQly;
    }

    public void setDiamondQly(String diamondQly) {
        DiamondQly = diamondQly;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Without this. the assignment would write the parameter back to itself and leave imgUrl as it
     * was.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public double getMetalGrossWt() {
        return MetalGrossWt;
    }

    public void setMetalGrossWt(double metalGrossWt) {
        MetalGrossWt = metalGrossWt;
    }

    public double getDiamondWt() {
        return DiamondWt;
    }

    public void setDiamondWt(double diamondWt) {
        DiamondWt = diamondWt;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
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

    public int getItemSizeId() {
        return ItemSizeId;
    }

    public void setItemSizeId(int itemSizeId) {
        ItemSizeId = itemSizeId;
    }

    public String getOrderWishListId() {
        return OrderWishListId;
    }

    public void setOrderWishListId(String orderWishListId) {
        OrderWishListId = orderWishListId;
    }

    public String getOrderSessionId() {
        return OrderSessionId;
    }

    public void setOrderSessionId(String orderSessionId) {
        OrderSessionId = orderSessionId;
    }

    public String getCartUniqueId() {
        return CartUniqueId;
    }

    public void setCartUniqueId(String cartUniqueId) {
        CartUniqueId = cartUniqueId;
    }

    public String getOrderItemType() {
        return OrderItemType;
    }

    public void setOrderItemType(String orderItemType) {
        OrderItemType = orderItemType;
    }
}
