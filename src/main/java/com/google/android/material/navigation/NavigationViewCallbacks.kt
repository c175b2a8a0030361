/*
 * Routes drawer menu selections to actions on a list fragment and applies system window insets to
 * a NavigationView. onMenuItemSelected pulls the fragment and an auto-backup switch out of the
 * view's selected-item listener, then opens a dialog, a file picker, a mail or web intent, or
 * toggles the switch. onApplyWindowInsets stores the insets on the view, pads the menu, forwards
 * the insets to the header and decides whether the view draws at all.
 */
package com.google.android.material.navigation

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.internal.NavigationMenuPresenter
import dradatra.library.ad.`GdprManager$$ExternalSyntheticLambda0`
import dradatra.library.tools.PermissionUtils
import dradatra.memo.widget.R
import dradatra.memo.widget.activity.DarkModeDialogFragment
import dradatra.memo.widget.activity.list.ListFragment

class NavigationViewCallbacks(val navigationView: NavigationView) : MenuBuilder.Callback, OnApplyWindowInsetsListener {
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        // Without a selected-item listener no item is handled and false is returned.
        val selectedListener = navigationView.listener ?: return false

        // The selected-item listener captures the list fragment and the auto-backup switch.
        val lambda = selectedListener as `GdprManager$$ExternalSyntheticLambda0`
        val listener = lambda.`f$0` as ListFragment
        val switch = lambda.`f$1` as SwitchCompat

        when (item.itemId) {
            R.id.dark_mode -> {
                val manager = listener.childFragmentManager

                val tag = "DarkModeDialogFragment"

                // A dialog already registered under the tag is reused, and it is shown only when
                // not yet added, so repeated taps never stack a second dark mode dialog.
                val fragment = manager.findFragmentByTag(tag) as? DialogFragment ?: DarkModeDialogFragment()
                if (!fragment.isAdded) fragment.show(manager, tag)
            }
            R.id.backup -> {
                // From API 29 the permission check is skipped; below it, backup runs only when
                // checkAndRequest returns 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                    PermissionUtils.checkAndRequest(
                    listener,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    R.string.required_to_backup, true) == 0) {
                    listener.backup()
                }
            }
            R.id.restore -> {
                // On API 29 and up the user picks the backup file through a chooser whose result
                // goes to startChooserForResult; older versions call restore(null) only when the
                // permission check returns 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Toast.makeText(listener.requireContext(), R.string.select_backup_file, Toast.LENGTH_SHORT).show()
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                        .setType("*/*")
                        .addCategory(Intent.CATEGORY_OPENABLE)
                    listener.startChooserForResult.launch(
                        Intent.createChooser(intent, null)
                    )
                } else if (
                    PermissionUtils.checkAndRequest(
                    listener,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    R.string.required_to_restore, true) == 0) {
                    listener.restore(null)
                }
            }
            R.id.auto_backup -> {
                // The menu item only flips the switch's checked state; no setting is changed here
                // directly.
                switch.setChecked(!switch.isChecked)
            }
            R.id.inquiry_to_mail -> {
                val subject = listener.getString(R.string.inquiry_dradatra_memo_widget)
                // The subject is passed twice, in the URI query and as EXTRA_SUBJECT.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@mail.example?subject=$subject"))
                    .putExtra(Intent.EXTRA_SUBJECT, subject)
                listener.startActivity(intent)
            }
            R.id.blog -> listener.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://blog.example/m/"))
            )
            R.id.dev_other_apps -> {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
                    // Setting the package limits the intent to that one app, so startActivity
                    // throws ActivityNotFoundException when it is not installed.
                    `package` = "com.android.vending"
                }

                listener.startActivity(intent)
            }
        }

        // True is returned for every item, including ids not matched above.
        return true
    }

    override fun onMenuModeChange(menu: MenuBuilder) {}

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        if (navigationView.insets == null) navigationView.insets = Rect()

        // The insets go into a Rect that is created once and reused on later passes.
        navigationView.insets!!.set(
            windowInsets.systemWindowInsetLeft,
            windowInsets.systemWindowInsetTop,
            windowInsets.systemWindowInsetRight,
            windowInsets.systemWindowInsetBottom)

        val presenter: NavigationMenuPresenter = navigationView.presenter
        val systemWindowInsetTop = windowInsets.systemWindowInsetTop
        // Top padding is recomputed only when the top inset changes. For example, a top inset of
        // 63 with an empty header and isBehindStatusBar true pads the menu by 63, while any header
        // child makes it 0.
        if (presenter.paddingTopDefault != systemWindowInsetTop) {
            presenter.paddingTopDefault = systemWindowInsetTop
            // The menu only needs top padding when no header sits behind the status bar.
            val paddingTop =
                if (presenter.headerLayout.childCount > 0 || !presenter.isBehindStatusBar) 0
                else presenter.paddingTopDefault
            presenter.menuView.setPadding(0, paddingTop, 0, presenter.menuView.paddingBottom)
        }
        // Bottom padding follows the bottom inset on every pass and keeps the current top padding.
        presenter.menuView.setPadding(0, presenter.menuView.paddingTop, 0, windowInsets.systemWindowInsetBottom)
        // The header gets the insets before they are consumed below.
        ViewCompat.dispatchApplyWindowInsets(presenter.headerLayout, windowInsets)

        // Drawing is turned off when there are no system insets or no inset foreground to paint.
        navigationView.setWillNotDraw(
            windowInsets.systemWindowInsets == Insets.NONE || navigationView.insetForeground == null)
        navigationView.postInvalidateOnAnimation()

        // The returned copy has its system window insets marked consumed.
        return windowInsets.consumeSystemWindowInsets()
    }
}
