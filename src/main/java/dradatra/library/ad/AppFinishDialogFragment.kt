/*
 * Shows a non-cancelable exit-confirmation dialog that also shows a native ad. The companion's
 * show() creates the fragment with the ad unit id in its arguments. onCreateDialog reads that id,
 * inflates the ad layout and asks NativeAdLoader for an ad. When the ad arrives, the loading badge
 * is swapped for the ad group. The positive button finishes the host activity; the negative button
 * only closes the dialog.
 */
package dradatra.library.ad

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import dradatra.library.R
import dradatra.library.ad.nativez.NativeAdLoader
import dradatra.library.ad.nativez.NativeAdViews

class AppFinishDialogFragment : DialogFragment() {

    companion object {
        private val TAG = AppFinishDialogFragment::class.java.simpleName
        private const val KEY_AD_UNIT_ID = "KEY_AD_UNIT_ID"

        fun show(
            fm: FragmentManager,
            adUnitId: String,
        ) {
            // Looks up an existing instance by TAG first, so that repeated calls reuse it instead
            // of stacking a second exit dialog.
            var fragment: DialogFragment? = fm.findFragmentByTag(TAG) as? DialogFragment
            if (fragment == null)
                fragment = AppFinishDialogFragment().apply {
                    arguments = bundleOf(KEY_AD_UNIT_ID to adUnitId)
                }

            // A fragment that is already added is left alone, because showing it a second time
            // would add it twice to the FragmentManager.
            if (fragment.isAdded.not()) fragment.show(fm, TAG)
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an ad unit id or a host activity, the default dialog is returned, so no ad and
        // no exit buttons are shown.
        val adUnitId: String = arguments?.getString(KEY_AD_UNIT_ID) ?: return super.onCreateDialog(savedInstanceState)
        val hostActivity = this.activity ?: return super.onCreateDialog(savedInstanceState)
        val inflater = hostActivity.layoutInflater
        val view = inflater.inflate(R.layout.ad_dialog, null)
        val adBadgeOnLoading = view.findViewById<View>(R.id.ad_badge_on_loading)
        val adGroup = view.findViewById<View>(R.id.ad_group)
        val adView = view.findViewById<NativeAdView>(R.id.ad_view)
        val adTitle = view.findViewById<TextView>(R.id.ad_title)
        val adButton = view.findViewById<TextView>(R.id.ad_button)
        val adIcon = view.findViewById<ImageView>(R.id.ad_icon)
        val adMedia = view.findViewById<MediaView>(R.id.ad_media)
        val adContent = view.findViewById<TextView>(R.id.ad_content)
        val adViews = NativeAdViews(adView, adTitle, adButton, adIcon, adMedia, adContent)

        // Until the ad callback fires, only the loading badge is visible; if no ad is ever
        // delivered, it stays that way.
        adBadgeOnLoading.visibility = View.VISIBLE
        adGroup.visibility = View.GONE

        // The callback reuses the views captured above, so it must run while this dialog's view is
        // still alive.
        NativeAdLoader.get(adUnitId) { nativeAd ->
            adBadgeOnLoading.visibility = View.GONE
            adGroup.visibility = View.VISIBLE
            adViews.show(nativeAd)
        }

        // Back presses and outside touches no longer close the dialog, so the user must choose
        // Exit or Cancel.
        isCancelable = false

        val builder = AlertDialog.Builder(hostActivity)
        builder.setView(view)
            .setPositiveButton(R.string.exit) { _, _ -> hostActivity.finish() }
            .setNegativeButton(R.string.cancel, null)

        return builder.create()
    }
}
