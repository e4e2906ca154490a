/*
 * Volatile slot for the signed-in account, written on login threads and read elsewhere.
 */
package com.taptap.sdk.login.internal

import com.taptap.sdk.login.TapTapAccount

object AccountManager {
    @Volatile
    private var account: TapTapAccount? = null

    fun getAccount() = account

    fun setAccount(value: TapTapAccount?) {
        account = value
    }
}
