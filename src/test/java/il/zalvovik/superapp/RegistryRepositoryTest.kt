/*
 * Checks RegistryRepository under Robolectric: validate must reject each forbidden edit of the
 * served overlay JSON with its exact message and must reject a generation that is not newer, and
 * refreshBlocking must store a fetched overlay so loadLkg can read it back. Every test first drops
 * the in-memory overlay, so loadLkg can only return what was stored on disk.
 */
package il.zalvovik.superapp

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistryRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun startWithoutCache() = forgetCachedOverlay()

    private fun JSONObject.firstApp() = getJSONArray("apps").getJSONObject(0)

    @Test
    fun validateRejectsWhatItsRulesForbid() {
        // Each pair holds the expected message and an edit to the overlay; two edits can share one
        // message, as the two URI-like notes do.
        val rejected: List<Pair<String, JSONObject.() -> Unit>> = listOf(
            "schemaVersion" to { put("schemaVersion", 2) },
            "schemaVersion" to { remove("schemaVersion") },
            "generation" to { remove("generation") },
            "environment" to { put("environment", "staging") },
            "expiresAt" to { put("expiresAt", "2027-12-31") },
            "unknown appKey: nope" to { firstApp().put("appKey", "nope") },
            "duplicate appKey" to { getJSONArray("apps").put(JSONObject().put("appKey", "localseo")) },
            "forbidden field: Package_Name" to { firstApp().put("Package_Name", "x") },
            "forbidden field: intent-flags" to { firstApp().put("intent-flags", 1) },
            "forbidden field: URL" to { firstApp().put("URL", "x") },
            "URI-like value in note" to { firstApp().put("note", "https://example.org") },
            "URI-like value in note" to { firstApp().put("note", "intent:#Intent;end") },
        )
        // Every case must throw IllegalArgumentException with exactly its message, not just any
        // rejection.
        rejected.forEach { (reason, edit) ->
            val e = assertThrows(IllegalArgumentException::class.java) {
                // A fresh JSONObject per case keeps one edit from leaking into the next.
                RegistryRepository.validate(JSONObject(standIn).apply(edit), 0)
            }
            assertEquals(reason, e.message)
        }
        val rollback = assertThrows(IllegalArgumentException::class.java) {
            // The served overlay has generation 3, so passing 3 as the last known generation fails
            // while 2 passes below: an equal generation counts as rollback.
            RegistryRepository.validate(JSONObject(standIn), 3)
        }
        assertEquals("generation rollback rejected", rollback.message)

        val apps = RegistryRepository.validate(JSONObject(standIn), 2).apps
        assertEquals(OverlayApp("loopengineering", true, 3, "מעבדת לופ", "Loop Lab"), apps["loopengineering"])
        // An entry with no order comes back as Int.MAX_VALUE and missing names as null.
        assertEquals(OverlayApp("promptforge", false, Int.MAX_VALUE, null, null), apps["promptforge"])
    }

    @Test
    fun aFetchedOverlayIsSavedAndLoadsBackWithItsNames() {
        val server = serveOverlay(200, standIn)
        val fetched = RegistryRepository.refreshBlocking(context).getOrThrow()
        server.stop(0)
        // Forgetting the in-memory copy makes loadLkg read what refreshBlocking stored.
        forgetCachedOverlay()
        // fetchedAt is zeroed on both sides, so only the overlay's content is compared.
        assertEquals(fetched.copy(fetchedAt = 0), RegistryRepository.loadLkg(context)!!.copy(fetchedAt = 0))
    }

    @Test
    fun aFailedFetchChangesNothing() {
        serveOverlay(200, standIn).apply { RegistryRepository.refreshBlocking(context); stop(0) }
        // The 500 response carries generation 4, so a generation of 3 afterwards shows that a
        // failed fetch stores nothing.
        val server = serveOverlay(500, standIn.replace("\"generation\": 3", "\"generation\": 4"))
        assertTrue(RegistryRepository.refreshBlocking(context).isFailure)
        server.stop(0)
        assertEquals(3L, RegistryRepository.loadLkg(context)!!.generation)
        forgetCachedOverlay()
        // Still 3 after dropping the memory copy, so the stored overlay was not touched either.
        assertEquals(3L, RegistryRepository.loadLkg(context)!!.generation)
    }
}
