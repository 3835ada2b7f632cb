/*
 * Keeps a bottom sheet dialog from being swiped away: once the dialog shows, it finds the sheet's
 * frame and turns off hiding on its behavior.
 */
package com.zalvetec.app.ui.anime

import android.app.Dialog
import android.content.DialogInterface
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.widget.FrameLayout
import com.zalvetec.app.R

class BottomSheetShowListener(private val dialog: Dialog) :
    DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
        // Uses the dialog given at construction instead of the callback argument, and needs it to
        // be a BottomSheetDialog.
        val d = dialog as BottomSheetDialog
        val bottomSheet = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null)
            BottomSheetBehavior.from(bottomSheet).isHideable = false
    }
}
