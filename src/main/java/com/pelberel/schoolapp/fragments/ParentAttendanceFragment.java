/*
 * Shows a child's attendance counters and records, filtered by the month and attendance type
 * chosen in two spinners. onCreate builds the fixed option lists, and onCreateView binds them to
 * the spinners and loads the annual total at once. Each later spinner selection calls
 * fetchAttendance with the ids of both current selections. fetchAttendance stores the type in
 * typeValue before sending the request, so populateList, run from the response callback, knows
 * which counters to blank.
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

public class ParentAttendanceFragment extends Fragment {
    ListView listView;
    AQuery aQuery;
    /**
     * These counters are filled from the parsed StudentAttendanceInfo. populateList shows "-" in
     * those the chosen type excludes.
     */
    TextView total, absent, present, late;
    Spinner sortby, type;
    /**
     * byList holds month ids "0" for annual and "1" to "12" for the months. typeList holds "10"
     * for all records, then "1", "2" and "0" for present, late and absent.
     */
    ArrayList<SpinnerByInfo> byList, typeList;
    SharedPreferences preferences;
    StudentAttendanceInfo info;
    ArrayList<AttendanceInfo> list;
    ProgressDialog progressDialog;
    /**
     * Holds the type id of the latest request and is read by populateList when a response arrives.
     * Each new request overwrites it.
     */
    String typeValue;
    /**
     * Each flag becomes true once its spinner has delivered its first selection callback.
     */
    boolean firstsortby = false;
    boolean firsttype = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(getActivity());
        preferences = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        // The option lists are built here so they exist before onCreateView gives them to the
        // spinner adapters, and they are kept when only the view is recreated.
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
        // The spinners of a new view fire their initial selection again.
        firstsortby = false;
        firsttype = false;
        sortby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first callback comes from the initial selection, not the user
                if (firstsortby) {

                    // This local shadows the typeValue field; fetchAttendance sets the field.
                    String typeValue = ((SpinnerByInfo) type.getSelectedItem()).id;
                    String monthValue = ((SpinnerByInfo) sortby.getSelectedItem()).id;
                    fetchAttendance(typeValue, monthValue);
                }
                // The flag is set after the check, so only the first callback is skipped and every
                // later one fetches.
                firstsortby = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The type spinner has its own flag, so each spinner's first callback is ignored
                // separately.
                if (firsttype) {
                    String typeValue = ((SpinnerByInfo) type.getSelectedItem()).id;
                    String monthValue = ((SpinnerByInfo) sortby.getSelectedItem()).id;
                    fetchAttendance(typeValue, monthValue);
                }
                firsttype = true;


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The rows shown come from info.list, not from this field.
        list = new ArrayList<>();
        // This initial load uses Total ("10") and Annual ("0"), the first entries of the two
        // spinners, so the skipped initial callbacks lose nothing.
        fetchAttendance("10", "0");
        return view;
    }

    public void fetchAttendance(String type, String month) {
        typeValue = type;
        // Each request creates a new dialog and stores it in the field; the response callback
        // cancels whatever dialog the field holds at that time.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
        // type "10" means all types, so no type filter is sent
        String url;
        // For example, choosing Late gives type "2" and appends "&type=2". Choosing Total gives
        // "10" and leaves the URL without a type parameter.
        if (!type.equals("10")) {
            // A missing childId is sent empty. The type parameter is appended after the URL
            // DataHolder builds, so that URL must already hold a query string.
            url = DataHolder.getStudentAttendanceUrl(month, preferences.getString("childId", "")) + "&type=" + type;

        } else {
            url = DataHolder.getStudentAttendanceUrl(month, preferences.getString("childId", ""));
        }
        aQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response", url + " response" + object);
                // The dialog is cancelled before the isAdded check, so it is closed even when the
                // response arrives for a detached fragment.
                progressDialog.cancel();
                if (!isAdded()) return;
                if (object != null) {
                    try {
                        // On a JSONException, info and the counters keep their earlier values and
                        // only the stack trace is logged.
                        info = ParseUtility.getStudentAttendanceInfo(object);
                        populateList();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Toast.makeText(getActivity(), "Information not available", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public void populateList() {
        // All four counters are first set from the response. A typeValue outside the four cases
        // below keeps them as they are.
        total.setText(info.total);
        absent.setText(info.absent);
        present.setText(info.present);
        late.setText(info.late);

        // For example, typeValue "0" (Absent) keeps total and absent and shows "-" for present and
        // late. "1" keeps only total and present, and "2" keeps only total and late.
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
        // An empty record list empties the list too, so no older rows stay next to the new
        // counters.
        listView.setAdapter(new StudentAttendanceListAdapter(getActivity(), info.list));
        if (info.list.size() == 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_attendance_found), Toast.LENGTH_SHORT).show();
        }
    }

    public void populateBylistTypeList() {
        // The insertion order sets the spinner positions: Annual at 0, then Jan at 1 through Dec
        // at 12, so each position equals its month id.
        byList = new ArrayList<SpinnerByInfo>();
        SpinnerByInfo spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "0";
        spinnerByInfo.value = "Annual";
        byList.add(spinnerByInfo);

        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "1";
        spinnerByInfo.value = "Jan";
        byList.add(spinnerByInfo);
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "2";
        spinnerByInfo.value = "Feb";
        byList.add(spinnerByInfo);
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "3";
        spinnerByInfo.value = "Mar";
        byList.add(spinnerByInfo);
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "4";
        spinnerByInfo.value = "April";
        byList.add(spinnerByInfo);
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "5";
        spinnerByInfo.value = "May";
        byList.add(spinnerByInfo);
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "6";
        spinnerByInfo.value = "June";
        byList.add(spinnerByInfo);
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "7";
        spinnerByInfo.value = "July";
        byList.add(spinnerByInfo);
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "8";
        spinnerByInfo.value = "Aug";
        byList.add(spinnerByInfo);
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "9";
        spinnerByInfo.value = "Sep";
        byList.add(spinnerByInfo);
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "10";
        spinnerByInfo.value = "Oct";
        byList.add(spinnerByInfo);
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "11";
        spinnerByInfo.value = "Nov";
        byList.add(spinnerByInfo);
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "12";
        spinnerByInfo.value = "Dec";
        byList.add(spinnerByInfo);

        // Positions here differ from ids, for example Total at 0 has id "10" and Absent at 3 has
        // id "0". This is why the listeners read the id from the selected item rather than from
        // the position.
        typeList = new ArrayList<SpinnerByInfo>();
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "10";
        spinnerByInfo.value = "Total";
        typeList.add(spinnerByInfo);
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "1";
        spinnerByInfo.value = "Present";
        typeList.add(spinnerByInfo);
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "2";
        spinnerByInfo.value = "Late";
        typeList.add(spinnerByInfo);
        spinnerByInfo = new SpinnerByInfo();
        spinnerByInfo.id = "0";
        spinnerByInfo.value = "Absent";
        typeList.add(spinnerByInfo);
    }
}
