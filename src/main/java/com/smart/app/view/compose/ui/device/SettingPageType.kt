/*
 * Picks which rows SettingPage shows; PURIFIER is its default.
 */
package com.smart.app.view.compose.ui.device

/**
 * The device whose settings SettingPage shows; the clock has two more rows.
 */
enum class SettingPageType {
    PURIFIER, CLOCK
}
