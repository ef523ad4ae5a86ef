/*
 * Gives one row per AttendanceInfo item from attendance_item_layout, inflating a new view on every
 * getView call and looking up that row's name, total, present, absent and late text views.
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
import com.pelberel.schoolapp.helper.AttendanceInfo;

import java.util.ArrayList;

public class AttendanceListAdapter extends ArrayAdapter<AttendanceInfo> {
    Context context;

    public AttendanceListAdapter(Context context, ArrayList<AttendanceInfo> list) {
        super(context, 0, list);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because the parent passed is null, the root layout parameters from the XML are not
        // applied, and convertView is never reused.
        View view = LayoutInflater.from(context).inflate(R.layout.attendance_item_layout, null);
        TextView name = view.findViewById(R.id.name);
        TextView total = view.findViewById(R.id.total);
        TextView present = view.findViewById(R.id.present);
        TextView absent = view.findViewById(R.id.absent);
        TextView late = view.findViewById(R.id.late);
        AttendanceInfo item = getItem(position);
        return view;
    }
}
