/*
 * Shared helpers whose only common state is the Seoul time zone: Seoul-based calendars and date
 * formatting, case-insensitive text highlighting, mapping stored integers to AppCompat night
 * modes, edge-to-edge insets and system-bar icon colours, and closing a navigation drawer before
 * running an action. Each calendar and formatting helper passes seoulTimeZone explicitly. Because
 * of that, they do not depend on the process default zone that PermissionUtils switches.
 */
package dradatra.library.tools

import android.app.PendingIntent
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.appcompat.app.AppCompatDelegate.NightMode
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

val seoulTimeZone: TimeZone = TimeZone.getTimeZone("Asia/Seoul")
val kstDateFormat: (String) -> SimpleDateFormat = { pattern -> SimpleDateFormat(pattern, Locale.ROOT).apply { timeZone = seoulTimeZone } }
@JvmField
val pendingIntentFlags: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE } else { PendingIntent.FLAG_UPDATE_CURRENT }

/**
 * Matches are found case-insensitively and without overlap, because the search resumes after each
 * match. Example: "Banana" with "an" marks [1,3) and [3,5), while "aaa" with "aa" marks only
 * [0,2). An empty text or query returns the string unchanged, without spans.
 */
fun String.toHighlightedText(query: String): CharSequence {
    val original = this
    if (original.isEmpty() || query.isEmpty()) return original

    val indices = mutableListOf<Int>()
    var index = 0
    while (index < original.length) {
        val foundIndex = original.indexOf(query, index, ignoreCase = true)
        if (foundIndex == -1) break

        indices.add(foundIndex)
        index = foundIndex + query.length
    }

    return SpannableString(original).apply {
        indices.forEach {
            setSpan(ForegroundColorSpan(Color.RED), it, it + query.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
}

/**
 * Throws IllegalStateException when the service is missing. On an Activity receiver, Kotlin
 * resolves layoutInflater to the member getLayoutInflater instead of this extension.
 */
val Context.layoutInflater: LayoutInflater get() {
    val layoutInflater = getSystemService(LayoutInflater::class.java)
    if (layoutInflater == null) {
        error("Null system service.")
    }

    return layoutInflater
}

fun setDarkMode(mode: Int) {
    // 0: 라이트, 1: 다크, 2: 시스템 설정
    @NightMode val modeValue = when (mode) {
        0 -> MODE_NIGHT_NO
        1 -> MODE_NIGHT_YES
        2 -> MODE_NIGHT_FOLLOW_SYSTEM
        else -> {
            // Any value other than 0, 1 or 2 throws IllegalStateException; setTheme numbers its
            // modes differently.
            error("Wrong mode.")
        }
    }
    AppCompatDelegate.setDefaultNightMode(modeValue)
}

fun setSystemBarIconColor(activity: AppCompatActivity) {
    // Light appearance means dark icons, so icons are dark in day mode and light in night mode.
    val isNightMode = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    val insetsControllerCompat = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
    insetsControllerCompat.isAppearanceLightStatusBars = isNightMode.not()
    insetsControllerCompat.isAppearanceLightNavigationBars = isNightMode.not()
}

fun FragmentActivity.setSystemBarInsets(
    view: View,
    isContrastEnforced: Boolean = false,
    isBottom: Boolean = true,
    isImeIncluded: Boolean = false,
) {
    // Below API 35 no listener is set, and the contrast flag is left as it is.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        return
    }

    window.isNavigationBarContrastEnforced = isContrastEnforced
    val flags = if (isImeIncluded) {
        WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.ime()
    } else {
        WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
    }
    // The view's layout params must be MarginLayoutParams, or the cast fails when insets arrive.
    // On every dispatch the margins are replaced, not added to. The insets are returned
    // unconsumed, so child views still receive them. With isImeIncluded set, the bottom margin
    // follows the keyboard while it is shown.
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
        val insets = windowInsets.getInsets(flags)
        val layoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = insets.top
        if (isBottom) {
            layoutParams.bottomMargin = insets.bottom
        }
        layoutParams.leftMargin = insets.left
        layoutParams.rightMargin = insets.right

        v.layoutParams = layoutParams
        return@setOnApplyWindowInsetsListener windowInsets
    }
}

fun consumeTime(startTime: Long): String =
    "consumeTime: ${System.currentTimeMillis() - startTime}ms"

data class ScreenSize(val width: Int, val height: Int)

/**
 * The epoch in Seoul time, the stored time before any check.
 */
val emptyCalendar: Calendar get() = Calendar.getInstance(seoulTimeZone).apply { clear() }

/**
 * The current time in Seoul.
 */
val kstCalendar: Calendar get() = Calendar.getInstance(seoulTimeZone)

/**
 * Reads the millis as an instant and presents it in Seoul time.
 */
fun Long.toCalendar(): Calendar = Calendar.getInstance(seoulTimeZone).apply { timeInMillis = this@toCalendar }

/**
 * Formats the calendar's instant in Seoul time, whatever zone the calendar itself carries.
 */
fun Calendar.toDebug(): String = kstDateFormat("yyyy-MM-dd HH:mm:ss").format(time)

/**
 * Block tags such as <div> and <br> become line breaks.
 */
fun String.removeHtmlTag(): String = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString()

/**
 * The text after the first occurrence of keyword, or an empty string without one.
 */
fun String.substring(keyword: String): String = substringAfter(keyword, "")

/**
 * 0: 항상, 1: 절전 모드에 따름, 2: 시스템 설정에 따름, 3: 사용 안 함
 */
fun setTheme(theme: Int) {
    // The numbering differs from setDarkMode: here 0 is always dark and 3 is never dark, so a
    // stored value must be passed to the matching function.
    AppCompatDelegate.setDefaultNightMode(
        when (theme) {
            0 -> MODE_NIGHT_YES
            1 -> MODE_NIGHT_AUTO_BATTERY
            2 -> MODE_NIGHT_FOLLOW_SYSTEM
            3 -> MODE_NIGHT_NO
            else -> error("Wrong theme.")
        }
    )
}

/**
 * Closes the start drawer and runs action once it has closed, or at once when it is not open.
 */
fun DrawerLayout.close(action: () -> Unit) {
    // The listener removes itself before calling action, so action runs once per call even if the
    // drawer is opened and closed again later.
    if (!isDrawerOpen(GravityCompat.START)) return action()
    addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerClosed(drawerView: View) {
            removeDrawerListener(this)
            action()
        }
    })
    closeDrawer(GravityCompat.START)
}
