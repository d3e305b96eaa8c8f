/*
 * Stand-in for Mobile Vision's barcode: the text it holds; a "mailto:" text is an email code.
 */
package com.google.android.gms.vision.barcode;

public class Barcode {

    public static final int ALL_FORMATS = 0;

    public static class Email {
        public String address;
    }

    public String displayValue;
    public Email email;

    public Barcode(String value) {
        displayValue = value;
        if (value.startsWith("mailto:")) {
            email = new Email();
            email.address = value.substring("mailto:".length());
        }
    }
}
