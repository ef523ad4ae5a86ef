/*
 * Shows one ledger row per BillInfo with its claim details, particulars, debit, credit and
 * balance, and opens BillDetailsActivity when a row is tapped. The tap passes the bill type, final
 * number, student code and claim date as intent extras under the keys "type", "no", "stud_code"
 * and "date". Each call inflates a new row, and the item read at the start is the one the row's
 * listener later uses.
 */
package com.pelberel.schoolapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelberel.schoolapp.BillDetailsActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.BillInfo;

import java.util.ArrayList;

public class BillListAdapter extends ArrayAdapter<BillInfo>{
    Context context;
    public BillListAdapter(@NonNull Context context, ArrayList<BillInfo> list) {
        super(context, 0, list);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The item is final so the click listener below reads this same item when the row is
        // tapped.
        final BillInfo info = getItem(position);
        View view = LayoutInflater.from(context).inflate(R.layout.bill_design_layout, null);
        TextView no = view.findViewById(R.id.no);
        TextView particulars = view.findViewById(R.id.particulars);
        TextView dr = view.findViewById(R.id.dr);
        TextView cr = view.findViewById(R.id.cr);
        TextView balance = view.findViewById(R.id.balance);
        no.setText(info.claim_details);
        particulars.setText(info.particulars);
        // Debit, credit and balance are ints and go through String.valueOf, since setText with an
        // int would read it as a resource id.
        dr.setText(String.valueOf(info.dramount));
        cr.setText(String.valueOf(info.cramount));
        balance.setText(String.valueOf(info.balance));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the context given to the constructor; the extra
                // keys below must match the names BillDetailsActivity reads, or that screen gets
                // no value.
                Intent intent = new Intent().setClass(context, BillDetailsActivity.class);
                intent.putExtra("type", info.billtype);
                intent.putExtra("no", info.finalno);
                intent.putExtra("stud_code", info.stud_code);
                intent.putExtra("date", info.claim_date);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
