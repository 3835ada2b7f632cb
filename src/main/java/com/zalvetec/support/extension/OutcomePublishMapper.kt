package com.zalvetec.support.extension

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.zalvetec.support.repository.networking.Outcome
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * Use this function, can auto unsubscribe PublishSubject, when parent view was Destroy.
 */
fun <T> PublishSubject<T>.toLiveData(compositeDisposable: CompositeDisposable): LiveData<T> {
  val liveData = MutableLiveData<T>()
  // This uses setValue, so emissions must arrive on the main thread.
  compositeDisposable.add(this.subscribe {
    liveData.value = it
  })
  return liveData
}

/**
 * Publish failed PublishSubject.
 */
@Suppress("UNCHECKED_CAST")
fun <T> PublishSubject<Outcome<T>>.failed(e: Throwable, i: Int = -257) {
  // Emits loading(false) before the result, so observers see loading end first.
  loading(false)
  onNext(Outcome.failure<T>(e, i) as Outcome<T>)
}

/**
 * Publish success PublishSubject.
 */
@Suppress("UNCHECKED_CAST")
fun <T> PublishSubject<Outcome<T>>.success(o: T, isCache: Boolean = false, i: Int = -257) {
  // Emits loading(false) first, as with failed.
  loading(false)
  onNext(Outcome.success(o, isCache, i) as Outcome<T>)
}

/**
 * Publish loading PublishSubject.
 */
@Suppress("UNCHECKED_CAST")
fun <T> PublishSubject<Outcome<T>>.loading(run: Boolean, i: Int = 0) {
  // The cast widens the Outcome type so it can go through this subject.
  onNext(Outcome.loading<T>(run, i) as Outcome<T>)
}
