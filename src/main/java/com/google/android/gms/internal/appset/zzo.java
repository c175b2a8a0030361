/*
 * Receives the AppSet ID result from a remote service over Binder and completes a task with it.
 * The callback wraps a TaskCompletionSource; onTransact reads a Status and an optional ID parcel
 * from transaction 1. It builds an AppSetIdInfo from the parcel's string and int, then either sets
 * the task's result or fails it with an ApiException.
 */
package com.google.android.gms.internal.appset;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.zzw;

public final class zzo extends Binder implements IInterface {
    public final TaskCompletionSource zza;

    public zzo(TaskCompletionSource taskCompletionSource) {
        attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback");
        this.zza = taskCompletionSource;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        AppSetIdInfo appSetIdInfo;
        boolean onTransact;
        // 16777215 is IBinder.LAST_CALL_TRANSACTION; higher codes go to Binder's own handling,
        // while call codes must start with this interface's token or enforceInterface throws.
        if (i > 16777215) {
            onTransact = super.onTransact(i, parcel, parcel2, i2);
        } else {
            parcel.enforceInterface(getInterfaceDescriptor());
            onTransact = false;
        }
        if (onTransact) {
            return true;
        }
        // Only transaction 1 is handled; any other call code returns false.
        if (i != 1) {
            return false;
        }
        Parcelable.Creator<Status> creator = Status.CREATOR;
        // Forces initialization of the parcel helper class
        int initTrigger = zzc.$r8$clinit;
        int readInt = parcel.readInt();
        // Each parcelable is preceded by an int flag, and a flag of 0 means the value is null.
        Status status = readInt == 0 ? null : creator.createFromParcel(parcel);
        Parcelable.Creator<com.google.android.gms.appset.zzc> creator2 = com.google.android.gms.appset.zzc.CREATOR;
        com.google.android.gms.appset.zzc idParcel = parcel.readInt() == 0 ? null : creator2.createFromParcel(parcel);
        if (idParcel == null) {
            appSetIdInfo = null;
        } else {
            appSetIdInfo = new AppSetIdInfo(idParcel.zza, idParcel.zzb);
        }
        zzw task = this.zza.zza;
        // A status code of zero or less counts as success and completes the task with the info,
        // which is null when no ID parcel was sent; otherwise the task fails, with a
        // ResolvableApiException when status.zzc is set.
        if (status.zza <= 0) {
            task.zzb(appSetIdInfo);
            return true;
        }
        task.zza(status.zzc != null ? new ResolvableApiException(status) : new ApiException(status));
        return true;
    }
}
