/*
 * Shared by home cards to pick their size; it has just two values.
 */
package com.smart.app.view.compose.ui.main

/**
 * The home card layouts: one card a row (LARGE) or two (SMALL).
 */
enum class CardType {
    LARGE, SMALL
}
