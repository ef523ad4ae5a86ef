/*
 * Logs a student in through TestSupport and walks the navigation drawer, the home tabs and the
 * activities and dialogs they start. For each screen it checks what the screen shows from the
 * server's data, and how it behaves when a request fails, comes back empty, or is answered after
 * the screen was left. The private steps at the bottom carry the timing. Actions go through
 * performClick. layout(Activity) then lays out the window, runs the main looper and waits until no
 * ProgressDialog is showing. idleUntil polls a condition until it holds. student returns a
 * NavigationActivity only once its HomeFragment is in place, and most tests start from it. Tests
 * that need other replies swap the server's answers with TestSupport.onServer for the length of a
 * block.
 */
package com.pelberel.schoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelberel.schoolapp.TestSupport.container;
import static com.pelberel.schoolapp.TestSupport.idleUntil;
import static com.pelberel.schoolapp.TestSupport.row;
import static com.pelberel.schoolapp.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.RetrofitApi.ApiClient;
import com.pelberel.schoolapp.RetrofitApi.ApiInterface;
import com.pelberel.schoolapp.fragments.ClassTimeTableFragment;
import com.pelberel.schoolapp.fragments.EventFragment;
import com.pelberel.schoolapp.fragments.ExamTimeTableFragment;
import com.pelberel.schoolapp.fragments.HomeFragment;
import com.pelberel.schoolapp.fragments.NoticeFragment;
import com.pelberel.schoolapp.fragments.ProfileFragment;
import com.pelberel.schoolapp.fragments.ResultFragment;
import com.pelberel.schoolapp.fragments.ResultTermTypeFragment;
import com.pelberel.schoolapp.fragments.SettingsFragment;
import com.pelberel.schoolapp.utils.DataHolder;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** A student logs in and reaches every screen through the drawer rows and the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class StudentScreensTest {

    /**
     * These are the login of the student whose id, 21, appears in the profile intent and the token
     * calls. settingsChangePasswordAndLanguage changes this password and then sets it back, so
     * later logins with it still work.
     */
    private static final String EMAIL = "student1@school.example", PASSWORD = "student123";

    @Test
    public void drawerHeaderRowsBackAndLogout() {
        // remember-me is on here; logout must clear it, as the end of the test checks.
        NavigationActivity nav = student(EMAIL, PASSWORD, true);
        assertEquals("Aarav Shrestha|Student|Grade : Five|Section : A",
                texts(nav.getWindow().getDecorView(), R.id.username, R.id.user_type, R.id.grade, R.id.section));
        assertEquals("Home", nav.getSupportActionBar().getTitle());
        assertTrue(open(nav, R.string.event) instanceof EventFragment);
        // Back from any other fragment returns to HomeFragment and restores the Home title.
        nav.onBackPressed();
        idle();
        assertTrue(container(nav) instanceof HomeFragment);
        assertEquals("Home", nav.getSupportActionBar().getTitle());
        // Back on the home screen only shows a warning the first time, and must not finish the
        // activity.
        nav.onBackPressed();
        assertEquals("Please press BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(nav.isFinishing());
        // Rows and expected fragments are paired by index. Home comes last, so the loop ends on
        // the home screen.
        int[] rows = {R.string.notices, R.string.class_time_table, R.string.exam_time_table, R.string.result, R.string.settings, R.string.home};
        Class<?>[] screens = {NoticeFragment.class, ClassTimeTableFragment.class, ExamTimeTableFragment.class,
                ResultTermTypeFragment.class, SettingsFragment.class, HomeFragment.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], open(nav, rows[i]).getClass());
        }
        // The Profile row starts an activity instead of swapping a fragment, and the intent
        // carries the student's id as "id".
        open(nav, R.string.profile);
        Intent profile = shadowOf(nav).getNextStartedActivity();
        assertEquals(ProfileFragment.class.getName(), profile.getComponent().getClassName());
        assertEquals("21", profile.getStringExtra("id"));
        // Logout asks first. The positive button finishes the activity, sets rememberMe false in
        // UserPref and starts LoginActivity.
        open(nav, R.string.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(nav.isFinishing());
        assertFalse(nav.getSharedPreferences("UserPref", Context.MODE_PRIVATE).getBoolean("rememberMe", true));
        assertEquals(LoginActivity.class, TestSupport.follow(nav).getClass());
    }

    /** A failed subjects request at the start shows a toast and no screen. */
    @Test
    public void failedSubjectsRequestShowsAToast() throws Exception {
        // The login happens outside the block. Inside it, every request, including the subjects
        // one made by the new NavigationActivity, gets an empty body.
        student(EMAIL, PASSWORD, false);
        TestSupport.onServer(path -> "", () -> {
            NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
            idleUntil(() -> "Information not available".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure, no fragment may have been put in the container.
            assertNull(container(nav));
        });
    }

    @Test
    public void attendanceTabShowsYearThenMonthThenType() {
        NavigationActivity nav = student(EMAIL, PASSWORD, false);
        // Tab 0 is attendance. Its figures load after the tab appears, so the test waits for the
        // total before reading.
        final View tab = tab(nav, 0);
        waitForText(tab, R.id.total, "9");
        // The whole year: 9 records, of which 6 are present, 1 absent and 2 late, with one list
        // row per record.
        assertEquals("9|6|1|2", texts(tab, R.id.total, R.id.present, R.id.absent, R.id.late));
        assertEquals(9, ((ListView) tab.findViewById(R.id.listview)).getAdapter().getCount());
        // Choosing a month narrows both the counts and the list, here to 2 records: 1 present and
        // 1 late.
        select(nav, tab, R.id.sortby, 10); // Oct
        waitForText(tab, R.id.total, "2");
        assertEquals("2|1|0|1", texts(tab, R.id.total, R.id.present, R.id.absent, R.id.late));
        assertEquals(2, ((ListView) tab.findViewById(R.id.listview)).getAdapter().getCount());
        // The type filter keeps the month's total, puts dashes in the other counts and lists only
        // the matching record.
        select(nav, tab, R.id.type, 2); // Late
        // The dash under present is the sign that the type filter has been applied.
        waitForText(tab, R.id.present, "-");
        assertEquals("2|-|-|1", texts(tab, R.id.total, R.id.present, R.id.absent, R.id.late));
        assertEquals(1, ((ListView) tab.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void notesTabListsOneSubjectsNotesAndSaysWhenThereAreNone() {
        NavigationActivity nav = student(EMAIL, PASSWORD, false);
        // Tab 1 lists one row per subject. Tapping a row starts NoteActivity for that subject.
        ListView subjects = tab(nav, 1).findViewById(R.id.listview);
        assertEquals(3, subjects.getAdapter().getCount());
        Activity notes = openRow(nav, subjects, 0); // Mathematics
        final ListView list = list(notes.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 holds the note dated 2025-01-09.
        View newest = row(list, 0), older = row(list, 1);
        assertEquals("Decimals: worked examples", text(newest, R.id.description));
        assertEquals("2025-01-09", text(newest, R.id.date));
        // The student's note rows hide the edit control.
        assertEquals(View.GONE, newest.findViewById(R.id.edit).getVisibility());
        // Download opens the file with ACTION_VIEW at the server's base URL followed by
        // user_file/files/ and the file name.
        older.findViewById(R.id.download).performClick();
        Intent file = shadowOf(notes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals(TestSupport.startServer() + "user_file/files/fractions.txt", file.getDataString());

        // A subject without notes still starts NoteActivity, which then shows a toast instead of
        // rows.
        openRow(nav, subjects, 2); // Science: no notes
        waitForToast("No notes found");
    }

    @Test
    public void assignmentTabListsOneSubjectsAssignmentsAndOpensDetails() {
        NavigationActivity nav = student(EMAIL, PASSWORD, false);
        // Tab 2 lists the same subjects, with English at row 1.
        ListView subjects = tab(nav, 2).findViewById(R.id.listview);
        assertEquals("English", rowText(subjects, 1, R.id.subject));
        Activity assignments = openRow(nav, subjects, 1);
        assertEquals("Assignment", assignments.getTitle().toString());
        ListView list = list(assignments.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getCount());
        // Tapping an assignment opens a dialog with its title, text and submission date.
        row(list, 0).performClick();
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Essay: my school|Write 150 words about your school.|2025-01-12",
                texts(details, R.id.title, R.id.assignment, R.id.submissionDate));
    }

    @Test
    public void eventsListedByDate() throws Exception {
        NavigationActivity nav = student(EMAIL, PASSWORD, false);
        ListView list = list(open(nav, R.string.event).getView());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Sports Week", rowText(list, 0, R.id.title));
        assertEquals("2025-03-01", rowText(list, 2, R.id.date));

        // A second server that answers empty bodies, with DataHolder.EventUrl pointed at it, makes
        // only the events request fail.
        HttpServer down = TestSupport.jsonServer(path -> ""); // the events request fails
        String eventUrl = DataHolder.EventUrl;
        DataHolder.EventUrl = TestSupport.baseOf(down) + "api/v1/events";
        try {
            open(nav, R.string.event);
            waitForToast("No event found");
        } finally {
            DataHolder.EventUrl = eventUrl;
            down.stop(0);
        }
    }

    @Test
    public void noticesOfTheClassAndSchoolNewestFirst() {
        NavigationActivity nav = student(EMAIL, PASSWORD, false);
        ListView list = list(open(nav, R.string.notices).getView());
        // Class and school notices arrive in one list, in this order.
        String[] titles = {"Admissions open for 2082", "Grade Five A: science project", "Parent-teacher meeting", "Winter vacation"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], rowText(list, i, R.id.title));
        }
    }

    @Test
    public void classTimeTableHasAPagePerWeekdayOpeningOnToday() throws Exception {
        NavigationActivity nav = student(EMAIL, PASSWORD, false);
        final Fragment table = open(nav, R.string.class_time_table);
        final ViewPager pager = table.getView().findViewById(R.id.pager);
        // The pager gets its adapter only once the time table has arrived.
        idleUntil(() -> pager.getAdapter() != null);
        String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        assertEquals(days.length, pager.getAdapter().getCount());
        for (int i = 0; i < days.length; i++) {
            assertEquals(days[i], pager.getAdapter().getPageTitle(i).toString());
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the page index of today,
        // e.g. Wednesday 4 gives page 3.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        layout(nav);
        // FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>,
        // which is how page 0 is found.
        ListView sunday = table.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":0").getView().findViewById(R.id.listview);
        assertEquals(5, sunday.getAdapter().getCount());
        assertEquals("10:00 - 10:45", rowText(sunday, 0, R.id.time));
        assertEquals("Mathematics", rowText(sunday, 0, R.id.subject));
        // Row 2 is a break, shown with the break_time string in place of a subject.
        assertEquals(nav.getString(R.string.break_time), rowText(sunday, 2, R.id.subject));

        // One record whose mon_sub_id key holds Monday's periods. After the first pass, week[0]
        // becomes an empty array.
        String[] week = {"[{\"mon_sub_id\": [{\"start_time\": \"10:00\", \"end_time\": \"10:45\", \"subject_name\": \"Nepali\"}]}]"};
        TestSupport.onServer(path -> week[0], () -> { // one record with the whole week, then no record
            // The first pass expects Nepali on Monday's page. The second, with no record, expects
            // no adapter and the empty view shown.
            for (String monday : new String[]{"Nepali", ""}) {
                Fragment t = open(nav, R.string.class_time_table);
                ViewPager p = t.getView().findViewById(R.id.pager);
                idleUntil(() -> p.getAdapter() != null);
                p.setCurrentItem(1);
                layout(nav);
                View page = t.getChildFragmentManager().findFragmentByTag("android:switcher:" + p.getId() + ":1").getView();
                ListView periods = page.findViewById(R.id.listview);
                // A page without an adapter counts as an empty subject here.
                assertEquals(monday, periods.getAdapter() == null ? "" : rowText(periods, 0, R.id.subject));
                assertEquals(monday.isEmpty(), page.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
                week[0] = "[]";
            }
        });
    }

    @Test
    public void screensLeftBeforeTheirRepliesDoNotCrash() throws Exception {
        NavigationActivity nav = student(EMAIL, PASSWORD, false);
        // Each screen is tapped and left before the looper delivers its reply. leave then lets the
        // reply land on the replaced screen.
        for (int screen : new int[]{R.string.notices, R.string.event, R.string.class_time_table}) {
            tap(nav, screen);
            leave(nav, null);
        }
        TestSupport.onServer(path -> path.endsWith("result/list") ? "[]" : "", () -> { // no terms; the time table fails
            // The same happens with an empty term list and a failing time table request.
            for (int screen : new int[]{R.string.result, R.string.class_time_table}) {
                tap(nav, screen);
                leave(nav, null);
            }
        });
        // The result is left while its request is under way.
        RecyclerView terms = open(nav, R.string.result).getView().findViewById(R.id.termTypeRecyclerView);
        idleUntil(() -> terms.getAdapter() != null);
        layout(nav);
        // asked is released when the result request reaches the server. answer holds that reply
        // until leave has switched to Home, so the reply arrives after the result screen is gone.
        Semaphore asked = new Semaphore(0), answer = new Semaphore(0);
        TestSupport.onServer(path -> {
            asked.release();
            // The reply waits on answer, which leave releases only after Home is shown.
            return TestSupport.held(answer, p -> "{\"stat\": \"No result found\"}").apply(path);
        }, () -> {
            terms.findViewHolderForAdapterPosition(0).itemView.performClick();
            idle();
            // The wait is bounded, so a request that never comes fails the test instead of hanging
            // it.
            assertTrue(asked.tryAcquire(20, TimeUnit.SECONDS));
            leave(nav, answer);
        });
    }

    @Test
    public void examTimeTableOfTheClass() {
        NavigationActivity nav = student(EMAIL, PASSWORD, false);
        View exam = open(nav, R.string.exam_time_table).getView();
        ListView list = list(exam);
        // Title and year come from the exam header, and the list has one row per subject.
        assertEquals("Final Exam", text(exam, R.id.title));
        assertEquals("2081", text(exam, R.id.year));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Mathematics|2025-03-16|10:00 - 13:00", texts(row(list, 0), R.id.subject, R.id.date, R.id.time));
    }

    @Test
    public void resultsOfMarksGradingAndNoResultTerms() {
        NavigationActivity nav = student(EMAIL, PASSWORD, false);
        // Term 0 has a marks result, term 1 a grading result and term 2 no result in the server's
        // data.
        open(nav, R.string.result);
        View marks = term(nav, 0);
        assertEquals("Result", nav.getSupportActionBar().getTitle());
        assertEquals("First Terminal Exam (2081)", text(marks, R.id.year));
        assertEquals("Marks", text(marks, R.id.txtmarks));
        ListView list = marks.findViewById(R.id.listview);
        assertEquals("83", rowText(list, 0, R.id.marks));
        assertEquals("67.5", rowText(list, 2, R.id.marks));
        // A marks result hides the footer's grade. The footer is the list's last row.
        assertEquals(View.GONE, footer(list).findViewById(R.id.grade).getVisibility());

        nav.onBackPressed(); // result -> term list
        idle();
        assertTrue(container(nav) instanceof ResultTermTypeFragment);
        // Grading rows show a letter grade in the marks column with the GPA beside it. The footer
        // gives the average, 2.80, as grade B.
        View grading = term(nav, 1);
        list = grading.findViewById(R.id.listview);
        assertEquals("GPA", text(grading, R.id.txtgpa));
        assertEquals("A+", rowText(list, 0, R.id.marks));
        assertEquals("4.00", rowText(list, 0, R.id.gpa));
        assertEquals("C+", rowText(list, 1, R.id.marks));
        assertEquals("C", rowText(list, 2, R.id.marks));
        assertEquals("GPA : 2.80", text(footer(list), R.id.gpa));
        assertEquals("Grade : B", text(footer(list), R.id.grade));

        nav.onBackPressed();
        idle();
        View none = term(nav, 2);
        // A term without results shows the hide panel and its message instead of the list.
        assertEquals(View.VISIBLE, none.findViewById(R.id.hide).getVisibility());
        assertEquals("No result found", text(none, R.id.hidetext));
    }

    @Test
    public void studentWithFeesDueMayNotSeeTheResult() {
        // student2 has fees due, so the result panel is hidden and hidetext gives the reason.
        NavigationActivity nav = student("student2@school.example", "student234", false);
        open(nav, R.string.result);
        View result = term(nav, 0);
        assertEquals(View.GONE, result.findViewById(R.id.show).getVisibility());
        assertEquals("You are not allowed to view result. Please contact to the management department.",
                text(result, R.id.hidetext));
    }

    @Test
    public void settingsChangePasswordAndLanguage() {
        NavigationActivity nav = student(EMAIL, PASSWORD, false);
        View settings = open(nav, R.string.settings).getView();
        // A wrong old password is refused with a toast and changes nothing, so PASSWORD still
        // works on the next line.
        changePassword(settings, "wrong-one", "student999");
        waitForToast("Old password does not match");
        changePassword(settings, PASSWORD, "student999");
        waitForToast("Password changed successfully");
        // A fresh login with the new password proves the change. It is then set back to PASSWORD,
        // so other tests' logins keep working.
        NavigationActivity again = student(EMAIL, "student999", false);
        changePassword(open(again, R.string.settings).getView(), "student999", PASSWORD);
        waitForToast("Password changed successfully");

        // A language switch finishes the activity and starts it again. The returned activity is
        // the restarted one, now in Nepali.
        NavigationActivity nepali = switchLanguage(nav, settings, R.id.radio_nepali);
        assertEquals("सेटिङ", nepali.getSupportActionBar().getTitle());
        assertEquals("नेपाली", text(nepali, R.id.current_language));
        assertEquals("विद्यार्थी", text(nepali, R.id.user_type));
        // Switching back has to use the restarted activity's settings view, because the first
        // activity is finishing.
        NavigationActivity english = switchLanguage(nepali, container(nepali).getView(), R.id.radio_english);
        assertEquals("Settings", english.getSupportActionBar().getTitle());
        assertEquals("English", text(english, R.id.current_language));
        assertEquals("Student", text(english, R.id.user_type));
    }

    @Test
    public void attendanceTabMadeAgainAndScreensLeftOrFailing() throws Exception {
        NavigationActivity nav = student(EMAIL, PASSWORD, false);
        // Moving two tabs away takes tab 0 beyond the ViewPager's default offscreen limit of one
        // page, so selecting it again creates its view anew.
        tab(nav, 1);
        tab(nav, 2);
        View again = tab(nav, 0); // the attendance tab's view is made again
        TestSupport.settle();
        // After settling, no dialog from the recreated tab may still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        // gate holds every reply, each an empty body, until it is released below. This leaves the
        // month change and the first password change waiting.
        Semaphore gate = new Semaphore(0);
        TestSupport.onServer(TestSupport.held(gate, path -> ""), () -> { // the attendance tab, then Settings with a password change, left before their replies
            ((Spinner) again.findViewById(R.id.sortby)).setSelection(10);
            TestSupport.layout(nav.getWindow().getDecorView());
            idle();
            tap(nav, R.string.settings);
            idle();
            changePassword(container(nav).getView(), PASSWORD, "student999");
            // Tapping Settings again replaces the fragment while its password request is still
            // pending.
            tap(nav, R.string.settings);
            // Releasing lets the held empty replies reach screens that have already been replaced.
            gate.release();
            TestSupport.settle();
            changePassword(container(nav).getView(), PASSWORD, "student999"); // no reply
            waitForToast("Something Went Wrong. Please Try Again.");
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileShowsDetailsAndUploadsACroppedNewPhoto() throws Exception {
        NavigationActivity nav = student(EMAIL, PASSWORD, false);
        open(nav, R.string.profile);
        // follow returns the activity the Profile row started, so it can be driven directly.
        final ProfileFragment profile = TestSupport.follow(nav);
        waitForText(profile.getWindow().getDecorView(), R.id.name, "Aarav Shrestha");
        assertEquals("Grade: Five Sec: A Roll: 1|Parent: Ram Shrestha|Kupondole, Lalitpur|6|1|2", texts(profile.getWindow()
                .getDecorView(), R.id.details, R.id.parent, R.id.address, R.id.present, R.id.absent, R.id.late));

        // A 40 by 20 image filled with one ARGB colour, red 0x22, is written to the cache to stand
        // as the gallery pick. That red value is what the header check looks for.
        File picked = new File(profile.getCacheDir(), "picked.png");
        Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        wide.eraseColor(0xff2266aa);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(profile);
        profile.findViewById(R.id.img).performClick();
        Intent gallery = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Returning the picked file to the gallery request makes the profile start the cropper.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivity();
        // The cropper runs on the real intent, and its result code and intent are handed back to
        // the profile, which uploads the cropped photo.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // A fresh login loads the header image from the server, so it shows the uploaded photo.
        final ImageView header = student(EMAIL, PASSWORD, false).findViewById(R.id.imageView); // as the server now serves it
        idleUntil(() -> header.getDrawable() instanceof TransitionDrawable // Glide fades it in
                && ((TransitionDrawable) header.getDrawable()).getDrawable(1).getCurrent() instanceof GlideBitmapDrawable);
        Bitmap photo = ((GlideBitmapDrawable) ((TransitionDrawable) header.getDrawable()).getDrawable(1).getCurrent()).getBitmap();
        // The centre pixel's red must be within 8 of 0x22, which allows for scaling and
        // compression.
        assertEquals(0x22, Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)), 8);
    }

    @Test
    public void storedPushTokenIsSentAtStart() throws Exception {
        // remember-me is needed so the login screen below forwards on its own.
        student(EMAIL, PASSWORD, true);
        ApiInterface api = ApiClient.getApiClient().create(ApiInterface.class);
        api.registerFcmToken("21", "").execute(); // no token recorded for this student before the start
        // The device count is read before the start, so the check compares against it rather than
        // a fixed number.
        int before = registeredDevices(api);
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Stores a token where the token service would, so the next start finds it.
        app.getSharedPreferences(app.getString(R.string.FCM_PREF), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.FCM_TOKEN), "token-s12").commit();
        Activity started = TestSupport.follow(TestSupport.loginScreen()); // remember-me forwards at once
        assertEquals(NavigationActivity.class, started.getClass());
        // Starting NavigationActivity sends the stored token, which raises the count by exactly
        // one.
        idleUntil(() -> registeredDevices(api) == before + 1);
        // Sets the student's token back to empty, as it was before the start.
        api.registerFcmToken("21", "").execute();
    }

    // ---- steps ----

    private static int registeredDevices(ApiInterface api) throws java.io.IOException {
        // Strips every non-digit from the message and parses what is left. A message whose only
        // digit is 3 gives 3, while digits from separate places in the text are joined.
        String message = api.hitNotificationUrl().execute().body().getMessage();
        return Integer.parseInt(message.replaceAll("\\D", ""));
    }

    /**
     * Waits for HomeFragment, so callers start from the home screen with its data loaded.
     */
    private static NavigationActivity student(String email, String password, boolean rememberMe) {
        final NavigationActivity nav = TestSupport.login(email, password, rememberMe);
        idleUntil(() -> container(nav) instanceof HomeFragment);
        layout(nav);
        return nav;
    }

    /** Clicks the drawer row with that title and returns the fragment now in the container. */
    private static Fragment open(NavigationActivity nav, int title) {
        // The first layout binds the drawer rows. After the click, the looper runs and the new
        // fragment is laid out and its data waited for.
        layout(nav);
        tap(nav, title);
        idle();
        layout(nav);
        return container(nav);
    }

    /** Clicks the drawer row with that title; the screen opens when the main looper next runs. */
    private static void tap(NavigationActivity nav, int title) {
        RecyclerView rows = nav.findViewById(R.id.nav_recyclerView);
        TestSupport.layout(nav.getWindow().getDecorView());
        // Rows are matched by their shown title against the string resource, so this also works
        // after a language switch.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.nav_title).equals(nav.getString(title))) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no drawer row " + nav.getString(title));
    }

    /** Opens Home before the reply of the screen shown (let through by the semaphore, if any) and waits for it. */
    private static void leave(NavigationActivity nav, Semaphore reply) {
        // Home is shown, and the looper run, before the held reply is released, so the reply is
        // handled after the screen has changed.
        tap(nav, R.string.home);
        idle();
        if (reply != null) reply.release();
        // Waits until no dialog is showing, i.e. the left screen's progress dialog has been
        // closed.
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(container(nav) instanceof HomeFragment);
    }


    /** Selects the home tab and returns its view. */
    private static View tab(NavigationActivity nav, int position) {
        HomeFragment home = (HomeFragment) container(nav);
        ((TabLayout) home.getView().findViewById(R.id.indicator)).getTabAt(position).select();
        layout(nav);
        ViewPager pager = home.getView().findViewById(R.id.pager);
        // Finds the tab's page fragment by the FragmentPagerAdapter tag for that position.
        return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    /** Taps a subject row and returns the NoteActivity it starts. */
    private static Activity openRow(NavigationActivity nav, ListView subjects, int position) {
        row(subjects, position).performClick();
        // The tap only records a started intent; launching it is a separate step.
        Intent intent = shadowOf(nav).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        return TestSupport.launch(intent);
    }

    /** Taps a term in the result list and waits for that term's result. */
    private static View term(NavigationActivity nav, int position) {
        RecyclerView terms = container(nav).getView().findViewById(R.id.termTypeRecyclerView);
        idleUntil(() -> terms.getAdapter() != null);
        layout(nav);
        // View holders exist only after layout, which is why layout runs before the click.
        terms.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        final ResultFragment result = (ResultFragment) container(nav);
        // The wait ends either on rows or on the hide panel, which covers both results and their
        // absence.
        idleUntil(() -> ((ListView) result.getView().findViewById(R.id.listview)).getAdapter() != null
                || result.getView().findViewById(R.id.hide).getVisibility() == View.VISIBLE);
        return result.getView();
    }

    private static void changePassword(View settings, String old, String changed) {
        ((EditText) settings.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) settings.findViewById(R.id.newPassword)).setText(changed);
        settings.findViewById(R.id.submit).performClick();
    }

    private static NavigationActivity switchLanguage(NavigationActivity nav, View settings, int radio) {
        // Opens the language dialog. Its own change_language button, clicked below, applies the
        // checked choice.
        settings.findViewById(R.id.change_language).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        dialog.findViewById(R.id.change_language).performClick();
        assertTrue(nav.isFinishing());
        Intent restart = shadowOf(nav).getNextStartedActivity();
        // The setting extra makes the restarted NavigationActivity open SettingsFragment.
        assertTrue(restart.getBooleanExtra("setting", false));
        NavigationActivity restarted = TestSupport.launch(restart);
        idleUntil(() -> container(restarted) instanceof SettingsFragment);
        // Settles and checks again, so that nothing arriving after the restart replaces Settings.
        TestSupport.settle();
        assertTrue(container(restarted) instanceof SettingsFragment);
        return restarted;
    }

    private static void select(Activity a, View fragment, int spinner, int position) {
        ((Spinner) fragment.findViewById(spinner)).setSelection(position);
        // The spinner's selection is handled through layout and the looper, and the new data is
        // then waited for.
        layout(a);
        idle();
    }

    private static void waitForText(final View root, final int id, final String expected) {
        idleUntil(() -> expected.equals(text(root, id)));
    }

    /** The screen's list, once its rows have arrived. */
    private static ListView list(View screen) {
        final ListView list = screen.findViewById(R.id.listview);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static void waitForToast(final String expected) {
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View footer(ListView list) {
        // The footer is the adapter's last row, e.g. with 3 subject rows the count is 4 and the
        // footer sits at position 3.
        return row(list, list.getAdapter().getCount() - 1);
    }

    private static String rowText(ListView list, int position, int id) {
        return text(row(list, position), id);
    }

    private static String texts(View root, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            // Puts '|' only between values, e.g. totals 9, 6, 1 and 2 give "9|6|1|2".
            all.append(all.length() > 0 ? "|" : "").append(text(root, id));
        }
        return all.toString();
    }

    private static void layout(Activity a) {
        TestSupport.layout(a.getWindow().getDecorView());
        idle(); // then wait for the screen's data, as its progress dialog tells
        // Passes when no dialog was ever shown, when the latest dialog is not a ProgressDialog, or
        // when it has been dismissed.
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void idle() {
        // Runs only tasks already queued on the main looper; it does not wait for background work.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
