// Stand-in for the app's backend, which cannot be had: a small HTTP server on this machine that
// answers the app's API calls from the JSON data it ships (stubs/backend/data), keeping changes in
// memory. Start it by hand with main below (see README.md); tests start it in-process.
package backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class BackendServer(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val routes = HashMap<String, (Request) -> Any?>()
    private val gson = Gson()

    init {
        // Each area registers its calls here.
        regionRoutes()
        accountRoutes()
        csvRoutes()
        usulanRoutes()
        kpmRoutes()
        bansosRoutes()
        profileRoutes()
        server.createContext("/") { handle(it) }
    }

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** Answers method and path (exact, without query) with what handler returns, as JSON. */
    fun route(method: String, path: String, handler: (Request) -> Any?) {
        routes["$method $path"] = handler
    }

    private fun handle(exchange: HttpExchange) {
        val (code, answer) = try {
            val handler = routes["${exchange.requestMethod} ${exchange.requestURI.path}"]
            if (handler == null) 404 to fail("Tidak ditemukan: ${exchange.requestURI.path}")
            else 200 to handler(Request(exchange))
        } catch (e: Exception) {
            500 to fail(e.toString())
        }
        // A ByteArray answer is a file, sent as it is.
        val bytes = if (answer is ByteArray) answer else gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", if (answer is ByteArray) "application/octet-stream" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** The usual envelope of a successful answer. */
fun ok(data: Any?, message: String = "Berhasil") = mapOf("status" to true, "message" to message, "data" to data)

/** The usual envelope of a refusal. */
fun fail(message: String) = mapOf("status" to false, "message" to message)

fun main(args: Array<String>) {
    val server = BackendServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Backend stand-in listening at ${server.url}")
}
