/*
 * Binds EventInfo items to ListView rows. getView takes the item at the position, inflates
 * row_event_item under the parent without attaching it, and copies title, date and event_text into
 * the row's text views.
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
import com.pelberel.schoolapp.helper.EventInfo;

import java.util.List;

/**
 * One event per row: title, date and text.
 */
public class EventListAdapter extends ArrayAdapter<EventInfo> {

    /**
     * Kept for the inflater in getView.
     */
    Context context;

    public EventListAdapter(Context context, List<EventInfo> list) {
        // The 0 resource means ArrayAdapter gets no row layout of its own; rows come from getView.
        super(context, 0, list);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        EventInfo info = getItem(position);
        View view = LayoutInflater.from(context).inflate(R.layout.row_event_item, parent, false);
        ((TextView) view.findViewById(R.id.title)).setText(info.title);
        ((TextView) view.findViewById(R.id.date)).setText(info.date);
        ((TextView) view.findViewById(R.id.text)).setText(info.event_text);
        return view;
    }
}
