/*
 * Stores and reads single values in the private "share_data" SharedPreferences file, choosing the
 * typed setter or getter from the runtime class of the value or of the default; writes are saved
 * through EditorCompat.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    /**
     * String, Integer, Boolean, Float and Long keep their type, and any other object is saved as
     * its toString(), e.g. a Double 2.5 becomes the string "2.5"; a null value fails at
     * value.toString() with NullPointerException.
     */
    public static void putValue(Context context, String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        }else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        }else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        }else if(value instanceof Float){
            editor.putFloat(key, (Float) value);
        }else if(value instanceof Long){
            editor.putLong(key, (Long) value);
        }else {
            editor.putString(key, value.toString());
        }
        EditorCompat.applyEditor(editor);
    }


    /**
     * The default's class picks the getter, so a key stored with another type makes
     * SharedPreferences throw ClassCastException; a null default, or a default of any other class,
     * is returned without reading.
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return preferences.getString(key, (String) defaultValue);
        }else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (int) defaultValue);
        }else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (boolean) defaultValue);
        }else if(defaultValue instanceof Float){
            return preferences.getFloat(key, (Float) defaultValue);
        }else if(defaultValue instanceof Long){
            return preferences.getLong(key, (Long) defaultValue);
        }
        return defaultValue;
    }
}
