/*
 * Emits Outcome states on a PublishSubject and bridges them to LiveData. failed and success first
 * send loading(false), so every finished request gives observers two events in a row: loading
 * ended, then the result.
 */
package com.zalvetec.support.extension

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.zalvetec.support.misc.OPERATION_TYPE_NONE
import com.zalvetec.support.repository.networking.Outcome
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * Use this function, can auto unsubscribe PublishSubject, when parent view was Destroy.
 */
fun <T> PublishSubject<T>.toLiveData(compositeDisposable: CompositeDisposable): LiveData<T> {
  val liveData = MutableLiveData<T>()
  // The subscription is held in the given CompositeDisposable, so disposing it stops the updates.
  // Setting value must happen on the main thread, so the subject has to emit there.
  compositeDisposable.add(this.subscribe {
    liveData.value = it
  })
  return liveData
}

/**
 * Publish failed PublishSubject.
 */
fun <T> PublishSubject<Outcome<T>>.failed(e: Throwable, type: Int = OPERATION_TYPE_NONE) {
  loading(false)
  onNext(Outcome.failure<T>(e, type))
}

/**
 * Publish success PublishSubject.
 */
fun <T> PublishSubject<Outcome<T>>.success(data: T, appendMode: Boolean = false, type: Int = OPERATION_TYPE_NONE) {
  loading(false)
  onNext(Outcome.success(data, appendMode, type))
}

/**
 * Publish loading PublishSubject.
 */
fun <T> PublishSubject<Outcome<T>>.loading(run: Boolean, progress: Int = 0) {
  onNext(Outcome.loading<T>(run, progress))
}
