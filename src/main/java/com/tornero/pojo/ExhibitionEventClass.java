/*
 * Mutable holder for one event: title, description, date, a single image URL, and a list of
 * further image URLs. The date is a plain string, so no parsing or format check happens here.
 */
package com.tornero.pojo;

import java.util.ArrayList;

public class ExhibitionEventClass {
    private String EventTitle;
    private String EventDescription;
    private String EventDate;
    private String EventImageUrl;
    private ArrayList<String> multiImageUrl;

    public String getEventTitle() {
        return EventTitle;
    }

    public void setEventTitle(String eventTitle) {
        EventTitle = eventTitle;
    }

    public String getEventDescription() {
        return EventDescription;
    }

    public void setEventDescription(String eventDescription) {
        EventDescription = eventDescription;
    }

    public String getEventDate() {
        return EventDate;
    }

    public void setEventDate(String eventDate) {
        EventDate = eventDate;
    }

    public String getEventImageUrl() {
        return EventImageUrl;
    }

    public void setEventImageUrl(String eventImageUrl) {
        EventImageUrl = eventImageUrl;
    }

    public ArrayList<String> getMultiImageUrl() {
        return multiImageUrl;
    }

    /**
     * Keeps the caller's list reference; the list is null until set, so check it before iterating.
     */
    public void setMultiImageUrl(ArrayList<String> multiImageUrl) {
        this.multiImageUrl = multiImageUrl;
    }
}
