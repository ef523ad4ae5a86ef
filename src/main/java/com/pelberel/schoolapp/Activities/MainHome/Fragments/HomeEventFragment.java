package com.pelberel.schoolapp.Activities.MainHome.Fragments;

import android.app.ProgressDialog;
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
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.adapters.EventListAdapter;
import com.pelberel.schoolapp.helper.EventInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Events tab of the public home's notices screen: the school events, or a toast when there are
 * none.
 */
public class HomeEventFragment extends Fragment {

    ListView listView;
    AQuery aQuery;
    ArrayList<EventInfo> list;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_fragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        fetchEvent();
        return view;
    }

    public void fetchEvent() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
        aQuery.ajax(DataHolder.EventUrl, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray object, AjaxStatus status) {
                super.callback(url, object, status);
                progressDialog.dismiss();
                Log.i("response:", url + " response:" + object);
                // A failed request gives a null object.
                if (object != null) {
                    try {
                        list = ParseUtility.parseEventList(object);
                        populateData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_event_found), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void populateData() {
        if (list.size() > 0) {
            listView.setAdapter(new EventListAdapter(getActivity(), list));
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_event_found), Toast.LENGTH_SHORT).show();
        }
    }
}
