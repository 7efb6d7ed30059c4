package il.zalvovik.superapp

/**
 * Package install and signature state; undetermined visibility has its own value.
 */
enum class PackageState {
    /** Installed and verified. */
    INSTALLED_VERIFIED,

    /** Installed, but the signature does not match. */
    INSTALLED_SIGNATURE_MISMATCH,

    /** Not installed. */
    NOT_INSTALLED,

    /** Package visibility may be restricted, or the state is unknown. */
    VISIBILITY_RESTRICTED_OR_UNKNOWN,
}
