// Stand-in for Google Maps Android API (not served by any registry here): a marker on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final LatLng position;
    private final String title;
    private final boolean draggable;
    private final boolean visible;
    private final List<Marker> map;

    /** For GoogleMap.addMarker: a marker made from the options, on the map's list of markers. */
    public Marker(MarkerOptions options, List<Marker> map) {
        position = options.position;
        title = options.title;
        draggable = options.draggable;
        visible = options.visible;
        this.map = map;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        map.remove(this);
    }
}
