/*
 * Composes the login screen from LiveData held in LoginViewModel. LoginPage supplies a full-screen
 * scaffold, shows snackbars for model messages and lost network, and then calls Login. Login
 * places the slogan, account and password fields, a forgot-password link, the login button and a
 * register link in a ConstraintLayout. Field text and error states live in the model, and the UI
 * writes them back on every edit and focus change. Login, navigation and checks are callbacks from
 * the caller, so nothing here sends a request itself.
 */
package com.smart.app.view.compose.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel

import com.smart.app.R
import com.smart.app.view.compose.ui.common.LoginCommonUI
import com.smart.app.view.compose.ui.common.ShowNetSnackBar
import com.smart.app.view.compose.ui.common.ShowSnackBar
import com.smart.app.view.compose.ui.theme.PageWithoutAppBarFullScreen
import com.smart.app.viewmodel.LoginViewModel

/**
 * model defaults to viewModel(), which is scoped to the current ViewModelStoreOwner, and it is
 * passed on to Login so both use one instance; checkAccount and checkInput have no defaults.
 */
@Composable
fun LoginPage(
    model: LoginViewModel = viewModel(),
    login: (String, String) -> Unit = { _, _ -> },
    goForgetPassword: () -> Unit = {},
    goRegister:()->Unit = {},
    checkAccount:()->Unit ,
    checkInput:()->Unit
){
    PageWithoutAppBarFullScreen { state ->
        val haveNet = model.netChange.observeAsState(initial = true)
        // The empty-string initial means no snackbar is shown until the model posts text.
        val snackBar = model.snackbar.observeAsState("")
        if (snackBar.value.isNotEmpty()) {
            // Resetting the text to empty on dismiss stops the same tip from showing again on the
            // next recomposition, because only a non-empty value shows one.
            ShowSnackBar(message = snackBar.value, scaffoldState = state, { model.snackbar.value = "" })
        }

        // Dismissing sets netChange back to true, the same value used as the initial state before
        // the model emits anything.
        ShowNetSnackBar(haveNet = haveNet.value, state, { model.netChange.value = true })
        Login(model, login,goForgetPassword,goRegister,checkAccount,checkInput)
    }
}

/**
 * Reads all field state from model, so typed text survives recomposition for as long as the model
 * lives.
 */
@Composable
fun Login(
    model: LoginViewModel = viewModel(),
    login: (String, String) -> Unit = { _, _ -> },
    goForgetPassword: () -> Unit = {},
    goRegister:()->Unit = {},
    checkAccount: () -> Unit,
    checkInput:()->Unit
) {
    // The login button reads these same values, so what is sent is what the fields last showed.
    val accountValue = model.account.observeAsState(initial = "")
    val passwordValue = model.password.observeAsState(initial = "")
    val focusManager = LocalFocusManager.current
    // pointerInput comes after padding in the chain, so the tap detector covers the area inside
    // the horizontal margins.
    val mModifier = Modifier
        .padding(start = dimensionResource(id = R.dimen.dp_24), end = dimensionResource(id = R.dimen.dp_24))
        .fillMaxSize()
        .pointerInput(Unit) {
            // A tap anywhere on the page clears focus from both fields. Keying pointerInput on
            // Unit keeps this gesture detector from restarting on recomposition.
            detectTapGestures(onTap = {
                focusManager.clearFocus()
            })
        }
    // Each child is placed by linking its reference to the parent or to another reference. The
    // slogan hangs from the top, the register button from the bottom, the login button above it,
    // and the input column between the slogan and the login button.
    ConstraintLayout(modifier = mModifier) {
        val (
            slogan,
            inputArea,
            placeHolderArea,
            loginTypeArea,
            otherLoginArea,
            loginButton,
            newAccount
        ) = createRefs()
        // Both states start as NORMAL and decide the error styling of the two fields.
        val accountInputState =
            model.accountInputState.observeAsState(initial = LoginCommonUI.InputState.NORMAL)
        val passwordInputState =
            model.passwordInputState.observeAsState(initial = LoginCommonUI.InputState.NORMAL)
        // Until the model emits an error tip, the password field shows the placeholder string in
        // this slot.
        val passwordErrorTip by
            model.passwordErrorTip.observeAsState(initial = stringResource(id = R.string.login_placeholder_password))
        // build-time brand check: branded builds show the slogan image
        if ("ExampleBrand" == "ExampleBrand"){
        // The input column links its top to this slogan's bottom, so resizing the image or its
        // margin moves the fields too.
        Image(
            painter = painterResource(id = R.mipmap.login_slogan),
            contentDescription = "login_slogan",
            modifier = Modifier.constrainAs(slogan) {
                // The slogan is placed 132dp below the top and centered between the parent's
                // edges.
                top.linkTo(parent.top, 132.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            })
        }else{
            // This forces left-to-right for the welcome text, so under a right-to-left locale its
            // start anchor stays on the left edge.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Text(
                    text = stringResource(id = R.string.common_welcome_),
                    modifier = Modifier.constrainAs(slogan) {
                        top.linkTo(parent.top, 64.dp)
                        start.linkTo(parent.start)
                    },
                    style = TextStyle(
                        color = colorResource(id = R.color.color_theme),
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Normal,
                        letterSpacing = 0.15.sp
                    )
                )
            }
        }
        Column(
            modifier = Modifier.constrainAs(inputArea) {
                // Linking both top and bottom places the column within the span between the slogan
                // and the login button.
                top.linkTo(slogan.bottom, 0.dp)
                bottom.linkTo(loginButton.top, 0.dp)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
        // Each edit writes the whole text to model.account, but resets the account error state
        // only when the new text is exactly one character long. Deleting 'abc' to empty and typing
        // 'a' clears the mark, while turning 'abc' into 'abcd' keeps it until a field gains focus.
        LoginCommonUI().StateEditTextAccount(state = accountInputState.value, account = accountValue.value,
            onNameChange = {
                model.account.value = it
                if (it.length == 1){model.accountInputState.value = LoginCommonUI.InputState.NORMAL }
            },
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged {
                    // Focusing either field clears the error state of both, so a failed attempt's
                    // marks disappear once the user edits again. The password field does the same.
                    if (it.isFocused) {
                        model.accountInputState.value = LoginCommonUI.InputState.NORMAL
                        model.passwordInputState.value = LoginCommonUI.InputState.NORMAL
                    }
                }
            )
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(height = 20.dp))
        // Unlike the account field, every password edit resets the password error state, whatever
        // the length.
        LoginCommonUI().StateEditTextPassword(
            state = passwordInputState.value,
            password = passwordValue.value,
            errorTip = passwordErrorTip,
            text = stringResource(id = R.string.login_placeholder_password),
            onPasswordChange = {
                model.password.value = it
                model.passwordInputState.value = LoginCommonUI.InputState.NORMAL
            },
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged {
                    if (it.isFocused) {
                        model.passwordInputState.value = LoginCommonUI.InputState.NORMAL
                        model.accountInputState.value = LoginCommonUI.InputState.NORMAL
                    }
                }
        )
        // Aligned to the column's end edge, 8dp below the password field; a tap only forwards to
        // goForgetPassword.
        LoginCommonUI().ClickText(
            modifier = Modifier
                .padding(top = 8.dp)
                .align(Alignment.End),
            onClick = {
                goForgetPassword.invoke()
                },
            content = LoginSingletons.forgetPasswordText
        )
        }
        // A tap clears focus first. It then passes the account with surrounding whitespace trimmed
        // and every space removed, and the password unchanged: account ' ab c ' is sent as 'abc',
        // while password ' x ' stays ' x '.
        LoginCommonUI().CommitButton(label = stringResource(id = R.string.login_btn_login),
            modifier = Modifier.constrainAs(loginButton) {
                // The login button sits 24dp above the register button, which sits 24dp above the
                // bottom. Moving either one shifts both.
                bottom.linkTo(newAccount.top, 24.dp)
            },
            onclick = {
                focusManager.clearFocus()
                login(
                    accountValue.value.trim().replace(" ",""),
                    passwordValue.value
                )
            })

        // The register link is the lowest child and the anchor the login button hangs from; a tap
        // only calls goRegister.
        TextButton(
            onClick = {
               goRegister.invoke()
            },
            modifier = Modifier.constrainAs(newAccount) {
                bottom.linkTo(parent.bottom, 24.dp)
                centerHorizontallyTo(parent)
            }, content = LoginSingletons.registerLink)
    }
}
