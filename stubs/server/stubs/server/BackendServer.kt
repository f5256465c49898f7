// Stand-in for the app's servers (the contract in shared/backend.md beside this repository): one JDK HttpServer on the loopback
// address, port -Dbackend.port (default 8089), serving
//   POST /<Endpoint>                  host 1 (AppController.baseUrl: Retrofit multipart and Volley form posts)
//   GET  /celebritywallpapers/...     host 2 (APIClient.getClient(): ads and wallpapers)
//   GET  /firestore/<collection>      the Firestore config collection read by the Firestore stand-in
//   GET  /images/<name>.png           placeholder pictures; GET /uploads/<file>: uploaded profile photos
//   GET  /__test/state|reset|ads|ping test hooks (also reachable from another class loader or process)
// Start it in-process with BackendServer.start(), or alone with main().
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.net.BindException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlin.system.exitProcess

object BackendServer {

    const val DEFAULT_PORT = 8089

    @JvmStatic
    val port: Int
        get() = System.getProperty("backend.port")?.trim()?.toIntOrNull() ?: DEFAULT_PORT

    /** e.g. http://127.0.0.1:8089/ */
    @JvmStatic
    val baseUrl: String
        get() = "http://${loopbackText()}:$port/"

    /** Prints one line per request when true (-Dbackend.log=true; main() turns it on). */
    @JvmStatic
    @Volatile
    var log: Boolean = System.getProperty("backend.log") == "true"

    private val lock = Any()
    private var server: HttpServer? = null

    /** Set when start() found the port taken: the hooks then reach that server over HTTP. */
    private var remote = false
    private var world: Backend? = null

    private fun world(): Backend = synchronized(lock) { world ?: Backend.load().also { world = it } }

    private fun loopbackText(): String {
        val address = InetAddress.getLoopbackAddress().hostAddress
        return if (address.contains(':')) "[$address]" else address
    }

    /**
     * Starts the server once; later calls do nothing. A port already bound (by an earlier start in
     * another class loader, e.g. a second Robolectric sandbox, or by the server run alone) is not an
     * error: that server answers, and the hooks below talk to it. Returns the base link.
     */
    @JvmStatic
    fun start(): String {
        synchronized(lock) {
            if (server != null) return baseUrl
            world()
            try {
                val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50)
                s.createContext("/", HttpHandler { handle(it) })
                s.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
                // HttpServer's dispatcher thread takes its daemon flag from the thread that starts
                // it: a daemon starter lets test JVMs exit without a stop().
                val starter = Thread { s.start() }
                starter.isDaemon = true
                starter.start()
                starter.join()
                server = s
                remote = false
            } catch (e: BindException) {
                remote = true
                val ping = try { call("__test/ping") } catch (x: Exception) { null }
                if (ping == null) System.err.println("BackendServer: port $port is taken by something else ($e)")
            }
        }
        return baseUrl
    }

    @JvmStatic
    fun stop() {
        synchronized(lock) {
            server?.stop(0)
            server = null
        }
    }

    /** True when this copy of the class owns the listening socket. */
    @JvmStatic
    val isServing: Boolean
        get() = server != null

    /** The key of the Firestore config document; every host-1 endpoint checks security_key against it. */
    @JvmStatic
    val securityKey: String
        get() = world().data.securityKey

    /**
     * What the server stored so far (users, views, shares, likes, favourites, comments, ratings,
     * versions, notifications, tokens). Live when this copy serves; a copy fetched from the serving
     * copy otherwise.
     */
    @JvmStatic
    val state: BackendState
        get() = if (remote) Reply.gson.fromJson(call("__test/state"), BackendState::class.java) else world().state

    /** Reloads the data file and forgets everything stored (including the ads overrides below). */
    @JvmStatic
    fun reset() {
        if (remote) call("__test/reset") else synchronized(lock) { world = Backend.load() }
    }

    /** Test hook: versionCode sent by advertisement/9 (above 17 opens the update dialog); null = data file. */
    @JvmStatic
    var adsVersionCode: String?
        get() = state.adsVersionCode
        set(value) {
            if (remote) call("__test/ads?versionCode=" + URLEncoder.encode(value ?: "", "UTF-8"))
            else synchronized(lock) { world().state.adsVersionCode = value }
        }

    /** Test hook: isForceFullyUpdate sent by advertisement/9; null = data file. */
    @JvmStatic
    var adsForceUpdate: Boolean?
        get() = state.adsForceUpdate
        set(value) {
            if (remote) call("__test/ads?isForceFullyUpdate=" + (value?.toString() ?: ""))
            else synchronized(lock) { world().state.adsForceUpdate = value }
        }

    private fun call(path: String): String {
        val c = URL(baseUrl + path).openConnection() as HttpURLConnection
        c.connectTimeout = 2000
        c.readTimeout = 10000
        try {
            return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally {
            c.disconnect()
        }
    }

    // ---------------------------------------------------------------- HTTP

    private fun handle(ex: HttpExchange) {
        try {
            val reply = try {
                route(ex)
            } catch (e: Exception) {
                e.printStackTrace()
                Reply.json(linkedMapOf("ResponseCode" to 500, "ResponseStatus" to e.toString()), 500)
            }
            if (log) println("BackendServer: ${ex.requestMethod} ${ex.requestURI} -> ${reply.status}")
            ex.responseHeaders.set("Content-Type", reply.contentType)
            ex.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            if (reply.body.isNotEmpty()) ex.responseBody.use { it.write(reply.body) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ex.close()
        }
    }

    private fun notFound(what: String): Reply =
        Reply.json(linkedMapOf("ResponseCode" to 404, "ResponseStatus" to "Not found: $what"), 404)

    private val fileName = Regex("[A-Za-z0-9_.-]+")

    private fun route(ex: HttpExchange): Reply {
        val uri = ex.requestURI
        val path = uri.path ?: "/"
        if (path.startsWith("/images/")) {
            val name = path.removePrefix("/images/").removeSuffix(".png")
            return if (fileName.matches(name)) Reply(200, "image/png", PlaceholderImages.png(name)) else notFound(path)
        }
        if (path.startsWith("/uploads/")) {
            val upload = synchronized(lock) { world().state.uploads[path.removePrefix("/uploads/")] }
            return if (upload != null) Reply(200, upload.contentType, upload.bytes) else notFound(path)
        }
        val host = ex.requestHeaders.getFirst("Host")?.takeIf { it.isNotBlank() } ?: "${loopbackText()}:$port"
        val form = FormParser.parse(ex.requestHeaders.getFirst("Content-Type"), ex.requestBody.readBytes(), uri.rawQuery)
        val request = Request(ex.requestMethod, path, form.fields, form.files, "http://$host/")
        synchronized(lock) {
            val w = world()
            return when {
                path.startsWith("/firestore/") -> w.firestore(path.removePrefix("/firestore/").trim('/'))
                path.startsWith("/celebritywallpapers/") -> w.wallpaperHost(request) ?: notFound(path)
                path.startsWith("/__test/") -> testHook(path.removePrefix("/__test/").trim('/'), request)
                else -> w.host1(path.trim('/'), request) ?: notFound(path)
            }
        }
    }

    private fun testHook(name: String, r: Request): Reply {
        when (name) {
            "state" -> return Reply.json(world().state)
            "reset" -> world = Backend.load()
            "ads" -> {
                val s = world().state
                if (r.fields.containsKey("versionCode")) s.adsVersionCode = r.p("versionCode").ifEmpty { null }
                if (r.fields.containsKey("isForceFullyUpdate")) s.adsForceUpdate = r.p("isForceFullyUpdate").toBooleanStrictOrNull()
            }
            "ping" -> {}
            else -> return notFound(r.path)
        }
        return Reply.json(linkedMapOf("server" to "stubs.server.BackendServer", "port" to port, "ok" to true))
    }

    /** Runs the server alone until the process is stopped. */
    @JvmStatic
    fun main(args: Array<String>) {
        if (System.getProperty("backend.log") == null) log = true
        start()
        if (!isServing) {
            System.err.println("BackendServer: port $port is already in use (another instance?)")
            exitProcess(1)
        }
        println("Backend stand-in listening on $baseUrl")
        println("  host 1: ${baseUrl}<Endpoint>, wallpapers and ads: ${baseUrl}celebritywallpapers/, " +
            "Firestore: ${baseUrl}firestore/BollywoodPlusAppConfig")
        println("  security key: $securityKey")
        CountDownLatch(1).await()
    }
}
