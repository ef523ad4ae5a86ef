/*
 * Shows three pages in a ViewPager with a tab strip above it: attendance at position 0, notes at 1
 * and assignments at 2. onCreateView builds the three child fragments and hands them to an inner
 * FragmentPagerAdapter that runs on the child fragment manager. The TabLayout then takes its
 * labels from that adapter's page titles. onAttach asks the teacher navigation activity to
 * recolour its header.
 */
package com.pelberel.schoolapp.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.R;

/**
 * The teacher's home: three tabs (attendance, notes, assignment) in a pager, like HomeFragment.
 */
public class TeacherHomeFragment extends Fragment {
    ViewPager pager;
    TabLayout indicator;
    /**
     * The three page fragments are made anew each time the view is built, and getItem reads them
     * by position.
     */
    TeacherAttendanceFragment teacherAttendanceFragment;
    NotesFragment notesFragment;
    TeacherAssignmentFragment teacherAssignmentFragment;

    @Override
    public void onAttach(Context context) {
        // The cast fails when the host is not NavigationTeacherActivity; the catch prints the
        // trace, and attaching carries on with the header unchanged.
        try {
            ((NavigationTeacherActivity) getActivity()).changeHeader(R.color.colorPrimary, R.color.colorPrimary);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        teacherAttendanceFragment = new TeacherAttendanceFragment();
        notesFragment = new NotesFragment();
        teacherAssignmentFragment = new TeacherAssignmentFragment();
        pager = (ViewPager) view.findViewById(R.id.pager);
        indicator = (TabLayout) view.findViewById(R.id.indicator);
        // The child fragment manager ties the pages to this fragment, so they go when it goes.
        // setupWithViewPager on the next line then builds one tab per page from getPageTitle.
        pager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
        indicator.setupWithViewPager(pager);
        // A single colour for every state, so selected and unselected tab labels are both white.
        indicator.setTabTextColors(ColorStateList.valueOf(Color.WHITE));
        return view;
    }

    public class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 falls to the assignment page; getCount keeps
            // positions to 0 through 2.
            return position == 0 ? teacherAttendanceFragment : position == 1 ? notesFragment : teacherAssignmentFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? getResources().getString(R.string.attendance) : position == 1 ? getResources().getString(R.string.notes) : getResources().getString(R.string.assignment);
        }
    }
}
