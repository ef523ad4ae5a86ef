/*
 * Shows a links screen as a vertical RecyclerView. onCreate colours the status bar green, sets up
 * the list, shows a toast saying no links are available, and attaches a LinksAdapter given null as
 * its data.
 */
package com.pelberel.schoolapp.Activities.MainHome;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.adapters.LinksAdapter;

public class LinksActivity extends AppCompatActivity {

    private RecyclerView links_recyclerView;
    private LinearLayoutManager layoutManager;
    private LinksAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_links);
        changeHeader(R.color.green,R.color.green);
        links_recyclerView=(RecyclerView)findViewById(R.id.links_recyclerView);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout on updates.
        links_recyclerView.setHasFixedSize(true);
        layoutManager=new LinearLayoutManager(this);
        links_recyclerView.setLayoutManager(layoutManager);

        Toast.makeText(this, "No Links available.", Toast.LENGTH_SHORT).show();

        // null is passed as the adapter's data, matching the toast shown just above.
        adapter=new LinksAdapter(this,null);
        links_recyclerView.setAdapter(adapter);
    }

    /**
     * Applies only statusbarcolor, only on API 21 or higher, and prints any exception instead of
     * throwing.
     */
    public void changeHeader(int toolbarcolor,int statusbarcolor)
    {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(statusbarcolor));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
