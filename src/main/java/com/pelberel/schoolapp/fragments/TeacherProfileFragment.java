/*
 * Fetches the logged-in teacher's profile as JSON and writes it into two text views. onCreate
 * prepares the AQuery client and the "UserPref" preferences, and onCreateView finds the views and
 * starts fetchData. The request's callback parses the "profile" object into info before
 * populateData reads it. The views exist before any reply lands, because the fetch starts only
 * after they are found.
 */
package com.pelberel.schoolapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.TeacherProfileInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.ParseUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in teacher's profile, fetched from the teacher profile URL and shown as text.
 */
public class TeacherProfileFragment extends Fragment {
    AQuery aQuery;
    SharedPreferences preferences;
    TextView name, details;
    /**
     * Set only by a successful reply; populateData relies on it being non-null.
     */
    TeacherProfileInfo info;

    @Override
    public void onAttach(Context context) {
        // A host other than NavigationTeacherActivity makes the cast throw; the trace is printed
        // and the header keeps its colours.
        try {
            ((NavigationTeacherActivity) getActivity()).changeHeader(R.color.profile_app_bar_color, R.color.profile_status_bar_color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(getActivity());
        preferences = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_profile, null);
        name = (TextView) view.findViewById(R.id.name);
        details = (TextView) view.findViewById(R.id.details);
        fetchData();
        return view;
    }

    public void fetchData() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
        // The user id comes from the "user_id" preference; when none is stored, an empty string is
        // passed to getTeacherProfileUrl.
        aQuery.ajax(DataHolder.getTeacherProfileUrl(preferences.getString("user_id", "")), JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response", url + " response:" + object);
                // The dialog is dismissed before any checks, so it also closes when the request
                // fails.
                progressDialog.dismiss();
                // A null object means no usable JSON came back, and the views stay empty.
                if (object == null) {
                    return;
                }
                try {
                    // A missing "profile" key throws JSONException, which is caught below, and
                    // populateData is then skipped.
                    info = ParseUtility.getTeacherProfileInfo(object.getJSONObject("profile"));
                    populateData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void populateData() {
        name.setText(info.full_name);
        // Eight "label : value" lines joined by newlines, with no newline after the last (shift)
        // line.
        details.setText(getString(R.string.label_designation) + " : " + info.designation + "\n"
                + getString(R.string.subject) + " : " + info.subject_area + "\n"
                + getString(R.string.about_email_label) + " : " + info.email + "\n"
                + getString(R.string.label_mobile) + " : " + info.mobile_no + "\n"
                + getString(R.string.label_phone) + " : " + info.phone_no + "\n"
                + getString(R.string.about_address_label) + " : " + info.address + "\n"
                + getString(R.string.label_gender) + " : " + info.gender + "\n"
                + getString(R.string.label_shift) + " : " + info.time_shift);
    }
}
