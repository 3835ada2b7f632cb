/*
 * Forwards login, registration, third-party auth login and verification-code requests to the
 * user-center repository, and exposes each request's results as LiveData. The submit methods only
 * start the work. Screens observe the matching LiveData to learn the outcome.
 */
package com.zalvetec.app.ui.vm

import android.arch.lifecycle.LiveData
import com.zalvetec.app.repository.remote.model.bean.UserInfoBean
import com.zalvetec.app.repository.remote.model.request.AuthLoginRequest
import com.zalvetec.app.repository.remote.model.request.CodeGetRequest
import com.zalvetec.app.repository.remote.model.request.UserLoginRequest
import com.zalvetec.app.repository.remote.model.request.UserRegisterRequest
import com.zalvetec.app.ui.login.contract.UserCenterRepository
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.toLiveData
import com.zalvetec.support.repository.networking.Outcome

class LoginViewModel(
    repo: UserCenterRepository
) : AppViewModel(repo) {

    /**
     * Casts repo to UserCenterRepository on every call. The result arrives through
     * authLoginLiveData, not as a return value.
     */
    fun submitAuthLogin(body: AuthLoginRequest) {
        (repo as UserCenterRepository).authLogin(body)
    }

    fun submitCode(body: CodeGetRequest) {
        (repo as UserCenterRepository).sendCode(body)
    }

    fun submitLogin(body: UserLoginRequest) {
        (repo as UserCenterRepository).login(body)
    }

    fun submitRegister(body: UserRegisterRequest) {
        (repo as UserCenterRepository).register(body)
    }

    /**
     * Created once, on first access, from the repository's code stream, with its subscription
     * registered in compositeDisposable.
     */
    val getCodeLiveData: LiveData<Outcome<Any>> by lazy {
        repo.codeOutcome.toLiveData(compositeDisposable)
    }
    val registerLiveData: LiveData<Outcome<UserInfoBean>> by lazy {
        repo.registerOutcome.toLiveData(compositeDisposable)
    }
    val loginLiveData: LiveData<Outcome<UserInfoBean>> by lazy {
        repo.loginOutcome.toLiveData(compositeDisposable)
    }
    val authLoginLiveData: LiveData<Outcome<UserInfoBean>> by lazy {
        repo.authLoginOutcome.toLiveData(compositeDisposable)
    }
}
