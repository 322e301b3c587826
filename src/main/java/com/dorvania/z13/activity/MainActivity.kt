package com.dorvania.z13.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorvania.z13.album.LocalAlbumFragment
import com.dorvania.z13.community.CommunityFragment
import com.dorvania.z13.community.MenuLeftFragment
import com.dorvania.z13.community.MenuRightFragment
import com.dorvania.z13.community.ProfileFragment
import com.dorvania.z13.community.model.NotificationModel
import com.dorvania.z13.community.widget.TabLayout
import com.dorvania.z13.module.Argument
import com.dorvania.z13.params.RightMenuClickParam
import com.dorvania.z13.params.BooleanPair
import com.dorvania.z13.widget.SingleButtonMenu
import com.priberex.common.util.AppPrefs
import com.priberex.common.util.Logger
import com.xiaomi.xy.sportscamera.R
import com.xiaomi.xy.sportscamera.camera.activity.CameraActivity
import com.xiaomi.xy.sportscamera.camera.activity.CameraFragment
import de.greenrobot.event.EventBus

/**
 * The home screen: a pager of four tabs chosen from the bottom tab bar (device, album, community,
 * profile; the album opens first), with the side menus in a drawer. The splash hands on to it with
 * an event link under "Event_Url"; the share screen comes back to it with the post's argument.
 */
class MainActivity : BaseActivity(), TabLayout.OnTabClickListener, CameraActivity {

    lateinit var rlProgress: RelativeLayout
    lateinit var bottomMenu: SingleButtonMenu
    lateinit var tvScrollTip: TextView
    lateinit var mDrawerLayout: DrawerLayout
    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    @JvmField
    var contentView: View? = null

    companion object {
        val extraFromShare = "extra_from_share"
        val extraShareArgument = "extra_share_argument"
        const val EXTRA_EVENT_URL = "Event_Url"
        const val EXTRA_NEED_RESTART = "MAIN_ACTIVITY_NEED_RESTART"

        const val TAB_DEVICE = 0
        const val TAB_ALBUM = 1
        const val TAB_HOME = 2
        const val TAB_PROFILE = 3

        /** The page behind each tab, by TabLayout index. */
        val TAB_PAGES = arrayOf<() -> Fragment>(::CameraFragment, ::LocalAlbumFragment, ::CommunityFragment, ::ProfileFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        showBackButton = false
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        viewPager.adapter = TabPagerAdapter(supportFragmentManager)
        viewPager.offscreenPageLimit = TAB_PAGES.size - 1
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabLayout.setCurrentTab(position)
                updateScrollTip()
                // the device tab shows the camera's battery and settings in the action bar
                if (position == TAB_DEVICE) actionBar?.show() else actionBar?.hide()
                invalidateOptionsMenu()
            }
        })
        tabLayout.setOnTabClick(this)
        viewPager.currentItem = TAB_ALBUM

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.menu_left, MenuLeftFragment())
                .replace(R.id.menu_right, MenuRightFragment())
                .commit()
        }
        handleIntent(intent)
        bottomMenu.setMenuClickListener {
            supportFragmentManager.fragments.filterIsInstance<LocalAlbumFragment>().firstOrNull()?.confirmDelete()
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** The album tab's menu button opens the right drawer. */
    fun onEvent(param: RightMenuClickParam) {
        mDrawerLayout.openDrawer(GravityCompat.END)
    }

    /**
     * The album tab's select mode (first) with something checked (second): its delete button
     * stands in place of the tab bar, enabled once something is checked.
     */
    fun onEvent(selection: BooleanPair) {
        bottomMenu.visibility = if (selection.isFirst) View.VISIBLE else View.GONE
        tabLayout.visibility = if (selection.isFirst) View.INVISIBLE else View.VISIBLE
        bottomMenu.updateButton(selection.isSecond,
            if (selection.isSecond) R.drawable.album_delete_button else R.drawable.album_delete_dis)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.getBooleanExtra(EXTRA_NEED_RESTART, false)) {
            // the language changed: build every screen again under the new locale
            recreate()
            return
        }
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        val eventUrl = intent.getStringExtra(EXTRA_EVENT_URL)
        if (!TextUtils.isEmpty(eventUrl)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(eventUrl)))
        }
        if (intent.getBooleanExtra(extraFromShare, false)) {
            // back from publishing: the community page's follow tab uploads the post
            selectTab(TAB_HOME)
            val argument = intent.getSerializableExtra(extraShareArgument) as? Argument
            if (argument != null) {
                // the pages are there once the pager has laid them out
                viewPager.post {
                    supportFragmentManager.fragments.filterIsInstance<CommunityFragment>().firstOrNull()?.openFollowTab(argument)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateTabIcon()
        updateScrollTip()
    }

    fun selectTab(index: Int) {
        viewPager.currentItem = index
        tabLayout.setCurrentTab(index)
    }

    override fun onTabSelected(tabIndex: Int) {
        viewPager.currentItem = tabIndex
    }

    override fun onTabLongClick(tabIndex: Int) {
    }

    /** The device tab turns the side menus and its settings item off while the camera is busy. */
    override fun setMenuEnabled(enabled: Boolean) {
        mDrawerLayout.setDrawerLockMode(
            if (enabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        menuEnabled = enabled
        settingsItem?.isEnabled = enabled
    }

    private var menuEnabled = true
    private var settingsItem: MenuItem? = null

    private fun deviceTab(): CameraFragment? =
        supportFragmentManager.fragments.filterIsInstance<CameraFragment>().firstOrNull()

    /** On the device tab: the camera's battery (the tab's own item), then its settings. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val tab = deviceTab()
        settingsItem = null
        if (viewPager.currentItem != TAB_DEVICE || tab == null) {
            return super.onCreateOptionsMenu(menu)
        }
        tab.onCreateOptionsMenu(menu)
        settingsItem = menu.add(Menu.NONE, R.id.setting, 1, R.string.setting).apply {
            isEnabled = menuEnabled
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.setting) {
            deviceTab()?.openSettings()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Marks the community tab when followed users posted, and the profile tab when notices wait. */
    fun updateTabIcon() {
        val notifications = NotificationModel.getInstance()
        tabLayout.homeTab.isActivated = notifications.myFollowCnt > 0
        tabLayout.profileTab.isActivated = notifications.commentCnt + notifications.likeCnt +
                notifications.systemCnt + notifications.followCnt > 0
    }

    private fun updateScrollTip() {
        val show = viewPager.currentItem == TAB_HOME && AppPrefs.getInstance().getBoolean("SHOW_SCROLL_TIP", true)
        tvScrollTip.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showLogin() {
        goToLogin()
    }

    /** The server no longer takes the user's token (the caller has logged out): sign in again. */
    fun onTokenExpired() {
        updateTabIcon()
        goToLogin()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            updateTabIcon()
        }
        if (requestCode == 111) {
            // the device tab's connect screen: with a camera joined the tab takes it on and asks
            // the region check; left without one, the album shows again
            val tab = deviceTab()
            if (resultCode == Activity.RESULT_OK && tab != null) {
                tab.onCameraConnected()
                tab.checkSmuggle(null)
            } else {
                selectTab(TAB_ALBUM)
            }
        }
    }

    override fun onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START)
        } else if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    private class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = TAB_PAGES[position]()

        override fun getCount(): Int = TAB_PAGES.size
    }
}
