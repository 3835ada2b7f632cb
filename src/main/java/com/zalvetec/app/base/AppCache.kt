/*
 * Stores nullable strings in preferences under a "cache" prefix keyed by integer, and reads them
 * back as JSON deserialized to a caller-given type, such as the ad list.
 */
package com.zalvetec.app.base

import com.zalvetec.app.util.getPreferenceJson
import com.zalvetec.app.util.putPreference
import com.zalvetec.app.repository.remote.model.bean.AdListBean
import java.lang.reflect.Type

class AppCache {

    fun putCache(key: Int, value: String?) {
        putPreference(key, value, "cache")
    }

    fun <T> getCache(key: Int, type: Type): T {
        @Suppress("UNCHECKED_CAST")
        return getPreferenceJson<T>(key, prefix = "cache", type = type) as T
    }

    fun getAdList() = getCache<AdListBean>(257, AdListBean::class.java)

}
