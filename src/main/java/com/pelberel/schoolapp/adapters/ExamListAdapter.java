/*
 * Binds ExamTimeTableInfo items to ListView rows: getView inflates row_exam_item for the item at
 * the position and fills subject, date and a time range.
 */
package com.pelberel.schoolapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.ExamTimeTableInfo;

import java.util.List;

/**
 * One exam per row: subject, date and "start - end" time.
 */
public class ExamListAdapter extends ArrayAdapter<ExamTimeTableInfo> {

    Context context;

    public ExamListAdapter(Context context, List<ExamTimeTableInfo> list) {
        // Resource 0: the row layout is inflated in getView instead.
        super(context, 0, list);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ExamTimeTableInfo info = getItem(position);
        View view = LayoutInflater.from(context).inflate(R.layout.row_exam_item, parent, false);
        ((TextView) view.findViewById(R.id.subject)).setText(info.subject);
        ((TextView) view.findViewById(R.id.date)).setText(info.date);
        ((TextView) view.findViewById(R.id.time)).setText(info.start_time + " - " + info.end_time);
        return view;
    }
}
