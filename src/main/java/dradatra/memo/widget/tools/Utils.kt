package dradatra.memo.widget.tools

import android.content.Context

import androidx.core.content.edit
import androidx.preference.PreferenceManager

/**
 * Returns 2 until putDarkMode writes this same key.
 */
val darkMode: (Context) -> Int = { context -> PreferenceManager.getDefaultSharedPreferences(context).getInt("setting_dark_mode", 2) }

fun putDarkMode(
        context: Context,
        params: Int
) {
    // edit uses apply, so the disk write may finish after this returns.
    PreferenceManager.getDefaultSharedPreferences(context)
            .edit { putInt("setting_dark_mode", params) }
}

/**
 * Counts as on until putAutoBackup stores false.
 */
val isAutoBackup: (Context) -> Boolean = { context -> PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setting_auto_backup", true) }

fun putAutoBackup(
        context: Context,
        params: Boolean
) {
    PreferenceManager.getDefaultSharedPreferences(context)
            .edit { putBoolean("setting_auto_backup", params) }
}

/**
 * The dark theme activation method of DarkThemeDialogFragment; 2 (follow the system) until
 * setDarkTheme writes it.
 */
val darkTheme: (Context) -> Int = { context -> PreferenceManager.getDefaultSharedPreferences(context).getInt("setting_dark_theme", 2) }

fun setDarkTheme(
        context: Context,
        params: Int
) {
    PreferenceManager.getDefaultSharedPreferences(context)
            .edit { putInt("setting_dark_theme", params) }
}
