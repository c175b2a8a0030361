/*
 * Exposes the AppSet API as a GoogleApi client, using one static API descriptor named "AppSet.API"
 * shared by every instance, with no options and default settings; the context and availability
 * checker are kept on the instance.
 */
package com.google.android.gms.internal.appset;

import android.content.Context;

import androidx.work.Configuration$Builder;
import androidx.work.impl.OperationImpl;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api$ApiOptions;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.GoogleApi$Settings;
import com.google.android.gms.signin.zaa;

public final class zzp extends GoogleApi {
    public static final OperationImpl zzc;
    public final Context zzd;
    public final GoogleApiAvailabilityLight zze;

    static {
        Configuration$Builder builder = new Configuration$Builder(15);
        zaa clientBuilder = new zaa(2);
        // Built once when the class loads, so all clients share the same descriptor.
        zzc = new OperationImpl("AppSet.API", clientBuilder, builder);
    }

    public zzp(Context context, GoogleApiAvailabilityLight googleApiAvailabilityLight) {
        super(context, zzc, Api$ApiOptions.NO_OPTIONS, GoogleApi$Settings.DEFAULT_SETTINGS);
        this.zzd = context;
        this.zze = googleApiAvailabilityLight;
    }
}
