/*
 * Small conversions: a gif check by extension, JSON through the application's shared Gson, time
 * formatting, random picks and weekday labels.
 */
package com.zalvetec.support.extension

import android.annotation.SuppressLint
import android.text.TextUtils
import com.zalvetec.support.component.AppApplication
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

/**
 * Check is a gif file.
 */
fun String.isGif() = !TextUtils.isEmpty(this) && this.endsWith(".gif")

/**
 * Change Any object to json.
 */
fun Any.toJson(): String? = try {
  // Any exception is turned into null, so a null result cannot tell a failure apart from a Gson
  // null.
  AppApplication.gson.toJson(this)
} catch (e: Exception) {
  null
}

/**
 * Change Json to Any Object.
 */
fun <T> String.fromJson(type: Type): T? = try {
  AppApplication.gson.fromJson<T>(this, type)
} catch (e: Exception) {
  null
}

@SuppressLint("SimpleDateFormat")
fun Long.toTimeString() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(this))

/**
 * For 3..5 the bound is 5 + 1 - 3 = 3, so nextInt gives 0..2 and the result is 3..5. If start is
 * greater than endInclusive, the bound is 0 or negative and nextInt throws.
 */
fun IntRange.random() = Random().nextInt(endInclusive + 1 - start) + start

/**
 * Int to Week String.
 */
fun Int.toWeekString() = when (this) {
    // Any value outside 1..7 returns an empty string.
    1 -> "一"
    2 -> "二"
    3 -> "三"
    4 -> "四"
    5 -> "五"
    6 -> "六"
    7 -> "日"
    else -> ""
  }
