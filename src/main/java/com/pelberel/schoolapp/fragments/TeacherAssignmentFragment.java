/*
 * Lists a teacher's assignments and lets each row open details, start editing or delete it.
 * fetchAssignments builds its request from the user, faculty, grade and section ids in the
 * "UserPref" preferences, parses the JSON array into list, and populateData wraps it in the inner
 * AssignmentListAdapter. Row actions either show a detail dialog, start AddAssignmentActivity with
 * the item, or confirm and call deleteAssignment, which reloads the list after any non-null reply.
 * The adapter reads aQuery, preferences and deleteAssignment from the enclosing fragment, so it
 * needs that fragment instance.
 */
package com.pelberel.schoolapp.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.AddAssignmentActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.AssignmentsInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAssignmentFragment extends Fragment {
    Button addAssignment;
    AQuery aQuery;
    ListView listView;
    ArrayList<AssignmentsInfo> list;
    SharedPreferences preferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(getActivity());
        preferences = getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teacher_assignment_fragment_layout, null);
        addAssignment = (Button) view.findViewById(R.id.addAssignment);
        listView = (ListView) view.findViewById(R.id.listview);
        // Starts AddAssignmentActivity without the "from" and "info" extras, unlike the row edit
        // button, which passes from=1 and the chosen item.
        view.findViewById(R.id.addAssignment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddAssignmentActivity.class));
            }
        });
        // The list is fetched every time the view is created, so a rebuilt view shows the server's
        // current assignments.
        fetchAssignments();
        return view;
    }

    public void fetchAssignments() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        // Missing preference keys fall back to "", which is placed in the URL as is.
        aQuery.ajax(DataHolder.getTeacherAssignmentUrl(preferences.getString("user_id", ""), preferences.getString("faculty_id", ""), preferences.getString("gradeId", ""), preferences.getString("sectionId", "")), JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response:", url + " response:" + object);
                progressDialog.dismiss();
                // After the dialog is closed, a fragment no longer attached stops here, since
                // getActivity() is needed for the toast and adapter.
                if (!isAdded()) return;
                if (object != null) {
                    try {
                        // list is replaced only on a successful parse; a JSONException prints the
                        // trace and leaves the previous rows showing.
                        list = ParseUtility.parseAssignment(object);
                        populateData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(), "No Assignment Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void populateData() {
        // An empty list empties the list view too, so entries removed on the server leave it.
        listView.setAdapter(new AssignmentListAdapter(getActivity(), list, preferences.getString("type", "")));
        if (list.size() == 0)
            Toast.makeText(getActivity(), "No Assignment Available", Toast.LENGTH_SHORT).show();
    }

    public void deleteAssignment(String id) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        aQuery.ajax(DataHolder.getDeleteAssignmentUrl(preferences.getString("user_id", ""), id), JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response:", url + " response:" + object);
                progressDialog.dismiss();
                if (!isAdded()) return;
                if (object != null) {
                    // The reload starts before the toast and runs for any non-null reply whatever
                    // it says; a reply without "message" still reloads but only logs the
                    // JSONException. A null reply just closes the dialog.
                    fetchAssignments();
                    try {
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Inner, non-static class so rows can reach aQuery, preferences and deleteAssignment of the
     * enclosing fragment.
     */
    public class AssignmentListAdapter extends ArrayAdapter<AssignmentsInfo> {
        Context context;
        /**
         * type is the user type from preferences; only "3" shows the edit and delete buttons.
         */
        String type;

        public AssignmentListAdapter(Context context, ArrayList<AssignmentsInfo> list, String type) {
            super(context, 0, list);
            this.context = context;
            this.type = type;
        }

        @NonNull
        @Override
        public View getView(final int position, View recyledView, ViewGroup parent) {
            // A fresh row is inflated on each call and recyledView is ignored, so no row state
            // carries over; the visibility change only ever sets VISIBLE, so other rows keep the
            // layout's default.
            View view = LayoutInflater.from(context).inflate(R.layout.note_item_layout, null);
            TextView date = (TextView) view.findViewById(R.id.date);
            TextView title = (TextView) view.findViewById(R.id.description);
            ImageView edit = (ImageView) view.findViewById(R.id.edit);
            ImageView delete = (ImageView) view.findViewById(R.id.delete);
            ImageView download = (ImageView) view.findViewById(R.id.download);
            // Final so the click listeners below can capture this row's item.
            final AssignmentsInfo info = getItem(position);
            TextView submissionDate = (TextView) view.findViewById(R.id.submissionDate);
            if (type.equals("3")) {
                edit.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
            }
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AddAssignmentActivity.class);
                    // from=1 plus the item tells AddAssignmentActivity to edit; putExtra with an
                    // object compiles only if AssignmentsInfo is Serializable or Parcelable.
                    intent.putExtra("from", 1);
                    intent.putExtra("info", info);
                    context.startActivity(intent);
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion always goes through the confirmation dialog first; only its OK
                    // button calls deleteAssignment.
                    showDeleteDialog(info.id);
                }
            });
            date.setText(info.current_date);
            title.setText(info.title);
            submissionDate.setText(info.submission_date);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position, and showDetailDialog looks the item up again with
                    // getItem.
                    showDetailDialog(position);
                }
            });
            return view;
        }

        public void showDetailDialog(int position) {

            final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.assignment_detail_dialog_layout, null, false);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView givenAt = (TextView) view.findViewById(R.id.givenAt);
            TextView submissionDate = (TextView) view.findViewById(R.id.submissionDate);
            TextView assignment = (TextView) view.findViewById(R.id.assignment);
            final AssignmentsInfo info = getItem(position);
            title.setText(info.title);
            givenAt.setText(info.current_date);
            submissionDate.setText(info.submission_date);
            assignment.setText(info.homework);
            view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            // The image is shown only for a non-empty file name; its address is the "file_link"
            // preference plus the name, so "base/" and "a.jpg" give "base/a.jpg".
            if (info.homeasi_file != null && info.homeasi_file.length() > 0) {
                imageView.setVisibility(View.VISIBLE);
                aQuery.id(imageView).image(preferences.getString("file_link", "") + info.homeasi_file);
                Log.i("imageurl:", "imageurl:" + preferences.getString("file_link", "") + info.homeasi_file);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = preferences.getString("file_link", "") + info.homeasi_file;
                        // ACTION_VIEW hands the address to any app that can open it; startActivity
                        // throws ActivityNotFoundException if none can.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        context.startActivity(i);
                    }
                });
            }
            dialog.setContentView(view);
            dialog.show();
        }

        public void showDeleteDialog(final String id) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("Delete Assignment!");
            dialog.setMessage("Are you sure?");
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    deleteAssignment(id);
                }
            });
            // Cancel does nothing itself; pressing an AlertDialog button already dismisses the
            // dialog.
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            dialog.show();
        }
    }
}
