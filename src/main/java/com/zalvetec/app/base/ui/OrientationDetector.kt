/*
 * Names four screen orientations: portrait, landscape and the reverse of each.
 */
package com.zalvetec.app.base.ui

class OrientationDetector {

    enum class Direction {
        PORTRAIT,
        REVERSE_PORTRAIT,
        LANDSCAPE,
        REVERSE_LANDSCAPE
    }

    companion object

}
