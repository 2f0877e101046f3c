/*
 * Thin wrappers over android.util.Log that format the message with String.format in
 * Locale.ENGLISH, so digits and decimal points do not change with the device language; info and
 * logInfo behave identically.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

public class LogUtils {
    public static void info(String tag, String fmt, Object... args) {
        Log.i(tag, String.format(Locale.ENGLISH, fmt, args));
    }

    public static void logInfo(String tag, String fmt, Object... args) {
        Log.i(tag, String.format(Locale.ENGLISH, fmt, args));
    }

    public static void warn(String tag, String fmt, Object... args) {
        Log.w(tag, String.format(Locale.ENGLISH, fmt, args));
    }

    public static void error(String tag, String fmt, Object... args) {
        Log.e(tag, String.format(Locale.ENGLISH, fmt, args));
    }
}
