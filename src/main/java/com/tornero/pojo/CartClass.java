/*
 * Mutable record for one cart line: ids for style, jewel, order, order item, session, wishlist and
 * rate chart; text for certificate, hallmark, stamping, material, metal and remarks; and numeric
 * quantity, price, total and weights. It only holds data and computes nothing. Numeric fields
 * default to 0 or 0.0 and string fields to null until set.
 */
package com.tornero.pojo;

public class CartClass {
    /**
     * The only field named in lower camel case, so its setter needs this. to reach it.
     */
    private String imgUrl;
    private String StyleCode;
    private String JewelCode;
    private String Certificate;
    private String HallMark;
    private String Stamping;
    /**
     * Session, wishlist and rate-chart ids are strings while OrderId and OrderItemId below are
     * ints; keep these types when mapping data in or out.
     */
    private String OrderSessionId;
    private String OrderWishListId;
    private String RateChartId;
    private String ItemType;
    /**
     * Whole-number quantity; nothing here rejects zero or negative values.
     */
    private int Qty;
    /**
     * MRP and Total are doubles, so sums of them can carry binary rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double MRP;
    private int OrderId;
    private int OrderItemId;
    private String Remarks;
    private int ItemSizeId;
    private String MaterialSize;
    /**
     * Set on its own, not derived from Qty and MRP: a line with Qty 2 and MRP 500.0 still reads
     * Total 0.0 until setTotal is called.
     */
    private double Total;
    private String RawName;
    private String DiamondClarity;
    private String MetalQly;
    /**
     * Weights are plain doubles with no unit recorded in this class.
     */
    private double DiamondWt;
    private double MetalGrossWt;
    private String MetalToneName;
    private String OrderItemType;



    public String getMetalToneName() {
        return MetalToneName;
    }

    public void setMetalToneName(String metalToneName) {
        MetalToneName = metalToneName;
    }

    public double getMetalGrossWt() {
        return MetalGrossWt;
    }

    public void setMetalGrossWt(double metalGrossWt) {
        MetalGrossWt = metalGrossWt;
    }

    public double getMRP() {
        return MRP;
    }

    /**
     * The parameter shares the field's name, so this. is required; without it the parameter would
     * be assigned to itself.
     */
    public void setMRP(double MRP) {
        this.MRP = MRP;
    }

    public String getDiamondClarity() {
        return DiamondClarity;
    }

    public void setDiamondClarity(String diamondClarity) {
        DiamondClarity = diamondClarity;
    }

    public String getRawName() {
        return RawName;
    }

    public void setRawName(String rawName) {
        RawName = rawName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public double getTotal() {
        return Total;
    }

    public void setTotal(double total) {
        Total = total;
    }

    public String getItemType() {
        return ItemType;
    }

    public void setItemType(String itemType) {
        ItemType = itemType;
    }

    public double getDiamondWt() {
        return DiamondWt;
    }

    public void setDiamondWt(double diamondWt) {
        DiamondWt = diamondWt;
    }

    public String getMetalQly() {
        return MetalQly;
    }

    public void setMetalQly(String metalQly) {
        MetalQly = metalQly;
    }

    public String getCertificate() {
        return Certificate;
    }

    public void setCertificate(String certificate) {
        Certificate = certificate;
    }

    public String getHallMark() {
        return HallMark;
    }

    public void setHallMark(String hallMark) {
        HallMark = hallMark;
    }

    public String getStamping() {
        return Stamping;
    }

    public void setStamping(String stamping) {
        Stamping = stamping;
    }

    public String getOrderSessionId() {
        return OrderSessionId;
    }

    public void setOrderSessionId(String orderSessionId) {
        OrderSessionId = orderSessionId;
    }

    public String getOrderWishListId() {
        return OrderWishListId;
    }

    public void setOrderWishListId(String orderWishListId) {
        OrderWishListId = orderWishListId;
    }

    public String getRateChartId() {
        return RateChartId;
    }

    public void setRateChartId(String rateChartId) {
        RateChartId = rateChartId;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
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

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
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

    public String getMaterialSize() {
        return MaterialSize;
    }

    public void setMaterialSize(String materialSize) {
        MaterialSize = materialSize;
    }

    public String getOrderItemType() {
        return OrderItemType;
    }

    public void setOrderItemType(String orderItemType) {
        OrderItemType = orderItemType;
    }
}
