/*
 * Parses OkHttp push-server replies into a MisoResponseModel and hands the outcome to a
 * MisoListener. OkHttp calls onFailure or onResponse on its background thread, and both go through
 * the MisoHandler built in init, which reposts to the main thread. onResponse reads the body, and
 * createResponseModel pulls the "code", "message" and optional "data" fields. toMap and toList
 * recurse to turn nested JSON into plain Maps and Lists. Any read, parse or other exception
 * becomes a fail call carrying the exception message.
 */
package com.syvitia.push.util.web.listener

import android.util.Log
import com.syvitia.push.util.web.model.MisoResponseModel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Callback콜백 만들기
 * OkHttp결과(응답,onResponse)와 결과, 예외처리
 * onFailure:예외처리, onResponse:결과
 * 백그라운드에 작업하고 메인쓰레드에 전달하는 역할
 */

internal class MisoCallBack(lis : MisoListener?) : Callback {
    private val TAG: String = "MisoCallBack"
    private var misoHandler : MisoHandler

    init {
        misoHandler = MisoHandler(lis)
    }

    /**
     * Callback onFailure : 통신할 때 문제가 있을 때 발생하는 예외처리
     *
     * @param call : API모듈과 연결하기 위한 명세를 가진 객체
     * @param e : API통신에 실패하면 예외처리
     */
    override fun onFailure(call: Call, e: IOException) {
        misoHandler.failHandler(e.message)
    }

    /**
     * Callback onResponse : 통신에 성공했을 때 response객체에 저장되어 전달되는 결과를 처리
     *
     * @param call : API모듈과 연결하기 위한 명세를 가진 객체
     * @param response : HTTP 응답, HTTP 상태코드와 HTTP Body로 이루어진 응답
     */
    override fun onResponse(call: Call, response: Response) {
        try {
            Log.d(TAG, "푸시서버 리스폰스 : $response")
            // string() reads the whole body at once; a null body throws from !! and lands in the
            // generic Exception branch.
            val result = response.body!!.string()
            Log.d(TAG, "푸시서버 바디 : $result")
            val responseModel = createResponseModel(result)
            misoHandler.succeseHandler(responseModel)
        } catch (e: IOException) {
            misoHandler.failHandler(e.message)
            e.printStackTrace()
        } catch (e: JSONException) {
            misoHandler.failHandler(e.message)
            e.printStackTrace()
        } catch (e: Exception) {
            misoHandler.failHandler(e.message)
        }
    }

    @Throws(JSONException::class)
    private fun createResponseModel(response: String): MisoResponseModel {
        val responseModel = MisoResponseModel()
        val root = JSONObject(response)
        val mCode: Int
        val mMessage: String
        // A missing or non-numeric "code", or a missing "message", throws JSONException, which
        // onResponse reports as a failure.
        mCode = root.getInt("code")
        mMessage = root.getString("message")
        responseModel.code = mCode
        responseModel.message = mMessage
        // isNull is true both when "data" is absent and when it is JSON null, so in either case
        // data is not assigned here.
        if (!root.isNull("data")) {
            val data = root.getJSONObject("data")

            responseModel.data = jsonToMap(data)
        }
        return responseModel
    }

    @Throws(JSONException::class)
    private fun jsonToMap(json: JSONObject): Map<String, Any> {
        var ret: Map<String, Any> = HashMap()
        if (json != JSONObject.NULL) {
            ret = toMap(json)
        }
        return ret
    }

    /**
     * Recurses so that {"a":[1,{"b":2}]} becomes a map from "a" to the list [1, {b=2}]; scalars,
     * including JSONObject.NULL, are stored unchanged.
     */
    @Throws(JSONException::class)
    private fun toMap(obj: JSONObject): Map<String, Any> {
        val map = HashMap<String, Any>()

        val keys = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            var value = obj.get(key)

            if (value is JSONArray) {
                value = toList(value)
            } else if (value is JSONObject) {
                value = toMap(value)
            }
            map[key] = value
        }
        return map
    }

    @Throws(JSONException::class)
    private fun toList(array: JSONArray): List<Any> {
        val list = mutableListOf<Any>()
        val length = array.length()
        // An empty array skips the loop and yields an empty list; the range 0..length-1 includes
        // both ends.
        if (length > 0) {
            for (i in 0..length - 1) {
                var value = array.get(i)

                if (value is JSONArray) {
                    value = toList(value)
                } else if (value is JSONObject) {
                    value = toMap(value)
                }
                list.add(value)
            }
        }
        return list
    }

}
