/*
 * A lifecycle observer tied to one Cauly banner. It overrides no callbacks, so every event falls
 * to the empty defaults.
 */
package dradatra.library.ad.banner

import androidx.lifecycle.DefaultLifecycleObserver

class PredefinedBannerCaulyObserver(private val owner: PredefinedBannerCauly) : DefaultLifecycleObserver
