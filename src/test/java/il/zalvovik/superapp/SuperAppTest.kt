/*
 * Drives MainActivity through the Compose test rule under Robolectric on a tall screen, comparing
 * the top edges of texts to check their order. Before each test the in-memory overlay is dropped
 * and overlay.url points at a closed port, so the app starts offline unless a test serves an
 * overlay itself. Controls inside one card are found through an ancestor holding the card's name,
 * and started intents and toasts are read from Robolectric shadows.
 */
package il.zalvovik.superapp

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class SuperAppTest {
    /**
     * An empty rule, because start launches the activity itself through ActivityScenario.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun offline() {
        // Without this an overlay cached by an earlier test would survive into this one.
        forgetCachedOverlay()
        // A stopped server's port refuses the fetch, so the app starts offline.
        serveOverlay(200, standIn).stop(0)
    }

    /**
     * Waits for idle so the first frame is composed before any assertion.
     */
    private fun start() = ActivityScenario.launch(MainActivity::class.java).also { rule.waitForIdle() }

    /**
     * Polls up to ten seconds, since the status changes only after the refresh finishes on its IO
     * thread.
     */
    private fun awaitStatus(status: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(status).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Fails if the text matches no node or more than one node.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /**
     * Passes only when the tops are already in ascending order; equal tops also pass.
     */
    private fun assertTopDown(vararg texts: String) = texts.map(::top).let { assertEquals(it.sorted(), it) }

    /**
     * Lets one Open or one switch be picked among many identical ones by the card name above it.
     */
    private fun inCard(name: String, matcher: androidx.compose.ui.test.SemanticsMatcher) =
        rule.onNode(matcher and hasAnyAncestor(hasText(name)))

    private fun open(name: String) = inCard(name, hasText("Open")).performClick().also { rule.waitForIdle() }

    private val summary = "Each app is checked by package and SHA-256 signing certificate before it opens."

    @Test
    fun homeListsTheCatalogWithItsStateInSectionOrder() {
        start()
        awaitStatus("Offline · showing saved data")
        // With nothing installed every catalog app reads "not installed", both on its card and in
        // the snapshot count.
        assertEquals(5, rule.onAllNodesWithText("not installed").fetchSemanticsNodes().size)
        rule.onNodeWithText("not installed: 5").assertExists()
        // Expected top-to-bottom order of the Home tab with no favourites and no served overlay.
        assertTopDown(summary, "Snapshot", "Dashboards Panel", "SiteWatch", "Prompt Forge", "Local SEO",
            "Loop Engineering", "Open starts a verified app, sends a missing one to its web page and refuses the rest.")
    }

    @Test
    fun bottomNavigationSwitchesTabs() {
        start()
        rule.onNodeWithText("All apps").performClick()
        // The header counts the five catalog apps shown.
        assertTopDown("All Dashboards (5)", "Dashboards Panel", "Loop Engineering", "Only apps of the trusted catalog are listed.")
        rule.onNodeWithText("Home").performClick()
        rule.onNodeWithText("All Dashboards (5)").assertDoesNotExist()
        rule.onNodeWithText(summary).assertExists()
    }

    @Test
    fun searchNarrowsTheListByEitherNameAndAnEmptyQueryRestoresIt() {
        start()
        rule.onNodeWithText("All apps").performClick()
        // "seo" matches Local SEO through its English name only.
        rule.onNode(hasSetTextAction()).performTextInput("seo")
        rule.onNodeWithText("Local SEO").assertExists()
        rule.onNodeWithText("SiteWatch").assertDoesNotExist()
        // The Hebrew query matches SiteWatch only through displayHe, since its English name holds
        // no Hebrew.
        rule.onNode(hasSetTextAction()).performTextReplacement("ניטור")
        rule.onNodeWithText("SiteWatch").assertExists()
        rule.onNodeWithText("Local SEO").assertDoesNotExist()
        rule.onNode(hasSetTextAction()).performTextClearance()
        // Clearing the query brings back every catalog app.
        TrustCatalog.apps.forEach { rule.onNodeWithText(it.displayName).assertExists() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSwitchChangesTheLook() {
        val scenario = start()
        fun background() = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).let { bitmap ->
            scenario.onActivity { it.window.decorView.draw(Canvas(bitmap)) }
            // Samples one pixel of the top-left 40 by 40 region of the drawn window, which must
            // change when the theme flips.
            bitmap.getPixel(2, 39)
        }
        val dark = background()
        // The first toggleable node is the theme switch, as the top bar comes before any card.
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.onNodeWithText("Light").assertExists()
        assertNotEquals(dark, background())
    }

    @Test
    fun aFavouriteStaysAfterARestartAndComesFirst() {
        val first = start()
        // The favourite lives in SharedPreferences, so it must survive closing the activity and
        // starting a new one.
        inCard("Loop Engineering", isToggleable()).performClick()
        first.close()
        start()
        inCard("Loop Engineering", isToggleable()).assertIsOn()
        // After the restart the favourite card sits above the summary section, at the top of Home.
        assertTopDown("Loop Engineering", summary, "Dashboards Panel")
        inCard("Loop Engineering", isToggleable()).performClick()
        // Turning the favourite off drops its extra card, leaving the app only in its usual place
        // after Dashboards Panel.
        assertTopDown("Dashboards Panel", "Loop Engineering")
    }

    @Test
    fun openingAMissingAppShowsItsWebPage() {
        start()
        open("Local SEO")
        // A missing app opens its landing page through an ACTION_VIEW intent.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://local.vendor.example/", intent.dataString)
    }

    @Test
    fun anAppWithAnotherOrNoSignatureIsRefusedAndTheUserIsTold() {
        val packages = shadowOf(app.packageManager)
        // A package with a signature that is not the catalog's should read as a signature
        // mismatch.
        packages.installPackage(PackageInfo().apply {
            packageName = "com.maximoseo.sitewatch"
            signatures = arrayOf(Signature("0102"))
        })
        // A package with no signatures at all is expected to read as visibility unknown when
        // opened.
        packages.installPackage(PackageInfo().apply { packageName = "com.maximoseo.promptforge" })
        start()
        rule.onNodeWithText("installed signature mismatch").assertExists()
        open("SiteWatch")
        assertEquals("signature mismatch", ShadowToast.getTextOfLatestToast())
        open("Prompt Forge")
        assertEquals("visibility unknown", ShadowToast.getTextOfLatestToast())
        // Neither refusal starts any activity.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theDetailOpensTheAppAndCloses() {
        start()
        // Clicking the name's own text node reaches the card's click handler, which opens the
        // detail that shows the application id.
        rule.onNodeWithText("Local SEO", useUnmergedTree = true).performClick()
        rule.onNodeWithText("com.maximoseo.localseo").assertExists()
        // Only one Open exists now, because the detail replaces the list.
        rule.onNodeWithText("Open").performClick()
        rule.waitForIdle()
        assertEquals("https://local.vendor.example/", shadowOf(app).nextStartedActivity.dataString)
        rule.onNodeWithText("Close").performClick()
        rule.onNodeWithText("com.maximoseo.localseo").assertDoesNotExist()
        rule.onNodeWithText(summary).assertExists()
    }

    @Test
    fun theServedOverlayReordersHidesAndRenames() {
        val server = serveOverlay(200, standIn)
        start()
        // Waits until the served overlay has been applied.
        awaitStatus("Synced · gen 3")
        server.stop(0)
        // The served overlay disables one app and renames another, so neither catalog name is
        // shown.
        rule.onNodeWithText("Prompt Forge").assertDoesNotExist()
        rule.onNodeWithText("Loop Engineering").assertDoesNotExist()
        assertTopDown("Local SEO", "SiteWatch", "Loop Lab", "Dashboards Panel")
        rule.onNodeWithText("All apps").performClick()
        // The header counts only the four apps that are still shown.
        assertTopDown("All Dashboards (4)", "Local SEO", "SiteWatch", "Loop Lab", "Dashboards Panel")
    }

    @Test
    fun offlineTheSavedOverlayShows() {
        // Fetches once to store the overlay, then drops the memory copy, so the offline start can
        // only show it from storage.
        serveOverlay(200, standIn).apply { RegistryRepository.refreshBlocking(app); stop(0) }
        forgetCachedOverlay()
        start()
        awaitStatus("Offline · showing saved data")
        assertTopDown("Local SEO", "SiteWatch", "Loop Lab", "Dashboards Panel")
    }
}
