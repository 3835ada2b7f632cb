/*
 * Provides the account-and-password form used by both the login screen and the bind screen. It
 * reads the two inputs into a UserLoginRequest and submits it through the host activity's
 * LoginViewModel. It then reacts to that model's loginLiveData: on success it stores the user and
 * closes the activity, on failure it shows a toast, and while loading it disables the button. If a
 * login type was set before the view is built, the form switches to bind mode: it hides the
 * third-party entries, relabels the buttons and adds the type and id to the request.
 */
package com.zalvetec.app.ui.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseRefreshFragment
import com.zalvetec.app.base.EventBus
import com.zalvetec.app.repository.remote.model.request.UserLoginRequest
import com.zalvetec.app.ui.vm.LoginViewModel
import com.zalvetec.support.extension.disallowClick
import com.zalvetec.support.extension.gone
import com.zalvetec.support.extension.observe
import com.zalvetec.support.repository.networking.Outcome

internal class LoginFormFragment : BaseRefreshFragment(), View.OnClickListener {

    override fun getContentLayoutId(): Int
        = R.layout.fragment_password_login

    /**
     * -1 marks plain login. Any other value, set by the bind screen, turns on bind mode and is
     * sent as accountType.
     */
    private var loginType = -1

    private var openId: String? = ""

    fun setLoginType(loginType: Int) {
        this.loginType = loginType
    }

    fun setOpenId(openId: String?) {
        this.openId = openId
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupForm()
    }

    private fun setupForm() {
        // When the host has no view model, nothing is observed and submitLogin has nothing to send
        // to.
        activityViewModel?.let {
            observeLoginState(it as LoginViewModel)
        }
        requireView().findViewById<TextView>(R.id.btn_login).setOnClickListener(this)

        applyBindMode()
    }

    // In bind mode the third-party login entries are hidden and the buttons relabelled
    private fun applyBindMode() {
        // setLoginType must be called before onViewCreated. A type set afterwards leaves the view
        // in plain mode, although later requests still carry the new type.
        if (loginType == -1)
            return

        requireView().findViewById<View>(R.id.view_line_start).gone()
        requireView().findViewById<View>(R.id.tv_other_login_type).gone()
        requireView().findViewById<View>(R.id.view_line_end).gone()

        requireView().findViewById<View>(R.id.iv_qq).gone()
        requireView().findViewById<View>(R.id.iv_wechat).gone()
        requireView().findViewById<View>(R.id.iv_weibo).gone()
        requireView().findViewById<View>(R.id.iv_meetone).gone()

        requireView().findViewById<TextView>(R.id.btn_login).setText(R.string.bind_to_login)
        requireView().findViewById<TextView>(R.id.btn_login_page_register).setText(R.string.bind_to_register)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_login -> {
                // When disallowClick(v) returns true, the click is dropped.
                if (disallowClick(v!!)) {
                    return
                }
                val request = buildLoginRequest()
                submitLogin(request)
            }
        }
    }

    /**
     * Returns null after a toast if the account or the password is blank. The account is checked
     * first, so when both are blank only the account hint appears.
     */
    private fun buildLoginRequest(): UserLoginRequest? {
        val account = requireView().findViewById<EditText>(R.id.et_account).text.toString()
        if (account.isBlank()) {
            activity?.apply {
                Toast.makeText(this, R.string.input_hint_account, Toast.LENGTH_SHORT).show()
            }
            return null
        }

        val password = requireView().findViewById<EditText>(R.id.et_password).text.toString()
        if (password.isBlank()) {
            activity?.apply {
                Toast.makeText(this, R.string.input_hint_password, Toast.LENGTH_SHORT).show()
            }
            return null
        }

        // In plain mode this sends accountType -1 and authId as the empty string.
        return UserLoginRequest(username = account, password = password, accountType = loginType, authId = openId)
    }

    private fun submitLogin(request: UserLoginRequest?) {
        // A null request, meaning validation failed, submits nothing.
        if (request == null) {
            return
        }
        (activityViewModel as LoginViewModel?)?.submitLogin(request)
    }

    private fun observeLoginState(model: LoginViewModel) {
        model.run {
            observe(loginLiveData) {
                when (it) {
                    is Outcome.Success -> {
                        ZalvetecApplication.userManager.setUserInfo(it.data)
                        EventBus.post(it.data)
                        activity?.finish()
                    }

                    is Outcome.Failure -> {
                        // Failures without a message stay silent.
                        it.e.message?.let { message ->
                            activity?.let {
                                Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    is Outcome.Progress -> {
                        // The button is disabled while loading and enabled again once progress
                        // reports loading false.
                        requireView().findViewById<TextView>(R.id.btn_login).isEnabled = !it.loading
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
