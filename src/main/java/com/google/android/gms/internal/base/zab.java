/*
 * Supplies a Binder base with two dispatch modes chosen by the constructor through $r8$classId.
 * The no-argument constructor selects mode 0, which treats the object as a zact sign-in callback:
 * it reads each known transaction's parcelables, and for code 8 posts the response to the target's
 * handler. The descriptor constructor selects mode 1, which attaches the interface and passes each
 * call to the zza hook. That hook returns false unless a subclass overrides it. Both modes send
 * codes above the call range to Binder's default handling and check the interface token on the
 * rest.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.zza;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zact;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class zab extends Binder implements IInterface {
    public final int $r8$classId;

    public zab(String descriptor) {
        this.$r8$classId = 1;
        attachInterface(this, descriptor);
    }

    public zab() {
        this.$r8$classId = 0;
    }

    /**
     * Both modes return this binder; the switch has no cases.
     */
    @Override
    public final IBinder asBinder() {
        switch (this.$r8$classId) {
        }
        return this;
    }

    /**
     * Mode 1 hook for call codes; returning false marks the code as unhandled.
     */
    public boolean zza(int i, Parcel parcel, Parcel parcel2) {
        return false;
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        boolean handleTransaction;
        switch (this.$r8$classId) {
            case 0:
                boolean z = true;
                if (i > 16777215) {
                    handleTransaction = super.onTransact(i, parcel, parcel2, i2);
                } else {
                    parcel.enforceInterface(getInterfaceDescriptor());
                    handleTransaction = false;
                }
                if (handleTransaction) {
                    return true;
                }
                // Mode 0 casts this to zact, so it only works on zact instances.
                zact target = (zact) this;
                switch (i) {
                    // Codes 3, 4, 6, 7 and 9 read their parcelables and then drop them; only code
                    // 8 acts on its payload.
                    case 3:
                        zac.zaa(parcel, ConnectionResult.CREATOR);
                        com.google.android.gms.signin.internal.zaa signInResult = (com.google.android.gms.signin.internal.zaa) zac.zaa(parcel, com.google.android.gms.signin.internal.zaa.CREATOR);
                        zac.zab(parcel);
                        break;
                    case 4:
                        zac.zaa(parcel, Status.CREATOR);
                        zac.zab(parcel);
                        break;
                    case 6:
                        zac.zaa(parcel, Status.CREATOR);
                        zac.zab(parcel);
                        break;
                    case 7:
                        zac.zaa(parcel, Status.CREATOR);
                        zac.zaa(parcel, GoogleSignInAccount.CREATOR);
                        zac.zab(parcel);
                        break;
                    case 8:
                        zak response = (zak) zac.zaa(parcel, zak.CREATOR);
                        zac.zab(parcel);
                        // The response is handled on the target's handler
                        zza task = new zza(target, response, 15, false);
                        target.zac_2.post(task);
                        break;
                    case 9:
                        zag data = (zag) zac.zaa(parcel, zag.CREATOR);
                        zac.zab(parcel);
                        break;
                    // Unknown codes return false without writing a reply.
                    default:
                        return false;
                }
                // Handled codes write an empty no-exception reply and report success.
                parcel2.writeNoException();
                return z;
            default:
                // Mode 1 runs the same range and token checks before delegating to zza.
                if (i > 16777215) {
                    if (super.onTransact(i, parcel, parcel2, i2)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(getInterfaceDescriptor());
                }
                return zza(i, parcel, parcel2);
        }
    }
}
