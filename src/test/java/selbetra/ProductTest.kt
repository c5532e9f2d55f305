/*
 * Drives the product page through Robolectric against the local test server. Each test opens a
 * product from the top screen, then checks one of these: the chapter list's paging, which video
 * address the player gets off and on Wi-Fi, chapter navigation across rotation and process
 * restore, or the offline save, play and delete cycle. openProduct and openTop start every flow.
 * The chapters, openChapter and playedUrl helpers read the shared content list and the singleton
 * player. setWifi changes what the shadowed ConnectivityManager reports for the active network, so
 * it must run before the step whose outcome depends on connection type. Database reads and writes
 * go through onDatabaseThread.
 */
package selbetra

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import selbetra.model.common.VideoPlayerManager
import selbetra.model.dao.OfflineEntityDao
import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.database.OfflineEntity
import selbetra.ui.common.ScreenManager
import java.io.File
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import android.os.Bundle
import android.os.Environment
import org.robolectric.shadows.ShadowStatFs
import standin.ApiServer
import standin.HomeActions
import standin.ProductActions

@RunWith(RobolectricTestRunner::class)
class ProductTest : AppTestSupport() {

    /** Opens the purchased special product 2 (14 chapters) on its product page. */
    private fun openProduct(): MainActivity {
        // Registers the data directory with 100,000 total, free and available blocks, so StatFs
        // queries on it return these counts; it runs before the activity opens.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        val activity = openTop()
        activity.tapRowOf(1, R.id.specialProductList, 2)
        waitUntil("product page") { activity.shown<View>(R.id.productContentScrollView) != null }
        return activity
    }

    /**
     * Counts adapter items, not laid-out children, so rows scrolled off screen are included. It
     * returns -1 when the list is not shown, which matches no expected count and so keeps a
     * waitUntil polling.
     */
    private fun MainActivity.chapters(): Int = shown<RecyclerView>(R.id.contentList)?.adapter?.itemCount ?: -1

    private fun MainActivity.openChapter(index: Int) {
        // childCount counts only laid-out rows, so index must name a row already on screen;
        // waiting until childCount exceeds index keeps getChildAt from returning null.
        waitUntil("chapter rows") { (shown<RecyclerView>(R.id.contentList)?.childCount ?: 0) > index }
        // The click goes to the row's contentArea child, and the content screen must become the
        // current destination before the caller continues.
        shown<RecyclerView>(R.id.contentList)!!.getChildAt(index).findViewById<View>(R.id.contentArea).performClick()
        waitForDestination(R.id.contentFragment)
    }

    /**
     * Reads the URI of the media item loaded into the shared player. It returns null while no item
     * is set, so callers poll it until playback has an item.
     */
    private fun playedUrl(): String? = VideoPlayerManager.player.currentMediaItem?.playbackProperties?.uri?.toString()

    /**
     * Marks the current active network as having Wi-Fi transport. The app sees Wi-Fi only on
     * queries made after this call, so it must run before the action under test.
     */
    private fun setWifi(context: Context) {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    @Test
    fun theProductPageListsItsChaptersTenAtATime() {
        val activity = openProduct()
        waitUntil("first ten chapters") { activity.chapters() == 10 }
        waitUntil("chapter rows") { (activity.shown<RecyclerView>(R.id.contentList)?.childCount ?: 0) > 0 }
        val row = activity.shown<RecyclerView>(R.id.contentList)!!.getChildAt(0)
        assertReadsOn(row, row.findViewById(R.id.contentTitle))
        // The outer ScrollView, not the RecyclerView, scrolls; y=100000 clamps to the bottom, and
        // reaching it must load the remaining four chapters for a total of 14.
        activity.shown<ScrollView>(R.id.productContentScrollView)!!.scrollTo(0, 100_000)
        waitUntil("all chapters") { activity.chapters() == 14 }
    }

    @Test
    fun aChapterPlaysTheCarrierQualityOffWifiAndTheWifiQualityOnIt() {
        val activity = openProduct()
        // Holds the player that exists before any chapter opens, so the test can check it is
        // released once a chapter replaces it.
        val unprepared = VideoPlayerManager.player
        activity.openChapter(0)
        waitUntil("player url") { playedUrl() != null }
        // The player made at the start, never prepared and so idle, is released when replaced.
        waitUntil("unprepared player released") { !unprepared.playbackLooper.thread.isAlive }
        // No Wi-Fi has been set yet, so the carrier choice, low.mp4, is expected.
        assertEquals(server.url("/files/video/low.mp4"), playedUrl())
        assertEquals("営業力強化プログラム 第1章", activity.text(R.id.contentTitle))
        // A pause (the app in the background) keeps the player for the return.
        controller.pause().resume()
        assertTrue(playerAlive())

        // Wi-Fi is set before the second chapter opens, so that chapter's item must use the Wi-Fi
        // quality file, high.mp4.
        setWifi(activity)
        activity.onBackPressed()
        activity.waitForDestination(R.id.topFragment)
        activity.openChapter(1)
        waitUntil("wifi url") { activity.text(R.id.contentTitle) == "営業力強化プログラム 第2章" }
        assertEquals(server.url("/files/video/high.mp4"), playedUrl())
    }

    @Test
    fun nextChapterOpensTheFollowingContentAndTheFirstHasNoPrevious() {
        val activity = openProduct()
        activity.openChapter(0)
        waitUntil("title") { activity.text(R.id.contentTitle) == "営業力強化プログラム 第1章" }
        val previous = activity.shown<TextView>(R.id.previousChapter)!!
        // Chapter 1 has nothing before it, so its previous-chapter label is drawn in the grayOut
        // color.
        assertEquals(activity.getColor(R.color.grayOut), previous.currentTextColor)
        // Turning the device keeps the screen and goes full screen.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        // assertSame shows that the configuration change kept the same activity instance instead
        // of recreating it.
        assertSame(activity, controller.get())
        assertEquals(true, ScreenManager.isFullScreen.value)
        activity.click(R.id.nextChapter)
        waitUntil("next chapter") { activity.text(R.id.contentTitle) == "営業力強化プログラム 第2章" }
        // Rebuilt by the framework after the process was stopped, the screen is whole again.
        val state = Bundle()
        // State is saved first, then the lifecycle steps run in the order a real stop follows; the
        // filled Bundle seeds a fresh activity.
        controller.saveInstanceState(state).pause().stop().destroy()
        // controller is reassigned so that later uses of it in this class act on the rebuilt
        // activity.
        val restored = Robolectric.buildActivity(MainActivity::class.java).also { controller = it }.setup(state).get()
        // The restored screen is expected on chapter 1 even though next was pressed before saving;
        // pressing next again must still reach chapter 2.
        waitUntil("restored title") { restored.text(R.id.contentTitle) == "営業力強化プログラム 第1章" }
        restored.click(R.id.nextChapter)
        waitUntil("next chapter again") { restored.text(R.id.contentTitle) == "営業力強化プログラム 第2章" }
    }

    @Test
    fun anOfflineSaveWhoseFilesCannotBeFetchedLeavesNoRow() {
        // Counts contentsdetail calls so each loop pass can wait for its own save to start: pass 0
        // waits for 1, and pass 1 waits for 2.
        val details = AtomicInteger()
        // The videos are on a port that refuses the connection, and chapter 2 has no thumbnail.
        server.action("contentsdetail") { call ->
            details.incrementAndGet()
            val content = server.store.contents.first { it.get("contents_id").asInt == call.int("contents_id") }
            // Builds the usual detail reply, then replaces video_info with a copy whose
            // middle-quality URL is the refusing address. In a Kotlin map sum, the right-hand pair
            // wins on a shared key.
            ProductActions.detail(server, content) + ("video_info" to HomeActions.videoInfo(server, content.getAsJsonObject("video_info")) + ("video_quality_middle" to "http://localhost:1/middle.mp4"))
        }
        // This change is made before the product opens, so content 127, the second row, is served
        // with a blank thumbnail from the first request.
        server.store.contents.first { it.get("contents_id").asInt == 127 }.getAsJsonObject("video_info").addProperty("video_thumbnail_url", "")
        val activity = openProduct()
        setWifi(activity)
        val offline = AppDatabaseManager.instance.offlineEntityDao()
        // A background save that throws would end the app; here it is recorded.
        val crashes = Collections.synchronizedList(mutableListOf<Throwable>())
        // The previous handler is kept and restored in finally, so later tests get it back even if
        // a wait times out.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            for (row in 0..1) {
                waitUntil("rows") { (activity.shown<RecyclerView>(R.id.contentList)?.childCount ?: 0) > row }
                activity.shown<RecyclerView>(R.id.contentList)!!.getChildAt(row).findViewById<View>(R.id.threePointsLeader).performClick()
                pickFromActionSheet("オフライン保存")
                waitUntil("save started") { details.get() == row + 1 }
                settle()
                // Contents ids start at 126 for row 0. The wait passes once no offline row exists
                // for that id, whether the failed save removed its row or never wrote one.
                waitUntil("failed save removed") { onDatabaseThread { offline.selectOfflineByContentsId(1001, 126 + row) } == null }
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        // Comparing against an empty list makes a failure print every caught throwable.
        assertEquals(emptyList<Throwable>(), crashes.toList())
    }

    @Test
    fun theOfflineProductPageKeepsItsFirstPageWhenAnEntryChanges() {
        val offline = AppDatabaseManager.instance.offlineEntityDao()
        // Seeds twelve successful entries, ids 126 to 137, named chapter 1 to 12 (id minus 125),
        // for product 2 of customer 1001. They are added before the app opens, so the offline list
        // holds more than one page of ten.
        onDatabaseThread {
            (126..137).forEach { id ->
                offline.insert(OfflineEntity(appCustomerId = 1001, productId = 2, productName = "営業力強化プログラム", productThumbnailPath = "/img/products/2.jpeg",
                    contentsId = id, contentsName = "第${id - 125}章", contentsThumbnailPath = "/img/contents/$id.jpeg", videoPath = "/video/$id.mp4",
                    mediaDuration = 95f, elementHtml = "", downloadStatus = OfflineEntityDao.STATUS_DOWNLOAD_SUCCESS))
            }
        }
        val activity = openTop()
        activity.tapRowOf(3, R.id.offlineProductList, 1)
        waitUntil("first ten chapters") { activity.chapters() == 10 && (activity.shown<RecyclerView>(R.id.contentList)?.childCount ?: 0) > 0 }
        // The lambda reads the list again on every call, so before and after compare two separate
        // reads of row 0.
        val firstTitle = { activity.shown<RecyclerView>(R.id.contentList)!!.getChildAt(0).findViewById<TextView>(R.id.contentTitle).text.toString() }
        val before = firstTitle()
        // Updating entry 137 with its own stored values leaves the data unchanged but is still a
        // table write. Afterwards the list must keep 10 items and the same first title.
        onDatabaseThread { offline.update(offline.selectOfflineByContentsId(1001, 137)!!) }
        settle()
        assertEquals(10, activity.chapters())
        assertEquals(before, firstTitle())
    }

    @Test
    fun aSavedContentIsListedOfflinePlaysFromItsFileAndIsDeleted() {
        val activity = openProduct()
        setWifi(activity)
        waitUntil("rows") { (activity.shown<RecyclerView>(R.id.contentList)?.childCount ?: 0) > 0 }
        activity.shown<RecyclerView>(R.id.contentList)!!.getChildAt(0).findViewById<View>(R.id.threePointsLeader).performClick()
        pickFromActionSheet("オフライン保存")
        // The saved file is expected under filesDir/video, named after contents id 126.
        val video = File(activity.filesDir, "video/126.mp4")
        // Polls content 126's offline row until its status reads STATUS_DOWNLOAD_SUCCESS; a
        // missing row yields null and keeps polling.
        waitUntil("downloaded") {
            onDatabaseThread { AppDatabaseManager.instance.offlineEntityDao().selectOfflineByContentsId(1001, 126) }?.downloadStatus == "STATUS_DOWNLOAD_SUCCESS"
        }
        // On Wi-Fi the save fetched the middle-quality file, so its bytes must equal the server's
        // middle.mp4.
        assertEquals(File(ApiServer.findDataDir(), "files/video/middle.mp4").readText(), video.readText())

        activity.onBackPressed()
        activity.tapRowOf(3, R.id.offlineProductList, 1)
        activity.openChapter(0)
        // Played from the offline list, the item's URI is the local file path, not a server URL.
        waitUntil("played from the file") { playedUrl() == video.path }
        waitUntil("saved state") { activity.text(R.id.offlineText) == "保存済み" }
        val offlineText = activity.shown<TextView>(R.id.offlineText)!!
        assertReadsOn(activity.shown<View>(R.id.triggerOffline)!!.parent as View, offlineText)

        activity.click(R.id.triggerOffline)
        pickFromActionSheet("オフライン保存を削除")
        // Deleting must remove both the database row and the video file on disk.
        waitUntil("row deleted") { onDatabaseThread { AppDatabaseManager.instance.offlineEntityDao().selectOfflineByContentsId(1001, 126) } == null }
        assertTrue(!video.exists())
    }
}
