/*
 * Shows one bus's position on a Google map inside a fragment and refreshes it in a loop. fetch
 * asks the server for the chosen bus's position, or first for a default bus when none is stored in
 * busInfo. Its callbacks save the answer into the mapInfo preferences. The map only reads mapInfo:
 * onMapReady places a first marker after a three-second delay. The runtimer loop then calls fetch
 * before each five-second wait and showmarker after it, so each marker shows the result of an
 * earlier request. onDetach cancels the waiting task, which ends the loop.
 */
package com.pelberel.schoolapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.utils.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends Fragment implements OnMapReadyCallback {
    /**
     * Passed as the starting counter by onMapReady; nothing in this class changes it, so the loop
     * starts from mytimer(0).
     */
    int count=0;
    String  info;
    private GoogleMap mMap;
    Button btnlist;
    Marker mark;
    /**
     * The last counter handed to runtimer; it cycles through 1 to 10 and then 0 (see mytimer and
     * newmytimer).
     */
    int finalCount=0;
    AQuery aq;
    /**
     * Shared by several methods and reassigned to busInfo or mapInfo before each read, so which
     * file it points at depends on which method ran last; every user sets it before reading.
     */
    SharedPreferences pref;
    /**
     * The runtimer that is currently waiting; each cycle replaces it, and onDetach cancels it.
     */
    private runtimer task;
    @Override
    public void onAttach(Context context) {
        try{
            // The stored user type decides which navigation activity the host is cast to; types 2,
            // 3 and 4 recolor the app bar and status bar, and any other type leaves them as they
            // are.
            SharedPreferences  pref = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
            if (pref.getString("type","").equals("2")){
                ((NavigationActivity)getActivity()).changeHeader(R.color.bus_tracking_app_bar_color, R.color.bus_tracking_status_bar_color);
            }else if(pref.getString("type","").equals("3")){
                ((NavigationTeacherActivity)getActivity()).changeHeader(R.color.bus_tracking_app_bar_color, R.color.bus_tracking_status_bar_color);
            }else if(pref.getString("type","").equals("4")){
                ((ParentNavigationActivity)getActivity()).changeHeader(R.color.bus_tracking_app_bar_color, R.color.bus_tracking_status_bar_color);
            }
        }catch (Exception e){
            // If the host is a different activity type the cast throws; the error is only logged
            // and attaching goes on.
            e.printStackTrace();
        }
        super.onAttach(context);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting a request this early gives the first location time to arrive before the map is
        // ready; onCreateView and onMapReady repeat the call, so several requests can be in flight
        // at once.
        fetch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_maps, null);
        fetch();
        btnlist=(Button)view.findViewById(R.id.btnlist);
        btnlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), BusList.class);
                startActivity(i);
            }
        });
        fetch();
        // The map lives in a child fragment of the inflated layout, and getMapAsync calls
        // onMapReady later on the main thread.
        SupportMapFragment mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
        // This fragment implements the callback for when the map is ready to be used.
        mapFragment.getMapAsync(this);
        return view;
    }

    /**
     * Manipulates the map once available.
     * Starts the periodic location refresh and, after a short delay, places a marker
     * at the last stored bus location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Starts the refresh loop from counter 0, so the first cycle runs with counter 1 and zooms
        // in.
        mytimer(count);
        fetch();
        Toast.makeText(getActivity(), "Bus is being updated. Please wait..", Toast.LENGTH_LONG).show();
        // Waits three seconds, with nothing to do on each one-second tick, so the fetch requests
        // have time to store a location before it is read.
        CountDownTimer myCountDown = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                // The fragment may have been detached during the wait, and getActivity would then
                // return null.
                if (!isAdded()) return;
                pref =getActivity().getSharedPreferences("mapInfo", Context.MODE_PRIVATE);
                String lat=pref.getString("lat","");
                String lon=pref.getString("lon","");
                //Error controlling if no any lat and lon.
                if (lat==""){
                    Toast.makeText(getActivity(), "No Any location found. Please change the bus", Toast.LENGTH_LONG).show();
                }else{
                    String address=pref.getString("address","");
                    Log.i("Response:","Response:"+lat);
                    Double latitude = Double.parseDouble(lat);
                    Double longitude =Double.parseDouble(lon);
                    LatLng busLocation = new LatLng(latitude, longitude);
                    // Kept in mark so that the first showmarker call can remove it before adding
                    // the refreshed marker.
                    mark=mMap.addMarker(new MarkerOptions().position(busLocation).title(address));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(busLocation));
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
                }
            }
        };
        myCountDown.start();
    }

    /**
     * Starts the first refresh cycle. The counter is raised by one and wrapped to 0 when it
     * reaches 10, then passed as text through runtimer to showmarker and newmytimer. Example:
     * mytimer(0) runs the cycle with 1.
     */
    public void mytimer(int count){
        int metrecount=count+1;
        if (metrecount==10){
            finalCount=0;
        }else{
            finalCount=metrecount;
        }
        String mycount=String.valueOf(finalCount);
        task = new runtimer();
        task.execute(mycount);
    }
    /**
     * Schedules the next cycle after each one, wrapping at 11, so the counter runs 1, 2, ... 10,
     * 0, 1, and so on. showmarker zooms only on 1, so the zoom is reset once every eleven cycles,
     * at least 55 seconds apart given the five-second waits.
     */
    public void newmytimer(int count){
        int metrecount=count+1;
        if (metrecount==11){
            finalCount=0;
        }else{
            finalCount=metrecount;
        }
        String mycount=String.valueOf(finalCount);
        task = new runtimer();
        task.execute(mycount);
    }
    /**
     * Sends one request and returns at once; results arrive in the callbacks and are saved to
     * preferences, not returned. With no bus chosen it only asks for the default bus and stores
     * its vehicle_id as bus_name.
     */
    public void fetch() {
        pref =getActivity().getSharedPreferences("busInfo", Context.MODE_PRIVATE);
        final String  busname = pref.getString("bus_name","");
        // A new AQuery bound to the activity is created on every call.
        aq = new AQuery(getActivity());
//        Here we check whether the user have chosen the bus or not. If not then we will get default bus from server.
        if (busname=="") {
            String url = DataHolder.default_bus_url;
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    Log.i("response:","url:"+url+"response:"+object);
                    // A response can arrive after the fragment is detached, when getActivity would
                    // be null, so the result is dropped.
                    if (!isAdded()) return;
                    // A null object means the request or its parsing failed; the user is told and
                    // nothing is stored.
                    if (object == null) {
                        Toast.makeText(getActivity(), "No Any location found. Please change the bus", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        SharedPreferences pref =getActivity().getSharedPreferences("busInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // Without vehicle_id nothing is written and bus_name stays empty, so the
                        // next fetch asks for the default bus again.
                        if (object.has("vehicle_id")){
                            editor.putString("bus_name", object.getString("vehicle_id"));
                        }
                        editor.commit();
                        // getString throws when vehicle_id is missing; that is caught below, after
                        // the commit has already run.
                        Log.i("response:", "response:" + object.getString("vehicle_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The location is asked for by the next fetch, once the default bus is stored.
            return;
        }
        String url=DataHolder.bus_url(busname);
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response:","url:"+url+"response:"+object);
                if (!isAdded()) return;
                if (object == null) {
                    Toast.makeText(getActivity(), "No Any location found. Please change the bus", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // Writes go to mapInfo, which onMapReady and showmarker read, while busInfo
                    // only holds the chosen bus.
                    pref =getActivity().getSharedPreferences("mapInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    // Only store the location when a non-zero latitude was returned.
                    if (object.getInt("lat")!=0){
                        // When lat is zero the old values stay, so the map keeps the last stored
                        // position; the server's time field is saved under datetime, and all six
                        // values are committed as one batch.
                        editor.putString("lat",object.getString("lat"));
                        editor.putString("lon",object.getString("lon"));
                        editor.putString("address",object.getString("address"));
                        editor.putString("bearing",object.getString("bearing"));
                        editor.putString("date",object.getString("date"));
                        editor.putString("datetime",object.getString("time"));
                        editor.commit();
                    }
                    Log.i("response:", "response:" + object.getString("lat"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Redraws the bus marker from mapInfo, removing the previous one so a single marker stays on
     * the map, and recentres on it. Counter 1 also zooms to 15, while other counters keep the
     * user's zoom. Nothing happens while no lat has been stored.
     */
    public void showmarker(int counter) {
        pref =getActivity().getSharedPreferences("mapInfo", Context.MODE_PRIVATE);
        String lat=pref.getString("lat","");
        String lon=pref.getString("lon","");
        String address=pref.getString("address","");
                    if (lat!=""){
                        Double latitude = Double.parseDouble(lat);
                        Double longitude =Double.parseDouble(lon);
                        if (mark != null) {
                            mark.remove();
                        }
                        mark = mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .draggable(true).visible(true).title(address));
                        LatLng busLocation = new LatLng(latitude, longitude);
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(busLocation));
                        if (counter==1){
                            mMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
                        }
                    }
    }
    /**
     * One refresh cycle. onPreExecute starts a fetch on the main thread, and doInBackground waits
     * about five seconds so the response can be stored. onPostExecute then shows the stored
     * location and starts the next cycle, with the counter passed through as a string.
     */
    public class runtimer extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fetch();
        }
        @Override
        protected String doInBackground(String... strings) {
            // Five one-second sleeps; an interrupt from cancel(true) cuts short only the current
            // second and is logged.
            for (int i=0; i<5; i++){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return strings[0];
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread, so the map may be touched here; a cancelled task does not
            // reach this method, which stops the loop.
            int count = Integer.parseInt(s);
            showmarker(count);
            newmytimer(count);
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling the waiting task stops the chain, since only onPostExecute schedules the next
        // cycle.
        if (task != null) {
            task.cancel(true);
        }
    }
}
