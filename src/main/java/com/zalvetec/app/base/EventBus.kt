/*
 * Process-wide publish/subscribe hub backed by one shared PublishSubject that every subscriber
 * observes.
 */
package com.zalvetec.app.base

import io.reactivex.subjects.PublishSubject

class EventBus {

    companion object {

        private val subject: PublishSubject<Any> = PublishSubject.create<Any>()

        fun getSubject(): PublishSubject<Any> {
            return subject
        }

        fun post(event: Any) {
            // Pushes the event to all current subscribers on the caller's thread.
            getSubject().onNext(event)
        }
    }

}
