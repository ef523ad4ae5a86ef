package com.pelberel.schoolapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.ResultInfo;

import java.util.ArrayList;

/**
 * Shows one subject result per row.
 */
public class ResultAdapter extends ArrayAdapter<ResultInfo> {


    Context context;

    public ResultAdapter(@NonNull Context context, ArrayList<ResultInfo> arrayList) {
        super(context, 0, arrayList);
        this.context = context;


    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        ResultInfo info = getItem(position);
        view = LayoutInflater.from(context).inflate(R.layout.result_adapter, null);

        TextView subject = (TextView) view.findViewById(R.id.subject);
        TextView marks = (TextView) view.findViewById(R.id.marks);
        TextView gpa = (TextView) view.findViewById(R.id.gpa);

        subject.setText(info.subject);
        // setText with a String; the marks must be text, because an int would be taken as a
        // resource id.
        marks.setText(info.total_marks);
        // Only the "grading" type shows a GPA; a null type throws here.
        if (info.type.equals("grading")) {
            gpa.setText(info.gpa);
        } else {
            // The GPA is hidden for any other type.
            gpa.setVisibility(View.GONE);
        }


        return view;
    }
}
