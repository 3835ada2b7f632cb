/*
 * Base activity that builds each screen from a template. onCreate parses the intent, then, unless
 * a subclass opts out, sets the template layout, inflates an optional app bar into stubAppBar and
 * inflates the subclass layout into stubContentView. Titles are mirrored into that app bar, and
 * starting or finishing an activity plays slide transitions. View clicks pass through
 * disallowClick before onClickAction, and a stored toast is cancelled on destroy.
 */
package com.zalvetec.support.component

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewStub
import android.widget.Toast
import com.zalvetec.support.R
import com.zalvetec.support.extension.disallowClick
import com.zalvetec.support.ui.ActionListener
import com.zalvetec.support.ui.widget.AppBarLayout

/**
 * 父类 Activity
 */
abstract class AppActivity : AppCompatActivity(), ActionListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseIntent(intent)
        // Returning false from allowParentSetupContentView skips the template, the app bar and the
        // content stub, leaving the subclass to set its own content view.
        if (allowParentSetupContentView()) {
            initContentView()
        }
    }

    /** 初始化界面 */
    private fun initContentView() {
        //放置基础模板
        setBaseLayout(contentViewLayoutId)
        //构造ActionBar
        if (needAppBar()) {
            initAppBar()
        }
        //放置子View
        initChildContentView()
    }


    /** 获取基础模板布局 */
    protected open val contentViewLayoutId: Int
        get() = R.layout.activity_base_layout

    /** 设置基本的布局 id */
    private fun setBaseLayout(layoutId: Int) {
        setContentView(layoutId)
    }

    /**
     * Routes through the CharSequence overload, so the app bar also receives the resolved text.
     */
    override fun setTitle(titleId: Int) {
        super.setTitle(titleId)
        setTitle(getString(titleId))
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        appBarLayout?.setTitle(title)
    }

    protected var appBarLayout: AppBarLayout? = null

    protected open fun needAppBar(): Boolean {
        return true
    }

    private fun initAppBar() {
        supportActionBar?.hide()
        val appBarLayoutId = getAppBarLayoutId()
        // The default id 0 inflates no app bar and leaves appBarLayout null, though the support
        // action bar is still hidden.
        if (appBarLayoutId > 0) {
            findViewById<ViewStub>(R.id.stubAppBar)?.apply {
                layoutResource = appBarLayoutId
            }
            // The stub is looked up again and inflated; the root of the chosen layout must be an
            // AppBarLayout or this cast throws.
            appBarLayout = findViewById<ViewStub>(R.id.stubAppBar)?.inflate() as AppBarLayout?
        }
    }

    protected open fun getAppBarLayoutId(): Int {
        return 0
    }

    protected open val contentLayoutId: Int
        get() = 0

    private fun initChildContentView() {
        contentLayoutId.let {
            // Id 0, the default, inflates nothing; any other id requires the template to contain
            // stubContentView.
            if (it > 0) {
                findViewById<ViewStub>(R.id.stubContentView).apply {
                    layoutResource = it
                }.inflate()
            }
        }
    }

    protected open fun allowParentSetupContentView(): Boolean {
        return true
    }

    override fun onClick(sender: View, data: Any) {
        super<ActionListener>.onClick(sender, data)
    }

    override fun onClick(data: Any) {
        super<ActionListener>.onClick(data)
    }

    override fun onClickAction(view: View) {
        super<ActionListener>.onClickAction(view)
    }

    protected var mToast: Toast? = null

    protected open fun parseIntent(intent: Intent) {}

    fun activity(): AppActivity {
        return this
    }

    override fun startActivity(intent: Intent) {
        // Every plain startActivity call slides the new screen in from the right while this one
        // holds.
        startActivity(intent, true)
    }

    private fun startActivity(intent: Intent, animate: Boolean) {
        super.startActivity(intent)
        if (animate) {
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.hold)
        } else {
            overridePendingTransition(R.anim.hold, R.anim.hold)
        }
    }

    /**
     * AppFragment copies this in its own onCreate.
     */
    var viewModel: AppViewModel? = null

    override fun finish() {
        super.finish()
        // Mirrors the enter animation, with this screen sliding out to the right.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_right)
    }

    override fun onDestroy() {
        super.onDestroy()
        mToast?.let {
            it.cancel()
        }
    }

    /**
     * Public handler that takes a View; returns early when disallowClick(view) is true and
     * otherwise forwards to onClickAction.
     */
    fun onClick(view: View) {
        if (disallowClick(view)) {
            return
        }
        onClickAction(view)
    }
}
