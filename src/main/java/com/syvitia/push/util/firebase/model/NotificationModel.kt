/*
 * Reads notification fields from JSON. Missing keys fall back to empty text, a badge of 0 or the
 * channel "comment".
 */
package com.syvitia.push.util.firebase.model

import org.json.JSONObject

class NotificationModel(jsonObject: JSONObject) {

    var title: String = jsonObject.optString("title", "")
    var body: String = jsonObject.optString("body", "")
    var badge: Int = jsonObject.optInt("badge", 0)
    var channel: String = jsonObject.optString("channel", "comment")
}
