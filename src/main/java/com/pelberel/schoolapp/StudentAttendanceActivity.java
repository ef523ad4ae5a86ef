/*
 * Hosts StudentAttendanceFragment for one student: the "userId" intent extra is copied into the
 * fragment's arguments, and the "student_name" extra becomes the title.
 */
package com.pelberel.schoolapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.pelberel.schoolapp.fragments.StudentAttendanceFragment;

/**
 * One student's attendance for the teacher, titled with the student's name.
 */
public class StudentAttendanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendance);
        setTitle(getIntent().getStringExtra("student_name"));
        Fragment fragment = new StudentAttendanceFragment();
        Bundle bundle = new Bundle();
        // The id is passed under the key "userId"; a missing extra passes null.
        bundle.putString("userId", getIntent().getStringExtra("userId"));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
