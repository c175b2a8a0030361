package dradatra.memo.widget;

/**
 * What Android's build writes for this app: a release build of version 4.1.44.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "dradatra.memo.widget";
    public static final String VERSION_NAME = "4.1.44";
}
