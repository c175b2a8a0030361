/*
 * Packs two untyped values into one object that serves as three different callbacks, each casting
 * first and second to the types it needs. A given instance therefore only works in the role its
 * constructor arguments fit. As a component factory it builds a library-version record from a
 * Context. As a consent-info listener it reports the stored status and may load and show a consent
 * form. As a navigation listener it records a press and sends a result.
 */
package dradatra.library.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.MenuItem;

import androidx.appcompat.widget.TooltipPopup;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelLazy;
import androidx.work.impl.model.WorkSpecDao_Impl;

import com.google.android.gms.internal.consent_sdk.zzag;
import com.google.android.gms.internal.consent_sdk.zzap;
import com.google.android.gms.internal.consent_sdk.zzaq;
import com.google.android.gms.internal.consent_sdk.zzbe;
import com.google.android.gms.internal.consent_sdk.zzbq;
import com.google.android.gms.internal.consent_sdk.zzbs;
import com.google.android.gms.internal.consent_sdk.zzcr;
import com.google.android.gms.internal.consent_sdk.zzcz;
import com.google.android.gms.internal.consent_sdk.zzg;
import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.android.gms.internal.consent_sdk.zzn;
import com.google.android.gms.internal.consent_sdk.zzrh;
import com.google.android.gms.internal.consent_sdk.zztg;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.AutoValue_LibraryVersion;
import com.kakao.adfit.network.NV$$ExternalSyntheticLambda0;

import java.util.Queue;

import okhttp3.internal.http2.Http2Connection;

public final class GdprConsentHandler implements
        ComponentFactory, ConsentInformation.OnConsentInfoUpdateSuccessListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Its type depends on the role: the library name for create, the activity for consent, or the
     * PressResult for navigation.
     */
    public final Object first;
    /**
     * Its type depends on the role: the lambda whose $r8$classId picks the version for create, the
     * NV lambda callback for consent, or the ConsentService for navigation.
     */
    public final Object second;

    public GdprConsentHandler(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Reads the Context from the container and picks the version string by the extractor's
     * $r8$classId: target SDK for 25, min SDK for 26, device type for 27, or installer name for
     * any other id. A null ApplicationInfo or a null installer leaves an empty string.
     */
    @Override
    public final Object create(ViewModelLazy componentContainer) {
        String library = (String) first;
        DifferentialMotionFlingController$$ExternalSyntheticLambda0 extractor = (DifferentialMotionFlingController$$ExternalSyntheticLambda0) second;
        Context context = (Context) componentContainer.get(Context.class);
        String version;
        switch (extractor.$r8$classId) {
            case 25:
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                version = "";
                if (applicationInfo != null) {
                    version = String.valueOf(applicationInfo.targetSdkVersion);
                }
                break;
            case 26:
                ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                version = "";
                if (applicationInfo2 != null) {
                    version = String.valueOf(applicationInfo2.minSdkVersion);
                }
                break;
            case 27:
                // The checks run in order and the first match wins, so a device reporting both
                // television and watch features yields tv, and one matching none yields an empty
                // string.
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                    version = "tv";
                } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                    version = "watch";
                } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                    version = "auto";
                } else if (Build.VERSION.SDK_INT >= 26
                        && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                    // Reached only on API 26 or higher, since the SDK_INT check guards the
                    // embedded feature query.
                    version = "embedded";
                } else {
                    version = "";
                }
                break;
            default:
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                version = "";
                if (installerPackageName != null) {
                    version = FirebaseCommonRegistrar.safeValue(installerPackageName);
                }
                break;
        }
        return new AutoValue_LibraryVersion(library, version);
    }

    /**
     * Reads the stored consent_status, treating it as 0 when zzc() is false, and runs the callback
     * for every status except 1. Only statuses 0 and 2 go on to the form path. For example, a
     * stored 2 runs the callback and then tries the form, a stored 1 does neither, and a stored 3
     * only runs the callback.
     */
    @Override
    public final void onConsentInfoUpdateSuccess() {
        FragmentActivity activity = (FragmentActivity) first;
        NV$$ExternalSyntheticLambda0 callback = (NV$$ExternalSyntheticLambda0) second;
        zzj consentInfo = (zzj) ((zztg) WorkSpecDao_Impl.zza(activity).__preparedStmtOfResetScheduledState).zzb();
        boolean ready = consentInfo.zzc();
        int status = 0;
        int consentStatus;
        if (!ready) {
            consentStatus = 0;
        } else {
            consentStatus = consentInfo.zza.zzc.getInt("consent_status", 0);
        }

        if (consentStatus != 1) {
            callback.invoke();
        }

        if (consentStatus != 0 && consentStatus != 2) {
            return;
        }

        // Shared by the success and failure listeners, and called directly at the end whenever the
        // form step is skipped.
        ConsentFormCallback dismissedListener = new ConsentFormCallback(0);

        WorkSpecDao_Impl consentComponent = WorkSpecDao_Impl.zza(activity);
        zzj consentInformation = (zzj) ((zztg) consentComponent.__preparedStmtOfResetScheduledState).zzb();
        zzaq storage = consentInformation.zza;
        // Build and show the form unless the setup is misconfigured or the stored status is 1 or 3.
        if (!storage.zzc.getBoolean("is_pub_misconfigured", false)) {
            // The status keeps its initial 0 when zzc() is false, so unready info does not block
            // the form here.
            if (consentInformation.zzc()) {
                status = storage.zzc.getInt("consent_status", 0);
            }
            // When allowed, the current time in milliseconds is first added to the Queue held in
            // the zzcr component's zzj, and then the form is built.
            if (status != 1 && status != 3) {
                ((Queue) ((zzcr) ((zztg) consentComponent.__preparedStmtOfMarkWorkSpecScheduled).zzb()).zzj.get())
                        .add(System.currentTimeMillis());
                zzbq formLoader = (zzbq) ((zztg) consentComponent.__preparedStmtOfSetPeriodStartTime).zzb();
                zzcz.zza();
                zzn successListener = new zzn(activity, dismissedListener);
                zzrh failureListener = new zzrh(2, dismissedListener);
                zzcz.zza();
                zzbs formSource = (zzbs) formLoader.zzc.get();
                // Reports through failureListener, which holds dismissedListener, and returns, so
                // the fallback call at the end is not reached on this path.
                if (formSource == null) {
                    failureListener.onConsentFormLoadFailure(new zzg(3, "No available form can be built.").zza());
                    return;
                }
                zzag formFactory = (zzag) formLoader.zza.zzb();
                WorkSpecDao_Impl factoryComponent = formFactory.zza;
                zzrh baseProvider = (zzrh) factoryComponent.__insertionAdapterOfWorkSpec;
                // The same cachedProvider object is handed to the builder, the zzn pair and the
                // TooltipPopup.
                zztg cachedProvider = zztg.zza(new zzrh(4, baseProvider));
                zzrh sourceProvider = new zzrh(8, formSource);
                // Passed to the builder before its zzb is set, then completed below once
                // formProvider, which depends on that builder, exists.
                zzrh delegateProvider = new zzrh(7);
                zzrh formBaseProvider = (zzrh) factoryComponent.__insertionAdapterOfWorkSpec;
                zztg secondaryProvider = (zztg) factoryComponent.__preparedStmtOfIncrementWorkSpecRunAttemptCount;
                zzap formConfig = (zzap) factoryComponent.__preparedStmtOfResetWorkSpecRunAttemptCount;
                zztg sharedProvider = (zztg) factoryComponent.__preparedStmtOfDelete;
                Http2Connection.Builder builder = new Http2Connection.Builder(formBaseProvider, cachedProvider, secondaryProvider, formConfig, delegateProvider, sharedProvider);
                zzn pairedProvider = new zzn(cachedProvider, builder);
                zztg outputProvider = (zztg) factoryComponent.__preparedStmtOfSetOutput;
                zztg scheduledProvider = (zztg) factoryComponent.__preparedStmtOfMarkWorkSpecScheduled;
                zztg formProvider = zztg.zza(new TooltipPopup(formBaseProvider, outputProvider, cachedProvider, sharedProvider, sourceProvider, pairedProvider, scheduledProvider));
                // The delegate may only be set once.
                if (delegateProvider.zzb != null) {
                    throw new IllegalStateException();
                }
                delegateProvider.zzb = formProvider;
                zzbe form = (zzbe) delegateProvider.zzb();
                form.zzb = true;
                form.zzf(successListener, failureListener);
                return;
            }
        }
        // Reached when storage reports is_pub_misconfigured or the re-read status is 1 or 3, so
        // the dismissed listener is called with no error.
        dismissedListener.onConsentFormDismissed(null);
    }

    /**
     * Records 2 if the tapped item was already checked and Integer.MAX_VALUE otherwise, then
     * checks the item and sends true to the ConsentService. Returning true accepts the selection.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        ((PressResult) first).checked = menuItem.isChecked() ? 2 : Integer.MAX_VALUE;
        menuItem.setChecked(true);
        ((ConsentService) second).sendResult(true);
        return true;
    }
}
