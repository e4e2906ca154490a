// Stand-in for the SDK's server, on 127.0.0.1 and a free port: records analytics events, signs in anyone.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue

class StubServer {
    /** X-UA header and body of each `POST /event`. */
    val events = LinkedBlockingQueue<Pair<String, JSONObject>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}"

    init {
        handle("/event") { exchange, body -> events.add(exchange.requestHeaders.getFirst("X-UA") to body); JSONObject() }
        handle("/oauth/token") { _, body ->
            JSONObject().put("kid", UUID.randomUUID()).put("macKey", UUID.randomUUID()).put("scope", body["scope"])
        }
        server.start()
    }

    private fun handle(path: String, reply: (HttpExchange, JSONObject) -> JSONObject) = server.createContext(path) {
        val bytes = reply(it, JSONObject(it.requestBody.reader().readText())).toString().toByteArray()
        it.sendResponseHeaders(200, bytes.size.toLong())
        it.responseBody.use { out -> out.write(bytes) }
    }
}
