// Stand-in for the maker's ad SDK, which is not served: keeps its configuration, reaches no server.
package com.fenranex.ads.sdk.android

import android.content.Context

object Ads {
    var config: Config? = null

    fun init(context: Context, config: Config) {
        this.config = config
    }

    class Config(val server: String)

    class Builder {
        private var server = ""

        fun server(url: String) = apply { server = url }

        fun build() = Config(server)
    }
}
