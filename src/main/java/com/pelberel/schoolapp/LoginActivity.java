/*
 * Signs a user in and sends them to the screen for their user type. onCreate wires the password
 * toggles, the forgot-password dialog and the login button, and goes straight to launchActivity
 * when "remember me" was saved. processLogin posts the entered email, password and stored Firebase
 * token, then saves the returned profile fields in "UserPref" before calling launchActivity.
 * launchActivity routes by the saved "type", passes along any notification "type" extras this
 * screen was started with, and finishes.
 */
package com.pelberel.schoolapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.schoolapp.Activities.NavigationActivities.NavigationActivity;
import com.pelberel.schoolapp.Activities.NavigationActivities.ParentNavigationActivity;
import com.pelberel.schoolapp.RetrofitApi.ApiClient;
import com.pelberel.schoolapp.RetrofitApi.ApiInterface;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.GeneralUtil;
import com.pelberel.schoolapp.utils.LocaleHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    RadioGroup loginAs;
    Button login;
    CheckBox showPassword, rememberMe;
    EditText username, password;
    ImageButton showPassword_button, back_image_button;
    TextView forgot_password;
    Button cancel, qr;
    AQuery aq;
    SharedPreferences pref;
    /**
     * Created in registerFcmToken just before its first use.
     */
    private ApiInterface apiInterface;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Uses the saved app language, English when none is saved.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        aq = new AQuery(this);
        pref = getSharedPreferences("UserPref", MODE_PRIVATE);

        // Colours the parent of the platform title view when the window has one. Without such a
        // view, nothing changes.
        View v = getWindow().findViewById(android.R.id.title);
        if (v != null) {
            ViewParent parent = v.getParent();
            if (parent != null && parent instanceof View) {
                View parentView = (View) parent;
                parentView.setBackgroundColor(Color.rgb(136,51,51));
            }
        }

        // launchActivity finishes this activity, but finish does not stop onCreate, so the view
        // setup below still runs.
        if (pref.getBoolean("rememberMe", false)) {
            launchActivity();
        }

        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        qr = findViewById(R.id.qr);
        rememberMe = findViewById(R.id.rememberme);
        showPassword = findViewById(R.id.showPassword);
        showPassword_button = findViewById(R.id.showPassword_button);
        forgot_password = findViewById(R.id.forgot_password);
        back_image_button = findViewById(R.id.back_image_button);

        // Checking the box shows the password as plain text; unchecking masks it again.
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        showPassword_button.setOnClickListener(new View.OnClickListener() {
            // The button keeps its own flag, separate from the checkbox's state. It starts false,
            // so the first tap shows the password.
            Boolean show_password_boolean = false;
            @Override
            public void onClick(View v) {

                if(show_password_boolean) {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    show_password_boolean = false;
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    show_password_boolean = true;
                }
            }
        });

        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotPasswordDialog();
            }
        });

        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked first, so a tap while offline shows a message instead of
                // sending a request.
                if(GeneralUtil.isNetworkAvailable(LoginActivity.this)) {
                    processLogin();
                } else {
                    Toast.makeText(LoginActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    public void processLogin() {
        // && stops at the first empty field, so when both are empty only the username shows an
        // error.
        if (emptyFieldValidation(username) && emptyFieldValidation(password)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getResources().getString(R.string.login_process));
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            // Not cancellable, so the user waits for the callback, which dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();


            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.FCM_PREF), MODE_PRIVATE);
            // An empty token is still sent when none has been received yet.
            String mytoken = sharedPreferences.getString(getString(R.string.FCM_TOKEN), "");

            Map<String, Object> params = new HashMap<>();
            params.put("email", username.getText().toString());
            params.put("password", password.getText().toString());
            params.put("token", mytoken);

            Log.i("userREsponse:", "url:" + DataHolder.LoginUrl);

            // With a params map, AQuery sends the request as a POST form.
            aq.ajax(DataHolder.LoginUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    Log.i("response:", url + " object:" + object);
                    Log.i("response:", url + " status:" + status.toString());
                    // Dismissed before any branch, so every outcome below closes it.
                    progressDialog.dismiss();
                    // A null response means the request failed, for example on network failure.
                    if (object == null) {
                        Toast.makeText(LoginActivity.this, "Something Went Wrong. Please Try Again.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {

                        // A missing or non-boolean "status" throws JSONException, which is only
                        // logged, leaving the user on this screen with no message.
                        if (object.getBoolean("status")) {
                            // These fields use getString, so each is required: a missing key
                            // throws, and the keys already saved stay written. The optString
                            // fields below default to empty strings.
                            pref.edit().putString("user_id", object.getString("user_id")).apply();
                            pref.edit().putString("email", object.getString("email")).apply();
                            pref.edit().putString("type", object.getString("type")).apply();
                            pref.edit().putString("full_name", object.getString("full_name")).apply();
                            pref.edit().putString("mobile_no", object.getString("mobile_no")).apply();
                            pref.edit().putString("gender", object.getString("gender")).apply();
                            pref.edit().putString("is_active", object.getString("is_active")).apply();
                            pref.edit().putString("created_time", object.getString("created_time")).apply();
                            pref.edit().putString("user_type", object.getString("user_type")).apply();

                            pref.edit().putString("gradeId", object.optString("grade_id")).apply();
                            pref.edit().putString("sectionId", object.optString("section_id")).apply();
                            pref.edit().putString("grade", object.optString("grade")).apply();
                            pref.edit().putString("section", object.optString("section")).apply();
                            pref.edit().putString("file_link", object.optString("file_link")).apply();
                            pref.edit().putString("faculty_id", object.optString("faculty_id")).apply();
                            pref.edit().putString("stud_code", object.optString("stud_code")).apply();

                            pref.edit().putString("profile", object.optString("profile")).apply();
                            pref.edit().putString("url", object.optString("url")).apply();

                            // The flag is written only when the box is checked; an unchecked box
                            // leaves any earlier value as it was.
                            if (rememberMe.isChecked()) {
                                pref.edit().putBoolean("rememberMe", true).apply();
                            }

                            progressDialog.dismiss();
                            launchActivity();
                        } else {
                            Toast.makeText(LoginActivity.this, "Invalid username or password", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        Toast.makeText(LoginActivity.this, "Invalid username or password", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Called both at startup with a remembered login and after a successful login. For example,
     * type "2" opened from a "notice" notification starts NavigationActivity with type "notice"
     * and type_boolean true.
     */
    public void launchActivity() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.FCM_PREF), MODE_PRIVATE);
        // The token is read here only for logging.
        String mytoken = sharedPreferences.getString(getString(R.string.FCM_TOKEN), "");
        Log.d("log", "fcmtoken: "+ mytoken);
        Intent intent;
        // "3" (teacher) must first pick a class. Unknown types relaunch this screen with "remember
        // me" cleared, so it does not forward again.
        switch (pref.getString("type", "")) {
            case "2":
                intent = new Intent(LoginActivity.this, NavigationActivity.class);
                break;
            case "3":
                intent = new Intent(LoginActivity.this, ChooseSubjectActivity.class);
                break;
            case "4":
                intent = new Intent(LoginActivity.this, ParentNavigationActivity.class);
                break;
            default:
                pref.edit().putBoolean("rememberMe", false).apply();
                intent = new Intent(LoginActivity.this, LoginActivity.class);
                break;
        }

        // These extras are present when FcmMessagingService opened this screen from a
        // notification.
        if (getIntent().getBooleanExtra("type_boolean", false)) {
            intent.putExtra("type", getIntent().getStringExtra("type"));
            intent.putExtra("type_boolean", true);
        }

        startActivity(intent);
        // Removes this login screen from the back stack.
        finish();
    }

    /**
     * Marks the field with an error and returns false when it has no text. Whitespace counts as
     * text, so a field holding only spaces passes.
     */
    public static boolean emptyFieldValidation(EditText view) {
        boolean valid = true;
        if (view.getText().toString().length() == 0) {
            view.setError("Enter Value");
            valid = false;
        }
        return valid;
    }

    private void showForgotPasswordDialog() {
        float density = getResources().getDisplayMetrics().density;
        // 280 dp converted to pixels and rounded to the nearest pixel. At density 2.0 that is
        // (int)560.5 = 560 px.
        int width = (int) (280 * density + 0.5f);

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_forgot_password, null, false);
        view.findViewById(R.id.ok_image_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        // The window is sized after show, with the fixed width and a height that wraps the
        // content.
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }


    /**
     * Sends the stored token with the saved user id through the Retrofit client. It opens the
     * user's screen only on an HTTP success, and failures are only logged. With no token it does
     * nothing.
     */
    public void registerFcmToken() {

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.FCM_PREF), MODE_PRIVATE);
        String mytoken = sharedPreferences.getString(getString(R.string.FCM_TOKEN), "");

        if (mytoken != "") {

            String server_userid = pref.getString("user_id", "");

            apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiInterface.registerFcmToken(server_userid, mytoken);

            // call.request() builds the request without sending it, so the URL can be logged
            // before enqueue.
            Log.d("url", "getResponseBody: "+call.request().url().toString());

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d("log", "onResponse: "+response);

                    if(response.isSuccessful())
                    launchActivity();

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    t.printStackTrace();

                }
            });
        }
    }
}
