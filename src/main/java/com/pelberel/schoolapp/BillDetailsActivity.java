/*
 * Shows the line items of one bill or claim, fetched as a JSON array from a URL built from the
 * bill type, student code and bill number passed in the launching Intent. onCreate sets up the
 * list with a footer for totals, then the request callback parses each row into a BillDetailsInfo,
 * keeps running amount and discount totals in fields, and finally fills the header, month label,
 * footer and adapter. Rows with a "claim_no" key keep their own remarks text and no discount.
 * Other rows turn month_code into a month name used as remarks and read "dis_amount". changeHeader
 * recolours the action bar and, from Lollipop on, the status bar.
 */
package com.pelberel.schoolapp;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.adapters.BillDetailsAdapter;
import com.pelberel.schoolapp.helper.BillDetailsInfo;
import com.pelberel.schoolapp.utils.DataHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillDetailsActivity extends AppCompatActivity {
    ListView listview;
    TextView header,month,total_amount,discount_amount;
    String billno,billtype,stud_code,date,headertext,nepali_month;
    AQuery aq;
    ArrayList<BillDetailsInfo> list = new ArrayList<>();
    /**
     * amount and discount hold the row being parsed, while totamt and totdis are running sums that
     * the callback resets before its loop.
     */
    int amount,discount,totdis,totamt;
    /**
     * After the loop these still hold the last successfully parsed row, which is why the month
     * label at the end shows that row's remarks.
     */
    String fee_head,remarks;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_details);
        setTitle("Billing Details");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // changeHeader catches its own exceptions, so a missing action bar only logs a stack trace
        // instead of stopping onCreate.
        changeHeader(R.color.billing_app_bar_color, R.color.billing_status_bar_color);
        LayoutInflater inflater = getLayoutInflater();
        listview = (ListView)findViewById(R.id.listview);
        // Inflating with the list as parent but attachToRoot false gives the footer list layout
        // params without adding it twice; it is attached only by addFooterView below.
        ViewGroup footer = (ViewGroup)inflater.inflate(R.layout.bill_details_footer_view, listview, false);
        total_amount = (TextView)footer.findViewById(R.id.total_amount);
        discount_amount = (TextView)footer.findViewById(R.id.discount_amount);
        // The footer is added here, before the callback sets the adapter, so the totals row sits
        // below all bill items.
        listview.addFooterView(footer);

        header = (TextView)findViewById(R.id.header);
        month = (TextView)findViewById(R.id.month);
        billno = getIntent().getStringExtra("no");
        // billtype must be non-null, because the callback calls equals on it when choosing the
        // header text.
        billtype = getIntent().getStringExtra("type");
        stud_code = getIntent().getStringExtra("stud_code");
        date = getIntent().getStringExtra("date");
        aq = new AQuery(BillDetailsActivity.this);
        // The request finishes after onCreate has returned, so every view that shows bill data is
        // filled only inside this callback.
        aq.ajax(DataHolder.BillUrlDetails(billtype, stud_code, billno), JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray array, AjaxStatus status) {
                super.callback(url, array, status);
                Log.i("response:","response:"+url+array);
                // A null array means the request failed or the reply did not parse.
                if(array == null){
                    Toast.makeText(BillDetailsActivity.this, "Information not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Resetting here makes the totals cover only this response's rows.
                totamt=0; totdis=0;
                for(int i=0;i<array.length();i++){
                    try {
                        // Every getter in a branch runs before the totals are increased, so a row
                        // with a missing key throws, is skipped by the catch below, and leaves
                        // both totals and the list unchanged.
                        JSONObject jsonObject = array.getJSONObject(i);
                        BillDetailsInfo info = new BillDetailsInfo();
                        // Claim rows carry no discount, so discount is forced to 0 and totdis does
                        // not change for them.
                        if(jsonObject.has("claim_no")){
                            fee_head=jsonObject.getString("fee_desc");
                            amount = jsonObject.getInt("amount");
                            remarks=jsonObject.getString("remarks");
                            discount = 0;
                            totamt+=amount;
                            totdis+=discount;
                        }else{
                            int month_code = jsonObject.getInt("month_code");
                            // For example month_code 3 gives "Ashadh", and any value outside 1 to
                            // 12 gives "Not Found".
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
                                    nepali_month="Not Found";break;
                            }
                            fee_head=jsonObject.getString("fee_desc");
                            amount = jsonObject.getInt("amount");
                            remarks=nepali_month;
                            discount = jsonObject.getInt("dis_amount");
                            totamt+=amount;
                            totdis+=discount;
                        }
                        info.fee_desc=fee_head;
                        info.amount = amount;
                        info.remarks = remarks;
                        info.dis_amount = discount;
                        // totalamt is the running total up to and including this row: amounts 500
                        // then 300 give 500 on the first item and 800 on the second.
                        info.totalamt = totamt;
                        list.add(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Type "claim" labels the date as a claim date, and any other type labels it as a
                // bill date.
                if(billtype.equals("claim")){
                    headertext = "Claim Date : " +date;
                }else {
                    headertext = "Bill Date : " +date;
                }
                header.setText(headertext);
                month.setText(remarks);
                // With rows of 500 and 300 and discounts of 0 and 50 this shows "Total Amount : Rs
                // 800" and the next line "Discount Received : Rs 50".
                total_amount.setText("Total Amount : Rs "+String.valueOf(totamt));
                discount_amount.setText("Discount Received : Rs "+String.valueOf(totdis));
                // list is a field, so each callback appends to the items already held before
                // building the adapter.
                listview.setAdapter(new BillDetailsAdapter(BillDetailsActivity.this,list));
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow in the action bar closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both arguments are colour resource ids, not colour values; ContextCompat and getResources
     * turn them into colours.
     */
    public void changeHeader(int toolbarcolor, int statusbarcolor){
        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat
                    .getColor(this, toolbarcolor)));
            // Window.setStatusBarColor only exists from API 21, so older devices keep their
            // default status bar.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(statusbarcolor));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
