// Stand-in for Anko commons' view lookup: only the members this app calls.
package org.jetbrains.anko

import android.view.View

/** The descendant view with [id], as [T]. */
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T
