/*
 * Drives the app's FCM services under Robolectric and checks two things. First, a token refresh
 * must land in the shared preferences named by R.string.FCM_PREF. Second, each delivered message
 * must post a notification whose content intent opens a screen, chosen by the message's type, by
 * whether it is a data or a notification message, and by whether a login is remembered. push
 * builds one message, hands it to a freshly set-up FcmMessagingService and reads back the
 * notification posted with id 0. opened unwraps the intent saved in that notification's
 * PendingIntent.
 */
package com.pelberel.schoolapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.pelberel.schoolapp.Activities.MainHome.NewHomeActivity;
import com.pelberel.schoolapp.Activities.MainHome.NoticesActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.SplashActivity;
import com.pelberel.schoolapp.fragments.NoticeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The push token is kept for the server; push messages become notifications that open the right screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * These four types open LoginActivity, carrying the type, when no login is remembered, and
     * NavigationActivity when one is. Other types go to other screens, as the second test shows.
     */
    private static final String[] USER_TYPES = {"billing", "attendance", "message", "notice"};

    /** A refreshed token is stored where the user screens read it to send it at their start. */
    @Test
    public void refreshedTokenIsStored() {
        // Calling onTokenRefresh directly on a set-up service takes the place of a real token
        // event. The expected value is read back from FirebaseInstanceId itself rather than
        // written into the test.
        Robolectric.setupService(FcmInstanceIdService.class).onTokenRefresh();
        Application app = RuntimeEnvironment.getApplication();
        // Both the preference file name and the key are string resources, so the test follows
        // whatever names the app uses.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), app.getSharedPreferences(app.getString(R.string.FCM_PREF),
                Context.MODE_PRIVATE).getString(app.getString(R.string.FCM_TOKEN), null));
    }

    /** Data messages without a remembered user, other types, and a notification message. */
    @Test
    public void messagesPostNotificationsThatOpenTheirScreens() {
        // No login has happened in this test, so every user type must reach LoginActivity with the
        // type kept as the extra "type".
        for (String type : USER_TYPES) {
            Intent open = opened(push(type, null));
            assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(type, open.getStringExtra("type"));
        }
        // event is not a user type and opens NoticesActivity even without a login.
        assertEquals(NoticesActivity.class.getName(), opened(push("event", null)).getComponent().getClassName());

        // holiday is a data message whose type has no screen of its own, so it falls to
        // NewHomeActivity. Its title and body come from the data keys built in push: "Title
        // holiday" and "Body holiday".
        Notification n = push("holiday", null);
        assertEquals(NewHomeActivity.class.getName(), opened(n).getComponent().getClassName());
        assertEquals("Title holiday", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Body holiday", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Data messages post on the my_notification channel, whose sound is checked next.
        assertEquals("my_notification", n.getChannelId());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is looked up in the notification manager, so the service must have created
        // it before posting.
        Uri sound = nm.getNotificationChannel("my_notification").getSound();
        // The sound URI names a raw resource of this package by its numeric id. The next line ties
        // that id to R.raw.notification.
        assertEquals("android.resource://com.pelberel.schoolapp/2131623936", sound.toString());
        assertEquals(R.raw.notification, Integer.parseInt(sound.getLastPathSegment()));
        // push puts a null value under type here, and such a message also ends at NewHomeActivity.
        assertEquals(NewHomeActivity.class.getName(), opened(push(null, null)).getComponent().getClassName()); // no type

        // A non-null title makes push send a notification message with no data map, so there is no
        // type at all.
        n = push(null, "Sports day");
        // Notification messages open SplashActivity on the sub_notification channel, with the
        // title as given and the body "Body " plus the title.
        assertEquals(SplashActivity.class.getName(), opened(n).getComponent().getClassName());
        assertEquals("Sports day", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Body Sports day", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("sub_notification", n.getChannelId());
    }

    /** With a remembered login, the user's types open that user's screen, which shows the type's page. */
    @Test
    public void rememberedUserOpensOwnScreenForType() {
        // The last argument turns on remember-me, which switches the user types' target from
        // LoginActivity to NavigationActivity.
        TestSupport.login("student1@school.example", "student123", true);
        // Lets the login's queued work finish before any message arrives.
        TestSupport.settle();
        Intent open = null;
        // open keeps only the last intent, which is the notice one, for launching below.
        for (String type : USER_TYPES) {
            open = opened(push(type, null));
            assertEquals(NavigationActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(type, open.getStringExtra("type"));
        }
        // Launching that intent must end with a NoticeFragment in the container. idleUntil keeps
        // running the looper until the check holds.
        final FragmentActivity screen = TestSupport.launch(open);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.container(screen) instanceof NoticeFragment;
            }
        });
    }

    /** Delivers a data message of that type, or a notification message with that title, and returns the posted notification. */
    private static Notification push(String type, String title) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("/topics/all");
        // title selects the form. When it is null, a data message is sent whose keys derive from
        // type, e.g. type "billing" gives "Title billing" and "Body billing". Otherwise a
        // notification payload "title" / "Body title" is sent.
        if (title == null) {
            Map<String, String> data = new HashMap<>();
            data.put("title", "Title " + type);
            data.put("body", "Body " + type);
            data.put("type", type);
            message.setData(data);
        } else {
            message.setNotification(title, "Body " + title);
        }
        // A new service instance is set up for each message, so no state carries over in the
        // service object between pushes.
        Robolectric.setupService(FcmMessagingService.class).onMessageReceived(message.build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification with id 0, the id the service is expected to post with. A later
        // push with the same id replaces the earlier one, so this returns the newest.
        return shadowOf(nm).getNotification(0);
    }

    /**
     * The saved intent is the one the PendingIntent was built from, i.e. what a tap on the
     * notification would start.
     */
    private static Intent opened(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }
}
