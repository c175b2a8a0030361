/*
 * On the first resume, posts zzfu(1) to the main looper with a 500 ms delay, then unregisters
 * itself so it runs only once.
 */
package dradatra.library.ad.banner

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.emoji2.text.ConcurrencyHelpers.Handler28Impl
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.measurement.internal.zzfu

class DelayedLoadObserver(initializer: EmojiCompatInitializer, private val lifecycle: Lifecycle) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        (if (Build.VERSION.SDK_INT >= 28) Handler28Impl.createAsync(Looper.getMainLooper())
        else Handler(Looper.getMainLooper())).postDelayed(zzfu(1), 500L)
        lifecycle.removeObserver(this)
    }
}
