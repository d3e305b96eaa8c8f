package com.tornero.pojo;

/**
 * Holds OrderCategoryId and CountName as Strings that are null until set. Neither value is parsed
 * or checked.
 */
public class SjeSubFilterClass {
    private String OrderCategoryId, CountName;

    public String getCountName() {
        return CountName;
    }

    public void setCountName(String countName) {
        CountName = countName;
    }

    public String getOrderCategoryId() {
        return OrderCategoryId;
    }

    public void setOrderCategoryId(String orderCategoryId) {
        OrderCategoryId = orderCategoryId;
    }
}
