// Stand-in for the backend's request parsing: the multipart/form-data bodies that Retrofit/OkHttp
// send (text parts and the profile_image file part), the form-urlencoded bodies of Volley, a JSON
// object body, and the query string.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.URLDecoder

/**
 * Parses a request into a Form: query-string fields go in first, then the body's fields overwrite
 * any with the same name. An empty body adds nothing. A boundary, taken from the Content-Type or
 * from a body whose first line starts with "--", selects multipart: parts with a filename go to
 * files, and the other parts go to fields as UTF-8 text. A JSON type or a body starting with '{'
 * is read as one JSON object, and a body that is not an object adds no fields. Any other body is
 * read as URL-encoded pairs.
 */
class UploadedFile(val fileName: String, val contentType: String, val bytes: ByteArray)

class Form(val fields: Map<String, String>, val files: Map<String, UploadedFile>)

object FormParser {

    fun parse(contentType: String?, body: ByteArray, query: String?): Form {
        val fields = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, UploadedFile>()
        if (!query.isNullOrEmpty()) fields.putAll(urlEncoded(query))
        val type = contentType?.lowercase() ?: ""
        val boundary = boundary(contentType, body)
        when {
            body.isEmpty() -> {}
            boundary != null -> multipart(body, boundary, fields, files)
            type.contains("json") || body.first() == '{'.code.toByte() -> fields.putAll(json(body))
            else -> fields.putAll(urlEncoded(String(body, Charsets.UTF_8)))
        }
        return Form(fields, files)
    }

    /** The boundary from the Content-Type, or from the body's first line when the type lacks it. */
    private fun boundary(contentType: String?, body: ByteArray): String? {
        contentType?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("boundary=", ignoreCase = true) }
            ?.let { return it.substring(9).trim('"') }
        if (body.size > 2 && body[0] == '-'.code.toByte() && body[1] == '-'.code.toByte()) {
            val end = indexOf(body, "\r\n".toByteArray(), 0)
            if (end > 2) return String(body, 2, end - 2, Charsets.ISO_8859_1)
        }
        return null
    }

    private fun multipart(body: ByteArray, boundary: String, fields: MutableMap<String, String>,
                          files: MutableMap<String, UploadedFile>) {
        val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
        val next = "\r\n--$boundary".toByteArray(Charsets.ISO_8859_1)
        var pos = indexOf(body, delimiter, 0)
        while (pos >= 0) {
            pos += delimiter.size
            // "--" after a delimiter closes the body
            if (pos + 1 < body.size && body[pos] == '-'.code.toByte() && body[pos + 1] == '-'.code.toByte()) return
            if (pos + 1 < body.size && body[pos] == '\r'.code.toByte()) pos += 2
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), pos)
            if (headerEnd < 0) return
            val headers = String(body, pos, headerEnd - pos, Charsets.UTF_8).split("\r\n")
            val start = headerEnd + 4
            val end = indexOf(body, next, start).let { if (it < 0) body.size else it }
            val content = body.copyOfRange(start, end)
            var name: String? = null
            var fileName: String? = null
            var partType = "application/octet-stream"
            for (header in headers) {
                val colon = header.indexOf(':')
                if (colon < 0) continue
                val key = header.substring(0, colon).trim().lowercase()
                val value = header.substring(colon + 1).trim()
                if (key == "content-disposition") {
                    name = param(value, "name")
                    fileName = param(value, "filename")
                } else if (key == "content-type") {
                    partType = value
                }
            }
            if (name != null) {
                if (fileName != null) files[name] = UploadedFile(fileName, partType, content)
                else fields[name] = String(content, Charsets.UTF_8)
            }
            if (end >= body.size) return
            pos = end + 2
        }
    }

    /** A parameter of a Content-Disposition value, e.g. name="user_id". */
    private fun param(disposition: String, key: String): String? {
        for (piece in disposition.split(';')) {
            val p = piece.trim()
            if (p.startsWith("$key=", ignoreCase = true)) return p.substring(key.length + 1).trim().trim('"')
        }
        return null
    }

    private fun urlEncoded(text: String): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        for (pair in text.split('&')) {
            if (pair.isEmpty()) continue
            val eq = pair.indexOf('=')
            val key = if (eq < 0) pair else pair.substring(0, eq)
            val value = if (eq < 0) "" else pair.substring(eq + 1)
            map[URLDecoder.decode(key, "UTF-8")] = URLDecoder.decode(value, "UTF-8")
        }
        return map
    }

    private fun json(body: ByteArray): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        try {
            val obj = Gson().fromJson(String(body, Charsets.UTF_8), JsonObject::class.java) ?: return map
            for ((key, value) in obj.entrySet()) {
                map[key] = if (value.isJsonPrimitive) value.asString else if (value.isJsonNull) "" else value.toString()
            }
        } catch (e: Exception) {
            // not a JSON object: no fields
        }
        return map
    }

    fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        if (pattern.isEmpty()) return from
        var i = maxOf(from, 0)
        val last = data.size - pattern.size
        outer@ while (i <= last) {
            for (j in pattern.indices) {
                if (data[i + j] != pattern[j]) {
                    i++
                    continue@outer
                }
            }
            return i
        }
        return -1
    }
}
