/*
 * Hosts the memo list screen: a RecyclerView fed by ListViewModel's memos, a toolbar with a search
 * item, a navigation drawer of settings and tools, and a bottom bar whose items switch the
 * adapter's list mode. onViewCreated calls initAppBar first, because that call creates the
 * adapter, layout manager and drawer that the rest of setup and all later callbacks rely on. List
 * mode, scroll position, search state and selected ids go into the saved-state bundle and are read
 * back in onViewCreated. Auto-backup runs on pause when it is enabled. Manual backup and restore
 * need a storage permission launcher below Android Q, and from Q on restore uses a file chooser.
 */
package dradatra.memo.widget.activity.list

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.TypefaceSpan
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import androidx.core.view.GravityCompat
import androidx.core.view.MenuProvider
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.launch
import dradatra.library.ad.GdprManager
import dradatra.library.tools.AppUpdateChecker
import dradatra.library.tools.BackPressPreventer
import dradatra.library.tools.Log
import dradatra.library.tools.PermissionLauncher
import dradatra.library.tools.PermissionUtils
import dradatra.library.tools.setSystemBarInsets
import dradatra.memo.widget.BuildConfig
import dradatra.memo.widget.R
import dradatra.memo.widget.activity.DarkModeDialogFragment
import dradatra.memo.widget.activity.edit.EditActivity
import dradatra.memo.widget.tools.backup.BackupUtils
import dradatra.memo.widget.tools.backup.RestoreUtils

/**
 * Implements PermissionLauncher by mapping the two message ids it passes to
 * PermissionUtils.checkAndRequest onto its own permission launchers.
 */
class ListFragment : Fragment(R.layout.fragment_list), PermissionLauncher {

    val log = Log("ListFragment")
    /**
     * Created inside initAppBar. Any use before onViewCreated has called initAppBar throws
     * UninitializedPropertyAccessException, and that includes onSaveInstanceState.
     */
    lateinit var adapter: ListAdapter
    /**
     * Shared by the RecyclerView, the scroll-state save in onSaveInstanceState and the one-time
     * restore in the memo observer.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var drawerLayout: DrawerLayout
    /**
     * Read by the adapter's mode callback and by the action mode callback, so those callbacks must
     * only fire after onViewCreated assigns it.
     */
    lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var floatingActionButton: FloatingActionButton
    /**
     * Assigned each time the toolbar menu is inflated, so it always points at the current menu's
     * search item.
     */
    lateinit var searchMenu: MenuItem
    /**
     * Set when the search item opens a new SearchFragment. On recreation it is reset from the
     * fragment manager, because this field is not saved.
     */
    var searchFragment: SearchFragment? = null

    // List mode -> bottom navigation item
    private val bottomMenuIds = SparseIntArray().apply {
        // Keys are list modes: 0 is the plain list. The values must stay distinct, because the
        // selection listener looks keys up by value.
        append(0, R.id.nothing)
        append(1, R.id.share)
        append(2, R.id.reorder)
        append(3, R.id.delete)
    }


    /**
     * Everything saved here is read back in onViewCreated. The search flag records only whether a
     * SearchFragment is attached, not the query.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_LIST_MODE, adapter.listMode)
        outState.putParcelable(KEY_LIST_STATE, layoutManager.onSaveInstanceState())

        outState.putBoolean(
            KEY_ON_SEARCH,
            childFragmentManager.findFragmentByTag(SearchFragment::class.simpleName) != null,
        )
        outState.putIntegerArrayList(KEY_IDS, adapter.selectionManager.selectedIds)
    }

    /**
     * Auto-backup is on by default, matching the default the drawer switch shows. The job runs in
     * lifecycleScope, so it is cancelled if the fragment's lifecycle is destroyed first.
     */
    override fun onPause() {
        val context = requireContext()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (prefs.getBoolean(SETTING_AUTO_BACK_UP, true)) {

            // Below Q the pause-time backup never asks for permission. It runs only if write
            // access was already granted, and is silently skipped otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                PermissionUtils.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                lifecycleScope.launch {
                    BackupUtils.backup(context)
                }
            }
        }

        super.onPause()
    }


    /**
     * initAppBar must run before the bottom bar, observer and selection restore below, since they
     * all read adapter, drawerLayout or layoutManager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()
        activity.setSystemBarInsets(view)

        // Once consent information is available, the privacy options can be opened from the drawer
        GdprManager(activity) {
            view.findViewById<NavigationView>(R.id.navigation_view).menu
                .findItem(R.id.update_consent)
                .setOnMenuItemClickListener {
                    UserMessagingPlatform.showPrivacyOptionsForm(activity) {}
                    true
                }
        }

        val backPressPreventer = BackPressPreventer(activity)

        // Back presses are handled in priority order: close the drawer, then pop the child back
        // stack, which holds at most the search screen, then defer to the preventer.
        activity.onBackPressedDispatcher.addCallback {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START)
            } else if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStack()
            } else {
                // The first press asks for a second one; a second within 2 s finishes.
                backPressPreventer.handleOnBackPressed()
            }
        }

        initAppBar(view, activity)

        floatingActionButton = view.findViewById(R.id.floating_action_button)
        floatingActionButton.setOnClickListener {
            startActivity(Intent(requireActivity(), EditActivity::class.java))
        }

        val navigationBarView = view.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        // The initial selection is set before any listener is attached, so it does not call
        // setListMode here.
        navigationBarView.selectedItemId = bottomMenuIds.get(0)
        navigationBarView.setOnItemSelectedListener { item ->
            val mode = bottomMenuIds.keyAt(bottomMenuIds.indexOfValue(item.itemId))
            adapter.setListMode(mode)
            // The create button belongs to the plain list only.
            if (mode == 0) floatingActionButton.show() else floatingActionButton.hide()
            true
        }
        // Tapping the active mode item again selects R.id.nothing. That runs the selection
        // listener above with mode 0, which returns to the plain list and shows the button again.
        navigationBarView.setOnItemReselectedListener { item ->
            if (item.itemId != R.id.nothing) {
                navigationBarView.selectedItemId = R.id.nothing
            }
        }
        bottomNavigationView = navigationBarView

        // Scoped to this fragment, so the same ViewModel and its memo data survive configuration
        // changes.
        val viewModel = ViewModelProvider(this)[ListViewModel::class.java]
        // Non-null only on recreation. It is cleared after its first use so that later list
        // updates do not jump back.
        var listState = savedInstanceState?.getParcelable<Parcelable>(KEY_LIST_STATE)
        viewModel.memo.observe(viewLifecycleOwner) { memos ->
            adapter.submitList(memos)
            // The saved scroll position is applied after the first list is submitted, so it
            // refers to the items now shown; later lists keep where the user has scrolled.
            listState?.let {
                layoutManager.onRestoreInstanceState(it)
            }
            listState = null
        }

        val selectionManager = adapter.selectionManager
        // Selected ids are restored before setListMode runs, so the mode is applied with the saved
        // selection already in place.
        if (savedInstanceState != null) {
            savedInstanceState.getIntegerArrayList(KEY_IDS)?.let {
                selectionManager.selectedIds.addAll(it)
            }
        }
        // Without saved state this is mode 0. A bundle lacking the key also yields 0, since getInt
        // defaults to 0.
        adapter.setListMode(savedInstanceState?.getInt(KEY_LIST_MODE) ?: 0)

        // The delete-confirm dialog posts this result when it completes, and the open action mode
        // is then ended. The listener is tied to the view lifecycle.
        childFragmentManager.setFragmentResultListener(
            "REQUEST_KEY_DELETE_CONFIRM",
            viewLifecycleOwner,
        ) { _, _ ->
            adapter.actionModeManager.actionMode?.finish()
        }

        // When opened to create a memo, the editor starts at once, not again on recreation, and
        // the permission check is skipped.
        if (activity.intent.getBooleanExtra("KEY_LAUNCH_CREATE_MEMO", false)) {
            if (savedInstanceState == null) startActivity(Intent(activity, EditActivity::class.java))
        } else {
            PermissionUtils.check(activity)
        }

        // On recreation, setup stops here, so the update check below runs only on first creation.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(KEY_ON_SEARCH, false)) {
                val fragmentManager = childFragmentManager
                val fragment = fragmentManager.findFragmentByTag(SearchFragment::class.simpleName)
                if (fragment != null) {
                    // searchFragment is not saved in the bundle, so it is pointed again at
                    // the SearchFragment instance the manager recreated.
                    searchFragment = fragment as SearchFragment
                    // Puts the recreated search screen back into the overlay container under the
                    // same tag that onSaveInstanceState and the menu handler look up.
                    fragmentManager.beginTransaction()
                        .replace(R.id.fragment, fragment, SearchFragment::class.simpleName)
                        .commit()
                }
            }
            return
        }

        lifecycleScope.launch {
            AppUpdateChecker.check(activity, BuildConfig.VERSION_NAME)
        }
    }


    /**
     * Builds the toolbar menu, drawer toggle, drawer menu and RecyclerView, and creates adapter,
     * layoutManager and drawerLayout. Callers must run it before touching those fields.
     */
    private fun initAppBar(view: View, activity: FragmentActivity) {
        val fragmentManager = childFragmentManager

        val context = view.context
        val styledAttributes = context.theme
            .obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary))
        // If textColorPrimary cannot be resolved, this falls back to 0, which is fully
        // transparent, for every tint below.
        val textColor = styledAttributes.getColor(0, 0)
        // TypedArray must be recycled after reading, and the color has already been copied out.
        styledAttributes.recycle()

        // The maximum elevation keeps the search screen container drawn above every sibling in the
        // layout.
        view.findViewById<View>(R.id.fragment).z = Float.MAX_VALUE

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.apply {
            // The collapse icon is only reachable through the private field
            val collapseIconField = javaClass.getDeclaredField("mCollapseIcon")
            collapseIconField.isAccessible = true
            (collapseIconField.get(this) as? Drawable)?.setTint(textColor)
            title = context.getString(R.string.app_name)
            addMenuProvider(object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    log.d("onCreateMenu")
                    menuInflater.inflate(R.menu.search, menu)
                    // Each menu icon is tinted with the text color so it matches the theme.
                    for (i in 0 until menu.size()) {
                        val item = menu.getItem(i)
                        item.icon?.let { drawable ->
                            drawable.setTint(textColor)
                            item.icon = drawable
                        }
                    }

                    searchMenu = menu.findItem(R.id.menu_search).also { item ->
                        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {

                            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                                log.d("onMenuItemActionExpand")
                                return true
                            }

                            // Collapsing the search view pops the back stack up to and including
                            // the SearchFragment entry, so the search screen goes away with it.
                            // Returning true lets the collapse happen.
                            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                                log.d("onMenuItemActionCollapse")
                                fragmentManager.popBackStackImmediate(
                                    SearchFragment::class.simpleName,
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE,
                                )
                                return true
                            }
                        })
                    }
                    (searchMenu.actionView as SearchView).apply {
                        queryHint = context.getString(R.string.search_memo)
                        val closeButton = findViewById<ImageView>(R.id.search_close_btn)
                        closeButton.setColorFilter(textColor)
                        setOnQueryTextListener(
                            SearchQueryTextListener(
                                this@ListFragment,
                                this,
                            ),
                        )
                    }
                }

                // Only the search item is handled here. Returning false for other ids lets other
                // handlers process them.
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    when (menuItem.itemId) {
                        R.id.menu_search -> {
                            // The tag check stops a second SearchFragment from being stacked if
                            // the item is selected again while search is open.
                            if (fragmentManager.findFragmentByTag(SearchFragment::class.simpleName) == null) {
                                fragmentManager.commit {
                                    // The same animators are used for enter, exit, pop-enter and
                                    // pop-exit, so closing search mirrors opening it.
                                    setCustomAnimations(
                                        R.animator.fragment_enter,
                                        R.animator.fragment_exit,
                                        R.animator.fragment_enter,
                                        R.animator.fragment_exit,
                                    )
                                    SearchFragment().let {
                                        searchFragment = it
                                        replace(R.id.fragment, it, SearchFragment::class.simpleName)
                                    }
                                    // This back stack name matches the one that
                                    // onMenuItemActionCollapse pops inclusively.
                                    addToBackStack(SearchFragment::class.simpleName)
                                }
                            }
                            return true
                        }
                    }
                    return false
                }
            })
        }

        drawerLayout = view.findViewById(R.id.drawer_layout)
        // app_name serves as both the open and close accessibility description.
        val actionBarDrawerToggle = ActionBarDrawerToggle(
            activity,
            drawerLayout,
            toolbar,
            R.string.app_name,
            R.string.app_name,
        )

        actionBarDrawerToggle.drawerArrowDrawable.color = textColor
        // With the slide animation off, the drawer icon does not morph while the drawer is
        // dragged.
        actionBarDrawerToggle.isDrawerSlideAnimationEnabled = false
        // syncState aligns the icon with the drawer's current open or closed state, which matters
        // after recreation with the drawer open.
        actionBarDrawerToggle.syncState()

        drawerLayout.addDrawerListener(actionBarDrawerToggle)
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                // Each time the drawer opens, the activity is asked to rebuild its menu.
                requireActivity().invalidateMenu()
            }

            override fun onDrawerStateChanged(newState: Int) {
                // Dragging or settling the drawer finishes the action mode; only the idle state
                // leaves it alone.
                if (newState == DrawerLayout.STATE_DRAGGING || newState == DrawerLayout.STATE_SETTLING) {
                    adapter.actionModeManager.finish()
                }
            }
        })

        view.findViewById<NavigationView>(R.id.navigation_view).apply {
            // The app-name entry becomes a styled header: its title is the app name followed by
            // the version, with color, typeface and size spans across the whole text.
            val item = menu.findItem(R.id.app_name)

            val versionName = BuildConfig.VERSION_NAME
            val text = item.title.toString() + " v$versionName"

            val spannableString = SpannableString(text)
            // The title gets " v" and the version, such as " v4.1.44" (8 characters), so a title
            // of length n gives n + 8, and every span covers the whole string.
            val textLength = text.length

            TypedValue().apply {
                // Uses the resolved data word directly as a color, which assumes colorPrimary
                // resolves to a color value rather than a reference.
                context.theme.resolveAttribute(R.attr.colorPrimary, this, true)
                spannableString.setSpan(
                    ForegroundColorSpan(this.data),
                    0,
                    textLength,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                )
            }

            spannableString.setSpan(
                TypefaceSpan("sans-serif-light"),
                0,
                textLength,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
            )
            spannableString.setSpan(
                RelativeSizeSpan(1.5f),
                0,
                textLength,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
            )

            item.title = spannableString

            val onOffSwitch = menu
                .findItem(R.id.auto_backup)
                .actionView as SwitchCompat
            onOffSwitch.apply {
                isChecked = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                    SETTING_AUTO_BACK_UP,
                    true,
                )
                // The switch itself ignores taps, so a tap lands on the menu row and the row
                // handler flips isChecked. That triggers the listener below, which stores the new
                // value.
                isClickable = false
                background = null
                // Writes the preference that onPause reads, so a change takes effect at the next
                // pause.
                setOnCheckedChangeListener { button, isChecked ->
                    PreferenceManager.getDefaultSharedPreferences(button.context).edit {
                        putBoolean(SETTING_AUTO_BACK_UP, isChecked)
                    }
                }
            }

            // Every branch returns true, so any tapped entry counts as handled. Only restore
            // closes the drawer itself.
            setNavigationItemSelectedListener { item ->
                val storagePermission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                when (item.itemId) {
                    R.id.dark_mode -> {
                        // Reusing a registered fragment, plus the isAdded check, keeps repeated
                        // taps from showing the dialog twice.
                        val tag = "DarkModeDialogFragment"
                        val fragment = fragmentManager.findFragmentByTag(tag) as? DialogFragment ?: DarkModeDialogFragment()
                        if (!fragment.isAdded) fragment.show(fragmentManager, tag)
                    }
                    // From Q on, backup and restore need no storage permission; below Q they run
                    // once checkAndRequest returns 0.
                    R.id.backup -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                        PermissionUtils.checkAndRequest(this@ListFragment, storagePermission, R.string.required_to_backup, true) == PermissionUtils.PERMISSION_CHECK_RESULT_COMPLETE
                    ) {
                        backup()
                    }
                    R.id.restore -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // From Q on, restore waits for a file picked through the chooser.
                        Toast.makeText(context, R.string.select_backup_file, Toast.LENGTH_SHORT).show()
                        // CATEGORY_OPENABLE limits the choice to items whose content can be opened
                        // as a stream, and any MIME type is accepted.
                        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                        startChooserForResult.launch(Intent.createChooser(intent, null))
                    } else if (PermissionUtils.checkAndRequest(this@ListFragment, storagePermission, R.string.required_to_restore, true) == PermissionUtils.PERMISSION_CHECK_RESULT_COMPLETE) {
                        // Passes null in place of a picked file. The grant callback in
                        // requestRestorePermission makes the same call.
                        restore(null)
                    }
                    R.id.auto_backup -> onOffSwitch.isChecked = !onOffSwitch.isChecked
                    R.id.inquiry_to_mail -> {
                        // The subject goes both into the mailto query and into EXTRA_SUBJECT.
                        val subject = getString(R.string.inquiry_dradatra_memo_widget)
                        startActivity(
                            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@mail.example?subject=$subject"))
                                .putExtra(Intent.EXTRA_SUBJECT, subject),
                        )
                    }
                    R.id.blog -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://blog.example/m/")))
                    // setPackage sends this to the Play Store app only, rather than to any
                    // browser.
                    R.id.dev_other_apps -> startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"))
                            .setPackage("com.android.vending"),
                    )
                }
                return@setNavigationItemSelectedListener true
            }
        }

        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = this@ListFragment.layoutManager
            val dividerItemDecoration =
                DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
            addItemDecoration(dividerItemDecoration)
            // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own
            // size, so it can skip a full relayout.
            setHasFixedSize(true)
            val actionModeManager = ActionModeManager(activity as AppCompatActivity)
            actionModeManager.callbacks.add(object : ActionModeCallback {
                override fun onDestroyActionMode() {
                    // Leaving delete mode resets the bottom navigation selection
                    if (this@ListFragment.adapter.listMode == 3) {
                        bottomNavigationView.selectedItemId = R.id.nothing
                    }
                }
            })
            // A long press enters delete mode by selecting its bottom item.
            this@ListFragment.adapter = ListAdapter(this@ListFragment, this, actionModeManager) { mode ->
                bottomNavigationView.selectedItemId = bottomMenuIds.get(mode)
            }
            // Inside this apply block, the left-hand adapter is the RecyclerView's. Stable ids
            // must be enabled before the adapter is attached, because changing them afterwards
            // throws.
            adapter = this@ListFragment.adapter.apply {
                setHasStableIds(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, including returns from the editor.
        FirebaseAnalytics.getInstance(requireActivity()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            Bundle().apply {
                putString(FirebaseAnalytics.Param.SCREEN_NAME, "List")
            },
        )
    }

    /**
     * Any message id other than the two backup and restore strings throws IllegalStateException.
     */
    override fun getPermissionLauncher(message: Int): ActivityResultLauncher<*>? {
        when (message) {
            R.string.required_to_backup -> {
                return requestBackupPermission
            }

            R.string.required_to_restore -> {
                return requestRestorePermission
            }

            else -> {
                error("Wrong message.")
            }
        }
    }

    /**
     * The Toast shows whatever message BackupUtils.backup returns for this run.
     */
    private fun backup() {
        lifecycleScope.launch {
            val context = requireContext()
            val message = BackupUtils.backup(context)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Closes the drawer before starting the restore. The uri is either the chosen file or null.
     */
    fun restore(uri: Uri?) {
        drawerLayout.closeDrawer(GravityCompat.START)
        lifecycleScope.launch {
            RestoreUtils.restore(requireContext(), uri)
        }
    }

    /**
     * Launchers are registered in property initializers because registerForActivityResult must be
     * called before the fragment is created. A cancelled chooser or a result without a uri does
     * nothing.
     */
    private val startChooserForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.data?.let { restore(it) }
        }
    }

    /**
     * Retries the backup once the grant result arrives. A denial does nothing here.
     */
    private val requestBackupPermission = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { map ->
        val activity = requireActivity()
        if (PermissionUtils.isRequestGranted(activity, map)) {
            backup()
        }
    }

    /**
     * Retries restore without a picked file once the grant result arrives. A denial does nothing.
     */
    private val requestRestorePermission = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { map ->
        val activity = requireActivity()
        if (PermissionUtils.isRequestGranted(activity, map)) {
            restore(null)
        }
    }

    companion object {
        private val KEY_IDS = "KEY_IDS"
        private val KEY_ON_SEARCH = "KEY_ON_SEARCH"
        private val KEY_LIST_MODE = "KEY_LIST_MODE"
        private val KEY_LIST_STATE = "KEY_LIST_STATE"
        /**
         * This preference key is shared by the onPause auto-backup check and the drawer switch.
         */
        private const val SETTING_AUTO_BACK_UP = "setting_auto_backup"
    }
}
