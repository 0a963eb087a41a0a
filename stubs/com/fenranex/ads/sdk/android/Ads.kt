// Stand-in for the maker's ad SDK, which is not served: keeps nothing, reaches no server.
package com.fenranex.ads.sdk.android

import android.content.Context

object Ads {
    fun init(context: Context, config: Builder) {}

    class Builder {
        fun server(url: String) = this

        fun build() = this
    }
}
