package il.zalvovik.superapp

/**
 * Private to this file, so only code here can refer to it.
 */
private enum class Tab { HOME, ALL_APPS }
