/*
 * Drives the teacher side of the app end to end under Robolectric. Each test logs in through
 * TestSupport, checks a class in ChooseSubjectActivity, then works NavigationTeacherActivity
 * through its drawer rows, home tabs, follow-up activities and dialogs, and checks what the
 * server's replies put on screen. The private steps at the bottom do the taps: teacher builds the
 * navigation activity, drawer and tab switch screens and hand back the fragment shown, listOf
 * waits for a list to fill, find and row locate rows by their description text, and
 * submitAndReturn drives an add or edit form and brings the controller back to resumed. The static
 * chooser list is shared state, rewritten by each teacher call and read by the first test. Tests
 * that swap the server with TestSupport.onServer make their checks inside its callback, while that
 * handler is in place.
 */
package com.pelberel.schoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.pelberel.schoolapp.TestSupport.container;
import static com.pelberel.schoolapp.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

/** The teacher's class chooser, drawer rows and home tabs, driven as the teacher does. */
@RunWith(RobolectricTestRunner.class)
public class TeacherScreensTest {

    /** The chooser lists the teacher's classes; Done opens the teacher's screen for the checked one. */
    @Test
    public void chooserOpensTeacherScreenWithClassInHeader() throws Exception {
        // This first teacher call also fills chooser with every radio text the chooser showed, in
        // order, so the next assertion checks the whole class list and not just the one picked.
        Activity nav = teacher("teacher1@school.example", "teacher123", "Five", "Science").get();
        assertEquals(java.util.Arrays.asList("Grade:Five\nSection:A\nSubject:Mathematics", "Grade:Five\nSection:A\nSubject:Science",
                "Grade:Six\nSection:A\nSubject:Science"), chooser);
        assertEquals("Grade : Five", text(nav, R.id.grade));
        assertEquals("Section : A", text(nav, R.id.section));
        // The subject label is checked only by its ending, so whatever text comes before the
        // subject name is not pinned down.
        assertTrue(text(nav, R.id.subject).endsWith("Science"));
        // The Mark attendance row shows for Five and Science here but is absent for Six and
        // Science below, so the drawer's rows depend on the class chosen.
        assertTrue(drawerTitles(nav).contains(nav.getString(R.string.mark_attendance)));
        assertTrue(container(nav) instanceof com.pelberel.schoolapp.fragments.TeacherHomeFragment);

        // A second login goes through the same steps, and nav now points at a new activity built
        // for the other class.
        nav = teacher("teacher1@school.example", "teacher123", "Six", "Science").get();
        assertEquals("Grade : Six", text(nav, R.id.grade));
        assertFalse(drawerTitles(nav).contains(nav.getString(R.string.mark_attendance)));

        // The class list fails to load: the chooser says so and closes its dialog; Done leaves it standing.
        Activity teacher = nav;
        // Every path now gets an empty body, so the chooser's class request comes back empty; the
        // checks run inside the callback while this handler is installed.
        TestSupport.onServer(path -> "", () -> {
            Activity choose = TestSupport.launch(new Intent(teacher, ChooseSubjectActivity.class));
            TestSupport.idleUntil(() -> "Information not available".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            // With no class list loaded, Done does not navigate, which isFinishing staying false
            // shows.
            choose.findViewById(R.id.done).performClick();
            assertFalse(choose.isFinishing());
        });
    }


    /** The Attendance tab shows each student's totals; a row opens that student's records, whose filters work. */
    @Test
    public void attendanceTabOpensStudentRecordsWithFilters() {
        Activity nav = teacher("teacher1@school.example", "teacher123", "Five", "Mathematics").get();
        // Tab 0 is the Attendance tab; listOf waits until at least two students are listed.
        ListView roster = listOf(tab(nav, 0), 2);
        // Rows are built straight from the adapter with a null convertView, so no layout pass of
        // the ListView is needed to read them.
        View row = roster.getAdapter().getView(0, null, roster);
        String name = text(row, R.id.name);
        String total = text(row, R.id.total);
        String absent = text(row, R.id.absent);
        // The roster row's counts must add up, for example a total of 20 from 17 present, 2 absent
        // and 1 late.
        assertEquals(Integer.parseInt(total), Integer.parseInt(text(row, R.id.present))
                + Integer.parseInt(absent) + Integer.parseInt(text(row, R.id.late)));
        row.performClick();
        // follow returns the activity the row click started, already set up.
        Activity records = TestSupport.follow(nav);
        assertEquals(StudentAttendanceActivity.class, records.getClass());
        assertEquals(name, records.getTitle().toString());
        final ListView list = records.findViewById(R.id.listview);
        final TextView shownTotal = records.findViewById(R.id.total);
        // The records load after a reply, so the wait is for both the adapter and the header total
        // to match the roster row; then there is one record row per day counted in the total.
        TestSupport.idleUntil(() -> list.getAdapter() != null && shownTotal.getText().toString().equals(total));
        assertEquals(Integer.parseInt(total), list.getAdapter().getCount());

        ((android.widget.Spinner) records.findViewById(R.id.type)).setSelection(3); // Absent
        // Item 3 of the type spinner filters to absences: the present figure shows "-" and the
        // list shrinks to the absent count from the roster row.
        TestSupport.idleUntil(() -> "-".equals(text(records, R.id.present)) && list.getAdapter().getCount() == Integer.parseInt(absent));
        assertEquals(absent, text(records, R.id.absent));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row left after filtering must carry the absent status letter.
            assertEquals("A", text(list.getAdapter().getView(i, null, list), R.id.status));
        }
    }

    /** The Notes tab lists the teacher's notes; add, edit and delete one (the list follows); a note's file opens. */
    @Test
    public void notesTabAddEditDeleteAndFileOpens() throws Exception {
        ActivityController<NavigationTeacherActivity> c = teacher("teacher1@school.example", "teacher123", "Five", "Mathematics");
        Activity nav = c.get();
        // Tab 1 is the Notes tab; the wait is for at least one note.
        ListView notes = listOf(tab(nav, 1), 1);
        int before = notes.getAdapter().getCount();
        View fractions = row(notes, "Fractions, chapter 3");
        // The download button starts an ACTION_VIEW intent, and the test opens the intent's URL
        // itself to check that the file's first line is there.
        fractions.findViewById(R.id.download).performClick();
        Intent open = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(open.getDataString()).openStream(), "UTF-8")) {
            assertTrue(in.nextLine().startsWith("Fractions:"));
        }

        // The nanoTime suffix keeps the title unique, so a note left by an earlier run cannot
        // match find or row.
        String title = "Long division " + System.nanoTime();
        tab(nav, 1).getView().findViewById(R.id.addNewNote).performClick();
        // Null homework and date make submitAndReturn fill only the title field, the only field
        // the note form is given here.
        submitAndReturn(c, title, null, null);
        notes = listOf(tab(nav, 1), before + 1);
        row(notes, title).findViewById(R.id.edit).performClick();
        // submitAndReturn hands back the text the title field held before typing, so this shows
        // the edit form opened filled with the note's current title.
        assertEquals(title, submitAndReturn(c, title + " (edited)", null, null));
        notes = listOf(tab(nav, 1), before + 1);
        // The count stays at before plus one and the old title is gone, so editing replaced the
        // note rather than adding another.
        assertNull(find(notes, title));

        row(notes, title + " (edited)").findViewById(R.id.delete).performClick();
        // confirm taps the positive button of the delete confirmation dialog.
        confirm();
        // A final copy is needed for use inside the lambda.
        final ListView shown = notes;
        TestSupport.idleUntil(() -> shown.getAdapter().getCount() == before);
        assertNull(find(notes, title + " (edited)"));
        assertEquals("Note deleted successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Going back to Home through the drawer builds the tabs again, so this count comes from a
        // new server reply rather than the old list.
        assertEquals(before, listOf(tab(reopenHome(c), 1), before).getAdapter().getCount());
    }

    /** The Assignment tab lists, adds, edits and deletes assignments; a row shows its details. */
    @Test
    public void assignmentTabAddEditDeleteAndDetails() {
        ActivityController<NavigationTeacherActivity> c = teacher("teacher1@school.example", "teacher123", "Five", "Mathematics");
        Activity nav = c.get();
        // Tab 2 is the Assignment tab.
        ListView list = listOf(tab(nav, 2), 1);
        int before = list.getAdapter().getCount();
        String title = "Exercise 4.1 " + System.nanoTime();
        tab(nav, 2).getView().findViewById(R.id.addAssignment).performClick();
        // Passing homework and a date makes submitAndReturn also fill those two fields of the
        // assignment form.
        submitAndReturn(c, title, "Questions 1 to 5.", "2025-02-01");
        list = listOf(tab(nav, 2), before + 1);
        row(list, title).performClick();
        // A tap on the row itself, not on its buttons, opens a details dialog, read here as the
        // latest dialog.
        android.app.Dialog details = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Questions 1 to 5.", ((TextView) details.findViewById(R.id.assignment)).getText().toString());
        assertEquals("2025-02-01", ((TextView) details.findViewById(R.id.submissionDate)).getText().toString());
        // OK closes the dialog before the row's edit button is used.
        details.findViewById(R.id.ok).performClick();

        row(list, title).findViewById(R.id.edit).performClick();
        assertEquals(title, submitAndReturn(c, title + " (edited)", "Questions 1 to 8.", "2025-02-03"));
        list = listOf(tab(nav, 2), before + 1);
        assertNull(find(list, title));
        // The edited row shows the new submission date, so the edit reached the list.
        assertEquals("2025-02-03", text(row(list, title + " (edited)"), R.id.submissionDate));

        row(list, title + " (edited)").findViewById(R.id.delete).performClick();
        confirm();
        final ListView shown = list;
        // The delete reloads the list, so the wait is for an adapter whose count is back to the
        // starting figure.
        TestSupport.idleUntil(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == before);
        assertNull(find(list, title + " (edited)"));
    }


    /** Mark attendance shows today's roster; taps cycle Present, Absent, Late; Mark stores it and the screens show it. */
    @Test
    public void markAttendanceCyclesStoresAndShows() {
        // This login's class for Six and Mathematics has the Mark attendance row and a roster of
        // one student.
        Activity nav = teacher("teacher2@school.example", "teacher234", "Six", "Mathematics").get();
        // The roster is a plain ViewGroup with one child per student, not a ListView, so rows are
        // read through getChildAt.
        final ViewGroup roster = drawer(nav, R.string.mark_attendance).getView().findViewById(R.id.container);
        TestSupport.idleUntil(() -> roster.getChildCount() == 1);
        assertEquals("Bina Shrestha", text(roster.getChildAt(0), R.id.name));
        android.widget.Button status = roster.getChildAt(0).findViewById(R.id.attendance);
        // The starting status is not fixed, so the loop taps until Present; from there one tap
        // gives Absent and the next gives Late.
        while (!status.getText().toString().equals("Present")) {
            status.performClick();
        }
        status.performClick();
        assertEquals("Absent", status.getText().toString());
        status.performClick();
        assertEquals("Late", status.getText().toString());

        nav.findViewById(R.id.mark).performClick();
        // Besides the toast with the saved count, the wait requires a new button object in the
        // row, which shows that the roster was built again after saving; the rebuilt row must
        // still read Late.
        TestSupport.idleUntil(() -> "Attendance saved for 1 students".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                && roster.getChildCount() == 1 && roster.getChildAt(0).findViewById(R.id.attendance) != status);
        assertEquals("Late", text(roster.getChildAt(0), R.id.attendance));

        // Back to Home, where tab 0 lists the student whose records are then opened.
        drawer(nav, R.string.home);
        ListView students = listOf(tab(nav, 0), 1);
        students.getAdapter().getView(0, null, students).performClick();
        Activity records = TestSupport.follow(nav);
        final ListView list = records.findViewById(R.id.listview);
        // Today's date in ISO form, as the records rows are expected to show it.
        final String today = java.time.LocalDate.now().toString();
        // The newest record is taken to be the last adapter position, and the wait is until that
        // row is today's.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && today.equals(
                text(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), R.id.date)));
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("L", text(row, R.id.status));
        // A record marked Late must not show "NO" in its late mark column.
        assertFalse("NO".equals(text(row, R.id.latemark)));
    }

    /** Message lists the class's guardians; unread rows stand out; the chat shows what both sides write. */
    @Test
    public void messageGuardianChatBothWaysAndUnreadRows() {
        Activity nav = teacher("teacher2@school.example", "teacher234", "Six", "English").get();
        // The same room name is used for writing as the parent and for the chat the teacher opens.
        String room = "12_41";
        // The parent writes before the guardian list opens, so the guardian's row starts unread.
        parentWrites(room, "Is the field trip on Friday?");

        ListView guardians = listOf(drawer(nav, R.string.message), 1);
        View row = guardians.getAdapter().getView(0, null, guardians);
        assertEquals("Ram Shrestha", text(row, R.id.name));
        assertEquals("Parents of Bina Shrestha", text(row, R.id.subject));
        // Idling lets the unread lookup finish and recolour the name before its colour is read.
        shadowOf(Looper.getMainLooper()).idle();
        // An unread row's name takes this fixed colour.
        assertEquals(0xff3300ff, ((TextView) row.findViewById(R.id.name)).getCurrentTextColor());

        row.performClick();
        Activity chat = TestSupport.follow(nav);
        assertEquals(ChatActivity.class, chat.getClass());
        ListView messages = chat.findViewById(R.id.listview);
        assertEquals("Is the field trip on Friday?", lastMessage(messages));
        ((android.widget.EditText) chat.findViewById(R.id.textInput)).setText("Yes, at 9 am.");
        // The sent text must appear as the chat's last row at once.
        chat.findViewById(R.id.btnSend).performClick();
        assertEquals("Yes, at 9 am.", lastMessage(messages));
        // A message written after the chat opened must still show up, so the chat listens to the
        // room rather than loading it only once.
        parentWrites(room, "Thank you!");
        assertEquals("Thank you!", lastMessage(messages));

        // After the chat was opened, the guardian row's name is back to the black colour resource,
        // so opening the chat marked the room read.
        guardians = listOf(drawer(nav, R.string.message), 1);
        row = guardians.getAdapter().getView(0, null, guardians);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(nav.getResources().getColor(R.color.black), ((TextView) row.findViewById(R.id.name)).getCurrentTextColor());
    }

    /** Settings chooses another class (header and Mark attendance row follow) and the language. */
    @Test
    public void settingsClassAndLanguage() {
        ActivityController<NavigationTeacherActivity> c = teacher("teacher1@school.example", "teacher123", "Five", "Mathematics");
        final Activity nav = c.get();
        View settings = drawer(nav, R.string.settings).getView();
        // Pausing and resuming must not swap Settings back for Home; the next idle and assertion
        // check the same fragment view is still shown.
        c.pause().resume(); // Settings, opened from Home, stays after a pause
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings, container(nav).getView());
        RadioGroup classes = settings.findViewById(R.id.subjects);
        // Every radio whose text contains Six is tapped; in a RadioGroup the last one tapped stays
        // checked.
        for (int i = 0; i < classes.getChildCount(); i++) {
            if (((RadioButton) classes.getChildAt(i)).getText().toString().contains("Six")) {
                classes.getChildAt(i).performClick();
            }
        }
        settings.findViewById(R.id.done).performClick();
        assertEquals("Class chosen", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("Grade : Six", text(nav, R.id.grade));
        // The header and drawer follow the new class at once, and for this class the Mark
        // attendance row goes away.
        assertFalse(drawerTitles(nav).contains(nav.getString(R.string.mark_attendance)));

        // This button opens the language dialog, whose own change_language button applies the
        // choice.
        settings.findViewById(R.id.change_language).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radio_nepali)).setChecked(true);
        dialog.findViewById(R.id.change_language).performClick();
        // Changing the language finishes the activity; follow picks up the new one, whose title is
        // in Nepali and which opens on Settings again.
        assertTrue(nav.isFinishing());
        Activity again = TestSupport.follow(nav);
        assertEquals(NavigationTeacherActivity.class, again.getClass());
        assertEquals("सेटिङ", again.getTitle().toString());
        assertTrue(container(again) instanceof com.pelberel.schoolapp.fragments.SettingsFragment);
    }

    /** Events, notices, class and exam time tables for the chosen class. */
    @Test
    public void eventsNoticesAndTimeTablesOfChosenClass() {
        Activity nav = teacher("teacher1@school.example", "teacher123", "Six", "Science").get();
        // Six and Science has exactly three events, so waiting for three and counting three check
        // the same figure.
        assertEquals(3, listOf(drawer(nav, R.string.event), 3).getAdapter().getCount());

        ListView notices = listOf(drawer(nav, R.string.notices), 1);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < notices.getAdapter().getCount(); i++) {
            titles.add(text(notices.getAdapter().getView(i, null, notices), R.id.title));
        }
        // Notices are filtered by the chosen class: one for Six shows, one for Five does not.
        assertTrue(titles.contains("Grade Six A: field trip"));
        assertFalse(titles.contains("Grade Five A: science project"));

        Fragment table = drawer(nav, R.string.class_time_table);
        final ViewPager days = table.getView().findViewById(R.id.pager);
        // The days pager gets its adapter only after the timetable reply, so the wait comes before
        // paging.
        TestSupport.idleUntil(() -> days.getAdapter() != null);
        days.setCurrentItem(0); // Sunday
        // A ViewPager only creates its page fragments after a measure and layout pass, so the
        // pager is given a fixed 600 by 1000 size first.
        days.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 600, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and position,
        // so this tag finds page 0 in the timetable's child fragment manager.
        ListView sunday = table.getChildFragmentManager().findFragmentByTag("android:switcher:" + days.getId() + ":0")
                .getView().findViewById(R.id.listview);
        assertEquals(5, sunday.getAdapter().getCount());
        // Position 4 is the last of Sunday's five periods.
        assertEquals("Social Studies", text(sunday.getAdapter().getView(4, null, sunday), R.id.subject));

        ListView list = listOf(drawer(nav, R.string.exam_time_table), 4);
        assertEquals(4, list.getAdapter().getCount());
        // The exam name is a heading in the fragment's view, outside the list rows.
        assertEquals("Final Exam", text(container(nav).getView(), R.id.title));
        assertEquals("Social Studies", text(list.getAdapter().getView(3, null, list), R.id.subject));
    }

    /** A failed subjects request at the start shows a toast and no screen. */
    @Test
    public void failedSubjectsRequestShowsAToast() throws Exception {
        // The login and class choice come first; the activity built inside the callback gets no
        // intent, so it starts from whatever that login left behind.
        teacher("teacher1@school.example", "teacher123", "Five", "Mathematics");
        TestSupport.onServer(path -> "", () -> {
            Activity nav = Robolectric.buildActivity(NavigationTeacherActivity.class).setup().get();
            TestSupport.idleUntil(() -> "Information not available".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            // A failed subjects request leaves the container with no fragment.
            assertNull(container(nav));
        });
    }

    /** Callbacks of screens left (drawer row, records screen turned) before their replies come throw nothing. */
    @Test
    public void screensLeftBeforeTheirRepliesThrowNothing() throws Exception {
        Activity nav = teacher("teacher2@school.example", "teacher234", "Six", "Mathematics").get();
        ListView students = listOf(tab(nav, 0), 1);
        final ViewGroup roster = drawer(nav, R.string.mark_attendance).getView().findViewById(R.id.container);
        TestSupport.idleUntil(() -> roster.getChildCount() == 1);
        // The semaphore starts with no permits, and the held handler answers only after
        // gate.release, so every request started below is still waiting while its screen is left.
        Semaphore gate = new Semaphore(0);
        TestSupport.onServer(TestSupport.held(gate, path -> ""), () -> {
            nav.findViewById(R.id.mark).performClick();
            students.getAdapter().getView(0, null, students).performClick();
            // The records screen is built from the intent the row click started and then recreated
            // while its request is still waiting.
            Robolectric.buildActivity(StudentAttendanceActivity.class, TestSupport.nextStarted(nav)).setup().recreate();
            drawer(nav, R.string.home);
            tab(nav, 0); // attendance and notes
            drawer(nav, R.string.message);
            drawer(nav, R.string.mark_attendance);
            drawer(nav, R.string.home);
            tab(nav, 2); // assignments
            drawer(nav, R.string.settings);
            // Releasing the gate lets all waiting replies arrive and settle runs them; the test
            // passes if none of them throws and Settings is still shown.
            gate.release();
            TestSupport.settle();
            assertTrue(container(nav) instanceof com.pelberel.schoolapp.fragments.SettingsFragment);
        });
    }

    /** Mark before the roster came does nothing; a failed Mark keeps the marks. */
    @Test
    public void markAttendanceFailuresKeepTheMarks() throws Exception {
        Activity nav = teacher("teacher2@school.example", "teacher234", "Six", "Mathematics").get();
        // A one-element array lets the server lambda see the roster text changed later in the
        // test.
        String[] roster = {""};
        // Requests ending in /mark get an empty body, which fails the save; every other request
        // gets roster[0], empty at first.
        TestSupport.onServer(path -> path.endsWith("/mark") ? "" : roster[0], () -> {
            drawer(nav, R.string.mark_attendance);
            TestSupport.settle();
            // Mark is tapped while the empty roster has no rows, and the test only requires that
            // nothing breaks.
            nav.findViewById(R.id.mark).performClick();

            // From now on the roster request returns one student, so opening the screen again
            // fills it.
            roster[0] = "[{\"user_id\":\"23\",\"full_name\":\"Bina Shrestha\",\"roll_no\":\"1\"}]";
            final ViewGroup rows = drawer(nav, R.string.mark_attendance).getView().findViewById(R.id.container);
            TestSupport.idleUntil(() -> rows.getChildCount() == 1);
            android.widget.Button status = rows.getChildAt(0).findViewById(R.id.attendance);
            // One tap moves the new row to Absent, the mark the failed save must keep.
            status.performClick();
            nav.findViewById(R.id.mark).performClick();
            TestSupport.settle();
            assertEquals("Something Went Wrong. Please Try Again.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals("Absent", text(rows.getChildAt(0), R.id.attendance));
            // The button still cycles after the failure: the next tap gives Late.
            status.performClick();
            assertEquals("Late", status.getText().toString());
        });
    }

    /** Deleting the class's only assignment empties the list. */
    @Test
    public void deletingTheOnlyAssignmentEmptiesTheList() throws Exception {
        Activity nav = teacher("teacher1@school.example", "teacher123", "Six", "Science").get();
        // The flag flips on the delete request; list requests before it get one assignment and
        // after it an empty array.
        boolean[] deleted = {false};
        TestSupport.onServer(path -> {
            if (path.endsWith("/delete")) {
                deleted[0] = true;
                return "{\"message\":\"Deleted\"}";
            }
            return deleted[0] ? "[]" : "[{\"id\":\"9\",\"title\":\"Only one\"}]";
        }, () -> {
            // Going Home rebuilds the tabs, so the assignment list is fetched through this
            // handler.
            drawer(nav, R.string.home);
            ListView list = listOf(tab(nav, 2), 1);
            row(list, "Only one").findViewById(R.id.delete).performClick();
            confirm();
            TestSupport.settle();
            // An empty reply must empty the list rather than leave the deleted row.
            assertEquals(0, list.getAdapter().getCount());
        });
    }

    /** A teacher who left the class chooser and came back through a notification taps Done with no class checked. */
    @Test
    public void settingsDoneWithNoClassChecked() {
        // This login passes true as its last argument, unlike teacher, and no class is checked
        // before moving on.
        final Activity choose = TestSupport.login("teacher1@school.example", "teacher123", true);
        TestSupport.idleUntil(() -> ((ViewGroup) choose.findViewById(R.id.subjects)).getChildCount() > 0);
        // The navigation activity is built with no intent, as when it is reached without passing
        // through the chooser's Done.
        Activity nav = Robolectric.buildActivity(NavigationTeacherActivity.class).setup().get();
        drawer(nav, R.string.settings).getView().findViewById(R.id.done).performClick();
        // Done with no class checked keeps Settings in the container.
        assertTrue(container(nav) instanceof com.pelberel.schoolapp.fragments.SettingsFragment);
    }

    // ---- steps ----

    /** The class texts the last chooser listed. */
    private static final List<String> chooser = new ArrayList<>();

    /** Writes a message into the room as the parent's ChatActivity does (user 41, unread). */
    private static void parentWrites(String room, String text) {
        // The room is a child of the database root, the same path the chat screen reads.
        com.google.firebase.database.DatabaseReference ref = com.google.firebase.database.FirebaseDatabase.getInstance()
                .getReference().child(room);
        java.util.Map<String, Object> m = new java.util.HashMap<>();
        // The keys are the fields a chat message carries; status "n" is what marks the message
        // unread for the guardian list.
        m.put("username", "41");
        m.put("name", "Ram Shrestha");
        m.put("msg", text);
        m.put("date", "01/02/2025");
        m.put("time", "9:00 AM");
        m.put("status", "n");
        m.put("profile", "12_teacher.jpg");
        // push makes a new unique key, so each call adds a message instead of overwriting the last
        // one.
        ref.child(ref.push().getKey()).updateChildren(m);
        // Idling delivers the change to any listeners on the main looper before the caller checks
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the chat's last message row (drawn, as the screen draws it). */
    private static String lastMessage(ListView messages) {
        shadowOf(Looper.getMainLooper()).idle();
        // The chat's ListView adapter is a HeaderViewListAdapter, so the wrapped adapter is used
        // to index real messages without counting headers or footers.
        Adapter a = ((android.widget.HeaderViewListAdapter) messages.getAdapter()).getWrappedAdapter();
        View row = a.getView(a.getCount() - 1, null, messages);
        // A second idle lets work posted while the row was built finish before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return text(row, R.id.mytext);
    }

    /** The home tab at the index, its view made by the pager (the tab tapped as the user does). */
    private static Fragment tab(Activity nav, int index) {
        // The container must hold the home fragment, whose view has the tab indicator and the
        // pager.
        View view = container(nav).getView();
        ((android.support.design.widget.TabLayout) view.findViewById(R.id.indicator)).getTabAt(index).select();
        ViewPager pager = view.findViewById(R.id.pager);
        // Without a measure and layout pass the pager creates no page fragments, and the tab's
        // view would be null.
        pager.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 600, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The assertion that the item has a view shows getItem gave back the instance the pager
        // attached.
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        assertNotNull(f.getView());
        return f;
    }

    /** The fragment's list once the server's answer fills it with at least min rows. */
    private static ListView listOf(Fragment f, final int min) {
        final ListView list = f.getView().findViewById(R.id.listview);
        // The wait is until the adapter exists and has at least min rows; a min of 1 just waits
        // for a non-empty list.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= min);
        return list;
    }

    /**
     * Scans every row, building each afresh from the adapter, and returns the first whose
     * description text equals the given text exactly, or null when none does.
     */
    private static View find(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.description).equals(text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Like find, but fails the test with the missing text when no row matches.
     */
    private static View row(ListView list, String text) {
        View row = find(list, text);
        assertNotNull("no row " + text, row);
        return row;
    }

    /** In the add/edit screen the last tap opened: fills the fields, submits, and comes back; returns the old title. */
    private static String submitAndReturn(ActivityController<NavigationTeacherActivity> c, String title, String homework, String date) {
        // Pausing and stopping the controller moves the navigation activity behind the form as
        // Android would; restarting and resuming it afterwards lets it reload its lists.
        c.pause().stop();
        final Activity form = TestSupport.follow(c.get());
        android.widget.EditText field = form.findViewById(R.id.title);
        // The field's text before typing is the title an edit form opened with; an add form gives
        // whatever the empty field holds.
        String old = field.getText().toString();
        field.setText(title);
        if (homework != null) {
            ((android.widget.EditText) form.findViewById(R.id.homework)).setText(homework);
            ((android.widget.EditText) form.findViewById(R.id.submissionDate)).setText(date);
        }
        form.findViewById(R.id.submit).performClick();
        // The form finishes only after the server answers the submit, so the wait is on
        // isFinishing.
        TestSupport.idleUntil(() -> form.isFinishing());
        c.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return old;
    }

    /**
     * Taps the positive button of the latest dialog, which must be a support AlertDialog.
     */
    private static void confirm() {
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Tapping Home in the drawer builds the home fragment again, and the same activity is returned
     * for tab lookups.
     */
    private static Activity reopenHome(ActivityController<NavigationTeacherActivity> c) {
        drawer(c.get(), R.string.home);
        return c.get();
    }

    /** Logs in, checks the class whose radio text names the grade and subject, and taps Done. */
    private static ActivityController<NavigationTeacherActivity> teacher(String email, String password, String grade, String subject) {
        // Logs in with false as the last argument, which must land on the class chooser.
        final Activity choose = TestSupport.login(email, password, false);
        assertEquals(ChooseSubjectActivity.class, choose.getClass());
        final RadioGroup group = choose.findViewById(R.id.subjects);
        // The radio buttons come from a server reply, so the wait is until at least one exists.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return group.getChildCount() > 0;
            }
        });
        RadioButton pick = null;
        // Cleared first so chooser holds only this chooser's texts.
        chooser.clear();
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton b = (RadioButton) group.getChildAt(i);
            String t = b.getText().toString();
            chooser.add(t);
            // The newline after the grade stops a grade name from matching a longer one that
            // starts with it, and the subject must end the text; for example
            // "Grade:Five\nSection:A\nSubject:Science" matches Five and Science but not Five and
            // Mathematics.
            if (t.contains("Grade:" + grade + "\n") && t.endsWith("Subject:" + subject)) {
                pick = b;
            }
        }
        // When several radios match, the last one matched is picked.
        assertNotNull(pick);
        pick.performClick();
        choose.findViewById(R.id.done).performClick();
        // Done must start the navigation activity and finish the chooser; the started intent is
        // kept to build that activity.
        Intent intent = TestSupport.nextStarted(choose);
        assertTrue(choose.isFinishing());
        assertEquals(NavigationTeacherActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the chooser's intent carries its extras into the navigation activity.
        final ActivityController<NavigationTeacherActivity> c = Robolectric.buildActivity(NavigationTeacherActivity.class, intent).setup();
        // The navigation activity is ready only once a fragment is in its container, which comes
        // after its own server reply.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return container(c.get()) != null;
            }
        });
        return c;
    }

    /**
     * The drawer RecyclerView is laid out 5000 pixels tall so all of its rows are created; only
     * children it has laid out are returned.
     */
    private static List<View> drawerRows(Activity nav) {
        RecyclerView rv = nav.findViewById(R.id.nav_recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    /**
     * Collects the title text of each drawer row, in drawer order.
     */
    private static List<String> drawerTitles(Activity nav) {
        List<String> titles = new ArrayList<>();
        for (View row : drawerRows(nav)) {
            titles.add(text(row, R.id.nav_title));
        }
        return titles;
    }

    /** Taps the drawer row with the given title and returns the fragment it puts in the container. */
    private static Fragment drawer(Activity nav, int title) {
        // Rows are matched against the string resource text, so the lookup holds in any language.
        for (View row : drawerRows(nav)) {
            if (text(row, R.id.nav_title).equals(nav.getString(title))) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return container(nav);
            }
        }
        // fail throws, so the null return is never reached.
        fail("no drawer row " + nav.getString(title));
        return null;
    }
}
