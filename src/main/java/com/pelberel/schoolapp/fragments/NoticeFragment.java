/*
 * Loads notices for the signed-in user's grade, section and faculty and shows them in a list.
 * onAttach recolours the host's app bar according to the stored user type. onCreate prepares the
 * AQuery client and preferences, and onCreateView starts fetchNotice. That method's callback
 * parses the JSON array into the list field and passes it to populateData. Each of the three
 * navigation activities exposes changeHeader, so the cast has to match the activity that actually
 * hosts the fragment.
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
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.adapters.NoticeAdapter;
import com.pelberel.schoolapp.helper.NoticeInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class NoticeFragment extends Fragment {
    AQuery aQuery;
    ArrayList<NoticeInfo> list;
    ListView listView;
    SharedPreferences preferences;

    @Override
    public void onAttach(Context context) {
        // A host that does not match the stored type makes its cast throw. The catch only logs
        // this, so the fragment still attaches, without the new colours. Any other type, including
        // an empty one, changes nothing.
        try {
            SharedPreferences pref = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
            // "2" student, "3" teacher, "4" parent
            if (pref.getString("type", "").equals("2")) {
                ((NavigationActivity) getActivity()).changeHeader(R.color.notice_app_bar_color, R.color.notice_status_bar_color);
            } else if (pref.getString("type", "").equals("3")) {
                ((NavigationTeacherActivity) getActivity()).changeHeader(R.color.notice_app_bar_color, R.color.notice_status_bar_color);
            } else if (pref.getString("type", "").equals("4")) {
                ((ParentNavigationActivity) getActivity()).changeHeader(R.color.notice_app_bar_color, R.color.notice_status_bar_color);
            }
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
        // The event layout is reused here; only its R.id.listview list view is used.
        View view = inflater.inflate(R.layout.event_fragment_layout, null);
        listView = (ListView) view.findViewById(R.id.listview);
        // Every new view issues a fresh request rather than showing an earlier list.
        fetchNotice();
        return view;
    }

    public void fetchNotice() {
        // The dialog is a final local, so each callback dismisses the dialog of its own request.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.loading));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
        // A missing key is sent as an empty string.
        String url = DataHolder.getNoticeUrl(preferences.getString("user_id", ""),
                preferences.getString("gradeId", ""),
                preferences.getString("sectionId", ""),
                preferences.getString("faculty_id", "")
        );
        aQuery.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray object, AjaxStatus status) {
                super.callback(url, object, status);

                Log.i("response:", url + " response:" + object);
                progressDialog.dismiss();
                // The dialog closes before this check so it never outlives a detached fragment.
                // The result is then dropped, since getActivity() and getResources() would fail
                // without a host.
                if (!isAdded()) return;
                // A null array means AQuery could not fetch the response or parse it as JSON.
                if (object != null) {
                    try {
                        list = ParseUtility.parseNoticeList(object);
                        populateData();
                    } catch (JSONException e) {
                        // A malformed notice list is only logged. The list field and the adapter
                        // keep their earlier state.
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(getActivity(), "No Notices Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void populateData() {
        // An empty array shows the no-notices string resource and leaves any earlier adapter in
        // place.
        if (list.size() > 0) {
            listView.setAdapter(new NoticeAdapter(getActivity(), list));
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_notices_found), Toast.LENGTH_SHORT).show();
        }

    }
}
