package com.pelberel.schoolapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.AttendanceInfo;

import java.util.ArrayList;

public class StudentAttendanceListAdapter extends ArrayAdapter<AttendanceInfo> {


    Context context;

    public StudentAttendanceListAdapter(Context context, ArrayList<AttendanceInfo> list) {
        super(context, 0, list);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View view = LayoutInflater.from(context).inflate(R.layout.student_attendance_list_item_layout, null);

        TextView date = (TextView) view.findViewById(R.id.date);
        TextView status = (TextView) view.findViewById(R.id.status);
        TextView latemark = (TextView) view.findViewById(R.id.latemark);

        AttendanceInfo info = getItem(position);

        String statusValue;
        // "0" maps to A and "1" to P; any other value, including an empty one, is shown as L.
        if (info.present_status.equals("0")) {

            statusValue = "A";
        } else if (info.present_status.equals("1")) {

            statusValue = "P";

        } else {

            statusValue = "L";

        }

        date.setText(info.atnd_date);
        status.setText(statusValue);
        // The text "null" is treated the same as a missing value, so such rows show "NO".
        if (info.updated_time != null && info.updated_time.length() > 0 && !info.updated_time.equals("null")){
            latemark.setText(info.updated_time);
        }else {
            latemark.setText("NO");
        }


        return view;
    }
}
