/*
 * A lifecycle observer holding an owner and a type number. It overrides no callbacks, so every
 * event reaches the empty DefaultLifecycleObserver defaults. Adfit registers it with type 0 and
 * Admob with type 1.
 */
package dradatra.library.ad.banner

import androidx.lifecycle.DefaultLifecycleObserver

class PredefinedBannerAdfitObserver(private val owner: Any, private val type: Int) : DefaultLifecycleObserver
