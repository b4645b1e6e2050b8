/*
 * Moves results onto the main thread: each call posts a Runnable to a main-looper Handler, so the
 * listener runs on the UI thread. With a null listener, results are dropped, and failure text gets
 * a "fail!! : " prefix.
 */
package com.syvitia.push.util.web.listener

import android.os.Handler
import android.os.Looper
import com.syvitia.push.util.web.model.MisoResponseModel

class MisoHandler(private val lis: MisoListener?) {
    private val mainHandler = Handler(Looper.getMainLooper())

    // response를 받고 callback을 호출합니다.
    fun succeseHandler(misoResponseModel: MisoResponseModel?) {
        mainHandler.post(Runnable {
            if (lis != null) {
                lis.succese(misoResponseModel)
            }
        })
    }

    // error를 받고 callback을 호출합니다.
    fun failHandler(error: String?) {
        mainHandler.post(Runnable {
            if (lis != null) {
                lis.fail("fail!! : $error")
            }
        })
    }
}
