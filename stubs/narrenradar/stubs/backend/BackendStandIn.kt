// Stand-in for the app's backend server (not to be had here): serves on loopback the calls of FirebaseRetrofitClient and RetrofitClient and the Volley order e-mail.
package narrenradar.stubs.backend

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obrivel.narrenradaradmin.ui.client.BackendConfig
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * POST delete-user {uid} and reset-password {uid, newPassword} act on the Firebase Auth stand-in and
 * answer {success, message}, 400 for a password that Auth refuses; POST send-order-email records the order's JSON body and answers 200.
 */
object BackendStandIn {
    private var server: HttpServer? = null
    private val orders = mutableListOf<JsonObject>()

    /** The order e-mails received since the last start, oldest first, as the JSON bodies sent. */
    val sentOrders: List<JsonObject>
        get() = synchronized(orders) { orders.toList() }

    /**
     * Starts the server on 127.0.0.1 (port 0 takes a free one), points BackendConfig.baseUrl at it
     * and returns that base URL. A server already running is stopped first.
     */
    @Synchronized
    fun start(port: Int = 0): String {
        stop()
        synchronized(orders) { orders.clear() }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        route(s, "/delete-user") { body ->
            if (FirebaseAuth.deleteUserByUid(body.text("uid"))) 200 to reply(true, "Benutzer gelöscht")
            else 404 to reply(false, "Kein Benutzer mit dieser UID")
        }
        route(s, "/reset-password") { body ->
            try {
                if (FirebaseAuth.setPasswordByUid(body.text("uid"), body.text("newPassword"))) {
                    200 to reply(true, "Passwort geändert")
                } else {
                    404 to reply(false, "Kein Benutzer mit dieser UID")
                }
            } catch (e: FirebaseAuthException) {
                400 to reply(false, e.message ?: e.errorCode)
            }
        }
        route(s, "/send-order-email") { body ->
            synchronized(orders) { orders.add(body) }
            200 to reply(true, "Bestellung gesendet")
        }
        s.start()
        server = s
        val url = "http://127.0.0.1:${s.address.port}/"
        BackendConfig.baseUrl = url
        return url
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun route(server: HttpServer, path: String, handle: (JsonObject) -> Pair<Int, JsonObject>) {
        server.createContext(path) { exchange ->
            val (status, answer) = try {
                if (exchange.requestMethod != "POST") {
                    405 to reply(false, "Nur POST")
                } else {
                    handle(JsonParser.parseString(exchange.requestBody.reader(Charsets.UTF_8).readText()).asJsonObject)
                }
            } catch (e: RuntimeException) {
                400 to reply(false, "Ungültige Anfrage: ${e.message}")
            }
            val bytes = answer.toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    private fun JsonObject.text(key: String): String =
        get(key)?.takeUnless { it.isJsonNull }?.asString ?: throw IllegalArgumentException("$key fehlt")

    private fun reply(success: Boolean, message: String) = JsonObject().apply {
        addProperty("success", success)
        addProperty("message", message)
    }
}
