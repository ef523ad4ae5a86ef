/*
 * Shows events and notices as two swipeable tabs. onCreate colours the status bar, then sets a
 * NoticeViewPagerAdapter on the pager and links the TabLayout to it, so each page gets a tab
 * titled by getPageTitle. Page 0 holds HomeEventFragment and page 1 holds HomeNoticeFragment; the
 * adapter builds these only when the pager first needs each page.
 */
package com.pelberel.schoolapp.Activities.MainHome;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.pelberel.schoolapp.Activities.MainHome.Fragments.HomeEventFragment;
import com.pelberel.schoolapp.Activities.MainHome.Fragments.HomeNoticeFragment;
import com.pelberel.schoolapp.R;

public class NoticesActivity extends AppCompatActivity {

    private ViewPager pager;
    private TabLayout indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices);
        // Only the second argument is applied, so the status bar takes blue_sky and blue is
        // ignored.
        changeHeader(R.color.blue,R.color.blue_sky);
        pager=(ViewPager)findViewById(R.id.viewPager);
        indicator=(TabLayout)findViewById(R.id.indicator);
        pager.setAdapter(new NoticeViewPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager makes one tab per page from getPageTitle and keeps tab selection and
        // swiping in step.
        indicator.setupWithViewPager(pager);
        indicator.setTabTextColors(ColorStateList.valueOf(Color.WHITE));

    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager has no fragment yet for
     * that position, so each page is created once and then reused.
     */
    public static class NoticeViewPagerAdapter extends FragmentPagerAdapter
    {

        public NoticeViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position)
            {
                case 0:
                    fragment=new HomeEventFragment();
                    break;
                case 1:
                    fragment=new HomeNoticeFragment();
                    break;
                default:
                    fragment=new HomeEventFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle; the default branches are not
            // reached while this stays at 2.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position)
            {
                case 0:
                    title="Events";
                    break;
                case 1:
                    title="Notices";
                    break;
                default:title="Events";
                    break;
            }
            return title;
        }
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
