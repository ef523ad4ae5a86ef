/*
 * Lists the bus assignments for the faculty id saved in the "UserPref" preferences. onCreate
 * builds the request URL from that id, and the callback parses each JSON object into a BusInfo and
 * hands the whole list to BusListAdapter. A failed request only shows a toast and leaves the list
 * empty. changeHeader applies the bus tracking colours to the action bar and status bar.
 */
package com.pelberel.schoolapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.adapters.BusListAdapter;
import com.pelberel.schoolapp.helper.BusInfo;
import com.pelberel.schoolapp.utils.DataHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusList extends AppCompatActivity {
    ListView listView;
    AQuery aQuery;
    ArrayList<BusInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // changeHeader swallows its own exceptions, so a missing action bar does not stop the
        // screen from loading.
        changeHeader(R.color.bus_tracking_app_bar_color, R.color.bus_tracking_status_bar_color);

        listView = (ListView) findViewById(R.id.listview);
        // If no "faculty_id" was stored, the empty-string default is passed to
        // DataHolder.bus_list.
        SharedPreferences pref =getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        aQuery=new AQuery(this);
        // The request finishes after onCreate returns, and the list view gets its adapter only
        // inside this callback.
        aQuery.ajax(DataHolder.bus_list(pref.getString("faculty_id","")), JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray array, AjaxStatus status) {
                super.callback(url, array, status);
                Log.i("response:","response:"+url+array);
                // A null array means the request failed or the reply was not an array.
                if (array == null) {
                    Toast.makeText(BusList.this, "Information not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                for(int i=0;i<array.length();i++){
                    try {
                        JSONObject jsonObject=array.getJSONObject(i);
                        BusInfo info = new BusInfo();
                        // All nine values are read as strings before list.add, so an object
                        // missing any of these keys throws, is skipped by the catch, and never
                        // reaches the list.
                        info.assign_id=jsonObject.getString("assign_id");
                        info.route_id=jsonObject.getString("route_id");
                        info.vehicle_id=jsonObject.getString("vehicle_id");
                        info.driver_id=jsonObject.getString("driver_id");
                        info.type=jsonObject.getString("type");
                        info.faculty_id=jsonObject.getString("faculty_id");
                        info.route_name=jsonObject.getString("route_name");
                        info.vehicle_name=jsonObject.getString("vehicle_name");
                        info.faculty=jsonObject.getString("faculty");
                        list.add(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is set once after the whole array is parsed; an empty array gives an
                // empty list with no message.
                listView.setAdapter(new BusListAdapter(BusList.this,list));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow in the action bar closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Both arguments are colour resource ids that ContextCompat and getResources turn into
     * colours.
     */
    public void changeHeader(int toolbarcolor, int statusbarcolor) {
        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat
                    .getColor(this, toolbarcolor)));
            // setStatusBarColor needs API 21, so on older devices only the action bar changes
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(statusbarcolor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
