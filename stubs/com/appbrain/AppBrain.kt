// Stand-in for the start of AppBrain's SDK, which is not served: does nothing.
package com.appbrain

import android.content.Context

object AppBrain {
    /**
     * The body is empty, so nothing is set up here, unlike AppBrain's own init, which starts its
     * SDK.
     */
    fun init(context: Context) {}
}
