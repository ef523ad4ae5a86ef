/*
 * Renders chat messages and marks incoming ones as read in the Firebase Realtime Database. For
 * each row, the sender id of the message is compared with the user_id stored in UserPref. Messages
 * from others get a grey bubble, black text, the gap view and a Glide-loaded profile image. If
 * such a message has status "n", it is set to "r" under its room and key, and the default
 * notification sound plays.
 */
package com.pelberel.schoolapp.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.ChatInfo;
import com.pelberel.schoolapp.utils.DataHolder;

import java.util.ArrayList;

public class ChatAdapter extends ArrayAdapter<ChatInfo> {
    Context context;
    public ChatAdapter(@NonNull Context context, ArrayList<ChatInfo> list) {
        super(context, 0, list);
        this.context=context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ChatInfo info = getItem(position);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_chat,null);
        SharedPreferences pref=context.getSharedPreferences("UserPref",Context.MODE_PRIVATE);
        String user_id= pref.getString("user_id","");
        // The stored profile url is passed to DataHolder.profileurl along with the message's
        // profile value to build the image address.
        String profileurl= pref.getString("url","");
        TextView mytext = view.findViewById(R.id.mytext);
        TextView mydate = view.findViewById(R.id.mydate);
        TextView mytime = view.findViewById(R.id.mytime);
        final ImageView img = view.findViewById(R.id.img);
        // Points at the message's room node and is used only to update an unread incoming message.
        DatabaseReference mydatabase = FirebaseDatabase.getInstance().getReference().child(info.roomname);
        String imageurl=DataHolder.profileurl(profileurl,info.profile);
        // A sender id equal to the stored user_id marks the user's own message, which skips all
        // styling and read marking below. An empty stored id makes every message count as someone
        // else's, unless the message id is empty too.
        if (!info.user_id.equals(user_id)) {
            img.setVisibility(View.GONE);
            view.findViewById(R.id.gap).setVisibility(View.VISIBLE);
            // Context.getDrawable needs API 21, so older devices keep the default background and
            // padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mytext.setBackground(context.getDrawable(R.drawable.ic_curver_border_grey));
                mytext.setPaddingRelative(10,10,10,10);
            }
            mytext.setTextColor(context.getResources().getColor(R.color.black));
            // The image URL doubles as the cache signature, so a changed URL loads again instead
            // of reusing a cached image; no_profile covers both the loading and the failure
            // states.
            Glide.with(context).load(imageurl).placeholder(R.mipmap.no_profile).error(R.mipmap.no_profile).signature(new StringSignature(imageurl)).into(img);
            if (info.status.equals("n")) {
                // Writes "r" to roomname/key/status in the database; the local info object is not
                // changed here.
                mydatabase.child(info.key).child("status").setValue("r");
                // Any exception from the ringtone lookup or playback is caught and printed, so a
                // sound problem never stops the row from being returned.
                try {
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getContext().getApplicationContext(), notification);
                    r.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The text, date and time are set for both the user's own and incoming messages.
        mytext.setText(info.msg);
        mydate.setText(info.date);
        mytime.setText(info.time);
        return view;
    }
}
