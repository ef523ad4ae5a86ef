/*
 * Small static helpers for a network check, word capitalisation and debug logging.
 */
package com.pelberel.schoolapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class GeneralUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network the manager gives null, which reads here as offline.
        return info != null && info.isConnected();
    }

    /**
     * Upper-cases the first letter of each word, so "ram sharma" becomes "Ram Sharma".
     */
    public static String capitalize(String text) {
        char[] chars = text.toCharArray();
        boolean wordStart = true;
        for (int i = 0; i < chars.length; i++) {
            // Whitespace only re-arms the flag, and the first non-whitespace after it is
            // upper-cased. So "1st place" gives "1st Place", and all other letters keep their
            // case.
            if (Character.isWhitespace(chars[i])) {
                wordStart = true;
            } else if (wordStart) {
                chars[i] = Character.toUpperCase(chars[i]);
                wordStart = false;
            }
        }
        return new String(chars);
    }

    public static void showLog(String message) {
        // Logs at debug level under the tag "GeneralUtil".
        Log.d("GeneralUtil", message);
    }
}
