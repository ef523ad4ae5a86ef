/*
 * Hosts three child pages (attendance, notes and assignments) in a ViewPager with a tab strip,
 * after setting the host's header colour. onCreateView builds fresh page fragments and hands them
 * to the inner adapter. The adapter maps positions to those pages and takes the tab titles from
 * string resources.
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

import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.R;

public class HomeFragment extends Fragment{
    ViewPager pager;
    TabLayout indicator;
    AttendanceFragment attendanceFragment;
    NotesSubjectFragment notesSubjectFragment;
    AssignmentSubjectFragment assignmentSubjectFragment;

    @Override
    public void onAttach(Context context) {
        // Only a NavigationActivity host gets the header change. Any other host throws
        // ClassCastException, which is logged and ignored.
        try {
            ((NavigationActivity) getActivity()).changeHeader(R.color.colorPrimary, R.color.colorPrimary);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_home,null);
        attendanceFragment= new AttendanceFragment();
        notesSubjectFragment=new NotesSubjectFragment();
        assignmentSubjectFragment=new AssignmentSubjectFragment();
        pager=(ViewPager)view.findViewById(R.id.pager);
        indicator=(TabLayout)view.findViewById(R.id.indicator);
        // The child fragment manager is used because the pages live inside this fragment.
        // setupWithViewPager then creates one tab per page, titled by getPageTitle.
        pager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
        indicator.setupWithViewPager(pager);
        // A single white colour covers every state, so selected and unselected tabs have the same
        // text colour.
        indicator.setTabTextColors(ColorStateList.valueOf(Color.WHITE));
        return view;
    }

    public class HomePagerAdapter extends FragmentPagerAdapter
    {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only for a page its manager does not already
            // hold. Every position above 1 falls to the assignment page, and getCount limits
            // positions to 0–2.
            return position==0?attendanceFragment:position==1?notesSubjectFragment:assignmentSubjectFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return position==0?getResources().getString(R.string.attendance):position==1?getResources().getString(R.string.notes):getResources().getString(R.string.assignment);
        }
    }
}
