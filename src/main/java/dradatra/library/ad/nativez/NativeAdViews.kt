package dradatra.library.ad.nativez

import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Generated equals compares these four fields; the hashCode factor 961 is 31 * 31, folding in two
 * zero-hash fields.
 */
data class NativeAdViews (
    val adView: NativeAdView,
    val title: TextView,
    val button: TextView,
    val icon: ImageView?
) {
    // Media and content views are always absent and count as null in hashCode and toString.
    override fun hashCode(): Int =
        (((adView.hashCode() * 31 + title.hashCode()) * 31 + button.hashCode()) * 31 + (icon?.hashCode() ?: 0)) * 961

    override fun toString(): String =
        "NativeAdViews(adView=$adView, title=$title, button=$button, icon=$icon, media=null, content=null)"
}
