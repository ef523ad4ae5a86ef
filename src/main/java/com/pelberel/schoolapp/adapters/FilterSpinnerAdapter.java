/*
 * Spinner adapter over SpinnerByInfo. getView, for the closed spinner, and getDropDownView, for
 * the open list, both call makeView, so the selected item and the choices look alike. makeView
 * inflates row_filter_spinner_item, casts its root to a TextView and shows the item's value.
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
import com.pelberel.schoolapp.helper.SpinnerByInfo;

import java.util.List;

/**
 * Spinner of filter entries: shows each entry's value; getItem gives the SpinnerByInfo, whose id
 * the caller sends.
 */
public class FilterSpinnerAdapter extends ArrayAdapter<SpinnerByInfo> {

    Context context;

    public FilterSpinnerAdapter(Context context, List<SpinnerByInfo> list) {
        super(context, 0, list);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return makeView(position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return makeView(position, parent);
    }

    private View makeView(int position, ViewGroup parent) {
        // The layout's root view must itself be a TextView, or this cast throws
        // ClassCastException.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.row_filter_spinner_item, parent, false);
        view.setText(getItem(position).value);
        return view;
    }
}
