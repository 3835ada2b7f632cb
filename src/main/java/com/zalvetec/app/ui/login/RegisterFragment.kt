/*
 * Drives a registration form: it checks the typed account, email, password, confirmation, phone
 * and security code, builds a UserRegisterRequest and hands it to the activity-scoped
 * LoginViewModel. Results come back through two LiveData streams watched in observeViewModel, and
 * a registration Success stores the user, posts it on EventBus and finishes the host activity. A
 * code-request Failure carrying responseDataNull starts a 60-second countdown. A java.util.Timer
 * task works out the seconds left on its own thread and sends them as a Message to a main-looper
 * Handler, which writes them into the code button and restores the button at zero. The
 * countdownTask field also marks that a countdown is running, and onDestroy stops the timer and
 * drops queued ticks.
 */
package com.zalvetec.app.ui.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseRefreshFragment
import com.zalvetec.app.base.EventBus
import com.zalvetec.app.constant.responseDataNull
import com.zalvetec.app.util.isActivityInvalid
import com.zalvetec.app.util.openResourceFromFragment
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.repository.remote.model.request.CodeGetRequest
import com.zalvetec.app.repository.remote.model.request.UserRegisterRequest
import com.zalvetec.app.ui.vm.LoginViewModel
import com.zalvetec.support.extension.disallowClick
import com.zalvetec.support.extension.observe
import com.zalvetec.support.repository.networking.Outcome
import java.util.Timer
import java.util.TimerTask

class RegisterFragment : BaseRefreshFragment(), View.OnClickListener {

    /**
     * Stays -1 unless setType is called; any other value relabels the register button and is sent
     * as-is in the request.
     */
    private var type = -1

    private var sourceTag = ""

    /**
     * Non-null only between scheduleCountdown and cancelCountdown, so requestSecurityCode reads it
     * as the sign that a countdown is still running.
     */
    private var countdownTask: CountdownTask? = null
    private var countdownTimer: Timer? = null

    /**
     * Bound to the main looper so the Timer thread's ticks touch views only on the UI thread;
     * msg.what carries the seconds left.
     */
    private val countdownHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // A tick that arrives while the fragment has no view is dropped.
            if (view == null) return
            // Zero or a negative count means the 60 seconds are over, so the button is put back
            // and the timer stopped.
            if (msg.what > 0) {
                val countdownTextView =
                    requireView().findViewById<TextView>(R.id.btn_get_security_code)
                countdownTextView.text = String.format(countdownText, msg.what)
            } else {
                resetSecurityButton()
            }
        }
    }
    /**
     * Wall-clock start of the current countdown; each tick measures elapsed time from here instead
     * of counting ticks, so late ticks do not stretch the countdown.
     */
    private var startTime: Long = 0L
    /**
     * Format string holding one integer placeholder for the seconds; set in setupForm, which runs
     * before any click can start a countdown.
     */
    private lateinit var countdownText: String

    /**
     * Must be called before the view is created for the button label to reflect it, since
     * setupForm reads type only once.
     */
    fun setType(type: Int) {
        this.type = type
    }

    fun setSourceTag(sourceTag: String) {
        this.sourceTag = sourceTag
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_register
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupForm()
    }

    private fun setupForm() {
        // The cast yields null when no activity view model is set, and then no results are
        // observed and nothing is submitted.
        val viewModel: LoginViewModel? = activityViewModel as LoginViewModel?
        if (viewModel != null) {
            observeViewModel(viewModel)
        }

        val securityTextView = requireView().findViewById<TextView>(R.id.btn_get_security_code)
        securityTextView.setOnClickListener(this)

        requireView().findViewById<Button>(R.id.btn_register).setOnClickListener(this)
        // Registering stays possible only while the agreement box is checked.
        requireView().findViewById<CheckBox>(R.id.cb_register_user_agreement_notice)
            .setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<Button>(R.id.btn_register).isEnabled = isChecked
            }

        countdownText = getString(R.string.get_security_code_countdown)

        setupAgreementLink()

        // A non-default type switches the button text to the bind-to-register label; the click
        // handling stays the same.
        if (type != -1) {
            requireView().findViewById<Button>(R.id.btn_register).setText(R.string.bind_to_register)
        }
    }

    private fun setupAgreementLink() {
        val userAgreementCheckBox =
            requireView().findViewById<CheckBox>(R.id.cb_register_user_agreement_notice)
        val string = userAgreementCheckBox.text.toString()
        val ss = SpannableString(string)
        // the last six characters of the notice are the clickable agreement link
        ss.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.colorPrimaryDark)
                ds.isUnderlineText = true
            }

            override fun onClick(widget: View) {
                // When disallowClick reports true the tap is ignored.
                if (disallowClick(widget)) return
                openResourceFromFragment(
                    Resource(
                        0,
                        "http://www.videosite.example/companyInfo/agreement.html",
                        getString(R.string.user_register_agreement)
                    )
                )
            }
        }, string.length - 6, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        userAgreementCheckBox.text = ss
        // A transparent highlight hides the default background flash when the link is pressed.
        userAgreementCheckBox.highlightColor =
            resources.getColor(android.R.color.transparent)
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        userAgreementCheckBox.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_register -> {
                // Both buttons pass through disallowClick first; a true result drops the click.
                if (disallowClick(v!!)) return
                val form = collectRegisterForm()
                submitRegister(form)
            }
            R.id.btn_get_security_code -> {
                if (disallowClick(v!!)) return
                requestSecurityCode()
            }
        }
    }

    private inner class CountdownTask : TimerTask() {
        override fun run() {
            // Ticks stop being sent once the fragment is detached or the activity is no longer
            // usable, though the timer keeps running until cancelled.
            if (this@RegisterFragment.isDetached || activity.isActivityInvalid) return

            // seconds left of a 60-second countdown
            val seconds = 60 - Math.floor((System.currentTimeMillis() - startTime).toDouble() / 1000).toInt()
            // For example, 59.5 s after startTime the floor gives 59 and the button shows 1; at
            // 60.0 s it gives 0 and the handler resets.
            val message = Message.obtain()
            message.what = seconds
            countdownHandler.sendMessage(message)
        }
    }

    private fun requestSecurityCode() {
        // A second request is refused while a countdown is active.
        if (countdownTask != null) return
        val hostActivity = activity
        // A finishing activity gets no request; a null activity still goes on.
        if (hostActivity != null && hostActivity.isFinishing) return
        val phoneEditText = requireView().findViewById<EditText>(R.id.et_phone)
        val phone = phoneEditText.text.toString()

        // The validators return true when the input is invalid, so a true value means show a hint
        // and stop.
        val phoneWarning = InputValidator.validatePhone(phone)
        if (phoneWarning) {
            activity?.let {
                Toast.makeText(it, R.string.input_hint_valid_phone, Toast.LENGTH_SHORT).show()
            }
            return
        }

        val request = CodeGetRequest(phone)
        val viewModel: LoginViewModel? = activityViewModel as LoginViewModel?
        viewModel?.submitCode(request)
    }


    /**
     * Checks run in order and stop at the first failure, showing one hint and returning null, so
     * the user sees a single message per tap.
     */
    private fun collectRegisterForm(): UserRegisterRequest? {
        val accountEditText = requireView().findViewById<EditText>(R.id.et_account)
        val account = accountEditText.text.toString()
        val accountWarning = InputValidator.validateAccount(account)
        if (accountWarning) {
            activity?.let {
                Toast.makeText(it, R.string.input_hint_register_account, Toast.LENGTH_SHORT)
                    .show()
            }
            return null
        }

        val emailEditText = requireView().findViewById<EditText>(R.id.et_email)
        val email = emailEditText.text.toString()
        val emailWarning = InputValidator.validateEmail(email)
        if (emailWarning) {
            activity?.let { Toast.makeText(it, R.string.input_hint_valid_email, Toast.LENGTH_SHORT).show() }
            return null
        }

        val passwordEditText = requireView().findViewById<EditText>(R.id.et_password)
        val password = passwordEditText.text.toString()
        val passwordWarning = InputValidator.validatePassword(password)
        if (passwordWarning) {
            activity?.let {
                Toast.makeText(it, R.string.input_hint_register_password, Toast.LENGTH_SHORT)
                    .show()
            }
            return null
        }

        val confirmPasswordEditText =
            requireView().findViewById<EditText>(R.id.et_confirm_password)
        val confirmPassword = confirmPasswordEditText.text.toString()
        // The confirmation must pass the same password rules before it is compared with the
        // password.
        val confirmPasswordWarning = InputValidator.validatePassword(confirmPassword)
        if (confirmPasswordWarning) {
            activity?.let {
                Toast.makeText(it, R.string.input_hint_confirm_password, Toast.LENGTH_SHORT)
                    .show()
            }
            return null
        }

        // Runs only after both passwords are individually valid, so the mismatch hint never hides
        // a format error.
        if (confirmPassword != password) {
            activity?.let {
                Toast.makeText(
                    it,
                    R.string.input_hint_password_conflict_with_confirm,
                    Toast.LENGTH_SHORT
                ).show()
            }
            return null
        }

        val phoneEditText = requireView().findViewById<EditText>(R.id.et_phone)
        val phone = phoneEditText.text.toString()
        val phoneWarning = InputValidator.validatePhone(phone)
        if (phoneWarning) {
            activity?.let {
                Toast.makeText(
                    it,
                    R.string.input_hint_valid_phone,
                    Toast.LENGTH_SHORT
                ).show()
            }
            return null
        }

        val securityCodeEditText =
            requireView().findViewById<EditText>(R.id.et_security_code)
        val securityCode = securityCodeEditText.text.toString()
        // The security code is only checked for being non-blank; its format is left to the server.
        if (securityCode.isBlank()) {
            activity?.let {
                Toast.makeText(it, R.string.input_hint_security_code, Toast.LENGTH_SHORT).show()
            }
            return null
        }

        // type and sourceTag come from the setters, defaulting to -1 and an empty string.
        return UserRegisterRequest(
            account,
            password,
            phone,
            email,
            securityCode,
            type,
            sourceTag
        )
    }

    private fun submitRegister(form: UserRegisterRequest?) {
        // A null form means validation already showed its hint, so nothing is submitted.
        form ?: return
        val viewModel: LoginViewModel? = activityViewModel as LoginViewModel?
        viewModel?.submitRegister(form)
    }

    private fun observeViewModel(viewModel: LoginViewModel) {
        observe(viewModel.registerLiveData) { outcome ->
            when (outcome) {
                is Outcome.Success -> {
                    // The user is stored before the event is posted, so subscribers reading
                    // userManager see the new user.
                    ZalvetecApplication.userManager.setUserInfo(outcome.data)
                    EventBus.post(outcome.data)
                    activity?.finish()
                }
                is Outcome.Failure -> {
                    // A failure without a message is silent.
                    if (outcome.e.message != null) {
                        activity?.let {
                            Toast.makeText(
                                it,
                                outcome.e.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                is Outcome.Progress -> {
                    // Disabling the button while loading prevents duplicate submissions, and it is
                    // re-enabled when loading ends.
                    requireView().findViewById<Button>(R.id.btn_register).isEnabled =
                        !outcome.loading
                    if (outcome.loading) {
                        activity?.let {
                            Toast.makeText(
                                it,
                                R.string.registering,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        }

        // Only Failure outcomes act here: the one whose message equals responseDataNull disables
        // the code button and starts the countdown, and any other non-null message is shown as a
        // toast.
        observe(viewModel.getCodeLiveData) { codeInfo ->
            when (codeInfo) {
                is Outcome.Failure -> {
                    val message = codeInfo.e.message
                    if (message == responseDataNull) {
                        requireView().findViewById<TextView>(R.id.btn_get_security_code)
                            .isEnabled = false
                        scheduleCountdown()
                    } else {
                        if (message != null) {
                            activity?.let {
                                Toast.makeText(
                                    it,
                                    message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
                is Outcome.Progress -> {
                }
            }
        }
    }

    /**
     * The task first runs right away with zero delay, so the button shows 60 at once, then once
     * per second.
     */
    private fun scheduleCountdown() {
        startTime = System.currentTimeMillis()
        countdownTimer = Timer()
        countdownTask = CountdownTask()
        countdownTimer!!.schedule(countdownTask!!, 0L, 1000L)
    }

    /**
     * cancelCountdown stops the timer thread, and removeCallbacksAndMessages(null) clears every
     * pending tick in the handler.
     */
    override fun onDestroy() {
        // The task is cancelled before the fragment is torn down, so no further ticks are queued,
        // and ticks already queued are dropped.
        cancelCountdown()
        countdownHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Called from the handler when the count runs out; it stops the timer before putting back the
     * default label and enabling the button.
     */
    private fun resetSecurityButton() {
        cancelCountdown()
        requireView().findViewById<TextView>(R.id.btn_get_security_code)
            .setText(R.string.get_security_code)
        requireView().findViewById<TextView>(R.id.btn_get_security_code).isEnabled =
            true
    }

    private fun cancelCountdown() {
        countdownTask?.cancel()
        // Cancelling the timer also ends its thread.
        countdownTimer?.cancel()
        // Clearing the field lets requestSecurityCode accept a new request.
        countdownTask = null
    }

}
