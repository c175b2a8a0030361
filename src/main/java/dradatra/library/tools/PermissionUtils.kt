/*
 * Runs two separate flows: an app-update check that reads the store listing at most once every
 * three hours, and a runtime-permission flow that remembers which permissions were refused with no
 * rationale available. check reads the last-check time from default shared preferences and, once
 * enough time has passed, starts checkAppUpdate. checkAppUpdate fetches the page, extracts version
 * and notes with parseVersionV2, records the time with putCheckedTime and compares versions with
 * shouldUpdate. For permissions, isRequestGranted writes a boolean flag under each permission's
 * own name in the same preferences, and checkAndRequest reads those flags to choose between a
 * guide dialog and an app-settings dialog.
 */
package dradatra.library.tools

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import java.io.IOException
import java.net.URL
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dradatra.memo.widget.BuildConfig
import dradatra.memo.widget.R
import dradatra.memo.widget.activity.DialogClickListener

object PermissionUtils {

    /**
     * Return codes of checkAndRequest: COMPLETE when everything is already granted, PROCEED when
     * the guide dialog is shown or already showing, DENIED_PERMISSION_EXIST when a stored flag
     * marks a permission as no longer askable.
     */
    const val PERMISSION_CHECK_RESULT_COMPLETE = 0
    const val PERMISSION_CHECK_RESULT_PROCEED = 1
    const val PERMISSION_CHECK_RESULT_DENIED_PERMISSION_EXIST = 2

    /**
     * Argument keys for GuideDialogFragment; the update dialog passes the literal "KEY_MESSAGE"
     * text too, next to its own "KEY_TITLE".
     */
    private const val KEY_PERMISSIONS = "KEY_PERMISSIONS"
    private const val KEY_MESSAGE = "KEY_MESSAGE"
    /**
     * Epoch millis of the last accepted store parse, written by putCheckedTime and read by check.
     */
    private const val PREF_KEY_RECORD_APP_UPDATE_LAST_CHECKED_TIME = "record_app_update_last_checked_time"

    private val log = Log("PermissionUtils")

    private val appUpdateLog = Log("AppUpdateChecker")

    // "새로운 기능" 다음 줄을 버전으로, 그 줄부터 이어지는 내용을 변경 내역으로 추출한다.
    internal fun parseVersionV2(elements: ArrayList<String>): Pair<String?, String?> {
        // Only the first element containing the marker is parsed, and if none has it both results
        // are null. The HTML conversion turns block tags into line breaks, and blank lines are
        // dropped. Example: lines marker, "v4.2.0", "Fixes" give ("4.2.0", "v4.2.0\nFixes"), since
        // the description starts with the version line itself and every lowercase v is removed
        // from the version.
        val whatsNew = elements.firstOrNull { it.contains("새로운 기능") } ?: return Pair(null, null)
        val lines = Html.fromHtml(whatsNew, Html.FROM_HTML_MODE_LEGACY).toString()
            .split("\n")
            .filter { it.isNotEmpty() }
        var version: String? = null
        var description: String? = null
        // Step 0 skips lines before the marker, 1 takes the next line as the version, and 2
        // appends to the description; a second marker line resets to 1, so the line after it
        // replaces both version and description.
        var step = 0
        for (line in lines) {
            if (line.contains("새로운 기능")) {
                step = 1
                continue
            }
            if (step == 1) {
                version = line.replace("v", "")
                step++
                description = line
                continue
            }
            // This test comes after the version branch, so a stop line right after the marker is
            // still taken as the version; otherwise the stop line and everything after it are left
            // out.
            if (line.contains("부적절한 앱으로 신고")) {
                break
            }
            if (step == 2) {
                description = description + "\n" + line
            }
        }
        return Pair(version, description)
    }

    /**
     * Before writing, the process-wide default time zone is switched to Seoul, which affects every
     * later default-zone Calendar or formatter in the process.
     */
    internal fun putCheckedTime(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit {
            if (TimeZone.getDefault() != seoulTimeZone) {
                TimeZone.setDefault(seoulTimeZone)
            }
            putLong(PREF_KEY_RECORD_APP_UPDATE_LAST_CHECKED_TIME, Calendar.getInstance().timeInMillis)
        }
    }

    /**
     * Compares with the running version. Both versions must have at least three dot-separated
     * integer parts. Otherwise this throws IndexOutOfBoundsException or NumberFormatException. For
     * example, at version 4.1.44, "4.2.0" gives true, while "4.1.44" and "4.0.99" give false.
     */
    internal fun shouldUpdate(latestVersion: String): Boolean {
        val latest = latestVersion.split(".")
        val latestMajor = latest[0].toInt()
        val latestMinor = latest[1].toInt()
        val latestPatch = latest[2].toInt()
        val current = BuildConfig.VERSION_NAME.split(".")
        val currentMajor = current[0].toInt()
        val currentMinor = current[1].toInt()
        val currentPatch = current[2].toInt()
        return latestMajor > currentMajor ||
            latestMajor == currentMajor && latestMinor > currentMinor ||
            latestMajor == currentMajor && latestMinor == currentMinor && latestPatch > currentPatch
    }

    /**
     * The preference fallback is a cleared Calendar, which is the epoch, so a first run always
     * goes on to the network check. Like putCheckedTime, this switches the process default zone to
     * Seoul, while the elapsed value is a plain difference of epoch millis. Example: a last check
     * at 09:00 and a current time of 11:30 give 9,000,000 ms, which is at most 10,800,000, so the
     * method returns.
     */
    fun check(activity: FragmentActivity) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        val calendar = Calendar.getInstance().apply {
            clear()
        }
        val lastCheckedTime = sharedPreferences.getLong(
            PREF_KEY_RECORD_APP_UPDATE_LAST_CHECKED_TIME,
            calendar.timeInMillis,
        )
        val lastCalendar = Calendar.getInstance().apply {
            timeInMillis = lastCheckedTime
        }
        val defaultTimeZone = TimeZone.getDefault()
        val toSetTimeZone = if (defaultTimeZone != seoulTimeZone) {
            seoulTimeZone
        } else {
            null
        }
        toSetTimeZone?.let { TimeZone.setDefault(it) }
        val currentCalendar = Calendar.getInstance()
        val elapsedTime = currentCalendar.timeInMillis - lastCalendar.timeInMillis

        // 마지막 확인 후 3시간이 지나지 않았으면 확인하지 않는다.
        if (elapsedTime <= 3 * 60 * 60 * 1000L) {
            return
        }

        // Bound to the activity's lifecycle scope, so a check still running is cancelled when the
        // activity is destroyed.
        activity.lifecycleScope.launch {
            checkAppUpdate(activity)
        }
    }

    /**
     * Reads the store listing, and when it names a newer version than this one, offers the update
     * with what is new in it.
     */
    private suspend fun checkAppUpdate(activity: FragmentActivity) {
        // The blocking read runs on the IO dispatcher. An IOException is logged and ends the check
        // without storing a time, so the next check call tries again instead of waiting three
        // hours.
        val lines = withContext(Dispatchers.IO) {
            try {
                URL(AppUpdateChecker.storeUrl + activity.packageName).readText().split("\n")
            } catch (e: IOException) {
                appUpdateLog.e(e)
                null
            }
        } ?: return
        val (version, description) = parseVersionV2(ArrayList(lines))
        // The time is stored only after AppUpdateChecker.isValid accepts the version, and before
        // comparing, so a listing that is not newer still restarts the three-hour wait.
        if (version == null || !AppUpdateChecker.isValid(version)) return
        putCheckedTime(activity)
        if (shouldUpdate(version)) {
            // The dialog receives the new-version title and the parsed description under the
            // KEY_TITLE and KEY_MESSAGE argument keys.
            AppUpdateDialogFragment().apply {
                arguments = bundleOf("KEY_TITLE" to activity.getString(R.string.new_version_available), "KEY_MESSAGE" to description)
            }.show(activity.supportFragmentManager, "AppUpdateDialogFragment")
        }
    }

    /**
     * Reports through the return codes which path was taken. The byUser argument only decides
     * whether the settings dialog is shown; it does not change the return value.
     */
    fun checkAndRequest(
        fragment: Fragment,
        permissions: Array<String>,
        @StringRes messageStringId: Int,
        byUser: Boolean,
    ): Int {
        val activity = fragment.requireActivity()
        val fragmentManager = fragment.childFragmentManager

        // 권한이 모두 부여되었으면 종료
        if (isGranted(activity, *permissions)) {
            return PERMISSION_CHECK_RESULT_COMPLETE
        }

        // 요청 이유를 보여줄 수 있는 권한은 "다시 묻지 않음" 기록을 초기화하고, 기록이 남아 있는 권한이 있는지 확인
        var isDeniedPermissionExist = false
        // A true flag under a permission name means that permission was denied with no rationale
        // available. Where a rationale can be shown now, asking is possible again, so the flag is
        // cleared. The first permission whose flag is still set ends the loop through return@run,
        // so later permissions in the array are not cleared on this pass.
        run {
            permissions.forEach { permission ->
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit {
                        putBoolean(permission, false)
                    }
                } else {
                    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(permission, false)) {
                        isDeniedPermissionExist = true
                        return@run
                    }
                }
            }
        }

        // "다시 묻지 않음"이 설정된 권한이 하나라도 있으면 앱 설정으로 이동할 수 있도록 유도한다.
        return if (isDeniedPermissionExist) {
            // A dialog found by its tag is reused and shown only when it is not already added, so
            // repeated calls do not stack copies.
            if (byUser) {
                val dialogFragment = fragmentManager.findFragmentByTag(
                    "PermissionUtils\$LaunchAppInfoDialogFragment"
                ) as? DialogFragment ?: LaunchAppInfoDialogFragment()
                if (dialogFragment.isAdded.not()) {
                    dialogFragment.show(fragmentManager, "PermissionUtils\$LaunchAppInfoDialogFragment")
                }
            }
            PERMISSION_CHECK_RESULT_DENIED_PERMISSION_EXIST
        } else {
            val dialogFragment = fragmentManager.findFragmentByTag(
                "PermissionUtils\$GuideDialogFragment"
            ) as? DialogFragment ?: GuideDialogFragment().apply {
                arguments = bundleOf(
                    KEY_PERMISSIONS to permissions,
                    KEY_MESSAGE to messageStringId,
                )
            }
            if (dialogFragment.isAdded.not()) {
                dialogFragment.show(fragmentManager, "PermissionUtils\$GuideDialogFragment")
            }
            PERMISSION_CHECK_RESULT_PROCEED
        }
    }

    /**
     * Empty results give false and write nothing, and all granted gives true. Otherwise, each
     * denied permission whose rationale can no longer be shown gets a true flag, which makes the
     * next checkAndRequest return DENIED_PERMISSION_EXIST. Example: {CAMERA: true, RECORD_AUDIO:
     * false}, with no rationale for audio, stores RECORD_AUDIO=true and returns false.
     */
    fun isRequestGranted(
        activity: FragmentActivity,
        results: Map<String, Boolean>,
    ): Boolean {
        when {
            results.isEmpty() -> {
                return false
            }

            results.all { it.value } -> {
                return true
            }

            else -> {
                // 이번에 거부되었고 요청 이유를 보여줄 수 없는 권한은 "다시 묻지 않음"이 설정된 것으로 저장해둔다.
                results.entries.forEach { (permission, isGranted) ->
                    if (isGranted.not() &&
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission).not()
                    ) {
                        PreferenceManager.getDefaultSharedPreferences(activity).edit {
                            putBoolean(permission, true)
                        }
                    }
                }
                return false
            }
        }
    }

    /**
     * With no permissions passed, the result is true, because all over an empty array is true.
     */
    fun isGranted(context: Context, vararg permissions: String): Boolean =
        permissions.all { permission ->
            ContextCompat.checkSelfPermission(
                context,
                permission,
            ) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Non-cancelable dialog built from KEY_PERMISSIONS and KEY_MESSAGE; requireArguments throws if
     * it was created without arguments.
     */
    class GuideDialogFragment : DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val activity = requireActivity()
            val arguments = requireArguments()
            val permissions = arguments.getStringArray(KEY_PERMISSIONS)
            val messageStringId = arguments.getInt(KEY_MESSAGE)
            isCancelable = false
            val builder = AlertDialog.Builder(activity).apply {
                setTitle(R.string.grant_permission)
                setMessage(messageStringId)
                // Before the click is handed to DialogClickListener, flags are cleared for
                // permissions that can show a rationale again, the same rule checkAndRequest
                // applies.
                setPositiveButton(R.string.next) { dialog, which ->
                    permissions?.forEach {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, it)) {
                            PreferenceManager.getDefaultSharedPreferences(activity).edit {
                                putBoolean(it, false)
                            }
                        }
                    }
                    DialogClickListener(arguments, this@GuideDialogFragment, activity, messageStringId).onClick(dialog, which)
                }
            }
            return builder.create()
        }
    }

    /**
     * Non-cancelable dialog shown when a flagged permission can only be granted from system
     * settings.
     */
    class LaunchAppInfoDialogFragment : DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val activity = requireActivity()

            isCancelable = false
            val builder = AlertDialog.Builder(activity).apply {
                setTitle(R.string.does_not_have_permission)
                setMessage(R.string.allow_app_permission_in_the_application_info)
                setPositiveButton(R.string.move) { _, _ ->
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP
                        data =
                            Uri.parse("package:${activity.applicationContext.packageName}")
                        activity.startActivity(this)
                    }
                }
            }

            return builder.create()
        }
    }
}
