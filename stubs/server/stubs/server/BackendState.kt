// Stand-in for what the app's backend stores on behalf of its users: accounts and profiles, views,
// shares, likes and favourites per user, gossip comments, review ratings, uploaded photos, app
// versions, notification analytics and tokens. Plain maps and lists, so Gson can copy it whole
// (the /__test/state hook).
package stubs.server

class UserRecord(
    var userId: String = "",
    var loginType: String = "",
    /** null as in the seeded account without one: profile replies then carry null. */
    var unique: String? = "",
    var mobileNo: String = "",
    /** null when the login sent none: profile replies then carry null, as a NULL column would. */
    var username: String? = "",
    /** "" (none), an absolute link, an image name under /images/, or "uploads/<file>"; null as username. */
    var photo: String? = "",
    var city: String = "",
    var gender: String = "",
    var deviceId: String = "",
    var firebaseToken: String = ""
)

class CommentRecord(
    var commentId: String = "",
    var userId: String = "",
    var comment: String = "",
    var createDate: String = ""
)

class RatingRecord(
    var userId: String = "",
    var value: String = "0.0",
    var text: String = "",
    var date: String = ""
)

class NotificationRecord(var type: String = "", var postId: String = "", var time: String = "")

class Upload(val contentType: String, val bytes: ByteArray)

class BackendState {
    /** user id -> account and profile. */
    val users = LinkedHashMap<String, UserRecord>()
    var nextUserId = 1

    /** kind ("news", "gossip", "trailer", "video") -> item id -> views added since the data file. */
    val views = LinkedHashMap<String, MutableMap<String, Int>>()
    val shares = LinkedHashMap<String, MutableMap<String, Int>>()

    /** kind -> item id -> ids of the users who liked it (the *LikeDislikeOriginal endpoints). */
    val likes = LinkedHashMap<String, MutableMap<String, MutableSet<String>>>()

    /** kind -> item id -> ids of the users who made it a favourite (the *LikeDislike endpoints). */
    val favourites = LinkedHashMap<String, MutableMap<String, MutableSet<String>>>()

    /** gossip id -> comments, oldest first. */
    val comments = LinkedHashMap<String, MutableList<CommentRecord>>()
    var nextCommentId = 1

    /** review id -> one rating per user, oldest first. */
    val ratings = LinkedHashMap<String, MutableList<RatingRecord>>()

    val notifications = ArrayList<NotificationRecord>()

    /** user id ("0" when logged out) -> the app version it last reported (update_user_version). */
    val appVersions = LinkedHashMap<String, String>()

    /** device id -> firebase token (SetFirebaseToken and UserLogin). */
    val firebaseTokens = LinkedHashMap<String, String>()

    /** Test hooks: when set, advertisement/9 sends these instead of the data file's values. */
    var adsVersionCode: String? = null
    var adsForceUpdate: Boolean? = null

    /** Test hook: when set, advertisement/9 answers with this HTTP status and no list. */
    var adsHttpStatus: Int? = null

    /** Test hook: when true, the Firestore config collection holds no document. */
    var configEmpty = false

    /** file name -> uploaded profile photo, served at /uploads/<file>; not copied by the hook. */
    @Transient
    val uploads = LinkedHashMap<String, Upload>()

    fun viewCount(kind: String, id: String): Int = views[kind]?.get(id) ?: 0

    fun shareCount(kind: String, id: String): Int = shares[kind]?.get(id) ?: 0

    fun likeCount(kind: String, id: String): Int = likes[kind]?.get(id)?.size ?: 0

    fun isLiked(kind: String, id: String, userId: String): Boolean = likes[kind]?.get(id)?.contains(userId) == true

    fun isFavourite(kind: String, id: String, userId: String): Boolean =
        favourites[kind]?.get(id)?.contains(userId) == true

    fun count(table: MutableMap<String, MutableMap<String, Int>>, kind: String, id: String) {
        val perKind = table.getOrPut(kind) { LinkedHashMap() }
        perKind[id] = (perKind[id] ?: 0) + 1
    }

    fun mark(table: MutableMap<String, MutableMap<String, MutableSet<String>>>, kind: String, id: String,
             userId: String, on: Boolean) {
        val users = table.getOrPut(kind) { LinkedHashMap() }.getOrPut(id) { LinkedHashSet() }
        if (on) users.add(userId) else users.remove(userId)
    }
}
