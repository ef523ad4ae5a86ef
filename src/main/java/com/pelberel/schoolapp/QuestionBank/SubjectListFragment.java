/*
 * Shows the subject-list step of the question bank and replaces the screen with YearFragment when
 * any row is tapped. In onCreateView it fetches the subject list from whichever navigation
 * activity hosts it. It tests for NavigationActivity first, then NavigationTeacherActivity, and
 * otherwise uses ParentNavigationActivity. The RecyclerView's rows come from SubjectListAdapter
 * alone. onCreate also sets up an AQuery instance and the Userinfo shared preferences.
 */
package com.pelberel.schoolapp.QuestionBank;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.pelberel.schoolapp.helper.SubjectInfo;

import java.util.ArrayList;

public class SubjectListFragment extends Fragment implements SubjectListAdapter.OnItemClickListener {
    RecyclerView subject_list_recyclerView;
    ListView listView;
    AQuery aQuery;
    ArrayList<SubjectInfo> list;
    SharedPreferences preferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls need the host activity. onCreate runs after the fragment is attached, so
        // getActivity returns it here.
        aQuery = new AQuery(getActivity());
        preferences = getActivity().getSharedPreferences("Userinfo",
                Context.MODE_PRIVATE);

    }

    private SubjectListAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subject_list, null);

        subject_list_recyclerView = (RecyclerView) view.findViewById(R.id.subject_list_recyclerView);
        // A NullPointerException while fetching the list is caught and reported with a short
        // toast. The RecyclerView is still set up with its adapter below.
        try {
            if (getActivity() instanceof NavigationActivity) {
                list = ((NavigationActivity) getActivity()).getSubjectInfoArrayList();
            } else if (getActivity() instanceof NavigationTeacherActivity) {
                list = ((NavigationTeacherActivity) getActivity()).getSubjectInfoArrayList();
            } else {
                // Any host that is neither of the first two types is cast to
                // ParentNavigationActivity.
                list = ((ParentNavigationActivity) getActivity()).getSubjectInfoArrayList();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Nothing to show.", Toast.LENGTH_SHORT).show();
        }
        subject_list_recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        subject_list_recyclerView.setLayoutManager(layoutManager);

        adapter = new SubjectListAdapter(getActivity());
        subject_list_recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        return view;

    }

    @Override
    public void onItemClick(int position) {
        // The tapped position is not passed on, so every row leads to the same YearFragment. It
        // replaces whatever is in R.id.container, and since addToBackStack is never called, the
        // transaction is not added to the back stack.
        getActivity().setTitle("Year");
        Fragment fragment = new YearFragment();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
