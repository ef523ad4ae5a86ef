/*
 * Fills a RecyclerView with fifteen placeholder rows from row_subject_list__item, each labelled
 * from its position. Row taps are reported by position to one optional listener, which
 * SubjectListFragment uses to move to the year screen.
 */
package com.pelberel.schoolapp.QuestionBank;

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

public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.ListViewholder> {
    private Context mcontext;
    List<ResultTermTypeModel> arrayList;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public SubjectListAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    @NonNull
    @Override
    public ListViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subject_list__item, parent, false);
        return new ListViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewholder holder, int position) {
        // The label joins "Subject" and the position with no space between them. Position 0 shows
        // Subject0 and the last row shows Subject14.
        holder.textView.setText("Subject" + position);

    }

    @Override
    public int getItemCount() {
        // Fifteen rows are bound, so the positions passed to onBindViewHolder and to the listener
        // run from 0 to 14.
        return 15;
    }


    public class ListViewholder extends RecyclerView.ViewHolder {
        TextView textView;

        public ListViewholder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that arrive before a listener is set are ignored.
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        // A NO_POSITION result, from a holder whose item is gone or not yet laid
                        // out, is dropped instead of forwarded.
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(position);
                        }
                    }
                }
            });
        }

    }
}
