/*
 * Fills a RecyclerView with five year rows from row_year_item, each text built from its position.
 * Row taps are reported by position to one optional listener, set through setOnItemClickListener.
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

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.ListViewholder> {
    private Context mcontext;
    List<ResultTermTypeModel> arrayList;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public YearAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    @NonNull
    @Override
    public ListViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_year_item, parent, false);
        return new ListViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewholder holder, int position) {
        // The text is "207" followed by the position, so the five rows read 2070, 2071, 2072, 2073
        // and 2074. A count above 10 would produce five-digit labels such as 20710.
        holder.textView.setText("207" + position);

    }

    @Override
    public int getItemCount() {
        // Changing this count changes both the number of rows and the highest label built in
        // onBindViewHolder.
        return 5;
    }


    public class ListViewholder extends RecyclerView.ViewHolder {
        TextView textView;

        public ListViewholder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        // Only a valid adapter position reaches the listener; NO_POSITION is
                        // dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(position);

                        }
                    }
                }
            });
        }

    }
}
