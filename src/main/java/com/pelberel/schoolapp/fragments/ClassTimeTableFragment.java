/*
 * Shows a class timetable as a seven-page pager, Sunday to Saturday, under a styled title
 * indicator. onCreate keeps the "UserPref" preferences, and onCreateView sets up the indicator and
 * calls fetchTimeTable. fetchTimeTable sends the section, grade and faculty ids through a Retrofit
 * ApiInterface call and stores the returned ClassTimeTable list. On a successful response,
 * populatePager installs a ClassPagerAdapter over that list, moves to today's page and binds the
 * indicator. Each page is a TimeTableDayFragment that receives one day's period list under the
 * "list" argument. onAttach tints the host header by user type.
 */
package com.pelberel.schoolapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.Models.ClassTimeTable.ClassTimeTable;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.RetrofitApi.ApiClient;
import com.pelberel.schoolapp.RetrofitApi.ApiInterface;
import com.pelberel.schoolapp.helper.ClassRoutineInfo;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassTimeTableFragment extends Fragment {
    ArrayList<ArrayList<ClassRoutineInfo>> list;
    AQuery aQuery;
    ViewPager pager;
    TitlePageIndicator indicator;
    /**
     * The order matches Calendar.DAY_OF_WEEK minus one, where Sunday is 1, so index 0 is Sunday.
     * Its length, 7, is also the page count.
     */
    int[] days = new int[]{
            R.string.sunday,
            R.string.monday,
            R.string.tuesday,
            R.string.wednesday,
            R.string.thursday,
            R.string.friday,
            R.string.saturday};
    private ApiInterface apiInterface;

    /**
     * Set by a successful response and read only when populatePager builds the adapter.
     */
    private List<ClassTimeTable> classTimeTable;
    SharedPreferences preferences;

    @Override
    public void onAttach(Context context) {
        try {
            final SharedPreferences pref = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
            if (pref.getString("type", "").equals("2")) {
                ((NavigationActivity) getActivity()).changeHeader(R.color.class_tb_app_bar_color, R.color.class_tb_status_bar_color);
            } else if (pref.getString("type", "").equals("3")) {
                ((NavigationTeacherActivity) getActivity()).changeHeader(R.color.class_tb_app_bar_color, R.color.class_tb_status_bar_color);
            } else if (pref.getString("type", "").equals("4")) {
                ((ParentNavigationActivity) getActivity()).changeHeader(R.color.class_tb_app_bar_color, R.color.class_tb_status_bar_color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(getActivity());
        // fetchTimeTable reads from this, and it relies on onCreate running before onCreateView.
        preferences = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.class_time_table_fragment_layout, null);
        pager = (ViewPager) view.findViewById(R.id.pager);
        indicator = (TitlePageIndicator) view.findViewById(R.id.indicator);

        // Converts dp to pixels. On a screen with density 2.0, the footer line is 2px and the
        // underline is 6px.
        final float density = getResources().getDisplayMetrics().density;

        indicator.setBackgroundColor(getResources().getColor(R.color.class_tb_app_bar_color));
        indicator.setFooterColor(Color.WHITE);
        indicator.setFooterLineHeight(1 * density); //1dp
        indicator.setFooterIndicatorHeight(3 * density); //3dp
        indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
        // ARGB white with alpha 0xAA, so unselected titles are partly transparent and the selected
        // title is opaque white.
        indicator.setTextColor(0xAAFFFFFF);
        indicator.setSelectedColor(Color.WHITE);
        indicator.setSelectedBold(true);
        fetchTimeTable();
        return view;
    }

    public void fetchTimeTable() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);


        // A missing key gives null, and concatenating it with "" sends the literal text "null" as
        // the id.
        final String section_id = preferences.getString("sectionId", null);
        final String class_id = preferences.getString("gradeId", null);
        final String faculty_id = preferences.getString("faculty_id", null);
        Call<List<ClassTimeTable>> call = apiInterface.getClassTimeTable(section_id + "", class_id + "", faculty_id + "");
        // Logs the URL the call will request, which is built before enqueue.
        Log.d("log", "fetchTimeTable: " + call.request().url().toString());
        call.enqueue(new Callback<List<ClassTimeTable>>() {
            @Override
            public void onResponse(Call<List<ClassTimeTable>> call, Response<List<ClassTimeTable>> response) {
                progressDialog.dismiss();
                // The dialog is dismissed first. The pager and Toast need an attached fragment, so
                // a detached fragment stops here.
                if (!isAdded()) return;
                Log.d("log", "onResponse: " + response);
                Log.d("log", "onResponse: " + days.length);
                if (response.isSuccessful()) {
                    // A successful response may still have a null or empty body; the pager then
                    // shows each day without periods.
                    classTimeTable = response.body();
                    populatePager();

                } else {
                    // Reached for non-2xx HTTP responses. Network or parse failures go to
                    // onFailure instead.
                    Toast.makeText(getContext(), "Something Went Wrong during Response. Please Try Again.", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<List<ClassTimeTable>> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                if (!isAdded()) return;
                Toast.makeText(getContext(), "Something Went Wrong. Please Try Again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void populatePager() {


        // Uses the child fragment manager because the day pages are nested inside this fragment.
        pager.setAdapter(new ClassPagerAdapter(classTimeTable,getChildFragmentManager()));
        Log.d("log", "populatePager: " + Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). For example, Wednesday is 4 and opens
        // page 3.
        pager.setCurrentItem((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1));

        // The indicator is bound after the adapter is set, because it reads the page titles from
        // the adapter.
        indicator.setViewPager(pager);
    }

    public class ClassPagerAdapter extends FragmentPagerAdapter {
        List<ClassTimeTable> classTimeTable;

        /**
         * This constructor leaves the record list null, so every page it produces is empty.
         */
        public ClassPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);


        }

        public ClassPagerAdapter(List<ClassTimeTable> classTimeTable, FragmentManager fm) {
            super(fm);
            this.classTimeTable = classTimeTable;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new TimeTableDayFragment();
            Bundle bundle = new Bundle();
            // Page n reads record n when the response has a record per day; a single record holding
            // the whole week serves every page. Without records every day is empty.
            ClassTimeTable week = classTimeTable == null || classTimeTable.isEmpty() ? new ClassTimeTable()
                    : classTimeTable.get(Math.min(position, classTimeTable.size() - 1));
            // The position chooses the weekday getter on the selected record, in the same
            // Sunday-first order as days.
            switch (position) {
                case 0:
                    bundle.putSerializable("list", (Serializable) week.getSunSubId());
                    break;
                case 1:
                    bundle.putSerializable("list", (Serializable) week.getMonSubId());
                    break;
                case 2:
                    bundle.putSerializable("list", (Serializable) week.getTueSubId());
                    break;
                case 3:
                    bundle.putSerializable("list", (Serializable) week.getWedSubId());
                    break;
                case 4:
                    bundle.putSerializable("list", (Serializable) week.getThuSubId());
                    break;
                case 5:
                    bundle.putSerializable("list", (Serializable) week.getFriSubId());
                    break;
                case 6:
                    bundle.putSerializable("list", (Serializable) week.getSatSubId());
                    break;
                default:
                    bundle.putSerializable("list", (Serializable) week.getSunSubId());
                    break;}
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return days.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the string resources in days, resolved through the outer fragment's
            // context.
            return getContext().getResources().getString(days[position]);

        }
    }


}
