/*
 * Fills a lazy grid with one padded card per device, choosing large or small cards from the row
 * count. The class is itself a function of LazyGridScope, so it can be passed wherever grid
 * content is expected. Its invoke walks the device list once and keys each item by devId, so
 * recomposition keeps each item's identity when the data changes. Drawing is handed to
 * homeDeviceList.Device along with the three callbacks and the chosen card type.
 */
package com.smart.app.view.compose.ui.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyGridScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tuya.smart.sdk.bean.DeviceBean

/**
 * 设备列表内容
 *
 * 设备项布局：
 * 1. 传入类型（大/小卡片）
 * 2. 根据类型设置外边距
 *
 * @param rowLines 设备项布局样式：1=大卡片，其他=小卡片
 * @param deviceLit DeviceBean集合
 * @param homeDeviceList 绘制设备项的列表
 * @param onItemClick 单击事件
 * @param onItemLongClick 长按事件
 * @param onFault 设备故障事件
 */
internal class DeviceListGridContent(
    private val rowLines: Int,
    private val deviceLit: List<DeviceBean>,
    private val homeDeviceList: HomeDeviceList,
    private val onItemClick: (DeviceBean) -> Unit,
    private val onItemLongClick: (DeviceBean) -> Unit,
    private val onFault: (DeviceBean) -> Unit,
) : (LazyGridScope) -> Unit {

    override fun invoke(gridScope: LazyGridScope) {
        // Only a value of exactly 1 gives large cards; 0, 2 or a negative value all fall to small
        // cards.
        val cardType = if (rowLines == 1) CardType.LARGE else CardType.SMALL
        // The index is used only for the small-card padding; large cards ignore it.
        gridScope.itemsIndexed(deviceLit) { index, item ->
            // List<DeviceBean>的DeviceBean不加Key（即deviceBean.devId），触发重组的时候
            // Compose内部会认为更新数据时，所有的item都被移除了，然后重新创建了。
            key(item.devId) {
                when (cardType) {
                    CardType.SMALL -> {
                        // Even indexes get 12dp start and 6dp end, odd ones 6dp and 12dp; e.g.
                        // index 0 gives 12/6 and index 1 gives 6/12, so in a two-column grid the
                        // outer edges get 12dp and neighbours are 12dp apart.
                        val startPadding = if (index % 2 == 0) 12.dp else 6.dp
                        val endPadding = if (index % 2 == 0) 6.dp else 12.dp
                        // Only a 16dp bottom padding is set, which spaces rows vertically with no
                        // gap above the first row.
                        Box(
                            modifier = Modifier.padding(
                                top = 0.dp,
                                bottom = 16.dp,
                                start = startPadding,
                                end = endPadding
                            ), contentAlignment = Alignment.TopStart
                        ) {
                            homeDeviceList.Device(
                                device = item,
                                oncItemClick = onItemClick,
                                oncItemLongClick = onItemLongClick,
                                onFault = onFault,
                                cardType = cardType,
                            )
                        }
                    }

                    CardType.LARGE -> {
                        // Large cards use the same 12dp on both sides regardless of index.
                        val startPadding = 12.dp
                        val endPadding = 12.dp
                        Box(
                            modifier = Modifier.padding(
                                top = 0.dp,
                                bottom = 16.dp,
                                start = startPadding,
                                end = endPadding
                            ), contentAlignment = Alignment.TopStart
                        ) {
                            // Same call as the small branch; only the cardType passed differs,
                            // which decides how the card is drawn.
                            homeDeviceList.Device(
                                device = item,
                                oncItemClick = onItemClick,
                                oncItemLongClick = onItemLongClick,
                                onFault = onFault,
                                cardType = cardType,
                            )
                        }
                    }
                }
            }
        }
    }
}
