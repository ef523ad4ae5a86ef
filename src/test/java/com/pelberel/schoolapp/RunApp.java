package com.pelberel.schoolapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's run command: starts the stand-in server, starts the app from its launcher with the
 * host settings pointed at it, logs in when -Drun.email and -Drun.password are given, then prints
 * the texts on the screen it reached and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // The server is started before the app so the host settings can point at it. The printed
        // value is its base URL.
        System.out.println("Stand-in server: " + TestSupport.startServer());
        String email = System.getProperty("run.email");
        // Without run.email the splash screen is followed to wherever it forwards. With it, login
        // runs without remember-me, and a missing password is sent as "".
        Activity screen = email == null
                ? TestSupport.follow(org.robolectric.Robolectric.buildActivity(
                        com.pelberel.schoolapp.Activities.SplashActivity.class).setup().get())
                : TestSupport.<Activity>login(email, System.getProperty("run.password", ""), false);
        // Lets pending replies arrive so the texts and the screenshot show the loaded screen.
        TestSupport.settle();
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must exist; the file is overwritten on each run.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
