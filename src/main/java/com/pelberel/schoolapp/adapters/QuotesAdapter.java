package com.pelberel.schoolapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelberel.schoolapp.R;

import java.util.List;

/**
 * Shows quotes wrapped in curly quotation marks, with a decorative image on alternating sides.
 */
public class QuotesAdapter extends RecyclerView.Adapter<QuotesAdapter.ListViewholder> {

    private Context mcontext;
    private OnItemClickListener mListener;

    List <String> arrayList ;


    public void setOnItemClickListener(OnItemClickListener listener){

        mListener=listener;
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }



    public QuotesAdapter(Context mcontext, List<String> arrayList) {
        this.mcontext = mcontext;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ListViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_quotes_item,parent,false);
        return new ListViewholder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ListViewholder holder, int position) {



        // Odd rows show the right image, even rows the left; nothing here hides the other image.
        if (position % 2 != 0) {


            holder.imageView_right.setVisibility(View.VISIBLE);


        }
        else{

            holder.imageView_left.setVisibility(View.VISIBLE);

        }

        holder.textView.setText("\u201C" + arrayList.get(position) + "\u201D");
        // Holders are never recycled, so an image made visible for one row never carries over to a
        // row of the other parity.
        holder.setIsRecyclable(false);

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ListViewholder extends RecyclerView.ViewHolder {
        ImageView imageView_left,imageView_right;
        TextView textView;


        public ListViewholder(View itemView) {
            super(itemView);
            imageView_left=itemView.findViewById(R.id.imageView_left);
            imageView_right=itemView.findViewById(R.id.imageView_right);
            textView=itemView.findViewById(R.id.textView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener!=null){

                        // The position is read at click time and NO_POSITION is skipped, so clicks
                        // during a layout change report nothing.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {

                            mListener.onItemClick(position);
                        }

                    }



                }
            });


        }
    }
}
