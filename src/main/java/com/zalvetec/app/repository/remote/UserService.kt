/*
 * Declares the account endpoints as a Retrofit interface: register, password login, OAuth login
 * and requesting a code. Each is a POST that sends a request object as a JSON body and returns a
 * Single, so the call runs only once subscribed. The three login-style calls return UserInfoBean,
 * and the client comes from RemoteServices.userService.
 */
package com.zalvetec.app.repository.remote

import com.zalvetec.app.repository.remote.model.BaseResponse
import com.zalvetec.app.repository.remote.model.bean.UserInfoBean
import com.zalvetec.app.repository.remote.model.request.AuthLoginRequest
import com.zalvetec.app.repository.remote.model.request.CodeGetRequest
import com.zalvetec.app.repository.remote.model.request.UserLoginRequest
import com.zalvetec.app.repository.remote.model.request.UserRegisterRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface UserService {
    @POST("/api/v1/auth/register")
    fun register(
            @Body request: UserRegisterRequest)
            : Single<BaseResponse<UserInfoBean>>

    @POST("/api/v1/auth/login")
    fun login(
            @Body request: UserLoginRequest)
            : Single<BaseResponse<UserInfoBean>>

    @POST("/api/v1/auth/oauthLogin")
    fun authLogin(
            @Body request: AuthLoginRequest)
            : Single<BaseResponse<UserInfoBean>>

    /**
     * The payload is typed Any, so callers rely only on the BaseResponse wrapper.
     */
    @POST("/api/v1/auth/code")
    fun getCode(
            @Body request: CodeGetRequest)
            : Single<BaseResponse<Any>>
}
