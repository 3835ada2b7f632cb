// Stand-in for Anko commons' dimension helpers: only the members this app calls.
package org.jetbrains.anko

import android.content.Context

/** Converts [value] density-independent pixels to pixels for this context's display. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
