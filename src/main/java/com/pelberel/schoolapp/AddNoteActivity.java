/*
 * Form screen with a single title field that sends a note to the server. When "from" is 1,
 * onCreate prefills the title from the NoteInfo in the "info" extra, and the submit button calls
 * postData. postData sends the title with the grade, section, faculty and subject ids from the
 * "UserPref" preferences. It uses the update URL when info is set and the create URL otherwise,
 * and a JSON object reply shows its "message" as a toast and closes the screen.
 */
package com.pelberel.schoolapp;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.helper.NoteInfo;
import com.pelberel.schoolapp.utils.DataHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a note for the teacher's chosen class and subject, or, opened with "from" 1 and "info",
 * edits that note.
 */
public class AddNoteActivity extends AppCompatActivity {
    EditText title;
    AQuery aQuery;
    SharedPreferences preferences;
    /**
     * Stays null unless onCreate loaded a note to edit; postData tests it to pick the URL.
     */
    NoteInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        setTitle(getResources().getString(R.string.notes));
        aQuery = new AQuery(this);
        preferences = getSharedPreferences("UserPref", MODE_PRIVATE);
        title = (EditText) findViewById(R.id.title);
        // Only the title is prefilled; postData always takes the ids from the preferences, not
        // from info.
        if (getIntent().getIntExtra("from", 0) == 1) {
            info = (NoteInfo) getIntent().getSerializableExtra("info");
            title.setText(info.title);
        }
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postData();
            }
        });
    }

    public void postData() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("title", title.getText().toString());
        // Preferences that are not set are sent as empty strings.
        params.put("grade_id", preferences.getString("gradeId", ""));
        params.put("section_id", preferences.getString("sectionId", ""));
        params.put("faculty_id", preferences.getString("faculty_id", ""));
        params.put("subject_id", preferences.getString("subject_id", ""));
        String user_id = preferences.getString("user_id", "");
        String url = info == null ? DataHolder.getPostNoteUrl(user_id) : DataHolder.getUpdateNoteUrl(user_id, info.id);
        aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response", url + " response:" + object);
                progressDialog.dismiss();
                // When the request fails the object is null: the dialog closes but the form stays
                // for another try.
                if (object != null) {
                    try {
                        Toast.makeText(AddNoteActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Closes the screen even when reading "message" threw.
                    finish();
                }
            }
        });
    }
}
