/*
 * Opens the app's single private settings file for every caller.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    /** The default preferences' name, so that every screen reads the same settings. */
    public static String getPreferencesName(Context context) {
        // packageName_preferences is the file that PreferenceManager.getDefaultSharedPreferences
        // uses, so settings written through either one are shared.
        return context.getPackageName() + "_preferences";
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(getPreferencesName(context), Context.MODE_PRIVATE);
    }
}
