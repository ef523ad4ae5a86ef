package com.pelberel.schoolapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.pelberel.schoolapp.ChatActivity;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.MessageUserList;
import com.pelberel.schoolapp.utils.DataHolder;

import java.util.ArrayList;
import java.util.Map;

/**
 * List adapter for chat partners; each row is inflated fresh on every call, so convertView is
 * never reused.
 */
public class MessageFragmentAdapter extends ArrayAdapter<MessageUserList> {


    Context context;
    DatabaseReference mydatabase;
    String roomname, status, data_msg, data_user_id, data_user_name, mykey,gettime,getdate,getprofile;


    public MessageFragmentAdapter(@NonNull Context context, ArrayList<MessageUserList> messageList) {
        super(context, 0, messageList);


        this.context = context;

    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        final MessageUserList info = getItem(position);
        View view = LayoutInflater.from(context).inflate(R.layout.user_msg_layout, null);

        final TextView name = (TextView) view.findViewById(R.id.name);
        final TextView subject = (TextView) view.findViewById(R.id.subject);
        ImageView img = (ImageView) view.findViewById(R.id.img);

        //getting type from prefernace for checking teacher or parent
        final SharedPreferences mypref = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        final String user_type = mypref.getString("type", "");
        final String user_id = mypref.getString("user_id", "");
        final String profileurl = mypref.getString("url", "");

        String teacher_id, parents_id;
        // Throws NumberFormatException if the "type" preference is missing, since the default is
        // an empty string.
        int final_type = Integer.parseInt(user_type);
        String uid = info.user_id;
        // Type 4 puts the listed user in the teacher slot and the stored user in the parent slot;
        // any other type swaps them, so both sides build the same room name.
        if (final_type == 4) {
            teacher_id = uid;
            parents_id = user_id;
        } else {
            teacher_id = user_id;
            parents_id = uid;

        }
        //getting room name
        roomname = teacher_id + "_" + parents_id;

        //querying unread messages of the chat room; highlight the row if any came from the other user
        DatabaseReference mydatabase = FirebaseDatabase.getInstance().getReference();
        DatabaseReference mychatroom = mydatabase.child(roomname);
        if (mychatroom != null) {
            // Only children whose status is "n" are read, and only once; later messages do not
            // recolour the row.
            Query queryRef = mychatroom.orderByChild("status").equalTo("n");


            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    for (DataSnapshot snap : dataSnapshot.getChildren()) {
                        // Any value that is not a map fails this cast, and a missing "username"
                        // becomes the string "null" through String.valueOf.
                        Map<String, Object> newPost = (Map<String, Object>) snap.getValue();

                        data_user_id = String.valueOf(newPost.get("username"));
                        // Messages the current user sent leave the row's colours unchanged.
                        if (data_user_id.equals(user_id)) {


                        } else {

                            // The callback fires asynchronously, so it colours the views captured
                            // for this row even if the list has since redrawn.
                            name.setTextColor(Color.parseColor("#3300ff"));
                            subject.setTextColor(Color.parseColor("#3300ff"));

                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }


        String std_imageurl = DataHolder.profileurl(profileurl, info.profile);
        // Keying the signature on the URL means a changed URL bypasses Glide's cached image for
        // this row.
        Glide.with(context).load(std_imageurl).placeholder(R.mipmap.no_profile).error(R.mipmap.no_profile)
                .signature(new StringSignature(std_imageurl))
                .into(img);

        // Type 4 shows the teacher's subject, read from the SubjectInfo preferences keyed by that
        // teacher's user id; an unknown id shows an empty subject.
        if (Integer.parseInt(user_type) == 4) {
            SharedPreferences pref = context.getSharedPreferences("SubjectInfo", Context.MODE_PRIVATE);
            String mysubject = pref.getString(info.user_id, "");
            subject.setText("Teacher: " + mysubject);
            roomname = info.user_id + "_" + uid;
            FirebaseDatabase.getInstance().getReference().child(roomname);
        } else {

            subject.setText("Parents of " + info.student_name);

        }


        name.setText(info.fullname);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent().setClass(context, ChatActivity.class);
                i.putExtra("name", info.fullname);
                i.putExtra("user_id", info.user_id);
                i.putExtra("profile", info.profile);


                // Only type 3 passes the "Parents of" label on to the chat screen.
                if (Integer.parseInt(user_type) == 3) {
                    i.putExtra("student", "Parents of " + info.student_name);
                }

                context.startActivity(i);
            }
        });

        return view;
    }




}
