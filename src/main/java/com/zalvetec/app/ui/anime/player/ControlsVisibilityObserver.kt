/*
 * Hides or restores the player's surrounding controls together with the screen orientation.
 * LiveData updates only record the hidden flag, through onChanged and setHidden. toggle later
 * reads that flag: when it is false, it hides every container child except the target view and
 * switches to landscape; otherwise it shows them and switches to portrait.
 */
package com.zalvetec.app.ui.anime.player

import android.app.Activity
import android.arch.lifecycle.Observer
import android.view.View
import android.view.ViewGroup
import com.zalvetec.app.util.setLandscape
import com.zalvetec.app.util.setPortrait

class ControlsVisibilityObserver(private val activity: Activity?, private val targetView: View, private val container: ViewGroup) : Observer<Boolean?> {
    private var hidden = false

    override fun onChanged(hidden: Boolean?) {
        setHidden(hidden)
    }

    fun setHidden(hidden: Boolean?) {
        // A null update keeps the previous flag.
        if (hidden == null) {
            return
        }
        this.hidden = hidden
    }

    // Hides or shows every child of the group except the target view
    private fun setChildrenVisibility(hide: Boolean = true, group: ViewGroup) {
        if (group.childCount > 0) {
            for (i in 0 until group.childCount) {
                val child = group.getChildAt(i)
                if (child != null && targetView != group.getChildAt(i)) {
                    child.visibility = if (!hide) View.VISIBLE else View.GONE
                }
            }
        }
    }

    fun toggle() {
        val act = activity
        // Nothing changes once the activity is gone or finishing.
        if (act != null && !act.isFinishing) {
            if (!hidden) {
                setChildrenVisibility(group = container)
                act.setLandscape()
            } else {
                setChildrenVisibility(false, container)
                act.setPortrait()
            }
        }
    }
}
