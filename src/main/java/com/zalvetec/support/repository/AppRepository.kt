/*
 * Gathers a repository's Rx subscriptions into one CompositeDisposable, created on first use, so a
 * caller fetching it can dispose them all together.
 */
package com.zalvetec.support.repository

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class AppRepository {
    private val compositeDisposable by lazy { CompositeDisposable() }

    fun withComposite(vararg value: Disposable) {
        value.forEach {
            compositeDisposable.add(it)
        }
    }

    fun getRepositoryDisposable(): CompositeDisposable {
        return this.compositeDisposable
    }
}
