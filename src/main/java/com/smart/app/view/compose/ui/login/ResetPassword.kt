/*
 * Builds the reset-password screen in Jetpack Compose, with a verification-code field, a
 * new-password field and a commit button. ResetPasswordPage puts the form inside a Page scaffold
 * and turns the view model's snackbar and network LiveData into snackbars, then hands every
 * callback to ResetPassword. ResetPassword reads all field values, error tips and input states
 * from ForgetPasswordViewModel LiveData. User edits are written straight back into that LiveData.
 * Fetching a code and resetting the password are left to the caller's lambdas. Focusing either
 * field sets both input states back to NORMAL, so stale error styling goes away once the user
 * returns to the form.
 */
package com.smart.app.view.compose.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.smart.app.R
import com.smart.app.view.compose.ui.common.LoginCommonUI
import com.smart.app.view.compose.ui.common.LoginCommonUI.InputState
import com.smart.app.view.compose.ui.common.ShowNetSnackBar
import com.smart.app.view.compose.ui.common.ShowSnackBar
import com.smart.app.view.compose.ui.theme.Page
import com.smart.app.viewmodel.ForgetPasswordViewModel

/**
 * Entry point for the screen: it wires one view model instance into both the scaffold-level
 * snackbars and the form below.
 */
@Composable
fun ResetPasswordPage(
    viewModel:ForgetPasswordViewModel,
    backPress: () -> Unit = {},
    getVerification: () -> Unit,
    reset: () -> Unit,
    checkVerification: () -> Boolean,
    checkPassword: () -> Boolean,
    onNoCodeReceived: () -> Unit
) {
    Page(
        title = stringResource(id = R.string.mine_reset_password),
        backPress = backPress
    ) { scaffoldState ->
        val snackBar by viewModel.snackbar.observeAsState("")
        // An empty string means no pending message, so ShowSnackBar runs only for non-empty text.
        // Its callback then calls resetSnacker on the view model.
        if(snackBar.isNotEmpty()){
            ShowSnackBar(snackBar, scaffoldState) {
                viewModel.resetSnacker()
            }
        }
        // Before netChange emits, haveNet reads as true. The dismiss callback writes true back, so
        // after it runs haveNet reads as connected until netChange changes again.
        val haveNet by viewModel.netChange.observeAsState(true)
        ShowNetSnackBar(haveNet,scaffoldState){
            viewModel.netChange.value = true
        }
        ResetPassword(
            viewModel,
            backPress,
            getVerification,
            reset,
            checkVerification,
            checkPassword,
            onNoCodeReceived
        )
    }
}

/**
 * The default viewModel() gets a view model scoped to the current owner. ResetPasswordPage always
 * passes its own instance, so both composables then share the same state.
 */
@Composable
fun ResetPassword(
    viewModel: ForgetPasswordViewModel = viewModel(),
    backPress: () -> Unit = {},
    getVerification: () -> Unit,
    reset: () -> Unit,
    checkVerification: () -> Boolean,
    checkPassword: () -> Boolean,
    onNoCodeReceived: () -> Unit
) {
    val focusManager = LocalFocusManager.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp, 24.dp, 18.dp, 0.dp)
            .pointerInput(Unit) {
                // Tapping anywhere in the column outside the fields removes focus from whichever
                // text field holds it.
                detectTapGestures(onTap = {
                    focusManager.clearFocus()
                })
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each observeAsState default is shown until the matching LiveData has a value, so a fresh
        // screen starts with empty text, NORMAL states, an enabled code button and zero fetch
        // count.
        val account by viewModel.account.observeAsState("")
        val password by viewModel.password.observeAsState("")
        val passwordInputState by viewModel.passwordInputState.observeAsState(InputState.NORMAL)
        val passwordErrorTip by viewModel.passwordErrorTip.observeAsState("")
        val verification by viewModel.verification.observeAsState("")
        val verificationCountDown by viewModel.verificationCountDown.observeAsState("")
        val verificationButtonEnable by viewModel.verificationButtonEnable.observeAsState(true)
        val verificationInputState by viewModel.verificationInputState.observeAsState(InputState.NORMAL)
        val verificationErrorTip by viewModel.verificationErrorTip.observeAsState("")
        val needShowVerificationTip by viewModel.needShowVerificationTip.observeAsState(false)
        val verificationGetTimes by viewModel.verificationGetTimes.observeAsState(0)

        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(26.dp))
        Image(painter = painterResource(
            id = R.mipmap.my_change_password
        ), contentDescription = "")
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(26.dp))
        Text(
            text = stringResource(R.string.reset_alert),
            color = colorResource(id = R.color.color_aeb3b8),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.SansSerif,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(40.dp))

        // notReceiveVerification turns true only after the code has been fetched at least twice: a
        // count of 0 or 1 gives false, and 2 or more gives true.
        LoginCommonUI().StateEditTextVerification(
            state = verificationInputState,
            name = verification,
            notReceiveVerification = verificationGetTimes >= 2,
            verificationTip = verificationCountDown,
            verificationErrorTip = verificationErrorTip,
            verificationEnable = verificationButtonEnable,
            account = account,
            onNameChange = {
                viewModel.verification.value = it
                if(it.length == 1) {
                    // The error state clears only when the text becomes exactly one character
                    // long, such as the first keystroke into an empty field. Longer edits keep any
                    // error state the view model set.
                    viewModel.verificationInputState.value = InputState.NORMAL
                }
            },
            onGetVerification = {
                getVerification()
                focusManager.clearFocus(true)
            },
            onNoCodeReceived = onNoCodeReceived,
            background = R.color.color_f1f4f5,
            needShowVerificationTip = needShowVerificationTip,
            modifier = Modifier
                .onFocusChanged {
                    // Focusing the code field resets the password field's state as well, so
                    // neither field keeps showing an error.
                    if (it.isFocused) {
                        viewModel.verificationInputState.value = InputState.NORMAL
                        viewModel.passwordInputState.value = InputState.NORMAL
                    }
                })

        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(20.dp))
        // The same hint string serves as both the label and the text of the password field.
        val passwordHint = stringResource(id = R.string.reset_placeholder_new_password)
        LoginCommonUI().StateEditTextPassword(
            state = passwordInputState,
            password = password,
            errorTip = passwordErrorTip,
            label = passwordHint,
            text = passwordHint,
            background = R.color.color_f1f4f5,
            onPasswordChange = {
                viewModel.password.value = it
                viewModel.passwordInputState.value = InputState.NORMAL
            },
            showLengthTip = false,
            modifier = Modifier
                .onFocusChanged {
                    if (it.isFocused) {
                        viewModel.passwordInputState.value = InputState.NORMAL
                        viewModel.verificationInputState.value = InputState.NORMAL
                    }
                })
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(40.dp))

        // Focus is cleared before the caller's reset callback runs, so no field is focused while
        // the reset is handled.
        LoginCommonUI().CommitButton(
            label = stringResource(R.string.reset_password),
            modifier = Modifier,
            onclick = {
                focusManager.clearFocus()
                reset()
            })
    }
}
