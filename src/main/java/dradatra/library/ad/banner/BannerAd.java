/*
 * Declares a single load operation that reports through a BannerLoadCallback.
 */
package dradatra.library.ad.banner;

public interface BannerAd {
    void load(BannerLoadCallback callback);
}
