/*
 * Mutable holder for a category: an int number, a display name and an image URL string. It has
 * plain getters and setters with no checks, so an unset number reads 0 and unset strings read
 * null.
 */
package com.tornero.pojo;

public class CategoryClass {
    private int CategoryNo;
    private String CategoryName;
    private String CategoryImageUrl;

    public int getCategoryNo() {
        return CategoryNo;
    }

    public void setCategoryNo(int categoryNo) {
        CategoryNo = categoryNo;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getCategoryImageUrl() {
        return CategoryImageUrl;
    }

    public void setCategoryImageUrl(String categoryImageUrl) {
        CategoryImageUrl = categoryImageUrl;
    }
}
