/*
 * Holds a response's code, message and data map; fields left unset stay 0 or null.
 */
package com.syvitia.push.util.web.model

class MisoResponseModel {
    var code: Int = 0
    var message: String? = null
    var data: Map<String, Any>? = null
}
