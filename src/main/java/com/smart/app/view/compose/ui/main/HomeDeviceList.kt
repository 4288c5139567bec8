/*
 * Draws the home screen's device grid: HomeDevice reads the device list and a refresh tag from
 * MainViewModel's LiveData and hands them to DeviceList. DeviceList lays the devices out in a
 * fixed-column lazy grid and calls Device once per entry. Device looks up the product record and
 * the live device object for each DeviceBean, then branches on the product category (sweeper,
 * fryer, humidifier, purifier, clock). Each branch builds a status line and a list of CardButton
 * actions that send commands to the device or open a settings dialog. The result is passed to
 * SmartDeviceCard, and card taps and long presses go back to the caller's callbacks.
 */
package com.smart.app.view.compose.ui.main

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.GridCells
import androidx.compose.foundation.lazy.LazyVerticalGrid
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.smart.app.R
import com.smart.app.device.maincontrol.SmartDeviceHelper
import com.smart.app.utils.UiUtils
import com.smart.app.viewmodel.MainViewModel
import com.smart.clock.ClockDevice
import com.smart.common.bean.LiveDataMsgEvent
import com.smart.common.device.maincontrol.GyroscopeSweeperDevice
import com.smart.common.device.maincontrol.HomeSweeperDevice
import com.smart.common.device.maincontrol.LaserSweeperDevice
import com.smart.common.product.ProductInfo
import com.smart.common.utils.LogUtil
import com.smart.fryer.maincontrol.FryerDevice
import com.smart.humidifier.maicontrol.HumidifierDevice
import com.smart.purifier.PurifierDevice
import com.tuya.smart.sdk.bean.DeviceBean

/**
 * Holds no state of its own; every composable here works only from its arguments and the view
 * model.
 */
class HomeDeviceList {

    /**
     * Entry point for the grid; the three callbacks are passed unchanged through DeviceList and
     * Device to each card.
     */
    @Composable
    fun HomeDevice(
        viewModel: MainViewModel = viewModel(),
        rowLines: Int,
        oncItemClick: (deviceBean: DeviceBean) -> Unit,
        oncItemLongClick: (deviceBean: DeviceBean) -> Unit,
        onFault: (deviceBean: DeviceBean) -> Unit
    ) {
        // The initial value is an event wrapping an empty list, so the first composition draws an
        // empty grid instead of waiting for LiveData to emit.
        val homeDeviceListState by viewModel.homeDeviceList.observeAsState(LiveDataMsgEvent("", ArrayList<DeviceBean>()))
        // Reading this state subscribes HomeDevice to the tag, so a new tag value recomposes it
        // and passes a changed argument down even when the device list itself is unchanged.
        val refreshTagState by viewModel.refreshTag.observeAsState(0)
        // Extracts the typed device list from the event wrapper; the `!!` relies on observeAsState
        // having an initial value, so the state is never null here.
        val deviceLit = homeDeviceListState!!.getValueWithType<List<DeviceBean>>()
        DeviceList(refreshTagState, deviceLit, oncItemClick, rowLines, oncItemLongClick, onFault)
    }

    /**
     * Renders one grid cell per device, in list order; an empty list produces an empty grid.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun DeviceList(
        refresh: Int,
        deviceLit: List<DeviceBean>,
        oncItemClick: (deviceBean: DeviceBean) -> Unit,
        rowLines: Int,
        oncItemLongClick: (deviceBean: DeviceBean) -> Unit,
        onFault: (deviceBean: DeviceBean) -> Unit) {
        // Remembered across recompositions, so the scroll position is kept when the list or the
        // refresh tag changes.
        val listState = rememberLazyListState()
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // rowLines sets the column count through GridCells.Fixed, and it also picks the card
            // style below, so the two always agree.
            LazyVerticalGrid(
                cells = GridCells.Fixed(rowLines),
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(12.dp, 12.dp),
                content = {
                    items(deviceLit.size) { index ->
                        Device(
                            deviceLit[index],
                            oncItemClick,
                            oncItemLongClick,
                            onFault,
                            if (rowLines > 1) CardType.SMALL else CardType.LARGE
                        )
                    }
                }
            )
        }
    }

    /**
     * Builds one card: status text, colors, alpha and a category-specific button list, then hands
     * them to SmartDeviceCard. The buttons' click lambdas read the device object again when they
     * run, so they act on its current state and not on the snapshot taken during composition.
     */
    @Composable
    fun Device(
        device: DeviceBean,
        oncItemClick: (deviceBean: DeviceBean) -> Unit,
        oncItemLongClick: (deviceBean: DeviceBean) -> Unit,
        onFault: (deviceBean: DeviceBean) -> Unit,
        cardType: CardType
    ) {
        //设备详情
        LogUtil.logggerD("HomeDeviceAAdapter", "device name is %s", device.name)
        // The product record supplies the category that picks the branch below, the home image and
        // the water-box flag used by sweepers.
        val productBean = ProductInfo.getRobotBean(device.productId)
        // If the helper has no device object for this id, the composable returns early and no card
        // is drawn for this entry.
        val smartDevice = SmartDeviceHelper.getInstance().getSmartDevice(device.devId)?: return
        // Online status drives almost every choice below: colors, alpha, icons, button enablement
        // and the status text.
        val online = device.getIsOnline()
        // Resolved here because stringResource is composable and cannot be called from the
        // non-composable recharge click lambda that logs it.
        val chargingStatus: String = stringResource(R.string.device_machine_is_charing)
        //卡片状态信息
        var statusInfo: String = ""
        //卡片中Title、SubTitle、Icon的颜色
        val titleColor: Color = if (online) colorResource(R.color.color_theme) else colorResource(R.color.text_gray)
        // Offline cards use gray for the title and the subtitle, while online cards use the theme
        // color for both.
        val subColor: androidx.compose.ui.graphics.Color = if (online) colorResource(R.color.color_theme) else colorResource(R.color.color_aeb3b8)
        //卡片的图片
        val logo: Int = UiUtils.getMipmap(productBean.homeImage)
        // Offline cards are drawn at half opacity, online cards fully opaque.
        val cardAlpha: Float = if (online) 1f else 0.5f
        // Filled in order by the branch below; the order matters because the SMALL sweeper card
        // drops the last entry.
        val cardButtons = arrayListOf<CardButton>()
        // An unknown category reaches the final `else -> return`, so no card is drawn for that
        // device.
        when (productBean.productCategory) {
            "SWEEPER" -> {
                // Assumes the category string and the concrete device class agree; any other class
                // throws ClassCastException here.
                val sweeper = smartDevice as HomeSweeperDevice
                statusInfo = if (online) {
                    // A faulted sweeper shows its fault string, unless faultValue is 0, in which
                    // case it shows the work status. For example, haveFault true and faultValue 0
                    // falls back to workStatusValue.
                    stringResource(id = if (sweeper.haveFault()) (if (sweeper.faultValue() != 0) sweeper.faultValue() else sweeper.workStatusValue) else sweeper.workStatusValue)
                } else {
                    stringResource(R.string.device_offline)
                }
                // Builds the three sweeper buttons in a fixed order: recharge, start/pause, then
                // suction or water level.
                run {
                    //回充
                    val rechargeIcon = if (!online) {
                        R.mipmap.home_recharge_off
                    } else {
                        // Charging and returning to charge share the active icon, so the user sees
                        // both states the same way.
                        if (sweeper.isRecharging() || sweeper.isCharging()) {
                            R.mipmap.home_recharge_ing
                        } else {
                            R.mipmap.home_recharge
                        }
                    }
                    // Offline or idle shows a white tint; the theme color is used only while the
                    // sweeper is recharging or charging.
                    cardButtons.add(
                        CardButton(rechargeIcon,
                            "recharge",
                            if (!online) Color.White else if (sweeper.isRecharging() || sweeper.isCharging()) colorResource(R.color.color_theme) else Color.White,
                            24.dp,
                            online,
                            online,
                        fun() {
                            // The fault check comes first, so a faulted sweeper goes to the fault
                            // callback and never receives a recharge command.
                            if (sweeper.isShowFault) {
                                onFault(device)
                                return
                            }
                            // While already charging, a tap only logs the charging text and sends
                            // nothing.
                            if (sweeper.isCharging) {
                                LogUtil.logggerD("HomeDeviceAAdapter", "%s", chargingStatus)
                                return
                            }
                            // Acts as a toggle: a second tap during recharge cancels it.
                            if (sweeper.isRecharging) {
                                sweeper.stopRecharge()
                            } else {
                                sweeper.setRecharge()
                            }
                        })
                    )
                    //开始工作
                    val startIcon = if (!online) {
                        R.mipmap.home_start_off // 离线
                    } else {
                        // Pause is checked before working, so a paused sweeper always gets the
                        // pause icon. A working sweeper with a fault gets the plain start icon.
                        if (sweeper.isPause) {
                            R.mipmap.home_start_ing //暂停
                        } else {
                            if (sweeper.isWorking && !sweeper.haveFault()) {
                                R.mipmap.home_stop_ing // 工作中
                            } else {
                                R.mipmap.home_start // 默认 在线， 且不是暂停和工作， 图标显示开始
                            }
                        }
                    }
                    // The tint mirrors the icon choice: white unless the sweeper is paused, or
                    // working without a fault.
                    cardButtons.add(
                        CardButton(startIcon,
                            "start_work",
                            if (!sweeper.isPause && (!sweeper.isWorking || sweeper.haveFault())) Color.White else colorResource(
                                R.color.color_theme
                            ),
                            36.dp,
                            online,
                            online,
                        fun() {
                            // Same fault routing as the recharge button, so no work command is
                            // sent while a fault is shown.
                            if (sweeper.isShowFault) {
                                onFault(device)
                                return
                            }
                            // Pause or working both call setPause; only an idle sweeper receives
                            // startWork.
                            if (sweeper.isPause
                                || sweeper.isWorking
                            ) {
                                sweeper.setPause()
                            } else {
                                sweeper.startWork()
                            }
                        })
                    )
                    //吸力/水量
                    val modeEnable: Boolean
                    // The sweeper type decides which level set applies: laser models have suction
                    // levels 0–4, other models are treated as gyroscope with levels 0–3.
                    val modeRes = if (sweeper is LaserSweeperDevice) {
                        val laserSweeperDevice = sweeper
                        val lasermopMode = laserSweeperDevice.isOnlyMopOn()
                        // Only-mop mode disables the level button, because suction does not apply
                        // then.
                        modeEnable = online && !lasermopMode
                        // Water level is shown only when the product has a water box and the mop
                        // is installed; otherwise the suction level is shown.
                        if (!productBean.isHaveWaterBox || !laserSweeperDevice.isMopInstalled()) {
                            // Level 0 always uses the off icon. Levels 1–4 use the active icon
                            // only when online and not in only-mop mode. For example, online with
                            // suction 3 gives home_suction4_lv3, and only-mop mode gives
                            // home_suction4_lv3_off.
                            when (laserSweeperDevice.curSuctionLevel()) {
                                0 -> R.mipmap.home_suction4_lv0_off
                                1 -> if (online && !lasermopMode) R.mipmap.home_suction4_lv1 else R.mipmap.home_suction4_lv1_off
                                2 -> if (online && !lasermopMode) R.mipmap.home_suction4_lv2 else R.mipmap.home_suction4_lv2_off
                                3 -> if (online && !lasermopMode) R.mipmap.home_suction4_lv3 else R.mipmap.home_suction4_lv3_off
                                4 -> if (online && !lasermopMode) R.mipmap.home_suction4_lv4 else R.mipmap.home_suction4_lv4_off
                                else -> R.mipmap.home_suction4_lv1
                            }
                        }else{
                            // Water levels outside 1–3 fall back to the level-1 icon, still dimmed
                            // when offline.
                            when (laserSweeperDevice.waterLevel) {
                                1 -> if (online) R.mipmap.home_water_volume_lv1 else R.mipmap.home_water_volume_lv1_off
                                2 -> if (online) R.mipmap.home_water_volume_lv2 else R.mipmap.home_water_volume_lv2_off
                                3 -> if (online) R.mipmap.home_water_volume_lv3 else R.mipmap.home_water_volume_lv3_off
                                else -> if (online) R.mipmap.home_water_volume_lv1 else R.mipmap.home_water_volume_lv1_off
                            }
                        }
                    } else {
                        // Any non-laser sweeper is cast to GyroscopeSweeperDevice; a different
                        // subtype throws here.
                        val gyroscopeSweeperDevice = sweeper as GyroscopeSweeperDevice
                        val inSpotMode = gyroscopeSweeperDevice.isInSpotMode()
                        // Spot mode disables the level button, in the same way only-mop mode does
                        // for laser models.
                        modeEnable = online && !inSpotMode
                        // For gyroscope models the water level is shown only when the product has
                        // a water box and one is inserted.
                        if (!productBean.isHaveWaterBox || !gyroscopeSweeperDevice.isWaterBoxInsert()) {
                            when (gyroscopeSweeperDevice.curSuctionLevel()) {
                                0 -> R.mipmap.home_suction3_lv0_off
                                1 -> if (online && !inSpotMode) R.mipmap.home_suction3_lv1 else R.mipmap.home_suction3_lv1_off
                                2 -> if (online && !inSpotMode) R.mipmap.home_suction3_lv2 else R.mipmap.home_suction3_lv2_off
                                3 -> if (online && !inSpotMode) R.mipmap.home_suction3_lv3 else R.mipmap.home_suction3_lv3_off
                                else -> R.mipmap.home_suction3_lv1
                            }
                        }else{
                            when (gyroscopeSweeperDevice.getWaterLevel()) {
                                1 -> if (online && !inSpotMode) R.mipmap.home_water_volume_lv1 else R.mipmap.home_water_volume_lv1_off
                                2 -> if (online && !inSpotMode) R.mipmap.home_water_volume_lv2 else R.mipmap.home_water_volume_lv2_off
                                3 -> if (online && !inSpotMode) R.mipmap.home_water_volume_lv3 else R.mipmap.home_water_volume_lv3_off
                                else -> if (online && !inSpotMode) R.mipmap.home_water_volume_lv1 else R.mipmap.home_water_volume_lv1_off
                            }
                        }
                    }
                    // Passes modeEnable where the other buttons pass online, so this button can be
                    // disabled while the device is online.
                    cardButtons.add(
                        CardButton(modeRes,"set_suction", Color.White, 24.dp, modeEnable, online,
                        fun() {
                            // Re-checks the runtime type on each tap to open the matching dialog;
                            // the gyroscope dialog also receives the product record.
                            if (sweeper is LaserSweeperDevice) {
                                SweeperSuctionPowerSettingDialog(sweeper, shown = null, null).show()
                            } else {
                                GyroScopeSweeperSuctionPowerSettingDialog(productBean, sweeper as GyroscopeSweeperDevice, shown = null, null).show()
                            }
                        })
                    )
                }
                // Small cards drop the last-added button, the suction/water one, leaving recharge
                // and start. This applies only to sweepers.
                if (cardType == CardType.SMALL) cardButtons.removeLast()
            }
            "FRYER" -> {
                // The cast assumes category and class match, as in the sweeper branch.
                val fryerDevice = smartDevice as FryerDevice //空气炸锅
                // The status is the work-status string, followed by "/" and the temperature with
                // its unit when isShowTemp is set.
                statusInfo = if (online) {
                    val status = fryerDevice.curWorkStatusValue()
                    stringResource(id = status) + if (fryerDevice.isShowTemp) {
                        "/" + fryerDevice.currentTemperatureWithUnit
                    } else {
                        ""
                    }
                } else {
                    stringResource(R.string.device_offline)
                }

                //开关机
                cardButtons.add(
                    CardButton(
                            if (!online) R.mipmap.home_offon_off else if (fryerDevice.isPowerOn) R.mipmap.home_offon_ing else R.mipmap.home_offon,
                            "home_power",
                            if (fryerDevice.isPowerOn) colorResource(R.color.color_theme) else Color.White,
                            48.dp, online, online,
                        fun(){
                            // Power cannot be toggled while cooking or paused; the tap is ignored.
                            if (fryerDevice.isPause || fryerDevice.isCooking) return
                            // Writes "0" to the power property when the fryer is on and "1" when
                            // it is off.
                            fryerDevice.power = if (fryerDevice.isPowerOn) "0" else "1"
                        })
                )
                //开始
                cardButtons.add(
                    CardButton(
                            if (online && fryerDevice.isPowerOn) {
                                if (fryerDevice.isCooking) {
                                    if (!fryerDevice.isPause) {
                                        if (fryerDevice.isExtraction) R.mipmap.home_stop_ing else R.mipmap.home_stop_off
                                    } else if (fryerDevice.isExtraction) {
                                        R.mipmap.home_start_ing
                                    } else {
                                        R.mipmap.home_start_off
                                    }
                                } else {
                                    if (fryerDevice.isExtraction) {
                                        R.mipmap.home_start
                                    } else {
                                        R.mipmap.home_start_off
                                    }
                                }
                            } else {
                                R.mipmap.home_start_off
                            },
                            "home_start_work",
                            if (online && fryerDevice.isCooking && fryerDevice.isExtraction) colorResource(
                                        R.color.color_theme
                                    ) else Color.White,
                            48.dp, online && fryerDevice.isPowerOn && fryerDevice.isExtraction, online,
                            fun() {
                                // One button handles both actions: writes "0" to stop while
                                // cooking, otherwise writes "0" to start.
                                if (fryerDevice.isCooking) {
                                    fryerDevice.stop = "0"
                                } else {
                                    fryerDevice.start = "0"
                                }
                             })
                )
            }
            "HUMIDIFIER" -> {
                val humidDevice = smartDevice as HumidifierDevice // 加湿器
                // Captured once per composition for icons and enablement; the click lambdas read
                // the device again instead.
                val powerOn = humidDevice.isPowerOn
                val lackWater = humidDevice.isLackWater
                statusInfo = if (online) {
                    // Online humidifiers show the string for their current work status.
                    stringResource(id = humidDevice.curWorkStatusValue())
                } else {
                    stringResource(R.string.device_offline)
                }
                run {
                    //开关机
                    cardButtons.add(
                        CardButton(
                                if (!online) R.mipmap.home_offon_off else if (humidDevice.isPowerOn) R.mipmap.home_offon_ing else R.mipmap.home_offon,
                                "home_start_work",
                                if (online && humidDevice.isPowerOn) colorResource(R.color.color_theme) else Color.White,
                                48.dp, online, online,
                            fun() {
                                // Writes "0" to power when the humidifier is on and "1" when it is
                                // off.
                                humidDevice.power =
                                    if (humidDevice.isPowerOn) "0" else "1"
                            })
                    )
                    //风力
                    cardButtons.add(
                        CardButton(
                                when (humidDevice.waterLevelGrading) {
                                    // The level icon is active only when the device is online,
                                    // powered and not short of water; any other value of
                                    // waterLevelGrading falls back to the level-1 icon.
                                    1 -> if (online && powerOn && !lackWater) {
                                        R.mipmap.home_wind_force_lv1
                                    } else {
                                        R.mipmap.home_wind_force_lv1_off
                                    }
                                    2 -> if (online && powerOn && !lackWater) R.mipmap.home_wind_force_lv2 else R.mipmap.home_wind_force_lv2_off
                                    3 -> if (online && powerOn && !lackWater) R.mipmap.home_wind_force_lv3 else R.mipmap.home_wind_force_lv3_off
                                    4 -> if (online && powerOn && !lackWater) R.mipmap.home_wind_force_lv4 else R.mipmap.home_wind_force_lv4_off
                                    else -> if (online && powerOn && !lackWater) R.mipmap.home_wind_force_lv1 else R.mipmap.home_wind_force_lv1_off
                                },
                                "humidifier_level",
                                Color.White,
                                48.dp, online && powerOn && !lackWater, online,
                            fun() {
                                // Re-checks the water state at tap time, so no level popup opens
                                // while the tank is short of water.
                                if (humidDevice.isLackWater) {
                                    return
                                } else {
                                    HumidifierSetLevelPopup(humidifierDevice = humidDevice, shown = null, dismissed = null).show()
                                }
                            })
                    )
                }
            }
            "PURIFIER" -> {
                val purifierDevice = smartDevice as PurifierDevice // 空气净化器
                // Captured for the status text, icons and enablement; the power click reads
                // isPowerOn again when tapped.
                val purifierPower = purifierDevice.isPowerOn
                statusInfo = if (online) {
                    // The purifier's status shows only power on or off, not a work mode.
                    stringResource(id = if (purifierPower) R.string.common_power_on else R.string.common_power_off)
                } else {
                    stringResource(R.string.device_offline)
                }
                run {
                    //开关机
                    cardButtons.add(
                        CardButton(
                                if (!online) R.mipmap.home_offon_off else if (purifierDevice.isPowerOn) R.mipmap.home_offon_ing else R.mipmap.home_offon,
                                "home_start_work",
                                if (online && purifierDevice.isPowerOn) colorResource(R.color.color_theme) else Color.White,
                                48.dp, online, online,
                            fun() {
                                // Sends "0" to turn the purifier off when it is on, and "1" to
                                // turn it on.
                                purifierDevice.setPowerSwitch(if (purifierDevice.isPowerOn) "0" else "1")
                            })
                    )
                    //风力
                    cardButtons.add(
                        CardButton(
                                when (purifierDevice.fanSpeed) {
                                    // Fan speeds 1–4 have their own icons; other values use the
                                    // level-1 icon. Each is dimmed unless the device is online and
                                    // powered.
                                    1 -> if (online && purifierPower) R.mipmap.home_wind_force_lv1 else R.mipmap.home_wind_force_lv1_off
                                    2 -> if (online && purifierPower) R.mipmap.home_wind_force_lv2 else R.mipmap.home_wind_force_lv2_off
                                    3 -> if (online && purifierPower) R.mipmap.home_wind_force_lv3 else R.mipmap.home_wind_force_lv3_off
                                    4 -> if (online && purifierPower) R.mipmap.home_wind_force_lv4 else R.mipmap.home_wind_force_lv4_off
                                    else -> if (online && purifierPower) R.mipmap.home_wind_force_lv1 else R.mipmap.home_wind_force_lv1_off
                                },
                                "purifier_fan_speed_level",
                                Color.White,
                                48.dp, online && purifierPower, online,
                            fun() {
                                // Opens the fan speed popup without further checks; enablement is
                                // left to the button's state.
                                PurifierSetFanSpeedPopup(purifierDevice = purifierDevice, shown = null, dismissed = null).show()
                            })
                    )
                }
            }
            "CLOCK" -> {
                // The cast assumes category and class match, as in the other branches.
                val clockDevice = smartDevice as ClockDevice // 天气闹钟
                statusInfo = if (online) {
                    // The combined sleep-and-sleepiness state is checked first, so it wins over
                    // either flag alone. "Online" is shown only when none of them is set.
                    if (clockDevice.isSleepAndSleepinessOn) {
                        stringResource(R.string.alarm_status_sleeping_snoozing)
                    } else if (clockDevice.isSleepOn) {
                        stringResource(R.string.alarm_status_sleeping)
                    } else if (clockDevice.isSleepiness) {
                        stringResource(R.string.alarm_status_snoozing)
                    } else {
                        stringResource(R.string.device_online)
                    }
                } else {
                    stringResource(R.string.device_offline)
                }
                cardButtons.add(
                    CardButton(
                            if (online) if (clockDevice.isSleepOn) R.mipmap.fallasleep1_online_selected else R.mipmap.fallasleep1_online else R.mipmap.fallasleep1_off,
                            "home_to_sleep",
                            if (online && clockDevice.isSleepOn) colorResource(R.color.color_theme) else Color.White,
                            48.dp, online, online,
                            fun() {
                                // Toggles sleep by passing the negated current state, together
                                // with the fixed second argument.
                                clockDevice.setSleepSwitch(!clockDevice.isSleepOn, 6)
                            })
                )
                // The light button is disabled and shows its off icon while sleep is on.
                run {
                    cardButtons.add(
                        CardButton(
                                if (online && !clockDevice.isSleepOn) if (clockDevice.isLightOn) R.mipmap.warm_light_on_selected else R.mipmap.warm_light_on else R.mipmap.warm_light_off,
                                "home_light",
                                if (online && clockDevice.isLightOn) colorResource(R.color.color_theme) else if (online && clockDevice.isSleepOn) colorResource(R.color.text_gray) else Color.White,
                                48.dp, online && !clockDevice.isSleepOn, online,
                            fun() {
                                // The sleep check is repeated at tap time, so the light switch is
                                // not toggled while sleep is on.
                                if (clockDevice.isSleepOn) return
                                clockDevice.setLightSwitch(!clockDevice.isLightOn)
                            })
                    )
                }
            }
            else -> return
        }
        // Only reached from a known category, since the else branch returns. The card forwards
        // taps and long presses to the caller with this device.
        SmartDeviceCard(
            color = Color.White,
            mainImage = logo,
            deviceName = device.name,
            deviceStatus = statusInfo,
            alpha = cardAlpha,
            onlineIndicateColor = titleColor,
            statusColor = subColor,
            onClick = { oncItemClick(device) },
            onLongClick = { oncItemLongClick(device) },
            buttons = cardButtons,
            cardType = cardType,
        )
    }
}
