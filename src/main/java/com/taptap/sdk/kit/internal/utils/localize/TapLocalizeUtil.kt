/*
 * Language used for requests; until one is set, getLanguage uses the default Locale, such as
 * en_US.
 */
package com.taptap.sdk.kit.internal.utils.localize

import java.util.Locale

object TapLocalizeUtil {
    private var preferredLanguage = ""

    fun setPreferredLanguage(language: String) {
        preferredLanguage = language
    }

    fun getLanguage() = preferredLanguage.ifEmpty { Locale.getDefault().toString() }
}
