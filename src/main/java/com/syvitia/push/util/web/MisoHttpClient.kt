package com.syvitia.push.util.web

import android.util.Log

import com.syvitia.push.util.constvalue.MisoConstValue
import com.syvitia.push.util.web.listener.MisoCallBack
import com.syvitia.push.util.web.listener.MisoListener
import com.syvitia.push.util.web.model.MisoRequestModel

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * MisoFirebaseMessagingService의 의해 잡아낸 push를 miso서버로 전송하는 http 클라이언트입니다.
 * 리스너가 주어지면 비동기 방식으로, 없으면 동기 방식으로 작동합니다.
 *
 */
object MisoHttpClient {

    /** OKHTTP CLIENT  */
    private var client: OkHttpClient? = null

    /** AppID를 저장합니다. */
    private lateinit var appId: String

    /**
     * AppID를 저장하고 http 클라이언트를 생성합니다.
     */
    fun init(appId: String) {
        // Must run before any request: clientSend throws without a client, and requestDvcRecvPush
        // reads appId first.
        MisoHttpClient.appId = appId
        client = OkHttpClient()
    }

    /**
     * push 수신 정보를 callbackDomain으로 전송합니다. 동기적으로 수행됩니다.
     *
     * @param messageKey     messageKey
     * @param deviceToken     Device Token
     * @param callbackDomain 호출하는 도메인명
     */
    fun requestDvcRecvPush(messageKey: String, deviceToken: String, callbackDomain: String) {
        // SimpleDateFormat is not thread-safe, hence one per call; output is local time with a
        // numeric offset such as +0900.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        val mRequsetModel = MisoRequestModel()
        // Not debug, so the receipt always goes to PUSH_DOMAIN.
        mRequsetModel.isDEBUG = false
        mRequsetModel.addParameter("appId", appId) //<-이게 string임.
        mRequsetModel.addParameter("deviceToken", deviceToken)
        mRequsetModel.addParameter("messageKey", messageKey)
        mRequsetModel.addParameter("dvcRecvPush", sdf.format(Calendar.getInstance().time))
        mRequsetModel.addParameter("os", MisoConstValue.Miso.OS)
        // callbackDomain is appended to the base domain as the path, so it must start with "/". A
        // null listener makes this call block the calling thread.
        clientSend(postResquest(callbackDomain, mRequsetModel), null)
    }

    /**
     * 유저 정보 최신화 서버 전송. misoServer에 최신화하려는 유저의 정보를 전송하면 miso 서버는 유저정보를 최신화 시킵니다.
     *
     * @param misoRequestModel parameter정보, @see MisoRequestModel
     *
     * @param lis         http 전송에 따른 콜백 리스너 받기
     */
    fun requestTargetInsert(misoRequestModel: MisoRequestModel, lis: MisoListener?) {
        clientSend(postResquest("/target/insert.vsj", misoRequestModel), lis)

    }

    /**
     * 유저 토큰 삭제 서버 전송.
     *
     * @param misoRequestModel parameter 정보, @see MisoRequestModel
     * @param lis         http 전송에 따른 콜백 리스너 받기


     */
    fun requestDeleteToken(misoRequestModel: MisoRequestModel, lis: MisoListener?) {
        clientSend(postResquest("/target/delete.vsj", misoRequestModel), lis)
    }

    private fun postResquest(page: String, misoRequestModel: MisoRequestModel): Request {
        val domain: String
        if (misoRequestModel.isDEBUG) {
            domain = MisoConstValue.Miso.PUSH_DEBUG_DOMAIN
        } else {
            domain = MisoConstValue.Miso.PUSH_DOMAIN
        }

        Log.d("MISOPUSH", "URL :: " + domain + page)
        // The body is misoRequestModel.toString(), sent with the JSON media type.
        return Request.Builder()
                .url(domain + page)
                .post(misoRequestModel.toString().toRequestBody("application/json".toMediaTypeOrNull()))
                .build()
    }

    private fun clientSend(request: Request, lis: MisoListener?) {
        client ?: throw NullPointerException("you not called MisoHttpClient.init(appId) please init call !!!!!!!!!!")


        if (lis == null) {
            try {
                // The response is not read and IOException is only printed, so the caller learns
                // nothing of the result.
                client!!.newCall(request).execute().close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        } else {
            // Returns at once; the result reaches lis through MisoCallBack.
            client!!.newCall(request).enqueue(MisoCallBack(lis))
        }


    }


}
