/*
 * Runs the parent's screens against the test server with a parent account that has two children,
 * and checks that each screen shows the active child's data. Tests log in and wait for the home
 * fragment. They then move through the drawer rows, the home pager's tabs and list rows with the
 * helpers at the bottom, which lay views out and idle until replies are applied. Some tests swap
 * in per-path server replies through TestSupport.onServer, and some hold them on a semaphore to
 * see what happens when a reply arrives after its screen has gone or gone into the background.
 */
package com.pelberel.schoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelberel.schoolapp.TestSupport.container;
import static com.pelberel.schoolapp.TestSupport.idleUntil;
import static com.pelberel.schoolapp.TestSupport.inContainer;
import static com.pelberel.schoolapp.TestSupport.layout;
import static com.pelberel.schoolapp.TestSupport.row;
import static com.pelberel.schoolapp.TestSupport.text;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.fragments.AssignmentSubjectFragment;
import com.pelberel.schoolapp.fragments.BillingFragment;
import com.pelberel.schoolapp.fragments.ClassTimeTableFragment;
import com.pelberel.schoolapp.fragments.EventFragment;
import com.pelberel.schoolapp.fragments.ExamTimeTableFragment;
import com.pelberel.schoolapp.fragments.NoticeFragment;
import com.pelberel.schoolapp.fragments.ProfileFragment;
import com.pelberel.schoolapp.fragments.ResultFragment;
import com.pelberel.schoolapp.fragments.ResultTermTypeFragment;
import com.pelberel.schoolapp.fragments.MessageFragment;
import com.pelberel.schoolapp.fragments.ParentAttendanceFragment;
import com.pelberel.schoolapp.fragments.ParentHomeFragment;
import com.pelberel.schoolapp.fragments.SettingsFragment;
import com.pelberel.schoolapp.helper.AssignmentsInfo;
import com.pelberel.schoolapp.helper.AttendanceInfo;
import com.pelberel.schoolapp.helper.ChatInfo;
import com.pelberel.schoolapp.helper.SubjectInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Semaphore;

/** A parent with two children (parent1: Aarav in Five A, then Bina in Six A) on the parent screens. */
@RunWith(RobolectricTestRunner.class)
public class ParentScreensTest {

    /** The first child is active; the Attendance tab filters by month and type; the Assignment tab opens NoteActivity. */
    @Test
    public void homeShowsFirstChildAttendanceAndAssignments() {
        // By the time parentHome returns, the home fragment is in the container and the header
        // shows the first child's grade and section.
        ParentNavigationActivity nav = parentHome("parent1@school.example", "parent123");
        assertEquals("Ram Shrestha", text(nav, R.id.username));
        assertEquals("Grade : Five", text(nav, R.id.grade));
        assertEquals("Section : A", text(nav, R.id.section));

        // The attendance page is one of the home pager's child fragments, and tab waits until it
        // has a view.
        final ParentAttendanceFragment attendance = tab(nav, ParentAttendanceFragment.class);
        final View view = attendance.getView();
        final ListView records = view.findViewById(R.id.listview);
        // The records list fills asynchronously, so nothing is read until its adapter is set.
        idleUntil(() -> records.getAdapter() != null);
        // A single id in the sorted set means every record belongs to the first child.
        assertEquals("[21]", studentsIn(records).toString());
        choose(view, R.id.sortby, 10); // Oct: 2024-10-07 late, 2024-10-08 present
        // The month filter counts two records: one present, one late and none absent.
        idleUntil(() -> "2".equals(text(view, R.id.total)));
        assertEquals("1", text(view, R.id.present));
        assertEquals("1", text(view, R.id.late));
        assertEquals("0", text(view, R.id.absent));
        choose(view, R.id.type, 2); // Late
        // With the type filter on late, only one record is left, and the present count shows a
        // dash instead of a number.
        idleUntil(() -> records.getAdapter().getCount() == 1);
        assertEquals("-", text(view, R.id.present));
        assertEquals("1", text(view, R.id.late));
        // The one late record left is the earlier of the two in the chosen month.
        assertEquals("2024-10-07", ((AttendanceInfo) records.getAdapter().getItem(0)).atnd_date);

        ListView subjects = tab(nav, AssignmentSubjectFragment.class).getView().findViewById(R.id.listview);
        // The assignment tab lists the active child's subjects in list order.
        assertEquals("[Mathematics, English, Science]", subjectNames(subjects).toString());
        // Tapping a subject starts NoteActivity for it.
        Activity notes = clickRow(nav, subjects, 0);
        assertEquals(NoteActivity.class, notes.getClass());
        // NoteActivity loads the subject's assignments after it opens.
        final ListView list = notes.findViewById(R.id.listview);
        idleUntil(() -> list.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        // Every assignment shown carries the tapped subject's id, so the list is limited to that
        // subject.
        for (AssignmentsInfo a : this.<AssignmentsInfo>items(list.getAdapter())) {
            assertEquals("1", a.subject_id);
            titles.add(a.title);
        }
        assertTrue(titles.contains("Exercise 3.2"));
    }

    /** A month with no records empties the list; leaving the tab while its records load throws nothing. */
    @Test
    public void attendanceMonthWithoutRecordsAndTabLeftWhileLoading() throws Exception {
        ParentNavigationActivity nav = parentHome("parent1@school.example", "parent123");
        View view = tab(nav, ParentAttendanceFragment.class).getView();
        final ListView records = view.findViewById(R.id.listview);
        idleUntil(() -> records.getAdapter() != null);
        choose(view, R.id.sortby, 2); // Feb
        assertEquals("0", text(view, R.id.total));
        assertEquals(0, records.getAdapter().getCount());

        // The gate starts with no permits, so replies held on it wait until it is released. The
        // month change and the move to Settings both happen before that release.
        Semaphore gate = new Semaphore(0);
        TestSupport.onServer(TestSupport.held(gate, path -> ""), () -> {
            choose(view, R.id.sortby, 1);
            tapDrawerRow(nav, R.string.settings);
            gate.release();
            // The late reply is let through and settled, and Settings must still be in the
            // container, with nothing thrown.
            TestSupport.settle();
            assertTrue(container(nav) instanceof SettingsFragment);
        });
    }

    /** The ledger's rows with the running balance and the footer totals; a claim and a receipt open their lines. */
    @Test
    public void billingLedgerOpensClaimAndBillDetails() throws Exception {
        ParentNavigationActivity nav = parentHome("parent1@school.example", "parent123");
        View view = open(nav, R.string.billing, BillingFragment.class).getView();
        final ListView ledger = view.findViewById(R.id.listview);
        // The ledger fills only once its reply is in.
        idleUntil(() -> ledger.getAdapter() != null);
        // Running balance: a claim adds its debit and a receipt subtracts its credit. So 3000
        // claimed gives 3000 and 3000 received gives 0, and the same happens for 3300.
        assertEquals("[C-101 Claimed On Baishakh 3000/0=3000, R-501 Received On Baishakh 0/3000=0, "
                + "C-102 Claimed On Jestha 3300/0=3300, R-502 Received On Jestha 0/3300=0]", ledger(ledger).toString());
        // Footer totals: claims of 3000 + 3300 = 6300, payments of the same amount, and no due
        // left.
        assertEquals("[Total Bill Claim: Rs 6300, Total Bill Payment: Rs 6300, Remaining Due: 0]", footer(view).toString());

        // A claim row opens BillDetailsActivity with a claim date header and the month read as
        // Monthly.
        Activity claim = clickRow(nav, ledger, 0);
        assertEquals(BillDetailsActivity.class, claim.getClass());
        // The claim's two fee lines, 2500 + 500, make its total of 3000, with no discount.
        assertDetails(claim, "Claim Date : 2081-01-05", "Monthly", "[Tuition Fee Rs 2500, Computer Fee Rs 500]",
                "Total Amount : Rs 3000", "Discount Received : Rs 0");
        // A receipt row shows its bill date, the month name and the discount given on it.
        Activity bill = clickRow(nav, ledger, 1);
        assertDetails(bill, "Bill Date : 2081-01-20", "Baishakh", "[Tuition Fee Rs 2500, Computer Fee Rs 500]",
                "Total Amount : Rs 3000", "Discount Received : Rs 250");

        // Empty bodies make the detail request fail, which ends in a toast instead of a filled
        // details screen.
        TestSupport.onServer(path -> "", () -> { // details that fail to load say so
            clickRow(nav, ledger, 1);
            idleUntil(() -> "Information not available".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    /** The child's teachers with their subjects; a chat with one; a row with an unread message stands out. */
    @Test
    public void messageListsTeachersAndOpensChat() {
        // teacher1 (11) writes to parent1 (41) in their room "11_41": unread ("n") until read.
        Map<String, Object> m = new HashMap<>();
        m.put("username", "11");
        m.put("name", "Hari Prasad Sharma");
        m.put("msg", "Aarav did well in the test.");
        m.put("date", "10/01/2025");
        m.put("time", "9:00 AM");
        m.put("status", "n");
        m.put("profile", "11_teacher.jpg");
        // push gives each message its own child key in the room, and updateChildren writes the
        // map's fields under that key.
        DatabaseReference room = FirebaseDatabase.getInstance().getReference().child("11_41");
        room.push().updateChildren(m);
        // Teacher 1 and parent 141, whose ids run together as those of 11 and 41 do, chat in a room of their own.
        TestSupport.startServer(); // before the chat loads the app's host settings
        Application app = RuntimeEnvironment.getApplication();
        // Stores user 1 with type 3 as the logged-in user before the chat screen reads these
        // preferences; the other party is user 141.
        app.getSharedPreferences("UserPref", 0).edit().putString("user_id", "1").putString("type", "3").commit();
        Activity other = TestSupport.launch(new Intent(app, ChatActivity.class).putExtra("user_id", "141").putExtra("profile", "141.jpg"));
        ((TextView) other.findViewById(R.id.textInput)).setText("Not for parent 41.");
        // Sent now, this message must not show up in the parent's chat checked below.
        other.findViewById(R.id.btnSend).performClick();

        ParentNavigationActivity nav = parentHome("parent1@school.example", "parent123");
        ListView teachers = open(nav, R.string.message, MessageFragment.class).getView().findViewById(R.id.listview);
        idleUntil(() -> teachers.getAdapter() != null);
        // Two teachers teach the first child, each listed once with all their subjects joined by
        // commas.
        assertEquals(2, teachers.getAdapter().getCount());
        View hari = row(teachers, 0);
        View gita = row(teachers, 1);
        assertEquals("Hari Prasad Sharma", text(hari, R.id.name));
        assertEquals("Teacher: Mathematics, Science", text(hari, R.id.subject));
        assertEquals("Gita Thapa", text(gita, R.id.name));
        assertEquals("Teacher: English", text(gita, R.id.subject));
        // Unread status is applied after the rows are bound, so it is settled before the name
        // colours are checked.
        TestSupport.settle();
        // The teacher whose unread message waits in the room has the name in #3300ff, and the
        // other row does not.
        assertEquals(Color.parseColor("#3300ff"), ((TextView) hari.findViewById(R.id.name)).getCurrentTextColor());
        assertTrue(Color.parseColor("#3300ff") != ((TextView) gita.findViewById(R.id.name)).getCurrentTextColor());

        hari.performClick();
        // The started intent is rebuilt through a controller so that the chat can later be paused,
        // stopped and destroyed on demand.
        ActivityController<ChatActivity> open = Robolectric.buildActivity(ChatActivity.class, TestSupport.nextStarted(nav)).setup();
        Activity chat = open.get();
        assertEquals(ChatActivity.class, chat.getClass());
        assertEquals("Hari Prasad Sharma", chat.getTitle().toString());
        final ListView messages = chat.findViewById(R.id.listview);
        // Two rows: the header row and the one message from the room. The message sent to user 141
        // is not among them.
        idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
        View head = row(messages, 0); // the header with the teacher and the subjects
        assertEquals("Hari Prasad Sharma", text(head, R.id.maintitle));
        assertEquals("Mathematics, Science", text(head, R.id.subject));
        // The room's one message is the teacher's, shown as the first row after the header.
        assertEquals("Aarav did well in the test.", text(row(messages, 1), R.id.mytext));

        ((TextView) chat.findViewById(R.id.textInput)).setText("Thank you, sir.");
        chat.findViewById(R.id.btnSend).performClick();
        idleUntil(() -> messages.getAdapter().getCount() == 3);
        // The sent message is added as the third row and carries the parent's id 41; the input
        // field is then cleared.
        ChatInfo sent = (ChatInfo) messages.getAdapter().getItem(2);
        assertEquals("41", sent.user_id);
        assertEquals("Thank you, sir.", sent.msg);
        assertEquals("", text(chat, R.id.textInput));

        open.pause().stop().destroy(); // the closed chat hears no more of the room
        // Pushing the same message again after the chat has closed leaves the count at three.
        room.push().updateChildren(m);
        TestSupport.settle();
        assertEquals(3, messages.getAdapter().getCount());
    }

    /** Choosing the second child in Settings moves the header and the child's screens to that child. */
    @Test
    public void settingsChildChoiceMovesHeaderAndScreens() {
        // chooseSecondChild ends with the second child active and its subjects loaded.
        ParentNavigationActivity nav = chooseSecondChild();
        assertEquals("Child chosen", ShadowToast.getTextOfLatestToast());
        assertEquals("Grade : Six", text(nav, R.id.grade));
        assertEquals("Section : A", text(nav, R.id.section));

        final ListView records = tab(nav, ParentAttendanceFragment.class).getView().findViewById(R.id.listview);
        idleUntil(() -> records.getAdapter() != null);
        // Attendance now holds only the second child's records.
        assertEquals("[23]", studentsIn(records).toString());
        ListView subjects = tab(nav, AssignmentSubjectFragment.class).getView().findViewById(R.id.listview);
        // The second child's grade has a fourth subject.
        assertEquals("[Mathematics, English, Science, Social Studies]", subjectNames(subjects).toString());
        Activity notes = clickRow(nav, subjects, 0);
        final ListView list = notes.findViewById(R.id.listview);
        idleUntil(() -> list.getAdapter() != null);
        // This is the first assignment of the second child's first subject.
        assertEquals("Ratio worksheet", ((AssignmentsInfo) list.getAdapter().getItem(0)).title);
    }

    /** Result, profile, events, notices, class and exam time tables of the (first) child. */
    @Test
    public void childResultProfileEventsNoticesAndTimeTables() {
        ParentNavigationActivity nav = parentHome("parent1@school.example", "parent123");
        // Result term types come as a RecyclerView, whose rows exist only after layout.
        RecyclerView terms = open(nav, R.string.result, ResultTermTypeFragment.class).getView().findViewById(R.id.termTypeRecyclerView);
        idleUntil(() -> terms.getAdapter() != null);
        layout(terms);
        terms.getChildAt(0).performClick(); // First Terminal Exam
        final View result = inContainer(nav, ResultFragment.class).getView();
        final ListView marks = result.findViewById(R.id.listview);
        idleUntil(() -> marks.getAdapter() != null && marks.getAdapter().getCount() > 1);
        assertEquals("First Terminal Exam (2081)", text(result, R.id.year));
        // column skips rows without a subject view, so only the marks rows count.
        assertEquals("[Mathematics, English, Science]", column(marks, R.id.subject).toString());

        // The profile row starts an activity rather than placing a fragment, and its details line
        // combines grade, section and roll.
        Activity profile = clickDrawerRow(nav, R.string.profile);
        assertEquals(ProfileFragment.class, profile.getClass());
        idleUntil(() -> "Aarav Shrestha".equals(text(profile, R.id.name)));
        assertEquals("Grade: Five Sec: A Roll: 1", text(profile, R.id.details));

        ListView events = open(nav, R.string.event, EventFragment.class).getView().findViewById(R.id.listview);
        idleUntil(() -> events.getAdapter() != null);
        // Events and notices are checked by their titles, in list order.
        assertEquals("[Sports Week, Science Exhibition, Annual Day]", column(events, R.id.title).toString());

        ListView notices = open(nav, R.string.notices, NoticeFragment.class).getView().findViewById(R.id.listview);
        idleUntil(() -> notices.getAdapter() != null);
        assertEquals("[Admissions open for 2082, Grade Five A: science project, Parent-teacher meeting, Winter vacation]",
                column(notices, R.id.title).toString());

        // The class time table is a pager with one page per day, Sunday first.
        final ClassTimeTableFragment week = open(nav, R.string.class_time_table, ClassTimeTableFragment.class);
        final ViewPager pager = week.getView().findViewById(R.id.pager);
        idleUntil(() -> pager.getAdapter() != null);
        // Selecting page 0 and then laying out make the pager create the Sunday page.
        pager.setCurrentItem(0);
        layout(week.getView());
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which is
        // how the Sunday page is found.
        final String sunday = "android:switcher:" + R.id.pager + ":0";
        idleUntil(() -> week.getChildFragmentManager().findFragmentByTag(sunday) != null);
        assertEquals("Sunday", pager.getAdapter().getPageTitle(0));
        ListView periods = week.getChildFragmentManager().findFragmentByTag(sunday).getView().findViewById(R.id.listview);
        // The third period is a break, so its row shows the break text instead of a subject.
        assertEquals("[Mathematics, English, " + nav.getString(R.string.break_time) + ", Science, Mathematics]",
                column(periods, R.id.subject).toString());

        View exams = open(nav, R.string.exam_time_table, ExamTimeTableFragment.class).getView();
        final ListView exam = exams.findViewById(R.id.listview);
        idleUntil(() -> exam.getAdapter() != null);
        // Exam time table: the title and year sit above the list of subjects.
        assertEquals("Final Exam 2081", text(exams, R.id.title) + " " + text(exams, R.id.year));
        assertEquals("[Mathematics, English, Science]", column(exam, R.id.subject).toString());
    }

    /**
     * BillingFragment and BillDetailsActivity: a month code outside 1-12 reads "Not Found"; a failed ledger
     * request says so; a ledger left before its reply arrives.
     */
    @Test
    public void unknownMonthCodeReadsNotFound() throws Exception {
        ParentNavigationActivity nav = parentHome("parent2@school.example", "parent234");
        // The reply is held in an array so the server lambda sees the later change to an empty
        // reply.
        String[] reply = {"[{bill_no:'951',paid:100,month_code:13,claim_date:'2081-02-02'}]"};
        // Paths ending in /detail get one fee line, and other paths get a ledger row with only a
        // paid amount; both use month code 13.
        TestSupport.onServer(path -> (path.endsWith("/detail")
                ? "[{month_code:13,fee_desc:'Bus Fee',amount:100,dis_amount:0}]" : reply[0]).replace('\'', '"'), () -> {
            final ListView ledger = open(nav, R.string.billing, BillingFragment.class).getView().findViewById(R.id.listview);
            idleUntil(() -> ledger.getAdapter() != null);
            // A row with only a paid amount reads as received, here for the unknown month.
            assertEquals("[Received On Not Found]", column(ledger, R.id.particulars).toString());
            assertDetails(clickRow(nav, ledger, 0), "Bill Date : 2081-02-02", "Not Found", "[Bus Fee Rs 100]",
                    "Total Amount : Rs 100", "Discount Received : Rs 0");
            reply[0] = ""; // the ledger request fails
            // Reopening Billing sends the request again, and this time it gets the empty reply.
            open(nav, R.string.billing, BillingFragment.class);
            // The empty ledger reply is treated as a failure and announced by a toast.
            idleUntil(() -> "Something Went Wrong. Please Try Again.".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Billing is opened and left straight away for Home, and any loading dialog from it must
        // end up closed.
        tapDrawerRow(nav, R.string.billing);
        tapDrawerRow(nav, R.string.home);
        inContainer(nav, ParentHomeFragment.class);
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * Replies that come while the screen is in the background open Home; a failed or childless children reply
     * shows a toast, and Done under the child choice, with no child listed, does nothing.
     */
    @Test
    public void repliesInTheBackgroundAndChildrenFailures() throws Exception {
        // Each pass logs in afresh with a different children reply: first an empty body, then a
        // list with no children.
        String[] reply = {""};
        TestSupport.onServer(path -> reply[0], () -> {
            for (String children : new String[]{"", "{\"children\":[]}"}) {
                reply[0] = children;
                ParentNavigationActivity nav = TestSupport.login("parent2@school.example", "parent234", false);
                idleUntil(() -> "Information not available".equals(ShadowToast.getTextOfLatestToast()));
                // Neither reply places a fragment in the container.
                assertNull(container(nav));
                open(nav, R.string.settings, SettingsFragment.class).getView().findViewById(R.id.doneChild).performClick();
                assertTrue(container(nav) instanceof SettingsFragment);
            }
        });

        Semaphore gate = new Semaphore(0); // the child and the subjects come once the screen is in the background
        // Subjects come back as an empty list, and every other path gets one child.
        TestSupport.onServer(TestSupport.held(gate, path -> path.endsWith("/subjects") ? "[]" : ("{'children':[{'parent_id':'42',"
                + "'student_user_id':'22','full_name':'Chandra','grade_id':'5','grade':'Five','section_id':'1','section':'A'}]}").replace('\'', '"')), () -> {
            // The activity is built, set up and put in the background before the gate lets the
            // held replies through.
            ActivityController<ParentNavigationActivity> away = Robolectric.buildActivity(ParentNavigationActivity.class).setup().pause().stop();
            gate.release();
            // Home is placed even while the activity is stopped.
            idleUntil(() -> container(away.get()) instanceof ParentHomeFragment);
            // Bringing the activity back to the front keeps the home fragment that was placed
            // while it was away.
            away.restart().resume();
            inContainer(away.get(), ParentHomeFragment.class);
        });
    }

    // ---- steps ----

    /** Logs in as parent1 and chooses the second child (Bina, Six A) in Settings. */
    private static ParentNavigationActivity chooseSecondChild() {
        ParentNavigationActivity nav = parentHome("parent1@school.example", "parent123");
        View settings = open(nav, R.string.settings, SettingsFragment.class).getView();
        // The child choice is shown because the parent has two children.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.chooseChild).getVisibility());
        ViewGroup children = settings.findViewById(R.id.child);
        assertEquals(2, children.getChildCount());
        RadioButton bina = (RadioButton) children.getChildAt(1);
        assertTrue(bina.getText().toString().startsWith("Bina Shrestha"));
        // The first child is tapped, then the second, which is the one left checked when Done is
        // pressed.
        children.getChildAt(0).performClick();
        bina.performClick();
        settings.findViewById(R.id.doneChild).performClick();
        inContainer(nav, ParentHomeFragment.class); // Home opens once the child's subjects are in
        return nav;
    }

    private static ParentNavigationActivity parentHome(String email, String password) {
        final ParentNavigationActivity nav = TestSupport.login(email, password, false);
        // Waits for the home fragment, which the parent's screen places once its replies are in.
        idleUntil(() -> container(nav) instanceof ParentHomeFragment);
        return nav;
    }

    /** Taps the drawer row with this title and returns the fragment it puts in the container. */
    private static <T extends Fragment> T open(ParentNavigationActivity nav, int title, Class<T> type) {
        tapDrawerRow(nav, title);
        return inContainer(nav, type);
    }

    /** Taps the drawer row with this title and returns the activity it starts. */
    private static <T extends Activity> T clickDrawerRow(ParentNavigationActivity nav, int title) {
        tapDrawerRow(nav, title);
        return TestSupport.follow(nav);
    }

    private static void tapDrawerRow(ParentNavigationActivity nav, int title) {
        RecyclerView rows = nav.findViewById(R.id.nav_recyclerView);
        // The list is laid out first so the drawer RecyclerView has rows; only rows it has laid
        // out are searched.
        layout(rows);
        String want = nav.getString(title);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (want.equals(text(row, R.id.nav_title))) {
                row.performClick();
                return;
            }
        }
        // If no row has that title, the test fails rather than tapping nothing.
        throw new AssertionError("no drawer row " + want);
    }

    /** The fragment of the Home pager's tab of this type, once the pager has made it. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(ParentNavigationActivity nav, final Class<T> type) {
        final Fragment home = container(nav);
        // The home view is laid out so the pager creates its tab fragments.
        layout(home.getView());
        final Object[] found = new Object[1];
        idleUntil(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                // A fragment counts only once it has a view, and if several match, the last one
                // found is kept.
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** Picks a spinner entry as the user does; its selection callback runs in the next layout. */
    private static void choose(View parent, int id, int position) {
        Spinner s = parent.findViewById(id);
        // Laid out before selecting so the spinner is attached, and again after so the selection
        // is delivered.
        layout(s);
        s.setSelection(position);
        layout(s);
        // Then settles, so anything the selection started is done.
        TestSupport.settle();
    }

    /** Taps a list row and returns the activity the tap starts. */
    private static <T extends Activity> T clickRow(Activity host, ListView list, int position) {
        row(list, position).performClick();
        return TestSupport.follow(host);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> items(Adapter adapter) {
        List<T> l = new ArrayList<>();
        // The unchecked cast relies on the caller naming the adapter's item type.
        for (int i = 0; i < adapter.getCount(); i++) l.add((T) adapter.getItem(i));
        return l;
    }

    private Set<String> studentsIn(ListView records) {
        // A TreeSet sorts the ids and drops duplicates, so each student id shows once whatever the
        // record count.
        Set<String> ids = new TreeSet<>();
        for (AttendanceInfo r : this.<AttendanceInfo>items(records.getAdapter())) ids.add(r.student_id);
        return ids;
    }

    private List<String> subjectNames(ListView list) {
        // Subject names in list order.
        List<String> l = new ArrayList<>();
        for (SubjectInfo s : this.<SubjectInfo>items(list.getAdapter())) l.add(s.subject);
        return l;
    }

    /** The texts of this view in the list's rows (header and footer rows lack it). */
    private static List<String> column(ListView list, int id) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View r = row(list, i);
            if (r.findViewById(id) != null) l.add(text(r, id));
        }
        return l;
    }

    private List<String> ledger(ListView list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View r = row(list, i);
            // One line per row: number, particulars, debit/credit, then the balance after that
            // row.
            l.add(text(r, R.id.no) + " " + text(r, R.id.particulars) + " " + text(r, R.id.dr) + "/" + text(r, R.id.cr)
                    + "=" + text(r, R.id.balance));
        }
        return l;
    }

    private static List<String> footer(View billing) {
        View f = billing.findViewById(R.id.footer_linear);
        List<String> l = new ArrayList<>();
        // Claim total, payment total and remaining due, in that order.
        for (int id : new int[]{R.id.dramount, R.id.cramount, R.id.balance}) l.add(text(f, id));
        return l;
    }

    private static void assertDetails(Activity details, String header, String month, String lines, String total, String discount) {
        final ListView list = details.findViewById(R.id.listview);
        // The details fill once their reply arrives, so the headers are read only after the
        // adapter is set.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(header, text(details, R.id.header));
        assertEquals(month, text(details, R.id.month));
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) { // the last row is the totals footer
            View r = row(list, i);
            // Each fee line reads as its head followed by its rate.
            l.add(text(r, R.id.feehead) + " " + text(r, R.id.myrate));
        }
        assertEquals(lines, l.toString());
        assertEquals(total, text(details, R.id.total_amount));
        assertEquals(discount, text(details, R.id.discount_amount));
    }
}
