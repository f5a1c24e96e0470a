/*
 * setLocale writes the code to the default shared preferences, then points the default locale and
 * the context's resource configuration at it, so strings looked up afterwards come from that
 * language's resources.
 */
package com.cydanix.diamondFriends;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Saves the chosen language and applies it to the app's resources.
 */
public class LocaleHelper {
    // Change_lang.getSavedLanguage reads it back.
    static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static void setLocale(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SELECTED_LANGUAGE, language).apply();
        Locale locale = new Locale(language);
        // The default locale decides the right-to-left check of the styled toasts.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Updates the Resources in place; text already set on views keeps its old language, so a
        // screen shows the new one only once it is rebuilt.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
