/*
 * Base screen that reads a Resource from the launching intent and takes its title from it. It
 * wires the back button and pull-to-refresh, optionally installs a view model, then starts loading
 * and event subscription in onCreate. Subclasses steer that sequence through the open flags
 * shouldLoad, isPagingEnabled and isSubscriptionEnabled. They also override loadData,
 * createViewModel and onEventReceived. A refresh restarts from page 1 and calls loadData(true).
 */
package com.zalvetec.app.base

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.R
import com.zalvetec.app.base.ui.DataLoadable
import com.zalvetec.app.base.ui.widget.Refreshable
import com.zalvetec.app.util.getResourceExtra
import com.zalvetec.app.util.openResourceFromActivity
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.support.component.AppActivity
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.disallowClick
import com.zalvetec.support.extension.performOnBackOutOnMain
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

abstract class BaseActivity : AppActivity(), DataLoadable, Refreshable {

    /**
     * Together with IdentityMapper, this lets every event from the bus through unchanged.
     */
    private object AcceptAllFilter : Predicate<Any> {
        override fun test(event: Any) = true
    }

    private object IdentityMapper : Function<Any, Any> {
        override fun apply(source: Any) = source
    }

    /**
     * Set only when isSubscriptionEnabled is true, and disposed in onDestroy under the same flag.
     */
    private var subscription: Disposable? = null

    protected var resource: Resource? = null
        private set

    protected open val isPagingEnabled = true

    protected open val isSubscriptionEnabled = false

    /**
     * Subclasses page with this; onRefresh resets it to 1 before reloading.
     */
    protected open var pageNumber = 1

    protected open var shouldLoad = true

    /**
     * With paging enabled, every subclass uses the shared base layout; otherwise the superclass
     * decides.
     */
    override val contentViewLayoutId: Int get() {
        return if (isPagingEnabled) R.layout.activity_zalvetec_base else super.contentViewLayoutId
    }

    override fun getAppBarLayoutId(): Int {
        return R.layout.app_bar_default
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resource = intent.getResourceExtra()
        title = resource?.name
        val appBarLayout = appBarLayout
        if (appBarLayout != null) {
            appBarLayout.onLeftClick { onBackPressed() }
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener(this)
        viewModel = createViewModel()
        if (viewModel != null) {
            // The factory hands back the instance createViewModel just built, so that instance is
            // stored in the activity's ViewModelStore and observes the lifecycle. If the store
            // already holds an AppViewModel, that one is returned and the new instance is dropped.
            viewModel = ViewModelProviders.of(this, ViewModelFactory(viewModel!!)).get(AppViewModel::class.java)
            lifecycle.addObserver(viewModel!!)
        }
        // Clears any spinner before loading, so a subclass's loadData can show its own.
        hideRefresh()
        if (shouldLoad) {
            loadData()
        }
        // subscribeToEvents() last invoke
        subscribeToEvents()
    }

    protected open fun createViewModel(): AppViewModel? = null

    open fun showRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
    }

    open fun hideRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
    }

    override fun loadData(isReload: Boolean) {

    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onRefresh() {
        pageNumber = 1
        loadData(true)
    }

    override fun onClick(data: Any) {
        // Clicks that disallowClick rejects are dropped; others open the data as a resource.
        if (!disallowClick(data))
            openResourceFromActivity(data)
    }

    override fun onDestroy() {
        unsubscribe()
        super.onDestroy()
    }

    private fun subscribeToEvents() {
        if (isSubscriptionEnabled) {
            subscription = EventBus.getSubject().filter(AcceptAllFilter).map(IdentityMapper)
                    .performOnBackOutOnMain(ZalvetecApplication.scheduler)
                    .subscribe { event -> onEventReceived(event) }
        }
    }

    protected open fun onEventReceived(data: Any) {

    }

    private fun unsubscribe() {
        if (isSubscriptionEnabled) {
            subscription?.dispose()
        }
    }

    class ViewModelFactory(private val model: AppViewModel) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always returns the supplied instance, so callers must request a
         * class that the instance really is.
         */
        override fun <U : ViewModel?> create(modelClass: Class<U>): U {
            @Suppress("UNCHECKED_CAST")
            return model as U
        }
    }

}
