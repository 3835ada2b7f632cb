/*
 * Base fragment that inflates the layout named by getContentLayoutId and, in onCreate, copies the
 * host AppActivity's viewModel into activityViewModel.
 */
package com.zalvetec.support.component

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class AppFragment : Fragment() {
    private fun activity(): AppActivity? {
        // If the host is not an AppActivity, this cast throws.
        return activity as AppActivity?
    }

    var activityViewModel: AppViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copied once, so a later reassignment of the activity's viewModel is not seen here.
        activityViewModel = activity()?.viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createContentView(inflater, container)
    }

    protected open fun createContentView(inflater: LayoutInflater, container: ViewGroup?) : View{
        return inflater.inflate(getContentLayoutId(), container, false)
    }

    protected open fun getContentLayoutId(): Int {
        // The default 0 names no layout, so subclasses override this or createContentView.
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
