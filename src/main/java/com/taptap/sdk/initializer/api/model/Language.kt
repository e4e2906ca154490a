/*
 * Locale tag for each bridge index; an index outside 0 to 5 gives AUTO.
 */
package com.taptap.sdk.initializer.api.model

enum class Language(val language: String) {
    AUTO(""), ZH_HANS("zh_CN"), EN("en_US"), ZH_HANT("zh_TW"), JA("ja_JP"), KO("ko_KR");

    companion object {
        fun from(index: Int) = entries.getOrElse(index) { AUTO }
    }
}
