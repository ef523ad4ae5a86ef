/*
 * Exercises screens and components that no launcher path reaches directly, logging in where a role
 * is needed and placing fragments through the same navigation calls the app uses. Bus tracking
 * runs first with the shared test server and then with a local server whose replies are chosen per
 * path. That second run swaps DataHolder.MainUrl and a system property and restores both
 * afterwards. The quotes database and the attendance button are driven straight from the
 * application context.
 */
package com.pelberel.schoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelberel.schoolapp.TestSupport.inContainer;
import static com.pelberel.schoolapp.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.maps.model.LatLng;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Database.DatabaseHelper;
import com.pelberel.schoolapp.Database.Quotes;
import com.pelberel.schoolapp.QuestionBank.QuestionFragment;
import com.pelberel.schoolapp.QuestionBank.SubjectListFragment;
import com.pelberel.schoolapp.QuestionBank.YearFragment;
import com.pelberel.schoolapp.fragments.HomeFragment;
import com.pelberel.schoolapp.fragments.TeacherHomeFragment;
import com.pelberel.schoolapp.fragments.TeacherProfileFragment;
import com.pelberel.schoolapp.utils.CustomAttendanceButton;
import com.pelberel.schoolapp.utils.DataHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The screens and parts that only code starts, hosted as their callers host them. */
@RunWith(RobolectricTestRunner.class)
public class CodeOnlyTest {

    /** Bus tracking asks for a vehicle, then follows the chosen one on the map. */
    @Test
    public void busTrackingChoosesVehicleThenTracksIt() throws Exception {
        // Counts the live Volley dispatcher threads before the screens start, so the end of the
        // test can check that none of the threads they started are left.
        Callable<Long> volley = () -> Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        long threads = volley.call();
        NavigationActivity nav = TestSupport.login("student1@school.example", "student123", false);
        inContainer(nav, HomeFragment.class);
        nav.onNavigationItemSelected(new RoboMenuItem(R.id.nav_map));
        // With no vehicle stored, the map item leads to the bus list, with a toast asking for a
        // vehicle.
        BusList buses = TestSupport.follow(nav);
        assertTrue(ShadowToast.showedToast("Please Choose a Vehicle"));
        // The map fragment still in nav's container is removed before the bus list is used.
        stop(nav);
        final ListView list = buses.findViewById(R.id.listview);
        // The bus list fills only once its reply arrives, so the test idles until the adapter is
        // set.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bus: Bus 1 (Ba 2 Kha 1234)", text(row, R.id.bus));
        // Tapping a bus stores its vehicle and route ids in the "busInfo" preferences, which the
        // map reads the next time it opens.
        row.performClick();
        SharedPreferences bus = buses.getSharedPreferences("busInfo", Context.MODE_PRIVATE);
        assertEquals("1", bus.getString("bus_track_id", ""));
        assertEquals("1", bus.getString("route_track_id", ""));

        // Back on the student's screen, bus tracking now follows the chosen vehicle.
        nav = TestSupport.follow(buses);
        inContainer(nav, HomeFragment.class);
        nav.onNavigationItemSelected(new RoboMenuItem(R.id.nav_map));
        nav.getSupportFragmentManager().executePendingTransactions();
        ((NewMapsActivity) TestSupport.container(nav)).spath.performClick(); // before the map is ready: no path yet
        final NewMapsActivity map = inContainer(nav, NewMapsActivity.class);
        // The location text is set only once tracking data has come back.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.location.getText().toString().startsWith("Location: ");
            }
        });
        // With a vehicle stored, opening the map starts no bus list.
        assertNull(shadowOf(nav).getNextStartedActivity());
        assertEquals("Location: Sanepa", map.location.getText().toString());
        // Five tracked points; index 4, the last one, is the newest position.
        assertEquals(5, map.routeArray.size());
        LatLng newest = map.routeArray.get(4);
        assertEquals(27.6847, newest.latitude, 1e-9);
        assertEquals(85.3166, newest.longitude, 1e-9);
        assertNotNull(map.mark);
        // Now that the map is ready, the path button takes effect and its tag becomes 1.
        map.spath.performClick();
        assertEquals(1, map.spath.getTag());
        stop(nav);
        TestSupport.idleUntil(() -> volley.call() <= threads); // the screens' request threads end with them
    }

    /** A tracked point without its address shows no location; a bus list that fails to load says so. */
    @Test
    public void busTrackingWithIncompletePointAndFailedBusList() throws Exception {
        NavigationActivity nav = TestSupport.login("student1@school.example", "student123", false);
        inContainer(nav, HomeFragment.class);
        // A stored vehicle id sends the map straight to tracking instead of the bus list.
        nav.getSharedPreferences("busInfo", Context.MODE_PRIVATE).edit().putString("bus_track_id", "1").commit();
        // Tracking paths get one point without the address the location text needs, and every
        // other path, the bus list included, gets an empty body. Single quotes keep the JSON
        // readable and are turned into double quotes.
        HttpServer server = TestSupport.jsonServer(path -> path.startsWith("/api/tracking/")
                ? "[{'id':'9','vid':'1','did':'1','lat':27.7,'lon':85.3,'date':'2025-01-10','time':'8:00'}]".replace('\'', '"') : "");
        // Both base addresses are saved here and put back in the finally block, so later tests use
        // the shared server again.
        String mainUrl = DataHolder.MainUrl;
        String tracking = System.getProperty("schoolapp.tracking_url");
        DataHolder.MainUrl = TestSupport.baseOf(server);
        System.setProperty("schoolapp.tracking_url", DataHolder.MainUrl);
        try {
            nav.onNavigationItemSelected(new RoboMenuItem(R.id.nav_map));
            final NewMapsActivity map = inContainer(nav, NewMapsActivity.class);
            TestSupport.idleUntil(() -> map.location.getText().length() > 0);
            assertEquals("No any Location Found. Bus internet connection might be off", map.location.getText().toString());
            // The list button opens the bus list, and its empty reply ends in a toast.
            map.btnlist.performClick();
            TestSupport.follow(nav);
            TestSupport.idleUntil(() -> ShadowToast.showedToast("Information not available"));
            stop(nav);
        } finally {
            DataHolder.MainUrl = mainUrl;
            System.setProperty("schoolapp.tracking_url", tracking);
            // Stops the local server at once, with no grace period.
            server.stop(0);
        }
    }

    /** Closes the bus tracking screen, which ends its polling. */
    private static void stop(FragmentActivity nav) {
        // commitNow removes the fragment synchronously, so it is gone before the caller goes on.
        nav.getSupportFragmentManager().beginTransaction().remove(inContainer(nav, NewMapsActivity.class)).commitNow();
    }

    /** The teacher's profile, from the server, in the teacher's screen. */
    @Test
    public void teacherProfileShowsServerProfile() {
        final ChooseSubjectActivity choose = TestSupport.login("teacher1@school.example", "teacher123", false);
        // The teacher's class choices arrive from the server, so Done is tapped only once at least
        // one radio button is there.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RadioGroup) choose.findViewById(R.id.subjects)).getChildCount() > 0;
            }
        });
        NavigationTeacherActivity nav = TestSupport.clickAndFollow(choose, R.id.done);
        inContainer(nav, TeacherHomeFragment.class);
        nav.onNavigationItemSelected(new RoboMenuItem(R.id.nav_profile));
        final View profile = inContainer(nav, TeacherProfileFragment.class).getView();
        // A non-empty name shows that the reply was parsed and populateData ran.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) profile.findViewById(R.id.name)).getText().length() > 0;
            }
        });
        assertEquals("Hari Prasad Sharma", text(profile, R.id.name));
        String details = text(profile, R.id.details);
        for (String value : new String[]{"Senior Teacher", "Mathematics", "9800000011", "Jawalakhel, Lalitpur", "Morning"}) {
            // The full details text is the failure message, so a missing value shows what was
            // there instead.
            assertTrue(details, details.contains(value));
        }
    }

    /** Question bank, subjects to years to questions. */
    @Test
    public void questionBankGoesFromSubjectsToYearsToQuestions() {
        NavigationActivity nav = TestSupport.login("student1@school.example", "student123", false);
        inContainer(nav, HomeFragment.class);
        // Placed through changeFragment, as the navigation code places it, under the question bank
        // title.
        nav.changeFragment(new SubjectListFragment(), nav.getString(R.string.question_bank));
        RecyclerView subjects = inContainer(nav, SubjectListFragment.class).getView().findViewById(R.id.subject_list_recyclerView);
        // RecyclerView rows exist only after layout, hence the call to laidOut before the first
        // child is read.
        assertEquals("Subject0", text(laidOut(subjects).getChildAt(0), R.id.textView));
        subjects.getChildAt(0).performClick();
        RecyclerView years = inContainer(nav, YearFragment.class).getView().findViewById(R.id.year_recyclerView);
        assertEquals(5, years.getAdapter().getItemCount());
        assertEquals("2070", text(laidOut(years).getChildAt(0), R.id.textView));
        years.getChildAt(0).performClick();
        View questions = inContainer(nav, QuestionFragment.class).getView();
        assertEquals(nav.getString(R.string.question_bank), nav.getTitle().toString());
        ((Spinner) questions.findViewById(R.id.subject_spinner)).setSelection(1); // Math
        // The spinner's selection callback runs on layout, before Apply is pressed.
        laidOut(questions);
        questions.findViewById(R.id.apply).performClick();
        assertEquals(20, ((RecyclerView) questions.findViewById(R.id.question_recyclerView)).getAdapter().getItemCount());
        // Apply logs the chosen subject under the tag "log".
        assertTrue(ShadowLog.getLogsForTag("log").stream().anyMatch(l -> l.msg.equals("spinner apply: Math")));
    }

    /** The quotes store. */
    @Test
    public void quotesDatabaseStoresReadsUpdatesDeletesAndCounts() {
        // Robolectric gives each test a fresh application, so the store starts empty.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getQuotesCount());
        // insertQuotes returns the row id. The second argument is the quote's own id, which
        // getQuotesByQuotesID looks up below.
        long id = db.insertQuotes("Learn every day.", 7);
        db.insertQuotes("Read before you write.", 8);
        assertEquals(2, db.getQuotesCount());
        Quotes quote = db.getQuotes(id);
        assertEquals("Learn every day.", quote.getQuote());
        assertEquals(id, db.getQuotesByQuotesID(7).getId());
        quote.setQuote("Learn something every day.");
        // updateQuotes reports one changed row.
        assertEquals(1, db.updateQuotes(quote));
        assertEquals("Learn something every day.", db.getQuotes(id).getQuote());
        // After one of the two quotes is deleted, the other is all that getAllQuotes returns.
        db.deleteQuotes(quote);
        assertEquals(1, db.getQuotesCount());
        assertEquals("Read before you write.", db.getAllQuotes().get(0).getQuote());
    }

    /** Each tap moves the attendance button 1 → 0 → 2 → 1 and colours it. */
    @Test
    public void attendanceButtonCyclesWithColours() {
        Context context = RuntimeEnvironment.getApplication();
        CustomAttendanceButton button = new CustomAttendanceButton(context);
        assertEquals(1, button.getValue());
        // Each step pairs the value after a tap with the colour resource the background must then
        // have; three taps bring the button back to 1.
        int[][] steps = {{0, R.color.btnRed}, {2, R.color.edittextBgSelected}, {1, R.color.btnColorNormal}};
        for (int[] step : steps) {
            button.performClick();
            assertEquals(step[0], button.getValue());
            // The background is expected to be a plain ColorDrawable, so that its colour can be
            // compared with the resource value.
            assertEquals(context.getResources().getColor(step[1]), ((ColorDrawable) button.getBackground()).getColor());
        }
    }

    /**
     * Lays the view out, then runs what that posted on the main looper, such as adapter binding or
     * selection callbacks.
     */
    private static <T extends View> T laidOut(T view) {
        TestSupport.layout(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }
}
