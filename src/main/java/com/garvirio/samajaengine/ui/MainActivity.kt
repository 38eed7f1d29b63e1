/*
 * Main screen activity. onCreate sets the locale, layout, toolbar, drawer and drawer list, and
 * opens the first fragment only on a fresh start. onResume handles a one-shot start extra that
 * jumps from the menu to shuffled unread content. Back presses close the side menu first, then the
 * expanded search, then show the exit dialog at the root. Otherwise they pop back to the "main"
 * entry, waiting on ItemTools flags in a background thread if needed.
 */
package com.garvirio.samajaengine.ui

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.garvirio.samajaengine.Consts
import com.garvirio.samajaengine.SamajaApplication
import com.garvirio.samajaengine.Utils
import com.garvirio.samajaengine.component.DrawerAdapter
import com.garvirio.samajaengine.component.ItemTools
import com.garvirio.samajaengine.component.LayoutManager
import com.garvirio.samajaengine.datastructure.Category
import com.garvirio.samajaengine.datastructure.ListType
import com.rj.itemengine.R

import timber.log.Timber

open class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRuLocale()
        // Keyboard service lookup and cache trimming run on a background thread, so onCreate does
        // not wait on them.
        Thread(Runnable {
            keyboardManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            Utils.trimCache(this)
        }, "init keyboard").start()
        setContentView(R.layout.activity_main)
        initToolbar(object : OnAboutClickListener {
            override fun onAboutClick() {
                showDialog(AboutFragment.newInstance())
            }
        })

        // Phones are locked to portrait, while tablets keep the default orientation handling.
        if (!LayoutManager.isTablet(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        initDrawer()
        initDrawerListContent()

        // Show start screen only if fragment is not replacing
        if (savedInstanceState == null) {
            openFirstFragment()
        }
    }

    private fun initDrawer() {
        // Zero is passed for both accessibility strings, and both drawer transitions hide the soft
        // keyboard.
        drawerToggle = object : ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawerLayout), findViewById<Toolbar>(R.id.toolbar), 0, 0) {
            override fun onDrawerClosed(view: View) {
                hideKeyboard()
            }

            override fun onDrawerOpened(drawerView: View) {
                hideKeyboard()
            }
        }
        findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerListener(drawerToggle)
        findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        drawerListView = findViewById(R.id.left_drawer)
        // Runs on every onCreate; the callback shows UpdateAppDialog only when it receives true.
        checkNewVersion()
    }

    private fun checkNewVersion() {
        Utils.isNewVersionAvailable(this) {
            if (it) {
                showDialog(UpdateAppDialog.newInstance())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Image size is recomputed on each resume on its own thread.
        Thread(Runnable { ItemTools.setFactImageSize(this) }, "Item image size").start()
        // A startType of START_FOR_UNREAD jumps straight to shuffled unread items; the extra is
        // removed so a later resume does not repeat the jump.
        if (intent.extras != null) {
            // Defaults to -1 when the extra is missing, which never matches START_FOR_UNREAD.
            val startType = intent.extras!!.getInt(Consts.START_TYPE, -1)
            intent.removeExtra(Consts.START_TYPE)
            if (startType == Consts.START_FOR_UNREAD) {
                SamajaApplication.saveCurrentCategory(this, Category.UNREAD)
                SamajaApplication.saveIsShuffled(this, true)
                // The menu is pushed first as the "main" back stack entry, so Back from the
                // content returns to the menu.
                openMenuFragment()
                openFragment(ContentFragmentHorizontal.newInstance())
            }
        }
    }

    override fun openMenuFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.content_frame, MainFragment.newInstance())

        // Add fragment to back stack
        fragmentTransaction.addToBackStack("main")
        fragmentTransaction.commit()
    }

    override fun onBackPressed() {
        // Back by back side menu
        if (isSideMenuVisible()) {
            toggleSideMenu()
            return
        }
        // Back by search expanded view
        if (searchIsExpanded()) {
            closeExpandedSearch()
            return
        }
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        // At MainFragment, or with at most one back stack entry, there is nothing to go back to,
        // so Back offers to exit.
        if (fragment is MainFragment || backStackEntryCount <= 1) {
            showDialog(ExitDialog.newInstance())
        } else {
            ItemTools.backPressed = true
            Timber.e("onBackPressed:" + ItemTools.isReadyForBack + " " + ItemTools.navigationButtonPushed)
            if (ItemTools.isReadyForBack && !ItemTools.navigationButtonPushed) {
                // Flag 0 pops every entry above "main" but keeps "main" itself, so the stack
                // [main, content] becomes [main].
                supportFragmentManager.popBackStack("main", 0)
            } else {
                // Polls every 20 ms and stops once isReadyForBack is true or
                // navigationButtonPushed is false. For example, false/false exits at once. The pop
                // is then posted to the main thread through handler.
                Thread(Runnable {
                    while (!ItemTools.isReadyForBack && ItemTools.navigationButtonPushed) {
                        try {
                            Thread.sleep(20)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                    handler.post {
                        supportFragmentManager.popBackStack("main", 0)
                    }
                }).start()
            }
        }
    }

    private fun initDrawerListContent() {
        // Fills the drawer from the items holder using the DRAWER_LIST layout type.
        drawerListView!!.setAdapter(DrawerAdapter(this, ListType.DRAWER_LIST, getItemsHolder()))

        // A click on any drawer item only stops the reading callbacks here.
        drawerListView!!.setOnItemClickListener({ _, _, _, _ ->
            // Stop reading
            ItemTools.removeReadingCallbacks()
        })
    }

    /**
     * Closes the side menu before expanding search; if searchItem is null, nothing expands, yet
     * true is still returned.
     */
    override fun onSearchRequested(): Boolean {
        if (isSideMenuVisible()) {
            toggleSideMenu()
        }
        ContentFragmentHorizontal.searchItem?.expandActionView()
        return true
    }
}
