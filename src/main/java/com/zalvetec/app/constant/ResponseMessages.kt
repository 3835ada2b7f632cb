/*
 * Holds a top-level string constant for a null-response-data condition.
 */
package com.zalvetec.app.constant

val responseDataNull = "RESPONSE_DATA_NULL"
