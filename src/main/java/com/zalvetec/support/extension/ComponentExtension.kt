/*
 * Helpers that get ViewModels for an activity or fragment from a one-off factory lambda, and that
 * observe Outcome LiveData. The provider calls the factory only when its store has no instance for
 * T. After a configuration change the cached ViewModel is returned and the lambda is ignored.
 * withViewModel then runs its block on whichever instance came back.
 */
package com.zalvetec.support.extension

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.zalvetec.support.repository.networking.Outcome

/**
 * Fetch ViewModel from of factory function.
 */
inline fun <reified T : ViewModel> FragmentActivity.getViewModel(noinline factory: () -> T) =
    ViewModelProviders.of(this, object : ViewModelProvider.Factory {
      // The unchecked cast holds because get always asks for T::class.java and the factory returns
      // a T.
      override fun <U : ViewModel> create(modelClass: Class<U>): U = factory() as U
    }).get(T::class.java)


/**
 * Fetch ViewModel in with receive block.
 */
inline fun <reified T : ViewModel> FragmentActivity.withViewModel(
    noinline factory: () -> T,
    body: (T).() -> Unit): T {
  val vm = getViewModel(factory)
  body(vm)
  return vm
}

/**
 * Fetch ViewModel from of factory function.
 */
inline fun <reified T : ViewModel> Fragment.getViewModel(noinline factory: () -> T) =
    ViewModelProviders.of(this, object : ViewModelProvider.Factory {
      override fun <U : ViewModel> create(modelClass: Class<U>): U = factory() as U
    }).get(T::class.java)


/**
 * Fetch ViewModel in with receive block.
 */
inline fun <reified T : ViewModel> Fragment.withViewModel(
    noinline factory: () -> T,
    body: (T).() -> Unit): T {
  val vm = getViewModel(factory)
  body(vm)
  return vm
}

/**
 * body can receive null when the LiveData holds null. The lifecycle owner removes the observer
 * when it is destroyed.
 */
inline fun <T, L : LiveData<Outcome<T>>> LifecycleOwner.observe(
    liveData: L,
    noinline body: (Outcome<T>?) -> Unit) = liveData.observe(this, Observer<Outcome<T>>(body))
