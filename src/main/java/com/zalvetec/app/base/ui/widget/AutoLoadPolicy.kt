/*
 * Auto-load hooks: a check that defaults to true and a load action that does nothing.
 */
package com.zalvetec.app.base.ui.widget

interface AutoLoadPolicy {

    fun shouldAutoLoad() = true

    fun autoLoad() {
    }
}
