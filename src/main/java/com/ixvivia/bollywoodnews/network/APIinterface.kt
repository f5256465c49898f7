/*
 * Declares the Retrofit endpoints the app calls. Retrofit turns the interface into a client, and
 * each method returns an unexecuted Call whose JSON body Gson maps to the named type. Most
 * endpoints are POSTs that take one prebuilt RequestBody, so the caller decides the body's fields
 * and content type. The profile update sends multipart parts, two box office calls return the raw
 * ResponseBody, and the GET endpoints at the end take path and page values instead of a body.
 * Relative paths resolve against the base URL of whichever Retrofit instance creates the
 * interface.
 */
package com.ixvivia.bollywoodnews.network

import com.ixvivia.bollywoodnews.objects.BoxOfficeCategoryData
import com.ixvivia.bollywoodnews.objects.BoxOfficeYearData
import com.ixvivia.bollywoodnews.objects.CategoryWallpaperData
import com.ixvivia.bollywoodnews.objects.CommonResponse
import com.ixvivia.bollywoodnews.objects.CriticRatingData
import com.ixvivia.bollywoodnews.objects.GossipDetailData
import com.ixvivia.bollywoodnews.objects.GossipListData
import com.ixvivia.bollywoodnews.objects.NewsDetailData
import com.ixvivia.bollywoodnews.objects.NewsListData
import com.ixvivia.bollywoodnews.objects.PopularWallpaperData
import com.ixvivia.bollywoodnews.objects.ReviewDetailData
import com.ixvivia.bollywoodnews.objects.ReviewListData
import com.ixvivia.bollywoodnews.objects.TrailerDetailData
import com.ixvivia.bollywoodnews.objects.TrailerListData
import com.ixvivia.bollywoodnews.objects.TrendingListData
import com.ixvivia.bollywoodnews.objects.UserLoginData
import com.ixvivia.bollywoodnews.objects.UserProfileData
import com.ixvivia.bollywoodnews.objects.UserRatingData
import com.ixvivia.bollywoodnews.objects.VideoSongDetailData
import com.ixvivia.bollywoodnews.objects.VideoSongListData
import com.ixvivia.bollywoodnews.objects.WallpaperHomeData
import com.ixvivia.bollywoodnews.pojo.AdsIdDataResponse
import com.ixvivia.bollywoodnews.pojo.CategoryResponse
import com.ixvivia.bollywoodnews.pojo.ImagesDataModel

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Method names can differ from their paths; for example, setNewsFavorite posts to
 * SetNewsLikeDislike. Look up endpoints by the annotation string, not by the Kotlin name.
 */
interface APIinterface {

	/*........................................post api.........................................................................................*/

	@POST("UserLogin")
	fun userLogin(@Body param: RequestBody): Call<UserLoginData>

	@POST("get_user_profile")
	fun getUserProfile(@Body param: RequestBody): Call<UserProfileData>

	/**
	 * Sends the optional image part first, which Retrofit skips when it is null, then one form
	 * part per map entry, named by its key.
	 */
	@Multipart
	@POST("update_user_profile")
	fun updateUserProfile(@Part profileImage: MultipartBody.Part?, @PartMap params: MutableMap<String, RequestBody>): Call<UserProfileData>

	@POST("delete_profile_image")
	fun deleteUserProfile(@Body param: RequestBody): Call<UserProfileData>

	/**
	 * Like the other set, update and add calls, this returns the shared CommonResponse type rather
	 * than an endpoint-specific one.
	 */
	@POST("update_user_version")
	fun updateUserVersion(@Body param: RequestBody): Call<CommonResponse>

	@POST("SetFirebaseToken")
	fun setFirebaseToken(@Body param: RequestBody): Call<CommonResponse>

	@POST("set_notification_analytic")
	fun setNotificationAnalytic(@Body param: RequestBody): Call<CommonResponse>

	@POST("GetNews")
	fun getNews(@Body param: RequestBody): Call<NewsListData>

	@POST("GetNewsByNewsId")
	fun getNewsByNewsId(@Body param: RequestBody): Call<NewsDetailData>

	@POST("SetNewsViewShare")
	fun setNewsViewShare(@Body param: RequestBody): Call<CommonResponse>

	@POST("SetNewsLikeDislike")
	fun setNewsFavorite(@Body param: RequestBody): Call<CommonResponse>

	/**
	 * This is a distinct path from setNewsFavorite, though both take a RequestBody and return
	 * CommonResponse, so calling the wrong one still compiles.
	 */
	@POST("SetNewsLikeDislikeOriginal")
	fun setNewsLikeDislikeOriginal(@Body param: RequestBody): Call<CommonResponse>

	/*.................................................review api.......................................................................*/

	@POST("GetReviews_v_7")
	fun getReviews(@Body param: RequestBody): Call<ReviewListData>

	/**
	 * Returns the same ReviewListData type as getReviews, so one parser serves both released and
	 * upcoming lists.
	 */
	@POST("GetReviews_upcomming_v_7")
	fun getUpcomingReviews(@Body param: RequestBody): Call<ReviewListData>

	@POST("GetReviewByReviewId")
	fun getReviewByReviewId(@Body param: RequestBody): Call<ReviewDetailData>

	@POST("SetTrailerVideoViewShare")
	fun setTrailerVideoViewShare(@Body param: RequestBody): Call<CommonResponse>

	@POST("SetTrailerVideoLikeDislike")
	fun setTrailerFavorite(@Body param: RequestBody): Call<CommonResponse>

	/**
	 * As with news, this pairs with setTrailerFavorite above; only the path differs between the
	 * two.
	 */
	@POST("SetTrailerVideoLikeDislikeOriginal")
	fun setTrailerVideoLikeDislikeOriginal(@Body param: RequestBody): Call<CommonResponse>

	@POST("AddUserRatingOfReview")
	fun addUserRatingOfReview(@Body param: RequestBody): Call<CommonResponse>

	/**
	 * User ratings and critic ratings come back as separate types, UserRatingData and
	 * CriticRatingData. Writes go through addUserRatingOfReview.
	 */
	@POST("GetReviewUserRatingByReviewId")
	fun getReviewUserRatingByReviewId(@Body param: RequestBody): Call<UserRatingData>

	@POST("GetReviewCriticsRatingByReviewId")
	fun getReviewCriticsRatingByReviewId(@Body param: RequestBody): Call<CriticRatingData>

	/*..............................................video song........................................................................*/

	@POST("GetVideoSongs")
	fun getVideoSongs(@Body param: RequestBody): Call<VideoSongListData>


	/**
	 * The by-id lookup returns VideoSongDetailData, a type separate from the VideoSongListData of
	 * getVideoSongs.
	 */
	@POST("GetVideoSongByVideoSongId")
	fun getVideoSongById(@Body param: RequestBody): Call<VideoSongDetailData>

	@POST("SetVideoSongViewShare")
	fun setVideoSongViewShare(@Body param: RequestBody): Call<CommonResponse>

	@POST("SetVideoSongLikeDislike")
	fun setVideoSongFavorite(@Body param: RequestBody): Call<CommonResponse>

	@POST("SetVideoSongLikeDislikeOriginal")
	fun setVideoSongLikeDislikeOriginal(@Body param: RequestBody): Call<CommonResponse>


	/*............................................. trailer api...............................................................................*/

	@POST("GetTrailerVideo")
	fun getTrailerVideo(@Body param: RequestBody): Call<TrailerListData>

	@POST("GetTrailerVideoByTrailerVideoId")
	fun getTrailerById(@Body param: RequestBody): Call<TrailerDetailData>


	/*............................................. Gossip.................................................................................*/

	@POST("GetGossip")
	fun getGossip(@Body param: RequestBody): Call<GossipListData>

	@POST("GetGossipById")
	fun getGossipById(@Body param: RequestBody): Call<GossipDetailData>

	@POST("SetGossipViewShare")
	fun setGossipViewShare(@Body param: RequestBody): Call<CommonResponse>

	@POST("SetGossipLikeDislike")
	fun setGossipFavorite(@Body param: RequestBody): Call<CommonResponse>

	/**
	 * Follows the same favorite and original pairing as the news, trailer and video song
	 * endpoints.
	 */
	@POST("SetGossipLikeDislikeOriginal")
	fun setGossipLikeDislikeOriginal(@Body param: RequestBody): Call<CommonResponse>

	/*........................................... Trending...........................................................................*/

	@POST("get_trending")
	fun getTrending(@Body param: RequestBody): Call<TrendingListData>


	/*................................................Box Office......................................................................*/

	@POST("box_office_get_category")
	fun getBoxOfficeCategory(@Body param: RequestBody): Call<BoxOfficeCategoryData>

	@POST("get_movie_year_by_category")
	fun getMovieYearByCategory(@Body param: RequestBody): Call<BoxOfficeYearData>

	/**
	 * Returns ResponseBody rather than a Gson type, so the caller must read and parse the raw
	 * stream itself and close it afterwards.
	 */
	@POST("box_office_get_movie_by_cat_id")
	fun getBoxOfficeMovieByCatId(@Body param: RequestBody): Call<ResponseBody>

	/**
	 * Needs the same raw-body handling as getBoxOfficeMovieByCatId.
	 */
	@POST("box_office_get_all_collection_of_movie_by_id")
	fun getBoxOfficeAllCollectionMovieById(@Body param: RequestBody): Call<ResponseBody>


	/*............................................ wallpaper.......................................................................................*/

	@POST("get_popular_wallpaper")
	fun getPopularWallpaper(@Body param: RequestBody): Call<PopularWallpaperData>

	/**
	 * Shares PopularWallpaperData with getPopularWallpaper and getWallPaperByCateId, so the same
	 * model holds all three results.
	 */
	@POST("get_recent_wallpapers")
	fun getRecentWallpapers(@Body param: RequestBody): Call<PopularWallpaperData>

	@POST("get_wallpaper_category_list")
	fun getWallpaperCategoryList(@Body param: RequestBody): Call<CategoryWallpaperData>

	@POST("get_wallpapers_by_cate_id")
	fun getWallPaperByCateId(@Body param: RequestBody): Call<PopularWallpaperData>

	@POST("get_wallpaper_home")
	fun getWallpaperHome(@Body param: RequestBody): Call<WallpaperHomeData>

	/**
	 * A GET with no parameters and a fixed path. The JSON array becomes an ArrayList, so an empty
	 * array yields an empty list.
	 */
	@GET("advertisement/9")
	fun getAdvertisement(): Call<ArrayList<AdsIdDataResponse>>

	@GET("test/9")
	fun getCategory(): Call<ArrayList<CategoryResponse>>

	/**
	 * id fills the {id} segment and page is appended as a query parameter. For example, id "5"
	 * with page "2" requests test2/5?page=2; Retrofit URL-encodes the path value.
	 */
	@GET("test2/{id}")
	fun getWallpaperByCat(@Path("id") id: String, @Query("page") page: String): Call<ImagesDataModel>

	/**
	 * Overloads the POST getPopularWallpaper by parameter type. This GET takes the page as a query
	 * string and returns ImagesDataModel instead.
	 */
	@GET("popularimages/9")
	fun getPopularWallpaper(@Query("page") page: String): Call<ImagesDataModel>

	/**
	 * Pages the same way as the GET getPopularWallpaper, with page passed as a String rather than
	 * an Int.
	 */
	@GET("recentimages/9")
	fun getRecentWallpaper(@Query("page") page: String): Call<ImagesDataModel>

}
