package com.pelberel.schoolapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.StudentAttendanceActivity;
import com.pelberel.schoolapp.helper.AttendanceInfo;

import java.util.ArrayList;

/**
 * Per-student attendance summary; tapping a row opens that student's detailed attendance.
 */
public class TeacherAttendanceListAdapter extends ArrayAdapter<AttendanceInfo> {


    Context context;

    public TeacherAttendanceListAdapter(Context context, ArrayList<AttendanceInfo> list) {
        super(context, 0, list);
        this.context = context;


    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.teacher_attendance_item_layout, null);


        TextView name = (TextView) view.findViewById(R.id.name);
        TextView total = (TextView) view.findViewById(R.id.total);
        TextView present = (TextView) view.findViewById(R.id.present);
        TextView absent = (TextView) view.findViewById(R.id.absent);
        TextView late = (TextView) view.findViewById(R.id.late);

        final AttendanceInfo info = getItem(position);

        name.setText(info.full_name);
        // Counts are passed as Strings; an int here would be read as a resource id and fail to
        // resolve.
        total.setText(info.total);
        present.setText(info.present);
        absent.setText(info.absent);
        late.setText(info.late);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StudentAttendanceActivity.class);
                // The key here is "userId", not the "user_id" used by other screens.
                intent.putExtra("userId", info.user_id);
                intent.putExtra("student_name", info.full_name);
                context.startActivity(intent);

            }
        });

        return view;
    }


}
