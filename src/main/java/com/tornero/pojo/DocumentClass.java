package com.tornero.pojo;

/**
 * One document of a list. The name is the file name; its extension picks the row's icon.
 */
public class DocumentClass {
    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
