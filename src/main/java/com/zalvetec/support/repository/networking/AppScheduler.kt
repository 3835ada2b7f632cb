/*
 * Supplies Android's main-thread scheduler and RxJava's IO scheduler behind the Scheduler
 * interface.
 */
package com.zalvetec.support.repository.networking

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppScheduler
    : Scheduler {
    override fun mainThread() = AndroidSchedulers.mainThread()

    override fun io() = Schedulers.io()
}
