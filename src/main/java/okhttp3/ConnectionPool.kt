/*
 * A single class that plays many unrelated roles, with the constructor argument `classId` picking
 * the role and `delegate` holding the object that role works on. Each method casts `delegate` to
 * the type it needs, so a method works only on an instance built with a matching delegate; calling
 * it on another instance throws `ClassCastException`. The largest role is a
 * `SharedPreferences`-backed heartbeat store: `storeHeartBeat` adds one date per day under a
 * user-agent key and keeps a "fire-count", `getAllHeartBeats` reports the stored dates, and the
 * cleanup and delete methods prune them. Other roles include a latch for task callbacks, an
 * `EnumMap` of settings with a compact `toString`, a cached thread pool, an `ItemTouchHelper`
 * attachment, and analytics session handling.
 */
package okhttp3

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
import androidx.activity.`OnBackPressedDispatcher$impl$2$1$$ExternalSyntheticLambda0`
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.`ItemTouchHelper$3`
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.OperationImpl
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.internal.client.zzej
import com.google.android.gms.ads.internal.util.client.zzo
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.common.internal.service.zai
import com.google.android.gms.common.internal.service.zap
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.ads.zzbcd
import com.google.android.gms.internal.ads.zzbkq
import com.google.android.gms.internal.ads.zzbtf
import com.google.android.gms.internal.ads.zzbuq
import com.google.android.gms.internal.ads.zzbvl
import com.google.android.gms.measurement.internal.zzam
import com.google.android.gms.measurement.internal.zzht
import com.google.android.gms.measurement.internal.zzic
import com.google.android.gms.measurement.internal.zzji
import com.google.android.gms.measurement.internal.zzjk
import com.google.android.gms.measurement.internal.zzjl
import com.google.android.gms.measurement.internal.zzlj
import com.google.android.gms.measurement.internal.zzoc
import com.google.android.gms.measurement.internal.zzpo
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.zzw
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.firebase.heartbeatinfo.AutoValue_HeartBeatResult
import java.text.SimpleDateFormat
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.EnumMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.internal.`Util$$ExternalSyntheticLambda1`
import okhttp3.internal.cache.CacheStrategy
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.connection.RealConnectionPool
import okio.`Buffer$$ExternalSyntheticBUOutline0`
import dradatra.library.tools.`ReorderManager$2`
import dradatra.memo.widget.R
import dradatra.memo.widget.activity.list.`ListAdapter$reorderManager$1`
import dradatra.memo.widget.activity.list.`ListFragment$$ExternalSyntheticLambda2`

/**
 * Implements many callback interfaces so one instance can be registered with whichever API its
 * role needs. Methods for the other roles are still present, but they fail on the cast if called.
 */
class ConnectionPool : RemoteCall<Any?, Any?>, InitializationCompleteCallback, MediationAdLoadCallback<Void?, Any>,
    SignalCallbacks, zzpo, OnSuccessListener<Any?>, OnFailureListener, OnCanceledListener, AccessibilityViewCommand,
    MaterialButton.OnPressedChangeListener, MenuBuilder.Callback {

    /**
     * Set once by every constructor. Only `toString` and the single-argument constructor read it
     * again, and only id 10 changes `toString`'s output.
     */
    @JvmField
    val classId: Int

    /**
     * Untyped holder for the role's working object. Its runtime type must match the cast in
     * whichever method is called.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Fetches a `Context` from the delegate through transaction code 9. A `NullPointerException`
     * or `RemoteException` is logged, not thrown. If that leaves the context null, the `MediaView`
     * step is skipped entirely.
     */
    constructor(delegate: zzbkq) {
        classId = 5

        this.delegate = delegate
        var context: Context? = null
        try {
            val parcel = delegate.zzcZ(delegate.zza(), 9)
            val asInterface = ObjectWrapper.asInterface(parcel.readStrongBinder())
            // The strong binder has already been read out, so the parcel can be recycled before
            // the wrapper is unwrapped.
            parcel.recycle()
            context = ObjectWrapper.unwrap(asInterface) as Context?
        } catch (e: NullPointerException) {
            zzo.zzg("", e)
        } catch (e: RemoteException) {
            zzo.zzg("", e)
        }

        if (context != null) {
            // Wraps a new `MediaView` and sends it through transaction code 10. The int in the
            // reply is read and discarded, and a `RemoteException` is only logged.
            val mediaView: View = MediaView(context)
            try {
                val castDelegate = this.delegate as zzbkq
                val objectWrapper = ObjectWrapper(mediaView)
                val parcel = castDelegate.zza()
                zzbcd.zze(parcel, objectWrapper)
                val parcel1 = castDelegate.zzcZ(parcel, 10)
                parcel1.readInt()
                parcel1.recycle()
            } catch (e: RemoteException) {
                zzo.zzg("", e)
            }
        }

    }

    /**
     * `owner` and `config` are ignored; only the delegate is kept.
     */
    constructor(owner: zzbvl, delegate: zzbuq, config: zzbtf) {
        classId = 7
        this.delegate = delegate
    }

    /**
     * Builds an `ItemTouchHelper` around the reorder manager and attaches it to `mRecyclerView`
     * with the helper's own attach steps written inline. If the helper is already on this same
     * view, nothing is done. Otherwise it is first detached from any previous view and then wired
     * to the new one.
     */
    constructor(mRecyclerView: RecyclerView, addtipManager: `ListAdapter$reorderManager$1`) {
        classId = 29

        val helper = ItemTouchHelper(`ReorderManager$2`(addtipManager))
        delegate = helper

        val mRecyclerView2 = helper.mRecyclerView
        if (mRecyclerView2 != mRecyclerView) {
            val mOnItemTouchListener = helper.mOnItemTouchListener
            if (mRecyclerView2 != null) {
                mRecyclerView2.removeItemDecoration(helper)
                val mRecyclerView3 = helper.mRecyclerView
                mRecyclerView3.mOnItemTouchListeners.remove(mOnItemTouchListener)
                // Clears the intercepting listener, so the old view stops routing touch events to
                // a helper that is no longer attached.
                if (mRecyclerView3.mInterceptingOnItemTouchListener == mOnItemTouchListener) {
                    mRecyclerView3.mInterceptingOnItemTouchListener = null
                }
                val list = helper.mRecyclerView.mOnChildAttachStateListeners
                list?.remove(helper)
                val arrayList = helper.mRecoverAnimations
                // Cancels the pending recover animations and lets the callback reset each held
                // view. The list is then cleared so no stale animation survives the move.
                for (i in arrayList.size - 1 downTo 0) {
                    val recoverAnimation = arrayList[0] as `ItemTouchHelper$3`
                    recoverAnimation.mValueAnimator.cancel()
                    helper.mCallback.clearView(helper.mRecyclerView, recoverAnimation.mViewHolder)
                }
                arrayList.clear()
                helper.mOverdrawChild = null
                // Releases the velocity tracker and drops the gesture listener and detector. Fresh
                // ones are created for the new view below.
                val velocityTracker = helper.mVelocityTracker
                if (velocityTracker != null) {
                    velocityTracker.recycle()
                    helper.mVelocityTracker = null
                }
                val itemTouchHelperGestureListener = helper.mItemTouchHelperGestureListener
                if (itemTouchHelperGestureListener != null) {
                    itemTouchHelperGestureListener.mShouldReactToLongPress = false
                    helper.mItemTouchHelperGestureListener = null
                }
                if (helper.mGestureDetector != null) {
                    helper.mGestureDetector = null
                }
            }
            helper.mRecyclerView = mRecyclerView
            val resources: Resources = mRecyclerView.resources
            // Both swipe velocity limits come from dimension resources, so they are in pixels for
            // the current device density.
            helper.mSwipeEscapeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity)
            helper.mMaxSwipeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity)
            ViewConfiguration.get(helper.mRecyclerView.context).scaledTouchSlop
            helper.mRecyclerView.addItemDecoration(helper)
            helper.mRecyclerView.mOnItemTouchListeners.add(mOnItemTouchListener)
            val recyclerView = helper.mRecyclerView
            // The child-attach listener list on the recycler view is created on demand before the
            // helper registers itself.
            if (recyclerView.mOnChildAttachStateListeners == null) {
                recyclerView.mOnChildAttachStateListeners = ArrayList()
            }
            recyclerView.mOnChildAttachStateListeners.add(helper)
            // Listener and detector are bound to the new view's context, so long-press handling
            // follows the new view.
            helper.mItemTouchHelperGestureListener = ItemTouchHelper.ItemTouchHelperGestureListener(helper)
            helper.mGestureDetector = GestureDetector(helper.mRecyclerView.context, helper.mItemTouchHelperGestureListener)
        }

    }

    /**
     * Opens the private (mode 0) preferences file named "FirebaseHeartBeat" followed by `string`.
     * For example, "abc" gives "FirebaseHeartBeatabc". All heartbeat methods read and write this
     * file.
     */
    constructor(context: Context, string: String) {
        classId = 25
        this.delegate = context.getSharedPreferences("FirebaseHeartBeat".plus(string), 0)
    }

    /**
     * Copies the caller's map into a new `EnumMap`, so later `zzb`/`zzc` writes never change the
     * caller's map.
     */
    constructor(enumMap: EnumMap<zzjk, zzam>) {
        classId = 10
        val enumMap2 = EnumMap<zzjk, zzam>(zzjk::class.java)
        this.delegate = enumMap2
        enumMap2.putAll(enumMap)
    }

    /**
     * Builds a cached-style pool with 0 core threads, an effectively unbounded maximum and a
     * 60-second idle timeout. The `SynchronousQueue` hands each task straight to a thread,
     * starting a new one when none is idle. `taskRunner` serves as the thread factory.
     */
    constructor(taskRunner: `Util$$ExternalSyntheticLambda1`) {
        classId = 27
        val synchronousQueue = SynchronousQueue<Runnable>()
        val timeUnit = TimeUnit.SECONDS
        this.delegate = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, timeUnit, synchronousQueue, taskRunner)
    }

    constructor(classId: Int, delegate: Any?) {
        this.classId = classId
        this.delegate = delegate
    }

    /**
     * `owner` is accepted but not stored.
     */
    constructor(classId: Int, owner: Any?, delegate: Any?) {
        this.classId = classId
        this.delegate = delegate
    }

    /**
     * Chooses a default delegate from the id. Id 23 leaves `delegate` null. Every id not listed,
     * including 0, gets a `RealConnectionPool` on the shared `TaskRunner.INSTANCE`.
     */
    constructor(classId: Int) {
        this.classId = classId
        when (classId) {
            2 -> {
                val request = zzej()
                delegate = request
                // Adds a fixed string to the request's `zzd` list before it is exposed as the
                // delegate.
                request.zzd.add("B3EEABB8EE11C2BE770B684D95219ECB")
            }
            10 -> delegate = EnumMap<zzjk, zzam>(zzjk::class.java)
            // A count of 1 means the first of `onSuccess`, `onFailure(Exception)` or `onCanceled`
            // releases every waiter. Later calls have no further effect.
            17 -> delegate = CountDownLatch(1)
            23 -> {
            }
            // Insertion-ordered set, so iteration follows the order in which items were added.
            28 -> delegate = LinkedHashSet<Any?>()
            else -> {
                val taskRunner = TaskRunner.INSTANCE
                delegate = RealConnectionPool(taskRunner)
            }
        }
    }

    /**
     * Sends the stored `TelemetryData` (possibly null) over a binder call and then completes the
     * task. The parcel carries the interface token, then a presence flag (0 for null, 1 followed
     * by the data), and is sent as transaction 1 with flag 1 (one-way), so no reply parcel is
     * used.
     */
    override fun accept(client: Any?, completionSource: Any?) {
        val gmsClient = client as zap
        val source = completionSource as TaskCompletionSource<Any?>

        val service = gmsClient.service as zai
        val telemetryData = this.delegate as TelemetryData?
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.zab)
        if (telemetryData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            telemetryData.writeToParcel(parcel, 0)
        }
        try {
            service.zaa.transact(1, parcel, null, 1)
        } finally {
            // Recycled in `finally`, so the parcel is released even when `transact` throws.
            parcel.recycle()
        }
        // Reached only if `transact` returned; the task is then completed with a null result.
        source.zza.zzb(null)
    }

    // Drops the oldest stored date to make room for a new heartbeat.
    @Synchronized
    fun cleanUpStoredHeartBeats() {
        // Scans every string-set entry for the smallest date string. Because dates are fixed-width
        // year-month-day, string order is chronological order.
        val fireCount = (this.delegate as SharedPreferences).getLong("fire-count", 0L)
        var key = ""
        var oldestDate: String? = null
        for (entry in (this.delegate as SharedPreferences).getAll().entries) {
            if (entry.value is Set<*>) {
                for (date in entry.value as Set<String>) {
                    // Replaces the candidate only on a strictly smaller date, so on a tie the
                    // first entry found is kept.
                    if (oldestDate != null && oldestDate.compareTo(date) <= 0) {
                        continue
                    }
                    key = entry.key
                    oldestDate = date
                }
            }
        }
        // Works on a copy, because a set returned by `getStringSet` must not be modified in place.
        val hashSet = HashSet<String?>((this.delegate as SharedPreferences).getStringSet(key, HashSet())!!)
        // The date removal and the fire-count decrement are written in one commit, so the count
        // stays in step with the number of stored dates.
        hashSet.remove(oldestDate)
        (this.delegate as SharedPreferences).edit().putStringSet(key, hashSet).putLong("fire-count", fireCount - 1L).commit()
    }

    @Synchronized
    fun deleteAllHeartBeats() {
        // Keeps only today's date in entries that contain it and removes every other string-set
        // entry. Other entries, such as "last-used-date" and "fire-global", are not touched. For
        // example, with three user-agent keys of which one holds today's date, one single-date set
        // remains and fire-count becomes 1.
        val edit: SharedPreferences.Editor = (this.delegate as SharedPreferences).edit()
        val entrySet = (this.delegate as SharedPreferences).getAll().entries
        var i = 0
        for (entry in entrySet) {
            if (entry.value is Set<*>) {
                val set = entry.value as Set<String?>
                val formattedDate = getFormattedDate(System.currentTimeMillis())
                val key = entry.key as String
                if (set.contains(formattedDate)) {
                    val hashSet = HashSet<String>()
                    hashSet.add(formattedDate)
                    i++
                    edit.putStringSet(key, hashSet)
                } else {
                    edit.remove(key)
                }
            }
        }
        // With no surviving entry the counter key is removed rather than set to 0.
        if (i == 0) {
            edit.remove("fire-count")
        } else {
            edit.putLong("fire-count", i.toLong())
        }
        edit.commit()
    }

    @Synchronized
    fun getAllHeartBeats(): ArrayList<Any?> {
        val arrayList = ArrayList<Any?>()
        val entrySet = (this.delegate as SharedPreferences).getAll().entries
        for (entry in entrySet) {
            if (entry.value is Set<*>) {
                // Copied so that removing today's date does not touch the set owned by the
                // preferences.
                val set = HashSet<String?>(entry.value as Set<String?>)
                val formattedDate = getFormattedDate(System.currentTimeMillis())
                set.remove(formattedDate)
                if (!set.isEmpty()) {
                    arrayList.add(AutoValue_HeartBeatResult(entry.key as String, ArrayList(set)))
                }
            }
        }
        val currentTimeMillis = System.currentTimeMillis()
        // The method already holds this monitor, and re-entering the same lock is allowed, so this
        // block adds no extra exclusion.
        synchronized(this) {
            (this.delegate as SharedPreferences).edit().putLong("fire-global", currentTimeMillis).commit()
            return arrayList
        }
    }

    @Synchronized
    fun getFormattedDate(millis: Long): String {
        // Both paths give a year-month-day string such as `yyyy-MM-dd`. Below API 26,
        // `SimpleDateFormat` uses the device's default time zone, while the newer path converts to
        // UTC first. `Locale.UK` keeps the digits ASCII.
        if (Build.VERSION.SDK_INT < 26) {
            return SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(Date(millis))
        }
        val instant = Date(millis).toInstant()
        val atZone = instant.atZone(ZoneOffset.UTC)
        val localDateTime = atZone.toLocalDateTime()
        val formatter = DateTimeFormatter.ISO_LOCAL_DATE
        return localDateTime.format(formatter)
    }

    @Synchronized
    fun getStoredUserAgentString(str: String): String? {
        val entrySet = (this.delegate as SharedPreferences).getAll().entries
        for (entry in entrySet) {
            if (entry.value is Set<*>) {
                val iterator = (entry.value as Set<String?>).iterator()
                while (iterator.hasNext()) {
                    if (str == iterator.next()) {
                        return entry.key
                    }
                }
            }
        }
        return null
    }

    override fun onCanceled() {
        (this.delegate as CountDownLatch).countDown()
    }

    /**
     * Converts the ad error, writes it into a parcel and sends it on the delegate as transaction
     * code 3. A `RemoteException` is logged, not rethrown.
     */
    override fun onFailure(adError: AdError) {
        try {
            val delegate = (this.delegate as zzbuq)
            val errorInfo = adError.zza()
            val parcel = delegate.zza()
            zzbcd.zzc(parcel, errorInfo)
            delegate.zzda(parcel, 3)
        } catch (e: RemoteException) {
            zzo.zzg("", e)
        }
    }

    override fun onFailure(exc: Exception) {
        (this.delegate as CountDownLatch).countDown()
    }

    /**
     * Reselecting the already selected item, when a reselect listener exists, sets the selection
     * on the listener's view to `R.id.nothing` and returns true. Otherwise, if a select listener
     * exists, the menu item id is mapped back to its key through `bottomMenuIds`, and the list
     * mode is switched to that key.
     */
    override fun onMenuItemSelected(builder: MenuBuilder, menuItem: MenuItem): Boolean {
        val reselectedListener: BottomNavigationView = (this.delegate as BottomNavigationView)
        if (reselectedListener.reselectedListener != null && menuItem.itemId == reselectedListener.selectedItemId) {
            ((reselectedListener.reselectedListener as `OnBackPressedDispatcher$impl$2$1$$ExternalSyntheticLambda0`).`f$0` as BottomNavigationView)
                .setSelectedItemId(R.id.nothing)
            return true
        }
        val selectedListener = reselectedListener.selectedListener
        if (selectedListener != null) {
            // The list fragment held by the select listener supplies the id map, the adapter and
            // the floating button.
            val helper = (selectedListener as `ListFragment$$ExternalSyntheticLambda2`).`f$0`

            val keyAt = helper.bottomMenuIds.keyAt(helper.bottomMenuIds.indexOfValue(menuItem.itemId))
            val listAdapter = helper.adapter
            listAdapter.setListMode(keyAt)
            val fab = helper.floatingActionButton
            // Key 0 shows the floating action button; every other key hides it.
            if (keyAt == 0) {
                fab.show(true)
            } else {
                fab.hide(true)
            }
        }
        return false
    }

    override fun onMenuModeChange(builder: MenuBuilder) {
    }

    override fun onSuccess(obj: Any?) {
        (this.delegate as CountDownLatch).countDown()
    }

    /**
     * Accessibility dismiss action. If the behavior allows it, the view is slid one width
     * sideways, made fully transparent, and the listener is notified; otherwise the method returns
     * false.
     */
    override fun perform(view: View): Boolean {
        val swipeDismissBehavior = (this.delegate as SwipeDismissBehavior<*>)
        if (!swipeDismissBehavior.canSwipeDismissView(view)) {
            return false
        }
        // Layout direction 1 is right-to-left. Swipe direction 0 in RTL, or 1 in LTR, moves the
        // view by `-width`; every other case, including direction 2, moves it by `+width`. For
        // example, LTR with direction 0 and a width of 300 gives an offset of +300.
        val isRtl = view.getLayoutDirection() == 1
        val swipeDirection = swipeDismissBehavior.swipeDirection
        view.offsetLeftAndRight(
            if (swipeDirection == 0 && isRtl || swipeDirection == 1 && !isRtl) -view.width
            else view.width
        )
        view.alpha = 0.0f
        swipeDismissBehavior.listener?.onDismiss(view)
        return true
    }

    @Synchronized
    fun removeStoredDate(str: String) {
        val storedUserAgentString = getStoredUserAgentString(str) ?: return
        val hashSet = HashSet((this.delegate as SharedPreferences).getStringSet(storedUserAgentString, HashSet())!!)
        hashSet.remove(str)
        val edit = (this.delegate as SharedPreferences).edit()
        if (hashSet.isEmpty()) {
            edit.remove(storedUserAgentString).commit()
        } else {
            edit.putStringSet(storedUserAgentString, hashSet).commit()
        }
    }

    @Synchronized
    fun storeHeartBeat(str: String, millis: Long) {
        val formattedDate = getFormattedDate(millis)
        if ((delegate as SharedPreferences).getString("last-used-date", "") == formattedDate) {
            val storedUserAgentString = getStoredUserAgentString(formattedDate) ?: return
            if (storedUserAgentString == str) {
                return
            } else {
                updateStoredUserAgent(str, formattedDate)
                return
            }
        }
        var fireCount = (this.delegate as SharedPreferences).getLong("fire-count", 0L)
        // Prunes before the count would reach 30. For example, a stored count of 29 drops to 28
        // after cleanup, and the write below sets it back to 29, so the count stays at or below
        // 29.
        if (1 + fireCount == 30L) {
            cleanUpStoredHeartBeats()
            // Re-read because the cleanup just decremented the stored count.
            fireCount = (delegate as SharedPreferences).getLong("fire-count", 0L)
        }
        val hashSet = HashSet((this.delegate as SharedPreferences).getStringSet(str, HashSet())!!)
        hashSet.add(formattedDate)
        (this.delegate as SharedPreferences).edit().putStringSet(str, hashSet).putLong("fire-count", fireCount + 1).putString("last-used-date", formattedDate).commit()
        return
    }

    /**
     * Continuation for a task. A successful task, or one whose `zzd` is set, passes through
     * unchanged, as does any failure that is not an `ApiException`.
     */
    fun then(task: zzw<*>): zzw<*> {
        var result = task
        val cacheStrategy = this.delegate as CacheStrategy
        if (!result.isSuccessful() && !result.zzd) {
            val exception = result.exception
            if (exception is ApiException) {
                val statusCode = exception.mStatus.zza
                // Status codes 43001, 43002, 43003 and 17 skip this block and fall back to the
                // executor path below. Codes 43000 and 15 are replaced by a new failed task with a
                // fixed message. Any other code returns the original task.
                if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != 17) {
                    if (statusCode == 43000) {
                        result = zzw<Any?>()
                        result.zza(Exception("Failed to get app set ID due to an internal error. Please try again later."))
                    } else if (statusCode == 15) {
                        result = zzw<Any?>()
                        result.zza(Exception("The operation to get app set ID timed out. Please try again later."))
                    }
                    return result
                }

                // Runs a fallback job on the operation's executor and returns the task of a fresh
                // completion source. That task completes whenever the job completes the source.
                val operationImpl = cacheStrategy.cacheResponse as OperationImpl
                val taskCompletionSource = TaskCompletionSource<Any?>()
                (operationImpl.mOperationFuture as ExecutorService).execute(
                    com.google.android.gms.ads.zza(17, operationImpl, taskCompletionSource)
                )
                result = taskCompletionSource.zza
            }
        }
        return result
    }

    /**
     * For id 10 the result is "1" followed by one `zzk` value per `zzjk` constant, in declaration
     * order, with `UNSET` used for missing keys. Its length is therefore fixed by the number of
     * constants. Every other id uses the default `Object.toString`.
     */
    override fun toString(): String {
        when (classId) {
            10 -> {
                val sb = StringBuilder("1")
                for (type in zzjk.values()) {
                    var setting: zzam? = (this.delegate as EnumMap<zzjk, zzam>)[type]
                    if (setting == null) {
                        setting = zzam.UNSET
                    }
                    sb.append(setting.zzk)
                }
                return sb.toString()
            }
            else -> return super.toString()
        }
    }

    @Synchronized
    fun updateStoredUserAgent(str: String, str2: String) {
        removeStoredDate(str2)
        // Read after the removal, because `removeStoredDate` may have just deleted this same key
        // when `str` already owned the date.
        val hashSet = HashSet((this.delegate as SharedPreferences).getStringSet(str, HashSet())!!)
        hashSet.add(str2)
        (this.delegate as SharedPreferences).edit().putStringSet(str, hashSet).commit()
    }

    // Picks a log channel from the level and flags, then writes the message with up to three arguments.
    fun zza(i: Int, str: String, list: List<*>, primaryFlag: Boolean, secondaryFlag: Boolean) {
        val delegate = this.delegate as zzht
        // Mapping from `i` to channel: 1 uses `zzk` and 4 uses `zzl`. For 2 and 5, `primaryFlag`
        // picks `zze`/`zzh`; otherwise `secondaryFlag` false picks `zzf`/`zzi` and true picks
        // `zzd`/`zzg`. Any other `i`, such as 3 or 6, falls to `zzj`. Every branch calls
        // `zzic.zzP` on the log before reading a channel.
        val level = i - 1
        val channel = if (level != 0) {
            if (level != 1) {
                if (level != 3) {
                    if (level != 4) {
                        val log = (delegate.zzu as zzic).zzh
                        zzic.zzP(log)
                        log.zzj
                    } else if (primaryFlag) {
                        val log = (delegate.zzu as zzic).zzh
                        zzic.zzP(log)
                        log.zzh
                    } else if (!secondaryFlag) {
                        val log = (delegate.zzu as zzic).zzh
                        zzic.zzP(log)
                        log.zzi
                    } else {
                        val log = (delegate.zzu as zzic).zzh
                        zzic.zzP(log)
                        log.zzg
                    }
                } else {
                    val log = (delegate.zzu as zzic).zzh
                    zzic.zzP(log)
                    log.zzl
                }
            } else if (primaryFlag) {
                val log = (delegate.zzu as zzic).zzh
                zzic.zzP(log)
                log.zze
            } else if (!secondaryFlag) {
                val log = (delegate.zzu as zzic).zzh
                zzic.zzP(log)
                log.zzf
            } else {
                val log = (delegate.zzu as zzic).zzh
                zzic.zzP(log)
                log.zzd
            }
        } else {
            val log = (delegate.zzu as zzic).zzh
            zzic.zzP(log)
            log.zzk
        }
        // The argument count picks the overload: 0 to 3 arguments are passed along, and any larger
        // list logs only the message. `zzd` takes the message first, while `zzb` and `zzc` take it
        // last.
        val size = list.size
        if (size == 0) {
            channel.zza(str)
            return
        } else if (size == 1) {
            channel.zzb(list[0], str)
            return
        } else if (size == 2) {
            val first = list[0]
            channel.zzc(first, list.get(1), str)
            return
        } else if (size != 3) {
            channel.zza(str)
            return
        } else {
            val first = list[0]
            channel.zzd(str, first, list.get(1), list.get(2))
            return
        }
    }

    /**
     * Maps a numeric source to a setting: -30 gives `TCF`, -20 and 0 give `API`, -10 gives
     * `MANIFEST`, 30 gives `INITIALIZATION`, and anything else gives `UNSET`. The value overwrites
     * any earlier one for `type`.
     */
    fun zzb(type: zzjk, i: Int) {
        val setting = when (i) {
            -30 -> zzam.TCF
            -20 -> zzam.API
            -10 -> zzam.MANIFEST
            0 -> zzam.API
            30 -> zzam.INITIALIZATION
            else -> zzam.UNSET
        }
        (this.delegate as EnumMap<zzjk, zzam>)[type] = setting
    }

    /**
     * Stores `setting` directly, replacing any earlier value for `type`.
     */
    fun zzc(type: zzjk, setting: zzam) {
        (this.delegate as EnumMap<zzjk, zzam>)[type] = setting
    }

    /**
     * A null or empty `s` logs an "_err" event with origin "auto", the given bundle and the
     * current time. Any other value passes the message "Unexpected call on client side" to `m$5`
     * instead.
     */
    override fun zza(
        s: String?,
        s2: String?,
        bundle: Bundle?
    ) {
        val zzlj = this.delegate as zzlj
        if (TextUtils.isEmpty(s)) {
            zzlj.zzC(
                "auto",
                "_err",
                bundle,
                true,
                true,
                System.currentTimeMillis()
            )
            return
        }
        `Buffer$$ExternalSyntheticBUOutline0`.`m$5`("Unexpected call on client side")
    }

    /**
     * Every call throws `ClassCastException`; no value is ever returned.
     */
    override fun onSuccess(obj: Void?): Any {
        throw ClassCastException()
    }

    /**
     * Calls `zzg` and `zzn$2` on the delegate, then, when `store.zzp(time)` holds, sets the `zzg`
     * flag and calls `zzi$1`. The time is then stored in `zzk`. If the flag is set, whether just
     * now or left over from `zza()`, a session is started through `zzc(time)`, which clears it.
     */
    fun zzb(time: Long) {
        val delegate = this.delegate as zzoc
        delegate.zzg()
        delegate.`zzn$2`()
        val host = delegate.zzu as zzic
        val store = host.zzg
        zzic.zzN(store)
        if (store.zzp(time)) {
            zzic.zzN(store)
            store.zzg.zzb(true)
            host.zzv().`zzi$1`()
        }
        zzic.zzN(store)
        store.zzk.zzb(time)
        if (store.zzg.zza()) {
            zzc(time)
        }
    }

    /**
     * Uses the same `zzp` check with the current time, and sets the `zzg` flag when it passes. The
     * session starts here only when the process importance is 100 (foreground); otherwise the flag
     * stays set until `zzb(time)` picks it up.
     */
    fun zza() {
        val delegate = this.delegate as zzoc

        delegate.zzg()
        val host = delegate.zzu as zzic
        val store = host.zzg
        zzic.zzN(store)
        if (store.zzp(System.currentTimeMillis())) {
            val store2 = host.zzg
            zzic.zzN(store2)
            store2.zzg.zzb(true)

            val myMemoryState = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(myMemoryState)
            if (myMemoryState.importance == 100) {
                val log = host.zzh
                zzic.zzP(log)
                log.zzl.zza("Detected application was in foreground")
                zzc(System.currentTimeMillis())
            }
        }
    }

    /**
     * Does nothing unless `host.zzB()` is true. The session id is the time in whole seconds; for
     * example, 12_345 ms gives 12.
     */
    fun zzc(time: Long) {
        val delegate = this.delegate as zzoc

        delegate.zzg()

        val host = delegate.zzu as zzic

        if (host.zzB()) {
            val store = host.zzg

            zzic.zzN(store)
            store.zzk.zzb(time)

            val elapsedRealtime = SystemClock.elapsedRealtime()

            val log = host.zzh
            zzic.zzP(log)
            log.zzl.zzb(elapsedRealtime, "Session started, time")

            val sessionId = time / 1000L
            val tracker = host.zzo
            zzic.zzO(tracker)
            // The id is set as the "_sid" property before the "_s" event, so the event follows it.
            tracker.zzN(time, sessionId, "auto", "_sid")

            zzic.zzN(store)
            store.zzl.zzb(sessionId)
            // Clearing the flag keeps a later `zzb(time)` from starting the session again.
            store.zzg.zzb(false)

            val bundle = Bundle()
            bundle.putLong("_sid", sessionId)
            zzic.zzO(tracker)
            tracker.zzG(time, bundle, "auto", "_s")

            val str = store.zzq.zza()
            // The "_ssr" event is logged only when the stored `zzq` value is non-empty, and
            // carries that value under "_ffr".
            if (!TextUtils.isEmpty(str)) {
                val bundle2 = Bundle()
                bundle2.putString("_ffr", str)
                zzic.zzO(tracker)
                tracker.zzG(time, bundle2, "auto", "_ssr")
            }
        }
    }

    companion object {

        @JvmStatic
        fun zzc(s: String?): ConnectionPool {
            // A string of exactly one character is converted by `zzjl.zzj`. Null, empty or longer
            // input yields `UNINITIALIZED`. The state is wrapped with id 11, which uses the
            // default `toString`.
            val state = if (!TextUtils.isEmpty(s) && s!!.length <= 1) zzjl.zzj(s[0]) else zzji.UNINITIALIZED
            return ConnectionPool(11, state)
        }
    }

}
