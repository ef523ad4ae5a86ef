/*
 * Shows a list of NavigationMenuModel entries as rows of a RecyclerView menu, each with the
 * entry's icon and title on a card tinted with the entry's icon color, over fixed grey background
 * and text colors. Each holder looks its views up once, and onBindViewHolder refills them by
 * position from the list passed to the constructor. That list is kept by reference, not copied, so
 * the caller must notify the adapter after changing it. A row click reaches the listener given to
 * setOnItemClickListener through the holder's click handler, carrying the row's adapter position.
 */
package com.pelberel.schoolapp.adapters.NavigationAdapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberel.schoolapp.Models.NavigationMenuModel;
import com.pelberel.schoolapp.R;

import java.util.ArrayList;

public class ParentNavigationMenuAdapter extends RecyclerView.Adapter<ParentNavigationMenuAdapter.ListViewholder> {

    private Context mcontext;
    ArrayList<NavigationMenuModel> arrayList;
    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored while it is null;
     * the click handler reads it when the click happens, so it can be set before or after rows
     * exist.
     */
    private OnItemClickListener mListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public ParentNavigationMenuAdapter(Context mcontext, ArrayList<NavigationMenuModel> arrayList) {
        this.mcontext = mcontext;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ListViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so the row gets layout params from the
        // RecyclerView, while the RecyclerView itself does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_navigation_menu_with_divider, parent, false);
        return new ListViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewholder holder, int position) {

        // Every view property is set on each bind because holders are recycled between positions;
        // getIcon is used as a drawable resource id, getIconColor as a color value rather than a
        // resource id.
        holder.imageView.setImageResource(arrayList.get(position).getIcon());
        holder.nav_title.setText(arrayList.get(position).getTitle());
        holder.linear_container.setBackgroundColor(mcontext.getResources().getColor(R.color.grey_menu_background));
        holder.cardView.setCardBackgroundColor(arrayList.get(position).getIconColor());
        holder.nav_title.setTextColor(mcontext.getResources().getColor(R.color.grey_menu_text));

    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so an empty list shows no rows.
        return arrayList.size();
    }


    public class ListViewholder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView nav_title;
        LinearLayout linear_container;
        CardView cardView;

        public ListViewholder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            nav_title = itemView.findViewById(R.id.nav_title);
            linear_container = itemView.findViewById(R.id.linear_container);
            cardView = itemView.findViewById(R.id.cardView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is read at click time instead of being captured at bind, so
                        // it stays right after moves; NO_POSITION, for a removed row or one
                        // awaiting layout, drops the click.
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
