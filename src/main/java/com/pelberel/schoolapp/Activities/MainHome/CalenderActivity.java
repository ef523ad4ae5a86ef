/*
 * Sets a CalendarView built in code on this activity's context as the whole content view, with no
 * layout resource.
 */
package com.pelberel.schoolapp.Activities.MainHome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CalendarView;

/**
 * Shows a month calendar.
 */
public class CalenderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new CalendarView(this));
    }
}
