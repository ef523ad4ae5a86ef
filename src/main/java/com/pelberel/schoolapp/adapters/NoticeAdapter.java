/*
 * Binds NoticeInfo items to ListView rows. getView takes the item at the position, inflates
 * row_notice_item without attaching it to the parent, and fills the three text views from title,
 * create_time and notice_text.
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
import com.pelberel.schoolapp.helper.NoticeInfo;

import java.util.List;

/**
 * One notice per row: title, creation date and text.
 */
public class NoticeAdapter extends ArrayAdapter<NoticeInfo> {

    Context context;

    public NoticeAdapter(Context context, List<NoticeInfo> list) {
        // Resource 0 because getView inflates its own row layout; getItem reads from the list
        // given here.
        super(context, 0, list);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        NoticeInfo info = getItem(position);
        View view = LayoutInflater.from(context).inflate(R.layout.row_notice_item, parent, false);
        ((TextView) view.findViewById(R.id.title)).setText(info.title);
        ((TextView) view.findViewById(R.id.date)).setText(info.create_time);
        ((TextView) view.findViewById(R.id.text)).setText(info.notice_text);
        return view;
    }
}
