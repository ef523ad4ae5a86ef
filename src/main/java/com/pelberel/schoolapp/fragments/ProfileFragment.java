/*
 * Shows the signed-in user's profile screen and lets the user replace the profile picture.
 * onCreate reads the user id, stored image name and full name from the "UserPref" preferences,
 * loads the current picture with Glide and starts fetchData, which fills the text views from the
 * server's profile JSON. Tapping the picture opens a content picker, and its result is passed to
 * the cropper at a 1:1 ratio. The cropped file is then JPEG-encoded to Base64 in the uploadfile
 * task and posted by makeRequest. The steps hand data forward through the fields image_name,
 * file_uri and encode_string, so each must be set before the next step reads it.
 */
package com.pelberel.schoolapp.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.pelberel.schoolapp.R;
import com.pelberel.schoolapp.helper.ProfileInfo;
import com.pelberel.schoolapp.utils.DataHolder;
import com.pelberel.schoolapp.utils.ParseUtility;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends AppCompatActivity {
    SharedPreferences preferences;
    ImageView img;
    TextView name, address, detials, parent, present, absent, late;
    ProfileInfo info;
    String user_id, user_name, getimage;

    /**
     * Request code for the picker, matched in onActivityResult to tell its result apart from the
     * cropper's.
     */
    private static int gallery_request = 1;
    /**
     * Drawn once per onCreate in the range 65 to 79, so every upload made while this screen stays
     * open reuses one file name, e.g. user "12" always sends "12_70.jpg".
     */
    int ran;
    String imageurl, image_name;
    AQuery aQuery;
    private Bitmap bitmap;
    private String encode_string;
    private Uri file_uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_layout);

        // Missing keys come back as empty strings, so a user who is not signed in produces an
        // empty id and image name rather than null.
        preferences = getSharedPreferences("UserPref", MODE_PRIVATE);
        user_id = preferences.getString("user_id", "");
        getimage = preferences.getString("profile", "");
        user_name = preferences.getString("full_name", "");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        changeHeader(R.color.profile_app_bar_color, R.color.profile_status_bar_color);
        setTitle(user_name);
        name = (TextView) findViewById(R.id.name);
        address = (TextView) findViewById(R.id.address);
        detials = (TextView) findViewById(R.id.details);
        parent = (TextView) findViewById(R.id.parent);
        present = (TextView) findViewById(R.id.present);
        absent = (TextView) findViewById(R.id.absent);
        late = (TextView) findViewById(R.id.late);


        img = (ImageView) findViewById(R.id.img);
        // The picture URL is built from the stored base URL and the stored image name, which
        // makeRequest overwrites after a successful upload, so the next onCreate loads the new
        // picture.
        imageurl = DataHolder.profileurl(preferences.getString("url", ""), getimage);
        ran = new Random().nextInt(15) + 65;
        // The cache signature is the URL itself, so a different image name gets its own cache
        // entry. The placeholder is shown while loading and the same drawable is shown on failure.
        Glide.with(this)
                .load(imageurl).placeholder(R.drawable.ic_bill)
                .error(R.drawable.ic_bill)
                .signature(new StringSignature(imageurl))
                .into(img);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name is fixed at tap time because getParams reads it later, when the upload
                // is built.
                image_name = user_id + "_" + ran + ".jpg";
                Intent gallery = new Intent();
                gallery.setAction(Intent.ACTION_GET_CONTENT);
                gallery.setType("image/*");
                startActivityForResult(gallery, gallery_request);
            }
        });
        fetchData();
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);

        // The picked image is not used directly; it is handed to the cropper, whose result comes
        // back through this same method under the cropper's own request code.
        if (requestcode == gallery_request && resultcode == RESULT_OK) {
            Uri imageuri = data.getData();
            CropImage.activity(imageuri)
                    .setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1, 1)
                    .start(this);
        }

        if (requestcode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The cropper result is read before resultcode is checked, because both the success
            // branch and the error branch need it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultcode == RESULT_OK) {
                file_uri = result.getUri();
                // The preview shows the cropped file at once, before the upload has finished.
                img.setImageURI(file_uri);
                // The file is decoded and encoded on a background thread, and that work needs
                // file_uri to be set first.
                new uploadfile().execute();
            } else if (resultcode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Decodes the cropped file, compresses it to JPEG at quality 100 and Base64-encodes the bytes
     * into encode_string. It then starts the upload from onPostExecute, which runs on the main
     * thread.
     */
    private class uploadfile extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // The URI path is read as a plain file path, which works for the file the cropper
            // produced.
            bitmap = BitmapFactory.decodeFile(file_uri.getPath());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] array_image = byteArrayOutputStream.toByteArray();
            // With Base64.DEFAULT the output is wrapped with line breaks, and it is sent that way
            // in the form field.
            encode_string = Base64.encodeToString(array_image, Base64.DEFAULT);
            Log.i("response", "encode: " + encode_string);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // By this point encode_string has been filled in, and getParams needs it when the
            // request runs.
            makeRequest();
        }
    }

    private void makeRequest() {
        // One queue per upload, stopped once its reply arrives, so leaving the screen does not
        // drop an upload under way.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        // A form POST; the body fields come from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DataHolder.profile_upload(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", "response: " + response);
                requestQueue.stop();
                SharedPreferences sharedPreferences = getSharedPreferences("UserPref",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The new name is saved only on success, and commit writes it synchronously, so
                // onCreate and the next upload both see it.
                editor.putString("profile", image_name);
                editor.commit();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("error", "error: " + volleyError);
                requestQueue.stop();
                // On failure the stored image name is left unchanged, so the screen falls back to
                // the old picture the next time it opens.
                Toast.makeText(ProfileFragment.this, "Something Went Wrong. Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The server receives the Base64 image, the file name chosen at tap time, and the
                // user id.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("encode_string", encode_string);
                hashMap.put("image_name", image_name);
                hashMap.put("user_id", user_id);
                return hashMap;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Shows a progress dialog, requests the profile for the user id with type "2", and dismisses
     * the dialog in the callback whatever the outcome. A null object, from a failed request or a
     * body that is not JSON, returns early and leaves the text views empty.
     */
    public void fetchData() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        aQuery = new AQuery(this);
        String type = "2";
        aQuery.ajax(DataHolder.getProfileUrl(user_id, type), JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response", url + " response:" + object);
                progressDialog.dismiss();
                if (object == null) {
                    return;
                }
                try {
                    // The "profile" object is parsed into info before populateData runs, since
                    // populateData reads info without checking it.
                    info = ParseUtility.getProfileInfo(object.getJSONObject("profile"));
                    populateData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void populateData() {
        name.setText(info.student_name);
        address.setText(info.parent_address);
        // Combines three fields into one line, e.g. "Grade: 5 Sec: A Roll: 12".
        detials.setText("Grade: " + info.grade + " Sec: " + info.section + " Roll: " + info.roll_no);
        parent.setText("Parent: " + info.parent_name);
        present.setText(info.present);
        absent.setText(info.absent);
        late.setText(info.late);
    }

    /**
     * Colours the action bar with color1 and the status bar with color2. Any exception, such as a
     * missing action bar, is caught and logged so that onCreate carries on. The status bar colour
     * is applied only from Lollipop on, the first API level with setStatusBarColor.
     */
    public void changeHeader(int color1, int color2) {
        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, color1)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(color2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
