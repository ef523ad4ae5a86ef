/*
 * Lets a user pick one of their assigned classes, then opens NavigationTeacherActivity. On
 * creation it sends the stored Firebase token with the saved user id to the server. fetchSubject
 * loads the class list, caches its raw JSON and calls populateClasses, which adds one radio button
 * per class, each tagged with its parsed info. The Done handler reads the tag of the checked
 * button, copies its ids and labels into the "UserPref" preferences for later screens, and passes
 * on any notification "type" extras this screen was started with.
 */
package com.pelberel.schoolapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.helper.TeacherSubjectInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSubjectActivity extends AppCompatActivity {
    RadioGroup subject;
    /**
     * Parsed classes, filled by fetchSubject and read by populateClasses; it stays null until a
     * response parses.
     */
    ArrayList<TeacherSubjectInfo> list;
    /**
     * Used for the class-list request; aq below sends the token.
     */
    AQuery aQuery;
    /**
     * Opened on the same "UserPref" file as pref, so both fields reach the same stored values.
     */
    SharedPreferences preferences;
    AQuery aq;
    SharedPreferences pref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_subject);
        aQuery = new AQuery(this);

        pref = getSharedPreferences("UserPref", MODE_PRIVATE);

        aq = new AQuery(this);

        // FcmInstanceIdService writes the token under this key; the empty default means no token
        // has been received yet.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.FCM_PREF), MODE_PRIVATE);
        String mytoken = sharedPreferences.getString(getString(R.string.FCM_TOKEN), "");

        // The token is sent only when one exists, and the response is only logged, so a failed
        // send does not hold up this screen.
        if (mytoken != "") {
            // The user id defaults to empty when no login has saved one.
            String server_userid = pref.getString("user_id", "");
            String URL = DataHolder.TokenUrl(server_userid, mytoken);

            aq.ajax(URL, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray object, AjaxStatus status) {
                    super.callback(url, object, status);
                    Log.i("response:", url + " response:" + object);
                }
            });
        }
        preferences = getSharedPreferences("UserPref", MODE_PRIVATE);
        subject = (RadioGroup) findViewById(R.id.subjects);
        // Must run after preferences is assigned, because fetchSubject reads the user id from it
        // at once. The callback later fills the subject group.
        fetchSubject();
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is checked (the id is -1, findViewById gives null) only when the class list
                // is empty or not loaded, since populateClasses checks the first button; Done then
                // does nothing.
                RadioButton checkedBtn = (RadioButton) findViewById(subject.getCheckedRadioButtonId());
                if (checkedBtn == null) {
                    return;
                }
                // The tag is the TeacherSubjectInfo that populateClasses attached to this button.
                TeacherSubjectInfo info = (TeacherSubjectInfo) checkedBtn.getTag();

                // Each key is written through its own editor and apply. These become the current
                // class for screens that read "UserPref". The keys "gradeValue" and "sectionValue"
                // are separate from the "grade" and "section" keys that LoginActivity writes.
                preferences.edit().putString("sectionId", info.section_id).apply();
                preferences.edit().putString("gradeId", info.grade_id).apply();
                preferences.edit().putString("gradeValue", info.grade).apply();
                preferences.edit().putString("sectionValue", info.section).apply();
                preferences.edit().putString("faculty_id", info.faculty_id).apply();
                preferences.edit().putString("subject_id", info.subject_id).apply();
                preferences.edit().putString("is_class_teacher", info.is_class_teacher).apply();
                preferences.edit().putString("subject", info.subject).apply();

                Intent intent = new Intent(ChooseSubjectActivity.this, NavigationTeacherActivity.class);

                // The extras come from a tapped notification and were passed along by
                // LoginActivity. Forwarding them keeps the notification target through this extra
                // step.
                if (getIntent().getBooleanExtra("type_boolean", false)) {
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("type_boolean", true);
                }

                startActivity(intent);
                // Finishing removes this screen, so pressing back from the navigation screen does
                // not return here.
                finish();
            }
        });
    }

    /**
     * Shows a progress dialog and requests the class list for the saved user id. Every outcome in
     * the callback dismisses the dialog.
     */
    public void fetchSubject() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        aQuery.ajax(DataHolder.getClassList(preferences.getString("user_id", "")), JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response", url + " response" + object);
                // A null response, such as a network failure, closes the dialog with a message.
                if (object == null) {
                    progressDialog.dismiss();
                    Toast.makeText(ChooseSubjectActivity.this, "Information not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The raw "classes" array is cached under "chooseSubject" before parsing. A
                    // response without that key throws JSONException and ends in the message
                    // below.
                    preferences.edit().putString("chooseSubject", object.getJSONArray("classes").toString()).apply();
                    list = ParseUtility.getTeacherSubjectList(object.getJSONArray("classes"));
                    // Each call appends buttons to the group. A second successful fetch would add
                    // a second set beside the first.
                    populateClasses();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(ChooseSubjectActivity.this, "Information not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adds one RadioButton per entry, in list order. Ids start at 1000 and rise by one, so the
     * first class gets 1000 and the third gets 1002, which keeps them distinct within the group.
     */
    public void populateClasses() {
        for (int i = 0; i < list.size(); i++) {

            TeacherSubjectInfo info = list.get(i);


            RadioButton radioButton = new RadioButton(this);
            radioButton.setId(i + 1000);
            radioButton.setText("Grade:" + info.grade + "\nSection:" + info.section + "\nSubject:" + info.subject);
            radioButton.setPadding(0, 10, 0, 10);
            // The first button is checked by default, so Done has a selection. An empty list adds
            // nothing and leaves no button checked.
            if (i == 0) {
                radioButton.setChecked(true);
            }

            radioButton.setTextColor(Color.parseColor("#666666"));
            // The tag carries the parsed entry, so Done needs no index lookup.
            radioButton.setTag(info);

            subject.addView(radioButton);
        }
    }
}
