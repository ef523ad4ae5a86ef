/*
 * Robolectric tests for the public home screen, reached by launching the splash activity and
 * following it. They cover the Wi‑Fi notification ping, the quotes, notices, about, calendar and
 * links cards, the top section's call, Facebook, location and update buttons, and the footer
 * website and contact links. A server is started before each test, and expected values are read
 * from it through get, so the assertions track whatever JSON it serves. Two tests point a system
 * property at a throwaway JSON server and put the saved value back in a finally block, so later
 * tests reach the shared server again.
 */
package com.pelberel.schoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelberel.schoolapp.TestSupport.row;
import static com.pelberel.schoolapp.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberel.schoolapp.Activities.MainHome.AboutActivity;
import com.pelberel.schoolapp.Activities.MainHome.CalenderActivity;
import com.pelberel.schoolapp.Activities.MainHome.Fragments.HomeEventFragment;
import com.pelberel.schoolapp.Activities.MainHome.Fragments.HomeNoticeFragment;
import com.pelberel.schoolapp.Activities.MainHome.LinksActivity;
import com.pelberel.schoolapp.Activities.MainHome.NewHomeActivity;
import com.pelberel.schoolapp.Activities.MainHome.NoticesActivity;
import com.pelberel.schoolapp.Activities.MainHome.QuotesActivity;
import com.pelberel.schoolapp.Activities.SplashActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The public home: the notification ping, its cards, top section and links. */
@RunWith(RobolectricTestRunner.class)
public class PublicHomeTest {

    /**
     * Holds the screen under test. It is set by home() or assigned directly, and clickTop and
     * every shadowOf(home) intent check read it, so a test must build the home before clicking
     * anything.
     */
    private Activity home;

    @Before
    public void startServer() {
        // Runs before every test, so the app's requests and the get helper have a server to answer
        // them.
        TestSupport.startServer();
    }

    private Activity home() {
        // Builds the splash activity through its whole setup lifecycle and follows it to the
        // activity it starts. The result is cached in home for later clicks.
        home = TestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        return home;
    }

    /** Clicks a view of the home's top section. */
    private void clickTop(int id) {
        ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_top)
                .getView().findViewById(id).performClick();
    }

    /**
     * Builds an idleUntil condition that holds once the view exists, is visible and has non-empty
     * text. The id must name a TextView, because the cast would throw otherwise. Tests use it to
     * wait for screens that fill in after a network reply.
     */
    private static Callable<Boolean> shown(final Activity a, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = a.findViewById(id);
                return v != null && v.isShown() && ((TextView) v).getText().length() > 0;
            }
        };
    }

    @Test
    public void onWifiTheNotificationPingReachesTheServer() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected Wi‑Fi network on the shadow ConnectivityManager before the home is
        // built, so the home sees Wi‑Fi when it starts.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home();
        // The home screen logs the server's answer to the ping.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rescans the log tag on each idle round, because the reply is logged
                // asynchronously. Only the message prefix is matched, so the rest of the server's
                // text may vary.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("log")) {
                    if (item.msg.startsWith("hitNotificationUrl message: Notifications checked for")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void homeOpensOnADeviceWithoutWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network info removes Wi‑Fi. The test only requires that the home still opens and
        // shows its quotes card.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertTrue(home().findViewById(R.id.quotes).isShown());
    }

    /** Quotes, About and the home's update check, left while loading, drop the reply that comes later. */
    @Test
    public void screensLeftWhileLoadingDropTheLateReply() throws Exception {
        // Every path answers with an empty body, so no usable reply arrives for the screens
        // destroyed below.
        HttpServer failing = TestSupport.jsonServer(path -> "");
        String quotesUrl = System.getProperty("schoolapp.quotes_url");
        // The previous value is saved first and restored in the finally block, so later tests
        // reach the shared server again.
        System.setProperty("schoolapp.quotes_url", TestSupport.baseOf(failing));
        try {
            // The activity is created and destroyed at once, so its request is still in flight
            // when the screen is gone.
            Robolectric.buildActivity(QuotesActivity.class).create().destroy();
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).create().destroy().get();
            // Lets the pending replies run. No toast and no pager adapter afterwards show that
            // both screens ignored their late replies.
            TestSupport.settle();
            assertNull(ShadowToast.getTextOfLatestToast());
            assertNull(((ViewPager) about.findViewById(R.id.viewPager)).getAdapter());
        } finally {
            System.setProperty("schoolapp.quotes_url", quotesUrl);
            failing.stop(0);
        }
        // The home is built directly, not through the splash, and is assigned to home so that
        // clickTop can reach its top section.
        ActivityController<NewHomeActivity> left = Robolectric.buildActivity(NewHomeActivity.class).setup();
        home = left.get();
        clickTop(R.id.check_for_update);
        // The activity is torn down in lifecycle order straight after the click, before the update
        // reply can arrive. The final settle only has to finish without throwing.
        left.pause().stop().destroy();
        TestSupport.settle(); // the newer version's reply finds no screen to show its dialog on
    }

    @Test
    public void quotesShowTodaysQuoteAboveTheOlderOnes() throws Exception {
        final QuotesActivity quotes = TestSupport.clickAndFollow(home(), R.id.quotes);
        TestSupport.idleUntil(shown(quotes, R.id.latest_quotes_textView));
        // Reads the same JSON the app loaded, so the expected text and count follow the server's
        // data.
        JSONObject served = get("schoolapp.quotes_url", "quote_today");
        TextView today = quotes.findViewById(R.id.latest_quotes_textView);
        assertEquals("\u201C" + served.getString("today_quote") + "\u201D", today.getText().toString());
        RecyclerView older = quotes.findViewById(R.id.quotes_recyclerView);
        assertEquals(served.getJSONArray("old_quotes").length(), older.getAdapter().getItemCount());
        assertTrue(older.getAdapter().getItemCount() > 1);
        ViewGroup column = (ViewGroup) today.getParent();
        // Both views must be direct children of the same parent, since indexOfChild returns -1 for
        // a view that is not a child.
        assertTrue(column.indexOfChild(today) < column.indexOfChild(older));
    }

    @Test
    public void noticesCardShowsEventsAndPublicNotices() {
        final NoticesActivity notices = TestSupport.clickAndFollow(home(), R.id.notices);
        // Slot 0 takes the events list and slot 1 the notices list. An array is used because the
        // anonymous Callable can only capture final locals.
        final ListView[] lists = new ListView[2];
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : notices.getSupportFragmentManager().getFragments()) {
                    // Maps each fragment to its slot. Any other fragment gets -1 and is skipped.
                    int tab = f instanceof HomeEventFragment ? 0 : f instanceof HomeNoticeFragment ? 1 : -1;
                    if (tab >= 0 && f.getView() != null) {
                        lists[tab] = f.getView().findViewById(R.id.listview);
                    }
                }
                // Waits until both tabs have views with adapters, meaning both lists have loaded.
                return lists[0] != null && lists[0].getAdapter() != null
                        && lists[1] != null && lists[1].getAdapter() != null;
            }
        });
        // These counts and the titles below are fixed by the test server's data.
        assertEquals(3, lists[0].getAdapter().getCount());
        assertEquals(2, lists[1].getAdapter().getCount());
        assertEquals("Admissions open for 2082", text(row(lists[1], 0), R.id.title));
        assertEquals("Winter vacation", text(row(lists[1], 1), R.id.title));
    }

    @Test
    public void aboutShowsTheSchoolAndSavesItsNumberForTheCallButton() {
        final AboutActivity about = TestSupport.clickAndFollow(home(), R.id.about_us);
        TestSupport.idleUntil(shown(about, R.id.about_detail));
        assertEquals("Sanepa-2, Lalitpur, Nepal", text(about, R.id.about_address));
        assertEquals("01-5550100", text(about, R.id.about_contact));
        assertEquals("info@school.example", text(about, R.id.about_email));
        assertTrue(text(about, R.id.about_detail).startsWith("Example Secondary School"));
        // The call button sits on the home's top section, not on the about screen. The dial number
        // must equal the contact shown by About, which is the number that screen saved.
        clickTop(R.id.call);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01-5550100", dial.getDataString());
    }

    @Test
    public void calendarCardShowsTheMonthCalendar() {
        Activity calendar = TestSupport.clickAndFollow(home(), R.id.calendar);
        assertEquals(CalenderActivity.class, calendar.getClass());
        // The calendar's content view is a bare CalendarView, with no surrounding layout.
        assertTrue(((ViewGroup) calendar.findViewById(android.R.id.content)).getChildAt(0) instanceof CalendarView);
    }

    @Test
    public void linksCardShowsItsEmptyListAndToast() {
        LinksActivity links = TestSupport.clickAndFollow(home(), R.id.links);
        // The toast is raised while the links screen opens, because the list it shows is empty.
        assertEquals("No Links available.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) links.findViewById(R.id.links_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void topSectionCallsOpensFacebookAndShowsTheLocation() {
        home();
        clickTop(R.id.call);
        // Here the dialled number is compared with the contact string resource, since no About
        // screen has saved a number in this test.
        assertEquals("tel:" + home.getString(R.string.contact), shadowOf(home).getNextStartedActivity().getDataString());
        clickTop(R.id.facebook);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(home.getString(R.string.facebook), page.getDataString());
        clickTop(R.id.location);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.address), text(dialog.getWindow().getDecorView(), R.id.address));
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void checkForUpdateComparesTheAppsVersionWithTheServers() throws Exception {
        // The server's latest version is read before the click, so the expected dialog text
        // follows its JSON.
        final String latest = get("schoolapp.update_url", "school_app_version/new_modern").getString("version");
        home();
        clickTop(R.id.check_for_update);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for a dialog that holds an update button, so an unrelated dialog does not
                // end the wait.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.text).startsWith("New Version " + latest + " is available"));
        dialog.findViewById(R.id.update).performClick();
        // The update button opens the store listing for the app's own package.
        assertEquals("market://details?id=com.pelberel.schoolapp", shadowOf(home).getNextStartedActivity().getDataString());
        // Dismissed so that it cannot be taken for the result of the second check.
        dialog.dismiss();

        // An update server whose latest release is the version the app is built as.
        HttpServer same = TestSupport.jsonServer(path -> "{\"version\":\"1.0.2\"}");
        String updateUrl = System.getProperty("schoolapp.update_url");
        // Every path now answers with version 1.0.2, the version the app is built as, so the same
        // button must report that no update exists.
        System.setProperty("schoolapp.update_url", TestSupport.baseOf(same));
        try {
            clickTop(R.id.check_for_update);
            TestSupport.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The toast is the only sign of the equal-version outcome, so the wait polls
                    // for its exact text.
                    return "No Updates Available.".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            System.setProperty("schoolapp.update_url", updateUrl);
            same.stop(0);
        }
    }

    @Test
    public void websiteAndContactLinksOpenBrowserAndDialer() {
        home().findViewById(R.id.omm_website).performClick();
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // Only the scheme is checked, so the website address itself can change freely.
        assertTrue(site.getDataString().startsWith("https://"));
        home.findViewById(R.id.omm_contact).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number must equal the text shown on the contact link.
        assertEquals("tel:" + text(home, R.id.omm_contact), dial.getDataString()); // the number shown
        // getNextStartedActivity consumes the started intents, so null here proves that the two
        // clicks started exactly two activities.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Asks the stand-in server a path, as the app would. */
    private static JSONObject get(String host, String path) throws Exception {
        // The property value and the path are joined directly, so the base URL must already end
        // with whatever separator the path expects.
        try (InputStream in = new URL(System.getProperty(host) + path).openStream()) {
            // The \A delimiter makes the whole body one token. An empty body would make next()
            // throw instead of returning an empty string.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
