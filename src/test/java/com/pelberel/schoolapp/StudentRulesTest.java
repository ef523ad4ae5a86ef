/*
 * Checks ParseUtility's JSON rules and ResultFragment's grading arithmetic. The attendance and
 * profile parsers throw JSONException when a key they read is absent. The notice and note parsers
 * instead fill gaps with empty strings and keep only the date part of a note's datetime.
 * gradingResult turns chosen percentages into a grading-type result and serves it through
 * TestSupport.onServer. It then shows ResultFragment in a bare AppCompatActivity and reads back
 * each row's grade and GPA plus the footer, or the toast when no list appears.
 */
package com.pelberel.schoolapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static com.pelberel.schoolapp.TestSupport.row;
import static com.pelberel.schoolapp.TestSupport.text;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.pelberel.schoolapp.fragments.ResultFragment;
import com.pelberel.schoolapp.helper.NoteInfo;
import com.pelberel.schoolapp.helper.NoticeInfo;
import com.pelberel.schoolapp.utils.ParseUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The rules under the student screens: strict and lenient parsing and the result grading bands. */
@RunWith(RobolectricTestRunner.class)
public class StudentRulesTest {

    /**
     * The record below has every key but updated_time, so an exception here shows that this one
     * key is required.
     */
    @Test
    public void strictParsersRejectARecordWithAMissingKey() throws JSONException {
        JSONObject attendance = new JSONObject("{total: 1, present: 1, absent: 0, late: 0, records: [{id: '1',"
                + " student_id: '21', atnd_date: '2025-01-06', present_status: '1', current_time_ms: '0'}]}");
        try {
            ParseUtility.getStudentAttendanceInfo(attendance);
            fail("a record without updated_time was accepted");
        } catch (JSONException expected) {
        }
        // An empty string is enough: the key must exist, but its value is not checked.
        attendance.getJSONArray("records").getJSONObject(0).put("updated_time", "");
        assertEquals("2025-01-06", ParseUtility.getStudentAttendanceInfo(attendance).list.get(0).atnd_date);
        try {
            // A profile holding only the name must throw as well.
            ParseUtility.getProfileInfo(new JSONObject("{student_name: 'Aarav Shrestha'}"));
            fail("an incomplete profile was accepted");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void lenientParsersFillMissingKeysAndKeepOnlyTheDate() throws JSONException {
        // The notice has only a title, so notice_text must come back empty instead of throwing.
        ArrayList<NoticeInfo> notices = ParseUtility.parseNoticeList(new JSONArray("[{title: 'Holiday'}]"));
        assertEquals("Holiday", notices.get(0).title);
        assertEquals("", notices.get(0).notice_text);
        // Three cases. The first note's datetime is cut to its date, and its numeric subject_id
        // becomes the string "1". A bare date stays as it is. An empty object gets an empty date.
        ArrayList<NoteInfo> notes = ParseUtility.parseNoteList(new JSONArray(
                "[{current_date: '2025-01-06 10:30:00', subject_id: 1}, {current_date: '2025-01-07'}, {}]"));
        assertEquals("2025-01-06", notes.get(0).current_date);
        assertEquals("1", notes.get(0).subject_id);
        assertEquals("2025-01-07", notes.get(1).current_date);
        assertEquals("", notes.get(2).current_date);
    }

    /**
     * The percentages sit at and just below the band edges: 90 is A+ 4.00 but 89.9 is A 3.60, 40
     * is C 2.00 but 39.9 is D+ 1.60, 1 is E 0.80 and 0.5 gets no grade. The average is
     * (4.00+3.60+2.00+1.60+0.80+0)/6 = 2.00, which gives Grade C.
     */
    @Test
    public void gradingBandsOfSubjectsAndOfTheAverage() throws Exception {
        // subject bands start at 90, 80, ... 20 and 1 percent; below 1 there is no grade
        assertArrayEquals(new String[]{"A+ 4.00", "A 3.60", "C 2.00", "D+ 1.60", "E 0.80", " ", "Grade : C", "GPA : 2.00"},
                gradingResult(90, 89.9, 40, 39.9, 1, 0.5));
        // the average's bands include their upper end: 3.60 is an A, 1.20 a D
        assertArrayEquals(new String[]{"A 3.60", "A 3.60", "Grade : A", "GPA : 3.60"}, gradingResult(80, 85));
        // A single subject at 25 percent is D 1.20, and that same GPA as the average sits at the
        // top of D's band.
        assertArrayEquals(new String[]{"D 1.20", "Grade : D", "GPA : 1.20"}, gradingResult(25));
        // no subjects: no grade nor GPA, only the toast
        assertArrayEquals(new String[]{"No result found"}, gradingResult());
    }

    /**
     * Shows a grading result whose subjects scored these percentages (theory 75, practical 25 full marks)
     * and returns each row's "grade gpa" and the footer's grade and GPA, or the toast when no list is shown.
     */
    private static String[] gradingResult(double... percents) throws Exception {
        // Each subject's obtained marks split the percentage over full marks of 75 and 25. For
        // example, 40 percent gives ob_th 30 of 75 and ob_pr 10 of 25, which is 40 of 100.
        JSONArray subjects = new JSONArray();
        for (double p : percents) {
            subjects.put(new JSONObject().put("subject", "Subject").put("total_marks", p).put("ob_th", p * 0.75)
                    .put("ob_pr", p * 0.25).put("fm_th", 75).put("fm_pr", 25));
        }
        // result_type grading makes the rows show grades and GPAs. year and type only fill the
        // heading.
        final String body = new JSONObject().put("year", new JSONObject().put("academic_year", "2081"))
                .put("type", new JSONObject().put("exam_type", "Second Terminal Exam")).put("result_type", "grading")
                .put("result", subjects).toString();
        // The one-slot array lets the lambda hand its findings out, since the locals it captures
        // must be effectively final.
        final String[][] seen = new String[1][];
        // The handler ignores the path, so the fragment's result request gets this body whatever
        // its URL.
        TestSupport.onServer(path -> body, () -> {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            ResultFragment fragment = new ResultFragment();
            Bundle args = new Bundle();
            // exam_type_id is the only argument the fragment needs. Its value does not matter,
            // because the server answers every path alike.
            args.putString("exam_type_id", "2");
            fragment.setArguments(args);
            // commitNow attaches the fragment at once, so its view exists for the next line.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            final ListView list = fragment.getView().findViewById(R.id.listview);
            // Waits for either rows or a toast. An empty subject list takes the toast branch
            // below.
            TestSupport.idleUntil(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
            if (list.getAdapter() == null) {
                seen[0] = new String[]{ShadowToast.getTextOfLatestToast()};
                return;
            }
            // One slot per subject row, plus two for the footer. The footer is the list row that
            // follows the subjects, at position percents.length.
            seen[0] = new String[percents.length + 2];
            for (int i = 0; i < percents.length; i++) {
                android.view.View row = row(list, i);
                seen[0][i] = text(row, R.id.marks) + " " + text(row, R.id.gpa);
            }
            android.view.View footer = row(list, percents.length);
            seen[0][percents.length] = text(footer, R.id.grade);
            seen[0][percents.length + 1] = text(footer, R.id.gpa);
        });
        return seen[0];
    }
}
