/*
 * Shows the school's about screen as two swipeable tabs, filled from a network call with a stored
 * fallback. onCreate finds the pager and tab strip, then getAboutSchoolData enqueues the request
 * behind a progress dialog. A successful response is saved to AboutSchoolSharedPref and handed to
 * AboutViewPagerAdapter, while an error status or a failure goes through initViewPager, which
 * rebuilds the data from saved values or string resources. Both paths end the same way: set the
 * adapter, link the TabLayout to the pager, and make tab text white. The pending call is kept in a
 * field so onDestroy can cancel it.
 */
package com.pelberel.schoolapp.Activities.MainHome;

import android.app.ProgressDialog;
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
import android.util.Log;

import com.pelberel.schoolapp.Activities.MainHome.Fragments.AboutSchoolDescriptionFragment;
import com.pelberel.schoolapp.Activities.MainHome.Fragments.AboutSchoolFragment;
import com.pelberel.schoolapp.Models.AboutSchoolData;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.RetrofitApi.ApiClient;
import com.pelberel.schoolapp.RetrofitApi.ApiInterface;
import com.pelberel.schoolapp.utils.AboutSchoolSharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutActivity extends AppCompatActivity {

    private TabLayout indicator;
    private ViewPager pager;
    private ApiInterface apiInterface;
    private AboutSchoolData aboutSchoolData;
    private Call<AboutSchoolData> aboutSchoolDataCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Only the second argument takes effect, so the status bar turns yellow and the first
        // argument is ignored.
        changeHeader(R.color.yellow,R.color.yellow);
        pager=(ViewPager)findViewById(R.id.viewPager);
        indicator=(TabLayout)findViewById(R.id.indicator);
        // Must come after both findViewById calls, because every callback path writes to pager and
        // indicator.
        getAboutSchoolData();
    }

    public void getAboutSchoolData()
    {

        // Final so the anonymous callback can dismiss it; both onResponse and the non-cancelled
        // failure path close it.
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
        apiInterface= ApiClient.getApiClient().create(ApiInterface.class);

        aboutSchoolDataCall = apiInterface.getAboutSchoolData();
        // request() builds the request without sending it, so the URL can be logged before
        // enqueue.
        Log.d("url", "getAboutSchoolData: " + aboutSchoolDataCall.request().url().toString());
        // enqueue sends the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they may touch views directly.
        aboutSchoolDataCall.enqueue(new Callback<AboutSchoolData>() {
            @Override
            public void onResponse(Call<AboutSchoolData> call, Response<AboutSchoolData> response) {
                progressDialog.dismiss();
                Log.d("log", "onResponse: "+response);
                if(response.isSuccessful())
                {
                    //Success
                    aboutSchoolData=response.body();
                    AboutSchoolSharedPref aboutSchoolSharedPref=new AboutSchoolSharedPref(AboutActivity.this);
                    // Saving address, email and contact lets initViewPager here, and the dial
                    // button in HomeTopFragment, use them on a later run when the request does not
                    // succeed.
                    aboutSchoolSharedPref.saveData(aboutSchoolData.getAddress(),aboutSchoolData.getEmail(),aboutSchoolData.getContact());
                    pager.setAdapter(new AboutViewPagerAdapter(aboutSchoolData,getSupportFragmentManager()));
                    indicator.setupWithViewPager(pager);
                    indicator.setTabTextColors(ColorStateList.valueOf(Color.WHITE));
                }
                else
                {
                    // A non-2xx status takes the same fallback as a network failure, but the
                    // progress dialog has already been dismissed above.
                    initViewPager();
                }

            }

            @Override
            public void onFailure(Call<AboutSchoolData> call, Throwable t) {
                // A call cancelled in onDestroy ends here after the screen is gone.
                if (call.isCanceled()) return;
                t.printStackTrace();
                progressDialog.dismiss();
                initViewPager();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes Retrofit report onFailure with isCanceled() true, which the early
        // return there skips.
        aboutSchoolDataCall.cancel();
    }

    public void initViewPager()
    {
        AboutSchoolSharedPref sharedpref=new AboutSchoolSharedPref(this);
        // Address and contact come from the saved values only when hasData is true and otherwise
        // from string resources; the email is always read from the saved values. Arguments are
        // passed as address, contact, email, then the app_name string.
        aboutSchoolData=new AboutSchoolData(sharedpref.hasData()?sharedpref.getAddress():getResources().getString(R.string.address),
                sharedpref.hasData()?sharedpref.getContact():getResources().getString(R.string.contact),sharedpref.getEmail(),
                getResources().getString(R.string.app_name));
        pager.setAdapter(new AboutViewPagerAdapter(aboutSchoolData,getSupportFragmentManager()));
        indicator.setupWithViewPager(pager);
        indicator.setTabTextColors(ColorStateList.valueOf(Color.WHITE));
    }

    /**
     * Static, so it keeps no hidden reference to the activity; its pages come only from the data
     * object passed at construction, which is why a new adapter is set whenever the data changes.
     */
    public static class AboutViewPagerAdapter extends FragmentPagerAdapter
    {
        AboutSchoolData aboutSchoolData;
        public AboutViewPagerAdapter(AboutSchoolData aboutSchoolData, FragmentManager fm) {
            super(fm);
            this.aboutSchoolData=aboutSchoolData;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position)
            {
                case 0:
                    fragment= AboutSchoolFragment.newInstance(aboutSchoolData.getAddress(),aboutSchoolData.getContact(),aboutSchoolData.getEmail());
                    break;
                case 1:
                    fragment= AboutSchoolDescriptionFragment.newInstance(aboutSchoolData.getDetail());
                    break;
                default:
                    fragment=new AboutSchoolFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position)
            {
                case 0:
                    title="About School";
                    break;
                case 1:
                    title="Description";
                    break;
                default:title="About";
                    break;
            }
            return title;
        }
    }

    /**
     * Sets only the status bar colour from statusbarcolor, and only on API 21 or higher; any
     * exception, such as an unknown colour resource, is printed rather than thrown.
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
