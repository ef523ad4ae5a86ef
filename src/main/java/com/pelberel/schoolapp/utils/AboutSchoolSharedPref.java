/*
 * Stores the school's address, email and contact strings in an app-private SharedPreferences file
 * and reads them back. The constructor opens the file and creates one Editor that every later
 * write reuses. saveData writes the three values together with a hasData flag and commits them,
 * while clearPref erases every key, the flag included. Each getter returns null for a key that was
 * never saved, and hasData stays false until saveData has run, and again after clearPref.
 */
package com.pelberel.schoolapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class AboutSchoolSharedPref {
    public static final String KEY_EMAIL = "email";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_CONTACT = "contact";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * Only this app can read the file.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Any instance opened with this same name reads and writes the same stored values.
     */
    private static final String PREF_NAME = "About.School.SharedPref";
    private static final String HAS_DATA = "hasData";

    public AboutSchoolSharedPref(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * commit() writes synchronously, so the calling thread waits until the file is written.
     */
    public void saveData(String address, String email, String contact) {
        editor.putBoolean(HAS_DATA, true);
        editor.putString(KEY_ADDRESS, address);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_CONTACT, contact);
        // commit changes
        editor.commit();
    }

    /**
     * Builds a new map on every call; a key that was never saved is still present in the map, with
     * a null value.
     */
    public HashMap<String, Object> getSaveData() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(KEY_ADDRESS, pref.getString(KEY_ADDRESS, null));
        data.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        data.put(KEY_CONTACT, pref.getString(KEY_CONTACT, null));
        return data;
    }

    public String getAddress() {
        return pref.getString(KEY_ADDRESS, null);
    }

    public String getEmail() {
        return pref.getString(KEY_EMAIL, null);
    }

    public String getContact() {
        return pref.getString(KEY_CONTACT, null);
    }

    /**
     * Removes HAS_DATA as well as the three values, so hasData returns false afterwards.
     */
    public void clearPref() {
        editor.clear();
        editor.commit();
    }

    public boolean hasData() {
        return pref.getBoolean(HAS_DATA, false);
    }

}
