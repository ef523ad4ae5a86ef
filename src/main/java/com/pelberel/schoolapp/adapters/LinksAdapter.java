/*
 * A RecyclerView adapter over a list of NavigationMenuModel entries that uses row_links_item rows.
 * Taps go through an optional OnItemClickListener. Each view holder attaches its click listener
 * once, when it is created, and reports its current adapter position to the listener registered at
 * the time of the tap.
 */
package com.pelberel.schoolapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelberel.schoolapp.Models.NavigationMenuModel;
import com.pelberel.schoolapp.R;

import java.util.ArrayList;

public class LinksAdapter extends RecyclerView.Adapter<LinksAdapter.ListViewholder> {
    private Context mcontext;
    /**
     * Receives the adapter position rather than a model, so the caller indexes its own list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mListener;

    /**
     * Holders read this field when a tap happens, so a listener set or replaced after rows exist
     * still gets their taps.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }


    ArrayList<NavigationMenuModel> arrayList;

    public LinksAdapter(Context mcontext, ArrayList<NavigationMenuModel> arrayList) {
        this.mcontext = mcontext;
        this.arrayList = arrayList;

    }



    @NonNull
    @Override
    public ListViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot set to false applies the row's XML
        // layout params and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_links_item, parent, false);
        return new ListViewholder(view);    }

    @Override
    public void onBindViewHolder(@NonNull ListViewholder holder, int position) {

    }



    @Override
    public int getItemCount() {

        return 0;
    }

    public class ListViewholder extends RecyclerView.ViewHolder {

        TextView textView;

        public ListViewholder(View itemView) {
            super(itemView);

            textView=itemView.findViewById(R.id.textView);




            // The listener is made once per holder instead of on every bind, so it looks the
            // position up at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION is returned for an item that was removed or during an
                        // adapter update, and such taps are dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
