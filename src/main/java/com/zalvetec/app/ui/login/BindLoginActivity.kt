/*
 * Hosts the account-binding screen, which is reached when a third-party login has to be tied to a
 * site account; the user either logs in or registers there. A login form and a registration form
 * share one container. They are hidden and shown rather than replaced, so each keeps its state.
 * The inherited resource supplies the login type and the third-party id, and these are handed to
 * each form only when that form is first created. Back from the registration form returns to the
 * login form instead of leaving.
 */
package com.zalvetec.app.ui.login

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseActivity
import com.zalvetec.app.util.openResourceFromActivity
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.ui.login.contract.UserCenterRepository
import com.zalvetec.app.ui.vm.LoginViewModel
import com.zalvetec.support.component.AppViewModel

class BindLoginActivity : BaseActivity() {

    /**
     * Paging follows backEnabled. That field is only ever assigned false here, so paging stays
     * off.
     */
    override val isPagingEnabled: Boolean
        get() = backEnabled

    private var fragmentManager: FragmentManager? = null

    private var loginFragment: LoginFormFragment? = null
    private var registerFragment: RegisterFragment? = null

    private var backEnabled = false

    override val contentLayoutId: Int
        get() = R.layout.activity_login

    override fun createViewModel(): AppViewModel {
        return createLoginViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        this.fragmentManager = supportFragmentManager
        showLoginFragment()
    }

    /**
     * The login form is created and added once. Later calls only hide the register form and reveal
     * the existing login form, so repeated switching never stacks fragments in the container.
     */
    private fun showLoginFragment() {
        title = getString(R.string.bind_to_login)
        fragmentManager?.let {
            val transaction = it.beginTransaction()
            if (loginFragment == null) {
                loginFragment = LoginFormFragment()
                // Bind data reaches the form only at creation. A null resLocation is passed on
                // unchanged.
                resource?.let {
                    loginFragment!!.setLoginType(it.resType)
                    loginFragment!!.setOpenId(it.resLocation)
                }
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

    override fun onBackPressed() {
        // isHidden is true only after showRegisterFragment has run, so Back first returns to the
        // login form. Otherwise it falls through to normal handling.
        if (loginFragment?.isHidden == true) {
            showLoginFragment()
            return
        }
        super.onBackPressed()
    }

    private fun showRegisterFragment() {
        setTitle(R.string.bind_to_register)
        fragmentManager?.let {
            val transaction = it.beginTransaction()
            // This assumes loginFragment already exists, which showLoginFragment in onCreate
            // ensures before any register click can arrive.
            transaction.hide(loginFragment!!)
            if (registerFragment == null) {
                registerFragment = RegisterFragment()
                resource?.let {
                    registerFragment!!.setType(it.resType)
                    // Unlike the login form's id, a null resLocation becomes an empty string here.
                    registerFragment!!.setSourceTag(it.resLocation ?: "")
                }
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
        }
    }

    /**
     * No observer is attached here, unlike in LoginActivity. Login results on this screen are
     * handled by LoginFormFragment through loginLiveData.
     */
    protected fun createLoginViewModel(): LoginViewModel {
        return LoginViewModel(repo = UserCenterRepository())
    }


}
