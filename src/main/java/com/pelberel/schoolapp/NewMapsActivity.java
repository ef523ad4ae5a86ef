/*
 * Shows a bus's live position and its travelled route on a Google map, polling a tracking server
 * about every two seconds. The bus, route, faculty and tracking-type ids come from the busInfo
 * preferences, and onCreate opens BusList when no bus_track_id is set. Once the map is ready,
 * runtimer runs fetch on the main thread with a rising counter. Each response appends new points
 * to list and routeArray and moves the marker to the newest point. Each request asks only for
 * points after the last id in list, and the path button draws or removes a red polyline over
 * routeArray.
 */
package com.pelberel.schoolapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.helper.TrackingInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMapsActivity extends Fragment implements OnMapReadyCallback {
    int count = 0;
    String info;
    private GoogleMap mMap;
    Button btnlist, spath, hpath;
    /**
     * mark is the moving current-position marker; smark is a second marker, added only when the
     * first response holds exactly one point.
     */
    Marker mark, smark;
    TextView location;
    int finalCount = 0;
    /**
     * Counts responses received since the fragment was created; only the first one can add smark.
     */
    int requestcount = 0;
    AQuery aq;
    SharedPreferences pref;
    private runtimer task;
    private RequestQueue requestQueue;
    /**
     * Every point received, in order; fetch appends to it and the show-path button draws it.
     * onCreateView empties it, while list is kept.
     */
    public List<LatLng> routeArray = new ArrayList<LatLng>();
    /**
     * Points received after the first poll, that is, with a counter other than 0.
     */
    public List<LatLng> newrouteArray = new ArrayList<LatLng>();
    /**
     * Tracking records kept in step with routeArray; the last record's id starts the next request
     * and its address labels the marker.
     */
    ArrayList<TrackingInfo> list = new ArrayList<>();
    /**
     * The polyline most recently drawn, or null before the first drawLine.
     */
    private Polyline line;
    /**
     * When it is 1, fetch redraws the route after each response.
     */
    int mybutton = 0;
    @Override
    public void onAttach(Context context) {
        try {
            SharedPreferences pref = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
            if (pref.getString("type", "").equals("2")) {
                ((NavigationActivity) getActivity()).changeHeader(R.color.bus_tracking_app_bar_color, R.color.bus_tracking_status_bar_color);
            } else if (pref.getString("type", "").equals("3")) {
                ((NavigationTeacherActivity) getActivity()).changeHeader(R.color.bus_tracking_app_bar_color, R.color.bus_tracking_status_bar_color);
            } else if (pref.getString("type", "").equals("4")) {
                ((ParentNavigationActivity) getActivity()).changeHeader(R.color.bus_tracking_app_bar_color, R.color.bus_tracking_status_bar_color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One queue for each fragment, stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(getActivity());
        // pref stays pointed at busInfo, which fetch reads for the ids in every request URL; it is
        // not reassigned elsewhere in this class.
        pref = getActivity().getSharedPreferences("busInfo", Context.MODE_PRIVATE);
        if (pref.getString("bus_track_id", "").isEmpty()) {
            Toast.makeText(getActivity(), "Please Choose a Vehicle", Toast.LENGTH_LONG).show();
            Intent i = new Intent(getActivity(), BusList.class);
            startActivity(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newmaplayout, null);
        // The fragment object can outlive its view, so points from an earlier view are dropped
        // here. list keeps its records, so the next request still starts after its last id and the
        // route is rebuilt from new points only.
        if (routeArray.size() > 0) {
            routeArray.removeAll(routeArray);
        }
        if (newrouteArray.size() > 0) {
            newrouteArray.removeAll(newrouteArray);
        }
        location = (TextView) view.findViewById(R.id.location);
        spath = (Button) view.findViewById(R.id.spath);
        hpath = (Button) view.findViewById(R.id.hpath);
        hpath.setVisibility(View.GONE);
        btnlist = (Button) view.findViewById(R.id.btnlist);
        btnlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), BusList.class);
                startActivity(i);
            }
        });
        // The tag holds the toggle state, with 0 for no path shown and 1 for shown; Integer tags
        // compare by value with equals.
        spath.setTag(0);
        spath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the map is ready there is no path to show.
                if (mMap == null) {
                    return;
                }
                if (view.getTag().equals(0)) {
                    // drawLine adds a new polyline that is hidden, so it is made visible right
                    // after.
                    drawLine(routeArray);
                    line.setVisible(true);
                    view.setTag(1);
                } else {
                    // remove deletes the polyline from the map; the next click draws a fresh one
                    // from the current points.
                    line.remove();
                    view.setTag(0);
                }
            }
        });
        hpath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                line.setVisible(false);
                hpath.setVisibility(View.GONE);
                spath.setVisibility(View.VISIBLE);
            }
        });
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // This fragment implements the callback for when the map is ready to be used.
        mapFragment.getMapAsync(this);
        return view;
    }

    /**
     * Manipulates the map once available.
     * Starts the periodic polling of the bus tracking points.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        int counter = 0;
        // A new view gets a new map: the polling of the old one stops before this one starts.
        if (task != null) {
            task.cancel(true);
        }
        // The counter starts at 0, which makes the first fetch zoom to 14 and keeps its points out
        // of newrouteArray.
        mytimer(counter);
        Toast.makeText(getActivity(), "Bus is being updated. Please wait..", Toast.LENGTH_LONG).show();
    }

    /**
     * Adds a new red polyline, 10 pixels wide, through the given points and keeps it hidden so the
     * caller decides when to show it. Earlier polylines stay on the map unless removed, since line
     * holds only the newest.
     */
    public void drawLine(List<LatLng> points) {
        if (points == null) {
            Log.e("Draw Line", "got null as parameters");
            return;
        }

        line = mMap.addPolyline(new PolylineOptions()
                .width(10)
                .color(Color.RED));
        line.setPoints(points);
        line.setVisible(false);
    }

    /**
     * Starts one polling cycle with the given counter; runtimer calls this again with counter + 1,
     * so the counter only grows: 0, 1, 2, and so on.
     */
    public void mytimer(int counter) {
        task = new runtimer();
        task.execute(String.valueOf(counter));
    }

    /**
     * Requests the tracking points newer than the last one in list, then appends them and moves
     * the marker on the main thread. counter is the cycle number as text: "0" marks the first
     * poll, and "0" or "10" also zoom the camera to 14.
     */
    public void fetch(final String counter) {
        final String mylastid;
        // The last record's id becomes the lower bound of the next request; an empty list sends 0.
        if (list.size() > 0) {
            TrackingInfo mylast = list.get(list.size() - 1);
            mylastid = mylast.id;
        } else {
            mylastid = "0";
        }
        // Only points newer than the last received id are requested.
        String url = System.getProperty("schoolapp.tracking_url", "http://schooltrack.example:4000/") + "api/tracking/get/demo/" + mylastid + "/" + pref.getString("bus_track_id", "") + "/" + pref.getString("route_track_id", "") + "/" + pref.getString("faculty_track_id", "") + "/" + pref.getString("tack_type", "");
        // The base address can come from the schoolapp.tracking_url system property. The rest of
        // the path holds the last id and the bus, route, faculty and tracking-type ids from
        // busInfo, with empty strings for missing keys.
        JsonArrayRequest obj = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.i("response:","url:"+url+"response:"+response);
                // Counts every successful response, including empty arrays.
                requestcount = requestcount + 1;
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = null;
                    try {
                        // A record missing any field throws here and is skipped, while the rest of
                        // the array is still read.
                        object = response.getJSONObject(i);
                        TrackingInfo trackinfo = new TrackingInfo();
                        trackinfo.id = object.getString("id");
                        trackinfo.vid = object.getString("vid");
                        trackinfo.did = object.getString("did");
                        trackinfo.lat = object.getString("lat");
                        trackinfo.lon = object.getString("lon");
                        trackinfo.date = object.getString("date");
                        trackinfo.time = object.getString("time");
                        trackinfo.address = object.getString("address");
                        // The point joins the route only once all its fields were read, so the route
                        // and list keep the same points.
                        if (counter.equals("0")) {
                            LatLng latLng = new LatLng(object.getDouble("lat"), object.getDouble("lon"));
                            routeArray.add(latLng);
                        } else {
                            LatLng latLng = new LatLng(object.getDouble("lat"), object.getDouble("lon"));
                            routeArray.add(latLng);
                            newrouteArray.add(latLng);
                        }

                        list.add(trackinfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This checks all points gathered so far, not just this response, so a poll with
                // no new points still re-adds the marker at the last known point.
                if (routeArray.size() > 0) {
                    if (mybutton == 1) {
                        drawLine(routeArray);
                    }
                    String myaddress = list.get(list.size() - 1).address;
                    LatLng busLocation = routeArray.get(routeArray.size() - 1);
                    // From the second poll on, the previous marker is removed before a new one is
                    // added, so one current marker remains; the first poll has none to remove.
                    if (Integer.parseInt(counter) > 0) {
                        if (mark != null && mark.isVisible()) {
                            mark.remove();
                        }
                    }
                    // On the very first response, if it holds exactly one point, that point also
                    // gets its own marker, which stays where it is when mark moves on.
                    if (requestcount == 1) {
                        if (response.length() == 1) {
                            smark = mMap.addMarker(new MarkerOptions().position(busLocation).title(myaddress));
                        }
                    }
                    mark = mMap.addMarker(new MarkerOptions().position(busLocation).title(myaddress));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(busLocation));
                    // The zoom is set on the first poll and again on the eleventh; other polls
                    // only recentre and keep the user's zoom.
                    if (counter.equals("0")) {
                        mMap.animateCamera(CameraUpdateFactory.zoomTo(14.0f));
                    }
                    if (counter.equals("10")) {
                        mMap.animateCamera(CameraUpdateFactory.zoomTo(14.0f));
                    }
                    location.setText("Location: " + myaddress);
                } else {
                    // Reached only while no point has been received since the view was created.
                    location.setText("No any Location Found. Bus internet connection might be off");
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored; the next cycle sends the same last id, so the same points are
            // asked for again about two seconds later.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        requestQueue.add(obj);
    }

    /**
     * Turns a drawable resource into a marker icon by drawing it at its intrinsic size onto an
     * ARGB_8888 bitmap; the bounds have to be set before draw, or the drawable would draw into an
     * empty area.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, @DrawableRes int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * One polling cycle. doInBackground hands the counter to onProgressUpdate, which starts the
     * fetch on the main thread, then waits two seconds, and onPostExecute starts the next cycle
     * with the counter plus one. The wait does not depend on the response, so a slow request can
     * overlap the next one.
     */
    public class runtimer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            publishProgress(strings[0]);
            // Two one-second sleeps; an interrupt from cancel(true) cuts short only the current
            // one.
            for (int i = 0; i < 2; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return strings[0];
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // fetch reads the list that responses fill on the main thread, so it runs there too.
            fetch(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A cancelled task does not reach onPostExecute, so cancelling in onMapReady or
            // onDetach ends the chain.
            int count = Integer.parseInt(s) + 1;
            mytimer(count);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the request queue created in onCreate along with the fragment.
        requestQueue.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling stops the polling loop while the fragment is detached; a later onMapReady
        // starts a fresh one.
        if (task != null) {
            task.cancel(true);
        }
    }

}
