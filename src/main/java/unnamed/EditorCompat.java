/*
 * Saves SharedPreferences edits with apply() when reflection finds that method, and with commit()
 * otherwise.
 */
package unnamed;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class EditorCompat {

    /**
     * Resolved once at class load; when it is null, every call goes to commit().
     */
    private static final Method applyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    // 优先使用 apply(), 不可用时退回 commit()
    public static void applyEditor(SharedPreferences.Editor editor) {
        try {
            if (applyMethod != null) {
                applyMethod.invoke(editor);
                return;
            }
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
        }
        // Also reached when invoking apply throws one of the caught exceptions; a successful apply
        // returns before this line.
        editor.commit();
    }
}
