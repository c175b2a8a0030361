package dradatra.memo.widget.tools;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

import dradatra.library.tools.Log;

public abstract class PreferenceMigrate {
    /**
     * NONE skips locking, so a concurrent first access may build more than one Log.
     */
    public static final Lazy log$delegate = kotlin.LazyKt.lazy(LazyThreadSafetyMode.NONE,
            (Function0) (() -> new Log(PreferenceMigrate.class.getSimpleName())));
}
