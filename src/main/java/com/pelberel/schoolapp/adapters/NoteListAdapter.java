package com.pelberel.schoolapp.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.AddNoteActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.NoteInfo;
import com.pelberel.schoolapp.utils.DataHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for notes; type 3 also shows the edit and delete icons.
 */
public class NoteListAdapter extends ArrayAdapter<NoteInfo> {

    Context context;
    int type;
    SharedPreferences preferences;

    public NoteListAdapter(Context context, ArrayList<NoteInfo> arrayList, int type) {
        super(context, 0, arrayList);
        this.context = context;
        this.type = type;
        preferences = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.note_item_layout, null);


        TextView date = (TextView) view.findViewById(R.id.date);
        TextView title = (TextView) view.findViewById(R.id.description);
        ImageView edit = (ImageView) view.findViewById(R.id.edit);
        ImageView delete = (ImageView) view.findViewById(R.id.delete);
        ImageView download = (ImageView) view.findViewById(R.id.download);

        // Lookups that find nothing return null, so a layout without these views skips hiding them
        // instead of failing.
        try {
            view.findViewById(R.id.linear_submission_date).setVisibility(View.GONE);
            view.findViewById(R.id.divider_submission_date).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        final NoteInfo info = getItem(position);
        // The edit and delete icons are only made visible here, never hidden, so any other type
        // relies on the layout's default visibility.
        if (type == 3) {
            edit.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
        }


        // The download icon and its handler appear only for a non-empty file name.
        if (info.note_file != null && info.note_file.length() > 0) {
            download.setVisibility(View.VISIBLE);

            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file name is appended to the stored link with no separator, so
                    // "file_link" must already end where the name should start.
                    String url = preferences.getString("file_link", "") + info.note_file;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }
            });


        }

        date.setText(info.current_date);

        title.setText(info.title);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddNoteActivity.class);
                // The "from" value 1 is what AddNoteActivity receives together with the note to
                // edit.
                intent.putExtra("from", 1);
                intent.putExtra("info", info);
                context.startActivity(intent);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(info);
            }
        });

        return view;
    }

    /**
     * Asks for confirmation; OK deletes the note.
     */
    public void showDeleteDialog(final NoteInfo info) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Delete Note!");
        dialog.setMessage("Are you sure?");
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteNote(info);
            }
        });

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * Deletes the note on the server; on a reply the row leaves the list and the message is shown.
     */
    public void deleteNote(final NoteInfo info) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        new AQuery(context).ajax(DataHolder.getDeleteNoteUrl(preferences.getString("user_id", ""), info.id), JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                progressDialog.dismiss();
                if (object != null) {
                    remove(info);
                    try {
                        Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
