/*
 * Loads the regions from the country.json asset once per getCountryList call and keeps them in
 * countries. Each search rebuilds countryMap from that list by filtering, sorting and grouping.
 * searchValue and searchCancel are plain LiveData for the screen. This model only reads
 * searchValue, as the search to reapply after a load.
 */
package com.smart.app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.smart.app.utils.JSonBean
import com.smart.common.base.BaseApplication
import com.smart.common.bean.CountryBean
import com.smart.common.utils.Utils
import java.util.Locale

/**
 * The regions of assets/country.json grouped under the first letter of their shown name, in
 * alphabetical order; a search keeps those whose name or zone holds the searched text.
 */
class CountrySelectViewModel : ViewModel() {
    /**
     * Maps an upper-case first letter to that letter's regions. It is empty until getCountryList
     * runs, and empty again when a search matches nothing.
     */
    val countryMap = MutableLiveData<Map<String, List<CountryBean>>>(mapOf())
    val searchValue = MutableLiveData("")
    val searchCancel = MutableLiveData(false)
    private var countries: List<CountryBean> = listOf()

    fun getCountryList(context: Context) {
        val content = Utils.getJson("country.json", context)
        // If parsing gives null, or JSonBean has no data, the list is empty and every search
        // yields an empty map.
        countries = Gson().fromJson(content, JSonBean::class.java)?.data ?: listOf()
        // The current search is reapplied, so text entered before the load still filters the
        // freshly read list.
        searchCountry(searchValue.value ?: "")
    }

    fun searchCountry(text: String) {
        val key = text.trim().lowercase(Locale.ROOT)
        // Example: " fr " becomes the key "fr" and keeps a region whose shown name contains "Fr"
        // in any case. The zone is compared against the key without lowercasing. Sorting uses the
        // shown name's natural string order, and groupBy keeps keys in first-seen order, so
        // sections come out sorted. An empty key keeps every region.
        countryMap.value = countries
            .filter { key.isEmpty() || name(it).lowercase(Locale.ROOT).contains(key) || it.region_zone.contains(key) }
            .sortedBy { name(it) }
            .groupBy { name(it).take(1).uppercase(Locale.ROOT) }
    }

    /**
     * Gives the shown name: region_name_cn while BaseApplication.isZh is true, otherwise
     * region_name.
     */
    private fun name(bean: CountryBean) = if (BaseApplication.isZh) bean.region_name_cn else bean.region_name
}
