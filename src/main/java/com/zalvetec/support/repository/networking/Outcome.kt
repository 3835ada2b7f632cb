/*
 * Models an operation's state as loading progress, a success value or a failure. The companion
 * factories default appendMode to false and type to OPERATION_TYPE_NONE, so callers pass these
 * only when they need to mark the kind of operation.
 */
package com.zalvetec.support.repository.networking

import com.zalvetec.support.misc.OPERATION_TYPE_NONE

sealed class Outcome<T> {
    data class Progress<T>(var loading: Boolean, var progress: Int = 0) : Outcome<T>()

    data class Success<T>(var data: T, var appendMode: Boolean, val type: Int) : Outcome<T>()

    data class Failure<T>(val e: Throwable, val type: Int) : Outcome<T>()

    companion object {
        fun <T> loading(loading: Boolean, progress: Int = 0): Outcome<T> = Progress(loading, progress)
        fun <T> success(data: T, appendMode: Boolean = false, type: Int = OPERATION_TYPE_NONE): Outcome<T> = Success(data, appendMode, type)
        fun <T> failure(e: Throwable, type: Int = OPERATION_TYPE_NONE): Outcome<T> = Failure(e, type)
    }
}
