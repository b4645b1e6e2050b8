package com.syvitia.push

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.syvitia.push.util.constvalue.MisoConstValue
import com.syvitia.push.util.firebase.model.NotificationModel
import com.syvitia.push.util.firebase.model.PushModel
import com.syvitia.push.util.firebase.model.SystemModel

import org.json.JSONException
import org.json.JSONObject

/**
 * miso가 firebase push를 받기위한 FirebaseMessagingService 입니다.
 *
 *
 * **************************************************************************************
 *
 * 유의 사항
 * onMessageReceived는 재정의할 수 없으며, 수신한 push는 타입에 따라 아래 콜백 메소드들로 전달됩니다.
 */
open class MisoFirebaseMessagingService : FirebaseMessagingService() {

    val TAG: String = "MISOPUSH"

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    /**
     * Final so every push goes through this parsing; subclasses receive it only through the
     * callbacks below, chosen by the system "type" field.
     */
    final override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(TAG, "push를 수신하였습니다.")

        try {
            // A missing "system" or "data" entry fails this cast and, like any parse error, ends
            // in the outer catch with no callback and no receipt.
            val jsonStrSystem = remoteMessage.data["system"] as String
            val jsonSystem = JSONObject(jsonStrSystem)
            val systemModel = SystemModel(jsonSystem)

            val messageKey = jsonSystem.getString("messageKey")
            val pushModel = PushModel(messageKey, systemModel)

            val jsonStrData = remoteMessage.data["data"] as String
            val jsonData = JSONObject(jsonStrData)
            val iterator = jsonData.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // getString turns numbers and nested JSON into their string form, so every data
                // value arrives as a String.
                val value = jsonData.getString(key)
                pushModel.addData(key, value)
            }
            // Only a malformed "noti" body is tolerated: the error is reported and dispatch goes
            // on with a null notificationModel. An absent "noti" key fails the cast instead and
            // skips to the outer catch.
            try {
                val jsonStrNoti = remoteMessage.data["noti"] as String
                val jSONNoti = JSONObject(jsonStrNoti)
                pushModel.notificationModel = NotificationModel(jSONNoti)
            } catch (e: JSONException) {
                e.printStackTrace()
                onErrorPushMessage(e.message ?: e.toString(), remoteMessage.data)
            }

            // send and resend share one callback; keepalive, badge and version go to the system
            // callback. Unknown types get no callback but still send the receipt. data is null
            // when the "data" object is empty.
            when (pushModel.systemModel.systemType) {
                MisoConstValue.Miso.PUSH_KEEPALIVE -> onMisoSystemMessageReceived(pushModel.messageKey, pushModel.notificationModel, pushModel.data)
                MisoConstValue.Miso.PUSH_RESEND -> onMisoMessageReceived(pushModel.messageKey, pushModel.notificationModel, pushModel.data)
                MisoConstValue.Miso.PUSH_SEND -> onMisoMessageReceived(pushModel.messageKey, pushModel.notificationModel, pushModel.data)
                MisoConstValue.Miso.PUSH_TEST -> onTestPushNotificationReceived(pushModel.notificationModel)
                MisoConstValue.Miso.PUSH_BADGE -> onMisoSystemMessageReceived(pushModel.messageKey, pushModel.notificationModel, pushModel.data)
                MisoConstValue.Miso.PUSH_VERSION -> onMisoSystemMessageReceived(pushModel.messageKey, pushModel.notificationModel, pushModel.data)
                else -> {
                }
            }
            // Runs after dispatch; its own catch keeps a failed receipt from being reported
            // through onErrorPushMessage.
            try {
               onSendDevRecvPush(pushModel.messageKey ,pushModel.systemModel.callBackDomain)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            onErrorPushMessage(e.message ?: e.toString(), remoteMessage.data)
        }
    }


    /**
     * send/resend Push 수신시 호출되는 내부 콜백 메소드입니다. 반드시 override해 주시길 바랍니다.
     *
     * @param messageKey    messageKey
     * @param notificationModel [NotificationModel]. 사전 정의된 Push가 아닐경우 null 입니다.
     * @param data              [Map].포함된 데이터가 없을경우 null 입니다.
     */
    open fun onMisoMessageReceived(messageKey: String, notificationModel: NotificationModel?, data: Map<String, String>?) {
        Log.d(TAG, "super onMisoMessageReceived !! ")
    }

    /**
     * miso잉 정의한 SystemMessage Push가 왔을때 호출되는 내부 콜백 메소드입니다. 반드시 override해 주시길 바랍니다.
     *
     * @param messageKey    messageKey
     * @param notificationModel [NotificationModel]. 사전 정의된 Push가 아닐경우 null 입니다.
     * @param data              [Map].포함된 데이터가 없을경우 null 입니다.
     */
    open fun onMisoSystemMessageReceived(messageKey: String, notificationModel: NotificationModel?, data: Map<String, String>?) {
        Log.d(TAG, "super onMisoSystemMessageReceived !! ")
    }

    /**
     * test 목적으로 날라온 push를 수신하면 호출되는 내부 콜백 메소드입니다. 반드시 override해 주시길 바랍니다.
     *
     * @param notificationModel [NotificationModel].
     */
    open fun onTestPushNotificationReceived(notificationModel: NotificationModel?) {

        Log.d(TAG, "super onTestPushNotificationReceived !! ")
    }

    /**
     * push 처리 후 수신 정보를 miso 서버로 전송하기 위해 호출됩니다. 반드시 override해 주시길 바랍니다.
     *
     * @param messageKey    messageKey
     * @param callbackDomain 전송시 호출되는 도메인명.
     */
    open fun onSendDevRecvPush(messageKey: String, callbackDomain: String) {
        Log.d(TAG, "onSendDevRecvPush please")
    }


    /**
     * push 처리 중 오류가 발생하면 호출됩니다. 반드시 override해 주시길 바랍니다.
     *
     * @param errorMessage    에러메세지
     * @param pushMessage 받은 전문.
     */
    open fun onErrorPushMessage(errorMessage: String, pushMessage: Map<String, String>) {
        Log.d(TAG, "super onErrorPushMessage !! ")
    }

}
