/*
 * Tests the store update check and the permission helpers. page builds a listing of the shape the
 * parsers read, with the what's-new block on one line and the version in a script line; tests
 * write it to listing, launch, then watch for AppUpdateDialogFragment and the stored check time.
 * Other tests call PermissionUtils and AppUpdateChecker directly: the parsers, the version
 * comparisons, and checkAndRequest returning 0, 1 or 2 according to the grant state and a flag
 * stored under the permission's name.
 */
package dradatra.memo.widget

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import dradatra.library.tools.AppUpdateChecker
import dradatra.library.tools.PermissionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class UpdateAndPermissionTest : AppTest() {
    /**
     * A getter, so each use fetches the default preferences for the current app.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    private val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE

    /** A store listing as the page puts it: the what's-new block on one line. */
    private fun page(version: String) = """
        <html><body>
        <div>새로운 기능</div><div>v$version<br>Faster widgets</div><div>부적절한 앱으로 신고</div>
        <script>[null,"데이터를 삭제할 수 없음"],[["$version"]]</script>
        </body></html>
    """.trimIndent()

    private fun updateDialog(activity: AppCompatActivity) =
        activity.supportFragmentManager.findFragmentByTag("AppUpdateDialogFragment") as DialogFragment?

    @Test
    fun privacyItemOpensTheOptionsFormOnceConsentIsRequested() {
        val activity = launch()
        // The update_consent item shows its form as a framework AlertDialog, not the appcompat
        // one.
        activity.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.update_consent, 0)

        val form = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(form.isShowing)
    }

    @Test
    fun newerListedVersionOffersTheUpdateAndStoresTheTime() {
        listing.writeText(page("4.2.0"))
        // Taken before the launch, so a stored time at or after it can only come from this check.
        val before = System.currentTimeMillis()
        val activity = launch()
        idleUntil { updateDialog(activity)?.dialog?.isShowing == true }

        val dialog = updateDialog(activity)!!.dialog as AlertDialog
        // The message is the what's-new block with br turned into a newline.
        assertEquals("v4.2.0\nFaster widgets", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        assertTrue(prefs.getLong("record_app_update_last_checked_time", 0) >= before)
    }

    @Test
    fun sameVersionOffersNothingAndASecondCheckWithin3HoursFetchesNothing() {
        // 4.1.44 is not newer by shouldUpdate below, so no dialog is offered, but the time is
        // still stored.
        listing.writeText(page("4.1.44"))
        val activity = launch()
        idleUntil { prefs.getLong("record_app_update_last_checked_time", 0) > 0 }
        val checked = prefs.getLong("record_app_update_last_checked_time", 0)

        listing.writeText(page("4.2.0"))
        // A second check soon after the first fetches nothing, so even the newer listing written
        // above brings no dialog and the stored time stays the same.
        PermissionUtils.check(activity)
        // Twenty-five rounds of a 20 ms sleep and an idle give the fetch about half a second.
        repeat(25) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNull(updateDialog(activity))
        assertEquals(checked, prefs.getLong("record_app_update_last_checked_time", 0))
    }

    @Test
    fun aShortVersionOrAPageWithoutItsMarkersOffersNothing() {
        // On a device an exception left to the main thread ends the app; here it is kept.
        val crashes = mutableListOf<Throwable>()
        // The handler on the test thread collects any exception, and the list must stay empty.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        // "4.2" has only two parts, and the second page lacks the markers.
        for (listed in listOf(page("4.2"), "<html><body>no news</body></html>")) {
            listing.writeText(listed)
            // Removing the stored time lets each launch check again.
            prefs.edit().remove("record_app_update_last_checked_time").commit()
            val activity = launch()
            repeat(25) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertNull(updateDialog(activity))
        }
        // Cleared so later tests on this thread keep the default handling.
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun listingPagesAndVersionsAreReadPartByPart() {
        val lines = page("4.1.45").lines()
        // Both V2 parsers give the version and the what's-new text; the PermissionUtils one takes
        // an ArrayList.
        assertEquals("4.1.45" to "v4.1.45\nFaster widgets", PermissionUtils.parseVersionV2(ArrayList(lines)))
        assertEquals("4.1.45" to "v4.1.45\nFaster widgets", AppUpdateChecker.parseVersionV2(lines))
        // V3 gives only the version.
        assertEquals("4.1.45" to null, AppUpdateChecker.parseVersionV3(lines))
        // Without the markers both parts are null.
        assertEquals(null to null, PermissionUtils.parseVersionV2(arrayListOf("<div>no news</div>")))

        // 4.1.45 counts as newer and 4.1.44 does not, while 4.1.9 counts as older than 4.1.44, so
        // the parts compare as numbers, not as text.
        assertEquals(listOf(true, true, true, false, false, false),
            listOf("5.0.0", "4.2.0", "4.1.45", "4.1.44", "4.1.9", "3.99.99").map { PermissionUtils.shouldUpdate(it) })
        // Against 1.9.5, an equal version gives false and 1.10.0 gives true, again comparing part
        // by part as numbers.
        assertEquals(listOf(true, true, true, false, false, false),
            listOf("2.0.0", "1.10.0", "1.9.6", "1.9.5", "1.9.4", "0.99.99").map { AppUpdateChecker.shouldUpdate(it, "1.9.5") })
        // A version with a leading v is not valid.
        assertFalse(AppUpdateChecker.isValid("v1.2.3"))
    }

    @Test
    fun checkAndRequestAnswersByTheRecordedPermission() {
        val activity = launch()
        val fragment = listFragment(activity)
        shadowOf(app).grantPermissions(storage)
        // A granted permission gives 0.
        assertEquals(0, PermissionUtils.checkAndRequest(fragment, arrayOf(storage), R.string.required_to_backup, true))

        shadowOf(app).denyPermissions(storage)
        prefs.edit().putBoolean(storage, true).commit()
        // Denied, with the flag stored under the permission's name, gives 2 and shows
        // LaunchAppInfoDialogFragment.
        assertEquals(2, PermissionUtils.checkAndRequest(fragment, arrayOf(storage), R.string.required_to_backup, true))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.childFragmentManager.findFragmentByTag("PermissionUtils\$LaunchAppInfoDialogFragment")!!.isAdded)
    }

    @Test
    fun guideNextLaunchesTheLauncherOfItsMessage() {
        val activity = launch()
        val fragment = listFragment(activity)
        // Denied without that flag gives 1 and shows GuideDialogFragment.
        assertEquals(1, PermissionUtils.checkAndRequest(fragment, arrayOf(storage), R.string.required_to_backup, true))
        shadowOf(Looper.getMainLooper()).idle()
        val guide = fragment.childFragmentManager.findFragmentByTag("PermissionUtils\$GuideDialogFragment") as DialogFragment
        (guide.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The guide's positive button requests the permission; answering granted runs the backup,
        // whose toast shows the backup's path.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(storage), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(storage)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("/Download/하늘메모위젯_백업.sqlite", ShadowToast.getTextOfLatestToast())
    }
}
