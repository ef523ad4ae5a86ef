/*
 * Lists buses with their route, vehicle, faculty and type, and saves a tapped bus as the one to
 * track. The tap writes the vehicle, route and faculty ids and the type into the busInfo
 * preferences. It then shows a toast and starts a navigation screen chosen by the "type" value
 * stored in UserPref.
 */
package com.pelberel.schoolapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.fragments.HomeFragment;
import com.pelberel.schoolapp.helper.BusInfo;

import java.util.ArrayList;

public class BusListAdapter extends ArrayAdapter<BusInfo> {
    Context context;
    /**
     * These fields are reassigned on each getView, so they refer only to the latest inflated row;
     * each click listener captures its own info instead.
     */
    TextView route, bus, faculty, type;
    HomeFragment frag;
    /**
     * Set only on the first tap, not in the constructor.
     */
    SharedPreferences pref;

    public BusListAdapter(@NonNull Context context, ArrayList<BusInfo> list) {
        super(context, 0, list);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final BusInfo info = getItem(position);
        View view = LayoutInflater.from(context).inflate(R.layout.bus_only_list, null);
        route = view.findViewById(R.id.route);
        bus = view.findViewById(R.id.bus);
        faculty = view.findViewById(R.id.faculty);
        type = view.findViewById(R.id.type);
        // Each label gets a fixed prefix; for example, a route_name of "A" shows as "Route: A".
        route.setText("Route: " + info.route_name);
        bus.setText("Bus: " + info.vehicle_name);
        faculty.setText("Faculty: " + info.faculty);
        type.setText("Type: " + info.type);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pref = context.getSharedPreferences("busInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("bus_track_id", info.vehicle_id);
                editor.putString("route_track_id", info.route_id);
                editor.putString("faculty_track_id", info.faculty_id);
                // The type is saved under the key "tack_type", and any reader must use that exact
                // spelling.
                editor.putString("tack_type", info.type);
                // commit writes synchronously, so the four values are stored before the navigation
                // screen below is started.
                editor.commit();
                String user_type = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE).getString("type", "");
                Toast.makeText(v.getContext(), "Please go back to bus tracking from menu.", Toast.LENGTH_LONG).show();
                // Type "2" opens NavigationActivity, "3" opens NavigationTeacherActivity and "4"
                // opens ParentNavigationActivity. Any other value, including the empty default,
                // starts nothing, although the toast has already been shown.
                if (user_type.equals("2")) {
                    Intent i = new Intent(getContext(), NavigationActivity.class);
                    getContext().startActivity(i);
                } else if (user_type.equals("3")) {
                    Intent i = new Intent(getContext(), NavigationTeacherActivity.class);
                    getContext().startActivity(i);
                } else if (user_type.equals("4")) {
                    Intent i = new Intent(getContext(), ParentNavigationActivity.class);
                    getContext().startActivity(i);
                }
            }
        });
        return view;
    }
}
