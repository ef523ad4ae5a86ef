/*
 * Builds the top part of a home screen, with buttons for login, dialing the school, opening a page
 * from a string resource, an update check and a location dialog. onCreateView inflates the layout
 * and wires each button; the dial button prefers the contact saved by AboutSchoolSharedPref and
 * otherwise uses the contact string resource. The update check builds its own Retrofit instance,
 * fetches a VersionModel and compares its version string with a constant; a mismatch opens
 * showUpdateDialog, which links to the store listing. The response callbacks check isAdded before
 * touching the dialog or context, since a reply can arrive after the fragment has left its
 * activity.
 */
package com.pelberel.schoolapp.Activities.MainHome;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberel.schoolapp.LoginActivity;
import com.pelberel.schoolapp.Models.VersionModel;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.RetrofitApi.ApiInterface;
import com.pelberel.schoolapp.utils.AboutSchoolSharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeTopFragment extends Fragment{
    private ImageButton call,location,check_for_update;
    private  ImageButton facebook;
    private VersionModel versionModel;
    private Button login;
    private ApiInterface apiInterface;
    private Retrofit retrofit;

    /**
     * The framework needs this empty public constructor to recreate the fragment from saved state.
     */
    public HomeTopFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_home_top,container,false);
        call=(ImageButton)view.findViewById(R.id.call);
        location=(ImageButton)view.findViewById(R.id.location);
        facebook=(ImageButton)view.findViewById(R.id.facebook);
        check_for_update=(ImageButton)view.findViewById(R.id.check_for_update);
        login=(Button)view.findViewById(R.id.login);
        // Created once per view and captured by the dial listener; hasData is read at click time,
        // so values that AboutActivity saves after this view was built are still picked up.
        final AboutSchoolSharedPref sharedPref=new AboutSchoolSharedPref(getContext());

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is required.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                String number=sharedPref.hasData()?sharedPref.getContact():getResources().getString(R.string.contact);
                intent.setData(Uri.parse("tel:" + number));
                startActivity(intent);
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page address is read from the facebook string resource and opened by
                // whichever app handles ACTION_VIEW for that URI.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.facebook))));
            }
        });
        check_for_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVersion();
            }
        });


        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        return view;
    }

    /**
     * Each click builds a fresh Retrofit instance and ApiInterface and stores them in the fields,
     * replacing any from an earlier click.
     */
    private void getVersion() {
        final ProgressDialog progressDialog=new ProgressDialog(getContext());
        progressDialog.setTitle("Check for Updates");
        progressDialog.setMessage("Checking for updates...");
        progressDialog.show();
        // The base URL comes from the system property "schoolapp.update_url", and the default
        // given in the call is used when that property is unset; Gson turns the JSON reply into a
        // VersionModel.
        retrofit=new Retrofit.Builder()
                .baseUrl(System.getProperty("schoolapp.update_url", "http://updates.vendor.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        Call<VersionModel> call = apiInterface.getVersion();
        Log.d("url", "getVersion: " + call.request().url().toString());

        call.enqueue(new Callback<VersionModel>() {
            @Override
            public void onResponse(Call<VersionModel> call, Response<VersionModel> response) {
                // Once the home screen is gone its dialog window is gone too.
                if (!isAdded()) return;
                progressDialog.dismiss();
                Log.d("log", "onResponse: " + response);
                if (response.isSuccessful()) {
                    //Success
                    versionModel = response.body();
                    // Only the name is compared, as an exact string match; version_code is just
                    // logged. For example, a server version of "1.0.2" shows the toast, while
                    // "1.0.3", or any other string that differs, opens the update dialog.
                    String version_name= "1.0.2";
                    int version_code = 3;
                    Log.d("version name", "version name: "+version_name);
                    Log.d("version name", "version name: "+version_code);
                    if(versionModel.getVersion().equals(version_name))
                    {
                        Toast.makeText(getContext(), "No Updates Available.", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        showUpdateDialog(versionModel.getVersion());
                    }

                }
                else
                {
                    // Reached for a non-2xx status; the progress dialog was already dismissed
                    // above.
                    Toast.makeText(getContext(), "Something Went Wrong during Response. Please Try Again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<VersionModel> call, Throwable t) {
                // The stack trace is printed before the isAdded check, so failures are logged even
                // after the fragment has left its activity.
                t.printStackTrace();
                if (!isAdded()) return;
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Something Went Wrong. Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fills R.layout.location in a device-default alert dialog. Address and phone come straight
     * from string resources, not from the saved values that the dial button uses.
     */
    private void showDialog() {
        final Dialog dialog=new Dialog(getContext(),android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        View v= LayoutInflater.from(getContext()).inflate(R.layout.location,null);
        dialog.setTitle("Location");

        TextView address=(TextView)v.findViewById(R.id.address);
        TextView phone=(TextView)v.findViewById(R.id.phone);
        TextView email=(TextView)v.findViewById(R.id.email);
        Button close=(Button)v.findViewById(R.id.close);

        address.setText(R.string.address);
        phone.setText(R.string.contact);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is final so this listener can close it.
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    private void showUpdateDialog(String version)
    {
        Resources resources = getResources();
        float scale = resources.getDisplayMetrics().density;
        // Converts 280 dp to pixels, rounding to the nearest pixel. For example, at density 2.0
        // this gives (int)(560.5) = 560 px. The value sets the dialog width.
        int width_in_pixels=(int)(280 * scale + 0.5f);
        final Dialog dialog = new Dialog(getContext(),android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        // FEATURE_NO_TITLE must be requested before setContentView; requesting a window feature
        // after content is added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.dialog_update_available, null,false);
        TextView text=(TextView)v.findViewById(R.id.text);
        text.setText("New Version "+version+" is available in the Playstore. Please update for new features.");
        v.findViewById(R.id.ok_image_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getContext().getPackageName();
                try {
                    // The market: scheme opens the store app. When no app handles it,
                    // startActivity throws ActivityNotFoundException and the catch opens the web
                    // listing instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }
        });

        dialog.setContentView(v);
        dialog.show();

        // After show, sets the width to the pixel value computed above, wraps the height to the
        // content, swaps the theme's window background for a transparent one, and centres the
        // dialog.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(width_in_pixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER);
    }

}
