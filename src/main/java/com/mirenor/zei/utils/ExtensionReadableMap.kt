/*
 * Reads a string only when the key exists, returning null otherwise.
 */
package com.mirenor.zei.utils

import com.facebook.react.bridge.ReadableMap

fun ReadableMap.safeGetString(key: String): String? {
    return if (this.hasKey(key)) this.getString(key) else null
}
