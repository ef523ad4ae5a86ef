/*
 * Shows a student's billing statement as a list with a totals footer. onCreateView reads the
 * student code from the "UserPref" preferences, requests a JSON array of rows through AQuery, and
 * turns each row into a BillInfo that carries a running balance. A row with a "claim_no" key is a
 * claim: its amount adds to the debit total and to the balance. Any other row is a receipt: its
 * "paid" amount adds to the credit total and is taken off the balance. The totals go into a footer
 * view inside footer_linear, and the rows go to a BillListAdapter. onAttach tints the host
 * activity's header according to the stored user type.
 */
package com.pelberel.schoolapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.adapters.BillListAdapter;
import com.pelberel.schoolapp.helper.BillInfo;
import com.pelberel.schoolapp.utils.DataHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingFragment extends Fragment {

    ListView listView;
    AQuery aq;
    /**
     * Sums of claim amounts and paid amounts over the rows of the current response.
     */
    int totaldr,totalcr;
    /**
     * Equals totaldr minus totalcr after each row, counted in array order. For example, a claim of
     * 5000 followed by a receipt of 3000 gives row balances 5000 and then 2000.
     */
    int balance;
    /**
     * These per-row values are shared across loop iterations and are fully rewritten for each row
     * before being copied into its BillInfo.
     */
    String claim_no;
    String bill_no;
    String claim_details;
    String particulars;
    int dramount,cramount;
    String type,finalno;
    String nepali_month;
    TextView totalcliam;
    /**
     * The rows of the last response; each callback clears it before adding its rows.
     */
    ArrayList<BillInfo> list=new ArrayList<BillInfo>();
    LinearLayout footer_linear;


    @Override
    public void onAttach(Context context) {

        // The "type" value picks which navigation activity to cast to: "2", "3" or "4". Any other
        // value leaves the header unchanged. A cast that fails, or any other exception, is caught
        // and printed, so attaching still goes on to super.onAttach.
        try {
           final SharedPreferences pref = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
            if (pref.getString("type","").equals("2")){
                ((NavigationActivity)getActivity()).changeHeader(R.color.billing_app_bar_color,R.color.billing_status_bar_color);
            }else if (pref.getString("type","").equals("3")){
                ((NavigationTeacherActivity)getActivity()).changeHeader(R.color.billing_app_bar_color,R.color.billing_status_bar_color);
            }else if (pref.getString("type","").equals("4")){
                ((ParentNavigationActivity)getActivity()).changeHeader(R.color.billing_app_bar_color,R.color.billing_status_bar_color);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view=inflater.inflate(R.layout.bill_fragment_layout,null);
        View footerView=inflater.inflate(R.layout.bill_footer_view,null);


        final SharedPreferences preferences=getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        // Defaults to an empty string when absent. The same value builds the request URL and is
        // copied into every BillInfo.
        final String stud_code=preferences.getString("stud_code","");

        listView=(ListView)view.findViewById(R.id.listview);
        final TextView mydramount=(TextView)footerView.findViewById(R.id.dramount);
        final TextView mycramount=(TextView)footerView.findViewById(R.id.cramount);
        final TextView mybalance=(TextView)footerView.findViewById(R.id.balance);
        footer_linear=(LinearLayout)view.findViewById(R.id.footer_linear);

        // The footer is added once for each created view, and its TextViews are captured by the
        // callback below.
        footer_linear.addView(footerView);


        final ProgressDialog progressDialog=new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        // The dialog stays up until the response arrives. It is dismissed first in the callback,
        // even if the fragment has since detached.
        progressDialog.show();

        aq=new AQuery(getActivity());
        aq.ajax(DataHolder.BillUrl(stud_code), JSONArray.class, new AjaxCallback<JSONArray>(){
            @Override
            public void callback(String url, JSONArray object, AjaxStatus status) {
                super.callback(url, object, status);

                progressDialog.dismiss();
                // After detaching there is no activity for the Toast or the adapter, so only the
                // dialog is dismissed.
                if (!isAdded()) return;
                       Log.i("response:","response:"+url+object);
                       // A failed request or a body that is not a JSON array gives a null object.
                       if (object==null){
                           Toast.makeText(getActivity(),"Something Went Wrong. Please Try Again.",Toast.LENGTH_SHORT).show();
                           return;
                       }
                       // The rows and totals are reset on each callback so the list and the footer
                       // always show this one response.
                       list.clear();
                       balance=0;
                       totaldr=0;
                       totalcr=0;
                       // The balance is cumulative, so each row's balance depends on the order of
                       // the rows in the server array.
                       for (int i=0;i<object.length();i++){
                           try {
                               JSONObject entry=object.getJSONObject(i);
                               BillInfo info=new BillInfo();
                               // This is read for claims and receipts alike before any total
                               // changes, so a row without "claim_date" throws here and is skipped
                               // whole: neither the list nor the totals count it.
                               info.claim_date=entry.getString("claim_date");
                               // A missing or non-numeric month_code also throws here, before any
                               // total changes, so the row is skipped.
                               int month_code=entry.getInt("month_code");

                               // Codes 1 to 12 map to the month names in order from Baishakh to
                               // Chaitra. Any other code gives "Not Found", which then appears in
                               // particulars.
                               switch (month_code){
                                   case 1:
                                       nepali_month="Baishakh";
                                       break;
                                   case 2:
                                       nepali_month="Jestha";
                                       break;
                                   case 3:
                                       nepali_month="Ashadh";
                                       break;
                                   case 4:
                                       nepali_month="Shrawan";
                                       break;
                                   case 5:
                                       nepali_month="Bhadra";
                                       break;
                                   case 6:
                                       nepali_month="Ashwin";
                                       break;
                                   case 7:
                                       nepali_month="Kartik";
                                       break;
                                   case 8:
                                       nepali_month="Mangsir";
                                       break;
                                   case 9:
                                       nepali_month="Poush";
                                       break;
                                   case 10:
                                       nepali_month="Magh";
                                       break;
                                   case 11:
                                       nepali_month="Falgun";
                                       break;
                                   case 12:
                                       nepali_month="Chaitra";
                                       break;
                                       default:
                                           nepali_month="Not Found";
                                           break;

                               }

                               // Only the presence of the key decides the row kind. In both
                               // branches, any lookup that can throw runs before the totals
                               // change, so a failing row leaves the totals untouched.
                               if (entry.has("claim_no")){
                                   claim_no=entry.getString("claim_no");
                                   // On claim rows, bill_no is "0", and on receipt rows claim_no
                                   // is "0". This marks which of the two ids does not apply.
                                   bill_no="0";
                                   // The shown reference gets a prefix by kind. For example,
                                   // claim_no "17" gives "C-17", and bill_no "42" in the receipt
                                   // branch gives "R-42".
                                   claim_details="C-"+entry.getString("claim_no");
                                   particulars="Claimed On "+nepali_month;
                                   dramount=entry.getInt("claim_amount");
                                   balance=balance+dramount;
                                   cramount=0;
                                   totaldr=totaldr+dramount;
                                   totalcr=totalcr+cramount;
                                   type="claim";
                                   finalno=entry.getString("claim_no");

                               }else {
                                   claim_no="0";
                                   bill_no=entry.getString("bill_no");
                                   claim_details="R-"+entry.getString("bill_no");
                                   particulars="Received On "+nepali_month;
                                   dramount=0;
                                   totaldr=totaldr+dramount;
                                   cramount=entry.getInt("paid");
                                   totalcr=totalcr+cramount;
                                   balance=balance-cramount;
                                   // billtype is "claim" or "billing", and finalno holds whichever
                                   // of the two ids applies to the row.
                                   type="billing";
                                   finalno=entry.getString("bill_no");
                               }


                               info.nepali_month=nepali_month;
                               info.month_code=month_code;
                               info.claim_details=claim_details;
                               info.particulars=particulars;
                               info.dramount=dramount;
                               info.cramount=cramount;
                               // Each BillInfo stores the balance after its own row. totaldr is
                               // the debit total so far, not the final total, and no credit total
                               // is stored.
                               info.balance=balance;
                               info.claim_no=claim_no;
                               info.bill_no=bill_no;
                               info.totaldr=totaldr;
                               info.billtype=type;
                               info.finalno=finalno;
                               info.stud_code=stud_code;
                               list.add(info);
                               Log.i("response:","claim: "+claim_details);

                           } catch (JSONException e) {
                               // The row is skipped entirely. Leftover values in the shared fields
                               // are overwritten by the next row.
                               e.printStackTrace();
                           }

                       }

                       // For example, claims of 5000 and 2000 with one payment of 3000 show "Rs
                       // 7000", "Rs 3000" and "Remaining Due: 4000". The balance line has no "Rs"
                       // prefix.
                       mydramount.setText("Total Bill Claim: Rs "+totaldr);
                       mycramount.setText("Total Bill Payment: Rs "+totalcr);
                       mybalance.setText("Remaining Due: "+balance);
                       // A new adapter is built over the same list instance each time a response
                       // arrives.
                       listView.setAdapter(new BillListAdapter(getActivity(),list));

            }
        });



        return view;
    }
}
