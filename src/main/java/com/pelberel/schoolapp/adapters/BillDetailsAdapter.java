/*
 * Lists the fee lines of one bill from a list of BillDetailsInfo; each row shows a fee description
 * and its amount after "Rs ".
 */
package com.pelberel.schoolapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.BillDetailsInfo;

import java.util.ArrayList;

public class BillDetailsAdapter extends ArrayAdapter<BillDetailsInfo> {
    Context context;
    /**
     * These are fields but are reassigned on every getView call, so after each call they point
     * only at the row built most recently.
     */
    TextView feehead,myrate;
    public BillDetailsAdapter(@NonNull Context context, ArrayList<BillDetailsInfo> list) {
        super(context, 0, list);
        this.context=context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        BillDetailsInfo info = getItem(position);
        View view = LayoutInflater.from(context).inflate(R.layout.bill_dialogue_layout,null);
        feehead=view.findViewById(R.id.feehead);
        myrate=view.findViewById(R.id.myrate);
        feehead.setText(info.fee_desc);
        // For example, an amount of 1500 is shown as "Rs 1500"; String.valueOf keeps setText from
        // reading a numeric amount as a resource id.
        myrate.setText("Rs "+String.valueOf(info.amount));
        return view;
    }
}
