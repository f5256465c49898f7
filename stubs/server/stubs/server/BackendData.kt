// Stand-in for the app's backend catalogue: the read-only content that the real server keeps in its
// database, loaded from stubs/server/data/backend.json (Gson). What users change lives in BackendState.
package stubs.server

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.File

class AdsData(
    val status: String = "Enable",
    val advertisementType: String = "",
    val facebookBanner: String = "",
    val facebookInterstitial: String = "",
    val facebookRewardedVideo: String = "",
    val facebookMediumRectangle: String = "",
    val firstClickCount: String = "0",
    val versionCode: String = "0",
    val isForceFullyUpdate: Boolean = false
)

class SeedUser(
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("login_type") val loginType: String = "",
    /** null for an account whose server row has no unique value. */
    val unique: String? = "",
    val username: String = "",
    val city: String = "",
    val gender: String = "",
    val photo: String = ""
)

class NewsItem(
    val id: String = "",
    val title: String = "",
    val desc: String = "",
    val image: String = "",
    val media: String = "Image",
    val video: String = "",
    val trending: String = "no",
    val date: String = "",
    @SerializedName("extra_images") val extraImages: List<String> = emptyList(),
    @SerializedName("extra_video") val extraVideo: String = "",
    val views: Int = 0,
    val likes: Int = 0,
    val shares: Int = 0,
    val comments: Int = 0
)

class SeedComment(
    @SerializedName("user_id") val userId: String = "",
    val comment: String = "",
    val date: String = ""
)

class GossipItem(
    val id: String = "",
    val title: String = "",
    val desc: String = "",
    val image: String = "",
    val date: String = "",
    @SerializedName("extra_images") val extraImages: List<String> = emptyList(),
    @SerializedName("extra_video") val extraVideo: String = "",
    val views: Int = 0,
    val likes: Int = 0,
    val shares: Int = 0,
    val comments: List<SeedComment> = emptyList()
)

class TrailerItem(
    val id: String = "",
    val title: String = "",
    val video: String = "",
    val date: String = "",
    val release: String = "",
    val views: Int = 0,
    val likes: Int = 0,
    val shares: Int = 0,
    val comments: Int = 0
)

/** A song: listed by the Volley song endpoints and, as a video song, by GetVideoSongs. */
class SongItem(
    val id: String = "",
    val title: String = "",
    val video: String = "",
    val date: String = "",
    val release: String = "",
    val cast: List<String> = emptyList(),
    val categories: List<String> = emptyList(),
    val singers: List<String> = emptyList(),
    val views: Int = 0,
    val likes: Int = 0,
    val shares: Int = 0
)

/** Cast member, singer or song category: an id, a name and an image name. */
class Person(val id: String = "", val name: String = "", val image: String = "")

class RoleItem(val id: String = "", val role: String = "")

class CriticItem(val title: String = "", val description: String = "", val value: String = "0.0")

class SeedRating(
    @SerializedName("user_id") val userId: String = "",
    val value: String = "0.0",
    val text: String = "",
    val date: String = ""
)

class ReviewItem(
    val id: String = "",
    val title: String = "",
    val banner: String = "",
    val language: String = "",
    val certificate: String = "",
    val genre: String = "",
    val release: String = "",
    val runtime: String = "",
    val upcoming: Boolean = false,
    val trailer: String = "",
    val desc: String = "",
    val cast: List<RoleItem> = emptyList(),
    val videos: List<String> = emptyList(),
    val images: List<String> = emptyList(),
    val critics: List<CriticItem> = emptyList(),
    val ratings: List<SeedRating> = emptyList()
)

/** A box-office list; metric names the india_market_data / worldwide_collection_data key it ranks by. */
class BoxOfficeCategory(
    val id: String = "",
    val name: String = "",
    val color: String = "#000000",
    val title: String = "",
    val desc: String = "",
    val limit: String = "10",
    val metric: String = ""
)

class BoxOfficeMovie(
    val id: String = "",
    val name: String = "",
    val release: String = "",
    val order: String = "0",
    val india: LinkedHashMap<String, String> = LinkedHashMap(),
    val world: LinkedHashMap<String, String> = LinkedHashMap(),
    val days: List<String> = emptyList()
) {
    /** The value of a metric from either table, or "" when the movie has none. */
    fun metric(name: String): String = india[name] ?: world[name] ?: ""

    val year: String get() = release.takeLast(4)
}

class BoxOfficeData(
    val categories: List<BoxOfficeCategory> = emptyList(),
    val movies: List<BoxOfficeMovie> = emptyList()
)

/** A wallpaper category; its wallpapers are generated from count (the first `new` are flagged new). */
class WallpaperCategory(val id: Int = 0, val name: String = "", val count: Int = 0, val new: Int = 0)

class Wallpaper(
    val id: Int,
    val categoryId: Int,
    val categoryName: String,
    val image: String,
    val isNew: Int,
    val createdRank: Int,
    val popularity: Int
)

class BackendData(
    val securityKey: String = "",
    val ads: AdsData = AdsData(),
    val users: List<SeedUser> = emptyList(),
    val news: List<NewsItem> = emptyList(),
    val gossip: List<GossipItem> = emptyList(),
    val trailers: List<TrailerItem> = emptyList(),
    val songs: List<SongItem> = emptyList(),
    val cast: List<Person> = emptyList(),
    val singers: List<Person> = emptyList(),
    val songCategories: List<Person> = emptyList(),
    val reviews: List<ReviewItem> = emptyList(),
    val boxOffice: BoxOfficeData = BoxOfficeData(),
    val wallpaperCategories: List<WallpaperCategory> = emptyList(),
    val wallpaperPageSize: Int = 20
) {
    /**
     * Wallpapers generated from the categories: ids run across categories, the recent order
     * interleaves the categories, and the popularity is a fixed spread derived from the id.
     */
    @Transient
    private var generated: List<Wallpaper>? = null

    val wallpapers: List<Wallpaper>
        get() {
            generated?.let { return it }
            val list = ArrayList<Wallpaper>()
            var id = 1
            val cats = wallpaperCategories
            for ((c, cat) in cats.withIndex()) {
                for (i in 0 until cat.count) {
                    list.add(Wallpaper(id, cat.id, cat.name, "wall_${cat.id}_${i + 1}",
                        if (i < cat.new) 1 else 0, i * cats.size + c, (id * 7919) % 997))
                    id++
                }
            }
            generated = list
            return list
        }

    companion object {
        private const val DATA_PATH = "stubs/server/data/backend.json"

        fun load(): BackendData = Gson().fromJson(readText(), BackendData::class.java)

        /**
         * The data file: -Dbackend.data, else a backend.json on the class path, else
         * stubs/server/data/backend.json above the working folder or above the compiled classes.
         */
        private fun readText(): String {
            System.getProperty("backend.data")?.let { return File(it).readText() }
            BackendData::class.java.getResourceAsStream("/backend.json")?.use {
                return it.reader(Charsets.UTF_8).readText()
            }
            val starts = mutableListOf(File("").absoluteFile)
            try {
                BackendData::class.java.protectionDomain?.codeSource?.location?.toURI()?.let { starts.add(File(it)) }
            } catch (e: Exception) {
                // no code source: the working folder is enough
            }
            for (start in starts) {
                var dir: File? = start
                while (dir != null) {
                    val f = File(dir, DATA_PATH)
                    if (f.isFile) return f.readText()
                    dir = dir.parentFile
                }
            }
            error("backend.json not found: run from the project folder or set -Dbackend.data=<path>")
        }
    }
}
