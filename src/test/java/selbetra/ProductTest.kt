package selbetra

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import selbetra.model.common.VideoPlayerManager
import selbetra.model.database.AppDatabaseManager
import java.io.File
import android.os.Environment
import org.robolectric.shadows.ShadowStatFs
import standin.ApiServer

@RunWith(RobolectricTestRunner::class)
class ProductTest : AppTestSupport() {

    /** Opens the purchased special product 2 (14 chapters) on its product page. */
    private fun openProduct(): MainActivity {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        val activity = openTop()
        waitUntil("home pager") { activity.shown<ViewPager>(R.id.homeViewPager) != null }
        val pager = activity.shown<ViewPager>(R.id.homeViewPager)!!
        pager.currentItem = pager.currentItem - pager.currentItem % 6 + 1
        waitUntil("special list") { (activity.shown<RecyclerView>(R.id.specialProductList)?.childCount ?: 0) == 2 }
        activity.shown<RecyclerView>(R.id.specialProductList)!!.getChildAt(0).findViewById<View>(R.id.rowProductList).performClick()
        waitUntil("product page") { activity.shown<View>(R.id.productContentScrollView) != null }
        return activity
    }

    private fun MainActivity.chapters(): Int = shown<RecyclerView>(R.id.contentList)?.adapter?.itemCount ?: -1

    private fun MainActivity.openChapter(index: Int) {
        waitUntil("chapter rows") { (shown<RecyclerView>(R.id.contentList)?.childCount ?: 0) > index }
        shown<RecyclerView>(R.id.contentList)!!.getChildAt(index).findViewById<View>(R.id.contentArea).performClick()
        waitForDestination(R.id.contentFragment)
    }

    private fun playedUrl(): String? = VideoPlayerManager.player.currentMediaItem?.playbackProperties?.uri?.toString()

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
        activity.shown<ScrollView>(R.id.productContentScrollView)!!.scrollTo(0, 100_000)
        waitUntil("all chapters") { activity.chapters() == 14 }
    }

    @Test
    fun aChapterPlaysTheCarrierQualityOffWifiAndTheWifiQualityOnIt() {
        val activity = openProduct()
        activity.openChapter(0)
        waitUntil("player url") { playedUrl() != null }
        assertEquals(server.url("/files/video/low.mp4"), playedUrl())
        assertEquals("営業力強化プログラム 第1章", activity.text(R.id.contentTitle))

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
        assertEquals(activity.getColor(R.color.grayOut), previous.currentTextColor)
        activity.click(R.id.nextChapter)
        waitUntil("next chapter") { activity.text(R.id.contentTitle) == "営業力強化プログラム 第2章" }
    }

    @Test
    fun aSavedContentIsListedOfflinePlaysFromItsFileAndIsDeleted() {
        val activity = openProduct()
        setWifi(activity)
        waitUntil("rows") { (activity.shown<RecyclerView>(R.id.contentList)?.childCount ?: 0) > 0 }
        activity.shown<RecyclerView>(R.id.contentList)!!.getChildAt(0).findViewById<View>(R.id.threePointsLeader).performClick()
        pickFromActionSheet("オフライン保存")
        val video = File(activity.filesDir, "video/126.mp4")
        waitUntil("downloaded") {
            onDatabaseThread { AppDatabaseManager.instance.offlineEntityDao().selectOfflineByContentsId(1001, 126) }?.downloadStatus == "STATUS_DOWNLOAD_SUCCESS"
        }
        assertEquals(File(ApiServer.findDataDir(), "files/video/middle.mp4").readText(), video.readText())

        activity.onBackPressed()
        waitUntil("home pager") { activity.shown<ViewPager>(R.id.homeViewPager) != null }
        val pager = activity.shown<ViewPager>(R.id.homeViewPager)!!
        pager.currentItem = pager.currentItem - pager.currentItem % 6 + 3
        waitUntil("offline list") { (activity.shown<RecyclerView>(R.id.offlineProductList)?.childCount ?: 0) == 1 }
        activity.shown<RecyclerView>(R.id.offlineProductList)!!.getChildAt(0).findViewById<View>(R.id.rowProductList).performClick()
        activity.openChapter(0)
        waitUntil("played from the file") { playedUrl() == video.path }
        waitUntil("saved state") { activity.text(R.id.offlineText) == "保存済み" }
        val offlineText = activity.shown<TextView>(R.id.offlineText)!!
        assertReadsOn(activity.shown<View>(R.id.triggerOffline)!!.parent as View, offlineText)

        activity.click(R.id.triggerOffline)
        pickFromActionSheet("オフライン保存を削除")
        waitUntil("row deleted") { onDatabaseThread { AppDatabaseManager.instance.offlineEntityDao().selectOfflineByContentsId(1001, 126) } == null }
        assertTrue(!video.exists())
    }
}
