/*
 * Shows a fixed list of twenty question strings in a RecyclerView, one per row inflated from
 * row_question_item. The row count and the text both come from the hard-coded list array, so every
 * new adapter shows the same rows. Row clicks are forwarded as adapter positions to one optional
 * listener, set through setOnItemClickListener.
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

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ListViewholder> {
    private Context mcontext;
    List<ResultTermTypeModel> arrayList;
    /**
     * The array's length sets getItemCount, so adding or removing an entry changes the row count
     * with no other edit. Each string carries its own number prefix, which is not derived from its
     * position.
     */
    String[] list={"1. What is Your Name? Where do you live? How old are you? (1+2+3)",
            "2. Differentiate between Ac and DC. Draw the circuit diagram of AC with the Capacitor and resistance. (5+5)",
            "3. Prove that 2+2=5. (4)" , "4. What is Your Name? Where do you live? How old are you? (1+2+3)",
            "5. What is Your Name? Where do you live? How old are you? (1+2+3)",
            "6. Differentiate between Ac and DC. Draw the circuit diagram of AC with the Capacitor and resistance. (5+5)", "7. What is Your Name? Where do you live? How old are you? (1+2+3)",
            "8. Prove that 2+2=5. (4)", "9. Differentiate between Ac and DC. Draw the circuit diagram of AC with the Capacitor and resistance. (5+5)",
            "10. What is Your Name? Where do you live? How old are you? (1+2+3)",
            "11. What is Your Name? Where do you live? How old are you? (1+2+3)",
            "12. Differentiate between Ac and DC. Draw the circuit diagram of AC with the Capacitor and resistance. (5+5)", "13. Prove that 2+2=5. (4)",
            "14. What is Your Name? Where do you live? How old are you? (1+2+3)",
            "15. What is Your Name? Where do you live? How old are you? (1+2+3)",
            "16. Differentiate between Ac and DC. Draw the circuit diagram of AC with the Capacitor and resistance. (5+5)", "17. What is Your Name? Where do you live? How old are you? (1+2+3)",
            "18. Prove that 2+2=5. (4)", "19. Differentiate between Ac and DC. Draw the circuit diagram of AC with the Capacitor and resistance. (5+5)",
            "20. What is Your Name? Where do you live? How old are you? (1+2+3)"};
    public QuestionAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    /**
     * Receives the adapter position of a tapped row. QuestionFragment implements it.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener=listener;
    }

    @NonNull
    @Override
    public ListViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question_item,parent,false);
        return new ListViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewholder holder, int position) {
        // position indexes straight into list. Position 0 shows the first string, and positions
        // stay below list.length because getItemCount returns that length.
        holder.textView.setText(list[position]);

    }

    @Override
    public int getItemCount() {
        return list.length;
    }


    public class ListViewholder extends RecyclerView.ViewHolder{
        TextView textView;
        public ListViewholder(View itemView) {
            super(itemView);
            textView=(TextView)itemView.findViewById(R.id.textView);

            // One click listener is attached per view holder when the holder is created, not on
            // every bind. It reads the holder's current position at click time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive before a listener is set are ignored.
                    if (mListener!=null){
                        int position=getAdapterPosition();
                        // getAdapterPosition returns NO_POSITION, which is -1, when the holder's
                        // item has been removed or the data changed before the next layout. That
                        // value is never passed to the listener.
                        if (position!= RecyclerView.NO_POSITION){
                            mListener.onItemClick(position);
                        }
                    }
                }
            });
        }

    }
}
