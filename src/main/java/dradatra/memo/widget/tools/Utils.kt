/*
 * Stores and reads three app settings in the default shared preferences: dark mode and dark theme
 * as ints, auto backup as a boolean. Each reader is a lambda taking a Context, and each writer
 * sets one key inside the KTX edit block.
 */
package dradatra.memo.widget.tools

import android.content.Context

import androidx.core.content.edit
import androidx.preference.PreferenceManager

/**
 * Yields 2 until putDarkMode writes a value, since both use the "setting_dark_mode" key.
 */
val darkMode: (Context) -> Int = { context -> PreferenceManager.getDefaultSharedPreferences(context).getInt("setting_dark_mode", 2) }

fun putDarkMode(
        context: Context,
        mode: Int
) {
    PreferenceManager.getDefaultSharedPreferences(context)
            .edit { putInt("setting_dark_mode", mode) }
}

/**
 * Defaults to true, so auto backup counts as on before putAutoBackup ever runs.
 */
val isAutoBackup: (Context) -> Boolean = { context -> PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setting_auto_backup", true) }

fun putAutoBackup(
        context: Context,
        isOn: Boolean
) {
    PreferenceManager.getDefaultSharedPreferences(context)
            .edit { putBoolean("setting_auto_backup", isOn) }
}

/**
 * The dark theme activation method of DarkThemeDialogFragment; 2 (follow the system) until
 * setDarkTheme writes it.
 */
val darkTheme: (Context) -> Int = { context -> PreferenceManager.getDefaultSharedPreferences(context).getInt("setting_dark_theme", 2) }

fun setDarkTheme(
        context: Context,
        theme: Int
) {
    PreferenceManager.getDefaultSharedPreferences(context)
            .edit { putInt("setting_dark_theme", theme) }
}
