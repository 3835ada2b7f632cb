/*
 * Base ViewModel that ties RxJava work to the ViewModel's lifetime. The repository's disposable
 * and any disposables passed to withComposite are collected in one CompositeDisposable, and
 * onCleared disposes that container when the ViewModel is cleared.
 */
package com.zalvetec.support.component

import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.ViewModel
import android.os.Bundle
import android.util.SparseArray
import com.zalvetec.support.repository.AppRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

@Suppress("unused")
abstract class AppViewModel(protected val repo: AppRepository) : ViewModel(),
    LifecycleObserver {

  val timeArray: SparseArray<Long> by lazy { SparseArray<Long>() }

  protected val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

  /**
   * Reading compositeDisposable here creates the lazy container during construction, so it exists
   * before any subclass code runs.
   */
  init {
    // Add repository disposable so we can dispose all tasks.
    compositeDisposable.add(repo.getRepositoryDisposable())
  }

  override fun onCleared() {
    super.onCleared()
    compositeDisposable.clear()
    // clear has already disposed the held tasks; dispose then also makes the container dispose any
    // Disposable added later instead of keeping it.
    compositeDisposable.dispose()
  }

  /**
   * Monitor multiple Disposable.
   */
  fun AppViewModel.withComposite(vararg value: Disposable) {
    value.forEach {
      compositeDisposable.add(it)
    }
  }

  /**
   * Over Activity's save state.
   */
  fun saveState(outState: Bundle) {
  }

  /**
   * Over Activity's restore state.
   */
  fun restoreState(savedInstanceState: Bundle?) {
  }
}
