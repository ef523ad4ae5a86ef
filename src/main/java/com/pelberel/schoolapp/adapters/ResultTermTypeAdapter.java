/*
 * RecyclerView adapter over ResultTermTypeModel items that binds each row's text view to
 * getExamType. Each ListViewholder registers one click listener when it is created, and taps go
 * through mListener to the caller with the row's adapter position. The listener is set separately
 * through setOnItemClickListener, and until it is set, taps do nothing.
 */
package com.pelberel.schoolapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelberel.schoolapp.Models.ResultTermTypeModel;
import com.pelberel.schoolapp.R;

import java.util.List;

/**
 * One exam term per row, showing its exam type; taps are reported by position.
 */
public class ResultTermTypeAdapter extends RecyclerView.Adapter<ResultTermTypeAdapter.ListViewholder> {

    private Context mcontext;
    /**
     * Stored by reference, not copied; getItemCount and onBindViewHolder read it directly, so
     * later changes to the caller's list show after a notify call.
     */
    List<ResultTermTypeModel> arrayList;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public ResultTermTypeAdapter(Context mcontext, List<ResultTermTypeModel> arrayList) {
        this.mcontext = mcontext;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ListViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_result_term_type_item, parent, false);
        return new ListViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewholder holder, int position) {
        holder.textView.setText(arrayList.get(position).getExamType());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ListViewholder extends RecyclerView.ViewHolder {
        TextView textView;

        public ListViewholder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);

            // Attached once per holder rather than in onBindViewHolder, so the position is looked
            // up when the tap happens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION means the row has no place in the current data, as after a
                        // removal; such taps are dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
