/*
 * A GridLayoutManager with vertical scrolling switched off: the only public constructor passes
 * false, and canScrollVertically needs both that flag and the base class's answer.
 */
package com.zalvetec.app.base.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class ZalvetecGridLayoutManager extends GridLayoutManager {

  private boolean verticalScrollEnabled = false;

  private ZalvetecGridLayoutManager(Context context, int spanCount, boolean verticalScrollEnabled) {
    super(context, spanCount);
    this.verticalScrollEnabled = verticalScrollEnabled;
  }

  public ZalvetecGridLayoutManager(Context context, int spanCount) {
    this(context, spanCount, false);
  }

  @Override public boolean canScrollVertically() {
    return verticalScrollEnabled && super.canScrollVertically();
  }
}
