/*
 * Binds AssignmentsInfo items to rows that show the given date, title and submission date, and
 * gives each row three actions. Tapping a row opens a detail dialog for that position, the edit
 * icon starts AddAssignmentActivity with the item, and the delete icon opens a confirmation
 * dialog. Edit and delete are made visible only when the type passed in equals "3". Attachment
 * images load through AQuery from a prefix stored under "file_link" in the UserPref preferences.
 */
package com.pelberel.schoolapp.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.pelberel.schoolapp.AddAssignmentActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.AssignmentsInfo;

import java.util.ArrayList;

public class AssignmentListAdapter extends ArrayAdapter<AssignmentsInfo> {
    Context context;
    AQuery aQuery;
    /**
     * Compared against "3" in getView to decide whether the edit and delete icons are shown.
     */
    String type;
    SharedPreferences preferences;

    public AssignmentListAdapter(Context context, ArrayList<AssignmentsInfo> list, String type) {
        super(context, 0, list);
        this.context = context;
        this.type = type;
        aQuery = new AQuery(context);
        // Read once here; showDetailDialog takes the "file_link" prefix from it each time it
        // builds a dialog, falling back to an empty string when the key is absent.
        preferences = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no row inherits
        // visibility or listeners from another item.
        View view = LayoutInflater.from(context).inflate(R.layout.note_item_layout, null);
        TextView date = view.findViewById(R.id.date);
        TextView title = view.findViewById(R.id.description);
        ImageView edit = view.findViewById(R.id.edit);
        ImageView delete = view.findViewById(R.id.delete);
        TextView submissionDate = view.findViewById(R.id.submissionDate);
        ImageView download = view.findViewById(R.id.download);
        final AssignmentsInfo info = getItem(position);
        // This only switches the icons on; for any other type they keep the visibility the layout
        // gives them.
        if (type.equals("3")) {
            edit.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
        }
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddAssignmentActivity.class);
                // Passes the flag 1 under "from" and the item itself under "info" to the started
                // activity.
                intent.putExtra("from", 1);
                intent.putExtra("info", info);
                context.startActivity(intent);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        date.setText(info.current_date);
        title.setText(info.title);
        submissionDate.setText(info.submission_date);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is final so this listener can pass it on, and showDetailDialog
                // looks the item up again with getItem.
                showDetailDialog(position);
            }
        });
        return view;
    }

    /**
     * Builds a dialog with no title bar that shows the title, given date, submission date and
     * homework text of the item, with an OK button that only dismisses it.
     */
    public void showDetailDialog(final int position) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.assignment_detail_dialog_layout, null, false);
        final ImageView imageView = view.findViewById(R.id.image);
        TextView title = view.findViewById(R.id.title);
        TextView givenAt = view.findViewById(R.id.givenAt);
        TextView submissionDate = view.findViewById(R.id.submissionDate);
        TextView assignment = view.findViewById(R.id.assignment);
        final AssignmentsInfo info = getItem(position);
        title.setText(info.title);
        givenAt.setText(info.current_date);
        submissionDate.setText(info.submission_date);
        assignment.setText(info.homework);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Null and empty file names both skip the image, which then keeps its layout visibility.
        if (info.homeasi_file != null && info.homeasi_file.length() > 0) {
            imageView.setVisibility(View.VISIBLE);
            // The URL is the stored prefix followed by the file name; for example, prefix "files/"
            // and file "a.jpg" give "files/a.jpg". With no stored prefix, the bare file name is
            // used.
            aQuery.id(imageView).image(preferences.getString("file_link", "") + info.homeasi_file);
            Log.i("imageurl:", "imageurl:" + preferences.getString("file_link", "") + info.homeasi_file);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is rebuilt when tapped and opened with ACTION_VIEW, so another app
                    // on the device displays the file.
                    String url = preferences.getString("file_link", "") + info.homeasi_file;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }
            });
        }
        dialog.setContentView(view);
        dialog.show();
    }

    public void showDeleteDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Delete Assignment!");
        dialog.setMessage("Are you sure?");
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }
}
