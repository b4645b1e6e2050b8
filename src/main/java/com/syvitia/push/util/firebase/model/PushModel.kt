/*
 * Groups one push's message key, parsed system fields, optional notification and data pairs.
 */
package com.syvitia.push.util.firebase.model

/**
 * Miso에 정의한 Push전문
 */

class PushModel(messageKey: String, systemModel: SystemModel) {
    var notificationModel: NotificationModel? = null
    var data : MutableMap<String, String> ? = null
        private set
    var messageKey: String = messageKey
    var systemModel: SystemModel = systemModel

    /**
     * The map is created on the first add, so data stays null until a pair is added.
     */
    fun addData(key:String, value:String){
        if(this.data == null){
            this.data = HashMap<String, String>()
        }
        this.data!![key] = value
    }
}
