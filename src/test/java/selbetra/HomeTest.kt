/*
 * Checks the Home screen's tab pager against the server's seeded data and the local database. Each
 * test signs in through openTop, then picks tabs by index and waits on row counts, row texts,
 * dialogs or database rows. These waits are needed because loads run as background calls that only
 * finish while waitUntil idles the looper. Favorites and history are written through
 * onDatabaseThread, before launch when a tab must find them on its first load.
 */
package selbetra

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.database.FavoriteEntity
import selbetra.model.entity.database.HistoryEntity

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTestSupport() {

    private fun openHome(): MainActivity {
        val activity = openTop()
        waitUntil("home pager") { activity.shown<ViewPager>(R.id.homeViewPager) != null }
        return activity
    }

    /**
     * Counts adapter items rather than attached rows, and gives -1 when the list is not shown, so
     * a wait for any real count cannot pass before the list exists.
     */
    private fun MainActivity.rows(listId: Int): Int = shown<RecyclerView>(listId)?.adapter?.itemCount ?: -1

    private fun MainActivity.rowTexts(listId: Int, textId: Int): List<String> {
        val list = shown<RecyclerView>(listId) ?: return emptyList()
        // Reads only the rows currently attached as children, so it sees what is laid out, not
        // every item in the adapter.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(textId).text.toString() }
    }

    /** Opens the item action sheet of the first row of [listId] and picks [item]. */
    private fun MainActivity.pickFromSheet(listId: Int, item: String) {
        waitUntil("rows") { (shown<RecyclerView>(listId)?.childCount ?: 0) > 0 }
        // Taps the first row's three-point button, which opens the action sheet that
        // pickFromActionSheet then waits for.
        shown<RecyclerView>(listId)!!.getChildAt(0).findViewById<View>(R.id.threePointsLeader).performClick()
        pickFromActionSheet(item)
    }

    @Test
    fun thePagerTitlesTheSixTabsAndRepeatsThem() {
        val adapter = openHome().shown<ViewPager>(R.id.homeViewPager)!!.adapter!!
        // Index 6 repeats index 0's title, showing that the titles cycle every six pages.
        assertEquals(listOf("新着", "特集", "お気に入り", "オフライン", "視聴履歴", "プレミアライブ", "新着"), (0..6).map { adapter.getPageTitle(it) })
    }

    @Test
    fun aPageNearEitherEndOfThePagerJumpsToTheSameTabInTheMiddle() {
        val pager = openHome().shown<ViewPager>(R.id.homeViewPager)!!
        pager.currentItem = 2
        // 1502 % 6 is 2, the tab asked for, and 1500 is a multiple of six, which selectTab's
        // arithmetic relies on.
        assertEquals(1502, pager.currentItem)
        pager.currentItem = pager.adapter!!.count - 3
        // The page three from the end lands on 1503, which is tab 3, so the page count is itself a
        // multiple of six.
        assertEquals(1503, pager.currentItem)
    }

    @Test
    fun recentShowsTheLatestPageAndLoadsMoreAtTheBottom() {
        val activity = openHome()
        waitUntil("first page") { activity.rows(R.id.recentContentList) == 10 }
        assertEquals(View.VISIBLE, activity.shown<View>(R.id.liveImageWrapper)?.visibility)
        val scrollView = activity.shown<ScrollView>(R.id.recentScrollView)!!
        // A scroll past the content is clamped to the bottom, which asks for the next page of ten.
        scrollView.scrollTo(0, 100_000)
        waitUntil("second page") { activity.rows(R.id.recentContentList) == 20 }
        scrollView.scrollTo(0, 200_000)
        // The third page adds only five rows, bringing the total to 25.
        waitUntil("last page") { activity.rows(R.id.recentContentList) == 25 }
    }

    @Test
    fun aRecentPageThatFailedIsAskedForAgainOnTheNextScroll() {
        val activity = openHome()
        waitUntil("first page") { activity.rows(R.id.recentContentList) == 10 }
        // With the server down, the second-page request fails and an error alert opens.
        server.stop()
        val scrollView = activity.shown<ScrollView>(R.id.recentScrollView)!!
        scrollView.scrollTo(0, 100_000)
        waitUntil("error dialog") { latestAlert() != null }
        latestAlert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        server.start()
        // Scrolling to the top first makes the next bottom scroll a real change of position; a
        // scroll to where the view already is reports no scroll.
        scrollView.scrollTo(0, 0)
        scrollView.scrollTo(0, 100_000)
        waitUntil("second page") { activity.rows(R.id.recentContentList) == 20 }
    }

    @Test
    fun specialAndPremierLiveShowTheServersLists() {
        val activity = openHome()
        activity.selectTab(1)
        waitUntil("special list") { activity.rows(R.id.specialProductList) == 2 }
        assertEquals(listOf("営業力強化プログラム", "リーダーシップ特別講座"), activity.rowTexts(R.id.specialProductList, R.id.productName))
        // The purchased row's holder, reused for the unpurchased product, loses its caption.
        val reused = activity.shown<RecyclerView>(R.id.specialProductList)!!.rebind(0, 1)
        assertEquals(View.GONE, reused.findViewById<View>(R.id.productCaptionArea).visibility)
        activity.selectTab(5)
        waitUntil("premier live rows") { (activity.shown<RecyclerView>(R.id.premierLiveList)?.childCount ?: 0) == 2 }
        val onAir = activity.shown<RecyclerView>(R.id.premierLiveList)!!.getChildAt(0)
        // The on-air live's caption reads as live now. Its text must stand out from the row's own
        // fill, which must be a plain colour drawable for assertReadsOn's cast.
        assertEquals("ただいまライブ中！", onAir.findViewById<TextView>(R.id.productCaptionLiveDate).text.toString())
        assertReadsOn(onAir, onAir.findViewById(R.id.productCaptionLiveDate))
    }

    @Test
    fun aFavoriteAddedFromTheActionSheetShowsOnFavorite() {
        val activity = openHome()
        activity.pickFromSheet(R.id.recentContentList, "お気に入りに追加")
        // The first Recent row belongs to product 1, so the favorites table for customer 1001
        // holds exactly product 1.
        waitUntil("favorite row") { onDatabaseThread { AppDatabaseManager.instance.favoriteEntityDao().selectAllProductId(1001) } == listOf(1) }
        activity.selectTab(2)
        waitUntil("favorite list") { activity.rowTexts(R.id.favoriteProductList, R.id.productName) == listOf("ビジネス基礎講座") }
        // A product's favorite contents come newest first, twenty at most.
        val favorites = AppDatabaseManager.instance.favoriteEntityDao()
        onDatabaseThread { (101..121).forEach { favorites.insert(FavoriteEntity(appCustomerId = 1001, productId = 3, contentsId = it)) } }
        // 21 rows with contents 101..121 are inserted in order, and the query returns 121 down to
        // 102: twenty ids, with the oldest one dropped.
        assertEquals((121 downTo 102).toList(), onDatabaseThread { favorites.selectContentsId(1001, 3) })
    }

    @Test
    fun historyShowsTheWatchedContentsAndRemovesAnEntry() {
        // Inserted before launch so the history tab finds the row on its first load.
        onDatabaseThread { AppDatabaseManager.instance.historyEntityDao().insert(HistoryEntity(appCustomerId = 1001, productId = 2, contentsId = 126)) }
        val activity = openHome()
        activity.selectTab(4)
        waitUntil("history list") { activity.rowTexts(R.id.historyContentList, R.id.contentTitle) == listOf("営業力強化プログラム 第1章") }
        activity.pickFromSheet(R.id.historyContentList, "視聴履歴から削除")
        waitUntil("entry deleted") { onDatabaseThread { AppDatabaseManager.instance.historyEntityDao().selectTop20ContentsId(1001) }.isEmpty() }
        // The sheet reloads at once, possibly before the delete lands; coming back to the tab reloads again.
        activity.selectTab(3)
        activity.selectTab(4)
        // The empty-state view replaces the list once the reload finds no entries.
        waitUntil("empty history") { activity.shown<View>(R.id.noItemHistory) != null }
    }

    @Test
    fun historyStillShowsAfterComingBackFromAProductPage() {
        // Two chapters of one product were watched: history lists the product once, by the newer.
        onDatabaseThread { AppDatabaseManager.instance.historyEntityDao().insert(HistoryEntity(appCustomerId = 1001, productId = 2, contentsId = 127)) }
        // 126 goes in after 127, so it is the newer entry, and its title, chapter 1, is the one
        // expected.
        onDatabaseThread { AppDatabaseManager.instance.historyEntityDao().insert(HistoryEntity(appCustomerId = 1001, productId = 2, contentsId = 126)) }
        val activity = openHome()
        // History is shown once first, so that Home holds its fragment when the page comes back.
        activity.selectTab(4)
        // One row for two history entries is the one-per-product rule.
        waitUntil("history list") { activity.rowTexts(R.id.historyContentList, R.id.contentTitle).size == 1 }
        // Tab 1's special list has two rows; tapping the first opens a product page.
        activity.tapRowOf(1, R.id.specialProductList, 2)
        waitUntil("product page") { activity.shown<View>(R.id.productContentScrollView) != null }
        // Back returns to Home, and history is checked again after the product page has replaced
        // it.
        activity.onBackPressed()
        activity.selectTab(4)
        waitUntil("history list after the product page") { activity.rowTexts(R.id.historyContentList, R.id.contentTitle) == listOf("営業力強化プログラム 第1章") }
    }

    @Test
    fun offlineListsTheCustomersSavedContents() {
        val activity = openHome()
        activity.selectTab(3)
        // The seeded customer has nothing saved offline, so only the empty-state view shows.
        waitUntil("no offline items") { activity.shown<View>(R.id.noItemOffline) != null }
    }
}
