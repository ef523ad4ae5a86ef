/*
 * Shows the years in a RecyclerView through YearAdapter and registers itself as the adapter's
 * click listener. onItemClick sets the activity title and replaces the fragment in the activity's
 * container view with a new QuestionFragment.
 */
package com.pelberel.schoolapp.QuestionBank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelberel.schoolapp.R;

/**
 * Lists the years, and a tap on any row moves to QuestionFragment.
 */
public class YearFragment extends Fragment implements YearAdapter.OnItemClickListener {
    RecyclerView year_recyclerView;
    private YearAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_year, null);
        year_recyclerView = (RecyclerView) view.findViewById(R.id.year_recyclerView);
        // setHasFixedSize tells the RecyclerView that item changes do not change its own size, so
        // it can skip a full relayout.
        year_recyclerView.setHasFixedSize(true);
        year_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new YearAdapter(getActivity());
        year_recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(int position) {
        // As in SubjectListFragment, the tapped index is not passed on.
        getActivity().setTitle(getResources().getString(R.string.question_bank));
        // The replace is committed without being added to the back stack, so Back does not bring
        // the year list back.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new QuestionFragment()).commit();
    }
}
