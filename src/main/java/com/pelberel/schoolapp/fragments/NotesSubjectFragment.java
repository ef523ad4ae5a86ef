/*
 * Shows the subjects that the hosting navigation activity already holds, without any network
 * request. onCreateView takes the subject list from whichever of the three navigation activities
 * hosts it and binds that list to a SubjectListAdapter.
 */
package com.pelberel.schoolapp.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.adapters.SubjectListAdapter;
import com.pelberel.schoolapp.helper.SubjectInfo;

import java.util.ArrayList;

public class NotesSubjectFragment extends Fragment {
    AQuery aQuery;
    ArrayList<SubjectInfo> list;
    ListView listView;
    SharedPreferences preferences;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery=new AQuery(getActivity());
        preferences=getActivity().getSharedPreferences("Userinfo", Context.MODE_PRIVATE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.note_subject_fragment_layout,null);
        listView=(ListView)view.findViewById(R.id.listview);
        try {
            // Any host that is neither NavigationActivity nor NavigationTeacherActivity reaches
            // the final cast to ParentNavigationActivity. Only NullPointerException is caught
            // below, so a ClassCastException from that cast is not handled here.
            if (getActivity() instanceof NavigationActivity)
            {
                list=((NavigationActivity) getActivity()).getSubjectInfoArrayList();
            }
            else if (getActivity() instanceof NavigationTeacherActivity){
                list=((NavigationTeacherActivity) getActivity()).getSubjectInfoArrayList();
            }
            else
            {
                list=((ParentNavigationActivity) getActivity()).getSubjectInfoArrayList();
            }
            listView.setAdapter(new SubjectListAdapter(getActivity(),list,0));
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getContext(),"Nothing to show.",Toast.LENGTH_SHORT).show();
        }

        return view;
    }




}
