// Stand-in for Google Maps Android API (not served by any registry here): what a new polyline looks like.
package com.google.android.gms.maps.model;

public class PolylineOptions {
    float width = 10;
    int color = 0xff000000;

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
