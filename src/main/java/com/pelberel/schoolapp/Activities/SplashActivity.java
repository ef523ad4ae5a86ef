/*
 * Forwards straight to NewHomeActivity and calls finish, so Back from the home screen does not
 * return to this launcher screen.
 */
package com.pelberel.schoolapp.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelberel.schoolapp.Activities.MainHome.NewHomeActivity;

/**
 * Launcher entry: opens the public home and closes itself.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, NewHomeActivity.class));
        finish();
    }
}
