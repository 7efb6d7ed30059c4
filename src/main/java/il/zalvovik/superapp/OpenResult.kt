package il.zalvovik.superapp

/**
 * Result of an open attempt.
 */
internal sealed interface OpenResult {
    /** Intent dispatched for the app. */
    data class Dispatched(val appKey: String) : OpenResult

    /** The app has to be installed first; [landingUrl] is where to send the user. */
    data class InstallRequired(val appKey: String, val landingUrl: String) : OpenResult

    /** The open was refused for the given [reason]. */
    data class Blocked(val appKey: String, val reason: String) : OpenResult
}
