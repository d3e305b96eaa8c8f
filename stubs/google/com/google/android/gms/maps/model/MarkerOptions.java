/*
 * Stand-in for Google Maps' marker options: only the members this app calls.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    /**
     * Kept but read nowhere here; on a real map it lets users drag the marker.
     */
    boolean draggable;
    String title, snippet;
    LatLng position;

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
