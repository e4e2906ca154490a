/*
 * Purchase fields that logPurchasedEvent sends as a charge event.
 */
package com.taptap.sdk.core

import org.json.JSONObject

class TapTapPurchasedEvent(
    val orderId: String?, val productName: String?, val amount: Long,
    val currencyType: String?, val paymentMethod: String?, val properties: JSONObject?
)
