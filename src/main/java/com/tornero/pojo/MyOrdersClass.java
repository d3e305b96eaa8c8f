/*
 * Holds one order's summary values as plain mutable fields with a getter and setter for each,
 * doing no checking or conversion.
 */
package com.tornero.pojo;

public class MyOrdersClass {
    /**
     * The int fields start at 0 and the String fields at null until set, so an unset id or
     * quantity cannot be told apart from a real zero.
     */
    private int OrderId, Qty;
    private  double Total;
    private String OrderNo, OrderDate, ApprovedStatus;

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public double getTotal() {
        return Total;
    }

    public void setTotal(double total) {
        Total = total;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getApprovedStatus() {
        return ApprovedStatus;
    }

    public void setApprovedStatus(String approvedStatus) {
        ApprovedStatus = approvedStatus;
    }
}
