/*
 * Hosts the main screen, where a bottom TabHost picks one of the MainTabs and each tab's fragment
 * lives in one shared container. A fragment is created the first time its tab is chosen and cached
 * by its position in MainTabs. After that it is only hidden or shown. initTabs, run from onCreate,
 * adds the starting fragment first and then installs the tab listener, which keeps currentTabIndex
 * matched to the visible fragment. Back needs a second press within two seconds to finish, and
 * onClickAction routes clicks to search, lists that need a login, web pages or the first home ad.
 */
package com.zalvetec.app.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.widget.TabHost
import android.widget.Toast
import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseActivity
import com.zalvetec.app.util.openResourceFromActivity
import com.zalvetec.app.util.requireLogin
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.ui.category.AnimeListActivity
import com.zalvetec.app.ui.home.CollectionListActivity
import com.zalvetec.app.ui.home.data.HomeRepository
import com.zalvetec.app.ui.login.LoginActivity
import com.zalvetec.app.ui.main.MainTabs
import com.zalvetec.app.ui.mine.SettingActivity
import com.zalvetec.app.ui.search.SearchActivity
import com.zalvetec.app.ui.vm.MainViewModel
import com.zalvetec.app.ui.wallet.DWalletActivity
import com.zalvetec.support.component.AppViewModel
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity() {

    /**
     * Fragments already added to the container, keyed by position in MainTabs.values(); a missing
     * key means that tab has not been opened yet.
     */
    private val fragmentsByIndex = SparseArray<Fragment>()

    /**
     * Time of the last back press that showed the exit notice; the starting 0 is always more than
     * two seconds in the past.
     */
    private var lastBackPressTime = 0L

    /**
     * Position of the visible fragment, which the tab listener hides before it switches.
     */
    private var currentTabIndex = 0

    private val containerId = R.id.fragment_container

    private var appBarShown = false

    /**
     * Runs one transaction per tab change: it finds the tab whose id matches, hides the current
     * fragment, then either creates, titles and adds the new one or shows the cached one. For
     * example, going from index 0 to an unopened index 2 hides fragment 0, adds fragment 2 and
     * sets currentTabIndex to 2. The title is set only when the fragment is first created.
     */
    private val tabChangeListener = TabHost.OnTabChangeListener { tabId ->
        if (TextUtils.isEmpty(tabId)) return@OnTabChangeListener
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        for ((index, tab) in MainTabs.values().withIndex()) {
            if (tab.id != tabId) continue
            // Hide comes first so the old fragment vanishes; if the current tab is reselected, the
            // same cached fragment is hidden and then shown again.
            transaction.hide(fragmentsByIndex[currentTabIndex])
            val fragment = fragmentsByIndex[index]
            if (fragment == null) {
                val fragmentCreated = MainTabs.createFragment(tabId)
                setTitle(tab.textResId)
                fragmentsByIndex.put(index, fragmentCreated)
                transaction.add(containerId, fragmentCreated)
            } else {
                transaction.show(fragment)
            }
            currentTabIndex = index
            break
        }

        // Committing with state loss allowed lets a switch go through after state was saved; any
        // exception from the commit is swallowed and the swap does not happen.
        try {
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    override val isPagingEnabled: Boolean get() {
        return appBarShown
    }

    /**
     * The base class gets a MainViewModel built over a new HomeRepository.
     */
    override fun createViewModel(): AppViewModel {
        return createMainViewModel()
    }

    protected fun createMainViewModel(): MainViewModel {
        return MainViewModel(HomeRepository())
    }

    override val contentLayoutId: Int get() {
        return R.layout.activity_main
    }

    override fun needAppBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the Weibo SDK with auth info made of an app key, a redirect URL and a scope
        // string before the tabs are set up.
        WbSdk.install(
            this,
            AuthInfo(
                this, "YOUR_WEIBO_APP_KEY", "http://www.anime-site.example",
                "follow_app_official_microblog"
            )
        )
        initTabs()
    }

    private fun initTabs() {
        // The tab is selected before the listener is attached, so no listener transaction runs for
        // it, and the first fragment is added by hand below.
        bottomTabHost.setCurrentTab(currentTabIndex)
        bottomTabHost.tabWidget.dividerDrawable = null
        bottomTabHost.setOnTabChangedListener(tabChangeListener)
        // Once attached, the TabHost is removed from the view tree observer's touch-mode
        // listeners, so touch-mode changes no longer reach it.
        bottomTabHost.addOnAttachStateChangeListener(
            object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    bottomTabHost.viewTreeObserver.removeOnTouchModeChangeListener(
                        bottomTabHost)
                }

                override fun onViewDetachedFromWindow(v: View) = Unit
            })
        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Creates the starting fragment from the index and caches it under the same key the
        // listener later hides.
        val fragmentCreated = MainTabs.createFragment(currentTabIndex)
        fragmentsByIndex.put(currentTabIndex, fragmentCreated)
        transaction.add(containerId, fragmentCreated)
        transaction.commit()
    }

    /**
     * Two-step exit: a back press more than 2000 ms after the last recorded one only shows the
     * notice and records the time, and a press within 2000 ms cancels the notice and finishes. For
     * example, presses at 5000 and 6500 finish, while presses at 5000 and 7500 just show the
     * notice again. Every back press is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTimeMillis = System.currentTimeMillis()
            if (lastBackPressTime.toInt() == -1
                || currentTimeMillis - lastBackPressTime > 2000) {
                lastBackPressTime = currentTimeMillis
                // The toast is built once from the exit-notice string and reused for later
                // notices.
                if (mToast == null) {
                    mToast = Toast.makeText(this, R.string.app_exit_notice, Toast.LENGTH_SHORT)
                    mToast!!.show()
                } else {
                    mToast?.show()
                }
            } else {
                if (mToast != null) {
                    mToast!!.cancel()
                }
                finish()
            }
            return true
        }
        // Any other key goes to the default handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Routes clicks by view id. The branches that check requireLogin() return without navigating
     * when it returns true. The list screens get a Resource under the extra key "3", whose third
     * argument is the screen title.
     */
    override fun onClickAction(view: View) {
        when (view.id) {
            R.id.searchBar -> {
                startActivity<SearchActivity>()
            }
            R.id.home_my_chase, R.id.item_my_chase -> {
                if (requireLogin()) {
                    return
                }
                startActivity<AnimeListActivity>("3" to
                        Resource(0, null, getString(R.string.my_chase)))
            }
            R.id.item_about_us -> {
                openResourceFromActivity(
                    Resource(0,
                        "http://www.anime-site.example/companyInfo/companyInfoAppAboutUs.html",
                        getString(R.string.about_us)))
            }
            R.id.item_contact_us -> {
                openResourceFromActivity(Resource(
                    0, "http://www.anime-site.example/companyInfo/companyInfoAppConnectUs.html",
                    getString(R.string.contact_us)))
            }
            R.id.item_d_wallet -> {
                if (requireLogin()) {
                    return
                }
                startActivity<DWalletActivity>()
            }
            R.id.item_feedback -> {
                openResourceFromActivity(
                    Resource(0, "https://app.anime-site.example/feedback",
                        getString(R.string.feedback)))
            }
            R.id.item_setting -> {
                startActivity<SettingActivity>()
            }
            R.id.item_watch_history, R.id.home_history -> {
                if (requireLogin()) {
                    return
                }
                startActivity<CollectionListActivity>(
                    "3"
                            to Resource(
                        258,
                        null,
                        getString(R.string.watch_history)
                    ))
            }
            R.id.iv_d_wallet -> {
                startActivity<LoginActivity>()
            }
            // The recommendation and rank lists differ only in the string passed as the Resource's
            // second argument and in their titles.
            R.id.home_recommendation -> {
                startActivity<AnimeListActivity>("3" to
                        Resource(0, "getRefillAnime",
                            getString(R.string.home_recommendation)))
            }
            R.id.home_rank -> {
                startActivity<AnimeListActivity>(
                    "3" to Resource(0, "getMaxWatchAnime",
                        getString(R.string.home_rank)))
            }
            R.id.item_pick_edit_anime -> {
                startActivity<CollectionListActivity>("3"
                        to Resource(257,
                    "getEditorPickList",
                    getString(R.string.latest_anime)))
            }
            R.id.item_user_generated_content -> {
                startActivity<CollectionListActivity>("3"
                        to Resource(258,
                    "getUgcPickList",
                    getString(R.string.latest_post)))
            }
            // Opens only the first home-page ad; a null cache result, a null ad list or an empty
            // ad list makes the click do nothing.
            R.id.iv_ad -> {
                val serverConfig = ZalvetecApplication.cacheManager.getAdList()
                val homeAds = serverConfig?.homePageAd
                if (homeAds != null && homeAds.isNotEmpty()) {
                    openResourceFromActivity(homeAds[0])
                }
            }
        }
    }
}
