/*
 * Runs the main home screen: five animated cards that open the quotes, notices, about, calendar
 * and links screens, plus two text links for a website and a phone number. onCreate subscribes the
 * device to the messaging topic "all", logs the stored messaging token, wires every view, and
 * finally calls checkWifiConectivity. Only when Wi-Fi is connected or connecting does
 * hitNotificationUrl send its request, and the reply is only logged. showDialog builds a contact
 * dialog from the same location layout that HomeTopFragment uses.
 */
package com.pelberel.schoolapp.Activities.MainHome;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelberel.schoolapp.Models.NotificationModel;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.RetrofitApi.ApiClient;
import com.pelberel.schoolapp.RetrofitApi.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewHomeActivity extends AppCompatActivity {

    CardView quotes;
    CardView notices;
    CardView about_us;
    CardView calendar;
    CardView links;
    TextView omm_website;
    TextView omm_contact;
    private NotificationModel notificationModel;
    private ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);
        // Runs on every onCreate; once subscribed, the device receives messages sent to the "all"
        // topic.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        quotes=(CardView)findViewById(R.id.quotes);
        notices=(CardView)findViewById(R.id.notices);
        about_us=(CardView)findViewById(R.id.about_us);
        calendar=(CardView)findViewById(R.id.calendar);
        links=(CardView)findViewById(R.id.links);
        omm_website=(TextView)findViewById(R.id.omm_website);
        omm_contact=(TextView)findViewById(R.id.omm_contact);
        // The preference file and key names both come from string resources; with no token saved
        // yet, getString returns the null default and the log shows "null".
        SharedPreferences sp=getApplicationContext().getSharedPreferences(getString(R.string.FCM_PREF), MODE_PRIVATE);
        Log.d("", "onTokenRefresh: "+sp.getString(getString(R.string.FCM_TOKEN),null));

        // Must follow the findViewById calls, because it animates the card fields.
        setAnimation();


        quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewHomeActivity.this, QuotesActivity.class));
            }
        });


        notices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewHomeActivity.this,NoticesActivity.class));
            }
        });
        about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewHomeActivity.this,AboutActivity.class));
            }
        });


        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewHomeActivity.this,CalenderActivity.class));
            }
        });


        links.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewHomeActivity.this,LinksActivity.class));
            }
        });
        omm_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with a web URI opens the site in whichever browser handles it.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.webstudio.example")));
            }
        });

        omm_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the number; the user still places the call, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                String number="015550100";
                intent.setData(Uri.parse("tel:" + number));
                startActivity(intent);
            }
        });

        // Called last, so the request starts only after the UI is wired.
        checkWifiConectivity();
    }

    /**
     * Plays a 2000 ms bounce-in on each of the five cards; all start at once, so they animate
     * together.
     */
    private void setAnimation() {
        YoYo.with(Techniques.BounceIn).duration(2000).playOn(quotes);
        YoYo.with(Techniques.BounceIn).duration(2000).playOn(notices);
        YoYo.with(Techniques.BounceIn).duration(2000).playOn(about_us);
        YoYo.with(Techniques.BounceIn).duration(2000).playOn(calendar);
        YoYo.with(Techniques.BounceIn).duration(2000).playOn(links);
    }

    public void showDialog()
    {
        // Uses the PauseDialog style and the title "Contact Us"; address and phone come from
        // string resources.
        final Dialog dialog=new Dialog(this,R.style.PauseDialog);
        View v= LayoutInflater.from(this).inflate(R.layout.location,null);
        dialog.setTitle("Contact Us");
        TextView address=(TextView)v.findViewById(R.id.address);
        TextView phone=(TextView)v.findViewById(R.id.phone);
        TextView email=(TextView)v.findViewById(R.id.email);
        Button close=(Button)v.findViewById(R.id.close);

        address.setText(R.string.address);
        phone.setText(R.string.contact);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        // setLayout takes pixels, so a 1000 by 1000 window takes up a different share of the
        // screen at different densities.
        dialog.getWindow().setLayout(1000,1000);
        dialog.show();
    }


    /**
     * Wi-Fi is the only network that triggers the request; mobile data or no network just logs and
     * returns.
     */
    public void checkWifiConectivity()
    {
        //Wifi
        ConnectivityManager wifiMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

        boolean isWifiConnected = false;
        // getNetworkInfo gives null on a device without Wi-Fi, which counts as not connected.
        if (wifiMgr != null && wifiMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            // isConnectedOrConnecting also counts a Wi-Fi link that is still connecting as
            // connected.
            isWifiConnected = wifiMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

        }
        if(isWifiConnected) {
            Log.d("tag", "hitNotificationUrl: Connected to Wifi");
            hitNotificationUrl();
        }
        else
        {
            Log.d("tag", "hitNotificationUrl: Not connected to Wifi");
        }
    }

    /**
     * Sends the request and stores the parsed body in notificationModel; the result is only logged
     * and is never shown to the user.
     */
    private void hitNotificationUrl()
    {

        apiInterface= ApiClient.getApiClient().create(ApiInterface.class);
        Call<NotificationModel> hitCall = apiInterface.hitNotificationUrl();
        Log.d("url", "hitNotificationUrl: " + hitCall.request().url().toString());
        Log.d("url", "hitNotificationUrl: Calling...");
        hitCall.enqueue(new Callback<NotificationModel>() {
            @Override
            public void onResponse(Call<NotificationModel> call, Response<NotificationModel> response) {
                Log.d("log", "hitNotificationUrl response: "+response);
                if(response.isSuccessful())
                {
                    notificationModel=response.body();
                    Log.d("log", "hitNotificationUrl message: "+notificationModel.getMessage());
                    Log.d("log", "hitNotificationUrl: "+response.body().toString());
                }

            }

            @Override
            public void onFailure(Call<NotificationModel> call, Throwable t) {
                // A failure is only printed; nothing reaches the screen.
                t.printStackTrace();
            }
        });


    }

}
