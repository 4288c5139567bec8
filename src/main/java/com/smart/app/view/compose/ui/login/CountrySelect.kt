/*
 * Renders a country picker for the login flow. CountrySelectPage hosts CountrySelect inside
 * PageWithoutAppBarFullScreen. CountrySelect reads three LiveData values from
 * CountrySelectViewModel (the grouped country map, the search text and the cancel-visibility flag)
 * and writes user input back into the same LiveData. The grouped map goes to CountryList, which
 * draws one sticky header per map key followed by a CountryIem row for each country. Tapping a row
 * passes that CountryBean unchanged to the caller's onCountrySelect callback.
 */
package com.smart.app.view.compose.ui.login

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.smart.app.R
import com.smart.app.view.compose.ui.common.BasicEditText
import com.smart.app.view.compose.ui.common.LoginCommonUI
import com.smart.app.view.compose.ui.theme.PageWithoutAppBarFullScreen
import com.smart.app.viewmodel.CountrySelectViewModel
import com.smart.common.base.BaseApplication
import com.smart.common.bean.CountryBean

@Composable
fun CountrySelectPage(model: CountrySelectViewModel = viewModel(), backPress: () -> Unit = {},
                      onCountrySelect:(CountryBean) -> Unit) {
    PageWithoutAppBarFullScreen {
        CountrySelect(model, backPress, onCountrySelect)
    }
}

@Composable
fun CountrySelect(model: CountrySelectViewModel = viewModel(), backPress: () -> Unit = {},
                  onCountrySelect:(CountryBean) -> Unit) {
    // Each observeAsState starts from the given initial value, so the list is empty until
    // countryMap first emits. Every later emission recomposes this function.
    val countryMap = model.countryMap.observeAsState(mapOf())
    val searchValue = model.searchValue.observeAsState("")
    // Stays true only while the search field has focus. It decides whether the cancel text is
    // shown.
    val searchCancel = model.searchCancel.observeAsState(false)
    val focusManager = LocalFocusManager.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // A tap anywhere in the page that no child consumes clears focus. The search field
                // then loses focus, so searchCancel becomes false and the cancel text disappears.
                detectTapGestures(onTap = {
                    focusManager.clearFocus()
                })
            }
    ) {
        // zIndex 10 draws the back button above its sibling views wherever they overlap.
        IconButton(
            onClick = backPress,
            modifier = Modifier
                .zIndex(10f)
                .wrapContentSize()
                .padding(start = 20.dp, top = 24.dp),
            content = CountrySelectSingletons.backIcon
        )
        Text(
            text = stringResource(id = R.string.register_country),
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 0.dp)
                .align(alignment = Alignment.CenterHorizontally),
            color = colorResource(R.color.color_2C3335),
            fontSize = 24.sp,
            letterSpacing = 0.15.sp,
        )
        Text(
            text = stringResource(id = R.string.register_country_tips),
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 16.dp)
                .align(alignment = Alignment.CenterHorizontally),
            color = colorResource(R.color.color_aeb3b8),
            fontSize = 12.sp,
            letterSpacing = 0.15.sp,
            textAlign = TextAlign.Center
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Color.White,
                    shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
                )
                .padding(horizontal = 30.dp, vertical = 24.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The field is controlled. It shows the observed searchValue, and each edit writes
                // model.searchValue, which re-emits and recomposes the field with the new text.
                // weight(1f, true) gives the field all the row width the cancel text does not use.
                BasicEditText(
                    searchValue.value, { model.searchValue.value = it }, Modifier
                        .weight(1f, true)
                        .onFocusChanged {
                            model.searchCancel.value = it.isFocused
                        }
                )
                if (searchCancel.value) {
                    Spacer(Modifier.width(6.dp))
                    // The query is cleared before focus. Clearing focus fires onFocusChanged on
                    // the field, which sets searchCancel to false and removes this cancel text.
                    LoginCommonUI().ClickText(Modifier, true, {
                        model.searchValue.value = ""
                        focusManager.clearFocus()
                    }, CountrySelectSingletons.cancelText)
                }
            }

            // Draws whatever map the model currently holds. This function does no filtering
            // itself.
            CountryList(countryMap.value, onCountrySelect)
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CountryList(grouped: Map<String, List<CountryBean>>, onCountrySelect:(CountryBean) -> Unit) {
    // Groups appear in the map's own iteration order, and rows appear in each list's order.
    LazyColumn {
        //Group
        grouped.forEach { (initial, countriesForGroup) ->
            stickyHeader {
                CountryHeader(initial)
            }

            // Keys must be unique across the whole LazyColumn, not only within one group, because
            // LazyColumn rejects duplicate keys. The key is always region_name, even when the
            // Chinese name is displayed.
            items(
                countriesForGroup.size,
                key = {index: Int -> countriesForGroup[index].region_name}) {
                CountryIem(countriesForGroup[it],onCountrySelect)
            }
        }
    }
}

@Composable
fun CountryIem(countryBean: CountryBean, onCountrySelect:(CountryBean) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                onCountrySelect.invoke(countryBean)
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        val paddingHorizontal = 0.dp
        Row (
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = paddingHorizontal, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The display language is chosen per row at composition time. A zh setting shows
            // region_name_cn, and any other setting shows region_name.
            val regionName = if (BaseApplication.isZh) countryBean.region_name_cn else countryBean.region_name

            Text(
                text = regionName,
                color = colorResource(id = R.color.color_2c3335),
                fontSize = 14.sp,
                fontFamily = FontFamily.SansSerif,
                fontWeight = FontWeight.Normal,
            )
            // Forcing Ltr keeps the zone text in left-to-right order even when the layout is
            // right-to-left.
            Text(
                text = countryBean.region_zone,
                color = colorResource(id = R.color.color_aeb3b8),
                fontSize = 14.sp,
                fontFamily = FontFamily.SansSerif,
                fontWeight = FontWeight.Normal,
                style = TextStyle(textDirection = TextDirection.Ltr)
            )
        }
        Divider(
            color = colorResource(id = R.color.color_f1f4f5),
        )
    }
}

@Composable
fun CountryHeader(initial: String) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White)
    ) {
        // The map key is shown exactly as given, with no formatting.
        Text(
            text = initial,
            modifier = Modifier.padding(vertical = 16.dp),
            color = colorResource(id = R.color.color_aeb3b8),
            fontSize = 14.sp
        )
        Divider(
            color = colorResource(id = R.color.color_f1f4f5),
        )
    }
}
