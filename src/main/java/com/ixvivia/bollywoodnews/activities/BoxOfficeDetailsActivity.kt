/*
 * Shows box office figures for one movie passed in as a JSON extra. onCreate parses the extra into
 * movieData. init then sets the title and release date, gives each of three lists its own
 * BoxOfficeDetailsAdapter, hides the scroll content and calls getCollection. getCollection shows a
 * progress dialog and observes the data model's result for the movie id. On a "200" response it
 * parses three JSON arrays into a fresh BoxOfficeMovieCollection and passes each list to a
 * generate method, which maps it into rows for its adapter; a null or non-200 response dismisses
 * the dialog and shows a toast.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.BoxOfficeDetailsAdapter
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.BoxOfficeCollectionByMovieIdDataModel
import com.ixvivia.bollywoodnews.pojo.BoxOfficeDetailsClass
import com.ixvivia.bollywoodnews.pojo.BoxOfficeMovie
import com.ixvivia.bollywoodnews.pojo.BoxOfficeMovieCollection
import kotlinx.android.synthetic.main.activity_box_office_details.*

class BoxOfficeDetailsActivity : AppCompatActivity()
{

    // Built by the first getCollection call and only shown again on later calls, so one dialog
    // instance serves every load.
    var pDialog: Dialog? = null
    // Created in init before getCollection runs, which dereferences it with !!.
    private var boxOfficeCollectionByMovieIdDataModel : BoxOfficeCollectionByMovieIdDataModel? = null
    // Replaced by an empty instance each time a response arrives, so the lists are built only from
    // the entries of that response.
    lateinit var boxOfficeMovieCollection : BoxOfficeMovieCollection

    // Each RecyclerView has its own adapter: Indian market, day-wise and worldwide rows never
    // share one.
    lateinit var indianAdapter: BoxOfficeDetailsAdapter
    lateinit var dayWiseAdapter: BoxOfficeDetailsAdapter
    lateinit var worldWideAdapter: BoxOfficeDetailsAdapter
    lateinit var arrBoxOfficeDetailsDataClass : ArrayList<BoxOfficeDetailsClass>
    lateinit var arrBoxOfficeDetailsDayWiseCollectionClass : ArrayList<BoxOfficeDetailsClass>
    lateinit var arrBoxOfficeDetailsWorldWideGrossClass : ArrayList<BoxOfficeDetailsClass>
    lateinit var movieData : BoxOfficeMovie

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_office_details)
        // Must run before the check below and before init, which reads movieData for the title,
        // the date and the movie id.
        initIntentParam()
        // Without a movie there is nothing to show, so the screen closes.
        if (!::movieData.isInitialized) {
            finish()
            return
        }
        init()
    }

    private fun initIntentParam(){

        try {
            // movieData is only set when the extra is present and parses; otherwise the lateinit
            // stays unset and onCreate closes the screen.
            if(intent.extras != null && intent.extras!!.containsKey("movieData")){
                val movieDataString = intent.getStringExtra("movieData")
                // The TypeToken gives Gson the full runtime type to build a BoxOfficeMovie from
                // the JSON string.
                val type = object : TypeToken<BoxOfficeMovie>() {}.type
                movieData = Gson().fromJson(movieDataString, type)
            }
        }
        catch (e: Exception){ e.printStackTrace() }
    }

    private fun init()
    {
        boxOfficeCollectionByMovieIdDataModel = BoxOfficeCollectionByMovieIdDataModel()
        tvTitle.text = movieData.movieName
        tvDes.text = "Release Date: ${movieData.releaseDate}"
        
        tvInfo.isSelected = true
        rvBoxOfficeData.layoutManager = LinearLayoutManager(this@BoxOfficeDetailsActivity)
        rvBoxOfficeDayWiseCollection.layoutManager = LinearLayoutManager(this@BoxOfficeDetailsActivity)
        rvBoxOfficeWorldWideGross.layoutManager = LinearLayoutManager(this@BoxOfficeDetailsActivity)
        indianAdapter = BoxOfficeDetailsAdapter(this@BoxOfficeDetailsActivity)
        rvBoxOfficeData.adapter = indianAdapter
        dayWiseAdapter = BoxOfficeDetailsAdapter(this@BoxOfficeDetailsActivity)
        rvBoxOfficeDayWiseCollection.adapter = dayWiseAdapter
        worldWideAdapter = BoxOfficeDetailsAdapter(this@BoxOfficeDetailsActivity)
        rvBoxOfficeWorldWideGross.adapter = worldWideAdapter
        imgBack.setOnClickListener { finish() }
        // Stays hidden until a successful response has filled the lists, so empty sections are not
        // shown while loading.
        nestedScrollView.visibility = View.GONE
        getCollection()
    }

    private fun getCollection(){

        // The first call creates and shows the dialog through the helper; later calls reuse the
        // same instance.
        if(pDialog == null){
            pDialog = CustomProgressDialog.showProgress(this@BoxOfficeDetailsActivity)
        }
        else{
            pDialog!!.show()
        }

        // The model is given the movie id before the request is made.
        boxOfficeCollectionByMovieIdDataModel!!.movieId = movieData.movieId
        // The observer is bound to this activity's lifecycle and handles each response the model
        // delivers.
        boxOfficeCollectionByMovieIdDataModel!!.getBoxOfficeCollection(this@BoxOfficeDetailsActivity).observe(this) { responseData ->

            try {
                boxOfficeMovieCollection = BoxOfficeMovieCollection()

                // A null response is treated as a failed load: the dialog closes and a toast is
                // shown instead of parsing.
                if(responseData == null){
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                    return@observe
                }
            }
            catch (e: Exception){
                e.printStackTrace()
                return@observe
            }

            try {
                val responseCode = responseData.getString("ResponseCode")

                // Only the string "200" counts as success; any other code dismisses the dialog and
                // shows the toast.
                if(responseCode == "200"){
                    val jsonObjectResponseData = responseData.getJSONObject("ResponseData")
                    // getJSONArray throws when a key is missing or is not an array, which lands in
                    // the catch below, so all three arrays must be present even when empty.
                    val jsonArrayIndianMarket = jsonObjectResponseData.getJSONArray("indian_market")
                    val jsonArrayDayWise = jsonObjectResponseData.getJSONArray("day_wise")
                    val jsonArrayWorldWise = jsonObjectResponseData.getJSONArray("world_wise")

                    if(jsonArrayIndianMarket.length() > 0)
                    {
                        for (i in 0 until jsonArrayIndianMarket.length())
                        {
                            val jsonObject = jsonArrayIndianMarket.getJSONObject(i)
                            val indianMarket = BoxOfficeMovieCollection.IndianMarket()
                            // optString falls back to an empty string, so an entry with a missing
                            // field still becomes a row, e.g. {"schedule":"Week 1"} gives schedule
                            // "Week 1" and value "".
                            indianMarket.marketId = jsonObject.optString("market_id", "")
                            indianMarket.movieId = jsonObject.optString("movie_id", "")
                            indianMarket.schedule = jsonObject.optString("schedule", "")
                            indianMarket.value = jsonObject.optString("value", "")
                            boxOfficeMovieCollection.indiaMarketCollection.add(indianMarket)
                        }
                    }

                    if(jsonArrayDayWise.length() > 0)
                    {
                        for (i in 0 until jsonArrayDayWise.length())
                        {
                            val jsonObject = jsonArrayDayWise.getJSONObject(i)
                            val dayWise = BoxOfficeMovieCollection.DayWise()
                            dayWise.collectionId = jsonObject.optString("collection_id", "")
                            dayWise.movieId = jsonObject.optString("movie_id", "")
                            dayWise.day = jsonObject.optString("day", "")
                            dayWise.value = jsonObject.optString("value", "")
                            boxOfficeMovieCollection.dayWiseCollection.add(dayWise)
                        }
                    }

                    if(jsonArrayWorldWise.length() > 0)
                    {
                        for (i in 0 until jsonArrayWorldWise.length())
                        {
                            val jsonObject = jsonArrayWorldWise.getJSONObject(i)
                            val worldWise = BoxOfficeMovieCollection.WorldWise()
                            worldWise.collectionId = jsonObject.optString("collection_id", "")
                            worldWise.movieId = jsonObject.optString("movie_id", "")
                            worldWise.schedule = jsonObject.optString("schedule", "")
                            worldWise.value = jsonObject.optString("value", "")
                            boxOfficeMovieCollection.worldWiseCollection.add(worldWise)
                        }
                    }

                    // Rows are mapped only after all three arrays parse, so an error in any one
                    // array leaves every list empty and the content hidden.
                    generateBoxOfficeData(boxOfficeMovieCollection.indiaMarketCollection)
                    generateDayWiseCollectionBoxOffice(boxOfficeMovieCollection.dayWiseCollection)
                    generateWorldWideGross(boxOfficeMovieCollection.worldWiseCollection)
                    pDialog!!.dismiss()
                    nestedScrollView.visibility = View.VISIBLE
                }
                else{
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                }
            }
            catch (e: Exception){
                // The nested try keeps a failure while dismissing the dialog or showing the toast
                // from escaping the observer.
                try {
                    e.printStackTrace()
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                }
                catch (e: Exception){ e.printStackTrace() }
            }
        }
    }

    // Unlike the other two sections, this one is not hidden when its list is empty; the adapter
    // simply receives no rows.
    private fun generateBoxOfficeData(indiaMarketCollection: ArrayList<BoxOfficeMovieCollection.IndianMarket>)
    {
        var arr = ArrayList<BoxOfficeDetailsClass>()

        for (indianMarket in indiaMarketCollection)
        {
            var boxOfficeDetailsClass = BoxOfficeDetailsClass()
            // schedule goes into a and value into b, e.g. schedule "Week 1" and value "50" become
            // a row with a = "Week 1" and b = "50".
            boxOfficeDetailsClass.a = indianMarket.schedule
            boxOfficeDetailsClass.b = indianMarket.value
            arr.add(boxOfficeDetailsClass)
        }

        indianAdapter.addAll(arr)
    }

    private fun generateDayWiseCollectionBoxOffice(dayWiseCollection: ArrayList<BoxOfficeMovieCollection.DayWise>)
    {
        // With no day-wise entries the whole container is hidden instead of showing an empty list.
        if(dayWiseCollection.isEmpty()){
            llDayWise.visibility = LinearLayout.GONE
            return
        }

        var arr = ArrayList<BoxOfficeDetailsClass>()

        for (dayWise in dayWiseCollection)
        {
            var boxOfficeDetailsClass = BoxOfficeDetailsClass()
            // The day label fills the slot that the other two sections fill with a schedule.
            boxOfficeDetailsClass.a = dayWise.day
            boxOfficeDetailsClass.b = dayWise.value
            arr.add(boxOfficeDetailsClass)
        }

        dayWiseAdapter.addAll(arr)
    }

    private fun generateWorldWideGross(worldWiseCollection: ArrayList<BoxOfficeMovieCollection.WorldWise>)
    {
        // With no worldwide entries the whole container is hidden, matching the day-wise section.
        if(worldWiseCollection.isEmpty()){
            llWorldWide.visibility = LinearLayout.GONE
            return
        }

        var arr = ArrayList<BoxOfficeDetailsClass>()

        for (worldWise in worldWiseCollection)
        {
            var boxOfficeDetailsClass = BoxOfficeDetailsClass()
            boxOfficeDetailsClass.a = worldWise.schedule
            boxOfficeDetailsClass.b = worldWise.value
            arr.add(boxOfficeDetailsClass)
        }

        worldWideAdapter.addAll(arr)
    }
}
