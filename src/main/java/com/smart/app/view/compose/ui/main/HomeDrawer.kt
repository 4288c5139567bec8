/*
 * Builds the home screen's side drawer with Jetpack Compose. A scrolling ConstraintLayout holds a
 * profile header with the user's picture and name, a column of menu entries below it, and a slogan
 * image pinned to the bottom. A close icon is layered over the top-right corner. AppDrawer keeps
 * no state of its own: every tap goes to a callback the caller supplies, and every entry also
 * calls closeDrawer so the drawer dismisses itself. Each menu entry is drawn by the private
 * DrawerButton helper, which lays out one fixed-height row of icon and label and uses its action
 * directly as the click handler.
 */
package com.smart.app.view.compose.ui.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.rememberImagePainter
import coil.request.CachePolicy
import coil.transform.CircleCropTransformation
import com.smart.app.R

/**
 * The caller chooses whether the warranty entry appears through showWarranty and supplies one
 * handler per action. userIcon is loaded through Coil unless it is empty, in which case a bundled
 * placeholder picture is shown instead.
 */
@Composable
fun AppDrawer(
    userIcon: String,
    userName: String,
    showWarranty: Boolean,
    voiceControl: () -> Unit,
    help: () -> Unit,
    messageCenter: () -> Unit,
    officialWebsite: () -> Unit,
    more: () -> Unit,
    warranty: () -> Unit,
    closeDrawer: () -> Unit,
    userProfile: () -> Unit,
    support: () -> Unit){

    // The outer Box lets the close button sit on top of the scrolling content rather than taking
    // part in the constraint layout.
    Box(modifier = Modifier.fillMaxSize()) {

        // Padding comes before background, so the rightmost 18 dp strip is left unpainted instead
        // of white. fillMaxSize comes before verticalScroll, so the layout takes the drawer's size
        // and its content scrolls when it is taller than that.
        ConstraintLayout(
            modifier = Modifier
                .padding(end = 18.dp)
                .background(Color.White)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ){
            // These references tie the header, menu and slogan positions together.
            val (iconRights, profileCard, menuItems, sloganImage) = createRefs()

            val dp48 = dimensionResource(id = R.dimen.dp_48)
            val dp80 = dimensionResource(id = R.dimen.dp_80)
            val userIconImage = dimensionResource(id = R.dimen.dp_88)

            val dp14 = dimensionResource(id = R.dimen.dp_14)

            val dp24 = dimensionResource(id = R.dimen.dp_24)

            // Tapping the header runs userProfile first and closeDrawer second, which is the
            // reverse of the order the menu entries below use.
            TextButton(
                onClick = {
                    userProfile()
                    closeDrawer()
                },
                modifier = Modifier
                    .constrainAs(profileCard) {
                        // The header sits dp80 below the top of the layout. The menu is chained
                        // beneath the header, so changing this offset moves the whole menu with
                        // it.
                        top.linkTo(parent.top, dp80)
                    }
                    .padding(horizontal = 40.dp)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // icon
                    Box(
                        modifier = Modifier
                            .background(
                                color = colorResource(R.color.color_80f1f4f5),
                                shape = CircleShape
                            )
                            .padding(4.dp),
                        contentAlignment = Alignment.Center

                    ) {
                        // Size arithmetic: the image fills userIconImage with 5 dp of padding
                        // inside its white circle. The surrounding Box adds 4 dp on each side, so
                        // the grey ring ends up 8 dp wider and 8 dp taller than the image.
                        Image(
                            painter = if (userIcon.isEmpty()) {
                                painterResource(R.mipmap.my_headportrait)
                            } else {
                                // Coil crops the picture to a circle and has both memory and disk
                                // caching disabled. Each new request therefore fetches from the
                                // source again, so a picture replaced at the same address is
                                // shown.
                                rememberImagePainter(
                                    data = userIcon,
                                    builder = {
                                        transformations(CircleCropTransformation())
                                        memoryCachePolicy(CachePolicy.DISABLED)
                                        diskCachePolicy(CachePolicy.DISABLED)
                                    }
                                )
                            },
                            contentDescription = "user icon",
                            modifier = Modifier
                                .size(userIconImage)
                                .background(Color.White, CircleShape)
                                .padding(5.dp)
                        )
                    }// icon end

                    // This gap of dp14 separates the picture ring from the user name.
                    Spacer(modifier = Modifier.height(dp14))

                    // user name
                    Text(
                        text = userName,
                        style = TextStyle(
                            color = colorResource(R.color.color_2C3335),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold)
                    )

                }
            }

            //slogan image
            Image(
                painter = painterResource(R.mipmap.home_sidebar_slogan),
                contentDescription = "slogan",
                modifier = Modifier.constrainAs(sloganImage) {
                    // The slogan is anchored 18 dp above the layout's bottom and centred
                    // horizontally. Its position does not depend on the header or the menu.
                    bottom.linkTo(parent.bottom, 18.dp)
                    centerHorizontallyTo(parent)
                },
                contentScale = ContentScale.Crop
            )

            // The menu starts dp24 below the header's bottom edge. Entries are stacked top to
            // bottom in the order they are written here.
            Column(
                modifier = Modifier.fillMaxSize().constrainAs(menuItems) {
                    top.linkTo(profileCard.bottom, dp24)
                    start.linkTo(parent.start)
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Brand check; always false for the JiYue brand
                if ("JiYue" != "JiYue") {
                    DrawerButton(
                        R.mipmap.home_sidebar_voice_control,
                        stringResource(R.string.common_voice_control),
                        action = {
                            closeDrawer()
                            voiceControl()
                        }
                    )
                }

                // Menu entries call closeDrawer before running their own handler, so the dismissal
                // starts before any navigation the handler triggers.
                DrawerButton(
                    R.mipmap.home_sidebar_contact_us,
                    stringResource(R.string.common_contact_us),
                    action = {
                        closeDrawer()
                        help()
                    }
                )

                DrawerButton(
                    R.mipmap.home_sidebar_messages,
                    stringResource(R.string.common_message_center),
                    action = {
                        closeDrawer()
                        messageCenter()
                    }
                )

                // The warranty entry is added only when the caller passes showWarranty as true.
                // Otherwise the entries after it move up by one row.
                if (showWarranty) {
                    DrawerButton(
                        R.mipmap.home_sidebar_warranty_extension,
                        stringResource(R.string.common_warranty_extension),
                        action = {
                            closeDrawer()
                            warranty()
                        }
                    )
                }

                if ("JiYue" != "JiYue") {
                    DrawerButton(
                        R.mipmap.home_sidebar_website,
                        stringResource(R.string.common_website),
                        action = {
                            closeDrawer()
                            officialWebsite()
                        }
                    )

                    DrawerButton(
                        R.mipmap.home_sidebar_support,
                        stringResource(R.string.sidebar_support),
                        action = {
                            closeDrawer()
                            support()
                        }
                    )
                }

                // The more entry is always last in the list, whatever optional entries appear
                // above it.
                DrawerButton(
                    R.mipmap.home_sidebar_more,
                    stringResource(R.string.common_more),
                    action = {
                        closeDrawer()
                        more()
                    }
                )
            }
        }

        //close drawer
        IconButton(
            onClick = { closeDrawer() },
            modifier = Modifier
                .zIndex(10f)
                .align(Alignment.TopEnd)
                .padding(top = 56.dp)
        ) {
            // The close icon comes from a vector drawable. The zIndex of 10 on its button keeps it
            // drawn above the drawer content. TopEnd alignment with 56 dp of top padding places it
            // at the right edge, above the header area.
            Icon(
                imageVector = ImageVector.vectorResource(
                    R.drawable.sel_home_menu_icon
                ),
                contentDescription = "drawer image"
            )
        }
    }
}

/**
 * Draws one drawer row: a full-width button of fixed height dp60 whose content starts dp24 from
 * the left edge, showing the icon, a dp16 gap, then the label. The given action becomes the click
 * handler unchanged, so closing the drawer has to happen inside it, as AppDrawer's lambdas do.
 */
@Composable
private fun DrawerButton(image: Int, label: String, action: () -> Unit, height: Dp = 60.dp) {

    val dp60 = dimensionResource(id = R.dimen.dp_60)
    val dp24 = dimensionResource(id = R.dimen.dp_24)
    val dp16 = dimensionResource(id = R.dimen.dp_16)

    TextButton(onClick = action,
        modifier = Modifier
            .fillMaxWidth()
            .height(dp60)) {
        // The row centres the icon and label vertically within the button's fixed height, so icons
        // of different heights still line up with their labels.
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(start = dp24),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            // No size modifier is applied, so the icon is drawn at the intrinsic size of its
            // resource.
            Image(
                painter = painterResource(image),
                contentDescription = "")
            Spacer(modifier = Modifier.width(dp16))
            // The label uses the same dark colour resource as the user name in the header.
            Text(
                text = label,
                color = colorResource(R.color.color_2C3335),
                style = TextStyle(
                    color =colorResource( R.color.color_2C3335),
                    fontSize = 16.sp
                ))
        }
    }
}
