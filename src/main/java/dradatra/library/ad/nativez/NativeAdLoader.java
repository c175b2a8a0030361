package dradatra.library.ad.nativez;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import dradatra.library.tools.Log;

public abstract class NativeAdLoader {

    public static final Log log = new Log(NativeAdLoader.class.getSimpleName());

    /**
     * These maps are static, so entries are shared by all loaders and live for the process.
     */
    public static final HashMap<String, NativeAd> nativeAds = new HashMap<>();
    public static final HashMap<String, Function1<NativeAd, Unit>> pendingCallbacks = new HashMap<>();

    /**
     * Hands the ad loaded for the unit to callback at once, or keeps callback until one is loaded.
     * A later call for the same unit replaces a callback still waiting.
     */
    public static void get(String unitId, Function1<NativeAd, Unit> callback) {
        final NativeAd nativeAd = nativeAds.get(unitId);
        if (nativeAd != null) {
            callback.invoke(nativeAd);
        } else {
            pendingCallbacks.put(unitId, callback);
        }
    }
}
