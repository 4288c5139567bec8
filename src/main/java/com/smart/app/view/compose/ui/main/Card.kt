/*
 * Renders a device tile in either a large or a small layout, each with a name, a status line, a
 * device image, an online dot and a row of action buttons. SmartDeviceCard is the entry point and
 * forwards all of its arguments unchanged to CardLarge or CardSmall, depending on cardType. Each
 * layout keeps its own remembered lastClickTime, so that repeated taps on the card within one
 * second reach onClick only once. The large layout draws its buttons with CardButtonCustom and the
 * small one with CardButtonSmall, and both pick shadow, background and clickability from the same
 * three-way rule on online and enable.
 */
package com.smart.app.view.compose.ui.main

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.smart.app.R
import com.smart.app.view.compose.ui.common.CustomShadow
import com.smart.common.utils.LanguageUtils
import com.smart.common.utils.LogUtil

@Composable
fun SmartDeviceCard(
    modifier: Modifier = Modifier,
    color: Color = Color.Red,
    mainImage: Int,
    deviceName: String = "",
    deviceStatus: String = "Charging",
    alpha: Float = 1.0f,
    statusColor: Color = colorResource(id = R.color.color_theme),
    onlineIndicateColor: Color = Color.Gray,
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
    buttons: List<CardButton> = emptyList(),
    cardType: CardType = CardType.LARGE
) {
    // Only LARGE and SMALL produce any UI; for any other CardType value the else branch emits
    // nothing, so the card simply does not appear.
    when (cardType) {
        CardType.LARGE -> CardLarge(
            modifier,
            color,
            mainImage,
            deviceName,
            deviceStatus,
            alpha,
            statusColor,
            onlineIndicateColor,
            onClick,
            onLongClick,
            buttons
        )

        CardType.SMALL -> CardSmall(
            modifier,
            color,
            mainImage,
            deviceName,
            deviceStatus,
            alpha,
            statusColor,
            onlineIndicateColor,
            onClick,
            onLongClick,
            buttons,
        )

        else -> {}
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CardLarge(
    modifier: Modifier = Modifier,
    color: Color = Color.Red,
    mainImage: Int,
    deviceName: String = "",
    deviceStatus: String = "Charging",
    alpha: Float = 1.0f,
    statusColor: Color = colorResource(id = R.color.color_theme),
    onlineIndicateColor: Color = Color.Gray,
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
    buttons: List<CardButton> = emptyList()
) {
    // This sits in the composable body, so it logs again on every recomposition, not just when the
    // card first appears.
    LogUtil.logggerD("card","device Name is $deviceName")
    // The initial value of 0 makes the first tap always pass the one-second check. The value
    // survives recomposition but is dropped if this card leaves the composition.
    var lastClickTime by remember { mutableStateOf(0L) }
    // clip comes before combinedClickable so that the press ripple stays inside the rounded
    // corners. Long clicks are not debounced; only onClick goes through the time check.
    Card(
        modifier  = modifier.clip(RoundedCornerShape(16.dp)).combinedClickable(
            enabled = true,
            onLongClick = onLongClick,
            onClick = {
                // Ignore clicks within one second of the last handled click
                if (System.currentTimeMillis() - lastClickTime >= 1000) {
                    // The timestamp is taken after onClick returns, so the one-second window
                    // starts when the handler finishes. For example, a tap at 5000 ms that returns
                    // at once sets 5000; a tap at 5600 is dropped (600 < 1000) and a tap at 6000
                    // is handled.
                    onClick()
                    lastClickTime = System.currentTimeMillis()
                }

            }).fillMaxWidth(),
        shape = RoundedCornerShape(16.dp)
    ) {
        // alpha fades everything inside the card, buttons included, but it does not change whether
        // the card or its buttons accept clicks.
        Box(modifier = Modifier.alpha(alpha), contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A 6 dp dot in onlineIndicateColor, pushed to the end edge of the padded column.
                Canvas(
                    modifier = Modifier
                        .size(6.dp)
                        .align(Alignment.End),
                    onDraw = { drawCircle(color = onlineIndicateColor) }
                )
                Text(
                    text = deviceName,
                    fontWeight = FontWeight.Medium,
                    style = TextStyle(
                        color = colorResource(id = R.color.color_2C3335),
                        fontSize = 14.sp
                    )
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = deviceStatus,
                    fontWeight = FontWeight.Normal,
                    style = TextStyle(color = statusColor, fontSize = 12.sp)
                )
                // Crop fills the image's bounds and cuts off any overflow instead of letting it
                // show.
                Image(
                    painter = painterResource(id = mainImage),
                    "device",
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.height(10.dp))
                // The button order is reversed only when LanguageUtils reports the app language as
                // exactly "ar"; every other value keeps left-to-right order. Only the large layout
                // does this.
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically,
                    reverseLayout = LanguageUtils.getAppLanguage(LocalContext.current).equals("ar"),
                    content = {
                        items(buttons) { button ->
                            CardButtonCustom(button)
                        }
                    }
                )
            }
        }
    }
}

/**
 * Button state is chosen in this order: when offline, the button has a shadow and a white
 * background; when online and enabled, it has a shadow and backColor; when online and disabled, it
 * has no shadow and color_f1f4f5. Clickability depends on enable alone, so a button that is
 * offline but enabled still shows white and still responds.
 */
@Composable
fun CardButtonCustom(cardButton: CardButton) {
    // zIndex(6f) draws this box above its siblings in the same parent, so the shadow is not
    // covered by the neighbouring buttons.
    Box(
        modifier = Modifier.CustomShadow(
            enabled = cardButton.enable||!cardButton.online,
            shape = RoundedCornerShape(24)
        ).zIndex(6f)
            .background(
                if(!cardButton.online) colorResource(id = R.color.white)else if (cardButton.enable) cardButton.backColor else colorResource(
                    id = R.color.color_f1f4f5
                ), RoundedCornerShape(24)
            )
            .clip(RoundedCornerShape(24))
            .clickable(
                enabled = cardButton.enable,
                onClick = cardButton.onclick
            )
            .fillMaxWidth()
            .padding(horizontal = cardButton.horizontalSize, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        // cardButton.desc serves as the content description for accessibility.
        Image(painter = painterResource(id = cardButton.imageId), cardButton.desc)
    }
}

/**
 * This layout has the same parameters and the same one-second tap debounce as CardLarge. It
 * differs in layout: the image comes before the text, the dot is larger, the status text is
 * centred with side padding, and button order never follows language.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CardSmall(
    modifier: Modifier = Modifier,
    color: Color = Color.Red,
    mainImage: Int,
    deviceName: String = "",
    deviceStatus: String = "Charging",
    alpha: Float = 1.0f,
    statusColor: Color = colorResource(id = R.color.color_theme),
    onlineIndicateColor: Color = Color.Gray,
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
    buttons: List<CardButton> = emptyList()
) {

    // The outer Column holds only the Card. The lastClickTime declared inside it is remembered at
    // this position, just as in CardLarge.
    Column(horizontalAlignment = Alignment.Start) {
        var lastClickTime by remember { mutableStateOf(0L) }
        Card(
            modifier = modifier.clip(RoundedCornerShape(16.dp)).combinedClickable(
                enabled = true,
                onLongClick = onLongClick,
                onClick = {
                    // Ignore clicks within one second of the last handled click
                    if (System.currentTimeMillis() - lastClickTime >= 1000) {
                        onClick()
                        lastClickTime = System.currentTimeMillis()
                    }

                }).fillMaxWidth(),
            shape = RoundedCornerShape(16.dp)

        ) {
            Box(Modifier.alpha(alpha), contentAlignment = Alignment.TopStart) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // padding is applied before size, so the circle is 12 dp across and sits 18 dp
                    // below the top and 14 dp in from the end edge. The inner column has no
                    // padding of its own, which is why the dot carries its own insets.
                    Canvas(
                        modifier = Modifier
                            .align(Alignment.End)
                            .padding(top = 18.dp, end = 14.dp)
                            .size(12.dp),
                        onDraw = { drawCircle(color = onlineIndicateColor) }
                    )
                    Image(
                        painter = painterResource(id = mainImage),
                        "device",
                        contentScale = ContentScale.Crop
                    )
                    Text(
                        text = deviceName,
                        fontWeight = FontWeight.Medium,
                        style = TextStyle(
                            color = colorResource(id = R.color.color_2C3335),
                            fontSize = 14.sp
                        )
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // The 16 dp padding on each side, together with TextAlign.Center, keeps a
                    // status that wraps onto several lines centred and away from the card edges.
                    Text(
                        text = deviceStatus,
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                        fontWeight = FontWeight.Normal,
                        style = TextStyle(
                            color = statusColor,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                    // The bottom padding takes the place of the 20 dp padding that the large
                    // layout applies to its whole column.
                    LazyRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 20.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically,
                        content = {
                            items(buttons) { button ->
                                CardButtonSmall(button)
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * This follows the same offline, enabled and disabled rule as CardButtonCustom. Its padding is
 * fixed at 15 dp by 9 dp instead of using horizontalSize.
 */
@Composable
fun CardButtonSmall(cardButton: CardButton) {

    Box(
        modifier = Modifier.CustomShadow(
            enabled = cardButton.enable || !cardButton.online,
            shape = RoundedCornerShape(24)
        ).zIndex(6f)
            .background(
               if(!cardButton.online) colorResource(id = R.color.white) else if (cardButton.enable) cardButton.backColor else colorResource(
                    id = R.color.color_f1f4f5
                ), RoundedCornerShape(24)
            )
            .clip(RoundedCornerShape(24))
            .clickable(
                enabled = cardButton.enable,
                onClick = cardButton.onclick
            )
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 9.dp),
        contentAlignment = Alignment.Center,

        ) {
        // The icon is pinned to 20 dp, so the button's size does not depend on the size of the
        // drawable.
        Image(
            painter = painterResource(id = cardButton.imageId),
            cardButton.desc,
            modifier = Modifier.size(20.dp)
        )
    }
}
