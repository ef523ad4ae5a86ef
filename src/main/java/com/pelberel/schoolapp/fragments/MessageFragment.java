/*
 * Loads the contacts a user can message and shows them in a list. The request URL is built from
 * the saved type, gradeId and sectionId. Each element of the returned array is one of two kinds: a
 * subject entry, which is appended to a per-teacher subject string in the "SubjectInfo"
 * preferences, or a contact, which becomes a MessageUserList row. The SubjectInfo store is wiped
 * at the start of each response, so it holds only the latest load's subjects.
 */
package com.pelberel.schoolapp.fragments;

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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.adapters.MessageFragmentAdapter;
import com.pelberel.schoolapp.helper.MessageUserList;
import com.pelberel.schoolapp.utils.DataHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {
    ListView listview;
    AQuery aq;
    /**
     * The list is created with the fragment, not the view, so it survives view re-creation; the
     * callback clears it before refilling.
     */
    ArrayList<MessageUserList> list = new ArrayList<>();
    /**
     * Used only inside the callback, as scratch space for the joined subject text of the current
     * teacher.
     */
    String new_subject;
    @Override
    public void onAttach(Context context) {
        try {
            SharedPreferences pref = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
            if (pref.getString("type","").equals("2")) {
                ((NavigationActivity) getActivity()).changeHeader(R.color.message_app_bar_color, R.color.message_status_bar_color);
            }else if(pref.getString("type","").equals("3")){
                ((NavigationTeacherActivity)getActivity()).changeHeader(R.color.message_app_bar_color, R.color.message_status_bar_color);
            }else if(pref.getString("type","").equals("4")){
                ((ParentNavigationActivity)getActivity()).changeHeader(R.color.message_app_bar_color, R.color.message_status_bar_color);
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
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_user_list_layout, null);
        listview = (ListView) view.findViewById(R.id.listview);
        // The AQuery object and the request are made per view, so the contacts are fetched again
        // each time the view is built.
        aq = new AQuery(getActivity());
        SharedPreferences pref = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        String user_type = pref.getString("type", "");
        String grade_id=pref.getString("gradeId","");
        aq.ajax(DataHolder.message_get_list_section(user_type,grade_id,pref.getString("sectionId","")),JSONArray.class, new AjaxCallback<JSONArray>(){

            @Override
            public void callback(String url, JSONArray array, AjaxStatus status) {

                super.callback(url, array, status);
                Log.i("response:","response:"+url+array);
                // Returns before any getActivity call when the fragment has left its activity, so
                // nothing is stored or shown.
                if (!isAdded()) return;
                SharedPreferences subject_info=getActivity().getSharedPreferences("SubjectInfo",Context.MODE_PRIVATE);
                // commit is synchronous, so the clear is finished before the loop starts appending
                // subjects.
                subject_info.edit().clear().commit();
                // Each load lists its own contacts, so a view made again shows no duplicates.
                list.clear();
                for(int i=0;array!=null&&i<array.length();i++) {
                    try {
                        JSONObject object=array.getJSONObject(i);
                        MessageUserList info=new MessageUserList();
                        SharedPreferences preferences = getActivity().getSharedPreferences("SubjectInfo", Context.MODE_PRIVATE);
                        // An element with "subject_id" only updates the subject store and adds no
                        // row. It still needs "teacher_id" and "subject", or the JSONException
                        // skips it.
                        if(object.has("subject_id")) {
                            String userid = object.getString("teacher_id");
                            String subject = object.getString("subject");
                            // The lookup defaults to "", which the else branch treats as the
                            // teacher's first subject.
                            String stored_subjects = preferences.getString(userid, "");

                            if(stored_subjects==null){
                                SharedPreferences pre = getActivity().getSharedPreferences("SubjectInfo", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = pre.edit();
                                edit.putString(userid, subject);
                                edit.commit();
                            }else{
                                SharedPreferences pref= getActivity().getSharedPreferences("SubjectInfo", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edi = pref.edit();
                                // The first subject stored for a teacher gets no separator;
                                // later ones are joined with ", ", e.g. "Math, Science".
                                if(stored_subjects.isEmpty()){
                                    new_subject = stored_subjects+subject;
                                }else{
                                    new_subject = stored_subjects+", "+subject;
                                }
                                edi.putString(userid,new_subject);
                                // Committing inside the loop lets a later element for the same
                                // teacher read this value, so that teacher's further subjects
                                // append to it.
                                edi.commit();
                            }
                        }else {
                            // An element with "teacher_id" fills name, id and profile. Any other
                            // element is read as a guardian entry and needs guardians_name,
                            // parent_id, student_name, student_id and profile.
                            if (object.has("teacher_id")) {
                                info.fullname = object.getString("full_name");
                                info.user_id = object.getString("teacher_id");
                                info.profile=object.getString("profile");

                            } else {
                                info.fullname = object.getString("guardians_name");
                                info.user_id = object.getString("parent_id");
                                info.student_name = object.getString("student_name");
                                info.student_id = object.getString("student_id");
                                info.profile=object.getString("profile");
                            }
                            list.add(info);
                        }
                    }
                    catch(JSONException e)
                    {
                        // A malformed element is logged and skipped while the other elements still
                        // load. Nothing partial is added, because list.add comes after every read.
                        e.printStackTrace();
                    }
                }
                // Runs even when the array is null, showing an empty list.
                listview.setAdapter(new MessageFragmentAdapter(getActivity(), list));
            }
        });


        return view;
    }
}
