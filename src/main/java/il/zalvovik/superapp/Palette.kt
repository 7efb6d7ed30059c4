package il.zalvovik.superapp

import androidx.compose.ui.graphics.Color

/** Colour tokens for the app's UI. */
data class Palette(
    val bg: Color,
    val card: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val accent: Color,
    val success: Color,
    val warn: Color,
    val error: Color,
)
