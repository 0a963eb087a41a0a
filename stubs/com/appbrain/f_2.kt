// Stand-in for the start of AppBrain's SDK, which is not served: does nothing.
package com.appbrain

import android.content.Context

object f_2 {
    fun a(context: Context) {}
}
