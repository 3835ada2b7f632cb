/*
 * Runs the main login screen: a password form and a registration form share one container, next to
 * four third-party sign-in routes (QQ, Weibo, the wechat button via the user manager, and
 * MeetOne). Every third-party route ends in performLogin with a numeric type and an id.
 * performLogin records both and submits an auth request through LoginViewModel. The observer set
 * up in createLoginViewModel finishes the screen on success. On failure code 5001 it forwards the
 * recorded type and id to BindLoginActivity, and any other error is toasted. QQ and Weibo answers
 * return through onActivityResult, while the wechat result arrives as a LoginEvent in
 * onEventReceived.
 */
package com.zalvetec.app.ui.login

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.Toast
import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseActivity
import com.zalvetec.app.base.EventBus
import com.zalvetec.support.component.AppApplication
import com.zalvetec.app.util.openResourceFromActivity
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.repository.remote.model.request.AuthLoginRequest
import com.zalvetec.app.ui.login.auth.LoginEvent
import com.zalvetec.app.ui.login.contract.UserCenterRepository
import com.zalvetec.app.ui.vm.LoginViewModel
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.observe
import com.zalvetec.support.repository.networking.Outcome
import com.zalvetec.support.repository.networking.RequestFailure
import com.meetone.meetlib.MeetOneCallBack
import com.meetone.meetlib.MeetOneManager
import com.meetone.meetlib.been.AppInfo
import com.meetone.meetlib.been.Authorize
import com.meetone.meetlib.been.CallBack
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.connect.common.Constants
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class LoginActivity : BaseActivity() {

    /**
     * Subscription follows titleBarEnabled, which is always true.
     */
    override val isSubscriptionEnabled: Boolean
        get() = titleBarEnabled

    private val backEnabled = false

    override val isPagingEnabled: Boolean
        get() = backEnabled

    private val titleBarEnabled = true

    private var fragmentManager: FragmentManager? = null

    private var loginFragment: LoginFormFragment? = null
    private var registerFragment: RegisterFragment? = null

    /**
     * Assigned in initViews, so onActivityResult and the Weibo click both depend on onCreate
     * having run first.
     */
    private lateinit var mSsoHandler: SsoHandler

    override val contentLayoutId: Int
        get() = R.layout.activity_login

    /**
     * loginType and openId hold the last third-party attempt so that a 5001 failure can forward
     * them to the bind screen. A loginType of -1 means no attempt yet.
     */
    var loginType = -1
        private set

    var openId: String? = ""

    override fun createViewModel(): AppViewModel {
        return createLoginViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        mSsoHandler = SsoHandler(this)
        fragmentManager = supportFragmentManager
        // After a recreation the fragment manager has restored both forms: reuse them, not add more.
        loginFragment = supportFragmentManager.fragments.filterIsInstance<LoginFormFragment>().firstOrNull()
        registerFragment = supportFragmentManager.fragments.filterIsInstance<RegisterFragment>().firstOrNull()
        if (registerFragment?.isHidden == false) showRegisterFragment() else showLoginFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Tencent's request codes go to the QQ listener. Every other result is passed to the Weibo
        // SSO handler.
        if (requestCode == Constants.REQUEST_LOGIN || requestCode == Constants.REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener)
        } else {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun performLogin(type: Int, openId: String?) {
        // A null or empty id, or a missing view model, only shows a toast. Nothing is submitted,
        // and loginType and openId keep their earlier values.
        if (openId == null || openId.isEmpty() || viewModel == null) {
            Toast.makeText(this, getString(R.string.login_failure), Toast.LENGTH_SHORT).show()
            return
        }
        loginType = type
        this.openId = openId
        (viewModel as LoginViewModel).submitAuthLogin(AuthLoginRequest(type, openId))
    }

    private val weiboAuthListener = object : WbAuthListener {
        override fun onSuccess(token: Oauth2AccessToken) {
            // Only a valid session leads to a login, sent as type 2 with the token uid on the UI
            // thread. cancel and onFailure do nothing.
            if (token.isSessionValid) {
                runOnUiThread {
                    openId = token.uid.toString()
                    performLogin(2, openId)
                }
            }
        }

        override fun cancel() {}

        override fun onFailure(errorMessage: WbConnectErrorMessage) {}
    }

    private val qqAuthListener: IUiListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            if (response == null) {
                return
            }
            // The response is cast to JSONObject. An empty object ends the flow silently, just as
            // errors and cancels do.
            val result = response as JSONObject
            if (result.length() == 0) {
                return
            }
            loginWithValues(result)
        }

        override fun onError(e: UiError) {

        }

        override fun onCancel() {

        }

        fun loginWithValues(values: JSONObject) {
            // The openid entry is cast to String and submitted as type 1.
            performLogin(1, values["openid"] as String)
        }
    }

    override fun onBackPressed() {
        // Same rule as on the bind screen: a hidden login form means the register form is showing,
        // so Back returns to the login form.
        if (loginFragment?.isHidden == true) {
            showLoginFragment()
            return
        }
        super.onBackPressed()
    }

    private fun showLoginFragment() {
        title = getString(R.string.login)
        fragmentManager?.let {
            val transaction = it.beginTransaction()
            // No type or id is given here, so the form keeps loginType -1 and stays in plain,
            // non-bind mode.
            if (loginFragment == null) {
                loginFragment = LoginFormFragment()
                transaction.add(R.id.fragment_container, loginFragment!!)
            } else {
                registerFragment?.let {
                    transaction.hide(it)
                }
                transaction.show(loginFragment!!)
            }
            transaction.commit()
        }
    }

    private fun showRegisterFragment() {
        setTitle(R.string.register)
        fragmentManager?.let {
            val transaction = it.beginTransaction()
            transaction.hide(loginFragment!!)
            if (registerFragment == null) {
                registerFragment = RegisterFragment()
                transaction.add(R.id.fragment_container, registerFragment!!)
            } else {
                transaction.show(registerFragment!!)
            }
            transaction.commit()
        }
    }

    override fun onClickAction(view: View) {
        when (view.id) {
            R.id.btn_forget_password -> openResourceFromActivity(Resource(0, "http://account.example/User/findpasswd.html", getString(R.string.password_forget)))

            R.id.btn_login_page_register -> showRegisterFragment()

            R.id.iv_qq -> {
                // QQ uses type 1 and reports to qqAuthListener. The wechat route uses type 3 with
                // no listener, and its result comes back later through onEventReceived.
                ZalvetecApplication.userManager
                        .login(1, this, qqAuthListener)
            }

            R.id.iv_weibo -> {
                mSsoHandler.authorize(weiboAuthListener)
            }

            R.id.iv_wechat -> {
                ZalvetecApplication.userManager.login(3, this)
            }

            R.id.iv_meetone -> {
                authorizeMeetOne()
            }
        }
    }

    private fun authorizeMeetOne() {
        val authorize = Authorize()
        authorize.description = "get account info "

        val appInfo = AppInfo()
        appInfo.name = "AnimeApp"
        appInfo.icon = "https://static.ethte.com/more/images/bigicon.png"
        // 设置appCallback URL
        appInfo.dappRedirectURL = "http://www.animeapp.example/"
        // 设置appCallback Scheme
        appInfo.dappCallbackScheme = "zalvetec_meet_one"
        appInfo.description = ""
        appInfo.version = "1.1.2"
        appInfo.uuID = AppApplication.getUniquePseudoID()

        // The MeetOne answer carries the account in callBack.data. A missing or blank account ends
        // silently, and otherwise the account logs in as type 4.
        MeetOneManager.getInstance().requestAuthorize(this, authorize, appInfo, object : MeetOneCallBack {
            override fun callBack(map: Map<String, String>?, callBack: CallBack?) {
                callBack?.let {
                    it.data?.let {
                        val account = it["account"]
                        if (account.isNullOrBlank()) {
                            return
                        }
                        performLogin(4, account)
                    }
                }
            }
        })
    }

    override fun onEventReceived(data: Any) {
        if (data is LoginEvent) {
            // Only resultCode 1 continues. data.data becomes the id for type 3, and performLogin
            // still rejects it if it is null or empty.
            if (data.resultCode == 1) {
                performLogin(3, data.data)
            }
        }
    }

    protected fun createLoginViewModel(): LoginViewModel {
        return LoginViewModel(repo = UserCenterRepository()).apply {
            observe(authLoginLiveData) {
                when (it) {
                    is Outcome.Success -> {
                        // The user info is stored and posted on the EventBus before the screen
                        // closes.
                        ZalvetecApplication.userManager.setUserInfo(it.data)
                        EventBus.post(it.data)
                        finish()
                    }

                    is Outcome.Failure -> {
                        // The failure is cast to RequestFailure to read its failureCode and
                        // message.
                        val failure: RequestFailure = it.e as RequestFailure
                        // Failure code 5001 switches to the bind screen with the current third-party login data
                        if (failure.failureCode == 5001) {
                            // The bind screen receives, under the key "3", a Resource whose
                            // resType is the recorded loginType and whose resLocation is openId.
                            // For example, a QQ attempt yields resType 1 with the QQ openid, which
                            // BindLoginActivity then gives to its forms.
                            startActivity<BindLoginActivity>(3.toString() to Resource(resType = loginType, resLocation = openId))
                            finish()
                        } else {
                            // A failure whose message is null shows nothing.
                            val message = failure.message
                            if (message != null) {
                                Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        }
    }

}
