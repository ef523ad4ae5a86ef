package com.pelberel.schoolapp.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberel.schoolapp.Models.ClassTimeTable.DaySubId;
import com.pelberel.schoolapp.R;

import java.util.List;

/**
 * One weekday page of the class time table: lists the periods passed under "list" (time, then
 * subject or break). A day without periods shows the empty text.
 */
public class TimeTableDayFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_table_day, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        // ListView shows the empty view while it has no adapter or its adapter is empty. Both
        // cases cover a day with no periods.
        listView.setEmptyView(view.findViewById(R.id.empty));
        // The list is null when the day's key was missing from the reply.
        List<DaySubId> list = (List<DaySubId>) getArguments().getSerializable("list");
        if (list != null) {
            // Resource id 0 is never used, because getView is overridden and does not call super.
            listView.setAdapter(new ArrayAdapter<DaySubId>(getActivity(), 0, list) {
                @NonNull
                @Override
                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                    // A new row is inflated for every position and convertView is ignored.
                    View row = LayoutInflater.from(getContext()).inflate(R.layout.row_time_table_period, null);
                    DaySubId period = getItem(position);
                    ((TextView) row.findViewById(R.id.time)).setText(period.getStartTime() + " - " + period.getEndTime());
                    // A break period ("break" = "1") shows the break text instead of a subject.
                    ((TextView) row.findViewById(R.id.subject)).setText("1".equals(period.getBreak()) ? getString(R.string.break_time) : period.getSubjectName());
                    return row;
                }
            });
        }
        return view;
    }
}
