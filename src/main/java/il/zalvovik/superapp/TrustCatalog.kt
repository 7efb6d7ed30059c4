/*
 * Keeps a fixed, in-code list of trusted sub-app entries and looks one up by its appKey. The
 * Kotlin object builds the list once, on first access to TrustCatalog, and exposes it as a
 * read-only List. Callers take an entry from byKey or from apps and use its package id,
 * fingerprints and minimum version code.
 */
package il.zalvovik.superapp

/**
 * Catalog of trusted sub-apps, each with its package id, allowed signing
 * certificate fingerprints and minimum version code.
 */
object TrustCatalog {

    /**
     * The list order decides which entry byKey returns when keys repeat, since the first match
     * wins; the five appKeys here are all distinct. Each entry gives one fingerprint, but the
     * field is a list, so more can be allowed. Version floors vary per app, from 1 up to 20.
     */
    val apps: List<TrustedApp> = listOf(
        TrustedApp(
            appKey = "dashboards",
            applicationId = "ai.maximoseo.dashboards",
            displayName = "Dashboards Panel",
            displayHe = "לוחות בקרה",
            category = "Operations",
            signingCertSha256 = listOf(
                "f403b3f058405a0d49bcb270c876c162729dc9bceb2ae15ed1f34ce6e15011e7",
            ),
            fallbackUrl = "https://dashboards-panel.vendor.example/",
            minVersionCode = 7,
            accent = 0xFF38BDF8,
        ),
        TrustedApp(
            appKey = "sitewatch",
            applicationId = "com.maximoseo.sitewatch",
            displayName = "SiteWatch",
            displayHe = "ניטור אתרים",
            category = "Monitoring",
            signingCertSha256 = listOf(
                "77c33daf720690a63c8659e7dadf5b1f8b64f724f078985eb6ca034a8ce9f5e3",
            ),
            fallbackUrl = "https://sitewatch.vendor.example/",
            minVersionCode = 20,
            accent = 0xFFA78BFA,
        ),
        TrustedApp(
            appKey = "promptforge",
            applicationId = "com.maximoseo.promptforge",
            displayName = "Prompt Forge",
            displayHe = "פרומפט פורג'",
            category = "AI Tools",
            signingCertSha256 = listOf(
                "0e168393af73cdb57a23600cc037b096e6a9ec9b7f8e9e9caa650f061d3671fc",
            ),
            fallbackUrl = "https://prompt-forge.vendor.example/",
            minVersionCode = 9,
            accent = 0xFF34D399,
        ),
        TrustedApp(
            appKey = "localseo",
            applicationId = "com.maximoseo.localseo",
            displayName = "Local SEO",
            displayHe = "SEO מקומי",
            category = "SEO",
            signingCertSha256 = listOf(
                "b76632892623937e74f1ee84432e059dde9a29dc8d21c972e0d8b2dd88f9c2be",
            ),
            fallbackUrl = "https://local.vendor.example/",
            minVersionCode = 1,
            accent = 0xFFFBBF24,
        ),
        TrustedApp(
            appKey = "loopengineering",
            applicationId = "com.maximoseo.loopengineering",
            displayName = "Loop Engineering",
            displayHe = "לופ אנג'ינירינג",
            category = "Engineering",
            signingCertSha256 = listOf(
                "2ff4206521515551f4a93c6c91de5674cb862fbc50214ad2a2a60354c1f6a998",
            ),
            fallbackUrl = "https://loop-engineering.vendor.example/",
            minVersionCode = 1,
            accent = 0xFFF472B6,
        ),
    )

    /**
     * This is a linear scan with an exact, case-sensitive match on appKey only. For example,
     * "sitewatch" returns the second entry, while "SiteWatch" (its displayName) or any unknown key
     * returns null.
     */
    fun byKey(key: String): TrustedApp? = apps.firstOrNull { it.appKey == key }
}
