/*
 * Stores the detail values of one ordered item as three double fields and eleven String fields.
 * Each has a plain getter and setter that checks nothing, and the setters store the reference they
 * are given.
 */
package com.tornero.pojo;

public class OrderDetailClass {

    /**
     * Price and the two weights are doubles that start at 0.0. No unit or currency is recorded,
     * and negative values are accepted.
     */
    private double Price, MetalWeight, DiamondWeight;
    /**
     * Size is a String rather than a number, so each size is kept exactly as supplied, including
     * any non-numeric text.
     */
    private String Certificate, Size, StampingInstruction, HallMark, StyleCode, JewelCode, MetalQly, LabStockTypeName;

    /**
     * These three fields start as null, so callers reading them must handle null until the setters
     * have run.
     */
    private String MetalTone, DiamondQly, ImageUrl;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getSize() {
        return Size;
    }

    /**
     * Passing null sets the size back to null, and there is no trimming or validation.
     */
    public void setSize(String size) {
        Size = size;
    }

    public String getLabStockTypeName() {
        return LabStockTypeName;
    }

    public void setLabStockTypeName(String labStockTypeName) {
        LabStockTypeName = labStockTypeName;
    }

    public String getCertificate() {
        return Certificate;
    }

    public void setCertificate(String certificate) {
        Certificate = certificate;
    }

    public String getStampingInstruction() {
        return StampingInstruction;
    }

    public void setStampingInstruction(String stampingInstruction) {
        StampingInstruction = stampingInstruction;
    }

    public String getHallMark() {
        return HallMark;
    }

    public void setHallMark(String hallMark) {
        HallMark = hallMark;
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

    public String getMetalQly() {
        return MetalQly;
    }

    public void setMetalQly(String metalQly) {
        MetalQly = metalQly;
    }

    public String getMetalTone() {
        return MetalTone;
    }

    public void setMetalTone(String metalTone) {
        MetalTone = metalTone;
    }

    public String getDiamondQly() {
        return DiamondQly;
    }

    public void setDiamondQly(String diamondQly) {
        DiamondQly = diamondQly;
    }

    public double getMetalWeight() {
        return MetalWeight;
    }

    public void setMetalWeight(double metalWeight) {
        MetalWeight = metalWeight;
    }

    public double getDiamondWeight() {
        return DiamondWeight;
    }

    public void setDiamondWeight(double diamondWeight) {
        DiamondWeight = diamondWeight;
    }

    public double getPrice() {
        return Price;
    }

    /**
     * The double is stored as given, so the binary rounding of decimal amounts such as 0.1 carries
     * through unchanged.
     */
    public void setPrice(double price) {
        Price = price;
    }
}
