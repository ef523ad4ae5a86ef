/*
 * Lets a user mark each listed student present, absent or late, then sends the marks to the
 * server. fetchStudentList loads the roster; populateAttendance seeds the attendanceValue map with
 * "1" for every user_id; populateStudent draws one row per student, replaces the seed with any
 * saved status, and wires a tap cycle. postAttendance sends the map as JSON through getJsonData
 * and reloads the roster on success. The shared progressDialog is created in onCreateView, so
 * onCreateView must run before either request.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.MarkAttendanceInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkAttendanceFragment extends Fragment{
    LinearLayout container;
    Button mark;
    AQuery aQuery;
    ArrayList<MarkAttendanceInfo> list;
    SharedPreferences preferences;
    ListView listView;
    ProgressDialog progressDialog;
    /**
     * Keyed by student user_id and holding "0", "1" or "2" as strings. It stays null until the
     * first roster loads, which postAttendance checks.
     */
    HashMap<String,String> attendanceValue;

    @Override
    public void onAttach(Context context) {
        try {
            SharedPreferences pref = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
            // The saved "type" picks the host class for the header colours. An unmatched type
            // leaves the header as it was, and a host of another class throws ClassCastException,
            // which is only logged.
            if (pref.getString("type","").equals("2")) {
                ((NavigationActivity) getActivity()).changeHeader(R.color.mark_attendance_app_bar_color, R.color.mark_attendance_status_bar_color);
            }else if(pref.getString("type","").equals("3")){
                ((NavigationTeacherActivity)getActivity()).changeHeader(R.color.mark_attendance_app_bar_color, R.color.mark_attendance_status_bar_color);
            }else if(pref.getString("type","").equals("4")){
                ((ParentNavigationActivity)getActivity()).changeHeader(R.color.mark_attendance_app_bar_color, R.color.mark_attendance_status_bar_color);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery=new AQuery(getActivity());
        preferences=getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.mark_attendance_fragment,null);
        // "this." is needed because this method's container parameter hides the field of the same
        // name.
        this.container=(LinearLayout)view.findViewById(R.id.container);
        // One dialog serves both the fetch and the post, so each callback dismisses it before
        // doing anything else.
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        mark=(Button)view.findViewById(R.id.mark);
        // The button works before the roster has loaded; in that case postAttendance finds no map
        // and only shows a toast.
        view.findViewById(R.id.mark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAttendance();
           }
        });
        fetchStudentList();
        return view;
    }

    public void fetchStudentList()
    {
        progressDialog.show();
        // User, grade, faculty and section come from saved preferences; any missing one is sent as
        // an empty string.
        aQuery.ajax(DataHolder.getMarkAttendanceUrl(preferences.getString("user_id",""),preferences.getString("gradeId",""),preferences.getString("faculty_id",""),preferences.getString("sectionId","")),JSONArray.class, new AjaxCallback<JSONArray>(){
            @Override
            public void callback(String url, JSONArray object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response",url+" response"+object);
                progressDialog.dismiss();
                // Stops after dismissing the dialog if the fragment is no longer attached, since
                // its views and activity can no longer be relied on.
                if (!isAdded()) return;
                if(object!=null)
                {
                    try {
                        list=ParseUtility.getMarkAttendanceList(object);
                        // The map is seeded before rows are drawn, so every row has an entry for
                        // its tap handler to parse, and populateStudent can overwrite seeds with
                        // saved statuses.
                        populateAttendance();
                        populateStudent();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(),"Informaiton not available",Toast.LENGTH_SHORT).show();
                    }
                }else
                {
                    Toast.makeText(getActivity(),"Informaiton not available",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    public void populateStudent() {
        // Clearing first stops a reload, such as the one after a successful post, from adding a
        // second set of rows.
        container.removeAllViews();
        for(final MarkAttendanceInfo info:list)
        {
            View view= LayoutInflater.from(getActivity()).inflate(R.layout.mark_attendance_item,null);
            TextView rollNo=(TextView)view.findViewById(R.id.rollNo);
            TextView studentName=(TextView)view.findViewById(R.id.name);
            rollNo.setText(info.roll_no);
            studentName.setText(info.full_name);
            // A null or empty status leaves the button as laid out and keeps the seeded "1" in the
            // map. Any other status must be a whole number for parseInt.
            if(info.present_status!=null&&info.present_status.length()>0){
                View v=view.findViewById(R.id.attendance);
                int value=Integer.parseInt(info.present_status);
                if(value==0){
                    v.setBackgroundColor(getActivity().getResources().getColor(R.color.absent));
                    ((Button)v).setText("Absent");
                }
                else if(value==2)
                {
                    v.setBackgroundColor(getActivity().getResources().getColor(R.color.late));
                    ((Button)v).setText("Late");
                }else if(value==1)
                {
                    v.setBackgroundColor(getActivity().getResources().getColor(R.color.present));
                    ((Button)v).setText("Present");
                }
                attendanceValue.put(info.user_id,info.present_status);
            }
            view.findViewById(R.id.attendance).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("tag","value: "+attendanceValue.get(info.user_id));
                    Log.d("tag","value: "+info.user_id);
                    // Each tap moves the stored value one step around a cycle: 1 (Present) becomes
                    // 0 (Absent), 0 becomes 2 (Late), and 2 becomes 1. Three taps from Present
                    // return it to Present.
                    int value=Integer.parseInt(attendanceValue.get(info.user_id));
                    if(value==1){
                        v.setBackgroundColor(getActivity().getResources().getColor(R.color.absent));
                        attendanceValue.put(info.user_id,"0");
                        ((Button)v).setText("Absent");
                    }
                    else if(value==0)
                    {
                        v.setBackgroundColor(getActivity().getResources().getColor(R.color.late));
                        attendanceValue.put(info.user_id,"2");
                        ((Button)v).setText("Late");
                    }
                    else if(value==2)
                    {
                        v.setBackgroundColor(getActivity().getResources().getColor(R.color.present));
                        attendanceValue.put(info.user_id,"1");
                        ((Button)v).setText("Present");
                    }

                }
            });
            container.addView(view);
        }
    }
    public void populateAttendance()
    {
        // A fresh map per load drops marks for students who are no longer on the roster.
        attendanceValue= new HashMap<>();
        for (MarkAttendanceInfo info:list)
        {
            // Every student starts at "1", so anyone without a saved status who is never tapped is
            // sent as present.
            attendanceValue.put(info.user_id,"1");
        }
    }
    public void postAttendance() {
        // No map yet means the student list never loaded, so there is nothing to mark.
        if (attendanceValue == null) {
            Toast.makeText(getActivity(),"Informaiton not available",Toast.LENGTH_SHORT).show();
            return;
        }
        // The whole mark set goes as a single "attendance" parameter, not one parameter per
        // student.
        final Map<String, Object> params = new HashMap<>();
        params.put("attendance", getJsonData());
            progressDialog.show();
            Log.i("params", "params" + params.toString());
            aQuery.ajax(DataHolder.getPostMarkAttendanceUrl(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    Log.i("responsePost", url + " Post:" + object);
                    progressDialog.dismiss();
                    if (!isAdded()) return;
                    // A failed post keeps the teacher's marks on screen; a saved one refetches the
                    // list, so the screen then shows the server's saved values.
                    if (object == null) {
                        Toast.makeText(getActivity(), "Something Went Wrong. Please Try Again.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The reload starts before the message is read, so it runs even if the
                    // response has no "message" key.
                    fetchStudentList();
                    try {
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }
    public JSONObject getJsonData()
    {
        // Copies entries into a JSON object, e.g. {"17":"1","18":"0"}, and empties a copy of the
        // map as it goes, so the marks stay for taps and another post.
        Map mp=new HashMap<>(attendanceValue);
        Iterator it = mp.entrySet().iterator();
        JSONObject object=new JSONObject();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            try {
                // Both key and value are written as strings, so the JSON holds "1" rather than the
                // number 1.
                object.put(pair.getKey().toString(),pair.getValue().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println(pair.getKey() + " = " + pair.getValue());
            it.remove(); // avoids a ConcurrentModificationException
        }
      return object;
    }
  }
