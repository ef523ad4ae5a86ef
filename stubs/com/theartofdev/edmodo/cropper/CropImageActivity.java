// Stand-in for Android Image Cropper (not served by any registry here): crops the source picture to the asked
// aspect ratio around its centre (no aspect ratio: keeps it whole), saves it as a JPEG in the cache
// folder and returns its file Uri; on failure returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity finishes at once without a screen, so the result is never RESULT_CANCELED,
        // unlike the library's activity, which the user can back out of.
        Intent result = new Intent();
        try {
            Uri source = getIntent().getParcelableExtra(CropImage.SOURCE);
            Bitmap picture;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                picture = BitmapFactory.decodeStream(in);
            }
            if (picture == null) throw new IOException("Cannot read a picture from " + source);
            int x = getIntent().getIntExtra(CropImage.ASPECT_X, 0), y = getIntent().getIntExtra(CropImage.ASPECT_Y, 0);
            int w = picture.getWidth(), h = picture.getHeight();
            if (x > 0 && y > 0) {
                if ((long) w * y > (long) h * x) w = (int) ((long) h * x / y); else h = (int) ((long) w * y / x);
            }
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, result.putExtra(CropImage.RESULT_URI, Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.putExtra(CropImage.RESULT_ERROR, e));
        }
        finish();
    }
}
