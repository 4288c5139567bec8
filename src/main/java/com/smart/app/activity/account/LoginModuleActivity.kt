/*
 * Shows a full-screen Compose page whose snackbar text comes from the view model. It starts from
 * an empty string until the LiveData emits. Dismissing the snackbar writes "" back to that
 * LiveData. The page then recomposes with empty text. The body only creates a navigation
 * controller.
 */
package com.smart.app.activity.account

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import com.smart.app.BaseToolbarActivity
import com.smart.app.view.compose.ui.theme.PageWithoutAppBarFullScreen
import com.smart.app.viewmodel.RegisterViewModel

class LoginModuleActivity : BaseToolbarActivity() {
    private lateinit var viewModel: RegisterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)

        setPage()
    }


    private fun setPage() {
        setContent {
            PageWithoutAppBarFullScreen(
                snackBarText = viewModel.snackbar.observeAsState("").value,
                snackBarDismiss = { viewModel.snackbar.value = "" },
            ) { Content() }
        }
    }

    @Composable
    fun Content() {
        rememberNavController()
    }


}
