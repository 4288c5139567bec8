/*
 * Keeps two fixed pieces of the country selection screen, a back arrow image and a grey cancel
 * label, as properties of one object, so each lambda is built once and the same instance is handed
 * out on every use.
 */
package com.smart.app.view.compose.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.app.R
import com.smart.app.view.compose.ui.common.CustomShadow

object CountrySelectSingletons {
    /**
     * The back arrow gets the shared shadow modifier with an 8 dp rounded shape, and accessibility
     * services read "back" as its description.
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

    /**
     * The 8 dp padding on every side enlarges the area around the 14 sp localized label.
     */
    internal val cancelText: @Composable (() -> Unit) = {
        Text(
            text = stringResource(id = R.string.common_cancel),
            modifier = Modifier.padding(8.dp),
            color = colorResource(id = R.color.color_aeb3b8),
            fontSize = 14.sp
        )
    }
}
