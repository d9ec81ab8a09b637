/*
 * Wires common screen parts onto activities whose layouts already contain the expected view ids: a
 * support action bar from the toolbar, a ViewPager filled with fragments, tabs bound to that
 * pager, contact avatars and a full-screen window. Every helper except setFullScreen looks views
 * up on the activity passed in, so the layout must be inflated first. setupViewPager returns the
 * pager that setupTabs needs, so the pager is built before the tabs.
 */
package app.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import app.profile.ui.TabPagerAdapter
import app.cache.ContactNames
import app.config.AppFlags
import mobile.dialer.app.status.balance.BalanceStatusManager
import app.util.DialerUtils

import com.google.android.material.tabs.TabLayout
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.material.R

object ToolbarHelper {

    // ── Toolbar setup ────────────────────────────────────────────────────

    @JvmStatic
    fun setupToolbar(activity: AppCompatActivity, title: String, showBackButton: Boolean): Toolbar? {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // When the flag is off, the custom view is hidden and its reference dropped, so every
        // later branch treats the screen as having only the plain toolbar.
        var customToolbar: ViewGroup? = toolbar.findViewById<ViewGroup>(R.id.customToolBar)
        if (!AppFlags.customToolbarEnabled) {
            customToolbar?.visibility = View.GONE
            customToolbar = null
        }

        if (customToolbar == null) {
            toolbar.title = title
        } else {
            customToolbar.findViewById<TextView>(R.id.tvTitle).text = title
            // Only the custom toolbar shows the balance and registration status icons; the plain
            // toolbar just gets the title.
            BalanceStatusManager.INSTANCE.bindBalanceView(customToolbar.findViewById(R.id.tvAppBalance))
            BalanceStatusManager.INSTANCE.bindStatusView(customToolbar.findViewById(R.id.ivAppRegisterStatus))
        }

        // supportActionBar is read after setSupportActionBar so that the settings below apply to
        // this toolbar.
        activity.setSupportActionBar(toolbar)
        val actionBar = activity.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true)
            if (showBackButton) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setDisplayShowHomeEnabled(true)
                // Only the custom toolbar gets a tinted back icon; the plain toolbar keeps the
                // default up indicator.
                if (customToolbar != null) {
                    val drawable = ContextCompat.getDrawable(activity, R.drawable.ic_back)
                    if (drawable != null) {
                        val wrap = DrawableCompat.wrap(drawable)
                        DrawableCompat.setTint(wrap, ContextCompat.getColor(activity, R.color.controlNormal))
                        actionBar.setHomeAsUpIndicator(wrap)
                    }
                }
            }
        }
        return toolbar
    }

    // ── Profile image ────────────────────────────────────────────────────

    @JvmStatic
    fun loadContactImage(context: Activity, number: String, imageView: ImageView) {
        // The display name and the local image path are both looked up from the same number and
        // passed to ImageUtil together with the target view.
        val avatarName = ContactNames.resolveDisplayName(number)
        val localImagePath = DialerUtils.getLocalImagePath(number)
        ImageUtil.loadImageFromActivity(context, localImagePath, imageView, avatarName)
    }

    // ── ViewPager ────────────────────────────────────────────────────────

    @JvmStatic
    fun setupViewPager(activity: AppCompatActivity, fragments: List<Fragment>): ViewPager {
        val viewPager = activity.findViewById<ViewPager>(R.id.viewPager)
        val pagerAdapter = TabPagerAdapter(activity.supportFragmentManager)
        for (fragment in fragments) {
            pagerAdapter.addFragment(fragment)
        }
        viewPager.adapter = pagerAdapter
        // Keep at most 4 pages alive off screen
        val limit = if (fragments.size > 4) 4 else fragments.size
        viewPager.offscreenPageLimit = limit
        return viewPager
    }

    // ── TabLayout ────────────────────────────────────────────────────────

    @JvmStatic
    fun setupTabs(activity: AppCompatActivity, tabNames: List<String>, viewPager: ViewPager): TabLayout {
        val tabLayout = activity.findViewById<TabLayout>(R.id.tabLayout)
        for (i in tabNames.indices) {
            tabLayout.addTab(tabLayout.newTab())
        }
        // setupWithViewPager rebuilds the tabs from the pager's adapter, so the custom views are
        // attached afterwards in the loop below.
        tabLayout.setupWithViewPager(viewPager)

        for (i in tabNames.indices) {
            val tab = tabLayout.getTabAt(i)
            if (tab != null) {
                // Tab i gets the title tabNames[i], so the names must be in the same order as the
                // fragments given to setupViewPager.
                tab.setCustomView(R.layout.tab_custom_view)
                val customView = tab.customView
                if (customView != null) {
                    val tabTitle = customView.findViewById<TextView>(R.id.text1)
                    tabTitle.text = tabNames[i]
                }
            }
        }
        return tabLayout
    }

    // ── Full screen ──────────────────────────────────────────────────────

    @JvmStatic
    fun setFullScreen(activity: Activity) {
        // requestWindowFeature must be called before the activity sets its content view, so this
        // call belongs early in onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
}
