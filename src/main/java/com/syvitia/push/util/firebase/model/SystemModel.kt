/*
 * Reads the push type and callback domain from JSON. getString throws JSONException if either key
 * is missing.
 */
package com.syvitia.push.util.firebase.model

import org.json.JSONException
import org.json.JSONObject

class SystemModel @Throws(JSONException::class) constructor(jsonObject: JSONObject) {
    var systemType: String = jsonObject.getString("type")
    var callBackDomain: String = jsonObject.getString("callbackDomain")
}
