// Stand-in for the start of AppBrain's SDK, which is not served: records what started it.
package com.appbrain

import android.content.Context

object f_2 {
    var startedWith: Context? = null

    fun a(context: Context) {
        startedWith = context
    }
}
