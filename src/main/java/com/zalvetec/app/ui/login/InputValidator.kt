package com.zalvetec.app.ui.login

/**
 * Register form checks: each returns true when the input is invalid.
 */
object InputValidator {

    /** An account is 4 to 20 letters, digits or underscores. */
    fun validateAccount(account: String): Boolean = !Regex("[A-Za-z0-9_]{4,20}").matches(account)

    /** An email is name@domain.suffix, without spaces. */
    fun validateEmail(email: String): Boolean = !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)

    /** A password is 6 to 20 characters. */
    fun validatePassword(password: String): Boolean = password.length !in 6..20

    /** A phone number is 11 digits starting with 1. */
    fun validatePhone(phone: String): Boolean = !Regex("1\\d{10}").matches(phone)
}
