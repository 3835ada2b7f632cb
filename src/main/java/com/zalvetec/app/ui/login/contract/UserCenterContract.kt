/*
 * Declares the user-center network calls: registering, password login, auth login and requesting a
 * code. Each takes its own request object and returns an RxJava Single wrapping a BaseResponse, so
 * the caller chooses when to subscribe. UserCenterRepository implements Remote by forwarding every
 * call to RemoteServices.userService.
 */
package com.zalvetec.app.ui.login.contract

import com.zalvetec.app.repository.remote.model.BaseResponse
import com.zalvetec.app.repository.remote.model.bean.UserInfoBean
import com.zalvetec.app.repository.remote.model.request.AuthLoginRequest
import com.zalvetec.app.repository.remote.model.request.CodeGetRequest
import com.zalvetec.app.repository.remote.model.request.UserLoginRequest
import com.zalvetec.app.repository.remote.model.request.UserRegisterRequest
import io.reactivex.Single

interface UserCenterContract {

    interface Remote {
        fun register(request: UserRegisterRequest): Single<BaseResponse<UserInfoBean>>

        fun login(request: UserLoginRequest): Single<BaseResponse<UserInfoBean>>

        fun authLogin(request: AuthLoginRequest): Single<BaseResponse<UserInfoBean>>

        /**
         * The code request is typed Any, so callers read only the response envelope and not a
         * typed payload.
         */
        fun getCode(request: CodeGetRequest): Single<BaseResponse<Any>>
    }
}
