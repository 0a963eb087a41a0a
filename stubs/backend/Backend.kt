// Stand-in for the app's backend, which can't be had here: keeps the tokens of the devices that
// register with POST /devices (form field token) and lists them, a line each.
package backend

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class Backend(port: Int) {
    val devices = java.util.concurrent.CopyOnWriteArrayList<String>()
    val server: HttpServer = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        server.createContext("/devices") { exchange ->
            val form = exchange.requestBody.readBytes().decodeToString().split("&")
            form.filter { it.startsWith("token=") }.forEach { devices += URLDecoder.decode(it.drop(6), "UTF-8") }
            val body = devices.joinToString("\n").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }
}

fun main(args: Array<String>) {
    Backend(args.firstOrNull()?.toInt() ?: 8080)
}
