/*
 * Starts the app from its launcher activity against the test server and checks which first screen
 * it lands on and what that screen shows.
 */
package com.pelberel.schoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.pelberel.schoolapp.Activities.MainHome.HomeTopFragment;
import com.pelberel.schoolapp.Activities.MainHome.NewHomeActivity;
import com.pelberel.schoolapp.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.app.FragmentActivity;

/** The launcher opens the public home with its cards and its top section. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensHomeWithCardsAndTopSection() {
        TestSupport.startServer();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must hand over and close: it is finishing, and the activity reached from it
        // is NewHomeActivity.
        Activity home = TestSupport.follow(splash);
        assertTrue(splash.isFinishing());
        assertEquals(NewHomeActivity.class, home.getClass());
        // Each of the five home cards must be on screen, not hidden or gone.
        for (int id : new int[]{R.id.quotes, R.id.notices, R.id.about_us, R.id.calendar, R.id.links}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // The top section is a fragment placed in the home_top container, and it holds the login
        // button.
        HomeTopFragment top = (HomeTopFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.home_top);
        assertNotNull(top);
        assertNotNull(top.getView().findViewById(R.id.login));
    }
}
