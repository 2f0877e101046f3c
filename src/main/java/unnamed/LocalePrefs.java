/*
 * Stores and restores the chosen locale as Language and Country strings in the default
 * SharedPreferences. On first use, loadLocale falls back to the system default and saves it. Later
 * calls therefore return the stored pair even if the system setting changes.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LocalePrefs {

    public static int saveLocale(Context context, Locale locale) {
        // Returns -1 for null input, 1 when the commit succeeded and 0 when it failed.
        if (context == null || locale == null) return -1;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("Language", locale.getLanguage());
        editor.putString("Country", locale.getCountry());
        int result = editor.commit() ? 1 : 0;

        Log.i("lgLocal", "设置语言[" + result + "]: " + locale.getLanguage() + "/" + locale.getCountry());
        return result;
    }

    public static Locale loadLocale(Context context, Locale defaultLocale) {
        // Without a context nothing is read and the caller's default is returned.
        if (context == null) return defaultLocale;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String lang = prefs.getString("Language", "");
        String country = prefs.getString("Country", "");

        Locale loc;
        if (TextUtils.isEmpty(lang)) {
            loc = Locale.getDefault();
            lang = loc.getLanguage();
            country = loc.getCountry();
            saveLocale(context, loc);
            Log.i("lgLocal", "默认系统语言: " + lang + "-" + country);
        } else {
            loc = new Locale(lang, TextUtils.isEmpty(country) ? "" : country);
            Log.i("lgLocal", "当前语言: " + lang + "-" + country);
        }

        // An empty language, whether stored or taken from the system, yields defaultLocale
        // instead.
        return TextUtils.isEmpty(loc.getLanguage()) ? defaultLocale : loc;
    }

}
