/*
 * Shared context and region read by events, HTTP and login; both stay null until init.
 */
package com.taptap.sdk.core

import android.content.Context

object TapTapSdk {
    var context: Context? = null
    var region: TapTapRegion? = null

    fun init(context: Context, region: TapTapRegion, options: Array<String>) {
        this.context = context.applicationContext
        this.region = region
    }
}
