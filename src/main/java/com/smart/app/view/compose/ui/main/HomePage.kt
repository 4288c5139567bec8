/*
 * Builds the home screen as a Compose tree: a themed, inset-aware Scaffold with AppDrawer in its
 * side drawer and MainScreen as its body. MainViewModel LiveData fields are observed as Compose
 * state, so changes to the user name, icon, network, loading and warranty flags recompose the
 * drawer and body. Caller callbacks are passed on unchanged. Only opening and closing the drawer
 * is handled here, through a coroutine scope bound to this composition. Network state is shown by
 * ShowNetSnackBar, which uses the same scaffold state as the drawer.
 */
package com.smart.app.view.compose.ui.main

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.app.R
import com.smart.app.view.compose.ui.common.ShowNetSnackBar
import com.smart.app.view.compose.ui.theme.CustomTheme
import com.smart.app.viewmodel.MainViewModel
import com.smart.tracker.SmartTracker
import com.tuya.smart.sdk.bean.DeviceBean
import kotlinx.coroutines.launch

/**
 * Holds no fields, so callers must create an instance only to call the composable.
 */
class HomePage {
    /**
     * The default viewModel() returns the model scoped to the nearest ViewModelStoreOwner, so
     * recompositions keep using the same instance.
     */
    @Composable
    fun HomePage(
        model: MainViewModel = viewModel(),
        addDevice: () -> Unit,
        userProfile: () -> Unit,
        voiceControl: () -> Unit,
        help: () -> Unit,
        messageCenter: () -> Unit,
        officialWebsite: () -> Unit,
        more: () -> Unit,
        warranty: () -> Unit,
        onRefresh: () -> Unit,
        performAction: () -> Unit,
        oncItemClick: (DeviceBean) -> Unit,
        oncItemLongClick: (DeviceBean) -> Unit,
        onFault: (DeviceBean) -> Unit,
        onFab: () -> Unit,
        support: () -> Unit,
    ) {
        CustomTheme {
            ProvideWindowInsets {
                val systemUiController = rememberSystemUiController()
                // SideEffect runs after every successful recomposition, so the transparent status
                // bar with dark icons is applied again each time this content recomposes.
                SideEffect {
                    systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
                }
                // Remembered so drawer and snackbar state survive recomposition. The drawer
                // callbacks and ShowNetSnackBar both read and drive this one state.
                val scaffoldState = rememberScaffoldState()
                // drawerState.open and close are suspend functions and need a coroutine. This
                // scope is cancelled when HomePage leaves composition, which cancels any drawer
                // animation still running.
                val scope = rememberCoroutineScope()
                // These initial values hold until each LiveData emits. Name and icon start empty,
                // the network is assumed present so no snackbar shows at first, loading starts
                // true, and warranty starts hidden.
                val userName by model.userName.observeAsState(initial = "")
                val userIcon by model.userIcon.observeAsState(initial = "")
                val haveNet by model.netChange.observeAsState(initial = true)
                val loading by model.loading.observeAsState(initial = true)
                val showWarranty by model.showWarranty.observeAsState(initial = false)
                // The host's bottom padding raises snackbars 64 dp above the scaffold's bottom
                // edge.
                Scaffold(
                    scaffoldState = scaffoldState,
                    snackbarHost = {
                        SnackbarHost(hostState = it, modifier = Modifier.padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = 0.dp,
                            bottom = 64.dp
                        )) { data ->
                            Snackbar(snackbarData = data)
                        }
                    },
                    drawerContent = {
                        AppDrawer(
                            userIcon = userIcon,
                            userName = userName,
                            showWarranty = showWarranty,
                            closeDrawer = {
                                scope.launch {
                                    // close() suspends until the close animation ends or is
                                    // interrupted.
                                    scaffoldState.drawerState.close()
                                }
                            },
                            voiceControl = voiceControl,
                            help = help,
                            messageCenter = messageCenter,
                            officialWebsite = officialWebsite,
                            more = more,
                            warranty = warranty,
                            userProfile = userProfile,
                            support = support
                        )
                    },
                    drawerElevation = 0.dp,
                    drawerBackgroundColor = colorResource(id = R.color.transparent),
                    drawerScrimColor = colorResource(id = R.color.color_f2f5fa)
                ) {
                    // Opens the side bar and records the menu click
                    val openDrawer: () -> Unit = {
                        scope.launch {
                            scaffoldState.drawerState.open()
                            // These calls run only after open() returns. If the open animation is
                            // cancelled, open() throws and neither event is recorded.
                            SmartTracker.getInstance().trackEvent("Home", "SideBarMenuClick")
                            SmartTracker.getInstance().trackPage("SideBarPage")
                        }
                    }
                    // haveNet, the shared scaffoldState and performAction are passed in together,
                    // so the network snackbar shows in the host configured above.
                    ShowNetSnackBar(haveNet, scaffoldState, performAction)
                    // MainScreen gets the same model instance plus the observed userName and
                    // loading values, so it recomposes whenever they change.
                    MainScreen(
                        viewModel = model,
                        userName = userName,
                        openDrawer = openDrawer,
                        addDevice = addDevice,
                        oncItemClick = oncItemClick,
                        oncItemLongClick = oncItemLongClick,
                        onFault = onFault,
                        onFab = onFab,
                        loading = loading,
                        onRefresh = onRefresh,
                    )
                }
            }
        }
    }
}
