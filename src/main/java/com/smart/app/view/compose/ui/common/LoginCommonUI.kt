/*
 * Builds the login and registration input widgets: a password field, an account field, a
 * verification-code field, a full-width submit button and the clickable pill box they all use.
 * Each field keeps its own focus flag and draws a pill-shaped TextField. The pill's border color
 * comes from the caller's InputState, but focus always overrides it with the theme color. Under
 * the field, a Column stacks optional tip texts that depend on that state and on boolean flags.
 * Callers own the text values and get every edit back through their change callbacks, so these
 * functions keep only focus and visibility state.
 */
package com.smart.app.view.compose.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.smart.app.R
import com.smart.common.utils.LanguageUtils
import com.smart.common.utils.Utils

/**
 * Groups the stateless-from-outside composables; it holds no fields, so each function's only state
 * is what it remembers inside its own call site.
 */
class LoginCommonUI {
    /**
     * 输入框的状态
     */
    enum class InputState {
        /**
         * NORMAL borrows the field's own background or white as its border color, so the border is
         * hidden until focus or another state recolors it.
         */
        NORMAL,            // 正常状态
        ERROR,             // 错误提示
        CORRECT,             // 正确状态
        VERIFICATION_TIP   // 验证码提示
    }

    /**
     * Renders a masked password pill. The text is masked unless the trailing eye icon has toggled
     * it visible. Below the pill it shows a red error tip when the state is ERROR and a grey
     * password-rule tip when showLengthTip is set. Both tips can appear together.
     */
    @Composable
    fun StateEditTextPassword(
        state: InputState,
        password: String,
        errorTip: String = "",
        label: String = "",
        text: String = "",
        background: Int = R.color.white,
        onPasswordChange: (String) -> Unit,
        showLengthTip: Boolean = false,    // 是否显示长度提示
        needShadow: Boolean = true,
        modifier: Modifier
    ) {
        // Updated by onFocusChanged; it decides both the border color and whether the floating
        // label is shown.
        var focused by remember { mutableStateOf(false) }
        // Starts false, so every new call site shows the password masked until the user taps the
        // icon.
        var passwordVisiable by remember { mutableStateOf(false) }
        // 边框颜色
        val borderColor = when (state) {
            // With the default white background, a NORMAL field gets a white border on a white
            // fill, so only the shadow outlines it.
            InputState.NORMAL -> background
            InputState.ERROR -> R.color.color_d55859
            InputState.CORRECT,
            InputState.VERIFICATION_TIP -> R.color.color_theme
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = modifier
        ) {
            // The border color is chosen at draw time: focused always wins, so an ERROR field
            // turns theme-colored while the user types and red again once focus leaves. Text
            // aligns to the end when LanguageUtils reports "ar", yet direction stays Ltr, so the
            // characters keep left-to-right order.
            TextField(
                value = password,
                visualTransformation = if (passwordVisiable) {
                    VisualTransformation.None
                } else {
                    PasswordVisualTransformation()
                },
                onValueChange = onPasswordChange,
                modifier = Modifier
                    .zIndex(10f)
                    .onFocusChanged { focusState ->
                        focused = focusState.isFocused
                    }
                    .border(
                        width = 1.dp,
                        color = colorResource(if(focused) R.color.color_theme else borderColor),
                        shape = CircleShape
                    )
                    .CustomShadow(needShadow)
                    .background(
                        colorResource(background),
                        shape = CircleShape
                    )
                    .fillMaxWidth()
                    .height(54.dp)
                    .padding(start = 4.dp, end = 14.dp, top = 0.dp, bottom = 0.dp),
                textStyle = TextStyle(
                    color = Color.Black,
                    fontSize = 14.sp,
                    textAlign = if(LanguageUtils.getAppLanguage(LocalContext.current) == "ar") TextAlign.End else TextAlign.Start,
                    textDirection = TextDirection.Ltr
                ),
                label = if (focused) {
                    {
                        // The label only exists while focused; unfocused, the placeholder shows
                        // the text argument instead.
                        Text(
                            text = label
                        )
                    }
                } else null,
                placeholder = {
                    Text(
                        text = text
                    )
                },
                // 切换密码是否可见
                trailingIcon = {
                    IconButton(onClick = { passwordVisiable = !passwordVisiable }) {
                        // The icon shows the open-eye image when the password is visible and the
                        // crossed-out one when it is masked. It has no content description.
                        Icon(
                            imageVector = if (passwordVisiable) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                            contentDescription = null
                        )
                    }
                },
                singleLine = true,
                shape = CircleShape,
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = Color.Transparent,
                    focusedIndicatorColor = Color.Transparent, //隐藏焦点时下划线
                    unfocusedIndicatorColor = Color.Transparent, //隐藏未焦点时下划线
                    errorIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent,
                ),
            )

            // An empty errorTip falls back to the login_placeholder_password string, so ERROR
            // always shows some message.
            if(state == InputState.ERROR) {
                Text(
                    text = (errorTip.ifEmpty { stringResource(R.string.login_placeholder_password) }),
                    modifier = Modifier
                        .padding(start = 20.dp, top = 10.dp),
                    color = colorResource(R.color.color_d55859),
                    fontSize = 12.sp
                )
            }
            // Independent of state, so the rule hint can show under an error tip.
            if(showLengthTip) {
                Text(
                    text = stringResource(R.string.common_password_condition),
                    modifier = Modifier
                        .padding(start = 20.dp, top = 10.dp),
                    color = colorResource(R.color.color_aeb3b8),
                    fontSize = 12.sp
                )
            }
        }

    }
    /**
     * Account variant of the password field, with no masking or trailing icon. Its fill is always
     * white, and CustomShadow is called with no arguments. The default label is read from a string
     * resource, which works because defaults of a composable function are evaluated in
     * composition. The same label text serves as both the floating label and the placeholder.
     */
    @Composable
    fun StateEditTextAccount(
        state: InputState,
        account: String,
        errorTip: String = "",
        onNameChange: (String) -> Unit,
        modifier: Modifier,
        label: String = stringResource(R.string.login_enter_account)
    ) {
        // Same focus-driven border and label switch as the password field, kept per call site.
        var focused by remember { mutableStateOf(false) }
        // 边框颜色
        val borderColor = when (state) {
            // Fixed white here, matching the hard-coded white fill, since this variant takes no
            // background parameter.
            InputState.NORMAL -> R.color.white
            InputState.ERROR -> R.color.color_d55859
            InputState.CORRECT,
            InputState.VERIFICATION_TIP -> R.color.color_theme
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = modifier
        ) {
            // Unlike the other two fields, size is applied before the white background in this
            // modifier chain.
            TextField(
                value = account,
                onValueChange = onNameChange,
                modifier = Modifier
                    .zIndex(10f)
                    .onFocusChanged { focusState ->
                        focused = focusState.isFocused
                    }
                    .border(width = 1.dp, color = colorResource(if(focused) R.color.color_theme else
                        borderColor)
                        , shape = CircleShape)
                    .CustomShadow()
                    .fillMaxWidth()
                    .height(54.dp)
                    .background(Color.White, shape = CircleShape)
                    .padding(start = 4.dp, end = 14.dp, top = 0.dp, bottom = 0.dp),
                textStyle = TextStyle(
                    color = Color.Black,
                    fontSize = 14.sp,
                    textAlign = if(LanguageUtils.getAppLanguage(LocalContext.current) == "ar") TextAlign.End else TextAlign.Start,
                    textDirection = TextDirection.Ltr
                ),
                label = if (focused) {
                    {
                        // Shown only while focused; the placeholder below repeats the same text
                        // when unfocused.
                        Text(
                            text = label
                        )
                    }
                } else null,
                placeholder = {
                    Text(
                        text = label
                    )
                },
                singleLine = true,
                shape = CircleShape,
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = Color.Transparent,
                    focusedIndicatorColor = Color.Transparent, //隐藏焦点时下划线
                    unfocusedIndicatorColor = Color.Transparent, //隐藏未焦点时下划线
                    errorIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent,
                ),
            )

            // An empty errorTip falls back to the enter_account_tips string.
            if(state == InputState.ERROR) {
                Text(
                    text = (errorTip.ifEmpty { stringResource(R.string.enter_account_tips) }),
                    modifier = Modifier
                        .padding(start = 20.dp, top = 10.dp),
                    color = colorResource(R.color.color_d55859),
                    fontSize = 12.sp
                )
            }
        }

    }

    /**
     * 验证码输入框
     */
    @Composable
    fun StateEditTextVerification(
        state: InputState,
        name: String,
        notReceiveVerification: Boolean = false,
        verificationTip: String,
        verificationErrorTip: String = "",
        verificationEnable: Boolean,
        account: String = "",
        onNameChange: (String) -> Unit,
        onGetVerification: () -> Unit,
        onNoCodeReceived: () -> Unit = {},
        background: Int = R.color.white,
        needShadow: Boolean = true,    // 是否显示阴影
        needShowVerificationTip: Boolean = false,  // 是否显示验证码提示
        modifier: Modifier
    ) {
        // Tracks focus for the border color and floating label, as the other fields do.
        var focused by remember { mutableStateOf(false) }
        // 边框颜色
        val borderColor = when (state) {
            // Follows the caller's background so that NORMAL hides the border on a tinted fill
            // too.
            InputState.NORMAL -> background
            InputState.ERROR -> R.color.color_d55859
            InputState.CORRECT,
            InputState.VERIFICATION_TIP -> R.color.color_theme
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = modifier
        ) {
                // Opens a numeric keyboard whose action key is Next. The trailing slot holds the
                // send-code control, not an icon. Tapping that control calls onGetVerification,
                // but only when verificationEnable is true.
                TextField(
                    value = name,
                    onValueChange = onNameChange,
                    modifier = Modifier
                        .zIndex(10f)
                        .onFocusChanged { focusState ->
                            focused = focusState.isFocused
                        }
                        .border(1.dp,
                            color = colorResource(if(focused) R.color.color_theme else
                                borderColor), shape = CircleShape)
                        .CustomShadow(needShadow)
                        .background(colorResource(background), shape = CircleShape)
                        .fillMaxWidth()
                        .height(54.dp)
                        .padding(start = 4.dp, end = 14.dp, top = 0.dp, bottom = 0.dp),
                    textStyle = TextStyle(
                        color = Color.Black,
                        fontSize = 14.sp
                    ),
                    label = if (focused) {
                        {
                            // A fixed literal serves as both label and placeholder, so this field
                            // ignores any label parameter.
                            Text(text = "Verification code")
                        }
                    } else null,
                    placeholder = {
                        Text(text = "Verification code")
                    },
                    // 获取验证码按钮
                    trailingIcon = {
                        ClickText(
                            modifier = Modifier,
                            enable = verificationEnable,
                            onClick = { onGetVerification() }
                        ) {
                            // Uses theme color when the send control is enabled and grey when
                            // disabled, giving a visual cue that matches the clickable flag.
                            Text(
                                text = verificationTip,
                                color = colorResource(if (verificationEnable) R.color.color_theme else R.color.color_aeb3b8)
                            )
                        }
                    },
                    singleLine = true,
                    shape = CircleShape,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = Color.Transparent,
                        focusedIndicatorColor = Color.Transparent, //隐藏焦点时下划线
                        unfocusedIndicatorColor = Color.Transparent, //隐藏未焦点时下划线
                        errorIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Next
                    )
                )
            // There is no fallback here: an empty verificationErrorTip still adds an empty Text
            // with its top and start padding.
            if(state == InputState.ERROR) {
                Text(
                    text = verificationErrorTip,
                    modifier = Modifier
                        .padding(start = 20.dp, top = 10.dp),
                    color = colorResource(R.color.color_d55859),
                    fontSize = 12.sp
                )
            }

            // Picks the message by account shape: if Utils.isEmail(account) is true, it uses
            // common_code_send_success, otherwise register_code_resend. Either way, account is
            // passed as the format argument, and HtmlText renders the result at sp_12 in grey.
            if(needShowVerificationTip) {
                HtmlText(
                    if(Utils.isEmail(account))
                        stringResource(R.string.common_code_send_success, account)
                    else
                        stringResource(R.string.register_code_resend, account),
                    Modifier
                        .padding(start = 20.dp, top = 10.dp, end = 20.dp),
                    dimensionResource(R.dimen.sp_12),
                    R.color.color_aeb3b8
                )
            }

            // Both conditions must hold, so a phone-style account never shows the link even when
            // notReceiveVerification is true. align(Alignment.End) pins the link to the right edge
            // of the Column.
            if(notReceiveVerification && Utils.isEmail(account)) {
                ClickText(
                    modifier = Modifier
                        .padding(end = 6.dp)
                        .align(Alignment.End),
                    onClick = { onNoCodeReceived() }
                ){
                    // A fixed literal, clickable through the surrounding ClickText.
                    Text(text = "Didn't receive the code?")
                }
            }
        }
    }

    /**
     * Full-width, 54dp theme-colored pill that uses ClickText for clipping and clicks. The
     * caller's modifier comes first, so width, height and background are added after the caller's
     * settings.
     */
    @Composable
    fun CommitButton(label: String, modifier: Modifier, onclick: () -> Unit) {
        // Clicks are always enabled here, since enable keeps its default of true.
        ClickText(modifier = modifier
            .fillMaxWidth()
            .height(54.dp)
            .background(
                colorResource(R.color.color_theme),
                shape = CircleShape
            ),
            onClick = onclick) {
            Text(text = label)
        }
    }

    /**
     * Centers content in a circle-clipped Box that calls onClick when tapped. Clipping before
     * clickable keeps the press ripple inside the pill. With enable false, taps are ignored, but
     * the content is still drawn.
     */
    @Composable
    fun ClickText(modifier: Modifier,
                  enable: Boolean = true,
                  onClick: () -> Unit,
                  content: @Composable () -> Unit,
    ) {
        Box(
            modifier = modifier
                .clip(CircleShape)
                .clickable(enabled = enable) {
                    // Runs only while enabled, because clickable receives the enable flag.
                    onClick()
                },
            contentAlignment = Alignment.Center
        ) {
            // The content slot draws its own styling; this box sets only alignment, clipping and
            // click handling.
            content()
        }
    }
}
