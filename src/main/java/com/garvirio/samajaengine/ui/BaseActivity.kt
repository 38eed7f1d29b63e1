/*
 * Base activity shared by the app's screens. It sets up the toolbar, the night-mode toggle and the
 * navigation drawer, swaps fragments into content_frame, and saves reading progress through the
 * application's storage manager. Subclasses supply openMenuFragment, and their layout must be set
 * before initToolbar or the drawer helpers run, because both look up views by id. Data from the
 * application-level items holder and current category reaches ContentFragmentHorizontal, and this
 * class refreshes that fragment after purchase updates, night-mode changes and list invalidation.
 * The companion helpers start a delayed read timer, save the current item id and category on a
 * worker thread, and share the current item as a generated image.
 */
package com.garvirio.samajaengine.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvirio.samajaengine.Consts
import com.garvirio.samajaengine.SamajaApplication
import com.garvirio.samajaengine.Utils
import com.garvirio.samajaengine.component.DrawerAdapter
import com.garvirio.samajaengine.component.ImageTools
import com.garvirio.samajaengine.component.ItemTools
import com.garvirio.samajaengine.component.ItemsHolder
import com.garvirio.samajaengine.component.Logger
import com.garvirio.samajaengine.component.Share
import com.garvirio.samajaengine.component.sql.ItemsSource
import com.garvirio.samajaengine.component.storagemanager.StorageManager
import com.garvirio.samajaengine.datastructure.Category
import com.garvirio.samajaengine.datastructure.Item
import com.garvirio.samajaengine.lib.Config
import com.garvirio.samajaengine.scheduler.UnreadFactsJob
import com.rj.itemengine.R
import java.util.Locale

abstract class BaseActivity : AppCompatActivity() {
	/**
	 * Created with the constructing thread's looper and exposed as a field so Java callers can
	 * post work to it.
	 */
	@JvmField
	var handler = Handler()
	/**
	 * Fetched lazily on the first hideKeyboard call and reused afterwards.
	 */
	var keyboardManager: InputMethodManager? = null

	/**
	 * Assigned by subclasses; while it is null, onPostCreate and onConfigurationChanged skip
	 * syncing it.
	 */
	var drawerToggle: ActionBarDrawerToggle? = null
	/**
	 * When non-null, its adapter must be a DrawerAdapter, because invalidateDrawer casts it.
	 */
	var drawerListView: ListView? = null
	/**
	 * All of its pending callbacks and messages are dropped in onPause, so nothing posted here
	 * runs after the activity is paused.
	 */
	@JvmField
	var rateHandler = Handler()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The purchase callback refreshes the drawer and the visible pager, so a change in
		// purchase state shows without reopening the screen.
		SamajaApplication.getBillingUtils(this).initInAppPurchase(this) {
			this@BaseActivity.refreshCurrentWindow()
		}
		// Keeps the screen on while any activity built on this class is in the foreground.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
	}

	protected abstract fun openMenuFragment()

	protected fun openFirstFragment() {
		// With no unread facts the menu opens first; otherwise the content pager opens.
		val unreadFactsAvailable = getFactsDataSource().isUnreadFactsAvailable()

		if (!unreadFactsAvailable) {
			openMenuFragment()
		} else {
			openFragment(ContentFragmentHorizontal.newInstance())
		}
	}

	protected fun searchIsExpanded(): Boolean {
		// searchItem is static and stays null until a pager builds its menu, so this returns false
		// in that case.
		return ContentFragmentHorizontal.searchItem != null && ContentFragmentHorizontal.searchItem.isActionViewExpanded
	}

	protected fun closeExpandedSearch() {
		// Reads searchItem without a null check, so callers should first confirm searchIsExpanded.
		ContentFragmentHorizontal.searchItem.collapseActionView()
	}

	protected fun initToolbar(onAboutClickListener: OnAboutClickListener) {
		val image = this.findViewById<Toolbar>(R.id.toolbar).findViewById<ImageView>(R.id.ivLogo)
		image.setImageResource(R.mipmap.ic_launcher)
		image.setOnClickListener { this@BaseActivity.openMenuFragment() }

		this.findViewById<Toolbar>(R.id.toolbar)
			.findViewById<ImageView>(R.id.ivAbout)
			.setOnClickListener(View.OnClickListener { onAboutClickListener.onAboutClick() })


		// The manager is fetched once, but each click reads the current state, so repeated taps
		// alternate between modes.
		val manager = SamajaApplication.getNightModeManager(this)
		updateNightModeImageView()

		this.findViewById<ImageView>(R.id.nightModeImageView).setOnClickListener {
			val nightModeEnabled = manager.isNightModeEnabled
			manager.setNightModeEnabled(!nightModeEnabled)

			this@BaseActivity.invalidateDrawer()
			// The toast uses the state from before the flip: if night mode was on, it is now off
			// and day_mode is shown.
			Utils.toast(this@BaseActivity, (if (nightModeEnabled) R.string.day_mode else R.string.night_mode))
			this@BaseActivity.updateNightModeImageView()
		}

		setSupportActionBar(this.findViewById<Toolbar>(R.id.toolbar))
		// The title is blanked so only the toolbar's own views show.
		supportActionBar!!.title = ""
	}

	fun updateNightModeImageView() {
		if (SamajaApplication.getNightModeManager(this).isNightModeEnabled) {
			this.findViewById<ImageView>(R.id.nightModeImageView).setImageResource(R.drawable.ic_day_mode)
		} else {
			this.findViewById<ImageView>(R.id.nightModeImageView).setImageResource(R.drawable.ic_night_mode)
		}
	}

	fun hideKeyboard() {
		if (keyboardManager == null) {
			keyboardManager = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
		}
		if (this.currentFocus != null) {
			// HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly opened it.
			keyboardManager!!.hideSoftInputFromWindow(this.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
		}
	}

	fun saveId(id: Int) {
		var id = id
		// Zero maps to FIRST_ITEM_ID, so saveId(0) stores FIRST_ITEM_ID under LAST_ID.
		if (id == 0) {
			id = Consts.FIRST_ITEM_ID
		}
		SamajaApplication.getStorageManager(this).saveInt(Consts.LAST_ID, id)
		// LAST_ID is written in every case, but LAST_READ_FACT_ID only when the items holder
		// exists and the id is not NO_ITEM_ID.
		if (SamajaApplication.getItemsHolder(this) == null) {
			Logger.log("on saveId items object is null.  isFinishing() " + this.isFinishing)
		} else if (id != Consts.NO_ITEM_ID) {
			SamajaApplication.getStorageManager(this).saveInt(Consts.LAST_READ_FACT_ID, id)
		}
	}


	fun getSavedId(): Int {
		// Defaults to NO_ITEM_ID, while getLastReadFactId defaults to FIRST_ITEM_ID.
		return SamajaApplication.getStorageManager(this).getInt(Consts.LAST_ID, Consts.NO_ITEM_ID)
	}


	fun lockDrawer(lock: Boolean) {
		if (lock) {
			// Locked-closed shuts the drawer and also blocks opening it by swipe.
			this.findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
		} else {
			this.findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
		}
	}


	override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
		// The hardware menu key toggles the drawer and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.toggleSideMenu()
			return true
		} else {
			return super.onKeyUp(keyCode, event)
		}
	}

	protected fun setRuLocale() {
		// The new Configuration carries only the locale; setting the JVM default as well means
		// formatting also follows Russian.
		val config = Configuration()
		config.locale = Locale("ru", "RU")
		Locale.setDefault(config.locale)
		getResources().updateConfiguration(config, getResources().displayMetrics)
	}

	fun hideToolbar() {
		val toolbar = this.findViewById<Toolbar>(R.id.toolbar)
		toolbar.visibility = View.GONE
	}

	fun showToolbar() {
		val toolbar = this.findViewById<Toolbar>(R.id.toolbar)
		toolbar.visibility = View.VISIBLE
	}


	fun isSideMenuVisible(): Boolean {
		// Layouts without a drawer return false instead of throwing.
		return this.findViewById<DrawerLayout>(R.id.drawerLayout) != null
			&& this.findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerVisible(GravityCompat.START)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The home button toggles the drawer but is still passed to super, whose result is
		// returned.
		when (item.getItemId()) {
			android.R.id.home -> {
				this.toggleSideMenu()
			}
		}
		return super.onOptionsItemSelected(item)
	}

	fun toggleSideMenu() {
		if (this.findViewById<DrawerLayout>(R.id.drawerLayout) == null) {
			return
		}
		val drawerLayout = this.findViewById<DrawerLayout>(R.id.drawerLayout)
		// A drawer that is not unlocked only ever closes here, so the menu key and the home button
		// cannot open a locked drawer.
		if (drawerLayout.isDrawerVisible(GravityCompat.START) || drawerLayout.getDrawerLockMode(GravityCompat.START) != DrawerLayout.LOCK_MODE_UNLOCKED) {
			drawerLayout.closeDrawer(GravityCompat.START)
		} else {
			drawerLayout.openDrawer(GravityCompat.START)
		}
	}

	override fun onDestroy() {
		val helper = SamajaApplication.getDbHelper(this)
		// The shared database helper is closed each time an activity of this type is destroyed.
		if (helper != null) {
			helper.close()
		}
		super.onDestroy()
	}

	fun openFragment(fragment: Fragment?) {
		val fragmentManager = supportFragmentManager
		val fragmentTransaction = fragmentManager.beginTransaction()
		// A null fragment throws here. Adding the transaction to the back stack lets Back restore
		// the previous fragment.
		fragmentTransaction.replace(R.id.content_frame, fragment!!)
		fragmentTransaction.addToBackStack(null)
		fragmentTransaction.commit()
	}

	override fun onPostCreate(savedInstanceState: Bundle?) {
		super.onPostCreate(savedInstanceState)
		if (this.drawerToggle != null) {
			// Called after the restore in onPostCreate so the drawer indicator matches the
			// restored drawer state.
			this.drawerToggle!!.syncState()
		}
	}

	override fun onPause() {
		if (rateHandler != null) {
			rateHandler.removeCallbacksAndMessages(null)
		}
		super.onPause()
	}

	override fun onResume() {
		super.onResume()
		initScheduledJobs()
	}

	private fun initScheduledJobs() {
		UnreadFactsJob.schedule(this)
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		if (drawerToggle != null) {
			drawerToggle!!.onConfigurationChanged(newConfig)
		}
	}

	fun showDialog(dialogFragment: DialogFragment) {
		val fragmentManager: FragmentManager = getSupportFragmentManager()
		val ft = fragmentManager.beginTransaction()

		val fragments: List<Fragment> = fragmentManager.getFragments()
		// Old generic dialogs and any exit dialog are removed in the same transaction that shows
		// the new one, so afterwards only the new dialog carries either tag.
		for (fragment in fragments) {
			if ("dialog" == fragment.tag) {
				ft.remove(fragment)
			}
		}

		val exitDialogFragment = fragmentManager.findFragmentByTag("exit_dialog")
		if (exitDialogFragment != null) ft.remove(exitDialogFragment)

		dialogFragment.show(ft, getDialogTag(dialogFragment))
	}

	private fun getDialogTag(dialog: DialogFragment): String {
		// ExitDialog gets its own tag so that the findFragmentByTag lookup in showDialog can find
		// it.
		if (dialog is ExitDialog) {
			return "exit_dialog"
		} else {
			return "dialog"
		}
	}


	fun invalidateList() {
		invalidateDrawer()
		// Only a visible ContentFragmentHorizontal is refreshed; other fragments just get the
		// drawer refresh.
		val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
		if (fragment != null && fragment is ContentFragmentHorizontal) {
			fragment.invalidateList()
			// The pager scrolls only when its position differs from the holder's, which avoids a
			// needless jump.
			if (this.getItemsHolder().currentPosition != fragment.getCurrentPosition()) {
				fragment.setScrollPosition(this.getItemsHolder().currentPosition, false)
			}
			val cat = SamajaApplication.getCurrentCategory(this)
			// For ALL, FAVORITE and READ the shuffle icon is reset and updateShuffle(true, true)
			// runs; other categories call updateShuffle(true, false) only when the saved shuffle
			// flag is set.
			if (cat == Category.ALL || cat == Category.FAVORITE || cat == Category.READ) {
				fragment.setIconNotShuffled()
				fragment.updateShuffle(true, true)
			} else if (SamajaApplication.getIsShuffled(this)) {
				fragment.updateShuffle(true, false)
			}
		}
	}

	fun invalidateDrawer() {
		if (drawerListView != null) {
			(drawerListView!!.adapter as DrawerAdapter).notifyDataSetInvalidated()
		}
	}

	/**
	 * When the pager is already showing, the holder is moved to factPos and the pager scrolled
	 * there. Otherwise the category is reset to ALL and the current item id is saved before the
	 * pager is created, unless factPos is -1.
	 */
	fun openContentFragment(factPos: Int) {
		val fm = supportFragmentManager
		val ft = fm.beginTransaction()

		val fragment = fm.findFragmentById(R.id.content_frame)
		if (fragment != null && fragment is ContentFragmentHorizontal) {
			// The holder is moved before the scroll so the holder and the pager agree on the
			// position.
			this.getItemsHolder().currentPosition = factPos
			fragment.setScrollPosition(factPos, false)
		} else {
			SamajaApplication.saveCurrentCategory(this, Category.ALL)
			// A factPos of -1 skips saving the current item id.
			if (factPos != -1) {
				this.saveId(this.getItemsHolder().currentItem.id)
			}
			ft.replace(R.id.content_frame, ContentFragmentHorizontal.newInstance())
			ft.addToBackStack(null)
			ft.commit()
		}
	}

	private fun refreshCurrentWindow() {
		// Run from the billing callback in onCreate.
		invalidateDrawer()
		val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
		if (fragment != null && fragment is ContentFragmentHorizontal) {
			fragment.invalidateList()
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// A cancelled result for request 1 finishes this activity.
		if ((requestCode == 1) && (resultCode == RESULT_CANCELED)) {
			finish()
		}
		super.onActivityResult(requestCode, resultCode, data)
	}

	private fun getFactsDataSource(): ItemsSource {
		// The database helper serves as the items source.
		return SamajaApplication.getDbHelper(this)
	}

	fun getLastReadFactId(): Int {
		return SamajaApplication.getStorageManager(this).getInt(Consts.LAST_READ_FACT_ID, Consts.FIRST_ITEM_ID)
	}

	fun getItemsHolder(): ItemsHolder {
		return SamajaApplication.getItemsHolder(this)
	}

	companion object {
		/**
		 * A compile-time constant that is always true.
		 */
		const val isFree: Boolean = true

		// Marks the item as read once its reading time has elapsed
		@JvmStatic
		fun startReading(item: Item?, context: Context?, listener: onStatusChangeListener?) {
			// Any earlier reading timer is cancelled first, so only the most recent call counts. A
			// null item or context leaves no timer at all.
			ItemTools.removeReadingCallbacks()
			if (item == null || context == null) {
				return
			}
			// The shared handler is created lazily on the calling thread's looper.
			if (ItemTools.readingHandler == null) {
				ItemTools.readingHandler = Handler()
			}
			val runnable = Runnable {
				item.setIsNew(context, false)
				// Calls the companion saveId, which writes on its own thread.
				saveId(context)
				if (listener != null) listener.onStatusChange(item.id)
			}
			// The delay comes from ItemTools.getFactReadTime for this item.
			ItemTools.readingHandler.postDelayed(runnable, ItemTools.getFactReadTime(item))
		}

		// Persists the current item and category on a background thread
		@JvmStatic
		fun saveId(context: Context?) {
			// Storage writes run on a named worker thread. The context must be a BaseActivity,
			// because it is cast to one below.
			Thread(Runnable {
				if (context != null) {
					val itemsHolder: ItemsHolder = SamajaApplication.getItemsHolder(context)
					val manager: StorageManager = SamajaApplication.getStorageManager(context)
					val cat: Category = SamajaApplication.getCurrentCategory(context)
					val item = itemsHolder.currentItem
					if (item != null) {
						(context as BaseActivity).saveId(item.id)
						// The category name is written only when there is a current item.
						manager.saveString(Consts.LAST_READ_CATEGORY, cat.name)
					}
				}
			}, "save scroll position").start()
		}

		@JvmStatic
		fun shareItem(baseActivity: BaseActivity?) {
			if (baseActivity != null) {
				val context: Context = baseActivity
				val itemsHolder = SamajaApplication.getItemsHolder(context)
				val pos: Int = itemsHolder.currentPosition
				// Positions at or past the holder's size do nothing.
				if (pos < itemsHolder.size()) {
					val fact = itemsHolder.get(pos)
					val path = ImageTools.generateImage(context, fact, false, Config.IMAGE_DIR, Config.FILE_PREFIX)
					// When image generation returns no path, an error dialog is shown instead of
					// the share sheet.
					if (path == null) {
						val errorDialog: ErrorDialog = ErrorDialog.newInstance()
						baseActivity.showDialog(errorDialog)
					} else {
						Share.shareItem(context, path, baseActivity.getString(R.string.share_item_subject))
					}
				}
			}
		}
	}
}
