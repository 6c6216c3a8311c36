/*
 * The app's one preferences file, zoomhelper_prefs, where font scale, zoom, reader style and
 * sign-in state are kept.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

object PreferenceStore {
    const val NAME = "zoomhelper_prefs"

    fun get(context: Context): SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
}
