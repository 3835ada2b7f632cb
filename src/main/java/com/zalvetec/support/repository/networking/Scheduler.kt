/*
 * Abstracts the main-thread and IO Rx schedulers so implementations can be swapped.
 */
package com.zalvetec.support.repository.networking

interface Scheduler {
    fun mainThread(): io.reactivex.Scheduler

    fun io(): io.reactivex.Scheduler
}
