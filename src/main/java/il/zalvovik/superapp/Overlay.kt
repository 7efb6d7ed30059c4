package il.zalvovik.superapp

/**
 * Overlay with menu order / enabled / display settings for apps.
 */
internal data class Overlay(
    val generation: Long,
    val expiresAt: String,
    /** Per-app overrides. */
    val apps: Map<String, OverlayApp>,
    /** When this overlay was fetched. */
    val fetchedAt: Long,
)
