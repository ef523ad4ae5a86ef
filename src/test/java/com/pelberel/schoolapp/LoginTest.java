/*
 * Drives the login screen through the test server. It covers the field checks, a rejected
 * password, the first screen each user type reaches and the remember-me forward at the next start.
 * It also covers the password visibility toggles and the forgot-password dialog.
 */
package com.pelberel.schoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelberel.schoolapp.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The login screen, reached from the home screen's top section. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The input type of a hidden password: the plain text class with the password variation. A
     * shown password has the text class alone.
     */
    private static final int HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    @Test
    public void emptyFieldIsFlaggedAndWrongPasswordRejected() {
        LoginActivity login = TestSupport.loginScreen();
        EditText username = login.findViewById(R.id.username);
        // Pressing login with both fields empty puts the error on the username field.
        login.findViewById(R.id.login).performClick();
        assertEquals("Enter Value", username.getError().toString());

        username.setText("student1@school.example");
        ((EditText) login.findViewById(R.id.password)).setText("wrong-password");
        login.findViewById(R.id.login).performClick();
        // The rejection comes as a toast once the server answers, and until then the test idles.
        TestSupport.idleUntil(toast("Invalid username or password"));
        // A rejected login starts nothing and leaves the screen open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void eachRoleReachesItsFirstScreenFilledFromTheServer() {
        Activity student = TestSupport.login("student1@school.example", "student123", false);
        assertEquals(NavigationActivity.class, student.getClass());
        // The student's header shows the name the server returned.
        assertEquals("Aarav Shrestha", text(student, R.id.username));

        final Activity teacher = TestSupport.login("teacher1@school.example", "teacher123", false);
        assertEquals(ChooseSubjectActivity.class, teacher.getClass());
        // The teacher's choices are filled in after the screen opens, one radio button per grade,
        // section and subject.
        final RadioGroup classes = teacher.findViewById(R.id.subjects);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return classes.getChildCount() > 0;
            }
        });
        assertEquals(3, classes.getChildCount());
        RadioButton first = (RadioButton) classes.getChildAt(0);
        // The first choice is checked by default, and its text has one line each for grade,
        // section and subject.
        assertTrue(first.isChecked());
        assertEquals("Grade:Five\nSection:A\nSubject:Mathematics", first.getText().toString());

        Activity parent = TestSupport.login("parent1@school.example", "parent123", false);
        assertEquals(ParentNavigationActivity.class, parent.getClass());
        assertEquals("Ram Shrestha", text(parent, R.id.username));
        assertEquals("Grade : Five", text(parent, R.id.grade));
    }

    @Test
    public void rememberMeForwardsAtTheNextStart() {
        // Without remember-me, the next login screen stays open.
        TestSupport.login("student2@school.example", "student234", false);
        LoginActivity again = TestSupport.loginScreen();
        assertFalse(again.isFinishing());

        TestSupport.login("student2@school.example", "student234", true);
        LoginActivity forwarding = TestSupport.loginScreen();
        // With remember-me, the next login screen finishes at once and starts the student's
        // screen.
        assertTrue(forwarding.isFinishing());
        assertEquals(NavigationActivity.class.getName(),
                TestSupport.nextStarted(forwarding).getComponent().getClassName());

        // A remembered user of another type is sent to a login screen that stays.
        forwarding.getSharedPreferences("UserPref", 0).edit().putString("type", "1").commit();
        LoginActivity relaunched = TestSupport.follow(TestSupport.loginScreen());
        assertFalse(relaunched.isFinishing());
    }

    @Test
    public void showPasswordBoxAndButtonAndForgotPasswordDialog() {
        LoginActivity login = TestSupport.loginScreen();
        EditText password = login.findViewById(R.id.password);
        CheckBox box = login.findViewById(R.id.showPassword);
        // Checking the box shows the text by dropping the password variation, and unchecking hides
        // it again.
        box.setChecked(true);
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        box.setChecked(false);
        assertEquals(HIDDEN, password.getInputType());

        // The button toggles the same input type, one state per tap.
        login.findViewById(R.id.showPassword_button).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        login.findViewById(R.id.showPassword_button).performClick();
        assertEquals(HIDDEN, password.getInputType());

        login.findViewById(R.id.forgot_password).performClick();
        // The forgot-password link opens a dialog that its OK button closes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok_image_button).performClick();
        assertFalse(dialog.isShowing());
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares with the latest toast's text, so the call stays false until that toast
                // has appeared.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
