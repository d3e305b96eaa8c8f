package com.tornero.pojo;

/**
 * A CCAvenue pay option: its code (payOpt, e.g. "OPTCRDC") and its label (payOptDesc).
 */
public class PaymentOptionDTOClass {
    private String PayOptId;
    private String PayOptName;

    public PaymentOptionDTOClass(String payOptId, String payOptName) {
        PayOptId = payOptId;
        PayOptName = payOptName;
    }

    public String getPayOptId() {
        return PayOptId;
    }

    public String getPayOptName() {
        return PayOptName;
    }
}
