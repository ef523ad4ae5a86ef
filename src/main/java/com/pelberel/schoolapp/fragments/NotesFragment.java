/*
 * Loads the signed-in user's notes from the server into a list and offers a button that opens
 * AddNoteActivity. onCreate prepares the AQuery client and the "UserPref" preferences.
 * onCreateView wires the view and starts fetchNotes. Its callback parses the JSON array into the
 * list field and hands it to populateList. The request is asynchronous, so the adapter is set only
 * after onCreateView has already returned the view.
 */
package com.pelberel.schoolapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.AddNoteActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.adapters.NoteListAdapter;
import com.pelberel.schoolapp.helper.NoteInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.ParseUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class NotesFragment extends Fragment {
    AQuery aQuery;
    ArrayList<NoteInfo> list;
    ListView listView;
    Button addNewNote;

    SharedPreferences preferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery=new AQuery(getActivity());
        preferences=getActivity().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.note_fragment_layout,null);
        addNewNote=(Button)view.findViewById(R.id.addNewNote);
        listView=(ListView)view.findViewById(R.id.listview);
        addNewNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddNoteActivity.class));
            }
        });
        // This runs on every view creation, so a recreated view requests the notes again instead
        // of reusing the earlier list.
        fetchNotes();
        return view;
    }

    public void fetchNotes() {

        final ProgressDialog progressDialog=new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        // Each missing preference becomes an empty string, so a URL is built even when no login
        // data is stored.
        String url= DataHolder.getTeacherNoteUrl(
                preferences.getString("user_id", ""),
                preferences.getString("faculty_id", ""),
                preferences.getString("gradeId", ""),
                preferences.getString("sectionId", ""),
                preferences.getString("subject_id", "")
        );

        aQuery.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response:",url+" response:"+object);
                progressDialog.dismiss();
                // The dialog is dismissed first so it never stays on screen. A response that
                // arrives after the fragment is detached is then dropped, because getActivity()
                // would give no context for the toast or the adapter.
                if (!isAdded()) return;
                if (object!=null) {
                    try {
                        list=ParseUtility.parseNoteList(object);
                        populateList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(),"No Notes available",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void populateNotes() {

    }

    public void populateList() {
        // A valid but empty array shows a toast and leaves any earlier adapter on the list view.
        if (list.size()>0)
        {
            // The stored user type defaults to "0" when unset. A non-numeric stored value would
            // throw NumberFormatException here.
            listView.setAdapter(new NoteListAdapter(getActivity(),list,Integer.parseInt(preferences.getString("type","0"))));
        }
        else
        {
            Toast.makeText(getActivity(),"No Notice Available",Toast.LENGTH_SHORT).show();
        }

    }
}
