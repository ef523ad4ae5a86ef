/*
 * Lists school events. onCreate creates the AQuery, and onCreateView inflates the list and calls
 * fetchEvent. fetchEvent shows a progress dialog and requests DataHolder.EventUrl as a JSON array.
 * The callback parses the array with ParseUtility.parseEventList into list, and populateData then
 * binds an EventListAdapter or, when there are no events, shows a no-event Toast. onAttach tints
 * the host header according to the stored user type.
 */
package com.pelberel.schoolapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.adapters.EventListAdapter;
import com.pelberel.schoolapp.helper.EventInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class EventFragment extends Fragment {

    ListView listView;
    AQuery aQuery;
    /**
     * Null until the first response. It is assigned in the callback before populateData reads it.
     */
    ArrayList<EventInfo> list;

    @Override
    public void onAttach(Context context) {
        try {
            final SharedPreferences pref = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
            if (pref.getString("type","").equals("2")){
                ((NavigationActivity)getActivity()).changeHeader(R.color.event_app_bar_color,R.color.event_status_bar_color);
            }else if (pref.getString("type","").equals("3")){
                ((NavigationTeacherActivity)getActivity()).changeHeader(R.color.event_app_bar_color,R.color.event_status_bar_color);
            }else if (pref.getString("type","").equals("4")){
                ((ParentNavigationActivity)getActivity()).changeHeader(R.color.event_app_bar_color,R.color.event_status_bar_color);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery=new AQuery(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view=inflater.inflate(R.layout.event_fragment_layout,null);
        listView=(ListView)view.findViewById(R.id.listview);

        fetchEvent();

        return view;
    }
    public void fetchEvent(){
        final ProgressDialog progressDialog=new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
        // The callback runs after the response. A failed request gives a null object, which reads
        // as no events.
        aQuery.ajax(DataHolder.EventUrl, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray object, AjaxStatus status) {
                super.callback(url, object, status);
                progressDialog.dismiss();
                // The dialog is dismissed first. After detaching there is no activity for the
                // adapter or Toast.
                if (!isAdded()) return;
                Log.i("response:",url+" response:"+ object);
                try {
                    list = object == null ? new ArrayList<EventInfo>() : ParseUtility.parseEventList(object);
                    populateData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),getResources().getString(R.string.no_event_found),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    public void populateData(){
        // An empty result only shows a Toast and leaves any adapter already on the list in place.
        if (list.size()>0){
            listView.setAdapter(new EventListAdapter(getActivity(),list));

        }else {
            Toast.makeText(getActivity(),getResources().getString(R.string.no_event_found),Toast.LENGTH_SHORT).show();
        }
    }
}
