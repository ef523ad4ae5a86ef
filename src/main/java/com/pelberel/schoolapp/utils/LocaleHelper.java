package com.pelberel.schoolapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen app language ("en" or "ne") in its own preference file and gives contexts whose
 * resources use it. Activities wrap their base context with onAttach, so a new language shows once
 * the activity is recreated.
 */
public class LocaleHelper {

    private static final String PREF_NAME = "Locale.Helper.SharedPref";
    private static final String KEY_LANGUAGE = "language";

    public static Context onAttach(Context context, String defaultLanguage) {
        // defaultLanguage is used only until a language has been saved with setLocale.
        String language = getPreferences(context).getString(KEY_LANGUAGE, defaultLanguage);
        return updateResources(context, language);
    }

    public static String getPersistedLanguage(Context context) {
        // This falls back to "en", whatever default a caller passes to onAttach.
        return getPreferences(context).getString(KEY_LANGUAGE, "en");
    }

    public static Context setLocale(Context context, String language) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        getPreferences(context).edit().putString(KEY_LANGUAGE, language).apply();
        return updateResources(context, language);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // The current configuration is copied so that only the locale changes. The given context's
        // own resources are left as they were, and the new language lives in the returned context.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
