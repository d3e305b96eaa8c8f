package com.tornero.pojo;

/**
 * An EMI option shown by its gateway name. Only EMIAdapter reads it, and nothing fills it yet.
 */
public class EMIOptionDTOClass {
    private String GtwName;

    public String getGtwName() {
        return GtwName;
    }
}
