/*
 * Builds the month and type filter lists in onCreate and binds them to two spinners, then starts
 * the default Annual and Total load when the view is made. Each load shows a progress dialog,
 * requests a JSON object for the stored user from a URL built by DataHolder, and has ParseUtility
 * parse it into info. populateList then fills the four count fields and the record list. typeValue
 * carries the request's type from fetchAttendance to populateList, and the first-selection flags
 * stop the spinners' setup callbacks from starting a second load on top of the initial one.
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

/**
 * Showing attendance related to the Student (Online)
 *
 * Shows the student's attendance counts and records, reloaded from the server whenever either
 * filter spinner changes.
 */

public class AttendanceFragment extends Fragment {

    AQuery aQuery;
    SharedPreferences preferences;
    ArrayList<AttendanceInfo> list;
    ListView listView;
    TextView total,absent,present,late;
    ProgressDialog progressDialog;
    ArrayList<SpinnerByInfo> byList;
    ArrayList<SpinnerByInfo> typeList;
    Spinner sortby,type;
    /**
     * Each flag is false until its spinner has sent its first selection callback; that first
     * callback only sets the flag, since onCreateView already requests the default filters.
     */
    boolean firstsortby = false, firsttype = false;
    /**
     * Type id of the most recent request; populateList reads it to decide which counts to replace
     * with a dash.
     */
    String typeValue;
    /**
     * Parsed result of the latest successful response, read by populateList for the four counts
     * and the record list.
     */
    StudentAttendanceInfo info;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(getActivity());
        // The stored user id is read from this file; when none is saved it is sent empty.
        preferences = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        // Both lists must exist before onCreateView, which hands them to the spinner adapters.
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

        //Setting spinner:-
        sortby.setAdapter(new FilterSpinnerAdapter(getActivity(), byList));
        type.setAdapter(new FilterSpinnerAdapter(getActivity(), typeList));
        // The spinners of a new view (the tab made again) fire their first selection again.
        firstsortby = false;
        firsttype = false;

        sortby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both spinners' current items are read instead of using the callback position, so
                // changing either one requests with both filters; for example month Mar (id "3")
                // with type Late (id "2") calls fetchAttendance("2", "3").
                if(firstsortby) {
                    // The local type string shadows the spinner field, so the field is reached
                    // through AttendanceFragment.this.
                    String type = ((SpinnerByInfo) AttendanceFragment.this.type.getSelectedItem()).id;
                    String month = ((SpinnerByInfo) sortby.getSelectedItem()).id;
                    fetchAttendance(type, month);
                }
                firstsortby = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same as the month listener: the first callback only arms the flag, and later
                // ones reload with both current selections.
                if(firsttype) {
                    String type = ((SpinnerByInfo) AttendanceFragment.this.type.getSelectedItem()).id;
                    String month = ((SpinnerByInfo) sortby.getSelectedItem()).id;
                    fetchAttendance(type, month);
                }
                firsttype = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        list = new ArrayList<AttendanceInfo>();
        // "10" and "0" are the ids of the first entries of typeList (Total) and byList (Annual),
        // which the spinners show at start, so this load matches what is displayed.
        fetchAttendance("10", "0");
        return view;
    }


    public void fetchAttendance(String type, String month){
        // Stored before the request because populateList, reached from the callback, needs to know
        // which type was asked for.
        typeValue = type;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();

        String url = "";

        // Type "10" (Total) adds no type parameter; any other id is appended, so type "0" with
        // month "5" gives the month-5 URL followed by "&type=0".
        if(type.equals("10"))
            url = DataHolder.getStudentAttendanceUrl(month, preferences.getString("user_id", ""));
        else
            url = DataHolder.getStudentAttendanceUrl(month, preferences.getString("user_id", "")) + "&type=" + type;

        aQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // The dialog is closed before the isAdded check so it never stays up after the
                // fragment leaves its activity; everything after the check uses the activity and
                // views and is skipped in that case.
                progressDialog.dismiss();
                if (!isAdded()) return;
                Log.i("response:", url + " respone:" + object);
                // A null object and a JSONException from parsing both end in the same toast,
                // leaving the previous counts and list on screen.
                if(object != null){
                    try{
                        info = ParseUtility.getStudentAttendanceInfo(object);
                        populateList();
                    }catch (JSONException e){
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Information not available", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                    Toast.makeText(getActivity(), "Information not available", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void populateList(){
        // The total is always shown, and only the count matching the type id is filled, the others
        // showing "-"; for example typeValue "1" shows total and present. An id outside these four
        // cases leaves all counts as they were.
        switch (typeValue){
            case "10":
                total.setText(info.total);
                absent.setText(info.absent);
                present.setText(info.present);
                late.setText(info.late);
                break;
            case "0":
                total.setText(info.total);
                absent.setText(info.absent);
                present.setText("-");
                late.setText("-");
                break;
            case "1":
                total.setText(info.total);
                absent.setText("-");
                present.setText(info.present);
                late.setText("-");
                break;
            case "2":
                total.setText(info.total);
                absent.setText("-");
                present.setText("-");
                late.setText(info.late);
                break;
        }
        // A new adapter is built from info.list on each successful load, replacing the previous
        // rows.
        listView.setAdapter(new StudentAttendanceListAdapter(getActivity(), info.list));
    }


    public void populateBylistTypeList(){
        // In byList each position equals its id: Annual is "0", then Jan to Dec are "1" to "12".
        byList = new ArrayList<>();
        SpinnerByInfo info = new SpinnerByInfo();
        info.id = "0";
        info.value = "Annual";
        byList.add(info);

        info = new SpinnerByInfo();
        info.id = "1";
        info.value = "Jan";
        byList.add(info);

        info = new SpinnerByInfo();
        info.id = "2";
        info.value = "Feb";
        byList.add(info);

        info = new SpinnerByInfo();
        info.id = "3";
        info.value = "Mar";
        byList.add(info);

        info = new SpinnerByInfo();
        info.id = "4";
        info.value = "April";
        byList.add(info);

        info = new SpinnerByInfo();
        info.id = "5";
        info.value = "May";
        byList.add(info);

        info = new SpinnerByInfo();
        info.id = "6";
        info.value = "June";
        byList.add(info);

        info = new SpinnerByInfo();
        info.id = "7";
        info.value = "July";
        byList.add(info);

        info = new SpinnerByInfo();
        info.id = "8";
        info.value = "Aug";
        byList.add(info);

        info = new SpinnerByInfo();
        info.id = "9";
        info.value = "Sep";
        byList.add(info);

        info = new SpinnerByInfo();
        info.id = "10";
        info.value = "Oct";
        byList.add(info);

        info = new SpinnerByInfo();
        info.id = "11";
        info.value = "Nov";
        byList.add(info);

        info = new SpinnerByInfo();
        info.id = "12";
        info.value = "Dec";
        byList.add(info);


        // typeList runs Total, Present, Late, Absent with ids "10", "1", "2", "0", so positions
        // differ from ids; the listeners therefore read the selected item's id, and the cases in
        // populateList use these same ids.
        typeList = new ArrayList<>();
        info = new SpinnerByInfo();
        info.id = "10";
        info.value = "Total";
        typeList.add(info);

        info = new SpinnerByInfo();
        info.id = "1";
        info.value = "Present";
        typeList.add(info);

        info = new SpinnerByInfo();
        info.id = "2";
        info.value = "Late";
        typeList.add(info);

        info = new SpinnerByInfo();
        info.id = "0";
        info.value = "Absent";
        typeList.add(info);

    }
}
