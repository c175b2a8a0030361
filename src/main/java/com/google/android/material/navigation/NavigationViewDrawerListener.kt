package com.google.android.material.navigation

import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.drawerlayout.widget.DrawerLayout
import androidx.emoji2.text.EmojiProcessor
import com.google.android.material.motion.MaterialBackOrchestrator
import dradatra.memo.widget.activity.list.ListFragment

/**
 * Drawer listener shared by two owners. With class id 0 the owner is a [NavigationView] whose back
 * callbacks follow the drawer's open state; with class id 1 the owner is a [ListFragment] whose
 * action mode is finished as soon as the drawer starts dragging or settling.
 */
class NavigationViewDrawerListener(val classId: Int, val owner: Any) : DrawerLayout.SimpleDrawerListener() {
    /**
     * Open and close only matter for class id 0; class id 1 reacts to state changes alone.
     */
    override fun onDrawerOpened(drawerView: View) {
        if (classId == 0) {
            val owner = owner as NavigationView

            // Drawer events arrive for every drawer in the layout, so only this view's own drawer
            // changes its back handling.
            if (drawerView === owner) {
                val orchestrator: EmojiProcessor = owner.backOrchestrator

                // Registration is queued on the view rather than run inside the open callback.
                drawerView.post { orchestrator.startListeningForBackCallbacksWithPriorityOverlay() }
            }
        }
    }

    override fun onDrawerClosed(drawerView: View) {
        if (classId == 0) {
            val owner = owner as NavigationView

            if (drawerView === owner) {
                val orchestrator: EmojiProcessor = owner.backOrchestrator
                val delegate = orchestrator.mSpanFactory as MaterialBackOrchestrator.Api33BackCallbackDelegate?
                delegate?.stopListeningForBackCallbacks(orchestrator.mGlyphChecker as NavigationView)

                // The corner size is reset only when the back animation may have changed it and it
                // is not already 0.
                if (owner.drawerLayoutCornerSizeBackAnimationEnabled && owner.drawerLayoutCornerSize != 0) {
                    owner.drawerLayoutCornerSize = 0
                    owner.maybeUpdateCornerSizeForDrawerLayout(owner.width, owner.height)
                }
            }
        }
    }

    override fun onDrawerStateChanged(newState: Int) {
        if (classId == 1) {
            // Closing by drag or fling also finishes the action mode; only the idle state leaves
            // it alone.
            if (newState == DrawerLayout.STATE_DRAGGING || newState == DrawerLayout.STATE_SETTLING) {
                val owner = owner as ListFragment
                val module = owner.adapter

                val mode = module.actionModeManager.readyAsyncCalls as ActionMode?
                mode?.finish()
            }
        }
    }
}
