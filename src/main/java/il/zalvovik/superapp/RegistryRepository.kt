package il.zalvovik.superapp

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/**
 * Cache + validation layer for the HOME overlay.
 *
 * Only displayName/order/enabled are read from the overlay. Fields such as
 * packageName, signing cert, origin, intent action/flags, extras or ClipData
 * are rejected.
 */
internal object RegistryRepository {
    const val OVERLAY_URL =
        "https://raw.githubusercontent.com/example-owner/webs-superapp-registry/main/overlay/overlay-v1.json"

    private const val PREFS           = "webs_registry"
    private const val KEY_LKG         = "overlay_lkg"
    private const val KEY_GEN         = "overlay_max_generation"

    /**
     * Once set, loadLkg returns this without touching preferences. Only a successful refresh
     * replaces it.
     */
    @Volatile private var cached: Overlay? = null

    /** Returns last-known-good overlay, or null if none is valid. */
    fun loadLkg(context: Context): Overlay? {
        cached?.let { return it }
        val raw = context.sharedPrefs.getString(KEY_LKG, null) ?: return null
        // The saved overlay is at the stored generation itself, so only an older one is a rollback.
        return runCatching { validate(JSONObject(raw), maxGeneration(context) - 1) }.getOrNull()
            ?.also { cached = it }
    }

    /**
     * Blocking fetch + validate. Call off the main thread.
     * On success: persists the validated overlay as LKG and updates the in-memory cache.
     * On failure: no state change here.
     */
    fun refreshBlocking(context: Context): Result<Overlay> = runCatching {
        // The system property overlay.url, when set, points the fetch at another registry.
        val conn = (URL(System.getProperty("overlay.url") ?: OVERLAY_URL).openConnection() as HttpURLConnection).apply {
            // Connect and read are bounded separately, at 10 s each.
            connectTimeout = 10_000
            readTimeout    = 10_000
        }
        try {
            // Any non-200 status throws inside runCatching, so the result is a failure and nothing
            // is persisted or cached.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                error("HTTP ${conn.responseCode}")
            }
            val raw = conn.inputStream.bufferedReader().readText()
            validate(JSONObject(raw), maxGeneration(context))
        } finally {
            conn.disconnect()
        }
    }.onSuccess { overlay ->
        context.sharedPrefs.edit()
            .putString(KEY_LKG, overlay.toJson().toString())
            .putLong(KEY_GEN, overlay.generation)
            .apply()
        // The overlay and its generation go out in one edit, so the rollback floor advances
        // together with the stored overlay.
        cached = overlay
    }

    private fun maxGeneration(context: Context) =
        context.sharedPrefs.getLong(KEY_GEN, 0L)

    // --- Validation -----------------------------------------------------------

    /**
     * Forbidden executable fields on the overlay side.
     * Any of these keys (ignoring case, '_' and '-') → throw immediately.
     */
    private val FORBIDDEN = setOf(
        "packagename", "package", "signingcert", "sha256", "uri", "url", "origin",
        "androidaction", "action", "component", "intentflags", "flags",
        "extras", "clipdata", "intent", "scheme", "host", "path", "token",
        "password", "secret",
    )

    fun validate(o: JSONObject, maxGenerationSeen: Long): Overlay {
        // optInt yields 0 when the key is missing, so an absent schemaVersion is rejected.
        require(o.optInt("schemaVersion") == 1)                        { "schemaVersion" }

        // The default of -1 makes a missing generation fail the range check below.
        val gen = o.optLong("generation", -1L)
        require(gen in 1L..Long.MAX_VALUE)                             { "generation" }
        // The check is strictly greater, so re-serving the same generation is rejected, as is any
        // older one.
        require(gen > maxGenerationSeen)                               { "generation rollback rejected" }

        val env = o.optString("environment")
        require(env == "production" || env == "production-poc")        { "environment" }

        val expiresAt = o.optString("expiresAt")
        // Only the length is checked; the value is stored as given.
        require(expiresAt.length >= 20)                                { "expiresAt" }

        val appsArr = o.optJSONArray("apps") ?: throw IllegalArgumentException("apps")
        val apps = mutableMapOf<String, OverlayApp>()
        for (i in 0 until appsArr.length()) {
            val e   = appsArr.getJSONObject(i)
            val key = e.optString("appKey")
            require(TrustCatalog.byKey(key) != null)                  { "unknown appKey: $key" }
            // A duplicate fails the whole overlay rather than letting a later entry win.
            require(!apps.containsKey(key))                           { "duplicate appKey" }

            for (field in e.keys()) {
                // For example, "Package_Name" and "intent-flags" normalise to "packagename" and
                // "intentflags".
                val norm = field.lowercase().replace("_", "").replace("-", "")
                require(norm !in FORBIDDEN)                           { "forbidden field: $field" }
                // Catch URI-like string values under any key name
                val v = e.get(field)
                if (v is String) {
                    // A prefix of "http" also covers "https".
                    require(!v.startsWith("http") && !v.startsWith("intent:")) {
                        "URI-like value in $field"
                    }
                }
            }

            // An absent enabled means true and an absent order means Int.MAX_VALUE. A displayName
            // object without "he" or "en" gives an empty string, not null.
            apps[key] = OverlayApp(
                appKey      = key,
                enabled     = e.optBoolean("enabled", true),
                order       = e.optInt("order", Int.MAX_VALUE),
                displayHe   = e.optJSONObject("displayName")?.optString("he"),
                displayEn   = e.optJSONObject("displayName")?.optString("en"),
            )
        }

        return Overlay(gen, expiresAt, apps, System.currentTimeMillis())
    }

    private fun Overlay.toJson() = JSONObject().apply {
        put("schemaVersion", 1)
        put("generation", generation)
        put("environment", "production")
        put("expiresAt", expiresAt)
        val arr = JSONArray()
        apps.values.forEach { a ->
            arr.put(JSONObject().apply {
                put("appKey",  a.appKey)
                put("enabled", a.enabled)
                put("order",   a.order)
                a.displayHe?.let { put("displayName", JSONObject().put("he", it).put("en", a.displayEn)) }
            })
        }
        put("apps", arr)
    }

    private val Context.sharedPrefs get() =
        getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
