package dradatra.library.ad.nativez;

import java.util.HashMap;

import dradatra.library.tools.Log;

public abstract class NativeAdLoader {

    public static final Log log = new Log(NativeAdLoader.class.getSimpleName());

    /**
     * These maps are static, so entries are shared by all loaders and live for the process.
     */
    public static final HashMap nativeAds = new HashMap<>();
    public static final HashMap pendingCallbacks = new HashMap<>();
}
