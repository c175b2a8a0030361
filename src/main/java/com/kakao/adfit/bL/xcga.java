/*
 * Manages two view slots inside one container: a prepared view that is not yet shown, and an
 * attached view that is shown. Callers create a prepared view with the Context method and then
 * pass that same instance to the attach method. Attaching adds the view, removes and destroys the
 * old attached view, and empties the prepared slot. The release method is guarded by an atomic
 * flag, so it destroys both slots on its first call and does nothing on later calls.
 */
package com.kakao.adfit.bL;

import android.content.Context;
import android.view.ViewGroup;

import com.kakao.adfit.network.jdkQ;

import java.util.concurrent.atomic.AtomicBoolean;

public final class xcga {
    private final ViewGroup xcga;
    private jdkQ oy;
    /**
     * Set to true by the first release call. Because getAndSet checks and sets in one atomic step,
     * two concurrent releases cannot both run the cleanup.
     */
    private final AtomicBoolean bL;
    private jdkQ qko;

    public xcga(ViewGroup viewGroup) {
        this.xcga = viewGroup;
        this.bL = new AtomicBoolean(false);
    }

    public final jdkQ bL() {
        return this.oy;
    }

    public final boolean oy() {
        return this.bL.get();
    }

    public final jdkQ qko() {
        return this.qko;
    }

    // Runs only once; releases both the prepared and the attached view
    public final void xcga() {
        if (!this.bL.getAndSet(true)) {
            jdkQ current = this.oy;
            if (current != null) {
                try {
                    current.destroy();
                } catch (Exception ignored) {
                }
                this.oy = null;
            }
            jdkQ attached = this.qko;
            if (attached != null) {
                try {
                    // Each step has its own try, so a failed remove still lets destroy run.
                    this.xcga.removeView(attached);
                } catch (Exception ignored) {
                }
                try {
                    attached.destroy();
                } catch (Exception ignored) {
                }
                this.qko = null;
            }
        }
    }

    // Destroys the previously prepared view, if any, and prepares a new one
    public final jdkQ xcga(Context context) {
        try {
            jdkQ current = this.oy;
            if (current != null) {
                // If destroy throws, the catch skips it, and the old view is still replaced below.
                current.destroy();
            }
        } catch (Exception ignored) {
        }
        jdkQ created = new jdkQ(context);
        this.oy = created;
        return created;
    }

    // Attaches the prepared view to the container, replacing the previously attached one
    public final void xcga(jdkQ view) {
        // A view that is no longer the prepared one is ignored, for example one superseded by a
        // later create call.
        if (this.oy == view) {
            // This addView is not inside a try, so its exceptions reach the caller before any slot
            // changes.
            this.xcga.addView(view);
            jdkQ attached = this.qko;
            if (attached != null) {
                try {
                    this.xcga.removeView(attached);
                } catch (Exception ignored) {
                }
                try {
                    attached.destroy();
                } catch (Exception ignored) {
                }
            }
            this.qko = view;
            this.oy = null;
        }
    }
}
