/*
 * Draws the home screen as a ConstraintLayout over a full-screen background, switching between a
 * device list and an add-device tile based on LiveData from MainViewModel. The observed
 * haveDevice, showSwitch and rowLines values decide which children are composed and how they
 * stack: the welcome text sits below the menu button, the optional layout toggle sits below the
 * text, and the list sits below whichever of those comes last. User actions go out through the
 * callbacks, except the layout toggle, which calls the view model directly. The list and the empty
 * tile share one swipe-refresh state that is built from the loading flag.
 */
package com.smart.app.view.compose.ui.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.smart.app.BuildConfig
import com.smart.app.R
import com.smart.app.viewmodel.MainViewModel
import com.tuya.smart.sdk.bean.DeviceBean

@Composable
fun MainScreen(
    viewModel: MainViewModel,
    userName: String = "",
    openDrawer: () -> Unit, addDevice: () -> Unit,
    oncItemClick: (DeviceBean) -> Unit, oncItemLongClick: (DeviceBean) -> Unit, onFault: (DeviceBean) -> Unit,
    onFab: () -> Unit,
    loading: Boolean,
    onRefresh: () -> Unit,
) {
    // Until the LiveData emits, false is used, so the first frame shows the empty tile and the
    // lower 190dp welcome offset.
    val haveDevice by viewModel.haveDevice.observeAsState(false)
    val showSwitch by viewModel.showSwitch.observeAsState(false)
    // The spinner follows loading, so the caller must set loading back to false once the work
    // started by onRefresh ends.
    val refreshState = rememberSwipeRefreshState(isRefreshing = loading)
    // The initial value of 1 selects the single-plate icon at 132 before any emission.
    val rowLinesNumber by viewModel.rowLines.observeAsState(initial = 1)
    // The lamp decoration is only shown for the Kindergarten flavor
    val isShowLight = BuildConfig.FLAVOR == "Kindergarten"
    
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // All nine refs are created every time, even for children that are skipped. A ref with no
        // constrained composable is only safe because every link to home_light or switch_planet is
        // guarded by the same flag as that child.
        val (home_bg, home_light, home_menu, home_add, home_empty, welcome, home_list, home_feedback, switch_planet) = createRefs()
        
        Image(
            painter = painterResource(id = R.mipmap.home_bg), contentDescription = "home_bg",
            Modifier
                .fillMaxSize()
                .constrainAs(home_bg) {
                    // Linking all four edges together with FillBounds stretches the background to
                    // the screen and ignores its aspect ratio.
                    start.linkTo(anchor = parent.start)
                    end.linkTo(anchor = parent.end)
                    top.linkTo(anchor = parent.top)
                    bottom.linkTo(parent.bottom)
                },
            contentScale = ContentScale.FillBounds,
        )
        if (isShowLight) {
            Image(
                painter = painterResource(id = R.mipmap.home_lamp), contentDescription = "home_light", Modifier
                    .constrainAs(home_light) {
                        end.linkTo(anchor = parent.end, margin = 4.dp)
                        top.linkTo(anchor = parent.top)
                    }
            )
        }
        
        // The menu button is the vertical anchor for the add button, which centres on it by
        // linking both its top and its bottom.
        IconButton(onClick = { openDrawer() }, modifier = Modifier.constrainAs(home_menu) {
            start.linkTo(anchor = parent.start, margin = 4.dp)
            top.linkTo(anchor = parent.top, margin = 40.dp)
        }) {
            Icon(Icons.Default.Menu, contentDescription = stringResource(R.string.home_default_device_name))
        }
        
        // The header add button appears only when devices exist. With none, the tile at 168 offers
        // the same addDevice action.
        if (haveDevice) {
            IconButton(onClick = {
                addDevice()
            }, modifier = Modifier.constrainAs(home_add) {
                end.linkTo(anchor = parent.end, 18.dp)
                top.linkTo(anchor = home_menu.top)
                bottom.linkTo(anchor = home_menu.bottom)
            }) {
                Icon(Icons.Default.Add, contentDescription = "add")
            }
        }
        
        
        // A full-width comma and a newline come before the name, so the name always starts on the
        // second line. An empty userName leaves that line blank.
        val userTipStr = stringResource(R.string.home_welcome) + "\uff0c\n" + userName
        Text(
            text = userTipStr,
            modifier = Modifier.constrainAs(welcome) {
                start.linkTo(anchor = parent.start, 24.dp)
                // home_light is linked only when its image is composed, which matches the guard at
                // 76.
                if (isShowLight) {
                    end.linkTo(anchor = home_light.start, 24.dp)
                } else {
                    end.linkTo(parent.end, 24.dp)
                }
                // fillToConstraints makes the width span the gap between the start and end links.
                // Together with softWrap false and maxLines 2, each line is cut with an ellipsis
                // rather than wrapped.
                width = Dimension.fillToConstraints
                // The offset is 136dp with devices and 190dp without, so the greeting moves down
                // when the list is absent.
                top.linkTo(anchor = parent.top, margin = if (haveDevice) 136.dp else 190.dp)
            },
            style = TextStyle(color = colorResource(id = R.color.color_2C3335), fontSize = 18.sp, letterSpacing = 0.15.sp),
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            softWrap = false,
        )
        // The icon shows a single plate when rowLinesNumber is 1 and a vertical plate for any
        // other value, for example 2.
        if (showSwitch) {
            IconButton(onClick = {
                viewModel.switchRowLines()
            }, modifier = Modifier.constrainAs(switch_planet) {
                top.linkTo(anchor = welcome.bottom)
                end.linkTo(anchor = parent.end, 18.dp)
            }) {
                Image(
                    painter = painterResource(id = if (rowLinesNumber == 1) R.mipmap.home_plate_single else R.mipmap.home_plate_vertical), contentDescription = "home_switch_planet"
                )
            }
        }
        
        if (haveDevice) {
            SwipeRefresh(
                state = refreshState, onRefresh = onRefresh,
                modifier = Modifier.constrainAs(home_list) {
                    // The list hangs from the toggle when it is shown. Otherwise it sits 20dp
                    // below the welcome text, so switch_planet is never linked while it is
                    // uncomposed.
                    if (showSwitch) {
                        top.linkTo(anchor = switch_planet.bottom)
                    } else {
                        top.linkTo(anchor = welcome.bottom, margin = 20.dp)
                    }
                    start.linkTo(anchor = parent.start)
                    end.linkTo(anchor = parent.end)
                    bottom.linkTo(anchor = parent.bottom)
                    // Both dimensions fill their constraints, so the list covers everything from
                    // its top anchor to the parent bottom, edge to edge.
                    height = Dimension.fillToConstraints
                    width = Dimension.fillToConstraints
                },
                indicator = { s, trigger -> SwipeRefreshIndicator(s, trigger) },
            ) {
                // A new HomeDeviceList is created on every recomposition and receives the current
                // rowLinesNumber and the three item callbacks.
                HomeDeviceList().HomeDevice(viewModel, rowLinesNumber, oncItemClick, oncItemLongClick, onFault)
            }
        } else {
            // The empty case is still wrapped in SwipeRefresh so the user can pull to reload. The
            // scrollable LazyColumn child gives the pull gesture something to act on.
            SwipeRefresh(
                state = refreshState, onRefresh = onRefresh,
                modifier = Modifier.constrainAs(home_empty) {
                    // Only the top and the horizontal centre are constrained here, so the size is
                    // not forced by the layout.
                    top.linkTo(anchor = welcome.bottom, margin = 94.dp)
                    centerHorizontallyTo(parent)
                },
                indicator = { s, trigger -> SwipeRefreshIndicator(s, trigger) },
            ) {
                LazyColumn(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, content = {
                    item {
                        Box(modifier = Modifier.clickable {
                            addDevice()
                        }, contentAlignment = Alignment.Center) {
                            Image(
                                painter = painterResource(id = R.mipmap.home_add_device_bg), contentDescription = "add_device_"
                            )
                            Text(text = stringResource(id = R.string.home_device_addition), style = TextStyle(color = Color.White, fontSize = 16.sp))
                        }
                    }
                })
            }
        }
        
        // Declared last, this image draws above the list. Modifier order matters: size sets a
        // 50x44dp box, clip rounds only its left corners, and padding and clickable then apply
        // inside that clipped box.
        Image(
            painter = painterResource(id = R.mipmap.home_feedback), contentDescription = "fankui",
            Modifier
                .constrainAs(home_feedback) {
                    bottom.linkTo(anchor = parent.bottom, margin = 56.dp)
                    end.linkTo(anchor = parent.end)
                }
                .size(50.dp, 44.dp)
                .clip(shape = RoundedCornerShape(topStart = 24.dp, bottomStart = 24.dp))
                .padding(start = 4.dp)
                .clickable { onFab() },
            contentScale = ContentScale.Inside,
        )
    }
}
