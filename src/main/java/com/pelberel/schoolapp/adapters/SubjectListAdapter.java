package com.pelberel.schoolapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelberel.schoolapp.NoteActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.SubjectInfo;

import java.util.ArrayList;

/**
 * List of subjects; tapping a row opens that subject's notes.
 */
public class SubjectListAdapter extends ArrayAdapter<SubjectInfo> {


    Context context;
    int from;

    public SubjectListAdapter(Context context, ArrayList<SubjectInfo> arrayList, int from) {

        super(context, 0, arrayList);
        this.from = from;
        this.context = context;

    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.subject_item_layout, null);

        final SubjectInfo info = getItem(position);

        TextView subject = (TextView) view.findViewById(R.id.subject);
        subject.setText(info.subject);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoteActivity.class);
                intent.putExtra("subjectId", info.id);
                // Passes on the "from" value that was given to the constructor unchanged, so
                // NoteActivity sees where the list came from.
                intent.putExtra("from", from);
                context.startActivity(intent);
            }
        });

        return view;
    }
}
