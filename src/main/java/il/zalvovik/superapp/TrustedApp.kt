package il.zalvovik.superapp

/**
 * accent is a Long because ARGB literals with alpha 0xFF exceed Int.MAX_VALUE, e.g. 0xFF38BDF8 =
 * 4281908728.
 */
data class TrustedApp(
    /** Stable key identifying the app in the catalog. */
    val appKey: String,
    /** Android package id (`applicationId` in build.gradle). */
    val applicationId: String,
    /** Display name. */
    val displayName: String,
    /** Hebrew display name. */
    val displayHe: String,
    /** Short descriptive category. */
    val category: String,
    /**
     * Allowed SHA-256 signing certificate fingerprints (lowercase hex, no colons).
     */
    val signingCertSha256: List<String>,
    /** Web URL used as a fallback for the app. */
    val fallbackUrl: String,
    /** Minimum accepted versionCode of the installed app. */
    val minVersionCode: Int,
    /** Accent color for the tile (ARGB). */
    val accent: Long,
)
