/*
 * Client id for event and token bodies, and the base URL that TapHttp prefixes to each path.
 */
package com.taptap.sdk.core

class TapTapRegion(val clientId: String, val server: String)
