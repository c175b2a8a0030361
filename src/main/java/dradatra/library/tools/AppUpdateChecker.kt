/*
 * Checks the store listing for a version newer than the running one, throttled by a time kept in
 * default shared preferences. check returns early unless three hours have passed. Otherwise it
 * launches in the activity's lifecycleScope and fetches the page on the IO dispatcher. It extracts
 * the version with parseVersionV3, validates both names with isValid and compares them with
 * shouldUpdate. A newer store version is only logged.
 */
package dradatra.library.tools

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AppUpdateChecker {
    val log = Log(AppUpdateChecker::class.java.simpleName)

    /**
     * Where the store listing is read, followed by the package name; tests point it at a page on
     * this machine.
     */
    var storeUrl = "https://play.google.com/store/apps/details?id="


    fun check(activity: FragmentActivity, currentVersionName: String) {
        if (!hasPassedEnoughTime(activity)) return
        activity.lifecycleScope.launch {
            // The description half is dropped; parseVersionV3 always returns it as null.
            val (latestVersionName, _) = getLatestVersionInfo(activity.packageName)
            // Returning before putCheckedTime leaves the stored time untouched, so a failed read
            // or malformed name starts no new three-hour wait.
            if (latestVersionName == null || !isValid(latestVersionName) || !isValid(currentVersionName)) return@launch
            putCheckedTime(activity)
            if (shouldUpdate(latestVersionName, currentVersionName)) {
                log.d { "check() - Update available. $latestVersionName" }
            }
        }
    }

    private fun hasPassedEnoughTime(context: Context): Boolean {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val lastCheckedTime = sp.getLong("record_app_update_last_checked_time", emptyCalendar.timeInMillis)
        // 1000 * 60 * 60 * 3 is 10,800,000 ms, so a time stored at t allows the next check only
        // once kstCalendar's millis exceed t + 10,800,000.
        val calendar = lastCheckedTime.toCalendar()

        // Check at most once every 3 hours
        val result = kstCalendar.timeInMillis > calendar.timeInMillis + 1000 * 60 * 60 * 3
        log.d { "hasPassedEnoughTime() - $result, lastCheckedTime: ${calendar.toDebug()}" }
        return result
    }

    internal fun putCheckedTime(context: Context) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sp.edit()
        editor.putLong("record_app_update_last_checked_time", kstCalendar.timeInMillis)
        editor.apply()
    }

    /**
     * Accepts only digits and dots, in at least three non-empty parts, as shouldUpdate reads them:
     * "1.2.3" passes, "v1.2.3", "1.2" and "1..2" fail.
     */
    internal fun isValid(versionName: String): Boolean {
        val size = versionName.length
        val validSize = versionName.filter { it.isDigit() || it == '.' }.length
        val parts = versionName.split(".")

        return (size == validSize && parts.size >= 3 && parts.none { it.isEmpty() }).also {
            if (!it) {
                log.e { "isValid() - Invalid version name. $versionName" }
            }
        }
    }

    /**
     * Takes the first line containing the first keyword, strips tags and walks its non-empty lines
     * with dataIndex as state: 0 before the keyword, 1 on the next line, which becomes the version
     * (every 'v' removed) and the first description line, then 2 while appending lines until the
     * stop keyword. Example: keyword, "v1.2.3", "Fixes", stop gives "1.2.3" to "v1.2.3\nFixes";
     * with no keyword line the result is null to null.
     */
    internal fun parseVersionV2(lines: List<String>): Pair<String?, String?> {
        var dataIndex = 0
        var versionName: String? = null
        var updatedDescription: String? = null
        val filteredLines = lines.find { it.contains("새로운 기능") }?.removeHtmlTag()?.split("\n")?.filter { it.isNotEmpty() }
            ?: return null to null
        for (line in filteredLines) {
            if (line.contains("새로운 기능")) {
                dataIndex = 1
                continue
            }

            if (dataIndex == 1) {
                dataIndex++
                updatedDescription = line
                versionName = line.replace("v", "")
                continue
            }

            if (line.contains("부적절한 앱으로 신고")) {
                break
            }

            if (dataIndex == 2) {
                updatedDescription += "\n$line"
            }
        }

        return versionName to updatedDescription
    }

    internal fun parseVersionV3(lines: List<String>): Pair<String?, String?> {
        // Collects the characters after the first double quote in the text htmlResult.substring
        // yields, up to the next quote, so ,"1.2.3" gives 1.2.3. If no closing quote follows,
        // whatever was collected is returned.
        fun getVersionName(htmlResult: String): String? {
            val beginKeyword = """"데이터를 삭제할 수 없음""""
            var startLogging = false
            var versionName: String? = null
            htmlResult.substring(beginKeyword).forEach {
                if (it == '\"') {
                    if (versionName == null) {
                        startLogging = true
                        return@forEach
                    } else {
                        return versionName
                    }
                }

                if (startLogging) {
                    if (versionName == null) {
                        versionName = it.toString()
                    } else {
                        versionName += it
                    }
                }
            }
            return versionName
        }

        // The description is always null here, and a page without the keyword gives no version.
        return getVersionName(lines.firstOrNull { it.contains(""""데이터를 삭제할 수 없음"""")} ?: return null to null) to null
    }
    /**
     * Reads the whole page as lines off the main thread. An IOException is logged and yields null
     * to null, as does a page without the keyword.
     */
    internal suspend fun getLatestVersionInfo(packageName: String): Pair<String?, String?> = withContext(Dispatchers.IO) {
        log.d { "getLatestVersionInfo()" }

        val url = "$storeUrl$packageName"

        try {
            BufferedReader(InputStreamReader(URL(url).openConnection().getInputStream())).readLines().run {
                return@withContext parseVersionV3(this)
            }
        } catch (e: IOException) {
            log.e(e)
        }

        return@withContext null to null
    }

    /**
     * Callers pass names that passed isValid. Only the first three parts are compared, as numbers,
     * in major, minor, patch order. "1.10.0" against "1.9.5" is true since 10 > 9, and equal
     * versions give false.
     */
    internal fun shouldUpdate(storeVersion: String, deviceVersion: String): Boolean {
        var parts = storeVersion.split(".")
        val storeVersionMajor = parts[0].toInt()
        val storeVersionMinor = parts[1].toInt()
        val storeVersionPatch = parts[2].toInt()

        parts = deviceVersion.split(".")
        val deviceVersionMajor = parts[0].toInt()
        val deviceVersionMinor = parts[1].toInt()
        val deviceVersionPatch = parts[2].toInt()

        val result = (storeVersionMajor > deviceVersionMajor
                || storeVersionMajor == deviceVersionMajor
                && storeVersionMinor > deviceVersionMinor
                || storeVersionMajor == deviceVersionMajor
                && storeVersionMinor == deviceVersionMinor
                && storeVersionPatch > deviceVersionPatch
                )

        log.d { "shouldUpdate() - $result, Store($storeVersion) > Device($deviceVersion)" }
        return result
    }

}
