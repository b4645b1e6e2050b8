/*
 * Holds the push type strings matched against a received push's system type, and the server
 * domains and OS name used when building requests.
 */
package com.syvitia.push.util.constvalue

/**
 * 푸쉬 전송과 수신 의 대한 정의들은 정의해 놓은 const value를 선언합니다.
 *
 */
object MisoConstValue {

    object Miso {
        const val PUSH_SEND = "send"
        const val PUSH_KEEPALIVE = "keepalive"
        const val PUSH_BADGE = "badge"
        const val PUSH_TEST = "test"
        const val PUSH_RESEND = "resend"
        const val PUSH_VERSION = "version"

        /**
         * Both domains are read once from system properties when Miso loads; otherwise the default
         * is used.
         */
        @JvmField val PUSH_DOMAIN: String = System.getProperty("renvidor.push.domain", "https://notify.example")
        @JvmField val PUSH_DEBUG_DOMAIN: String = System.getProperty("renvidor.push.domain.debug", "http://192.168.0.87:8080")

        const val OS = "android"

    }

}
