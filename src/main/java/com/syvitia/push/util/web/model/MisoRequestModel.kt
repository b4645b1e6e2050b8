/*
 * Collects request parameters in a JSONObject and serializes them through toString; accumulate
 * turns a repeated key into a JSON array instead of overwriting it.
 */
package com.syvitia.push.util.web.model

import org.json.JSONException
import org.json.JSONObject

class MisoRequestModel {
    private val json: JSONObject
    var isDEBUG: Boolean = true
    init {
        json = JSONObject()
    }

    // 요청 파라미터 JSON객체에 담습니다.
    @Throws(JSONException::class)
    fun addParameter(key: String, value: String) {
        json.accumulate(key, value)
    }

    // 요청 파라미터를 string으로 반환합니다.
     override fun toString(): String {
        return json.toString()
    }
}
