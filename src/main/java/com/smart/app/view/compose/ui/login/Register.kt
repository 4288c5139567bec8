/*
 * Builds the account registration screen with Jetpack Compose. RegisterPage wraps the form in a
 * full-screen page and shows snackbars for ViewModel error messages and network changes, then
 * passes its callbacks on to Register. Register reads each field's text, input state and error
 * tip, plus the verification button's state, from RegisterViewModel LiveData through
 * observeAsState, so the form redraws whenever the ViewModel emits. Typing writes straight back
 * into that LiveData, and focusing any of the three fields resets all three input states to
 * NORMAL. Verification requests, registration, back navigation and the privacy detail are left to
 * caller lambdas, while the privacy checkbox flips its LiveData in place.
 */
package com.smart.app.view.compose.ui.login

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel

import com.smart.app.R
import com.smart.app.view.compose.ui.common.CustomShadow
import com.smart.app.view.compose.ui.common.HtmlText
import com.smart.app.view.compose.ui.common.LoginCommonUI
import com.smart.app.view.compose.ui.common.LoginCommonUI.InputState
import com.smart.app.view.compose.ui.common.ShowNetSnackBar
import com.smart.app.view.compose.ui.common.ShowSnackBar
import com.smart.app.view.compose.ui.theme.PageWithoutAppBarStatusBarFullScreen
import com.smart.app.viewmodel.RegisterViewModel

/**
 * Every recomposition re-reads the snackbar and netChange LiveData, so the snackbars follow the
 * ViewModel's latest values rather than being fired once.
 */
@Composable
fun RegisterPage(
    viewModel: RegisterViewModel,
    backPress: () -> Unit = {},
    getVerification: () -> Unit,
    register: () -> Unit,
    countrySelect: () -> Unit,
    privacyDetail: () -> Unit,
    checkAccount: () -> Boolean = { false },
    checkVerification: () -> Boolean = { false },
    checkPassword: () -> Boolean = { false },
    onNoCodeReceived: () -> Unit,
) {
    // Both the error snackbar and the network snackbar share the snackBarHostState supplied by the
    // page wrapper.
    PageWithoutAppBarStatusBarFullScreen { snackBarHostState ->
        val errorMessage by viewModel.snackbar.observeAsState("")
        // An empty string means there is no message, and the initial value is empty, so no
        // snackbar appears before the ViewModel first emits; the action button forwards to
        // onSnackBarAction.
        if (errorMessage.isNotEmpty()) {
            ShowSnackBar(errorMessage, snackBarHostState) { viewModel.onSnackBarAction() }
        }
        // The initial value is true, so no offline snackbar is shown before the first emission;
        // the value is read directly here instead of through a delegate.
        val haveNet = viewModel.netChange.observeAsState(true).value
        ShowNetSnackBar(haveNet, snackBarHostState) { viewModel.onNetSnackBtnClick() }
        // Register declares onNoCodeReceived before the three check lambdas, so these positional
        // arguments follow Register's order rather than RegisterPage's own parameter order.
        Register(
            viewModel,
            backPress,
            getVerification,
            register,
            countrySelect,
            privacyDetail,
            onNoCodeReceived,
            checkAccount,
            checkVerification,
            checkPassword,
        )
    }
}

/**
 * The default viewModel() resolves a RegisterViewModel from the nearest owner when none is passed,
 * but RegisterPage always passes one. The layout has a back button laid over a column, a scrolling
 * form weighted to take the spare height, and a fixed bottom section with the commit button and
 * the privacy panel.
 */
@Composable
fun Register(
    model: RegisterViewModel = viewModel(),
    backPress: () -> Unit = {},
    getVerification: () -> Unit,
    register: () -> Unit,
    countrySelect: () -> Unit,
    privacyDetail: () -> Unit = {},
    onNoCodeReceived: () -> Unit,
    checkAccount: () -> Boolean = { false },
    checkVerification: () -> Boolean = { false },
    checkPassword: () -> Boolean = { false }
) {
    // Used by the tap-outside handler and by the verification button to drop focus from the text
    // fields.
    val focusManager = LocalFocusManager.current
    // Remembered so the form keeps its scroll position across recompositions.
    val scrollState = rememberScrollState()
    // Attached to the commit button below; remember keeps the same instance across recompositions,
    // which requestFocus needs because it only acts on a requester bound through the
    // focusRequester modifier.
    val focusRequester = remember { FocusRequester() }

    // Kept as a State instead of a delegate because both the toggle click and the checkbox icon
    // read its value; with the false default the box shows as unchecked until the ViewModel emits.
    val privacyCheck = model.privacyChecked.observeAsState(false)

    // A tap on the background that no child consumes clears focus. The Unit key means the gesture
    // detector is set up once and never restarted.
    Box(modifier = Modifier
        .fillMaxSize()
        .pointerInput(Unit) {
            detectTapGestures(onTap = { focusManager.clearFocus() })
        }
    ) {
        // zIndex 10 draws the button above the full-size Column declared after it in the same Box;
        // without it the Column would sit on top and cover the button.
        IconButton(
            onClick = { backPress() },
            modifier = Modifier
                .zIndex(10f)
                .padding(
                    start = dimensionResource(id = R.dimen.dp_16),
                    top = dimensionResource(id = R.dimen.dp_56)
                )
        ) {
            RegisterSingletons.backIcon()
        }
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // weight(1f, true) gives the form all the height left after the bottom section, and
            // verticalScroll lets the form scroll when its content is taller than that space.
            Column(
                modifier = Modifier
                    .weight(1f, true)
                    .padding(start = 24.dp, end = 24.dp)
                    .verticalScroll(scrollState)
            ) {
                // Each value below follows its own LiveData, and the initial values (empty
                // strings, NORMAL states, an enabled button, zero sends) apply until the ViewModel
                // emits.
                val label by model.label.observeAsState("")
                val account by model.account.observeAsState("")
                val accountInputState by model.accountInputState.observeAsState(InputState.NORMAL)
                val password by model.password.observeAsState("")
                val passwordInputState by model.passwordInputState.observeAsState(InputState.NORMAL)
                val verification by model.verification.observeAsState("")
                val verificationButtonText by model.verificationCountDown.observeAsState("")
                val verificationButtonEnable by model.verificationButtonEnable.observeAsState(true)
                val needShowVerificationTip by model.needShowVerificationTip.observeAsState(false)
                // The verification field receives verificationGetTimes >= 2 as a flag, so a count
                // of 0 or 1 passes false and a count of 2 or more passes true.
                val verificationGetTimes by model.verificationGetTimes.observeAsState(0)
                val verificationInputState by model.verificationInputState.observeAsState(InputState.NORMAL)

                val accountErrorTip by model.accountErrorTip.observeAsState("1111")

                val passwordErrorTip by model.passwordErrorTip.observeAsState("")
                val verificationErrorTip by model.verificationErrorTip.observeAsState("")
                val countryName by model.countryName.observeAsState("")
                val verificationSendAccount by model.verificationSendAccount.observeAsState("")
                // The 100dp top gap keeps the title clear of the overlaid back button, which is
                // padded 56dp down from the top.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(id = R.dimen.dp_100))
                )
                Text(
                    text = stringResource(id = R.string.register_account),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    fontSize = 24.sp,
                    color = colorResource(id = R.color.color_2C3335),
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.15.sp
                )

                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(38.dp))
                // 选择国家
                // Country selection is hidden for this brand build
                if ("BrandOne" != "BrandOne") {
                    LoginCommonUI().ClickText(
                        modifier = Modifier
                            .CustomShadow()
                            .height(dimensionResource(id = R.dimen.dp_54))
                            .background(
                                colorResource(id = R.color.white),
                                CircleShape
                            ),
                        onClick = { countrySelect() },
                    ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween,
                                modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end=20.dp)

                            ) {
                                Text(
                                    text = countryName,
                                    color = colorResource(id = R.color.color_2c3335),
                                    fontSize = 14.sp
                                )
                                Image(painter = painterResource(id = R.mipmap.icu_popups_right), contentDescription = null)


                            }

                    }
                    Spacer(modifier = Modifier.fillMaxWidth().height(10.dp))
                    Text(
                        text = stringResource(id = R.string.register_country_tips),
                        modifier = Modifier.padding(start = 20.dp, end=20.dp),
                        fontSize = 12.sp,
                        color = colorResource(id = R.color.color_aeb3b8)
                    )
                    Spacer(modifier = Modifier.fillMaxWidth().height(14.dp))
                }
                // 账号
                LoginCommonUI().StateEditTextAccount(
                    accountInputState,
                    account,
                    accountErrorTip,
                    onNameChange = {
                        model.account.value = it
                        if (it.length == 1) {
                            // Only the first character resets the state, so a stale error clears
                            // as soon as the user starts typing a new value. Longer edits keep the
                            // current state, and deleting back to empty does not reset it.
                            model.accountInputState.value = InputState.NORMAL
                        }
                    },
                    modifier = Modifier.onFocusChanged { focusState ->
                        if (focusState.isFocused) {
                            // Focusing this field clears the error state of all three fields, not
                            // just this one, so at most the newly validated errors show after the
                            // next check.
                            model.accountInputState.value = InputState.NORMAL
                            model.passwordInputState.value = InputState.NORMAL
                            model.verificationInputState.value = InputState.NORMAL
                        }
                    },
                    label = label
                )

                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(20.dp))
                // 验证码
                LoginCommonUI().StateEditTextVerification(
                    verificationInputState,
                    verification,
                    verificationGetTimes >= 2,
                    verificationButtonText,
                    verificationErrorTip,
                    verificationButtonEnable,
                    verificationSendAccount,
                    onNameChange = {
                        model.verification.value = it
                        if (it.length == 1) {
                            // Uses the same first-character rule as the account field: only a
                            // one-character value resets the verification state.
                            model.verificationInputState.value = InputState.NORMAL
                        }
                    },
                    onGetVerification = {
                        getVerification()
                        // 点击之后强制取消输入框的焦点
                        focusManager.clearFocus(force = true)
                    },
                    onNoCodeReceived = onNoCodeReceived,
                    needShowVerificationTip = needShowVerificationTip,
                    modifier = Modifier.onFocusChanged { focusState ->
                        if (focusState.isFocused) {
                            // As with the account field, focusing here resets all three input
                            // states together.
                            model.verificationInputState.value = InputState.NORMAL
                            model.passwordInputState.value = InputState.NORMAL
                            model.accountInputState.value = InputState.NORMAL
                        }
                    }
                )
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp)
                )
                // Unlike the account and verification fields, every password edit resets its state
                // to NORMAL, not only the first character.
                LoginCommonUI().StateEditTextPassword(passwordInputState,password,passwordErrorTip, text = stringResource(id = R.string.login_placeholder_password), onPasswordChange = {
                    model.password.value = it
                    model.passwordInputState.value = InputState.NORMAL
                }, showLengthTip = true, modifier = Modifier.onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        // Resets all three input states on focus, the same as the other two
                        // fields.
                        model.passwordInputState.value = InputState.NORMAL
                        model.accountInputState.value = InputState.NORMAL
                        model.verificationInputState.value = InputState.NORMAL
                    }
                },)
            }
            // This spacer and the section below sit outside the scrolling column, so the register
            // button and privacy panel stay fixed at the bottom.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(12.dp)
            )
            // 注册按鈕
            Column() {
                // The click first moves focus onto the button itself, which is made focusable by
                // the modifier chain, so whichever text field held focus loses it before
                // register() runs.
                LoginCommonUI().CommitButton(
                    label = stringResource(id = R.string.register_action),
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .padding(start = 24.dp, end = 24.dp)
                        .focusable(), onclick = {
                        focusRequester.requestFocus()
                        register() })
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp)
                )
                // The Box stacks the hover image declared last above the clickable privacy column.
                Box(
                    modifier = Modifier,
                ) {
                    // The top corners are rounded by 24dp, and the whole column opens
                    // privacyDetail when clicked. The checkbox IconButton handles its own clicks,
                    // so toggling it does not also open the detail.
                    Column(
                        modifier = Modifier
                            .clip(shape = RoundedCornerShape(24.dp,24.dp,0.dp,0.dp))
                            .clickable {
                                privacyDetail()
                            },
                    ) {
                        // FillBounds stretches the background across the full width without
                        // keeping its aspect ratio.
                        Image(
                            painter = painterResource(id = R.mipmap.icu_protocol_bg),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxWidth(),
                            contentScale = ContentScale.FillBounds
                        )
                        // heightIn keeps the row between the 64 and 100 dimension heights while
                        // the HTML text wraps inside the 36dp side padding.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center,
                            modifier = Modifier
                                .background(Color.White)
                                .padding(start = 36.dp, end = 36.dp)
                                .heightIn(
                                    min = dimensionResource(id = R.dimen.dp_64),
                                    max = dimensionResource(id = R.dimen.dp_100)
                                ),
                        ) {
                            // Writes the negation of the last observed value back to the LiveData,
                            // and the icon switches when observeAsState recomposes. For example,
                            // an observed false stores true, and the selected image is then drawn.
                            IconButton(
                                onClick = { model.privacyChecked.value = !privacyCheck.value },
                                modifier = Modifier.size(24.dp)
                            ) {
                                Image(
                                    painter = painterResource(id = if (privacyCheck.value) R.mipmap.login_protocol_selected else R.mipmap.login_protocol_unchecked),
                                    contentDescription = "privacy"
                                )
                            }
                            Spacer(modifier = Modifier.width(3.dp))
                            // The text colour is passed as a colour resource id, not as a resolved
                            // Color like the Text calls above.
                            HtmlText(
                                text = stringResource(id = R.string.android_register_contact),
                                Modifier
                                    .fillMaxWidth()
                                    .padding(10.dp),
                                textSize = dimensionResource(id = R.dimen.sp_12),
                                textColor = R.color.color_aeb3b8
                            )
                        }
                    }

                    // Declared after the Column in the same Box, so it is drawn over the top of
                    // that column; it has no click handler of its own.
                    Image(
                        painter = painterResource(id = R.mipmap.icu_protocol_bg_hover),
                        contentDescription = "",
                        modifier = Modifier
                            .fillMaxWidth(),
                        contentScale = ContentScale.FillBounds
                    )
                }
            }

        }
    }
}
