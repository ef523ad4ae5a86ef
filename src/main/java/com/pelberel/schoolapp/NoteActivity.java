/*
 * Lists notes or assignments for one subject. onCreate reads the subject id and "from" from the
 * intent, sets a matching title and calls fetchList, which builds the note or assignment URL from
 * the "gradeId" and "sectionId" preferences. The server returns the list for the whole grade and
 * section. The callback parses it, keeps only rows whose subject_id equals subjectId, and then
 * sets a NoteListAdapter or an AssignmentListAdapter. Any "from" other than 0 is treated as
 * assignments.
 */
package com.pelberel.schoolapp;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.adapters.AssignmentListAdapter;
import com.pelberel.schoolapp.adapters.NoteListAdapter;
import com.pelberel.schoolapp.helper.AssignmentsInfo;
import com.pelberel.schoolapp.helper.NoteInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One subject's notes ("from" 0) or assignments ("from" 1) for the stored grade and section.
 */
public class NoteActivity extends AppCompatActivity {
    ListView listView;
    AQuery aQuery;
    SharedPreferences preferences;
    /**
     * Compared with each row's subject_id; with no "subjectId" extra it is null and no row
     * matches.
     */
    String subjectId;
    int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        listView = (ListView) findViewById(R.id.listview);
        aQuery = new AQuery(this);
        preferences = getSharedPreferences("UserPref", MODE_PRIVATE);
        subjectId = getIntent().getStringExtra("subjectId");
        // Read once here; the title, fetchList and the callback all branch on it.
        from = getIntent().getIntExtra("from", 0);
        setTitle(getResources().getString(from == 0 ? R.string.notes : R.string.assignment));
        fetchList();
    }

    public void fetchList() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
        String gradeId = preferences.getString("gradeId", "");
        String sectionId = preferences.getString("sectionId", "");
        // For example, from 0 with gradeId "3" and sectionId "A" calls getNoteUrl("3", "A"), while
        // from 2 takes the assignment URL.
        String url = from == 0 ? DataHolder.getNoteUrl(gradeId, sectionId) : DataHolder.getAssignmentUrl(gradeId, sectionId);
        aQuery.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response:", url + " response:" + object);
                progressDialog.dismiss();
                try {
                    if (object != null && from == 0) {
                        ArrayList<NoteInfo> list = new ArrayList<>();
                        for (NoteInfo info : ParseUtility.parseNoteList(object)) {
                            // Filtering happens here on the client, so rows for other subjects are
                            // downloaded and then dropped.
                            if (info.subject_id.equals(subjectId)) list.add(info);
                        }
                        if (list.size() > 0) {
                            // The note adapter gets the user type as an int parsed from the "type"
                            // preference, defaulting to 0; the assignment adapter below gets the
                            // raw string.
                            listView.setAdapter(new NoteListAdapter(NoteActivity.this, list, Integer.parseInt(preferences.getString("type", "0"))));
                            // Returning skips the toast at the end, which every other path
                            // reaches.
                            return;
                        }
                    } else if (object != null) {
                        ArrayList<AssignmentsInfo> list = new ArrayList<>();
                        for (AssignmentsInfo info : ParseUtility.parseAssignment(object)) {
                            if (info.subject_id.equals(subjectId)) list.add(info);
                        }
                        if (list.size() > 0) {
                            listView.setAdapter(new AssignmentListAdapter(NoteActivity.this, list, preferences.getString("type", "")));
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A failed request and an empty list both end here.
                Toast.makeText(NoteActivity.this, getResources().getString(from == 0 ? R.string.no_notes_found : R.string.no_assignment_found), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
