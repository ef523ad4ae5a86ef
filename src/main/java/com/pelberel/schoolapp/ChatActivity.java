/*
 * Live chat screen between the signed-in user and one other user, stored in a Firebase Realtime
 * Database node named after the teacher and parent ids. onCreate works out which id is the teacher
 * and which the parent from the stored user type, builds a header row with the other person's
 * picture and subject or student name, and wires the send button to push a new message child. A
 * ChildEventListener passes each message snapshot to append_chat, which reads its seven fields by
 * position and rebuilds the adapter. onDestroy removes that listener again. Many fields only hold
 * values of the message being parsed or sent.
 */
package com.pelberel.schoolapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.pelberel.schoolapp.adapters.ChatAdapter;
import com.pelberel.schoolapp.helper.ChatInfo;
import com.pelberel.schoolapp.utils.DataHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Chat between one teacher and one parent in a Firebase room named by joining teacher id and
 * parent id with "_" between them.
 */
public class ChatActivity extends AppCompatActivity{
    EditText textInput;
    Button btnSend;
    /**
     * uid is the other person's id from the Intent, and user_id is the signed-in user's own id
     * from "UserPref".
     */
    String user_id,stud,roomname,user_type,teacher_id,parent_id,uid,title,profile;
    String temp_key,data_msg,data_user_name,getdate,gettime,user_name,status,getprofile,profileurl,data_user_id,mykey,imageurl,mysubject;
    ListView listview;
    DatabaseReference mydatabase;
    ChildEventListener listener;
    ArrayList<ChatInfo> list = new ArrayList<>();
    TextView mytext,subject,maintitle;
    ImageView img,img_head;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keepSynced(true) on the root reference keeps a local copy of the whole database synced,
        // not only this room.
        FirebaseDatabase.getInstance().getReference().keepSynced(true);
        setContentView(R.layout.message_layout);
        changeHeader(R.color.message_app_bar_color, R.color.message_status_bar_color);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        img=(ImageView)findViewById(R.id.img);

        title = getIntent().getStringExtra("name");
        uid=getIntent().getStringExtra("user_id");
        profile=getIntent().getStringExtra("profile");
        SharedPreferences pref= getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        user_id = pref.getString("user_id","");
        user_name=pref.getString("full_name","");
        user_type=pref.getString("type","");
        profileurl=pref.getString("url","");
        // The stored "type" must be a number: its empty default makes parseInt throw a
        // NumberFormatException.
        int final_type = Integer.parseInt(user_type);
        // Type 4 puts the signed-in user on the parent side of the room name and the other person
        // on the teacher side; any other type swaps them.
        if(final_type == 4){
            teacher_id = uid;
            parent_id = user_id;
        }else {
            parent_id =uid;
            teacher_id = user_id;
            // The "student" extra is only read on the teacher side, and that is where it is shown
            // as the header subtitle.
            stud = getIntent().getStringExtra("student");

        }
        // The separator keeps pairs apart: ids "12"+"3" give room "12_3" and "1"+"23" give "1_23".
        roomname = teacher_id + "_" + parent_id;
        databasecheck(roomname);


        setTitle(title);

        textInput = (EditText)findViewById(R.id.textInput);
        btnSend = (Button)findViewById(R.id.btnSend);
        listview = (ListView)findViewById(R.id.listview);
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup)inflater.inflate(R.layout.chat_head, listview, false);
        maintitle=(TextView)header.findViewById(R.id.maintitle);
        subject=(TextView)header.findViewById(R.id.subject);
        img_head=(ImageView)header.findViewById(R.id.head_img);
        // The picture URL combines the base URL saved in preferences with the other person's
        // profile value from the Intent.
        imageurl= DataHolder.profileurl(profileurl,profile);
        Glide
                .with(this)
                .load(imageurl)
                .placeholder(R.mipmap.no_profile)
                .error(R.mipmap.no_profile)
                .signature(new StringSignature(imageurl)) // an object with a valid equals/hashCode
                .into(img_head);
        maintitle.setText(title);
        //get mysubject from shared preferences;
        if(final_type==4) {
            // "SubjectInfo" is keyed by the other person's id, so the subtitle is empty when no
            // subject was stored for that teacher.
            SharedPreferences mypref = getSharedPreferences("SubjectInfo", Context.MODE_PRIVATE);
            mysubject = mypref.getString(uid, "");
            subject.setText(mysubject);
        }else {
            subject.setText(stud);
        }
        // The header is added here, before append_chat first sets an adapter, so it stays at the
        // top of the message list.
        listview.addHeaderView(header);



        // Messages are read and written under the same room node, so both users see one shared
        // thread.
        mydatabase = FirebaseDatabase.getInstance().getReference().child(roomname);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dates use "dd/MM/yyyy" and times "h:mm a", for example "3:07 PM", both in the
                // device's time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String date = sdf.format(new Date());
                SimpleDateFormat mtime = new SimpleDateFormat("h:mm a");
                String mytime = mtime.format(new Date());
                Map<String, Object> map = new HashMap<>();
                // push() builds a unique key on the device; these keys sort by creation time, so
                // messages come back in the order they were sent.
                temp_key = mydatabase.push().getKey();
                mydatabase.updateChildren(map);

                DatabaseReference message_root = mydatabase.child(temp_key);
                Map<String, Object> map2 = new HashMap<>();
                // These seven keys sort as date, msg, name, profile, status, time, username, the
                // exact order append_chat reads them in. Adding or renaming a key would shift
                // every value it reads. "username" holds the id, while "name" holds the display
                // name.
                map2.put("username", user_id);
                map2.put("name", user_name);
                map2.put("msg", textInput.getText().toString());
                map2.put("date",date);
                map2.put("time",mytime);
                // Each new message starts with status "n".
                map2.put("status","n");
                map2.put("profile",profile);
                message_root.updateChildren(map2);
                textInput.setText("");
            }
        });
        // onChildAdded fires once for each message already in the room and then for each new one,
        // so history and live messages take the same path.
        listener = mydatabase.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                append_chat(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });



    }

    /**
     * The loop reads seven children per pass, so a message node must have exactly the seven fields
     * written by the send button. With fewer, next() runs out and throws NoSuchElementException;
     * with more, values land in the wrong fields. Each message added by the listener gives one
     * ChatInfo.
     */
    private void append_chat(DataSnapshot dataSnapshot) {
        // children come sorted by key: date, msg, name, profile, status, time, username
        Iterator<DataSnapshot> iterator= dataSnapshot.getChildren().iterator();
        while (iterator.hasNext()){
            getdate = (String)iterator.next().getValue();
            data_msg = (String)iterator.next().getValue();
            data_user_name = (String)iterator.next().getValue();
            getprofile = (String)iterator.next().getValue();
            status = (String)iterator.next().getValue();
            gettime = (String)iterator.next().getValue();
            data_user_id = (String)iterator.next().getValue();
            // The message's push key is kept on ChatInfo together with the room name.
            mykey = dataSnapshot.getKey();
            ChatInfo info = new ChatInfo();
            info.msg=data_msg;
            info.date=getdate;
            info.time=gettime;
            info.name=data_user_name;
            info.user_id=data_user_id;
            info.profile=getprofile;
            info.key=mykey;
            info.roomname=roomname;
            info.status=status;
            list.add(info);
        }
        // A new ChatAdapter over the whole list is built after every message, so the view always
        // shows the full history.
        listview.setAdapter(new ChatAdapter(ChatActivity.this,list));

    }


    public void databasecheck(String roomname){
        DatabaseReference mydatabase = FirebaseDatabase.getInstance().getReference();
        DatabaseReference mychatroom = mydatabase.child(roomname);
        if(mychatroom == null){
            DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(roomname, "");
            database.updateChildren(map);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops append_chat from being called after the activity is gone;
        // mydatabase and listener are both set in onCreate.
        mydatabase.removeEventListener(listener);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow in the action bar closes the chat.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Both arguments are colour resource ids; the catch keeps a missing action bar from crashing
     * the screen.
     */
    public void changeHeader(int toolbarcolor, int statusbarcolor){
        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat
                    .getColor(this, toolbarcolor)));
            // setStatusBarColor needs API 21, so older devices keep their default status bar.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(statusbarcolor));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
