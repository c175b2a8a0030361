/*
 * Helper routines that work on unboxed enum ordinals and on releasable resources. valueOf maps
 * three constant names to ordinals 1 to 3. The two null-check methods treat ordinal 0 as null and
 * throw a NullPointerException that first passes through Intrinsics.sanitizeStackTrace.
 * closeResource picks a close, shutdown, recycle or release step from its argument's runtime type.
 * The methods share no state and need no call order.
 */
package okhttp3.internal.http2

import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever

import androidx.sqlite.SQLiteStatement

import com.google.android.gms.internal.measurement.zzlk

import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Intrinsics

object EnumUnboxingLocalUtility {
    /**
     * Adds the value returned by zzlk.zzz(code) to the three other arguments using plain Int
     * addition.
     */
    fun computeTotalSize(code: Int, bytesAfterCode: Int, length: Int, tag: Int): Int {
        val hasTag = zzlk.zzz(code)
        return hasTag + bytesAfterCode + length + tag
    }

    // Maps a constant name to its unboxed ordinal (1-based).
    fun valueOf(s: String?): Int {
        if (s == null) {
            throw NullPointerException("Name is null")
        }
        if (s == "UNKNOWN") {
            return 1
        }
        if (s == "NOT_REQUIRED") {
            return 2
        }
        // Names are compared exactly, so "required" in lower case falls through to the exception
        // and only "REQUIRED" returns 3.
        if (s != "REQUIRED") {
            throw IllegalArgumentException(
                "No enum constant com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus."
                    .plus(s)
            )
        }
        return 3
    }

    fun closeResource(resource: SQLiteStatement) {
        // AutoCloseable is tested first, so a resource that also matches a later type is closed
        // here and never reaches the other branches.
        if (resource is AutoCloseable) {
            resource.close()
            return
        }
        if (resource is ExecutorService) {
            // The shared common pool and executors that have already terminated are left alone.
            if (resource != ForkJoinPool.commonPool() &&
                !resource.isTerminated()
            ) {
                resource.shutdown()
                var interrupted = false
                while (!resource.isTerminated()) {
                    try {
                        // Waits in one-day slices until the executor ends. The first interrupt
                        // escalates to shutdownNow, and later interrupts only repeat the wait.
                        resource.awaitTermination(1L, TimeUnit.DAYS)
                    } catch (ignore: InterruptedException) {
                        if (!interrupted) {
                            resource.shutdownNow()
                            interrupted = true
                        }
                    }
                }
                // Restores the interrupt status swallowed above so the caller can still see it.
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
            return
        }
        if (resource is TypedArray) {
            resource.recycle()
        } else if (resource is MediaMetadataRetriever) {
            resource.release()
        } else if ((resource as Any) is MediaDrm) {
            (resource as Any as MediaDrm).release()
        } else {
            // Any other type is rejected.
            throw IllegalArgumentException()
        }
    }

    // An unboxed ordinal of 0 stands for null.
    fun checkNotNull(ordinal: Int) {
        if (ordinal == 0) {
            val e = NullPointerException()
            Intrinsics.sanitizeStackTrace(e, Intrinsics::class.java.name)
            throw e
        }
    }

    fun checkParameterIsNotNull(ordinal: Int, paramName: String?) {
        if (ordinal == 0) {
            val stackTrace = Thread.currentThread().stackTrace
            val name = EnumUnboxingLocalUtility::class.java.name
            var index = 0
            // Skip to the first frame after this class's frames.
            while (stackTrace[index].className != name) {
                index++
            }
            while (stackTrace[index].className == name) {
                index++
            }
            // This is the first frame after this class's frames, which is the method that
            // received the null parameter.
            val element = stackTrace[index]
            // For a null parameter "url" received by Foo.bar, the message ends "method Foo.bar,
            // parameter url".
            val message = "Parameter specified as non-null is null: method " + element.className + "." +
                element.methodName + ", parameter " + paramName
            val e = NullPointerException(message)
            Intrinsics.sanitizeStackTrace(e, Intrinsics::class.java.name)
            throw e
        }
    }
}
