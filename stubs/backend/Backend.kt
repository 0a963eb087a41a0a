// Stand-in for the app's backend: keeps the tokens that devices POST to /devices.
package backend

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class Backend(port: Int) {
    val devices = java.util.Vector<String>()
    val server: HttpServer = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        server.createContext("/devices") { exchange ->
            val form = exchange.requestBody.reader().readText().split("&")
            form.filter { it.startsWith("token=") }.mapTo(devices) { URLDecoder.decode(it.drop(6), "UTF-8") }
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
    }
}
