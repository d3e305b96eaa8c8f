package com.tornero.pojo;

/**
 * One card of a CCAvenue pay option, as read from getJsonDataVault's cardsList. PayOptType and
 * Status are stored but never read back.
 */
public class CardTypeClass {
    private String CardName;
    private String CardType;
    private String PayOptType;
    private String DataAcceptedAt;
    private String Status;

    public String getCardName() {
        return CardName;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public void setPayOptType(String payOptType) {
        PayOptType = payOptType;
    }

    public String getDataAcceptedAt() {
        return DataAcceptedAt;
    }

    public void setDataAcceptedAt(String dataAcceptedAt) {
        DataAcceptedAt = dataAcceptedAt;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
