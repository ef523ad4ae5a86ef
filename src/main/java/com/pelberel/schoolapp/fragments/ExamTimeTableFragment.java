/*
 * Shows one exam timetable. On attach it recolours the host screen's header according to the saved
 * user "type", and each time its view is built it requests the timetable from a URL made from
 * saved preferences. The AQuery callback fills the year and exam-type labels from the JSON
 * response and passes its "exam" array to ParseUtility; populateData wraps the resulting list in
 * an ExamListAdapter. The preferences and the AQuery instance are created in onCreate, so
 * fetchExamInfo depends on onCreate having run first.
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
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.adapters.ExamListAdapter;
import com.pelberel.schoolapp.helper.ExamTimeTableInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamTimeTableFragment extends Fragment{
    AQuery aQuery;
    ListView listView;
    TextView title,year;
    ArrayList<ExamTimeTableInfo>list;
    SharedPreferences preferences;
    @Override
    public void onAttach(Context context) {
        try {
            // The saved "type" string decides which host activity class to cast to. A type other
            // than "2", "3" or "4" leaves the header unchanged. A host of a different class throws
            // ClassCastException, which the catch only logs.
            SharedPreferences pref = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
            if (pref.getString("type","").equals("2")) {
                ((NavigationActivity) getActivity()).changeHeader(R.color.exam_tb_app_bar_color, R.color.exam_tb_status_bar_color);
            }else if(pref.getString("type","").equals("3")){
                ((NavigationTeacherActivity)getActivity()).changeHeader(R.color.exam_tb_app_bar_color, R.color.exam_tb_status_bar_color);
            }else if(pref.getString("type","").equals("4")){
                ((ParentNavigationActivity)getActivity()).changeHeader(R.color.exam_tb_app_bar_color, R.color.exam_tb_status_bar_color);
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
        // Both fields are read by fetchExamInfo, which onCreateView calls, so they must be set
        // here before the view exists.
        aQuery=new AQuery(getActivity());
     preferences=getActivity().getSharedPreferences("UserPref",Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.exam_timetable_fragment,null);
        listView=(ListView)view.findViewById(R.id.listview);
        title=(TextView)view.findViewById(R.id.title);
        year=(TextView)view.findViewById(R.id.year);
        // The request starts on every view creation, so coming back to this fragment fetches the
        // timetable again.
        fetchExamInfo();
        return view;
    }
    public void fetchExamInfo() {
        // The dialog is final so the anonymous callback can dismiss it. It is dismissed on every
        // response, whether the object is null or not.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
        String url;
        // Only type "3" sends the saved gradeId; every other type sends "0" in that slot. A
        // missing preference is read as an empty string, not null.
        if(preferences.getString("type","").equals("3")){
           url= DataHolder.exam_url(preferences.getString("user_id",""),preferences.getString("type",""),preferences.getString("gradeId",""));
        }else{
            url= DataHolder.exam_url(preferences.getString("user_id",""),preferences.getString("type",""),"0");

        }

        // The body is parsed as a JSON object. When AQuery yields null, a toast is shown instead
        // of any labels.
        aQuery.ajax(url,JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response:",url+" response:"+object);
                progressDialog.dismiss();
                if(object!=null)
                {
                    try {
                        // Any missing key ("year", "type", "academic_year", "exam_type" or "exam")
                        // throws JSONException, which is only logged. Labels set before the throw
                        // keep their new text, and the list keeps its previous adapter.
                        JSONObject yearObject=object.getJSONObject("year");
                        JSONObject typeObject=object.getJSONObject("type");
                        year.setText(yearObject.getString("academic_year"));
                        title.setText(typeObject.getString("exam_type"));
                        list=ParseUtility.parseExamtimeTableList(object.getJSONArray("exam"));
                        populateData();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else
                {
                    Toast.makeText(getActivity(),getResources().getString(R.string.no_routine_found),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    public void populateData()
    {
        // A new adapter is created on each load and replaces whatever the list showed before.
        listView.setAdapter(new ExamListAdapter(getActivity(),list));

    }
}
