/*
 * Turns incoming Firebase messages into system notifications. A data payload goes to
 * sendNotificationBack, which picks the screen to open from its "type" value. A notification
 * payload goes to sendNotification, which opens SplashActivity. A message carrying both payloads
 * posts both, and because both use notification id 0, the later one replaces the earlier.
 * launchActivity reads the saved login from "UserPref" to choose the navigation screen for the
 * user's type, or the login screen.
 */
package com.pelberel.schoolapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelberel.schoolapp.Activities.MainHome.NewHomeActivity;
import com.pelberel.schoolapp.Activities.MainHome.NoticesActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationTeacherActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.Activities.SplashActivity;

public class FcmMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FcmMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From:"+remoteMessage.getFrom());

        //check if message contains data payload
        if(remoteMessage.getData().size()>0) {
            Log.d(TAG, "Message data:"+remoteMessage.getData());
            //call Notification
            sendNotificationBack(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), remoteMessage.getData().get("type"));
        }

        //check if message contains notification payload
        if(remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Body:"+remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Posts on channel "sub_notification" with the app's bundled sound. Tapping it reopens the app
     * at SplashActivity, clearing activities above it.
     */
    private void sendNotification(String title, String messageBody) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, SplashActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,resultIntent,PendingIntent.FLAG_ONE_SHOT);

        String CHANNEL_ID = "sub_notification";
        CharSequence name = "sub_channel";
        String description = "Channel for notification of all types without data.";
        int importance = NotificationManager.IMPORTANCE_MAX;
        // A raw-resource URI built from the package name and resource id. It serves as the
        // builder's sound here and, in sendNotificationBack, as the channel's sound as well.
        Uri defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification);

        // Notification channels exist only from Android 8.0 (API 26). Older versions take sound,
        // vibration and priority from the builder instead.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,name,importance);
            notificationChannel.setDescription(description);
            // This overrides the name passed to the constructor, so the channel is shown as "Sub
            // Channel".
            notificationChannel.setName("Sub Channel");
            if(notificationManager !=null)
                notificationManager.createNotificationChannel(notificationChannel);

        }

        NotificationCompat.Builder notifibuilder = new NotificationCompat.Builder(this,CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000,1000})
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(5);

        notificationManager.notify(0 /* ID of notification */, notifibuilder.build());
    }

    /**
     * Chooses the tap target by type. "notice", "billing", "attendance" and "message" go through
     * launchActivity with the type attached. "event" opens NoticesActivity directly, without
     * extras. Any other value opens NewHomeActivity.
     */
    private void sendNotificationBack(String title, String message, String type) {

        Intent intent;

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A data message without a "type" key opens the home screen, as an unknown type does.
        switch (type == null ? "" : type) {
            case "notice":
                intent = launchActivity(type);
                break;
            case "billing":
                intent = launchActivity(type);
                break;
            case "event":
                intent = new Intent(this, NoticesActivity.class);
                break;
            case "attendance":
                intent = launchActivity(type);
                break;
            case "message":
                intent = launchActivity(type);
                break;
            default:
                intent = new Intent(this, NewHomeActivity.class);
                break;
        }

        // NEW_TASK is needed to start an activity from a service context. SINGLE_TOP reuses the
        // target when it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 is reused for every type, so UPDATE_CURRENT replaces the extras of a
        // matching pending intent with this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        String CHANNEL_ID = "my_notification";
        CharSequence name = "n_channel";
        String description = "Channel for notification of all types.";
        int importance = NotificationManager.IMPORTANCE_MAX;
        Uri defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification);

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {

            // From API 26 the channel, not the builder, decides sound and vibration, so both are
            // set on the channel as well as on the builder.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,name,importance);
            notificationChannel.setDescription(description);
            notificationChannel.setName("Main Channel");
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{1000,1000});
            notificationChannel.setSound(defaultSoundUri, audioAttributes);
            if(notificationManager !=null)
                notificationManager.createNotificationChannel(notificationChannel);

        }

        NotificationCompat.Builder notifibuilder = new NotificationCompat.Builder(this,CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000,1000})
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(5);

        notificationManager.notify(0 /* ID of notification */, notifibuilder.build());
    }

    /**
     * True only after a login with "remember me" checked. LoginActivity clears the flag for
     * unknown user types.
     */
    private boolean isRememberLogin() {
        return  getSharedPreferences("UserPref", MODE_PRIVATE).getBoolean("rememberMe", false);
    }

    /**
     * Maps the saved user type to a screen: "2" opens NavigationActivity, "3" opens
     * NavigationTeacherActivity and "4" opens ParentNavigationActivity. Without a remembered
     * login, or with any other type, it opens LoginActivity, which forwards the extras after
     * login. For example, a remembered type "3" and a "billing" message give
     * NavigationTeacherActivity with type "billing" and type_boolean true.
     */
    private Intent launchActivity(String type) {
        Intent intent;

        if (isRememberLogin()) {
            switch (getSharedPreferences("UserPref", MODE_PRIVATE).getString("type", "")) {
                case "2":
                    intent = new Intent(this, NavigationActivity.class);
                    break;
                case "3":
                    intent = new Intent(this, NavigationTeacherActivity.class);
                    break;
                case "4":
                    intent = new Intent(this, ParentNavigationActivity.class);
                    break;
                default:
                    intent = new Intent(this, LoginActivity.class);
                    break;
            }
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        intent.putExtra("type", type);
        intent.putExtra("type_boolean", true);

        return intent;
    }



}
