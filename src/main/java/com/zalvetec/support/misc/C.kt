/*
 * Default operation type that Outcome's factory methods use when callers give none.
 */
package com.zalvetec.support.misc

const val OPERATION_TYPE_NONE = -0x0101
