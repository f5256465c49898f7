/*
 * Shows a ranked or per-year table of box-office movies for one category, whose JSON arrives in
 * the "catData" extra. onCreate parses that extra, then init wires the list, search box, year menu
 * and back button and starts getYearList. When the years arrive, it picks the first year (for "Box
 * Office Collection") or no year and calls getMovieList. getMovieList parses the JSON reply into
 * BoxOfficeMovie objects and passes them through fillData to generateBoxOfficeSubCategoryData,
 * which sorts, filters and relabels columns by category name before filling the adapter. One
 * progress dialog, the chosen year and the latest movie list are shared across these callbacks.
 */
package com.ixvivia.bollywoodnews.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.adapters.BoxOfficeSubCatAdapter
import com.ixvivia.bollywoodnews.common.CommonUtilities
import com.ixvivia.bollywoodnews.custom.CustomProgressDialog
import com.ixvivia.bollywoodnews.datamodel.BoxOfficeMovieByCatIdDataModel
import com.ixvivia.bollywoodnews.datamodel.BoxOfficeYearDataModel
import com.ixvivia.bollywoodnews.interfaces.AdapterItemCallback
import com.ixvivia.bollywoodnews.objects.BoxOfficeCategoryData
import com.ixvivia.bollywoodnews.pojo.BoxOfficeMovie
import com.ixvivia.bollywoodnews.pojo.BoxOfficeSubCategoryList

import java.util.Collections

import kotlinx.android.synthetic.main.activity_box_office_category_sub_list.*

import org.json.JSONArray

class BoxOfficeCategorySubListActivity : AppCompatActivity() {
    /**
     * Category parsed from the launching intent; init and every later step dereference it with !!,
     * so initIntentParam must set it before init runs.
     */
    var catData: BoxOfficeCategoryData.Datum? = null
    /**
     * Year sent with each movie request; it is set to an empty string when the all-time menu item
     * is picked and for categories other than "Box Office Collection".
     */
    var year: String = ""
    /**
     * Years from the year request, listed in the popup menu after the optional all-time item.
     */
    var yearList = ArrayList<String>()
    /**
     * Created once in init and reused; getMovieList overwrites its catId and year before each
     * request.
     */
    var boxOfficeMovieByCatIdDataModel: BoxOfficeMovieByCatIdDataModel? = null
    /**
     * Single progress dialog shared by both requests: created on first use, reshown when hidden,
     * and dismissed on failure or once the table is built.
     */
    var pDialog: Dialog? = null
    lateinit var adapter: BoxOfficeSubCatAdapter
    /**
     * Holds the movies of the latest response; the row click handler looks movies up here by name.
     */
    lateinit var movieList: ArrayList<BoxOfficeMovie>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_office_category_sub_list)
        // Must run before init, which reads catData.
        initIntentParam()
        init()
    }

    /**
     * The extra is a JSON string that Gson turns into a Datum; a missing extra leaves catData
     * null, and a parse failure is only printed.
     */
    private fun initIntentParam() {
        try {
            if (intent.extras != null) {
                if (intent.extras!!.containsKey("catData")) {
                    val data = intent.getStringExtra("catData")
                    catData = Gson().fromJson(data, object : TypeToken<BoxOfficeCategoryData.Datum?>() {}.type)
                }
            }
        }catch(ex:Exception){
            ex.printStackTrace()
        }
    }

    private fun init() {
        boxOfficeMovieByCatIdDataModel = BoxOfficeMovieByCatIdDataModel()
        tvTopBarTitle.text = catData!!.name
        adapter = BoxOfficeSubCatAdapter(this)
        adapter.setFilterable(true)
        // Rows carry only display values, so a click maps back to a movie by comparing names; the
        // loop does not stop early, so with duplicate names the last match in movieList wins, and
        // with no match movieObj stays null.
        adapter.setItemCallBack(object : AdapterItemCallback {
            override fun onAdapterItemClick(mPos: Int) {
                val item = adapter.getItem(mPos)
                var movieObj: BoxOfficeMovie? = null
                for(movie in movieList) {
                    if(movie.movieName.equals(item.b)){
                        movieObj = movie
                    }
                }

                // Offline users go to NoInternetActivity instead of the details screen; otherwise
                // the movie travels as JSON in the "movieData" extra.
                if (CommonUtilities.isOnline(this@BoxOfficeCategorySubListActivity)) {
                    val intent = Intent(this@BoxOfficeCategorySubListActivity, BoxOfficeDetailsActivity::class.java)
                    intent.putExtra("movieData", Gson().toJson(movieObj))
                    startActivity(intent)
                }else {
                    startActivity(Intent(this@BoxOfficeCategorySubListActivity, NoInternetActivity::class.java))
                }
            }
        })
        rvBoxOfficeSubCatList.setLayoutManager(LinearLayoutManager(this))
        rvBoxOfficeSubCatList.setAdapter(adapter)
        imgBack.setOnClickListener { onBackPressed() }
        tvYear.setOnClickListener { openMenu(it) }

        // Int.MAX_VALUE lets the expanded search view take the full width its parent allows.
        searchViewId.setMaxWidth(Int.MAX_VALUE)
        searchViewId.setIconifiedByDefault(true)
        // Submit and every keystroke filter the same way. A null or empty query does nothing, so
        // clearing the box keeps the last filter until onBackPressed resets it; a whitespace-only
        // query such as "  " trims to length 0 and clears the filter with "".
        searchViewId.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                if (!query.isNullOrEmpty()) {
                    if (query.trim().length >= 1) {
                        adapter.getFilter()?.filter(query.trim())
                    } else {
                        adapter.getFilter()?.filter("")
                    }
                }
                return true
            }

            override fun onQueryTextChange(query: String?): Boolean {
                if (!query.isNullOrEmpty()) {
                    if (query.trim().length >= 1) {
                        adapter.getFilter()?.filter(query.trim())
                    } else {
                        adapter.getFilter()?.filter("")
                    }
                }
                return true
            }
        })

        // The table stays hidden until a category branch in generateBoxOfficeSubCategoryData shows
        // it.
        llContainer.visibility = View.GONE
        // Years load first because the first movie request depends on the year chosen from them.
        getYearList()
    }

    /**
     * The menu is rebuilt from yearList on every tap. "Box Office Collection" gets no all-time
     * item, so its requests always carry a specific year.
     */
    private fun openMenu(v: View) {
        val popup = PopupMenu(this, v)
        if (catData!!.name != "Box Office Collection") {
            popup.menu.add(getString(R.string.all_time))
        }
        for (year in yearList) {
            popup.menu.add(year)
        }
        // Picking the all-time item clears year; any other item uses its title as the year. The
        // label is updated and the movie list is requested again.
        popup.setOnMenuItemClickListener { item ->
            if (item.title.toString().equals(getString(R.string.all_time))) {
                year = ""
            } else {
                year = item.title.toString()
            }
            tvYear.text = item.title.toString()
            getMovieList()
            true
        }

        popup.show()
    }

    /**
     * Runs once from init; its success path triggers the first getMovieList.
     */
    private fun getYearList() {
        // Reusing the existing dialog keeps repeated requests from stacking dialogs.
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else if (!pDialog!!.isShowing()) {
            pDialog!!.show()
        }

        val boxOfficeYearDataModel = BoxOfficeYearDataModel()
        boxOfficeYearDataModel.getBoxOfficeYear(this, catData!!.catId).observe(this, Observer { value ->
            try {
                // Only code 200 with a non-empty data list counts as success; everything else
                // falls through to the dismiss and toast below.
                if (value?.responseCode != null) {
                    val code = value.responseCode
                    if (code != null && code == 200) {
                        if (value.responseData != null) {
                            if (!value.responseData!!.data.isNullOrEmpty()) {
                                val list = value.responseData!!.data!!

                                for (year in list) {
                                    // movieYear!! throws on a null year, and the catch then
                                    // dismisses the dialog.
                                    yearList.add(year.movieYear!!)
                                }

                                // Example: years "2019", "2018" for "Box Office Collection" make
                                // the label and year "2019", the first entry; other categories
                                // request with an empty year.
                                if (catData!!.name == "Box Office Collection") {
                                    tvYear.text = yearList.get(0)
                                    year = yearList.get(0)
                                    getMovieList()
                                } else {
                                    year = ""
                                    getMovieList()
                                }
                                // Returning here leaves the dialog showing;
                                // generateBoxOfficeSubCategoryData dismisses it once the table is
                                // built.
                                return@Observer
                            }
                        }
                    }
                }
                pDialog!!.dismiss()
                CommonUtilities.showToast(this, "Something is went wrong, please try again!")
            } catch (ex:Exception){
                pDialog!!.dismiss()
                ex.printStackTrace()
            }
        })
    }

    /**
     * Fetches movies for the current catId and year, parses the JSON reply and passes it on
     * through fillData; called after the years load and on each menu pick.
     */
    fun getMovieList() {
        if (pDialog == null) {
            pDialog = CustomProgressDialog.showProgress(this)
        } else if (!pDialog!!.isShowing()) {
            pDialog!!.show()
        }
        // Both fields must be set before the request, which reads them from the shared data model.
        boxOfficeMovieByCatIdDataModel!!.catId = catData!!.catId
        boxOfficeMovieByCatIdDataModel!!.year = year

        boxOfficeMovieByCatIdDataModel!!.getBoxOfficeMovieByCatId(this@BoxOfficeCategorySubListActivity).observe(this, Observer { value ->
            try {
                var movie: BoxOfficeMovie? = null
                // This local list shadows the field; fillData stores it into the field.
                val movieList = ArrayList<BoxOfficeMovie>()
                if (value != null) {
                    // JSONObject.getString also converts a numeric code to text, so both 200 and
                    // "200" pass this check.
                    if (value.getString("ResponseCode").equals("200")) {
                        val subCategoryArray: JSONArray = value.getJSONArray("ResponseData")

                        val title: String = value.optString("title")
                        val desc: String = value.optString("desc")
                        // optString yields "" for a missing limit, and toInt then throws; the
                        // catch turns that into a dismissed dialog and no table.
                        val limit: Int = value.optString("limit").toInt()

                        // An empty array still reaches fillData, so the header updates and the
                        // table is built with no rows.
                        if (subCategoryArray.length() > 0) {
                            for (iSubCat in 0..(subCategoryArray.length() - 1)) {
                                val subCategoryObject = subCategoryArray.getJSONObject(iSubCat)

                                movie = BoxOfficeMovie()
                                movie.movieId = subCategoryObject.optString("movie_id","")
                                movie.movieName = subCategoryObject.optString("movie_name","")
                                movie.releaseDate = subCategoryObject.optString("release_date","")
                                movie.orderBy = subCategoryObject.optString("order_by","")
                                // Each market blob is a JSON string nested in the object and is
                                // decoded by Gson into a string-keyed map. An empty string skips
                                // decoding and leaves the property as BoxOfficeMovie created it.
                                val indiaMarketDataStr = subCategoryObject.optString("india_market_data","")
                                if(indiaMarketDataStr.isNotEmpty()){
                                    movie.indiaMarketData = Gson().fromJson(indiaMarketDataStr, object : TypeToken<HashMap<String,Any>?>() {}.type)
                                }

                                val worldWideDataStr = subCategoryObject.optString("worldwide_collection_data","")
                                if(worldWideDataStr.isNotEmpty()){
                                    movie.worldWideData = Gson().fromJson(worldWideDataStr, object : TypeToken<HashMap<String,Any>?>() {}.type)
                                }

                                movieList.add(movie)
                            }
                        }
                        fillData(title,desc,limit,movieList)
                    }else{
                        pDialog!!.dismiss()
                        CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                    }
                }else {
                    pDialog!!.dismiss()
                    CommonUtilities.showToast(this, "Something is went wrong, please try again!")
                }
            } catch (ex:Exception){
                pDialog!!.dismiss()
                ex.printStackTrace()
            }
        })
    }

    /**
     * The description shows only when the title is non-empty; an empty title hides both header
     * views.
     */
    fun fillData(title: String, desc: String, limit: Int, movieList: ArrayList<BoxOfficeMovie>) {
        if(!title.isNullOrEmpty()){
            tvTitle.text = title
            tvTitle.visibility = View.VISIBLE
            if(!desc.isNullOrEmpty()){
                tvDes.text = desc
                tvDes.visibility = View.VISIBLE
            }else{
                tvDes.visibility = View.GONE
            }
        }else{
            tvTitle.visibility = View.GONE
            tvDes.visibility = View.GONE
        }

        this.movieList = movieList
        generateBoxOfficeSubCategoryData(movieList,limit)
    }

    /**
     * Each branch relabels header columns, sorts with its comparator, builds rows with "N.A." for
     * any missing map key, and, in the ranked branches, keeps only movies that have the value the
     * ranking uses. Every branch ends by dismissing the dialog and showing the table.
     */
    private fun generateBoxOfficeSubCategoryData(movieList: ArrayList<BoxOfficeMovie>, limit: Int) {
        val list: MutableList<BoxOfficeSubCategoryList> = mutableListOf()

        when (catData!!.name) {
            "Box Office Collection" -> {
                if (!movieList.isNullOrEmpty()) {
                    // Newest release first; movies released together keep the order_by ranking
                    Collections.sort(movieList, BoxOfficeComparatorOrderBy())
                    Collections.sort(movieList, BoxOfficeComparator())
                    for (movie in movieList) {
                        val item = BoxOfficeSubCategoryList()
                        item.b = movie.movieName
                        item.c = movie.releaseDate
                        // A missing key gives null through the String? cast, so the row shows
                        // "N.A.".
                        val openingDay = movie.indiaMarketData.get("Opening Day") as String? ?: "N.A."
                        item.d = openingDay
                        val endOfOpeningWeekend = movie.indiaMarketData.get("End of Opening Weekend") as String? ?: "N.A."
                        item.e = endOfOpeningWeekend
                        val endOfWeek1 = movie.indiaMarketData.get("End of Week 1") as String? ?: "N.A."
                        item.f = endOfWeek1
                        val lifetimeCollection = movie.indiaMarketData.get("Lifetime Collection") as String? ?: "N.A."
                        item.g = lifetimeCollection
                        list.add(item)
                    }
                }

                pDialog!!.dismiss()
                llContainer.visibility = View.VISIBLE
            }

            "All Time Top Opening Day" -> {
                tvNumber.text = "Rank"
                tvOpeningDay.text = "Opening Day (cr.)"
                tvOpeningWeekend.visibility = View.GONE
                tvEndOfWeek1.visibility = View.GONE
                tvLifetime.visibility = View.GONE

                if (!movieList.isNullOrEmpty()) {
                    Collections.sort(movieList, AllTimeTopOpeningDayComparator())
                    for (movie in movieList) {
                        val item = BoxOfficeSubCategoryList()
                        item.b = movie.movieName
                        item.c = movie.releaseDate
                        val openingDay = movie.indiaMarketData.get("Opening Day") as String? ?: "N.A."
                        item.d = openingDay

                        // The row is dropped when the opening-day value is missing or empty, so
                        // the ranking holds no "N.A." rows.
                        if (!(movie.indiaMarketData.get("Opening Day") as CharSequence?).isNullOrEmpty()) {
                            list.add(item)
                        }
                    }
                }

                pDialog!!.dismiss()
                llContainer.visibility = View.VISIBLE
            }

            "All Time Top Opening Week" -> {
                tvNumber.text = "Rank"
                tvOpeningDay.text = "Opening Week"
                tvOpeningWeekend.visibility = View.GONE
                tvEndOfWeek1.visibility = View.GONE
                tvLifetime.visibility = View.GONE

                if (!movieList.isNullOrEmpty()) {
                    Collections.sort(movieList, AllTimeTopOpeningWeekComparator())
                    for (movie in movieList) {
                        val item = BoxOfficeSubCategoryList()
                        item.b = movie.movieName
                        item.c = movie.releaseDate
                        val endOfWeek1 = movie.indiaMarketData.get("End of Week 1") as String? ?: "N.A."
                        item.d = endOfWeek1

                        // Only movies with a week-one value are ranked.
                        if (!(movie.indiaMarketData.get("End of Week 1") as CharSequence?).isNullOrEmpty()) {
                            list.add(item)
                        }
                    }
                }

                pDialog!!.dismiss()
                llContainer.visibility = View.VISIBLE
            }

            "All Time Top Opening Weekend" -> {
                tvNumber.text = "Rank"
                tvOpeningWeekend.text = "Opening Weekend"
                tvOpeningDay.visibility = View.GONE
                tvEndOfWeek1.visibility = View.GONE
                tvLifetime.visibility = View.GONE

                if (!movieList.isNullOrEmpty()) {
                    Collections.sort(movieList, AllTimeTopOpeningWeekendComparator())
                    for (movie in movieList) {
                        val item = BoxOfficeSubCategoryList()
                        item.b = movie.movieName
                        item.c = movie.releaseDate
                        val endOfOpeningWeekend = movie.indiaMarketData.get("End of Opening Weekend") as String? ?: "N.A."
                        item.e = endOfOpeningWeekend

                        // Only movies with an opening-weekend value are ranked.
                        if (!(movie.indiaMarketData.get("End of Opening Weekend") as CharSequence?).isNullOrEmpty()) {
                            list.add(item)
                        }
                    }
                }

                pDialog!!.dismiss()
                llContainer.visibility = View.VISIBLE
            }

            "All Time Top Grossers" -> {
                // With the year picker hidden, this ranking is only ever fetched with the year
                // chosen at load, which is empty for this category.
                tvYear.visibility = View.GONE
                tvNumber.text = "Rank"

                if (!movieList.isNullOrEmpty()) {
                    Collections.sort(movieList, AllTimeTopGrosserComparator())
                    for (movie in movieList) {
                        val item = BoxOfficeSubCategoryList()
                        item.b = movie.movieName
                        item.c = movie.releaseDate
                        val openingDay = movie.indiaMarketData.get("Opening Day") as String? ?: "N.A."
                        item.d = openingDay
                        val endOfOpeningWeekend = movie.indiaMarketData.get("End of Opening Weekend") as String? ?: "N.A."
                        item.e = endOfOpeningWeekend
                        val endOfWeek1 = movie.indiaMarketData.get("End of Week 1") as String? ?: "N.A."
                        item.f = endOfWeek1
                        val lifetimeCollection = movie.indiaMarketData.get("Lifetime Collection") as String? ?: "N.A."
                        item.g = lifetimeCollection

                        // Only movies with a lifetime value are ranked, though the other three
                        // columns may still show "N.A.".
                        if (!(movie.indiaMarketData.get("Lifetime Collection") as CharSequence?).isNullOrEmpty()) {
                            list.add(item)
                        }
                    }
                }

                pDialog!!.dismiss()
                llContainer.visibility = View.VISIBLE
            }

            "Top Grossers Worldwide" -> {
                tvNumber.text = "Rank"
                // The existing header columns are reused for worldwide figures, so the
                // release-date column shows India nett here.
                tvReleaseDate.text = "India\n(NETT cr.)"
                tvOpeningDay.text = "India\n(Gross cr.)"
                tvOpeningWeekend.text = "Overseas\n(Gross cr.)"
                tvEndOfWeek1.text = "Global Collections\n(INR cr.)"
                tvLifetime.visibility = View.GONE

                if (!movieList.isNullOrEmpty()) {
                    Collections.sort(movieList, AllTimeTopGrosserWorldWideComparator())
                    for (movie in movieList) {
                        val item = BoxOfficeSubCategoryList()
                        item.b = movie.movieName

                        // These values come from worldWideData instead of indiaMarketData.
                        val indiaBoxOfficeNettCr = movie.worldWideData.get("India box office Nett cr.") as String? ?: "N.A."
                        item.c = indiaBoxOfficeNettCr

                        val indiaBoxOfficeGrossCr = movie.worldWideData.get("India box office Gross cr.") as String? ?: "N.A."
                        item.d = indiaBoxOfficeGrossCr

                        val overSeasGrossCr = movie.worldWideData.get("Overseas Gross cr.") as String? ?: "N.A."
                        item.e = overSeasGrossCr

                        val worldwideCollectionGrossCr = movie.worldWideData.get("Worldwide collections Gross cr.") as String? ?: "N.A."
                        item.f = worldwideCollectionGrossCr

                        // Rows without a worldwide gross value are dropped, matching the key the
                        // comparator sorts on.
                        if (!(movie.worldWideData.get("Worldwide collections Gross cr.") as CharSequence?).isNullOrEmpty()) {
                            list.add(item)
                        }
                    }
                }

                pDialog!!.dismiss()
                llContainer.visibility = View.VISIBLE
            }
        }

        // Ranked lists show at most `limit` entries
        if (limit < list.size && catData!!.name != "Box Office Collection") {
            // Example: limit 10 with 25 rows shows the first 10; "Box Office Collection" always
            // shows every row. Each response appends through addAll.
            adapter.addAll(list.take(limit))
        } else {
            adapter.addAll(list)
        }
    }

    /**
     * Orders movies by the "Opening Day" figure, highest first; a null movie throws inside the
     * try, and the pair is then reported as 1.
     */
    class AllTimeTopOpeningDayComparator: Comparator<BoxOfficeMovie> {
        override fun compare(movie1: BoxOfficeMovie?, movie2: BoxOfficeMovie?): Int {
            try{
                // Example: "12.5" against "8" gives a = 12.5 and b = 8; compareTo returns 1, and
                // the negation makes it -1, so the 12.5 movie comes first.
                val a: Float = (movie1!!.indiaMarketData.get("Opening Day") as String? ?: "0").toFloatOrNull() ?: 0f
                val b: Float = (movie2!!.indiaMarketData.get("Opening Day") as String? ?: "0").toFloatOrNull() ?: 0f
                // Negating the comparison gives a descending order, highest value first. A missing
                // key, an empty or a non-numeric string counts as 0, so such movies sort last.
                return -a.compareTo(b)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
            return 1
        }
    }

    /**
     * Same descending numeric order, keyed on "Lifetime Collection"; text such as "N.A." fails
     * toFloatOrNull and counts as 0.
     */
    class AllTimeTopGrosserComparator: Comparator<BoxOfficeMovie> {
        override fun compare(movie1: BoxOfficeMovie?, movie2: BoxOfficeMovie?): Int {
            try{
                val a: Float = (movie1!!.indiaMarketData.get("Lifetime Collection") as String? ?: "0").toFloatOrNull() ?: 0f
                val b: Float = (movie2!!.indiaMarketData.get("Lifetime Collection") as String? ?: "0").toFloatOrNull() ?: 0f
                return -a.compareTo(b)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
            return 1
        }
    }

    /**
     * Descending by "Worldwide collections Gross cr." from worldWideData; the "0.0" default parses
     * to the same 0 as the "0" used elsewhere.
     */
    class AllTimeTopGrosserWorldWideComparator: Comparator<BoxOfficeMovie> {
        override fun compare(movie1: BoxOfficeMovie?, movie2: BoxOfficeMovie?): Int {
            try{
                val a: Float = (movie1!!.worldWideData.get("Worldwide collections Gross cr.") as String? ?: "0.0").toFloatOrNull() ?: 0f
                val b: Float = (movie2!!.worldWideData.get("Worldwide collections Gross cr.") as String? ?: "0.0").toFloatOrNull() ?: 0f
                return -a.compareTo(b)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
            return 1
        }
    }

    /**
     * Descending by the "End of Week 1" figure, with missing or non-numeric values counted as 0.
     */
    class AllTimeTopOpeningWeekComparator: Comparator<BoxOfficeMovie> {
        override fun compare(movie1: BoxOfficeMovie?, movie2: BoxOfficeMovie?): Int {
            try{
                val a: Float = (movie1!!.indiaMarketData.get("End of Week 1") as String? ?: "0").toFloatOrNull() ?: 0f
                val b: Float = (movie2!!.indiaMarketData.get("End of Week 1") as String? ?: "0").toFloatOrNull() ?: 0f
                return -a.compareTo(b)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
            return 1
        }
    }

    /**
     * Descending by the "End of Opening Weekend" figure, with missing or non-numeric values
     * counted as 0.
     */
    class AllTimeTopOpeningWeekendComparator: Comparator<BoxOfficeMovie> {
        override fun compare(movie1: BoxOfficeMovie?, movie2: BoxOfficeMovie?): Int {
            try{
                val a: Float = (movie1!!.indiaMarketData.get("End of Opening Weekend") as String? ?: "0").toFloatOrNull() ?: 0f
                val b: Float = (movie2!!.indiaMarketData.get("End of Opening Weekend") as String? ?: "0").toFloatOrNull() ?: 0f
                return -a.compareTo(b)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
            return 1
        }
    }

    /**
     * Any exception, such as a null movie, is printed and the pair is reported as 1.
     */
    class BoxOfficeComparatorOrderBy: Comparator<BoxOfficeMovie> {
        override fun compare(movie1: BoxOfficeMovie?, movie2: BoxOfficeMovie?): Int {
            try{
                // order_by is compared as an integer in descending order. For example "3" comes
                // before "1". An empty or non-numeric order_by counts as 0.
                val a: Int = movie1!!.orderBy.toIntOrNull() ?: 0
                val b: Int = movie2!!.orderBy.toIntOrNull() ?: 0
                return -a.compareTo(b)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
            return 1
        }
    }

    /**
     * Parses both release dates with CommonUtilities.parseTime using "dd MMM yyyy" and compares
     * date2 to date1 for newest first, e.g. "15 Aug 2019" before "01 Jan 2019". If anything
     * throws, the pair counts as equal, so the earlier order_by order stays.
     */
    class BoxOfficeComparator: Comparator<BoxOfficeMovie> {
        override fun compare(movie1: BoxOfficeMovie?, movie2: BoxOfficeMovie?): Int {
            try{
                val date1 = CommonUtilities.parseTime(movie1!!.releaseDate,"dd MMM yyyy")
                val date2 = CommonUtilities.parseTime(movie2!!.releaseDate,"dd MMM yyyy")
                return date2.compareTo(date1)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
            return 0
        }
    }

    /**
     * While the search view is expanded, back collapses it, hides the keyboard, clears the filter
     * and keeps the activity open; otherwise back behaves normally.
     */
    override fun onBackPressed() {
        try {
            if (!searchViewId.isIconified) {
                searchViewId.setIconified(true)
                searchViewId.onActionViewCollapsed()
                CommonUtilities.hideKeyBoard(searchViewId, this@BoxOfficeCategorySubListActivity)
                adapter.getFilter()?.filter("")
                return
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        super.onBackPressed()
    }
}
