// Part of the backend stand-in (see BackendServer.kt): one parsed request.
package backend

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

class Request(exchange: HttpExchange) {
    /** Header values by lower-case name. */
    val headers: Map<String, String> =
        exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
    val query: Map<String, String> = urlEncoded(exchange.requestURI.rawQuery)
    /** The url-encoded body, or the text parts of a multipart body. */
    val form = HashMap<String, String>()
    /** The file parts of a multipart body: name to (file name, bytes). */
    val files = HashMap<String, Pair<String, ByteArray>>()

    init {
        val body = exchange.requestBody.readBytes()
        val type = headers["content-type"] ?: ""
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(urlEncoded(String(body, Charsets.UTF_8)))
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substringAfter("boundary=").trim('"'))
        }
    }

    fun param(name: String): String? = query[name] ?: form[name]

    /** The user whose token comes in the Authorization header (with or without "Bearer ") or the token parameter. */
    fun user(): JsonObject? {
        val token = headers["authorization"]?.removePrefix("Bearer ")?.trim() ?: param("token") ?: return null
        return Data.load("users").getAsJsonArray("users").map { it.asJsonObject }
            .firstOrNull { it["token"].asString == token }
    }

    private fun urlEncoded(text: String?): Map<String, String> =
        (text ?: "").split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun multipart(body: ByteArray, boundary: String) {
        // Latin-1 keeps every byte as one char, so file contents come back unchanged.
        for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            val split = part.indexOf("\r\n\r\n")
            if (split < 0) continue
            val head = part.substring(0, split)
            val content = part.substring(split + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("""[;\s]name="([^"]*)"""").find(head)?.groupValues?.get(1) ?: continue
            val fileName = Regex("""filename="([^"]*)"""").find(head)?.groupValues?.get(1)
            if (fileName != null) files[name] = fileName to content else form[name] = String(content, Charsets.UTF_8)
        }
    }
}
