/*
 * Lets a long press on a purifier card report its device through a plain () -> Unit handler.
 */
package com.smart.app.view.compose.ui.main

import com.tuya.smart.sdk.bean.DeviceBean

/**
 * Binds a device to oncItemLongClick so it fits a no-argument long-click slot.
 */
internal class PurifierCardLongClick(
    private val oncItemLongClick: (DeviceBean) -> Unit,
    private val device: DeviceBean
) : Function0<Unit> {
    override fun invoke() {
        oncItemLongClick(device)
    }
}
