/*
 * LinearLayoutManager that scrolls vertically only when verticalScrollEnabled is true and the
 * orientation is vertical. With the default arguments it is a horizontal manager with vertical
 * scrolling off.
 */
package com.zalvetec.app.base.ui.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * 支持自定义关闭竖直滚动的`LinearLayoutManager`。
 * @param context 上下文
 * @param orientation 滚动方向
 * @param verticalScrollEnabled 是否支持竖直滚动
 * @param reverseLayout 是否反转
 */
class ZalvetecLinearLayoutManager @JvmOverloads constructor(context: Context,
                                                            orientation: Int = LinearLayoutManager.HORIZONTAL,
                                                            private val verticalScrollEnabled: Boolean = false,
                                                            reverseLayout: Boolean = false) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Both conditions must hold; with the default HORIZONTAL orientation, the base method already
     * returns false.
     */
    override fun canScrollVertically(): Boolean {
        return verticalScrollEnabled && super.canScrollVertically()
    }
}
