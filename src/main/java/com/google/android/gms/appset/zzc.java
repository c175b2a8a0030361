/*
 * Carries an AppSet ID string and an int between processes as a safe parcelable, written as fields
 * 1 and 2 inside one object header.
 */
package com.google.android.gms.appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import okhttp3.internal.HostnamesKt;

public final class zzc extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzc> CREATOR = new zzd(0);

    public final String zza;
    public final int zzb;

    public zzc(String str, int i) {
        this.zza = str;
        this.zzb = i;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The header opened here is closed by zzc after both fields; field 2 is written as a
        // header with size 4 followed by the raw int.
        int header = HostnamesKt.zzb(parcel, 20293);
        HostnamesKt.writeString(parcel, 1, this.zza);
        HostnamesKt.zza(parcel, 2, 4);
        parcel.writeInt(this.zzb);
        HostnamesKt.zzc(parcel, header);
    }
}
