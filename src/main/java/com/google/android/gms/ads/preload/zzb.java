/*
 * Provides one base class whose two untyped fields serve several unrelated roles, fixed by which
 * constructor built the instance. Built from a Context and an AdFormat, it holds a process-wide ad
 * client created on first use and sends the format's code to it. Built from a delegate, it
 * registers and unregisters a broadcast receiver kept in zza. Built from a single object, it
 * either caches menu item wrappers for a Context or loads and caches a remote creator whose class
 * name is in zza. Each method casts the fields to the types its own role expects, so it must only
 * be called on instances built for that role.
 */
package com.google.android.gms.ads.preload;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenuItem;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.internal.client.zzas;
import com.google.android.gms.ads.internal.client.zzbb;
import com.google.android.gms.ads.internal.client.zzci;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.internal.zzae;
import com.google.android.gms.dynamic.RemoteCreator$RemoteCreatorException;
import com.google.android.gms.internal.ads.zzbsv;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.measurement.internal.zzw;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.text.CharsKt;

import okhttp3.internal.http2.Http2Connection$Builder;

public abstract class zzb {
    /**
     * Holds the shared ad client, the registered receiver, the wrappers' Context or the creator
     * class name, depending on the constructor used.
     */
    public Object zza;
    /**
     * Holds the AdFormat, the delegate whose context registers the receiver, the lazily built
     * wrapper map or the cached remote creator.
     */
    public Object zzb;

    public abstract int getApplyableNightMode();

    public abstract void onChange();

    /**
     * Stores the process-wide client in zza and the format in zzb, so zzg can later send the
     * format's code to that client.
     */
    public zzb(Context context, AdFormat adFormat) {
        // The shared client is created only once
        if (CharsKt.zza == null) {
            synchronized (CharsKt.class) {
                // Second check inside the lock: two threads that both passed the first test would
                // otherwise each build a client.
                if (CharsKt.zza == null) {
                    Http2Connection$Builder clientFactory = zzbb.zzb.zzd;
                    zzbsv adapter = new zzbsv();
                    CharsKt.zza = (zzci) new zzas(clientFactory, context, adapter).zzd(context, false);
                }
            }
        }
        this.zza = CharsKt.zza;
        context.getApplicationContext();
        this.zzb = adFormat;
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered, and that is
     * ignored here; zza is cleared so the next setup builds a fresh receiver.
     */
    public void cleanup() {
        zzw receiver = (zzw) this.zza;
        if (receiver != null) {
            try {
                ((AppCompatDelegateImpl) this.zzb).mContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException unused) {
            }
            this.zza = null;
        }
    }

    /**
     * Only SupportMenuItem instances are wrapped; each gets one MenuItemWrapperICS, cached by the
     * original item, so repeated calls return the same wrapper object.
     */
    public MenuItem getMenuItemWrapper(MenuItem menuItem) {
        if (!(menuItem instanceof SupportMenuItem)) {
            return menuItem;
        }
        SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
        if (this.zzb == null) {
            this.zzb = new SimpleArrayMap(0);
        }
        MenuItem menuItem2 = (MenuItem) ((SimpleArrayMap) this.zzb).get(supportMenuItem);
        if (menuItem2 == null) {
            menuItem2 = new MenuItemWrapperICS((Context) this.zza, supportMenuItem);
            ((SimpleArrayMap) this.zzb).put(supportMenuItem, menuItem2);
        }
        return menuItem2;
    }

    public abstract Object getRemoteCreator(IBinder iBinder);

    /**
     * Returns the cached creator when present; otherwise loads it from the Google Play services
     * package and caches it.
     */
    public Object getRemoteCreatorInstance(Context context) throws RemoteCreator$RemoteCreatorException {
        if (this.zzb != null) {
            return this.zzb;
        }
        zzae.checkNotNull(context);
        AtomicBoolean atomicBoolean = GooglePlayServicesUtil.sCanceledAvailabilityNotification;
        Context context2 = null;
        try {
            // Flags 3 combine CONTEXT_INCLUDE_CODE and CONTEXT_IGNORE_SECURITY so the package's
            // classes can be loaded; a missing package leaves context2 null.
            context2 = context.createPackageContext("com.google.android.gms", 3);
        } catch (PackageManager.NameNotFoundException unused) {
        }
        if (context2 == null) {
            throw new RemoteCreator$RemoteCreatorException("Could not get remote context.");
        }
        ClassLoader classLoader = context2.getClassLoader();
        try {
            // The class named by zza is built with its no-argument constructor, cast to IBinder
            // and handed to the subclass's getRemoteCreator; each load failure becomes a
            // RemoteCreatorException with its own message.
            this.zzb = getRemoteCreator((IBinder) classLoader.loadClass((String) this.zza).newInstance());
            return this.zzb;
        } catch (ClassNotFoundException e) {
            throw new RemoteCreator$RemoteCreatorException("Could not load creator class.", e);
        } catch (InstantiationException e2) {
            throw new RemoteCreator$RemoteCreatorException("Could not instantiate creator.", e2);
        } catch (IllegalAccessException e3) {
            throw new RemoteCreator$RemoteCreatorException("Could not access creator.", e3);
        }
    }

    public abstract IntentFilter createIntentFilterForBroadcastReceiver();

    /**
     * Calls cleanup first so an earlier registration is removed before registering again; a filter
     * with no actions registers nothing.
     */
    public void setup() {
        cleanup();
        IntentFilter createIntentFilterForBroadcastReceiver = createIntentFilterForBroadcastReceiver();
        if (createIntentFilterForBroadcastReceiver.countActions() == 0) {
            return;
        }
        if (((zzw) this.zza) == null) {
            this.zza = new zzw(1, this);
        }
        ((AppCompatDelegateImpl) this.zzb).mContext.registerReceiver((zzw) this.zza, createIntentFilterForBroadcastReceiver);
    }

    public zzb(Object obj) {
        this.zza = obj;
    }

    public zzb(AppCompatDelegateImpl appCompatDelegateImpl) {
        this.zzb = appCompatDelegateImpl;
    }

    /**
     * Writes the format's int code into the client's request parcel and sends it as transaction
     * 18; a RemoteException goes to zzo.zzl instead of being thrown.
     */
    public void zzg() {
        try {
            zaa client = (zzci) this.zza;
            AdFormat adFormat = (AdFormat) this.zzb;
            Parcel data = client.zza();
            data.writeInt(adFormat.zza);
            client.zzda(data, 18);
        } catch (RemoteException e) {
            zzo.zzl(e);
        }
    }
}
