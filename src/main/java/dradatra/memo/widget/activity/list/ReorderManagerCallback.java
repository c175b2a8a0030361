/*
 * Relays androidx action mode events to the ActionModeManager's listener list, passing each
 * listener only the menu or item it uses. Create, prepare and item click always return true, so
 * the mode starts, the menu counts as updated and the click as handled, whatever the listeners do.
 * On destroy the listeners run first and only then is the manager's stored mode cleared, so they
 * still see it set.
 */
package dradatra.memo.widget.activity.list;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

/**
 * Forwards each action mode event to every listener in the owner's callbacks, in list order.
 */
public final class ReorderManagerCallback
implements ActionMode.Callback {
    final public ActionModeManager owner;

    public ReorderManagerCallback (final ActionModeManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean onActionItemClicked (final ActionMode mode, final MenuItem menuItem) {
        final var actionModeCallbacks = owner.getCallbacks();
        // The size is read once, so a listener added during dispatch is not called for this event.
        final int size = actionModeCallbacks.size();

        for (int i = 0; i < size; ++i) {
            actionModeCallbacks.get(i).onActionItemClicked(menuItem);
        }

        return true;
    }

    @Override
    public boolean onCreateActionMode (final ActionMode mode, final Menu menu) {
        final var actionModeCallbacks = owner.getCallbacks();
        final int size = actionModeCallbacks.size();

        for (int i = 0; i < size; ++i) {
            actionModeCallbacks.get(i).onCreateActionMode(mode, menu);
        }

        return true;
    }

    @Override
    public void onDestroyActionMode (final ActionMode mode) {
        final var actionModeManager = owner;
        final var actionModeCallbacks = actionModeManager.getCallbacks();
        final int size = actionModeCallbacks.size();

        for (int i = 0; i < size; ++i) {
            actionModeCallbacks.get(i).onDestroyActionMode();
        }

        actionModeManager.setActionMode(null);
    }

    @Override
    public boolean onPrepareActionMode (final ActionMode mode, final Menu menu) {
        final var actionModeCallbacks = owner.getCallbacks();
        final int size = actionModeCallbacks.size();

        for (int i = 0; i < size; ++i) {
            actionModeCallbacks.get(i).onPrepareActionMode(menu);
        }

        return true;
    }
}
