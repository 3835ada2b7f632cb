/*
 * Keeps the running Application instance for global context access. Also holds a lazily built
 * shared Gson, a pseudo ID derived from the device, and a process-wide click throttle.
 */
package com.zalvetec.support.component

import android.app.Application
import android.content.Context
import android.os.Build
import com.google.gson.Gson
import java.util.UUID

abstract class AppApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // applicationContext() reads INSTANCE, so calling it before this line throws
        // UninitializedPropertyAccessException.
        INSTANCE = this
    }

    companion object {
        private lateinit var INSTANCE: AppApplication
        val gson: Gson by lazy { Gson() }
        fun applicationContext(): Context {
            return INSTANCE.applicationContext
        }
        fun getUniquePseudoID(): String {
            // "35" followed by one digit per Build field, its length mod 10: a 12-character BOARD
            // gives 2, for nine characters in all.
            val m_szDevIDShort = "35" +
                    Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                    Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 +
                    Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 +
                    Build.PRODUCT.length % 10
            var serial: String
            try {
                serial = Build::class.java.getField("SERIAL").get(null).toString()
                // Both UUID halves are string hash codes widened to Long; if reading SERIAL
                // throws, the fixed text "serial" is hashed instead.
                return UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
            } catch (e: Exception) {
                serial = "serial"
            }

            return UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
        }
        /**
         * 防止多次点击
         */
        private var lastClickTime: Long = 0
        private var lastClickItemHashCode: Int = -1 //防止多个item同时点击
        private const val CLICK_INTERVAL = 700
        /**
         * With disallowSiblingClick true, any click within 700 ms of the last accepted one is
         * refused: accepted at 0, refused at 500, accepted at 800. With false, a different object
         * is accepted at once, e.g. item B 100 ms after item A. A repeat of the same object still
         * waits out the interval.
         */
        fun allowClick(any: Any, disallowSiblingClick: Boolean = true): Boolean {
            val now = System.currentTimeMillis()
            if (!disallowSiblingClick && any.hashCode() != lastClickItemHashCode) {
                lastClickItemHashCode = any.hashCode()
                lastClickTime = now
                return true
            } else if (Math.abs(now - lastClickTime) > CLICK_INTERVAL) {
                lastClickTime = now
                return true
            }
            return false
        }

    }

}
