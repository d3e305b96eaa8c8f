/*
 * Holds one item's price breakdown as separate amounts and weights, with the ids and codes that
 * identify the item. Every accessor just reads or writes its field. Nothing here adds the parts
 * up, so the stored MRP and the separate amounts are never checked against each other.
 */
package com.tornero.pojo;

public class PriceBreakUpClass {

    /**
     * OrderId and OrderItemId are ints that default to 0, so an object whose ids were never set
     * looks like one with id 0.
     */
    private int OrderId, OrderItemId;
    /**
     * All nine numeric values are doubles that start at 0.0. Any total, such as 1200.5 plus 300.25
     * plus 54.0 giving 1554.75, has to be built by the caller, because no method here combines
     * them.
     */
    private double GrossWeight, DiamondWeight, StoneWeight, DiamondAmount, MetalAmount, TotalLabour, TotalOtherCharge, TaxAmount, MRP;
    /**
     * OrderWatchID is a String while the order ids above are ints, so the two kinds of id are not
     * interchangeable.
     */
    private String OrderItemType, JewelCode, OrderWatchID, StyleCode, ProductName;


    public String getJewelCode() {
        return JewelCode;
    }

    public void setJewelCode(String jewelCode) {
        JewelCode = jewelCode;
    }

    public String getStyleCode() {
        return StyleCode;
    }

    public void setStyleCode(String styleCode) {
        StyleCode = styleCode;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getOrderWatchID() {
        return OrderWatchID;
    }

    public void setOrderWatchID(String orderWatchID) {
        OrderWatchID = orderWatchID;
    }

    public double getGrossWeight() {
        return GrossWeight;
    }

    public void setGrossWeight(double grossWeight) {
        GrossWeight = grossWeight;
    }

    public double getDiamondWeight() {
        return DiamondWeight;
    }

    public void setDiamondWeight(double diamondWeight) {
        DiamondWeight = diamondWeight;
    }

    public double getStoneWeight() {
        return StoneWeight;
    }

    public void setStoneWeight(double stoneWeight) {
        StoneWeight = stoneWeight;
    }

    public double getDiamondAmount() {
        return DiamondAmount;
    }

    public void setDiamondAmount(double diamondAmount) {
        DiamondAmount = diamondAmount;
    }

    public double getMetalAmount() {
        return MetalAmount;
    }

    public void setMetalAmount(double metalAmount) {
        MetalAmount = metalAmount;
    }

    public double getTotalLabour() {
        return TotalLabour;
    }

    public void setTotalLabour(double totalLabour) {
        TotalLabour = totalLabour;
    }

    public double getTotalOtherCharge() {
        return TotalOtherCharge;
    }

    public void setTotalOtherCharge(double totalOtherCharge) {
        TotalOtherCharge = totalOtherCharge;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public double getMRP() {
        return MRP;
    }

    /**
     * The parameter has the same name as the field, so this. is needed. Without it, the assignment
     * would write the parameter back to itself and leave MRP unchanged.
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

    public String getOrderItemType() {
        return OrderItemType;
    }

    public void setOrderItemType(String orderItemType) {
        OrderItemType = orderItemType;
    }
}
