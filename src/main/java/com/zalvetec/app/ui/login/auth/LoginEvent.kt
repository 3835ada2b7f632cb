/*
 * Holds a login result's type, result code and optional data, each with a default.
 */
package com.zalvetec.app.ui.login.auth

data class LoginEvent(val type: Int = 3, val resultCode: Int = 1, val data: String? = "")
