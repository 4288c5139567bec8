/*
 * Every invoke calls oncItemClick with the one device fixed at construction, so each instance
 * belongs to a single card.
 */
package com.smart.app.view.compose.ui.main

import com.tuya.smart.sdk.bean.DeviceBean

/**
 * Binds a device to oncItemClick so it fits a no-argument click slot.
 */
internal class SweeperCardClick(
    private val oncItemClick: (DeviceBean) -> Unit,
    private val device: DeviceBean
) : Function0<Unit> {
    override fun invoke() {
        oncItemClick(device)
    }
}
