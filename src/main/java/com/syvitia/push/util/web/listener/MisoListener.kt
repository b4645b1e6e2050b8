/*
 * Receives parsed responses or prefixed failure text, which MisoHandler delivers on the main
 * thread.
 */
package com.syvitia.push.util.web.listener

import com.syvitia.push.util.web.model.MisoResponseModel

interface MisoListener {
    fun succese(succese : MisoResponseModel?)
    fun fail(fail : String)
}
