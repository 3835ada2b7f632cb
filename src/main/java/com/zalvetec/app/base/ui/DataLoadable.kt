/*
 * Contract for loading data; callers that omit the flag get isReload false.
 */
package com.zalvetec.app.base.ui

interface DataLoadable {

    fun loadData(isReload: Boolean = false)

}
