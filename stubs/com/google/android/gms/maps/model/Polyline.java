// Stand-in for Google Maps Android API (not served by any registry here): a line through points on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final float width;
    private final int color;
    private final List<Polyline> map;
    private List<LatLng> points = new ArrayList<>();
    private boolean visible = true;

    /** For GoogleMap.addPolyline: a line made from the options, on the map's list of polylines. */
    public Polyline(PolylineOptions options, List<Polyline> map) {
        width = options.width;
        color = options.color;
        this.map = map;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.remove(this);
    }
}
