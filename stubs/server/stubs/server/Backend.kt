// Stand-in for the app's backend logic: every endpoint of both hosts (AppController.baseUrl and the
// wallpaper/ads host of APIClient.getClient()) plus the Firestore config collection, computed from
// the catalogue (BackendData) and what users did so far (BackendState). Field names follow the
// app's Gson models (objects/, pojo/) and its org.json readers (services/, BoxOffice* activities).
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class Request(
    val method: String,
    /** Decoded path, e.g. /GetNews or /celebritywallpapers/test2/3. */
    val path: String,
    val fields: Map<String, String>,
    val files: Map<String, UploadedFile>,
    /** This server as the client reached it, e.g. http://127.0.0.1:8089/ (image links start here). */
    val base: String
) {
    fun p(name: String): String = fields[name]?.trim() ?: ""

    fun int(name: String, default: Int): Int = p(name).toIntOrNull() ?: default
}

class Reply(val status: Int, val contentType: String, val body: ByteArray) {
    companion object {
        val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

        fun json(value: Any?, status: Int = 200): Reply =
            Reply(status, "application/json; charset=utf-8", gson.toJson(value).toByteArray(Charsets.UTF_8))
    }
}

class Backend(val data: BackendData, val state: BackendState) {

    /** Base link of the request being answered (all answers run under BackendServer's lock). */
    private var base = ""

    private fun obj(vararg pairs: Pair<String, Any?>): LinkedHashMap<String, Any?> = linkedMapOf(*pairs)

    private fun img(name: String): String = if (name.isEmpty()) "" else "${base}images/$name.png"

    private fun flag(on: Boolean): String = if (on) "1" else "0"

    private fun matches(text: String, query: String): Boolean = query.isEmpty() || text.contains(query, ignoreCase = true)

    /** One page; page_no counts from 0 as the app sends it (NewsFragment, ReviewsFragment, ...). */
    private fun <T> page(list: List<T>, r: Request, defaultSize: Int): List<T> {
        val size = r.int("page_size", defaultSize).coerceAtLeast(1)
        val from = r.int("page_no", 0).coerceAtLeast(0).toLong() * size
        if (from >= list.size) return emptyList()
        return list.subList(from.toInt(), minOf(list.size.toLong(), from + size).toInt())
    }

    private fun now(): String = serverDate.format(Date())

    private fun round1(v: Double): Double = Math.round(v * 10) / 10.0

    // ---------------------------------------------------------------- reply wrappers

    /** Retrofit (Gson) endpoints: ResponseCode is a number and the HTTP status follows it. */
    private fun ok(responseData: Any?, status: String = "Success"): Reply =
        Reply.json(obj("ResponseCode" to 200, "ResponseStatus" to status, "ResponseData" to responseData))

    private fun done(status: String): Reply = ok(obj(), status)

    private fun fail(code: Int, status: String): Reply =
        Reply.json(obj("ResponseCode" to code, "ResponseStatus" to status, "ResponseData" to null), code)

    /** Raw-JSON and Volley endpoints: the app reads ResponseCode as the text "200"; HTTP is 200. */
    private fun okText(fields: Map<String, Any?>, status: String = "Success"): Reply =
        Reply.json(obj("ResponseCode" to "200", "ResponseStatus" to status) + fields)

    private fun failText(code: Int, status: String): Reply =
        Reply.json(obj("ResponseCode" to code.toString(), "ResponseStatus" to status, "ResponseData" to emptyList<Any>()))

    // ---------------------------------------------------------------- host 1 routing

    private val gsonEndpoints: Map<String, (Request) -> Reply> = mapOf(
        "UserLogin" to this::userLogin,
        "get_user_profile" to this::getUserProfile,
        "update_user_profile" to this::updateUserProfile,
        "delete_profile_image" to this::deleteProfileImage,
        "update_user_version" to this::updateUserVersion,
        "set_notification_analytic" to this::setNotificationAnalytic,
        "SetFirebaseToken" to this::setFirebaseToken,
        "GetNews" to this::getNews,
        "GetNewsByNewsId" to this::getNewsById,
        "SetNewsViewShare" to { r: Request -> viewShare(r, NEWS) },
        "SetNewsLikeDislike" to { r: Request -> like(r, NEWS, false) },
        "SetNewsLikeDislikeOriginal" to { r: Request -> like(r, NEWS, true) },
        "GetGossip" to this::getGossip,
        "GetGossipById" to this::getGossipById,
        "SetGossipViewShare" to { r: Request -> viewShare(r, GOSSIP) },
        "SetGossipLikeDislike" to { r: Request -> like(r, GOSSIP, false) },
        "SetGossipLikeDislikeOriginal" to this::gossipLikeOrComment,
        "get_trending" to this::getTrending,
        "GetTrailerVideo" to this::getTrailers,
        "GetTrailerVideoByTrailerVideoId" to this::getTrailerById,
        "SetTrailerVideoViewShare" to { r: Request -> viewShare(r, TRAILER) },
        "SetTrailerVideoLikeDislike" to { r: Request -> like(r, TRAILER, false) },
        "SetTrailerVideoLikeDislikeOriginal" to { r: Request -> like(r, TRAILER, true) },
        "GetVideoSongs" to this::getVideoSongs,
        "GetVideoSongByVideoSongId" to this::getVideoSongById,
        "SetVideoSongViewShare" to { r: Request -> viewShare(r, VIDEO) },
        "SetVideoSongLikeDislike" to { r: Request -> like(r, VIDEO, false) },
        "SetVideoSongLikeDislikeOriginal" to { r: Request -> like(r, VIDEO, true) },
        "GetReviews_v_7" to { r: Request -> getReviews(r, false) },
        "GetReviews_upcomming_v_7" to { r: Request -> getReviews(r, true) },
        "GetReviewByReviewId" to this::getReviewById,
        "GetReviewCriticsRatingByReviewId" to this::getCriticRatings,
        "GetReviewUserRatingByReviewId" to this::getUserRatings,
        "AddUserRatingOfReview" to this::addUserRating,
        "box_office_get_category" to this::boxOfficeCategories,
        "get_movie_year_by_category" to this::boxOfficeYears
    )

    private val textEndpoints: Map<String, (Request) -> Reply> = mapOf(
        "box_office_get_movie_by_cat_id" to this::boxOfficeMovies,
        "box_office_get_all_collection_of_movie_by_id" to this::boxOfficeCollection,
        "GetSongs" to this::getSongsHome,
        "GetSongsCategory" to { r: Request -> songGroupPage(r, data.songCategories, { it.categories }, "category_info", "category") },
        "GetSongsTopCast" to { r: Request -> songGroupPage(r, data.cast, { it.cast }, "cast_info", "cast") },
        "GetSongsTopSinger" to { r: Request -> songGroupPage(r, data.singers, { it.singers }, "singer_info", "singer") },
        "GetSongsByCastId" to { r: Request -> songsBy(r, r.p("cast_id")) { it.cast } },
        "GetSongsByCategoryId" to { r: Request -> songsBy(r, r.p("category_id")) { it.categories } },
        "GetSongsBySingerId" to { r: Request -> songsBy(r, r.p("singer_id")) { it.singers } }
    )

    /** Answers POST /<endpoint> of host 1, or null when there is no such endpoint. */
    fun host1(name: String, r: Request): Reply? {
        base = r.base
        gsonEndpoints[name]?.let { handler ->
            if (r.p("security_key") != data.securityKey) return fail(401, "Invalid security key")
            return handler(r)
        }
        textEndpoints[name]?.let { handler ->
            if (r.p("security_key") != data.securityKey) return failText(401, "Invalid security key")
            return handler(r)
        }
        return null
    }

    // ---------------------------------------------------------------- users and profiles

    private fun photoUrl(u: UserRecord?): String {
        val photo = u?.photo ?: return ""
        return when {
            photo.isEmpty() -> ""
            photo.startsWith("http://") || photo.startsWith("https://") -> photo
            photo.contains('/') -> base + photo
            else -> img(photo)
        }
    }

    private fun userInfo(u: UserRecord) = obj(
        "user_id" to u.userId, "login_type" to u.loginType, "unique" to u.unique, "username" to u.username,
        "profile_photo_url" to u.photo?.let { photoUrl(u) }, "city" to u.city, "gender" to u.gender, "mobile_no" to u.mobileNo
    )

    /** objects.UserProfileData: ResponseCode and user_info at the top level, not under ResponseData. */
    private fun profileReply(u: UserRecord, status: String): Reply =
        Reply.json(obj("ResponseCode" to 200, "ResponseStatus" to status, "user_info" to userInfo(u)))

    private fun loggedIn(r: Request): String? = r.p("user_id").takeIf { it.isNotEmpty() && it != "0" }

    private fun userLogin(r: Request): Reply {
        val type = r.p("login_type")
        val unique = r.p("unique_id").ifEmpty { r.p("mobile_no") }
        if (type.isEmpty() || unique.isEmpty()) return fail(400, "login_type and unique_id are required")
        var user = state.users.values.firstOrNull { it.loginType.equals(type, true) && it.unique == unique }
        val created = user == null
        if (user == null) {
            user = UserRecord(userId = (state.nextUserId++).toString(), loginType = type, unique = unique,
                mobileNo = r.p("mobile_no"), username = r.fields["username"]?.trim(), photo = r.fields["profile_photo_url"]?.trim())
            state.users[user.userId] = user
        }
        if (user.mobileNo.isEmpty()) user.mobileNo = r.p("mobile_no")
        if (r.p("device_id").isNotEmpty()) user.deviceId = r.p("device_id")
        if (r.p("firebase_token").isNotEmpty()) user.firebaseToken = r.p("firebase_token")
        if (user.deviceId.isNotEmpty() && user.firebaseToken.isNotEmpty()) state.firebaseTokens[user.deviceId] = user.firebaseToken
        return ok(obj("user_info" to userInfo(user)), if (created) "User registered" else "User logged in")
    }

    private fun getUserProfile(r: Request): Reply {
        val u = state.users[r.p("user_id")] ?: return fail(404, "User not found")
        return profileReply(u, "Success")
    }

    private fun updateUserProfile(r: Request): Reply {
        val u = state.users[r.p("user_id")] ?: return fail(404, "User not found")
        if (r.fields.containsKey("username")) u.username = r.p("username")
        if (r.fields.containsKey("city")) u.city = r.p("city")
        if (r.fields.containsKey("gender")) u.gender = r.p("gender")
        val file = r.files["profile_image"]
        if (file != null && file.bytes.isNotEmpty()) {
            val b = file.bytes
            val (ext, type) = when {
                b.size > 3 && b[0] == 0x89.toByte() && b[1] == 'P'.code.toByte() -> "png" to "image/png"
                b.size > 2 && b[0] == 0xFF.toByte() && b[1] == 0xD8.toByte() -> "jpg" to "image/jpeg"
                else -> file.fileName.substringAfterLast('.', "bin") to file.contentType
            }
            removeUpload(u)
            val name = "profile_${u.userId}_${System.currentTimeMillis()}.$ext"
            state.uploads[name] = Upload(type, b)
            u.photo = "uploads/$name"
        }
        return profileReply(u, "Profile updated successfully")
    }

    private fun removeUpload(u: UserRecord) {
        if (u.photo.orEmpty().startsWith("uploads/")) state.uploads.remove(u.photo.orEmpty().removePrefix("uploads/"))
    }

    private fun deleteProfileImage(r: Request): Reply {
        val u = state.users[r.p("user_id")] ?: return fail(404, "User not found")
        removeUpload(u)
        u.photo = ""
        return profileReply(u, "Profile image deleted successfully")
    }

    private fun updateUserVersion(r: Request): Reply {
        if (r.p("version").isEmpty()) return fail(400, "version is required")
        state.appVersions[r.p("user_id").ifEmpty { "0" }] = r.p("version")
        return done("Version updated")
    }

    private fun setNotificationAnalytic(r: Request): Reply {
        if (r.p("n_type").isEmpty()) return fail(400, "n_type is required")
        state.notifications.add(NotificationRecord(r.p("n_type"), r.p("post_id"), now()))
        return done("Notification click saved")
    }

    private fun setFirebaseToken(r: Request): Reply {
        if (r.p("device_id").isEmpty()) return fail(400, "device_id is required")
        state.firebaseTokens[r.p("device_id")] = r.p("firebase_token")
        return done("Token saved")
    }

    // ---------------------------------------------------------------- views, shares, likes

    /** Views or Share holds the item id (the other is ""): one more view or share. */
    private fun viewShare(r: Request, kind: String): Reply {
        val viewId = r.p("Views")
        val shareId = r.p("Share")
        if (viewId.isEmpty() && shareId.isEmpty()) return fail(400, "Views or Share is required")
        for (id in listOf(viewId, shareId)) if (id.isNotEmpty() && !exists(kind, id)) return fail(404, "No such item")
        if (viewId.isNotEmpty()) state.count(state.views, kind, viewId)
        if (shareId.isNotEmpty()) state.count(state.shares, kind, shareId)
        return done(if (viewId.isNotEmpty()) "View counted" else "Share counted")
    }

    /**
     * Likes holds the id to like, Dislikes the id to unlike (NewsDetailActivity and the others
     * clear the other one). original: the like of the *LikeDislikeOriginal endpoints; else the
     * favourite of the *LikeDislike endpoints.
     */
    private fun like(r: Request, kind: String, original: Boolean): Reply {
        val user = loggedIn(r) ?: return fail(401, "Please login to continue")
        val likeId = r.p("Likes")
        val unlikeId = r.p("Dislikes")
        val id = likeId.ifEmpty { unlikeId }
        if (id.isEmpty()) return fail(400, "Likes or Dislikes is required")
        if (!exists(kind, id)) return fail(404, "No such item")
        state.mark(if (original) state.likes else state.favourites, kind, id, user, likeId.isNotEmpty())
        return done(if (likeId.isNotEmpty()) "Liked" else "Unliked")
    }

    private fun exists(kind: String, id: String): Boolean = when (kind) {
        NEWS -> data.news.any { it.id == id }
        GOSSIP -> data.gossip.any { it.id == id }
        TRAILER -> data.trailers.any { it.id == id }
        VIDEO -> data.songs.any { it.id == id }
        else -> false
    }

    private fun totals(kind: String, id: String, views: Int, likes: Int, shares: Int) = Triple(
        (views + state.viewCount(kind, id)).toString(),
        (likes + state.likeCount(kind, id)).toString(),
        (shares + state.shareCount(kind, id)).toString()
    )

    /** The items after this one in the list order (wrapping), as "related" items. */
    private fun <T> related(list: List<T>, item: T, count: Int = 5): List<T> {
        val i = list.indexOf(item)
        return (1..minOf(count, list.size - 1)).map { list[(i + it) % list.size] }
    }

    // ---------------------------------------------------------------- news

    private fun newsSorted() = data.news.sortedByDescending { it.date }

    private fun newsInfo(n: NewsItem, user: String): LinkedHashMap<String, Any?> {
        val (views, likes, shares) = totals(NEWS, n.id, n.views, n.likes, n.shares)
        return obj(
            "news_id" to n.id, "media_type" to n.media, "news_video_link" to n.video, "news_image" to img(n.image),
            "is_trending" to n.trending, "is_like" to flag(state.isFavourite(NEWS, n.id, user)),
            "is_like_original" to flag(state.isLiked(NEWS, n.id, user)), "news_title" to n.title,
            "news_desc" to n.desc, "news_create_date" to n.date, "total_view" to views, "total_like" to likes,
            "total_share" to shares, "total_comment" to n.comments.toString()
        )
    }

    private fun getNews(r: Request): Reply {
        val list = newsSorted().filter { matches(it.title, r.p("SearchText")) }
        val items = page(list, r, 10).map { newsInfo(it, r.p("user_id")) }
        return ok(obj("news_info" to items), if (items.isEmpty()) "No record found" else "Success")
    }

    private fun getNewsById(r: Request): Reply {
        val sorted = newsSorted()
        val n = sorted.firstOrNull { it.id == r.p("news_id") } ?: return fail(404, "News not found")
        val info = newsInfo(n, r.p("user_id"))
        info["extra_images"] = n.extraImages.mapIndexed { i, name -> obj("image_id" to "${n.id}_${i + 1}", "image" to img(name)) }
        info["extra_video_link"] = n.extraVideo
        info["related_news"] = related(sorted, n).map {
            val (views, likes, shares) = totals(NEWS, it.id, it.views, it.likes, it.shares)
            obj("news_id" to it.id, "news_title" to it.title, "news_desc" to it.desc, "news_image" to img(it.image),
                "news_video_link" to it.video, "news_create_date" to it.date, "total_view" to views,
                "total_like" to likes, "total_share" to shares, "total_comment" to it.comments.toString(),
                "media_type" to it.media)
        }
        return ok(obj("news_info" to info))
    }

    @Suppress("UNUSED_PARAMETER")
    private fun getTrending(r: Request): Reply {
        val items = newsSorted().filter { it.trending.equals("yes", true) }.mapIndexed { i, n ->
            obj("trending_id" to (i + 1).toString(), "trending_title" to n.title, "media_type" to n.media,
                "media_link" to if (n.media.equals("Video", true)) n.video else img(n.image),
                "news_title" to n.title, "news_desc" to n.desc, "news_id" to n.id)
        }
        return ok(obj("data" to items))
    }

    // ---------------------------------------------------------------- gossip

    private fun gossipSorted() = data.gossip.sortedByDescending { it.date }

    private fun gossipComments(id: String): List<CommentRecord> = state.comments[id] ?: emptyList()

    private fun gossipInfo(g: GossipItem, user: String): LinkedHashMap<String, Any?> {
        val (views, likes, shares) = totals(GOSSIP, g.id, g.views, g.likes, g.shares)
        val comments = gossipComments(g.id)
        return obj(
            "gossip_id" to g.id, "title" to g.title, "description" to g.desc, "image" to img(g.image),
            "create_date" to g.date, "total_view" to views, "total_like" to likes, "total_share" to shares,
            "total_comment" to comments.size.toString(), "GossipIsLike" to flag(state.isFavourite(GOSSIP, g.id, user)),
            "GossipIsLikeOriginal" to flag(state.isLiked(GOSSIP, g.id, user)),
            "is_comment" to flag(comments.any { it.userId == user })
        )
    }

    private fun getGossip(r: Request): Reply {
        val list = gossipSorted().filter { matches(it.title, r.p("SearchText")) }
        val items = page(list, r, 20).map { gossipInfo(it, r.p("user_id")) }
        return ok(obj("news_info" to items), if (items.isEmpty()) "No record found" else "Success")
    }

    private fun getGossipById(r: Request): Reply {
        val sorted = gossipSorted()
        val g = sorted.firstOrNull { it.id == r.p("gossip_id") } ?: return fail(404, "Gossip not found")
        val info = gossipInfo(g, r.p("user_id"))
        info["extra_video_link"] = g.extraVideo
        info["extra_images"] = g.extraImages.mapIndexed { i, name -> obj("image_id" to "${g.id}_${i + 1}", "image" to img(name)) }
        info["commets"] = gossipComments(g.id).reversed().map {
            val u = state.users[it.userId]
            obj("comment_id" to it.commentId, "image" to photoUrl(u), "user_id" to it.userId, "comment" to it.comment,
                "user_name" to (u?.username ?: ""), "create_date" to it.createDate)
        }
        info["related_gossip"] = related(sorted, g).map {
            val (views, likes, shares) = totals(GOSSIP, it.id, it.views, it.likes, it.shares)
            obj("gossip_id" to it.id, "title" to it.title, "description" to it.desc, "image" to img(it.image),
                "create_date" to it.date, "total_like" to likes, "total_share" to shares,
                "total_comment" to gossipComments(it.id).size.toString(), "total_view" to views)
        }
        return ok(obj("gossip_info" to info))
    }

    /** GossipRepository sends comments here too: gossip_id and comment instead of Likes/Dislikes. */
    private fun gossipLikeOrComment(r: Request): Reply {
        if (!r.fields.containsKey("comment") && !r.fields.containsKey("gossip_id")) return like(r, GOSSIP, true)
        val user = loggedIn(r) ?: return fail(401, "Please login to continue")
        val id = r.p("gossip_id")
        if (!exists(GOSSIP, id)) return fail(404, "Gossip not found")
        val text = r.p("comment")
        if (text.isEmpty()) return fail(400, "Please enter your comments")
        state.comments.getOrPut(id) { ArrayList() }
            .add(CommentRecord((state.nextCommentId++).toString(), user, text, now()))
        return done("Comment is added successfully")
    }

    // ---------------------------------------------------------------- trailers

    private fun trailersSorted() = data.trailers.sortedByDescending { it.date }

    private fun trailerInfo(t: TrailerItem, user: String?): LinkedHashMap<String, Any?> {
        val (views, likes, shares) = totals(TRAILER, t.id, t.views, t.likes, t.shares)
        val info = obj(
            "video_id" to t.id, "video_link" to t.video, "title" to t.title, "create_date" to t.date,
            "release_date" to t.release, "trailerVideoIsLike" to flag(user != null && state.isFavourite(TRAILER, t.id, user)),
            "trailerVideoTotalLike" to likes, "trailerVideoTotalView" to views,
            "trailerVideoTotalComment" to t.comments.toString(), "trailerVideoTotalShare" to shares
        )
        if (user != null) info["trailerVideoIsLikeOriginal"] = flag(state.isLiked(TRAILER, t.id, user))
        return info
    }

    private fun getTrailers(r: Request): Reply {
        val list = trailersSorted().filter { matches(it.title, r.p("SearchText")) }
        val items = page(list, r, 30).map { trailerInfo(it, r.p("user_id")) }
        return ok(obj("trailer_info" to items), if (items.isEmpty()) "No record found" else "Success")
    }

    private fun getTrailerById(r: Request): Reply {
        val sorted = trailersSorted()
        val t = sorted.firstOrNull { it.id == r.p("trailer_video_id") } ?: return fail(404, "Trailer not found")
        val info = trailerInfo(t, r.p("user_id"))
        info["trailerRelatedVideo"] = related(sorted, t).map { trailerInfo(it, null).apply { this["trailerVideoIsLike"] = flag(state.isFavourite(TRAILER, it.id, r.p("user_id"))) } }
        return ok(obj("trailer_info" to info))
    }

    // ---------------------------------------------------------------- video songs

    private fun songsSorted() = data.songs.sortedByDescending { it.date }

    private fun videoInfo(s: SongItem, user: String, detail: Boolean = true): LinkedHashMap<String, Any?> {
        val (views, likes, shares) = totals(VIDEO, s.id, s.views, s.likes, s.shares)
        val info = obj(
            "video_id" to s.id, "video_link" to s.video, "title" to s.title, "create_date" to s.date,
            "release_date" to s.release, "VideoIsLike" to flag(state.isFavourite(VIDEO, s.id, user)),
            "VideoTotalLike" to likes, "VideoTotalView" to views, "VideoTotalComment" to "0", "VideoTotalShare" to shares
        )
        if (detail) info["VideoIsLikeOriginal"] = flag(state.isLiked(VIDEO, s.id, user))
        return info
    }

    private fun getVideoSongs(r: Request): Reply {
        val list = songsSorted().filter { matches(it.title, r.p("SearchText")) }
        val items = page(list, r, 30).map { videoInfo(it, r.p("user_id")) }
        return ok(obj("video_info" to items), if (items.isEmpty()) "No record found" else "Success")
    }

    private fun getVideoSongById(r: Request): Reply {
        val sorted = songsSorted()
        val s = sorted.firstOrNull { it.id == r.p("video_id") } ?: return fail(404, "Video not found")
        val info = videoInfo(s, r.p("user_id"))
        info["RelatedVideo"] = related(sorted, s).map { videoInfo(it, r.p("user_id"), false) }
        return ok(obj("video_info" to info))
    }

    // ---------------------------------------------------------------- reviews

    private fun releaseTime(rv: ReviewItem): Long =
        try { listDate.parse(rv.release)?.time ?: 0L } catch (e: Exception) { 0L }

    private fun ratingsOf(id: String): List<RatingRecord> = state.ratings[id] ?: emptyList()

    private fun criticAverage(rv: ReviewItem): Double =
        if (rv.critics.isEmpty()) 0.0 else round1(rv.critics.map { it.value.toDoubleOrNull() ?: 0.0 }.average())

    /** Users rate on the same 0-10 scale as critics (the app halves both for its 5-star bars). */
    private fun userAverage(id: String): Double {
        val ratings = ratingsOf(id)
        return if (ratings.isEmpty()) 0.0 else round1(ratings.map { it.value.toDoubleOrNull() ?: 0.0 }.average())
    }

    private fun person(list: List<Person>, id: String): Person = list.firstOrNull { it.id == id } ?: Person(id)

    private fun reviewInfo(rv: ReviewItem, user: String, detail: Boolean): LinkedHashMap<String, Any?> {
        val info = obj(
            "review_id" to rv.id, "movie_banner" to img(rv.banner), "review_title" to rv.title,
            "cast" to rv.cast.take(3).joinToString(", ") { person(data.cast, it.id).name },
            "critic_rating" to if (detail) criticAverage(rv).toString() else criticAverage(rv),
            "total_critics_rating" to rv.critics.size.toString(), "user_rating" to userAverage(rv.id).toString(),
            "total_users_rating" to ratingsOf(rv.id).size.toString(),
            "is_rated" to flag(ratingsOf(rv.id).any { it.userId == user }),
            "movie_language" to rv.language, "movie_certificate" to rv.certificate, "movie_type" to rv.genre,
            "release_date" to rv.release, "running_time" to rv.runtime, "movie_trailer" to rv.trailer,
            "review_description" to rv.desc, "create_date" to serverDate.format(Date(releaseTime(rv)))
        )
        if (detail) {
            info["cast"] = rv.cast.map {
                val p = person(data.cast, it.id)
                obj("cast_id" to p.id, "cast_image" to img(p.image), "full_name" to p.name, "role_name" to it.role)
            }
            info["videos"] = rv.videos.mapIndexed { i, v ->
                obj("video_id" to v, "video_link" to v, "video_title" to "${rv.title} | Video ${i + 1}")
            }
            info["images"] = rv.images.mapIndexed { i, name -> obj("image_id" to "${rv.id}_${i + 1}", "image" to img(name)) }
        }
        return info
    }

    private fun getReviews(r: Request, upcoming: Boolean): Reply {
        val chosen = data.reviews.filter { it.upcoming == upcoming && matches(it.title, r.p("SearchText")) }
        val list = if (upcoming) chosen.sortedBy { releaseTime(it) } else chosen.sortedByDescending { releaseTime(it) }
        val items = page(list, r, 30).map { reviewInfo(it, r.p("user_id"), false) }
        return ok(obj("review_info" to items), if (items.isEmpty()) "No record found" else "Success")
    }

    private fun review(r: Request): ReviewItem? = data.reviews.firstOrNull { it.id == r.p("review_id") }

    private fun getReviewById(r: Request): Reply {
        val rv = review(r) ?: return fail(404, "Review not found")
        return ok(obj("review_info" to reviewInfo(rv, r.p("user_id"), true)))
    }

    private fun getCriticRatings(r: Request): Reply {
        val rv = review(r) ?: return fail(404, "Review not found")
        return ok(obj("critic_info" to rv.critics.mapIndexed { i, c ->
            obj("rating_id" to "${rv.id}_${i + 1}", "title" to c.title, "description" to c.description, "rating_value" to c.value)
        }))
    }

    private fun getUserRatings(r: Request): Reply {
        val rv = review(r) ?: return fail(404, "Review not found")
        val all = ratingsOf(rv.id).reversed()
        val comments = page(all, r, 30).map {
            val u = state.users[it.userId]
            obj("user_id" to it.userId, "username" to (u?.username ?: ""), "rating_date" to it.date,
                "rating_value" to it.value, "rating_text" to it.text, "profile_photo_url" to photoUrl(u))
        }
        return ok(obj("user_comments" to comments, "total_record" to all.size, "review_average" to userAverage(rv.id).toString()))
    }

    private fun addUserRating(r: Request): Reply {
        val user = loggedIn(r) ?: return fail(401, "Please login to continue")
        val rv = review(r) ?: return fail(404, "Review not found")
        val value = r.p("rating_value").toDoubleOrNull()
        if (value == null || value < 0 || value > 10) return fail(400, "rating_value must be a number from 0 to 10")
        val list = state.ratings.getOrPut(rv.id) { ArrayList() }
        list.removeAll { it.userId == user }
        list.add(RatingRecord(user, r.p("rating_value"), r.p("rating_text"), r.p("rating_date").ifEmpty { now() }))
        return done("Movie Review is added successfully")
    }

    // ---------------------------------------------------------------- box office

    private fun boxCategory(r: Request): BoxOfficeCategory? = data.boxOffice.categories.firstOrNull { it.id == r.p("cate_id") }

    private fun moviesOf(cat: BoxOfficeCategory): List<BoxOfficeMovie> =
        data.boxOffice.movies.filter { it.metric(cat.metric).isNotEmpty() }

    @Suppress("UNUSED_PARAMETER")
    private fun boxOfficeCategories(r: Request): Reply = ok(obj("data" to data.boxOffice.categories.map {
        obj("cat_id" to it.id, "name" to it.name, "color_code" to it.color)
    }))

    private fun boxOfficeYears(r: Request): Reply {
        val cat = boxCategory(r) ?: return fail(404, "Category not found")
        val years = moviesOf(cat).map { it.year }.distinct().sortedDescending()
        return ok(obj("data" to years.map { obj("movie_year" to it) }))
    }

    /** year "" means all time; the list comes ranked by the category's metric. */
    private fun boxOfficeMovies(r: Request): Reply {
        val cat = boxCategory(r) ?: return failText(404, "Category not found")
        val year = r.p("year")
        val movies = moviesOf(cat).filter { year.isEmpty() || it.year == year }
            .sortedByDescending { it.metric(cat.metric).toDoubleOrNull() ?: 0.0 }
        return okText(obj(
            "title" to if (year.isEmpty()) cat.title else "${cat.title} $year", "desc" to cat.desc, "limit" to cat.limit,
            "ResponseData" to movies.map {
                obj("movie_id" to it.id, "movie_name" to it.name, "release_date" to it.release, "order_by" to it.order,
                    "india_market_data" to it.india, "worldwide_collection_data" to it.world)
            }
        ), if (movies.isEmpty()) "No record found" else "Success")
    }

    private fun boxOfficeCollection(r: Request): Reply {
        val m = data.boxOffice.movies.firstOrNull { it.id == r.p("movie_id") } ?: return failText(404, "Movie not found")
        return okText(obj("ResponseData" to obj(
            "indian_market" to m.india.entries.mapIndexed { i, e ->
                obj("market_id" to "${m.id}${i + 1}", "movie_id" to m.id, "schedule" to e.key, "value" to e.value)
            },
            "day_wise" to m.days.mapIndexed { i, v ->
                obj("collection_id" to "${m.id}${i + 1}", "movie_id" to m.id, "day" to "Day ${i + 1}", "value" to v)
            },
            "world_wise" to m.world.entries.mapIndexed { i, e ->
                obj("collection_id" to "${m.id}${i + 1}", "movie_id" to m.id, "schedule" to e.key, "value" to e.value)
            }
        )))
    }

    // ---------------------------------------------------------------- songs (Volley)

    private fun songItem(s: SongItem) = obj(
        "song_id" to s.id, "song_title" to s.title, "song_link" to s.video,
        "song_count" to (s.views + state.viewCount(VIDEO, s.id)).toString()
    )

    private fun groupItem(p: Person, prefix: String, count: Int) = obj(
        "${prefix}_id" to p.id, "full_name" to p.name, "${prefix}_image" to img(p.image), "song_count" to count.toString()
    )

    /** People or categories with their song counts, most songs first (categories keep their order). */
    private fun ranked(list: List<Person>, of: (SongItem) -> List<String>, byCount: Boolean): List<Pair<Person, Int>> {
        val counted = list.map { p -> p to data.songs.count { of(it).contains(p.id) } }.filter { it.second > 0 }
        return if (byCount) counted.sortedByDescending { it.second } else counted
    }

    @Suppress("UNUSED_PARAMETER")
    private fun getSongsHome(r: Request): Reply = okText(obj("ResponseData" to obj(
        "song_info" to songsSorted().take(10).map { songItem(it) },
        "cast_info" to ranked(data.cast, { it.cast }, true).take(10).map { groupItem(it.first, "cast", it.second) },
        "category_info" to ranked(data.songCategories, { it.categories }, false).map { groupItem(it.first, "category", it.second) },
        "singer_info" to ranked(data.singers, { it.singers }, true).take(10).map { groupItem(it.first, "singer", it.second) }
    )))

    private fun songGroupPage(r: Request, list: List<Person>, of: (SongItem) -> List<String>, key: String, prefix: String): Reply {
        val items = page(ranked(list, of, prefix != "category"), r, 30).map { groupItem(it.first, prefix, it.second) }
        return okText(obj("ResponseData" to obj(key to items)), if (items.isEmpty()) "No record found" else "Success")
    }

    private fun songsBy(r: Request, id: String, of: (SongItem) -> List<String>): Reply {
        val all = songsSorted().filter { id.isNotEmpty() && of(it).contains(id) }
        val items = page(all, r, 20).map { songItem(it) }
        return okText(obj("ResponseData" to obj("song_info" to items, "song_count" to all.size.toString())),
            if (items.isEmpty()) "No record found" else "Success")
    }

    // ---------------------------------------------------------------- host 2: wallpapers and ads

    /** Answers GET /celebritywallpapers/..., or null when there is no such path. */
    fun wallpaperHost(r: Request): Reply? {
        base = r.base
        val parts = r.path.removePrefix("/celebritywallpapers/").trim('/').split('/')
        if (parts.size != 2) return null
        val link = base + r.path.trimStart('/')
        val pageNo = r.p("page").toIntOrNull()?.takeIf { it >= 1 } ?: 1
        val walls = data.wallpapers
        return when (parts[0]) {
            "advertisement" -> state.adsHttpStatus?.let { Reply.json(obj("detail" to "Server error"), it) } ?: Reply.json(listOf(ads()))
            "test" -> Reply.json(data.wallpaperCategories.map { c ->
                obj("id" to c.id, "name" to c.name, "image" to img(walls.firstOrNull { it.categoryId == c.id }?.image ?: "wallcat_${c.id}"))
            })
            "test2" -> {
                val id = parts[1].toIntOrNull() ?: return null
                imagesPage(walls.filter { it.categoryId == id }.sortedBy { it.createdRank }, pageNo, link)
            }
            "popularimages" -> imagesPage(walls.sortedByDescending { it.popularity }, pageNo, link)
            "recentimages" -> imagesPage(walls.sortedBy { it.createdRank }, pageNo, link)
            else -> null
        }
    }

    private fun ads(): LinkedHashMap<String, Any?> {
        val a = data.ads
        return obj(
            "status" to a.status, "advertisementType" to a.advertisementType, "facebookBanner" to a.facebookBanner,
            "facebookInterstitial" to a.facebookInterstitial, "facebookRewardedVideo" to a.facebookRewardedVideo,
            "facebookMediumRectangle" to a.facebookMediumRectangle, "firstClickCount" to a.firstClickCount,
            "versionCode" to (state.adsVersionCode ?: a.versionCode),
            "isForceFullyUpdate" to (state.adsForceUpdate ?: a.isForceFullyUpdate)
        )
    }

    /** pojo.ImagesDataModel: count, next (link ending page=N+1, or null on the last page), results. */
    private fun imagesPage(list: List<Wallpaper>, pageNo: Int, link: String): Reply {
        val size = data.wallpaperPageSize.coerceAtLeast(1)
        val from = (pageNo - 1).toLong() * size
        val results = if (from >= list.size) emptyList() else list.subList(from.toInt(), minOf(list.size.toLong(), from + size).toInt())
        return Reply.json(obj(
            "count" to list.size,
            "next" to if (from + size < list.size) "$link?page=${pageNo + 1}" else null,
            "results" to results.map {
                obj("id" to it.id, "image" to img(it.image), "isNew" to it.isNew,
                    "imageId" to obj("categoryName" to it.categoryName, "categoryId" to it.categoryId))
            }
        ))
    }

    // ---------------------------------------------------------------- Firestore

    /** GET /firestore/<collection>: {"documents":[{"id":..., "data":{...}}]}. */
    fun firestore(collection: String): Reply = Reply.json(obj("documents" to when (collection) {
        "BollywoodPlusAppConfig" -> if (state.configEmpty) emptyList() else listOf(obj("id" to "config", "data" to obj("secreteKey" to data.securityKey)))
        else -> emptyList()
    }))

    companion object {
        const val NEWS = "news"
        const val GOSSIP = "gossip"
        const val TRAILER = "trailer"
        const val VIDEO = "video"

        private val serverDate: SimpleDateFormat
            get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

        private val listDate: SimpleDateFormat
            get() = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)

        /** A fresh world: the data file plus its seeded users, comments and ratings. */
        fun load(): Backend {
            val data = BackendData.load()
            val state = BackendState()
            for (u in data.users) {
                state.users[u.userId] = UserRecord(userId = u.userId, loginType = u.loginType, unique = u.unique,
                    username = u.username, photo = u.photo, city = u.city, gender = u.gender)
            }
            state.nextUserId = (data.users.mapNotNull { it.userId.toIntOrNull() }.maxOrNull() ?: 0) + 1
            for (g in data.gossip) {
                for (c in g.comments) {
                    state.comments.getOrPut(g.id) { ArrayList() }
                        .add(CommentRecord((state.nextCommentId++).toString(), c.userId, c.comment, c.date))
                }
            }
            for (rv in data.reviews) {
                for (rt in rv.ratings) {
                    state.ratings.getOrPut(rv.id) { ArrayList() }.add(RatingRecord(rt.userId, rt.value, rt.text, rt.date))
                }
            }
            return Backend(data, state)
        }
    }
}
