package il.zalvovik.superapp

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/** The overlay that the registry stand-in in stubs/ serves. */
internal val standIn get() = File("stubs/registry/overlay/overlay-v1.json").readText()

/** Answers every request with [status] and [body] on 127.0.0.1, and points overlay.url at it. */
internal fun serveOverlay(status: Int, body: String): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
        System.setProperty("overlay.url", "http://127.0.0.1:${address.port}/overlay/overlay-v1.json")
    }

/** Drops RegistryRepository's in-memory overlay, as a new process would start without it. */
internal fun forgetCachedOverlay() =
    RegistryRepository::class.java.getDeclaredField("cached").run { isAccessible = true; set(null, null) }
