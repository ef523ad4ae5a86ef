/*
 * Loads and lists attendance for the grade, section and faculty stored in the "UserPref"
 * preferences. onCreateView calls fetchAttendance once, the reply's "data" array is parsed into
 * list, and populateList either shows it or reports that nothing was found. The two parameters of
 * fetchAttendance play no part in the request, so every call sends the same URL.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.adapters.TeacherAttendanceListAdapter;
import com.pelberel.schoolapp.helper.AttendanceInfo;
import com.pelberel.schoolapp.helper.StudentAttendanceInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAttendanceFragment extends Fragment {
    ListView listView;
    ArrayList<AttendanceInfo> list;
    AQuery aQuery;
    TextView total, late, present, absent;
    SharedPreferences preferences;
    ProgressDialog progressDialog;
    StudentAttendanceInfo info;
    Spinner type, sortby;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(getActivity());
        preferences = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.techer_attendance_fragment, null);
        listView = (ListView) view.findViewById(R.id.listview);
        list = new ArrayList<>();
        fetchAttendance("", "0");
        return view;
    }

    public void fetchAttendance(String type, String bytype) {
        // Stored in the field, and the callback dismisses whatever dialog that field holds when
        // the reply arrives.
        progressDialog = new ProgressDialog(getActivity());
        // getResources() needs the fragment to be attached when this runs.
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
        aQuery.ajax(DataHolder.getTeacherAttendanceUrl(preferences.getString("gradeId", ""), preferences.getString("sectionId", ""), preferences.getString("faculty_id", "")), JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response", url + " response:" + object);
                progressDialog.dismiss();
                // The dialog is closed first; a detached fragment stops here because the toasts
                // and adapter need getActivity().
                if (!isAdded()) return;
                if (object != null) {
                    try {
                        // The reply must hold a "data" array; if it is missing a JSONException is
                        // logged and shown, and the list view is left unchanged.
                        list = ParseUtility.getTeacherAttendenceList(object.getJSONArray("data"));
                        populateList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Information not available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Information not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void populateList() {
        // An empty list keeps any earlier adapter and only shows the "no attendance" toast, while
        // a non-empty one replaces all rows.
        if (list.size() > 0)
            listView.setAdapter(new TeacherAttendanceListAdapter(getActivity(), list));
        else
            Toast.makeText(getActivity(), getResources().getString(R.string.no_attendance_found), Toast.LENGTH_SHORT).show();
    }


}
