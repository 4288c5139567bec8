/*
 * Holds the back arrow composable for the forgotten password screen as a val on an object, so one
 * lambda instance is created and reused wherever the screen passes it.
 */
package com.smart.app.view.compose.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.smart.app.R
import com.smart.app.view.compose.ui.common.CustomShadow

object ForgetPasswordSingletons {

    /**
     * Uses the same image, "back" description and 8 dp rounded shadow shape as the other back
     * icons in this package.
     */
    internal val backIcon: @Composable (() -> Unit) = {
        Image(
            painter = painterResource(id = R.mipmap.icu_return),
            contentDescription = "back",
            modifier = Modifier.CustomShadow(
                shape = RoundedCornerShape(8.dp)
            )
        )
    }
}
