/*
 * Stores each refreshed Firebase instance id token in the FCM_PREF preferences under FCM_TOKEN.
 * ChooseSubjectActivity and LoginActivity read it from there and send it to the server.
 */
package com.pelberel.schoolapp;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FcmInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = "FcmInstanceIdService";
    @Override
    public void onTokenRefresh() {

        //Get the updated InstanceID token
        String recent_token = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "onTokenRefresh: "+ recent_token);

        //Save it to shared preferences
        SharedPreferences sharedPreferences = getApplicationContext()
                .getSharedPreferences(getString(R.string.FCM_PREF), MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getString(R.string.FCM_TOKEN), recent_token);
        editor.apply();

        // The value is read back only for logging. apply has already updated the in-memory
        // preferences, so the new token shows here before the disk write finishes.
        Log.d(TAG, "onTokenRefresh: "+ sharedPreferences.getString(getString(R.string.FCM_TOKEN),null));

    }

}
