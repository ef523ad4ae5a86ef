/*
 * Shows one student's attendance counters and record list for a chosen period and attendance type.
 * onCreate reads the student id from the fragment arguments and builds the two fixed spinner
 * lists, and onCreateView binds the spinners to them and starts a first fetch. Each spinner
 * selection reads both current selections and calls fetchAttendance, which stores the type in
 * typeValue, builds the URL and passes the parsed reply to populateList. populateList uses
 * typeValue to decide which counters get a value, so fetchAttendance must set it before the reply
 * is handled.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.adapters.FilterSpinnerAdapter;
import com.pelberel.schoolapp.adapters.StudentAttendanceListAdapter;
import com.pelberel.schoolapp.helper.AttendanceInfo;
import com.pelberel.schoolapp.helper.SpinnerByInfo;
import com.pelberel.schoolapp.helper.StudentAttendanceInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentAttendanceFragment extends Fragment {
    ListView listView;
    ArrayList<AttendanceInfo> list;
    AQuery aQuery;
    TextView total, late, present, absent;
    SharedPreferences preferences;
    ProgressDialog progressDialog;
    StudentAttendanceInfo info;
    Spinner type, sortby;
    /**
     * typeValue holds the type id of the latest request and is what populateList switches on;
     * userId is the student id sent with every request.
     */
    String typeValue,userId;
    ArrayList<SpinnerByInfo> byList, typeList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(getActivity());
        preferences = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
         // getArguments() must return a Bundle here, so the fragment has to be created with
         // arguments; a missing "userId" key gives "" in the URL.
         userId=getArguments().getString("userId","");
        // The spinner lists must exist before onCreateView hands them to the adapters, which is
        // why they are built in onCreate.
        populateBylistTypeList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_attendance_fragment_layout, null);
        listView = (ListView) view.findViewById(R.id.listview);
        total = (TextView) view.findViewById(R.id.total);
        late = (TextView) view.findViewById(R.id.late);
        present = (TextView) view.findViewById(R.id.present);
        absent = (TextView) view.findViewById(R.id.absent);
        sortby = (Spinner) view.findViewById(R.id.sortby);
        type = (Spinner) view.findViewById(R.id.type);
        sortby.setAdapter(new FilterSpinnerAdapter(getActivity(), byList));
        type.setAdapter(new FilterSpinnerAdapter(getActivity(), typeList));
        sortby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both spinners are read rather than using position, so a change in either one
                // sends the current pair; choosing "Feb" while type shows "Present" calls
                // fetchAttendance("1", "2").
                String typeValue = ((SpinnerByInfo) type.getSelectedItem()).id;
                String monthValue = ((SpinnerByInfo) sortby.getSelectedItem()).id;
                fetchAttendance(typeValue, monthValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String typeValue = ((SpinnerByInfo) type.getSelectedItem()).id;
                String monthValue = ((SpinnerByInfo) sortby.getSelectedItem()).id;
                fetchAttendance(typeValue, monthValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        list = new ArrayList<>();
        // The first load uses the spinner defaults ("10" for type, "0" for period); the first
        // selection callback then fetches the same again.
        fetchAttendance("10", "0");
        return view;
    }

    public void fetchAttendance(String type, String month) {
        this.typeValue = type;
        // A local dialog, not the field, so this callback dismisses exactly the dialog this call
        // opened even if another fetch starts meanwhile.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        String url = "";
        // Type "10" stands for the total, so no type filter is sent
        if (type.equals("10"))
            url = DataHolder.getStudentAttendanceUrl(month,userId);
        else
            url = DataHolder.getStudentAttendanceUrl(month,userId) + "&type=" + type;
        Log.d("tag", "fetchAttendance: " + url);
        // The request runs in the background; object is null when no JSON object came back, which
        // leads to the toast below.
        aQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response", url + " response:" + object);
                // Dismissed before the isAdded check so the dialog closes even when the fragment
                // has left its activity; past that check getActivity() is needed for the toast and
                // adapter.
                progressDialog.dismiss();
                if (!isAdded()) return;
                if (object != null) {
                    try {
                        // The parsed reply is kept in info; on a JSONException only the trace is
                        // printed and the previous counters and rows stay on screen.
                        info = ParseUtility.getStudentAttendanceInfo(object);
                        populateList(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Information not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Type ids map as "10" all four counters, "0" absent, "1" present, "2" late, with total always
     * filled for these four; for example typeValue "2" shows total and late and puts "-" in absent
     * and present. Any other id leaves the four texts unchanged while the rows are still replaced.
     */
    public void populateList(StudentAttendanceInfo info) {
        // Counters not covered by the chosen type show "-".
        if (typeValue.equals("10")) {
            total.setText(info.total);
            absent.setText(info.absent);
            present.setText(info.present);
            late.setText(info.late);
        } else if (typeValue.equals("0")) {
            total.setText(info.total);
            absent.setText(info.absent);
            present.setText("-");
            late.setText("-");
        } else if (typeValue.equals("1")) {
            total.setText(info.total);
            absent.setText("-");
            present.setText(info.present);
            late.setText("-");
        } else if (typeValue.equals("2")) {
            total.setText(info.total);
            absent.setText("-");
            present.setText("-");
            late.setText(info.late);
        }
        // A new adapter on each reply replaces all rows from the previous request.
        listView.setAdapter(new StudentAttendanceListAdapter(getActivity(), info.list));
    }

    /**
     * Builds the choices whose ids, not positions, go into requests: byList has period "0" for the
     * whole year and "1" to "12" for January to December, typeList has type ids "10", "1", "2",
     * "0". The first entry of each is the default selection, which matches the "10" and "0" used
     * for the first load.
     */
    public void populateBylistTypeList() {
        byList = new ArrayList<>();
        SpinnerByInfo e1 = new SpinnerByInfo();
        e1.id = "0";
        e1.value = "Annual";
        byList.add(e1);
        SpinnerByInfo e2 = new SpinnerByInfo();
        e2.id = "1";
        e2.value = "Jan";
        byList.add(e2);
        SpinnerByInfo e3 = new SpinnerByInfo();
        e3.id = "2";
        e3.value = "Feb";
        byList.add(e3);
        SpinnerByInfo e4 = new SpinnerByInfo();
        e4.id = "3";
        e4.value = "Mar";
        byList.add(e4);
        SpinnerByInfo e5 = new SpinnerByInfo();
        e5.id = "4";
        e5.value = "April";
        byList.add(e5);
        SpinnerByInfo e6 = new SpinnerByInfo();
        e6.id = "5";
        e6.value = "May";
        byList.add(e6);
        SpinnerByInfo e7 = new SpinnerByInfo();
        e7.id = "6";
        e7.value = "June";
        byList.add(e7);
        SpinnerByInfo e8 = new SpinnerByInfo();
        e8.id = "7";
        e8.value = "July";
        byList.add(e8);
        SpinnerByInfo e9 = new SpinnerByInfo();
        e9.id = "8";
        e9.value = "Aug";
        byList.add(e9);
        SpinnerByInfo e10 = new SpinnerByInfo();
        e10.id = "9";
        e10.value = "Sep";
        byList.add(e10);
        SpinnerByInfo e11 = new SpinnerByInfo();
        e11.id = "10";
        e11.value = "Oct";
        byList.add(e11);
        SpinnerByInfo e12 = new SpinnerByInfo();
        e12.id = "11";
        e12.value = "Nov";
        byList.add(e12);
        SpinnerByInfo e13 = new SpinnerByInfo();
        e13.id = "12";
        e13.value = "Dec";
        byList.add(e13);
        // typeList is ordered Total, Present, Late, Absent, so its positions 0 to 3 carry the ids
        // "10", "1", "2", "0".
        typeList = new ArrayList<>();
        SpinnerByInfo s1 = new SpinnerByInfo();
        s1.id = "10";
        s1.value = "Total";
        typeList.add(s1);
        SpinnerByInfo s2 = new SpinnerByInfo();
        s2.id = "1";
        s2.value = "Present";
        typeList.add(s2);
        SpinnerByInfo s3 = new SpinnerByInfo();
        s3.id = "2";
        s3.value = "Late";
        typeList.add(s3);
        SpinnerByInfo s4 = new SpinnerByInfo();
        s4.id = "0";
        s4.value = "Absent";
        typeList.add(s4);
    }
}
