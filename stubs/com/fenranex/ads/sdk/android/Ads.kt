// Stand-in for the maker's ad SDK, which is not served: keeps its configuration, reaches no server.
package com.fenranex.ads.sdk.android

import android.content.Context

object Ads {
    var config: Builder? = null

    fun init(context: Context, config: Builder) {
        this.config = config
    }

    class Builder {
        var server = ""

        fun server(url: String) = apply { server = url }

        fun build() = this
    }
}
