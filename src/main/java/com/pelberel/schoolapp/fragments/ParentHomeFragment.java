/*
 * Parent home screen: a ViewPager with two pages, attendance and assignment subjects, whose tabs
 * are drawn by a TabLayout. onAttach recolours the header of the parent navigation host.
 * onCreateView creates the page fragments and hands them to HomePagerAdapter, which uses the child
 * fragment manager.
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

import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.R;

public class ParentHomeFragment extends Fragment {
    ViewPager pager;
    TabLayout indicator;
    ParentAttendanceFragment parentAttendanceFragment;
    AssignmentSubjectFragment assignmentSubjectFragment;
    MessageFragment chatsFragment;
    @Override
    public void onAttach(Context context) {

        // The cast fails in any other host, so a failed recolour is only logged.
        try {
            ((ParentNavigationActivity)getActivity()).changeHeader(R.color.colorPrimary,R.color.colorPrimary);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_home,null);
        // New page instances are made on each view creation, and the pager adapter's getItem
        // returns these fields.
        parentAttendanceFragment=new ParentAttendanceFragment();
        assignmentSubjectFragment=new AssignmentSubjectFragment();
        chatsFragment=new MessageFragment();
        pager=(ViewPager)view.findViewById(R.id.pager);

        indicator=(TabLayout)view.findViewById(R.id.indicator);
        // The child fragment manager ties the pages to this fragment's lifecycle instead of the
        // activity's.
        pager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
        // setupWithViewPager creates one tab per page and takes the tab labels from getPageTitle.
        indicator.setupWithViewPager(pager);
        indicator.setTabTextColors(ColorStateList.valueOf(Color.WHITE));
        return view;
    }

    public class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount limits positions to 0 and 1. The final branch would return the attendance
            // fragment for any other position.
            return position==0?parentAttendanceFragment:position==1?assignmentSubjectFragment:parentAttendanceFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gives the attendance string and 1 the assignment string; any other
            // position gets an empty title.
            return position==0?getResources().getString(R.string.attendance):position==1?getResources().getString(R.string.assignment):"";
        }
    }
}
