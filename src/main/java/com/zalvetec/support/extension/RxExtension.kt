/*
 * Moves the work of a Single or an Observable onto the scheduler's I/O threads and its results
 * onto the scheduler's main thread. The scheduler is passed in as a parameter.
 */
package com.zalvetec.support.extension

import com.zalvetec.support.repository.networking.Scheduler
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Runs the work on the scheduler's I/O threads and delivers the result on its main thread.
 */
fun <T> Single<T>.performOnBackOutOnMain(scheduler: Scheduler): Single<T> =
    subscribeOn(scheduler.io()).observeOn(scheduler.mainThread())

fun <T> Observable<T>.performOnBackOutOnMain(scheduler: Scheduler): Observable<T> =
    subscribeOn(scheduler.io()).observeOn(scheduler.mainThread())
