// Stand-in for the backend's image storage (news, gossip, posters, cast, wallpapers): every
// /images/<name>.png is a small PNG drawn with javax.imageio, one colour per name, shaped by what
// the name is for (portrait wallpapers and posters, square people, landscape otherwise).
package stubs.server

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

object PlaceholderImages {

    private val cache = ConcurrentHashMap<String, ByteArray>()

    fun png(name: String): ByteArray = cache.getOrPut(name) { draw(name) }

    private fun size(name: String): Pair<Int, Int> = when {
        name.startsWith("wall") -> 180 to 320
        name.startsWith("user_") || name.startsWith("cast_") || name.startsWith("singer_") ||
            name.startsWith("songcat_") -> 160 to 160
        Regex("review_\\d+").matches(name) -> 200 to 300
        else -> 320 to 180
    }

    private fun draw(name: String): ByteArray {
        val (w, h) = size(name)
        val hue = (name.hashCode() and 0x7fffffff) % 360 / 360f
        val base = java.awt.Color.HSBtoRGB(hue, 0.45f, 0.80f)
        val band = java.awt.Color.HSBtoRGB(hue, 0.30f, 0.92f)
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            for (x in 0 until w) {
                // a lighter diagonal band, so that the picture is not one flat colour
                val d = (x + y) % (w + h) - (w + h) / 3
                pixels[y * w + x] = if (d in 0 until (w + h) / 8) band else base
            }
        }
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        image.setRGB(0, 0, w, h, pixels, 0, w)
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return out.toByteArray()
    }
}
