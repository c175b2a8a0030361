/*
 * Feeds a RecyclerView with memo rows and native ad rows held in items, and changes what each memo
 * row offers according to listMode: share buttons, drag handles, or multi-selection under an
 * action mode. submitList replaces items wholesale. setListMode animates the controls of the rows
 * on screen, starts or finishes the action mode through actionModeManager, and rebinds everything
 * after 180 ms. Selection lives in the lazily built SelectionManager: row clicks fill its
 * selectedIds, the action mode listener reads it to enable delete and to pass ids to the confirm
 * dialog, and empties it when the mode ends. Drag moves swap items live, and the new orders are
 * then written on a background thread through ReorderAction.
 */
package dradatra.memo.widget.activity.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import dradatra.library.ad.nativez.NativeAdLoader;
import dradatra.library.ad.nativez.NativeAdViews;
import dradatra.library.base.ItemViewable;
import dradatra.library.tools.Log;
import dradatra.library.tools.ReorderManager;
import dradatra.library.tools.UtilsKt;
import dradatra.memo.widget.R;
import dradatra.memo.widget.activity.edit.EditActivity;
import dradatra.memo.widget.database.Memo;

/**
 * Adapter for the memo list, mixing memo rows (view type 1) and native ad rows (view type
 * Integer.MIN_VALUE). listMode 1 shows share buttons, 2 shows drag handles, and 3 is the
 * selection mode with an action mode running. Any other value shows neither control.
 */
public final class ListAdapter
extends RecyclerView.Adapter
{
    /**
     * Its child fragment manager hosts the delete confirm dialog opened from the action mode.
     */
    final public ListFragment fragment;
    final public Log                      log
        = new Log(ListAdapter.class.getSimpleName());
    final public RecyclerView recyclerView;

    /**
     * Rows in display order, indexed directly by adapter positions in getItemId, onBindViewHolder
     * and ReorderAction; a row is cast to Memo whenever its view type is not the ad type.
     */
    final public ArrayList<ItemViewable> items = new ArrayList<>();
    /**
     * Change it through setListMode so visible rows and the action mode follow; onBindViewHolder
     * reads the raw value, so a direct write only shows on the next bind.
     */
    public int listMode;

    final public ActionModeManager                                    actionModeManager;
    /**
     * Called with 3 when a long press selects a memo outside selection mode; the shown code passes
     * it no other value.
     */
    final public Function1<Integer, Unit> selectBottomNavigationView;

    final public ReorderManager reorderManager;

    /**
     * Created on the first getSelectionManager call with LazyThreadSafetyMode.NONE, so there is no
     * locking and it must be reached from one thread, the main thread where binding and clicks
     * run.
     */
    final public kotlin.Lazy<SelectionManager> selectionManagerDelegate
        = kotlin.LazyKt.lazy(
            kotlin.LazyThreadSafetyMode.NONE, () -> new SelectionManager(ListAdapter.this.actionModeManager)
        );

    public ListAdapter(
        final ListFragment         fragment,
        final RecyclerView            recyclerView,
        final ActionModeManager                                    actionModeManager,
        final Function1<Integer, Unit> selectBottomNavigationView
    ) {
        this.fragment                  = fragment;
        this.recyclerView              = recyclerView;
        this.actionModeManager         = actionModeManager;
        this.selectBottomNavigationView = selectBottomNavigationView;

        // Drag helper for the reorder handles, started by the touch listener in onBindViewHolder.
        // Each step of a drag moves the row; the new orders are written once the drag ends.
        reorderManager = new ReorderManager(
            recyclerView, new ReorderManager.Callback() {
                @Override
                public void onMove(final int from, final int to) {
                    // Keeps items matching the rows on screen after each step, so when the drag
                    // ends the range handed to ReorderAction already holds the memos in their new
                    // order.
                    java.util.Collections.swap(items, from, to);
                    notifyItemMoved(from, to);
                }

                @Override
                public void onMoved(final int from, final int to) {
                    // The order writes block on the database, so they run on a new thread instead
                    // of the main thread.
                    new Thread(() -> new ReorderAction(from, to, ListAdapter.this).invoke()).start();
                }
            }
        );

        actionModeManager
            .addCallback(
                new ActionModeCallback() {
                    // Runs once per action mode start. It inflates the delete menu, then posts the
                    // title for the current selection on the main looper, so that work runs only
                    // after this callback has returned.
                    @Override
                    public void onCreateActionMode(
                        final androidx.appcompat.view.ActionMode mode,
                                final android.view.Menu menu
                    ) {
                        mode.getMenuInflater().inflate(R.menu.action_mode, menu);

                        new android.os.Handler(android.os.Looper.getMainLooper()).post(
                            () -> getSelectionManager().onSelectedChangeListener.invoke(getSelectionManager().selectedIds.size())
                        );
                    }

                    @Override
                    public void onPrepareActionMode(final android.view.Menu menu) {
                        // Delete is enabled only while at least one id is selected; a null menu,
                        // or a menu without the delete item, is left untouched.
                        if (menu != null) {
                            final var menuItem = menu.findItem(R.id.delete);

                            if (menuItem != null) {
                                menuItem.setEnabled(getSelectionManager().selectedIds.size() > 0);
                            }
                        }
                    }

                    @Override
                    public void onDestroyActionMode() {
                        // Cleared first because onBindViewHolder derives each row's alpha from
                        // selectedIds, so the delayed rebind below shows every row at full
                        // opacity.
                        getSelectionManager().selectedIds.clear();

                        // Fades visible memo rows that still look selected back to full opacity
                        // over 180 ms; rows off screen get their alpha when next bound.
                        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
                            final var itemView = recyclerView.getChildAt(i);

                            if (itemView == null) {
                                throw new IndexOutOfBoundsException();
                            }

                            final var viewHolder = recyclerView.getChildViewHolder(itemView);

                            final MemoViewHolder memoViewHolder
                                = viewHolder instanceof MemoViewHolder ?
                                    (MemoViewHolder) viewHolder : null;

                            final View view;

                            if (
                                memoViewHolder != null
                                && (
                                    (view = memoViewHolder.text).getAlpha() != 1f
                                )
                            ) {
                                view.animate().alpha(1f).setDuration(180).start();
                            }
                        }

                        // Waits out the 180 ms fade before rebinding, so the rebind does not cut
                        // the animation short and every row's controls and alpha are recomputed
                        // afterwards.
                        recyclerView.postDelayed(new Runnable() {
                            public final void run() {
                                ListAdapter.this.notifyDataSetChanged();
                            }
                        }, 180L);
                    }

                    @Override
                    public void onActionItemClicked (final android.view.MenuItem item) {
                        if (item != null && item.getItemId() == R.id.delete) {
                            final Fragment listFragment = ListAdapter.this.fragment;
                            // Copied so the dialog's arguments do not change when
                            // onDestroyActionMode clears selectedIds.
                            final ArrayList<Integer> selectedIds = new ArrayList<>(
                                ListAdapter.this.getSelectionManager().selectedIds
                            );

                            final FragmentManager fragmentManager = listFragment.getChildFragmentManager();
                            // A dialog already registered under this tag is reused, and the dialog
                            // is shown only when not yet added, so repeated taps on delete do not
                            // stack dialogs.
                            final Fragment found = fragmentManager.findFragmentByTag("DeleteConfirmDialogFragment");

                            DialogFragment dialog = found instanceof DialogFragment ? (DialogFragment) found : null;

                            if (dialog == null) {
                                dialog = new DeleteConfirmDialogFragment();

                                final Bundle arguments = new Bundle();
                                arguments.putIntegerArrayList("KEY_IDS", selectedIds);
                                dialog.setArguments(arguments);
                            }

                            if (!dialog.isAdded()) {
                                dialog.show(fragmentManager, "DeleteConfirmDialogFragment");
                            }
                        }
                    }
                }
            );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * All ad rows share the id Integer.MIN_VALUE, and memo rows use the memo's database id.
     */
    @Override
    public long getItemId (final int position) {
        if (getItemViewType(position) == Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }

        return ((Memo) items.get(position)).id;
    }

    @Override
    public int getItemViewType (final int position) {
        return items.get(position).getItemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (final ViewGroup parent, final int viewType) {
        // Each ad holder is set up once, here, because onBindViewHolder returns early for ad rows,
        // so a recycled ad row keeps the ad it was given at creation.
        if (viewType == Integer.MIN_VALUE) {
            final Context context = parent.getContext();
            final View view = UtilsKt.getLayoutInflater(context).inflate(R.layout.list_item_ad, parent, false);
            final AdViewHolder adViewHolder = new AdViewHolder(view);

            final NativeAdViews nativeAdViews = new NativeAdViews(
                (NativeAdView) view.findViewById(R.id.ad_view),
                (TextView) view.findViewById(R.id.ad_title),
                (TextView) view.findViewById(R.id.ad_button),
                (ImageView) view.findViewById(R.id.ad_icon)
            );

            final View adGroup = view.findViewById(R.id.ad_group);
            // ad_group is made visible only when an ad is actually shown.
            final Function1<NativeAd, Unit> bindAd = ad -> {
                adGroup.setVisibility(View.VISIBLE);
                nativeAdViews.show(ad);
                return Unit.INSTANCE;
            };

            // Binds straight away when an ad for this unit is already loaded, else once the loader
            // delivers one.
            NativeAdLoader.get("ca-app-pub-0000000000000000/0000000000", bindAd);
            return adViewHolder;
        }

        // Every view type other than the ad type, including 1, gets a memo holder.
        return new MemoViewHolder(parent);
    }

    @Override
    public void onBindViewHolder (final RecyclerView.ViewHolder holder, final int position) {
        // Ad rows need no per-bind work because their content is set when the holder is created.
        if (getItemViewType(position) != 1) {
            return;
        }

        final var memoHolder = (MemoViewHolder) holder;

        final var view = memoHolder.itemView;
        final var textView = memoHolder.text;
        final var share   = memoHolder.share;
        final var reorder = memoHolder.reorder;

        // The listeners below capture this memo, so they are set again on every bind to follow
        // whatever item the recycled holder now shows.
        final Memo memo = (Memo) items.get(position);

        view.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                // Cases are checked in order: in mode 3 a selected memo is deselected, a memo tied
                // to a widget (non-zero appWidgetId) is refused with a toast, and any other memo
                // is selected; outside mode 3 the tap opens EditActivity with the memo id under
                // KEY_ID.
                int listMode = ListAdapter.this.listMode;

                if (listMode == 3
                    && ListAdapter.this
                        .getSelectionManager()
                        .selectedIds
                        .contains(memo.id)
                ) {
                    final var selectionManager = ListAdapter.this.getSelectionManager();
                    final var selectedIds      = selectionManager.selectedIds;

                    // Boxing selects remove(Object), so the id is removed by value and is never
                    // taken as an index.
                    selectedIds.remove(Integer.valueOf(memo.id));
                    selectionManager.onSelectedChangeListener.invoke(selectedIds.size());

                    // Alpha 1 marks unselected and 0.1 marks selected, the same values
                    // onBindViewHolder restores from selectedIds.
                    textView.animate().alpha(1f).setDuration(180).start();

                    return;
                }

                if (listMode == 3
                    && memo.appWidgetId != 0
                ) {
                    Toast.makeText(
                        view.getContext(), R.string.can_delete_memo_after_delete_widget, Toast.LENGTH_LONG
                    ).show();

                    return;
                }

                if (listMode == 3) {
                    final var selectionManager = ListAdapter.this.getSelectionManager();
                    final var selectedIds      = selectionManager.selectedIds;

                    selectedIds.add(Integer.valueOf(memo.id));
                    selectionManager.onSelectedChangeListener.invoke(selectedIds.size());

                    textView.animate().alpha(0.1f).setDuration(180).start();

                    return;
                }

                view.getContext().startActivity(new Intent(
                    view.getContext(), EditActivity.class
                ).putExtra(
                    "KEY_ID", memo.id
                ));
            }
        });

        // In mode 3 the press is not consumed. Otherwise a widget-bound memo only gets the toast,
        // and any other memo is selected and bottom navigation is asked for 3.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public final boolean onLongClick(final View view) {
                int listMode = ListAdapter.this.listMode;

                if (listMode == 3) {
                    return false;
                }

                if (memo.appWidgetId != 0) {
                    Toast.makeText(
                        view.getContext(), R.string.can_delete_memo_after_delete_widget, Toast.LENGTH_LONG
                    ).show();

                    return true;
                }

                final var selectionManager = ListAdapter.this.getSelectionManager();
                final var selectedIds      = selectionManager.selectedIds;

                selectedIds.add(Integer.valueOf(memo.id));
                selectionManager.onSelectedChangeListener.invoke(selectedIds.size());

                textView.animate().alpha(0.1f).setDuration(180L).start();

                ListAdapter.this.selectBottomNavigationView
                    .invoke(
                        3
                    );

                return true;
            }
        });

        textView.setText(memo.text);
        // Bold italic marks memos tied to a widget, the same appWidgetId check that blocks
        // selecting them.
        textView.setTypeface(
            null, memo.appWidgetId != 0 ? android.graphics.Typeface.BOLD_ITALIC : android.graphics.Typeface.NORMAL
        );
        // Set on every bind because holders are recycled and would otherwise keep another memo's
        // selection alpha.
        textView.setAlpha(
            getSelectionManager().selectedIds.contains(memo.id) ? 0.1f : 1f
        );

        // Sets controls without animation; setListMode animates the visible rows and then rebinds,
        // and by that time this yields the same end state.
        switch (listMode) {
            case 1:
                share.setVisibility(View.VISIBLE);
                share.setAlpha(1f);

                reorder.setVisibility(View.GONE);

                break;
            case 2:
                share.setVisibility(View.GONE);

                reorder.setVisibility(View.VISIBLE);
                reorder.setAlpha(1f);

                break;
            default:
                share.setVisibility(View.GONE);
                reorder.setVisibility(View.GONE);
        }

        // Sends the memo text as plain text through a system chooser titled with the share string.
        share.setOnClickListener(
            new View.OnClickListener() {
                public final void onClick(final View view) {
                    final Context context    = view.getContext();

                    final Intent sendIntent  = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, memo.text);

                    context.startActivity(
                        Intent.createChooser(sendIntent, context.getString(R.string.share))
                    );
                }
            }
        );

        // The drag starts on ACTION_DOWN on the handle, with no long press.
        reorder.setOnTouchListener(
            new View.OnTouchListener() {
                public final boolean onTouch(final View view, final MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        reorderManager.startDrag(memoHolder);
                    }

                    // Returning false leaves the touch unconsumed by this listener.
                    return false;
                }
            }
        );
    }

    final public int getListMode() {
        return listMode;
    }

    /**
     * Shows these rows in place of the current ones.
     */
    final public void submitList(final java.util.List<? extends ItemViewable> list) {
        // Replaces rather than diffs, so every row is rebound; the elements are added to items, so
        // later changes to the passed list are not seen here.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    final public SelectionManager getSelectionManager() {
        return selectionManagerDelegate.getValue();
    }

    /**
     * Setting the current mode again does nothing, so no animation or action mode call is
     * repeated.
     */
    final public void setListMode (final int listMode) {
        if (listMode == this.listMode) {
            return;
        }

        final var oldMode      = this.listMode;

        this.listMode = listMode;

        // Only visible memo rows are animated: for example 1 to 2 fades share out and fades
        // reorder in from 0 over 180 ms, 1 to 3 only hides share, and 3 to 2 only shows reorder.
        for (int index = 0; index < this.recyclerView.getChildCount(); ++index) {
            final var itemView = this.recyclerView.getChildAt(index);

            if (itemView == null) {
                throw new IndexOutOfBoundsException();
            }

            final var viewHolder = this.recyclerView.getChildViewHolder(itemView);

            MemoViewHolder memoViewHolder
                = viewHolder instanceof MemoViewHolder ?
                    (MemoViewHolder) viewHolder : null;

            if (memoViewHolder != null) {
                var share = memoViewHolder.share;
                var reorder = memoViewHolder.reorder;

                switch (listMode) {
                    case 1:
                        if (oldMode == 2)
                            animateHiding(reorder);

                        share.setVisibility(View.VISIBLE);
                        share.setAlpha(0f);
                        share.animate().alpha(1f).setDuration(180L).start();

                        break;
                    case 2:
                        if (oldMode == 1)
                            animateHiding(share);

                        reorder.setVisibility(View.VISIBLE);
                        reorder.setAlpha(0f);
                        reorder.animate().alpha(1f).setDuration(180L).start();

                        break;
                    default:
                        if (oldMode == 2)
                            animateHiding(reorder);
                        if (oldMode == 1)
                            animateHiding(share);

                }
            }
        }

        // A new action mode starts only when none is running, so entering mode 3 twice does not
        // stack modes. ReorderManagerCallback.onDestroyActionMode clears the running one.
        if (listMode == 3) {
            if (!actionModeManager.isEnabled()) {
                actionModeManager.start();
            }
        } else {
            actionModeManager.finish();
        }

        // The delayed full rebind makes recycled and off-screen rows match the new mode once the
        // 180 ms fades have ended.
        this.recyclerView.postDelayed(new Runnable() {
            public final void run() {
                notifyDataSetChanged();
            }
        }, 180L);
    }

    /**
     * Views already GONE are skipped so no fade starts on them; visibility becomes GONE only when
     * the fade ends, so the row keeps its layout until then.
     */
    public static void animateHiding (final View view) {
        if (view.getVisibility() == View.GONE) {
            return;
        }

        view.animate().alpha(0f).setDuration(180L).withEndAction(
            () -> view.setVisibility(View.GONE)
        ).start();
    }

    public static final class AdViewHolder
    extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the list_item views that onBindViewHolder, setListMode and the action mode listener
     * touch.
     */
    public static final class MemoViewHolder
    extends RecyclerView.ViewHolder
    {
        final public TextView text;
        final public View     share;
        final public View     reorder;

        public MemoViewHolder(final ViewGroup parent) {
            super(UtilsKt.getLayoutInflater(parent.getContext()).inflate(
                R.layout.list_item, parent, false
            ));

            final var view = itemView;

            // Each getClass() call throws NullPointerException at construction if the layout lacks
            // that id.
            final View text   = view.findViewById(R.id.text);       text.getClass();
            this.text         =(TextView)text;
            final View share  = view.findViewById(R.id.share);      share.getClass();
            this.share        = share;
            final View reorder = view.findViewById(R.id.reorder);   reorder.getClass();
            this.reorder      = reorder;
        }
    }
}
