/*
 * Runs the user-center network calls and publishes their results through four outcome subjects. A
 * lazily built Remote forwards each call to RemoteServices.userService. The register, login,
 * sendCode and authLogin methods each build the Single and hand it to subscribeRequest on the
 * matching subject. Callers therefore observe a field rather than a return value, and each subject
 * carries the results of only its own request type.
 */
package com.zalvetec.app.ui.login.contract

import com.zalvetec.app.util.createOutcomeSubject
import com.zalvetec.app.util.subscribeRequest
import com.zalvetec.app.repository.remote.RemoteServices
import com.zalvetec.app.repository.remote.model.BaseResponse
import com.zalvetec.app.repository.remote.model.bean.UserInfoBean
import com.zalvetec.app.repository.remote.model.request.AuthLoginRequest
import com.zalvetec.app.repository.remote.model.request.CodeGetRequest
import com.zalvetec.app.repository.remote.model.request.UserLoginRequest
import com.zalvetec.app.repository.remote.model.request.UserRegisterRequest
import com.zalvetec.support.repository.AppRepository
import io.reactivex.Single

class UserCenterRepository : AppRepository() {
    /**
     * Built on first use, so RemoteServices.userService is not touched until a request is made.
     * The object only forwards calls and adds no logic of its own.
     */
    private val remote: UserCenterContract.Remote by lazy {
        object : UserCenterContract.Remote {
            override fun register(request: UserRegisterRequest): Single<BaseResponse<UserInfoBean>> {
                return RemoteServices.userService.register(request)
            }

            override fun login(request: UserLoginRequest): Single<BaseResponse<UserInfoBean>> {
                return RemoteServices.userService.login(request)
            }

            override fun getCode(request: CodeGetRequest): Single<BaseResponse<Any>> {
                return RemoteServices.userService.getCode(request)
            }

            override fun authLogin(request: AuthLoginRequest): Single<BaseResponse<UserInfoBean>> {
                return RemoteServices.userService.authLogin(request)
            }
        }
    }

    /**
     * The subjects are public so screens can observe them. loginOutcome and authLoginOutcome both
     * carry UserInfoBean, so a listener must watch the field that matches the call it made.
     */
    val loginOutcome = createOutcomeSubject<UserInfoBean>()

    val registerOutcome = createOutcomeSubject<UserInfoBean>()

    val codeOutcome = createOutcomeSubject<Any>()

    val authLoginOutcome = createOutcomeSubject<UserInfoBean>()

    /**
     * Returns nothing; the result of the call is seen only by observers of registerOutcome.
     */
    fun register(body: UserRegisterRequest) {
        registerOutcome.subscribeRequest(remote.register(body))
    }

    fun login(body: UserLoginRequest) {
        loginOutcome.subscribeRequest(remote.login(body))
    }

    fun sendCode(body: CodeGetRequest) {
        // Only sendCode passes showNullMessage = true; the other three requests use subscribeRequest's
        // default.
        codeOutcome.subscribeRequest(remote.getCode(body), showNullMessage = true)
    }

    fun authLogin(body: AuthLoginRequest) {
        authLoginOutcome.subscribeRequest(remote.authLogin(body))
    }
}
