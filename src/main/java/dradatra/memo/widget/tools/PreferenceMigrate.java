/*
 * Holds one shared logger, created on first access with no locking between threads.
 */
package dradatra.memo.widget.tools;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import dradatra.library.tools.Log;

public abstract class PreferenceMigrate {
    public static final Lazy<Log> log = kotlin.LazyKt.lazy(LazyThreadSafetyMode.NONE,
            () -> new Log(PreferenceMigrate.class.getSimpleName()));
}
