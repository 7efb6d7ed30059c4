package il.zalvovik.superapp

/**
 * The bottom-nav tabs; SelectHomeTab and SelectAllAppsTab switch between them.
 */
internal enum class Tab { HOME, ALL_APPS }
