/*
 * Shows a screen whose only added behavior is setting its title to the feedback string.
 */
package com.zalvetec.app.ui.mine

import android.os.Bundle
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseActivity

class FeedbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.feedback)
    }
}
