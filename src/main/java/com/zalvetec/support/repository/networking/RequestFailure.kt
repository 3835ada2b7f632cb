/*
 * Throwable carrying a message and a numeric failure code, which defaults to zero.
 */
package com.zalvetec.support.repository.networking

class RequestFailure(message: String?, val failureCode: Int = 0) : Throwable(message)
