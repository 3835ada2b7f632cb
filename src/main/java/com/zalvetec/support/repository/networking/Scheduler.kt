package com.zalvetec.support.repository.networking

/**
 * The two threads repositories use: the main thread and I/O.
 */
interface Scheduler {
    fun mainThread(): com.zalvetec.support.repository.networking.Scheduler

    fun io(): com.zalvetec.support.repository.networking.Scheduler
}
