/*
 * Base fragment that puts a pull-to-refresh layout, an optional first load and an optional
 * app-wide event subscription around subclass content. Subclasses choose behaviour through the
 * open flags, and override loadData to fetch data and onEventReceived to react to posted events.
 * Once the view exists, a pull calls onRefresh, which resets page and reloads. The event
 * subscription lasts from onCreate until onDestroy.
 */
package com.zalvetec.app.base

import android.os.Bundle
import android.support.annotation.CallSuper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.R
import com.zalvetec.app.base.ui.DataLoadable
import com.zalvetec.app.base.ui.widget.RefreshLayout
import com.zalvetec.app.base.ui.widget.Refreshable
import com.zalvetec.support.component.AppFragment
import com.zalvetec.support.extension.performOnBackOutOnMain
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

open class BaseRefreshFragment : AppFragment(), DataLoadable, Refreshable {

    protected open val isStubEnabled = false
    protected open var isLoadOnCreate = false
    /**
     * Read in both onCreate and onDestroy, so an override must give the same value both times or
     * the subscription is never disposed.
     */
    protected open val isSubscribeEvents = false

    private var subscription: Disposable? = null

    protected open var page = 1
        set(page) {
            field = page
        }

    override fun createContentView(inflater: LayoutInflater,
                                   container: ViewGroup?): View {
        if (isStubEnabled) {
            // The content layout is inflated into the stub of the base layout
            val view = inflater.inflate(R.layout.fragment_zalvetec_base, container, false)
            val stub = view.findViewById<ViewStub>(R.id.stubContentView)
            val layout = getContentLayoutId()
            // A layout id of zero or less leaves the stub uninflated, so only the base layout is
            // shown.
            if (layout > 0) {
                stub.layoutResource = layout
                stub.inflate()
            }
            return view
        } else {
            return super.createContentView(inflater, container)
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears any leftover spinner before the listener is attached; a layout without a
        // swipeRefreshLayout id gets no pull-to-refresh, because the lookup returns null.
        stopRefreshing()
        val swipeRefreshLayout = view.findViewById<RefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener(this)
        if (isLoadOnCreate) {
            // Uses the interface default, so this first load runs with isReload false.
            loadData()
        }
    }

    open fun startRefreshing() {
        // Does nothing when there is no view or no swipeRefreshLayout in it.
        val swipeRefreshLayout = view?.findViewById<RefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.isRefreshing = true
    }

    open fun stopRefreshing() {
        val swipeRefreshLayout = view?.findViewById<RefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.isRefreshing = false
    }

    /** The created view; support-fragment 28 has no requireView of its own. */
    protected fun requireView(): View = view!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subject is a PublishSubject, so only events posted after this point are delivered,
        // and nothing posted earlier is replayed.
        subscribeToEvents()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        unsubscribeFromEvents()
        super.onDestroy()
    }

    private fun subscribeToEvents() {
        if (isSubscribeEvents) {
            // The filter and map pass every event through unchanged; delivery to onEventReceived
            // follows the scheduling applied by performOnBackOutOnMain.
            subscription = EventBus.getSubject()
                .filter(AlwaysTruePredicate.instance)
                .map(IdentityMapper.instance)
                .performOnBackOutOnMain(ZalvetecApplication.scheduler)
                .subscribe { onEventReceived(it) }
        }
    }

    /**
     * The subscription outlives onDestroyView, so an override can run while the fragment has no
     * view.
     */
    protected open fun onEventReceived(data: Any) {}

    private fun unsubscribeFromEvents() {
        if (isSubscribeEvents) {
            if (subscription != null) {
                subscription!!.dispose()
            }
        }
    }

    override fun onRefresh() {
        // The page is reset before the load, so loadData reads page 1.
        page = 1
        loadData(true)
    }

    override fun loadData(reload: Boolean) {}

    private class AlwaysTruePredicate : Predicate<Any> {
        override fun test(o: Any): Boolean {
            return true
        }

        companion object {
            val instance = AlwaysTruePredicate()
        }
    }

    private class IdentityMapper : Function<Any, Any> {
        override fun apply(o: Any): Any {
            return o
        }

        companion object {
            val instance = IdentityMapper()
        }
    }

}
