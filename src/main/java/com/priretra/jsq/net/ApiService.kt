/*
 * Declares the backend endpoints for Retrofit, each returning an RxJava Observable whose payload
 * arrives wrapped in BaseRequestEntity. Methods taking @Body send a RequestBody the caller has
 * already built, so encoding the request is the caller's job. Every path starts with a slash, so
 * Retrofit resolves it from the host of the base URL and drops any path that base URL carries.
 */
package com.priretra.jsq.net

import com.priretra.jsq.entity.BaseRequestEntity
import com.priretra.jsq.entity.InfoResponseEntity
import com.priretra.jsq.entity.PayEntity
import com.priretra.jsq.entity.SwitchEntity
import com.priretra.jsq.entity.VipInfoDetailsEntity
import com.priretra.jsq.entity.VipInfoListEntity
import com.priretra.jsq.entity.WxLoginEntity
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at runtime; with the RxJava adapter each call is cold, so no
 * request is sent until the returned Observable is subscribed.
 */
interface ApiService {
    /**
     *获取开关状态
     */
    @GET("/api/jsq/system/getSwitch")
    fun getSwitch(): Observable<BaseRequestEntity<SwitchEntity>>

    /**
     *微信授权登陆
     */
    @POST("/api/jsq/wx/login")
    fun wxLogin(@Body requestBody: RequestBody): Observable<BaseRequestEntity<WxLoginEntity>>

    /**
     *支付宝授权码
     */
    @GET("/api/jsq/ali/authString")
    fun getAuthCode():Observable<BaseRequestEntity<String>>

    /**
     *支付宝提现
     */
    @POST("/api/jsq/ali/drawout")
    fun drawOut(@Body requestBody: RequestBody):Observable<BaseRequestEntity<Any>>

    /**
     *获取系统用户信息
     */
    @GET("/api/jsq/user/getInfo")
    fun getInfo():Observable<BaseRequestEntity<InfoResponseEntity>>

    /**
     *获取会员信息
     */
    @POST("/api/jsq/member/getMemberDetail")
    fun getMemberDetail():Observable<BaseRequestEntity<MutableList<VipInfoListEntity>>>

    /**
     *获取弹出信息
     */
    @POST("/api/jsq/member/getBulletScreens")
    fun getBulletScreens():Observable<BaseRequestEntity<VipInfoDetailsEntity>>

    /**
     *购买vip
     */
    @POST("/api/jsq/member/buy")
    fun buyVip(@Body requestBody: RequestBody):Observable<BaseRequestEntity<PayEntity>>

    /**
     *注销
     */
    @POST("/api/jsq/user/deleteMyself")
    fun deleteMyself():Observable<BaseRequestEntity<String>>

}
