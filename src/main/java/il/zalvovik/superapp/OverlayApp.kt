/*
 * Holds one app's overlay settings: an enabled flag, its menu order and optional display names.
 */
package il.zalvovik.superapp

internal data class OverlayApp(
    val appKey: String,
    val enabled: Boolean,
    val order: Int,
    val displayHe: String?,
    val displayEn: String?,
)
