/*
 * Mutable holder for a collection: its number, image URL and name, all strings. The number is
 * text, not an int, so compare it with equals; unset fields read null.
 */
package com.tornero.pojo;

public class CollectionClass {
    private String CollectionNo;
    private String CollectionImageUrl;
    private String CollectionName;

    public String getCollectionNo() {
        return CollectionNo;
    }

    public void setCollectionNo(String collectionNo) {
        CollectionNo = collectionNo;
    }

    public String getCollectionImageUrl() {
        return CollectionImageUrl;
    }

    public void setCollectionImageUrl(String collectionImageUrl) {
        CollectionImageUrl = collectionImageUrl;
    }

    public String getCollectionName() {
        return CollectionName;
    }

    public void setCollectionName(String collectionName) {
        CollectionName = collectionName;
    }
}
